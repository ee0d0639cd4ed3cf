/*
 * Checks which tests TestRecommendationBuilder recommends from stored set completions: first a
 * retry of a badly graded set, then the next set in the same class or category, within caps.
 * Completions are upserted with rising dates. Recommendations are built asynchronously, and the
 * test waits for the listener on the main looper. setUp resets the singletons, including the
 * builder, and invalidates the content and grade caches, so each test builds from an empty
 * database.
 */
package com.zalladex.grammarlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.grade.GradeManager;
import com.zalladex.grammarlib.db.DBHelper;
import com.zalladex.grammarlib.db.QuestionSetCompletionDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    /**
     * Starts at 1000 and rises by one for each completion; only the order matters.
     */
    private long date = 1000;
    private final List<Boolean> onMainThread = new ArrayList<>();

    @Before
    public void setUp() {
        Singletons.reset(PrefManager.class, LangManager.class, DBHelper.class, TestRecommendationBuilder.class);
        ContentLoader.invalidate();
        GradeManager.invalidate();
    }

    /** Completions come back latest first: each call here is later than the one before. */
    private void completed(String code, int correct, int wrong, int categoryId, int categoryIdType) {
        new QuestionSetCompletionDAO().upsert(new QuestionSetCompletion(code, correct, wrong, categoryId, categoryIdType, date++));
    }

    private TestRecommendationBuilder init() throws InterruptedException {
        TestRecommendationBuilder builder = TestRecommendationBuilder.getInstance();
        int calls = onMainThread.size();
        builder.initRecomendationsAsync(() -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()));
        // Polls up to 500 times, sleeping 10 ms and running the main looper's queued work each
        // time, so a listener posted to the main thread gets to run. That allows about 5 s before
        // the count check fails.
        for (int i = 0; i < 500 && onMainThread.size() == calls; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(calls + 1, onMainThread.size());
        // The new call must have run on the main looper's thread.
        assertTrue(onMainThread.get(calls));
        return builder;
    }

    private static String codes(TestRecommendationBuilder builder) {
        StringBuilder s = new StringBuilder();
        // Joins the codes in order with commas; a null list gives an empty string.
        if (builder.getRecommendations() != null) {
            for (TestRecommendation r : builder.getRecommendations()) s.append(s.length() > 0 ? "," : "").append(r.getCode());
        }
        return s.toString();
    }

    @Test
    public void correctionThenExtensionsInClassAndCategory() throws InterruptedException {
        completed("AR", 10, 0, 2, 0);
        completed("PS", 2, 8, 1, 1);
        TestRecommendationBuilder builder = init();
        // PS, graded F, comes first as the correction. AR, passed, leads to PC in its Grade 5
        // class (AR is last there, so the set before it) and to TH in its Articles category.
        assertEquals("PS,PC,TH", codes(builder));
        TestRecommendation correction = builder.getRecommendation();
        assertEquals("Tenses", correction.getCategory());
        assertEquals("Your grade here was F. Try it again.", correction.getReason());
        TestRecommendation inClass = builder.getRecommendations().get(1);
        assertEquals("Grade 5", inClass.getCategory());
        assertEquals("The next test after one you passed.", inClass.getReason());
        TestRecommendation inCategory = builder.getRecommendations().get(2);
        assertEquals("Articles", inCategory.getCategory());
        assertTrue(inCategory.isPaid());

        // Three next calls wrap from the last index back to 0, and previous wraps to the last
        // index. Removing PC moves TH to index 1, and removing an unknown code changes nothing.
        builder.next();
        builder.next();
        builder.next();
        assertEquals(0, builder.getIndex());
        builder.previous();
        assertEquals("TH", builder.getRecommendation().getCode());
        builder.remove("PC");
        builder.remove("XX");
        assertEquals(0, builder.getIndex());
        assertEquals(1, builder.getIndex("TH"));
        assertEquals(2, builder.getCount());

        // Turned off: the listener is still called, the list stays.
        AppLib.getContext().getSharedPreferences("grammarlib", Context.MODE_PRIVATE).edit()
                .putBoolean("recommendation_popup_enabled", false).commit();
        completed("PP", 0, 10, 2, 1);
        assertEquals("PS,TH", codes(init()));
    }

    @Test
    public void gradeLimitAndCaps() throws InterruptedException {
        completed("PP", 0, 10, 2, 1); // F, past the cap of 2 corrections
        completed("TH", 5, 5, 2, 1);  // F
        completed("PS", 7, 3, 1, 1);  // C: grade value 3, corrected
        completed("PC", 8, 2, 1, 1);  // B: grade value 2, not corrected
        // PC's next in Grade 5 is AR; the third recommendation ends the list.
        assertEquals("PS,TH,AR", codes(init()));
    }

    @Test
    public void extensionFallsBackToThePreviousCodeAndIsNotRepeated() throws InterruptedException {
        completed("AR", 10, 0, 1, 1);
        completed("PS", 10, 0, 1, 1);
        // Grade 5 is PS, PC, AR: PC after PS, and not again as the code before AR.
        assertEquals("PC", codes(init()));

        // TH is last in Grade 6 (PP, XX, TH, without XX): PP before it.
        completed("TH", 10, 0, 2, 1);
        // Completions are read latest first. TH gives PP, AR's fallback gives PC, and PS's own PC
        // is not repeated.
        assertEquals("PP,PC", codes(init()));
    }

    @Test
    public void categoryCompletionsAlsoLeadToTheNextTestInTheirClass() throws InterruptedException {
        completed("PC", 10, 0, 1, 0);
        // PP after PC in Tenses; then PC's class Grade 5 gives AR.
        assertEquals("PP,AR", codes(init()));
    }
}
