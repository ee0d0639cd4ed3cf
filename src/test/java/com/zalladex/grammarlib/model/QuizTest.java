/*
 * Drives a Test through the bundled PS questions and checks what it leaves behind: user_test and
 * user_test_question rows, the set completion, and the plan test it is tied to. It also
 * round-trips a running test through a Bundle and a Parcel. It checks how answers fill a
 * question's ? blanks, as plain text, as highlighted HTML, or as the math app's markup. setUp
 * resets the preference, language and database singletons, so each test runs on an empty database.
 */
package com.zalladex.grammarlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.enums.EnumApps;
import com.zalladex.grammarlib.config.enums.EnumTestType;
import com.zalladex.grammarlib.db.DBHelper;
import com.zalladex.grammarlib.db.QuestionSetCompletionDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void setUp() {
        Singletons.reset(PrefManager.class, LangManager.class, DBHelper.class);
        ContentLoader.invalidate();
    }

    /**
     * Returns the question with this id from the set loaded for the code. An id not in the set
     * fails the test with an AssertionError that carries the id.
     */
    private static Question question(String code, int id) {
        for (Question q : ContentLoader.loadQuestionSetFromCode(code).getQuestions()) {
            if (q.getId() == id) return q;
        }
        throw new AssertionError(id);
    }

    /**
     * Joins every row of the query into one string, with commas between columns and semicolons
     * between rows, so one assertEquals can check a whole table. Two rows (1, a) and (2, b) give
     * "1,a;2,b". A null column is appended as "null".
     */
    private static String row(String sql) {
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, null)) {
            StringBuilder s = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "," : s.length() > 0 ? ";" : "").append(c.getString(i));
            }
            return s.toString();
        }
    }

    @Test
    public void takingAPlanTestStoresItsAnswersCompletionAndMarksThePlanTest() {
        TestPlan plan = new TestPlan();
        // Builds a plan named Past with one set over 3 learning days. create and loadTests give it
        // stored plan tests, and the first one's id ties the test below to the plan.
        plan.initFromTestResult("Past", 3, Collections.singletonList("PS"));
        plan.create();
        plan.loadTests();
        int planTestId = plan.getTests().get(0).getId();

        com.zalladex.grammarlib.model.Test test = new com.zalladex.grammarlib.model.Test(EnumTestType.Plan);
        test.setName("Past simple");
        for (Question q : ContentLoader.loadQuestionSetFromCode("PS").getQuestions()) test.addQuestion(q);
        test.setQuestionSetCodes(new HashSet<>(Collections.singletonList("PS")));
        test.setTestPlanTestId(planTestId);
        test.start();
        test.setQuestionLoaded();
        assertTrue(test.evalAnswer(1));
        assertTrue(test.loadNextQuestion());
        // The set has three questions: answer 1 is right on 101, answer 2 is wrong on 102, and
        // index 0 is given on 103. loadNextQuestion returns false after the last question, which
        // gives the 3, 1, 2 counts stored in user_test.
        assertFalse(test.evalAnswer(2));
        assertTrue(test.loadNextQuestion());
        assertFalse(test.evalAnswer(0)); // out of range: wrong, stored with an empty answer
        assertFalse(test.loadNextQuestion());
        test.stop(true);

        int testId = test.getUserTest().getTestId();
        // After stop(true), user_test holds the test's name and counts. Each question has a row
        // with the chosen answer, the correct answer, and is_correct as 1 or 0.
        assertEquals("Past simple,3,1,2", row("SELECT test_name, question_count, correct_count, error_count FROM user_test"));
        assertEquals("101,went,went,1;102,do,did,0;103,,went, cooked,0",
                row("SELECT question_id, answer, correct_answer, is_correct FROM user_test_question WHERE test_id=" + testId));
        assertTrue(row("SELECT question FROM user_test_question WHERE question_id=101").endsWith("</table>"));
        QuestionSetCompletion qsc = new QuestionSetCompletionDAO().loadAll4TestRecommendation(0, 3).get(0);
        assertEquals("PS 1 2", qsc.getCode() + " " + qsc.getCorrect() + " " + qsc.getWrong());

        TestPlan loaded = new TestPlan();
        loaded.load(plan.getPlanId());
        loaded.loadTests();
        loaded.loadInfoFromTests();
        // Reloaded from the database, the plan has 3 plan tests with one completed, and its first
        // plan test now carries the stored test's id.
        assertEquals(3, loaded.getTestsCount());
        assertEquals(1, loaded.getTestsCompleted());
        assertEquals(testId, loaded.getTests().get(0).getTestId());
    }

    @Test
    public void aRunningTestKeepsItsStepAndCountersThroughABundle() {
        com.zalladex.grammarlib.model.Test test = new com.zalladex.grammarlib.model.Test(EnumTestType.Plan);
        for (Question q : ContentLoader.loadQuestionSetFromCode("PS").getQuestions()) test.addQuestion(q);
        test.setQuestionSetCodes(new HashSet<>(Collections.singletonList("PS")));
        test.start();
        test.evalAnswer(1);
        test.loadNextQuestion();
        test.evalAnswer(3);
        test.loadNextQuestion();
        test.evalAnswer(7);
        Bundle saved = new Bundle();
        // Saves the test into a Bundle and writes it through a Parcel, as saved instance state
        // would, then reads a copy back with this class's loader.
        saved.putSerializable("test", test);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.zalladex.grammarlib.model.Test back = (com.zalladex.grammarlib.model.Test)
                parcel.readBundle(getClass().getClassLoader()).getSerializable("test");
        parcel.recycle();

        // The copy is at step 2 on question 103. Answers 1, 3 and 7 count as one right and two
        // wrong, and the copy keeps the same user test id.
        assertEquals(2, back.getStep());
        assertEquals(103, back.getCurrentQuestion().getId());
        assertEquals(1, back.getUserTest().getCorrectCount());
        assertEquals(2, back.getUserTest().getErrorCount());
        assertEquals(test.getUserTest().getTestId(), back.getUserTest().getTestId());
    }

    @Test
    public void answersFillTheBlanks() {
        Question several = question("PS", 103);
        // Question 103 has two blanks. Its correct answer joins both fills with a comma, and
        // passing true marks each fill green; false marks them red, as for 102 below.
        assertEquals("went, cooked", several.getCorrectAnswer());
        assertEquals("She <font color='#00CC00'>went</font> home and <font color='#00CC00'>cooked</font> dinner.",
                several.getCorrectAnswerSentence(true));
        assertEquals("are playing", question("PC", 201).getCorrectAnswer());
        assertEquals("The sun", question("TH", 501).getCorrectAnswer());

        // An escaped blank is a plain question mark: neither filled nor part of the answer.
        Question escaped = question("PS", 102);
        assertEquals("did", escaped.getCorrectAnswer());
        assertEquals("Really? Where <font color='#CC0000'>did</font> you go yesterday?", escaped.getCorrectAnswerSentence(false));
        assertEquals("Really? Where ? you go yesterday?", escaped.getQuestion(true));

        // With APP_ID set to MATH, fills use markup classes instead of font tags. A blank inside
        // $...$ is filled inside the math, while one after it is wrapped in a span.
        AppLib.APP_ID = EnumApps.MATH;
        Question inMath = new Question();
        inMath.setQuestion("$x = ?$");
        inMath.setOptions(Arrays.asList("5", "6"));
        // setCorrect(1) picks the first option, 5, so the correct index counts from 1.
        inMath.setCorrect(1);
        assertEquals("$x = \\cl\"hol-question-symbol-emph-correct\"{5}$", inMath.getCorrectAnswerSentence(true));
        Question afterMath = new Question();
        afterMath.setQuestion("$x + 1$ is ?");
        afterMath.setOptions(List.of("2"));
        afterMath.setCorrect(1);
        assertEquals("$x + 1$ is <span class='hol-question-symbol-emph-wrong'>2</span>", afterMath.getCorrectAnswerSentence(false));
    }
}
