/*
 * Holds one answered question of a user test, including the question text, the user's answer, the
 * correct answer, the explanation and the time taken. persist() writes it to the
 * user_test_question table. Each call inserts a new row, so calling it twice stores the question
 * twice. testId links the row to a user_test row, so it has to carry the id of a UserTest that has
 * already been persisted. The class has setters but no getters, so its values are only read back
 * from the table.
 */
package com.zalladex.grammarlib.model;

import android.content.ContentValues;

import com.zalladex.grammarlib.db.DBHelper;

/**
 * One answered question of a user test; persist() stores it.
 */
public class UserTestQuestion {
	private int testId;
	private int questionId;
	private String questionSetCode;
	private String question;
	private String questionIntro;
	private String correct;
	private String correctAnswer;
	private String answer;
	private boolean isCorrect;
	private String explanation;
	private boolean numLocalizationEnabled;
	private long duration;

	public void persist() {
		ContentValues values = new ContentValues();
		// Every field is written on every call, so a field left unset goes in as 0, false or null.
		values.put("test_id", testId);
		values.put("question_id", questionId);
		values.put("question_set_code", questionSetCode);
		values.put("question", question);
		values.put("question_intro", questionIntro);
		values.put("correct", correct);
		values.put("correct_answer", correctAnswer);
		values.put("answer", answer);
		// Android's SQLite layer binds Boolean values as 1 or 0.
		values.put("is_correct", isCorrect);
		values.put("explanation", explanation);
		values.put("num_localization_enabled", numLocalizationEnabled);
		values.put("duration", duration);
		// A plain insert with no conflict clause, so this method never changes an existing row.
		DBHelper.getInstance().getWritableDatabase().insert("user_test_question", null, values);
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public void setIsCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public void setNumLocalizationEnabled(boolean numLocalizationEnabled) {
		this.numLocalizationEnabled = numLocalizationEnabled;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setQuestionIntro(String questionIntro) {
		this.questionIntro = questionIntro;
	}

	public void setQuestionSetCode(String questionSetCode) {
		this.questionSetCode = questionSetCode;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}
}
