/*
 * Describes one study plan and turns it into dated tests. The caller fills the schedule fields
 * (start in epoch seconds, learningDaysCount, weekDays, strategy, questionSets) directly or
 * through initFromTestResult. create() then picks the study days in that window, spreads
 * question-set tests over them and stores the plan through TestPlanDAO before its tests through
 * TestPlanTestDAO, because the tests need the new plan id. Reading back runs the other way: load
 * fills the fields, loadTests fetches the plan's tests and loadInfoFromTests derives counts from
 * them.
 */
package com.zalladex.grammarlib.model;

import android.content.Context;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.enums.EnumDayOfWeek;
import com.zalladex.grammarlib.config.enums.EnumStudyStrategy;
import com.zalladex.grammarlib.config.enums.EnumTestPlanStatus;
import com.zalladex.grammarlib.db.TestPlanDAO;
import com.zalladex.grammarlib.db.TestPlanTestDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class TestPlan {
    /**
     * Read once, when the class loads, from the default locale's calendar; getDaysShortString uses
     * it to move Sunday to the end of the labels when weeks start on Monday.
     */
    private static boolean isFirstMonday = Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY;

    private int planId;
    private String name;
    private EnumTestPlanStatus status;

    private EnumStudyStrategy strategy;
    private List<EnumDayOfWeek> weekDays;
    private int learningDaysCount;
    // in epoch seconds
    private long dateStart;
    private List<QuestionSet> questionSets;

    private List<TestPlanTest> tests;
    /**
     * Set only by loadInfoFromTests, as are testsCompleted and testsMaxDateStart;
     * testsMaxDateStart is in milliseconds, unlike dateStart.
     */
    private int testsCount;
    private int testsCompleted;
    private long testsMaxDateStart;
    private long dateCompleted;
    private int userId;
    private static final int WEEK_DAYS = 7;

    /**
     * The owner defaults to the current user from AppLib. strategy and questionSets stay null
     * until they are set, and createTests needs both of them.
     */
    public TestPlan() {
        this.userId = AppLib.getUser_2().getId();
        weekDays = new ArrayList<>();
        tests = new ArrayList<>();
    }

    /**
     * createTests appends to tests, and an empty result leaves the database untouched. The plan
     * row goes in first and its id is read back with getLastPlanId, so every test carries planId
     * before it is inserted.
     */
    public void create() {
        createTests();
        if (tests==null || tests.size()<1) return;
        TestPlanDAO testPlanDAO = new TestPlanDAO();
        testPlanDAO.insert(this);
        setPlanId(testPlanDAO.getLastPlanId());
        for (int i=0; i<tests.size(); i++) {
            tests.get(i).setPlanId(planId);
        }
        TestPlanTestDAO testPlanTestDAO = new TestPlanTestDAO();
        for (int i=0; i<tests.size(); i++) {
            testPlanTestDAO.insert(tests.get(i));
        }
    }

    /**
     * Example with 5 study days, sets A, B, C and an intensity coefficient of 4: the total is 12,
     * the minimum is 2 per day and the remainder is 2. Days one and two get 3 tests and the rest
     * get 2, giving A,B,C / A,B,C / A,B / C,A / B,C.
     */
    private void createTests() {

        List<Long> studyDays = getStudyDays();
        // No study day in the range: no tests, so create() writes nothing.
        if (studyDays.isEmpty()) return;
        int totalTestsToMake;
        // With EveryDayRepeatAll the total is days times sets and the remainder is 0, so the cycle
        // realigns each day and every study day gets each set once.
        if (strategy==EnumStudyStrategy.EveryDayRepeatAll) totalTestsToMake = studyDays.size()*questionSets.size();
        else totalTestsToMake = strategy.getStudyIntensityCoef()*questionSets.size();
        int minTestsCount = totalTestsToMake/studyDays.size();
        int remainderTestsCount = totalTestsToMake%studyDays.size();

        int j = 0;
        // spread the tests evenly over the study days, cycling through the question sets

        for (int i=0; i<studyDays.size(); i++) {
            int maxk = minTestsCount;
            if (remainderTestsCount>0) {
                maxk++;
                remainderTestsCount--;
            }
            for (int k=0; k<maxk; k++) {
                // j wraps here rather than at each new day, so the set order continues from where
                // the previous day stopped.
                if (j==questionSets.size()) j=0;
                TestPlanTest testPlanTest = new TestPlanTest();

                QuestionSet qs = questionSets.get(j);
                testPlanTest.setCode(qs.getCode());
                testPlanTest.setTestName(qs.getName());
                testPlanTest.setDateStart(studyDays.get(i));
                tests.add(testPlanTest);
                j++;
            }

        }
    }

    public int getDaysBin() {
        int val=0;
        for (int i = 0; i<weekDays.size(); i++) {
            val += weekDays.get(i).getValueBin();
        }
        return val;
    }

    /**
     * Bit 0 is never read, and bit i (counting from 1) maps to the enum constant at ordinal i-1; n
     * is the bit length. Example: bin 6 (binary 110) gives n = 3 and yields ordinals 0 and 1,
     * while bin 0 gives an empty list.
     */
    public void setDaysFromBin(int bin) {
        this.weekDays = new ArrayList<>();
        int n = 32 - Integer.numberOfLeadingZeros(bin);

        for (int i=1; i<n; i++) {
            int a = (bin >> i) & 1;
            if (a==1) weekDays.add( EnumDayOfWeek.values()[i-1]);
        }
    }

    // code for displaying weekDays string
    public String getDaysShortString(Context context) {

        // Entries are indexed by a day's Calendar value minus one, so entry 0 is the Sunday label.
        String[] calendarShort = context.getResources().getStringArray(R.array.CalendarShort);

        String val="";

        boolean isSunday = false;
        // Labels are comma-joined in list order, except that with a Monday-first week Sunday is
        // held back and appended last. For example, [Sunday, Monday, Wednesday] gives Monday's,
        // Wednesday's, then Sunday's label.
        for (int i = 0; i<weekDays.size(); i++) {
            if (isFirstMonday && weekDays.get(i).value()==Calendar.SUNDAY) {
                isSunday = true;
                continue;
            }
            if (!val.equals("")) {
                val+=",";
            }
            val +=  calendarShort[weekDays.get(i).value()-1];
        }
        if (isSunday) {
            if (!val.equals("")) {
                val+=",";
            }
            val += calendarShort[0];
        }

        return val;
    }

    public void loadTests() {
        TestPlanTestDAO testPlanTestDAO = new TestPlanTestDAO();
        tests = testPlanTestDAO.loadAll(planId, false, false);
    }

    /**
     * Works on the tests already in memory, so call loadTests first. A test with a positive test
     * id counts as completed, and testsMaxDateStart stays 0 when there are no tests.
     */
    public void loadInfoFromTests() {
        testsCount = tests.size();
        int c=0;
        long md=0;
        for (int i=0; i<tests.size(); i++) {
            if (tests.get(i).getTestId()>0) c++;
            if (tests.get(i).getDateStartMilis()>md) md = tests.get(i).getDateStartMilis();
        }
        testsCompleted = c;
        testsMaxDateStart = md;
    }

    //returns dates (epoch seconds) on which student shall study, starting from dateStart
    private List<Long> getStudyDays() {
        List<Long> days = new ArrayList<>();

        //On android Calendar constants are: SUNDAY=1 and SATURDAY=7 so first is Sunday and then monday until saturday
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(getDateStartMilis());

        Calendar endCal = new GregorianCalendar();
        endCal.setTimeInMillis(getDateStartMilis());
        endCal.add(Calendar.DATE, learningDaysCount);

        // Values are compared directly with Calendar.DAY_OF_WEEK, so they follow Calendar's
        // numbering, with Sunday as 1.
        int[] weekDaysArray = new int[weekDays.size()];
        for (int i=0; i<weekDays.size(); i++) {
            weekDaysArray[i] = weekDays.get(i).value();
        }

        for (int i=0; i<learningDaysCount; i++) {
            if (ArrayUtils.contains(weekDaysArray, c.get(Calendar.DAY_OF_WEEK)))
                days.add(c.getTimeInMillis()/1000);
            c.add(Calendar.DATE, 1);
        }

        return days;
    }

    public void delete() {
        TestPlanDAO testPlanDAO = new TestPlanDAO();
        testPlanDAO.delete(planId);
        TestPlanTestDAO testPlanTestDAO = new TestPlanTestDAO();
        testPlanTestDAO.delete(planId);

    }

    /**
     * Uses none of this object's fields. It lets the DAO update statuses through
     * setFinishedIfAllTestsOver first, then reports whether any stored plan is ACTIVE.
     */
    public boolean hasActivePlan() {
        TestPlanDAO testPlanDAO = new TestPlanDAO();
        testPlanDAO.setFinishedIfAllTestsOver();
        List<TestPlan> plans = testPlanDAO.loadAll(null);
        for (TestPlan plan:plans) {
            if (plan.getStatus() == EnumTestPlanStatus.ACTIVE) return true;
        }
        return false;
    }

    /**
     * The plan starts tomorrow at the current time of day, on all seven weekdays.
     * learningDaysCount equals the strategy's coefficient, so createTests gives each day every set
     * once; a coefficient of 10 with 3 sets yields 10 days of 3 tests. A grade above 5 sets
     * neither the strategy nor the day count, and codes with no loadable set are dropped.
     */
    public void initFromTestResult(String userTitle, int testGrade, List<String> qsCodes) {
        this.setName(userTitle);
        this.setStatus(EnumTestPlanStatus.ACTIVE);
        Calendar c = new GregorianCalendar();
        c.add(Calendar.DATE, 1);
        this.setDateStart(c.getTimeInMillis()/1000);
        this.setWeekDays(getAllWeekDays());
        if (testGrade<=3) {
            this.setLearningDaysCount(EnumStudyStrategy.TakeItEasy.getStudyIntensityCoef());
            this.setStrategy(EnumStudyStrategy.TakeItEasy);
        } else if (testGrade==4) {
            this.setLearningDaysCount(EnumStudyStrategy.IKnowBasics.getStudyIntensityCoef());
            this.setStrategy(EnumStudyStrategy.IKnowBasics);
        } else if (testGrade==5) {
            this.setLearningDaysCount(EnumStudyStrategy.NeverSeenIt.getStudyIntensityCoef());
            this.setStrategy(EnumStudyStrategy.NeverSeenIt);
        }
        List<QuestionSet> qsList = new ArrayList<>();
        for (String code : qsCodes) {
            QuestionSet qs = ContentLoader.loadQuestionSetFromCode(code);
            if (qs!=null) qsList.add(qs);
        }
        this.setQuestionSets(qsList);
    }

    private List<EnumDayOfWeek> getAllWeekDays() {
        return Arrays.asList(
                EnumDayOfWeek.Sunday,
                EnumDayOfWeek.Monday,
                EnumDayOfWeek.Tuesday,
                EnumDayOfWeek.Wednesday,
                EnumDayOfWeek.Thursday,
                EnumDayOfWeek.Friday,
                EnumDayOfWeek.Saturday
        );
    }

    /**
     * Returns true as soon as any given code equals a set code in an active plan; an empty list
     * gives false.
     */
    public boolean checkQSAlreadyExists(List<String> qsCodes) {
        TestPlanDAO testPlanDAO = new TestPlanDAO();
        List<String> codes = testPlanDAO.getAllQSInActivePlans();
        for (String code : qsCodes) {
            for (String existingCode: codes) {
                if (code.equals(existingCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void load(int planId) {
        TestPlanDAO testPlanDAO = new TestPlanDAO();
        testPlanDAO.load(planId,this);
    }


    public long getDateCompleted() {
        return dateCompleted;
    }

    /**
     * dateCompleted and dateStart are kept in epoch seconds; the Milis getters multiply by 1000.
     */
    public long getDateCompletedMilis() {
        return dateCompleted*1000;
    }

    //epoch seconds
    public long getDateStart() {
        return dateStart;
    }

    public long getDateStartMilis() {
        return dateStart*1000;
    }

    public int getLearningDaysCount() {
        return learningDaysCount;
    }

    public String getName() {
        return name;
    }

    public int getPlanId() {
        return planId;
    }

    public List<QuestionSet> getQuestionSets() {
        return questionSets;
    }

    public EnumTestPlanStatus getStatus() {
        return status;
    }

    public EnumStudyStrategy getStrategy() {
        return strategy;
    }

    public List<TestPlanTest> getTests() {
        return tests;
    }

    public int getTestsCompleted() {
        return testsCompleted;
    }

    public int getTestsCount() {
        return testsCount;
    }

    public long getTestsMaxDateStart() {
        return testsMaxDateStart;
    }

    public int getUserId() {
        return userId;
    }

    public List<EnumDayOfWeek> getWeekDays() {
        return weekDays;
    }

    public void setDateCompleted(long dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    //epoch date in seconds
    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public void setLearningDaysCount(int learningDaysCount) {
        this.learningDaysCount = learningDaysCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setQuestionSets(List<QuestionSet> questionSets) {
        this.questionSets = questionSets;
    }

    public void setStatus(EnumTestPlanStatus status) {
        this.status = status;
    }
    public void setStrategy(EnumStudyStrategy strategy) {this.strategy = strategy;}

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWeekDays(List<EnumDayOfWeek> weekDays) {
        this.weekDays = weekDays;
    }
}
