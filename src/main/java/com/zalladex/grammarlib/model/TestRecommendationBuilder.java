/*
 * Builds and pages through a short list of suggested tests. initRecomendationsAsync runs
 * initRecommendations on a background HandlerThread. That method loads question-set completions,
 * adds correction suggestions for sets graded at or above a threshold, then adds extension
 * suggestions through addExtensionRecommendation, which picks a neighbouring test in the same
 * class or group. The listener is then called on the UI thread. The single instance keeps the
 * list, a cursor for next, previous, getRecommendation and remove, and a cached group between
 * runs.
 */
package com.zalladex.grammarlib.model;

import android.os.Handler;
import android.os.HandlerThread;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.config.LangManager;
import com.zalladex.grammarlib.config.LogManager;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.grade.Grade;
import com.zalladex.grammarlib.config.grade.GradeManager;
import com.zalladex.grammarlib.config.grade.GradingSystem;
import com.zalladex.grammarlib.db.QuestionSetCompletionDAO;
import com.zalladex.grammarlib.lib.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class TestRecommendationBuilder  {
    private static TestRecommendationBuilder instance;

    /**
     * Three suggestions at most in all, two corrections, and two extensions per pass; a grade
     * value of 3 or more earns a correction.
     */
    private static final int MAX_TOTAL_RECOMMENDATIONS = 3;
    private static final int MAX_CORRECTION_TESTS_IN_RECOMMENDATIONS = 2;
    private static final int MAX_EXTENSION_TESTS_IN_RECOMMENDATIONS = 2;
    private static final int MIN_GRADE_TO_CREATE_CORRECTION_TEST = 3;
    private static final int DEFAULT_QUESTION_COUNT = 20;
    private static final int LOAD_RECOMMENDATION_MIN_QUESTIONS = 5;

    private final boolean isUSGrade = LangManager.getInstance().isUSGrade();

    private GradingSystem gradingSystem;
    private HandlerThread myInitRecommendationHandlerThread;

    /**
     * Rebuilt by each initRecommendations run; it stays null until the first run and is left as it
     * is when a run is skipped.
     */
    List<TestRecommendation> recommendations;
    /**
     * Together with prevCategoryId and prevCategoryIdType, this caches the last group looked up,
     * across runs.
     */
    private QuestionSetGroup qsGroup;
    private int prevCategoryId = -1;
    private int prevCategoryIdType = -1;
    /**
     * The cursor, reset to 0 by each run and by remove; extensionRecommendationCount is reset
     * before each extension pass.
     */
    private int index = 0;
    private int extensionRecommendationCount = 0;

    public static TestRecommendationBuilder getInstance() {
        if (instance == null) {
            instance = new TestRecommendationBuilder();
        }
        return instance;
    }

    private TestRecommendationBuilder() {
        gradingSystem = GradeManager.getGradingSystem();
    }

    public interface OnRecommendationInitListener {
        void onInitCompleted();
    }

    /**
     * The thread is started once and reused while alive, so posted runs execute one after another.
     * Building happens only when the popup preference is on and no plan is ACTIVE, but the
     * listener is called either way.
     */
    public void initRecomendationsAsync(final OnRecommendationInitListener onRecommendationInitListener) {
        if (myInitRecommendationHandlerThread==null || !myInitRecommendationHandlerThread.isAlive()) {
            myInitRecommendationHandlerThread = new HandlerThread("MyRecommendationInitHandlerThread");
            myInitRecommendationHandlerThread.start();
        }
        Handler handler = new Handler(myInitRecommendationHandlerThread.getLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PrefManager.getInstance().isRecommendationPopupEnabled()
                        && !new TestPlan().hasActivePlan()) {
                    initRecommendations();
                }

                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onRecommendationInitListener != null) {
                            onRecommendationInitListener.onInitCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clearing first means a null or empty load leaves an empty list, so getCount returns 0.
     */
    private void initRecommendations() {
        index = 0;
        this.recommendations = new ArrayList<>();

        List<QuestionSetCompletion> qscList;
        List<QuestionSetCompletion> qscListClassEXT = new ArrayList<>();
        List<QuestionSetCompletion> qscListGroupEXT = new ArrayList<>();

        QuestionSetCompletionDAO qscDAO = new QuestionSetCompletionDAO();
        qscList = qscDAO.loadAll4TestRecommendation(0, LOAD_RECOMMENDATION_MIN_QUESTIONS);
        if (qscList==null || qscList.size()==0) return;

        int correctionRecommendationCount = 0;

        for (QuestionSetCompletion qsc : qscList) {
            // Sorting into candidate lists happens before the grade check, so every completion the
            // loop reaches is an extension candidate; completions after a break are not sorted.
            int totalQuestionsAnswered = qsc.getWrong() + qsc.getCorrect();
            Grade grd = gradingSystem.getGrade(qsc.getWrong(),totalQuestionsAnswered);
            // With <= each list can take three entries, and a class completion that arrives when
            // the class list is full falls through to the group list.
            if (qsc.getCategoryIdType()==1 && qscListClassEXT.size()<=MAX_EXTENSION_TESTS_IN_RECOMMENDATIONS) {
                qscListClassEXT.add(qsc);
            } else if (qscListGroupEXT.size()<=MAX_EXTENSION_TESTS_IN_RECOMMENDATIONS) {
                qscListGroupEXT.add(qsc);
            }
            // Grades below 3 get no correction, and a code with no descriptor is skipped as well.
            if (grd.getGradeValue()< MIN_GRADE_TO_CREATE_CORRECTION_TEST) continue;
            //load some description
            QuestionSet qsRecom = ContentLoader.getQuestionSetDescriptorFromCode(qsc.getCode());
            if (qsRecom==null) {
                continue;
            }
            //create & add recommendation
            String reason = String.format(AppLib.getContext().getString(R.string.t_recommendation_reason_correction), grd.getTextGrade());
            TestRecommendation tRecom = new TestRecommendation(qsRecom.getName(), qsRecom.getCategory(),
                    qsc.getCategoryId(), qsc.getCategoryIdType(), qsRecom.getCode(), DEFAULT_QUESTION_COUNT,
                    qsRecom.getDescription(), reason, false, qsRecom.getPaidCode()!=null && !qsRecom.getPaidCode().equals(""));
            recommendations.add(tRecom);
            correctionRecommendationCount++;

            //stop
            if (correctionRecommendationCount == MAX_CORRECTION_TESTS_IN_RECOMMENDATIONS) break;
            if (recommendations.size()>=MAX_TOTAL_RECOMMENDATIONS) break;
        }

        //check Class QSCompletion for next in class test (if found breaks)
        boolean extClassAdded = false;
        boolean extGroupAdded = false;
        // Class candidates are tried in order until a call reports that a cap was reached.
        if (qscListClassEXT.size()>0) {
            extensionRecommendationCount = 0;
            for (QuestionSetCompletion qscEXT : qscListClassEXT) {
                extClassAdded = addExtensionRecommendation(qscEXT, qscList);
                if (extClassAdded) break;
            }
        }
        //check Group QSCompletion for extension & be careful not to add same test twice (if found breaks)
        if (qscListGroupEXT.size()>0 && (recommendations==null||recommendations.size()<MAX_TOTAL_RECOMMENDATIONS)) {
            extensionRecommendationCount = 0;
            for (QuestionSetCompletion qscEXT : qscListGroupEXT) {
                extGroupAdded = addExtensionRecommendation(qscEXT, qscList);
                if (extGroupAdded) break;
            }
        }
        //if only group completions present then map them to their classes and use them for next test in class
        if (!extClassAdded && !extGroupAdded && qscListClassEXT.size()==0 && qscListGroupEXT.size()>0) {
            List<TestClass> tClasses = ContentLoader.getTestClass();
            for (QuestionSetCompletion qscEXT : qscListGroupEXT) {
                //check if found group qsCompletion code belongs to some of testClasses
                for (TestClass tclass : tClasses) {
                    if (tclass.getQuestionSetCodes().contains(qscEXT.getCode())) {
                        qscEXT.setCategoryId(tclass.getId());
                        qscEXT.setCategoryIdType(1);
                        qscListClassEXT.add(qscEXT);
                        break;
                    }
                }
            }

            extensionRecommendationCount = 0;
            for (QuestionSetCompletion qscEXT : qscListClassEXT) {
                extClassAdded = addExtensionRecommendation(qscEXT, qscList);
                if (extClassAdded) break;
            }

        }

    }

    /**
     * Returns true only when a cap is reached, so a suggestion added below the caps still returns
     * false and the caller moves on to its next candidate. Example: with codes A, B, C, D, a
     * completed C suggests D, or B if D is already suggested; a completed D suggests C.
     */
    private boolean addExtensionRecommendation(QuestionSetCompletion qscEXT, List<QuestionSetCompletion> qscList) {
        String completedTestCode = qscEXT.getCode();
        // reuse the cached group if the category did not change
        if (qsGroup==null || prevCategoryId != qscEXT.getCategoryId() || prevCategoryIdType != qscEXT.getCategoryIdType()) {
            // A failed lookup leaves qsGroup null and the previous ids unchanged, so the next call
            // looks the group up again.
            qsGroup = ContentLoader.getQuestionSetGroupById(qscEXT.getCategoryId(), qscEXT.getCategoryIdType());
            if (qsGroup==null) {
                return false;
            }
        }

        prevCategoryId = qscEXT.getCategoryId();
        prevCategoryIdType = qscEXT.getCategoryIdType();

        //version for classes and groups
        List<String> codes = new ArrayList<>();
        // Type 1 means a TestClass, whose code list is used as it is; any other type collects the
        // codes of the group's items.
        if (qscEXT.getCategoryIdType() == 1)
            codes = ((TestClass) qsGroup).getQuestionSetCodes();
        else for (QuestionSet s : qsGroup.getItems()) {
            codes.add(s.getCode());
        }

        // Scanning from the end means a code found more than once is handled at its later
        // positions first, and each occurrence can add a suggestion.
        for (int j = codes.size() - 1; j >= 0; j--) {


            if (completedTestCode.equals(codes.get(j))) {
                //FOUND completed test in code list; prefer the next test, else the previous one
                int loadIndex = j + 1;
                // Falls back to j-1 when j is last or the next code is already recommended. The
                // occurrence is skipped when j-1 is out of range or also already recommended.
                if (j == codes.size() - 1 || getIndex(codes.get(loadIndex)) >= 0) {
                    loadIndex = j - 1;
                    if (loadIndex < 0 || getIndex(codes.get(loadIndex)) >= 0) continue;
                }

                //get next codeToLoad
                boolean alreadyHasTestCode = false;
                String codeToLoadFrom = codes.get(loadIndex);
                //check if already has score in db
                for (QuestionSetCompletion qscRecom : qscList) {
                    if (qscRecom.getCode().equals(codeToLoadFrom)) {
                        alreadyHasTestCode = true;
                        break;
                    }
                }
                if (alreadyHasTestCode) continue; //do not add recommendation for already passed test

                //add next test recommendation:
                QuestionSet qsRecom = ContentLoader.getQuestionSetDescriptorFromCode(codeToLoadFrom);
                if (qsRecom==null) {
                    LogManager.getInstance().log("Test recommendation builder qsRecom error, not found: "+codeToLoadFrom);
                    continue;
                }

                String reason = AppLib.getContext().getString(R.string.t_recommendation_reason_extension);
                // Unlike corrections, the category label here is the group's name, not the
                // question set's category.
                TestRecommendation tRecom = new TestRecommendation(qsRecom.getName(), qsGroup.getName(),
                        qscEXT.getCategoryId(), qscEXT.getCategoryIdType(), qsRecom.getCode(), DEFAULT_QUESTION_COUNT,
                        qsRecom.getDescription(), reason, false, qsRecom.getPaidCode()!=null
                        && !qsRecom.getPaidCode().equals(""));

                recommendations.add(tRecom);
                extensionRecommendationCount++;
                //stop
                if (extensionRecommendationCount == MAX_EXTENSION_TESTS_IN_RECOMMENDATIONS) return true;
                if (recommendations.size()>=MAX_TOTAL_RECOMMENDATIONS) return true;
            }
        }

        return false;
    }

    /**
     * next and previous wrap around the ends of the list and do nothing while it is empty.
     */
    public void next() {
        if (recommendations==null || recommendations.size()==0) return;
        index++;
        if (index >= recommendations.size()) index = 0;
    }

    public void previous() {
        if (recommendations==null || recommendations.size()==0) return;
        index--;
        if (index < 0) index = recommendations.size()-1;
    }

    public TestRecommendation getRecommendation() {
        if (recommendations==null || recommendations.size()==0) return null;
        return recommendations.get(index);
    }

    public int getCount() {
        if (recommendations==null) return 0;
        return recommendations.size();
    }

    /**
     * Out-of-range indexes are ignored, so remove(String) with an unknown code does nothing; after
     * a removal the cursor returns to the first entry.
     */
    public void remove(int index) {
        if (recommendations==null || index<0 || index>= recommendations.size()) return;
        recommendations.remove(index);
        this.index = 0;
    }

    public void remove(String code) {
        if (recommendations==null) return;
        remove(getIndex(code));
    }

    /**
     * Returns the first position holding that code, or -1; addExtensionRecommendation uses it to
     * avoid suggesting the same code twice.
     */
    public int getIndex(String code) {
        if (recommendations==null) return -1;
        int i=0;
        for (TestRecommendation recom : recommendations) {
            if (recom.getCode().equals(code)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the field itself, so a caller's changes to it affect paging.
     */
    public List<TestRecommendation> getRecommendations() {
        return recommendations;
    }
}
