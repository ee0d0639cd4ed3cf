/*
 * Runs one quiz session. Questions are added first, start creates and persists a UserTest and
 * selects the first question, and loadNextQuestion advances step. evalAnswer scores an option and
 * persists one UserTestQuestion per answer. stop records the total duration and can save the
 * UserTest along with per-question-set completion counts. setQuestionLoaded should be called each
 * time a question is shown, because evalAnswer measures the answer time from it.
 */
package com.zalladex.grammarlib.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.config.enums.EnumTestType;
import com.zalladex.grammarlib.db.QuestionSetCompletionDAO;
import com.zalladex.grammarlib.db.TestPlanTestDAO;
import com.zalladex.grammarlib.db.UserTestQuestionDAO;
import com.zalladex.grammarlib.lib.MultiMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Test implements Serializable {
	private int categoryId;
	private int categoryIdType;
	private long dateStartedQuestion;
	private long durationQuestion;
	private Question currentQuestion;
	private EnumTestType testType;
	protected List<Question> questions;
	private boolean isRunning;
	private String name;
	private UserTest userTest;
	private int step;
    private Set<String> questionSetCodes;
    private int testPlanTestId;

	private static String ANSWER_SUBST_1 = ",";

	public Test(EnumTestType testType) {
		this.questions = new ArrayList<Question>();
		this.isRunning = false;
		this.testType = testType;
	}
	
	/*
	 * Start the test
	 */
	public void start() {
		userTest = new UserTest();
		userTest.setUserId(AppLib.getUser_2().getId());
		userTest.setDateStarted(System.currentTimeMillis());
		userTest.setQuestionCount(getQuestionCount());
		userTest.setTestName(this.name);
		userTest.setCategoryId(this.categoryId);
		userTest.setCategoryIdType(this.categoryIdType);
		userTest.persist(); //kezdésnél menti a userTestet, végén az egész statisztikát
		userTest.setErrorCount(0);
		userTest.setDuration(0L);
		userTest.setCorrectCount(0);
		this.step = 0;
		currentQuestion = questions.get(step);

		isRunning = true;
	}

	public void stop(boolean saveToDB) {
		isRunning = false;
		userTest.setDuration(System.currentTimeMillis() - userTest.getDateStarted());
		if (saveToDB) {
			userTest.persist();
			persist4QuestionSetCompletion(questionSetCodes, categoryId, categoryIdType);
		}
		// The plan link runs even when saveToDB is false.
		if (testPlanTestId > 0) {
			new TestPlanTestDAO().setTestId (testPlanTestId, userTest.getTestId());
		}
	}
	
	/*
	 * Next question 
	 */
	public boolean loadNextQuestion() {
		// On the last question this returns false without moving. With 3 questions at step 2, 2+1
		// equals 3, so it returns false.
		if(step + 1 == questions.size()) {
			return false;
		}
		currentQuestion = questions.get(++step);
		return true;
	}
	
	/**
	 * option is 1-based, matching Question.getCorrect.
	 */
	public boolean evalAnswer(int option) {
		boolean correct;
		if (currentQuestion.getCorrect() == option) {
			correct = true;
			userTest.setCorrectCount(userTest.getCorrectCount() + 1);
		} else {
			correct = false;
			userTest.setErrorCount(userTest.getErrorCount() + 1);
		}
		// Time elapsed since the last setQuestionLoaded call.
		durationQuestion = System.currentTimeMillis() - dateStartedQuestion;
		UserTestQuestion t = new UserTestQuestion();
		t.setQuestion(currentQuestion.getQuestionWithAttachment (false));
		t.setTestId(userTest.getTestId());
		t.setCorrect(getAnswerText(currentQuestion.getOptions().get(currentQuestion.getCorrect() - 1)));
		t.setCorrectAnswer(currentQuestion.getCorrectAnswer());
		t.setIsCorrect(correct);
		t.setExplanation(currentQuestion.getExplanation());
		t.setQuestionIntro(currentQuestion.getIntro());
		t.setNumLocalizationEnabled(!currentQuestion.isDisableNumLoc());
		try {
			t.setAnswer(getAnswerText(currentQuestion.getOptions().get(option - 1)));
		}
		catch (Exception e) {
			String optionsText = "";
			for (String option2 : currentQuestion.getOptions()) optionsText += option2 + ",";
			FirebaseCrashlytics.getInstance ().recordException (new Exception ("QuestionId:" + String.valueOf (this.currentQuestion.getId()) + "Answer:" + String.valueOf (option) + "Options:" + optionsText));
			t.setAnswer("");
		}
		t.setDuration(durationQuestion);
		t.setQuestionId(currentQuestion.getId());
        t.setQuestionSetCode(currentQuestion.getQuestionSetCode());
		t.persist();
		return correct;
	}
	
	public int getQuestionCount() {
		
		return questions.size();
	}
	
	public void addQuestion(Question question) {
		questions.add(question);
	}
	
	public void setQuestionLoaded() {
		dateStartedQuestion = System.currentTimeMillis();
	}
	
	public static String getAnswerText(String option) {
		// Every "@1" becomes a comma, so "a@1b" becomes "a,b".
		return option.replace("@1", ANSWER_SUBST_1);
	}

	public Question getPrevQuestion() {
		// Returns null on the first question.
		return step > 0 ? questions.get(step - 1) : null;
	}

    /**
     * For each code, counts the true and false entries that UserTestQuestionDAO returns and
     * upserts one completion stamped with the current time. For [true, false, true], correct is 2
     * and wrong is 1. Codes with no entries are skipped, and questionSetCodes must be non-null.
     */
    public static void persist4QuestionSetCompletion (Set<String> questionSetCodes, int categoryId, int categoryIdType) {
		MultiMap<String, Boolean> questionsIsCorrect = new UserTestQuestionDAO().getQuestionsIsCorrect ();
		QuestionSetCompletion questionSetCompletion;
		QuestionSetCompletionDAO questionSetCompletionDAO = new QuestionSetCompletionDAO();
		for (String questionSetCode : questionSetCodes) {
			Collection<Boolean> isCorrectAnswers = questionsIsCorrect.get (questionSetCode);
			if (isCorrectAnswers == null) continue;
			int correct = 0, wrong = 0;
			for (Boolean isCorrect : isCorrectAnswers) {
				if (isCorrect) correct++;
				else wrong++;
			}
			questionSetCompletion = new QuestionSetCompletion (questionSetCode, correct, wrong, categoryId, categoryIdType, System.currentTimeMillis());
			questionSetCompletionDAO.upsert (questionSetCompletion);
		}
	}

	public String getAnswerOption(int answerNumber) {
		// answerNumber is a 0-based list index, unlike the option passed to evalAnswer.
		return getCurrentQuestion().getOptions().get(answerNumber);
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getCategoryIdType() {
		return categoryIdType;
	}

	public Question getCurrentQuestion() {
		return currentQuestion;
	}

    public String getName() {
        return name;
    }

    public Set<String> getQuestionSetCodes() {
        return questionSetCodes;
    }

	public int getStep() {
		return step;
	}

    public int getTestPlanTestId() {
        return testPlanTestId;
    }

    public EnumTestType getTestType() {
		return testType;
	}

	public UserTest getUserTest() {
		return userTest;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryIdType(int categoryIdType) {
		this.categoryIdType = categoryIdType;
	}

	public void setName(String name) {
		this.name = name;
	}

    public void setQuestionSetCodes(Set<String> questionSetCodes) {
        this.questionSetCodes = questionSetCodes;
    }

    public void setTestPlanTestId(int testPlanTestId) {
        this.testPlanTestId = testPlanTestId;
    }
}
