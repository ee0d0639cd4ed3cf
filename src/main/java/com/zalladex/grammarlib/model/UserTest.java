/*
 * Holds one taken test's name, category, start time, duration and question counts, and writes them
 * to the user_test table through DBHelper's writable database. A testId of 0 marks a test that has
 * not been stored yet. Its first persist() inserts a row and keeps the new row id as testId. Later
 * calls update that row. The fields have to be set before persist(), because every call writes all
 * of them.
 */
package com.zalladex.grammarlib.model;

import android.content.ContentValues;

import com.zalladex.grammarlib.db.DBHelper;

import java.io.Serializable;

/**
 * One test the user took, with its counters. The first persist() inserts it and gives it its
 * test id; later calls update that row.
 */
public class UserTest implements Serializable {
	/**
	 * Zero until the first persist() stores the row; after that it is the row's id.
	 */
	private int testId;
	private int userId;
	private String testName;
	private int categoryId;
	private int categoryIdType;
	private long dateStarted;
	private long duration;
	private int questionCount;
	private int correctCount;
	private int errorCount;

	public void persist() {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("test_name", testName);
		values.put("category_id", categoryId);
		values.put("category_id_type", categoryIdType);
		values.put("date_started", dateStarted);
		values.put("duration", duration);
		values.put("question_count", questionCount);
		values.put("correct_count", correctCount);
		values.put("error_count", errorCount);
		// SQLiteDatabase.insert returns the new row id as a long, and the cast keeps it as an int.
		if (testId == 0) {
			testId = (int) DBHelper.getInstance().getWritableDatabase().insert("user_test", null, values);
		} else {
			// Rewrites every column of the row with this id, passed as a bound argument, so the
			// stored counters always match the fields.
			DBHelper.getInstance().getWritableDatabase().update("user_test", values, "test_id=?", new String[] {String.valueOf(testId)});
		}
	}

	public int getCorrectCount() {
		return correctCount;
	}

	public long getDateStarted() {
		return dateStarted;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getTestId() {
		return testId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryIdType(int categoryIdType) {
		this.categoryIdType = categoryIdType;
	}

	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}

	public void setDateStarted(long dateStarted) {
		this.dateStarted = dateStarted;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
