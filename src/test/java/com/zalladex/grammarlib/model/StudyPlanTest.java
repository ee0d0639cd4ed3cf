/*
 * Checks TestPlan scheduling and storage. A plan is built from a test result or set by hand, then
 * created in the database. Its plan tests are spread over the chosen week days from its start, and
 * its status, counts and week-day bit mask are read back. Reset singletons give each test an empty
 * database.
 */
package com.zalladex.grammarlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.enums.EnumDayOfWeek;
import com.zalladex.grammarlib.config.enums.EnumStudyStrategy;
import com.zalladex.grammarlib.config.enums.EnumTestPlanStatus;
import com.zalladex.grammarlib.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest {

    @Before
    public void setUp() {
        Singletons.reset(PrefManager.class, LangManager.class, DBHelper.class);
        ContentLoader.invalidate();
    }

    /** The tests' codes, one day per entry. */
    private static List<String> days(TestPlan plan) {
        List<String> days = new ArrayList<>();
        long date = -1;
        // Plan tests arrive here in start-date order. A new date opens a new entry and each code
        // is appended to the last entry, so PS and PC on one day give "PSPC". Starting at -1 makes
        // the first test open the first entry.
        for (TestPlanTest t : plan.getTests()) {
            if (t.getDateStart() != date) days.add("");
            date = t.getDateStart();
            int last = days.size() - 1;
            days.set(last, days.get(last) + t.getCode());
        }
        return days;
    }

    @Test
    public void planFromATestResultIsStoredAndCounted() {
        TestPlan plan = new TestPlan();
        assertFalse(plan.hasActivePlan());
        // XX matches no set and is dropped, which leaves two sets. The NeverSeenIt strategy gives
        // 7 learning days on all seven week days, whose bit mask is 2+4+8+16+32+64+128 = 254.
        plan.initFromTestResult("Tenses", 5, Arrays.asList("PS", "XX", "PC"));
        assertEquals(EnumStudyStrategy.NeverSeenIt, plan.getStrategy());
        assertEquals(7, plan.getLearningDaysCount());
        assertEquals(2, plan.getQuestionSets().size());
        assertEquals(254, plan.getDaysBin());
        plan.create();

        TestPlan loaded = new TestPlan();
        loaded.load(plan.getPlanId());
        assertEquals("Tenses", loaded.getName());
        assertEquals(EnumTestPlanStatus.ACTIVE, loaded.getStatus());
        assertEquals(7, loaded.getWeekDays().size());
        loaded.loadTests();
        // 7 x 2 tests, two a day on seven days from tomorrow
        assertEquals(Arrays.asList("PSPC", "PSPC", "PSPC", "PSPC", "PSPC", "PSPC", "PSPC"), days(loaded));
        loaded.loadInfoFromTests();
        assertEquals(14, loaded.getTestsCount());
        assertEquals(0, loaded.getTestsCompleted());
        // The latest start belongs to the fourteenth test, the last in date order.
        assertEquals(loaded.getTests().get(13).getDateStartMilis(), loaded.getTestsMaxDateStart());

        assertTrue(loaded.hasActivePlan());
        // PC is in the plan, which makes the first call true; neither AR nor PP is in it.
        assertTrue(loaded.checkQSAlreadyExists(Arrays.asList("AR", "PC")));
        assertFalse(loaded.checkQSAlreadyExists(Arrays.asList("AR", "PP")));
        loaded.delete();
        assertFalse(loaded.hasActivePlan());
        loaded.loadTests();
        assertEquals(0, loaded.getTests().size());
    }

    @Test
    public void testsSpreadOverTheChosenDaysAndPastPlansFinish() {
        TestPlan plan = new TestPlan();
        plan.setName("Twice a week");
        plan.setStatus(EnumTestPlanStatus.ACTIVE);
        plan.setStrategy(EnumStudyStrategy.IKnowBasics);
        plan.setWeekDays(Arrays.asList(EnumDayOfWeek.Monday, EnumDayOfWeek.Thursday));
        plan.setLearningDaysCount(14);
        plan.setQuestionSets(Arrays.asList(ContentLoader.loadQuestionSetFromCode("PS"),
                ContentLoader.loadQuestionSetFromCode("PC"), ContentLoader.loadQuestionSetFromCode("AR")));
        Calendar start = new GregorianCalendar(2020, Calendar.JUNE, 1, 18, 0); // a Monday
        // The start is stored in seconds, while plan tests report milliseconds through
        // getDateStartMilis.
        plan.setDateStart(start.getTimeInMillis() / 1000);
        plan.create();
        plan.loadTests();

        // 5 x 3 = 15 tests on the 4 Mondays and Thursdays: 4, 4, 4, 3, the sets in turn
        assertEquals(Arrays.asList("PSPCARPS", "PCARPSPC", "ARPSPCAR", "PSPCAR"), days(plan));
        // The last test, index 14, starts on the fourth scheduled day, ten days after the start
        // Monday, at the start's time of day.
        Calendar fourth = (Calendar) start.clone();
        fourth.add(Calendar.DATE, 10);
        assertEquals(fourth.getTimeInMillis(), plan.getTests().get(14).getDateStartMilis());

        // All its days are past: no longer active.
        assertFalse(plan.hasActivePlan());
        TestPlan loaded = new TestPlan();
        loaded.load(plan.getPlanId());
        assertEquals(EnumTestPlanStatus.FINISHED, loaded.getStatus());
        assertEquals("Mon,Thu", loaded.getDaysShortString(AppLib.getContext()));

        // Three days from that Monday hold no Thursday: nothing is stored.
        TestPlan empty = new TestPlan();
        empty.setStrategy(EnumStudyStrategy.IKnowBasics);
        empty.setWeekDays(Arrays.asList(EnumDayOfWeek.Thursday));
        empty.setLearningDaysCount(3);
        empty.setQuestionSets(plan.getQuestionSets());
        empty.setDateStart(plan.getDateStart());
        // When no plan test fits, create leaves the test list empty and the plan id at 0.
        empty.create();
        assertEquals(0, empty.getTests().size());
        assertEquals(0, empty.getPlanId());
    }

    @Test
    public void weekDayBits() {
        TestPlan plan = new TestPlan();
        plan.setWeekDays(Arrays.asList(EnumDayOfWeek.Sunday, EnumDayOfWeek.Wednesday, EnumDayOfWeek.Saturday));
        // Each day is one bit, from Sunday at 2 up to Saturday at 128, so these three days give
        // 146. setDaysFromBin reads the mask back in week order, and a mask of 0 clears the list.
        assertEquals(2 + 16 + 128, plan.getDaysBin());
        plan.setDaysFromBin(2 + 16 + 128);
        assertEquals(Arrays.asList(EnumDayOfWeek.Sunday, EnumDayOfWeek.Wednesday, EnumDayOfWeek.Saturday), plan.getWeekDays());
        // Sunday first, as the device's calendar here starts the week
        assertEquals("Sun,Wed,Sat", plan.getDaysShortString(AppLib.getContext()));
        plan.setDaysFromBin(0);
        assertEquals(0, plan.getWeekDays().size());
    }
}
