/*
 * A mutable holder of aggregate statistics for one plan: a test count, question totals and two
 * separate StatTest lists. Both constructors run init, so the lists are never null until a setter
 * replaces them.
 */
package com.zalladex.grammarlib.model;

import java.util.ArrayList;
import java.util.List;

public class Stat {
	private int planId;
	private int testCount;
	/**
	 * testStats and tests are independent lists, and the setters replace them by reference.
	 */
	private List<StatTest> testStats;
	private List<StatTest> tests;
	private int totalQuestionCount;
	private int totalQuestionErrors;
	private int totalUniqueQuestionCount;

	public Stat() {
		init();
	}
	
	/**
	 * The Integer is unboxed, so passing null throws NullPointerException.
	 */
	public Stat(Integer planId) {
		this.planId = planId;
		init();
	}
	
	/**
	 * Starts both lists empty and the counters at zero; totalUniqueQuestionCount and planId keep
	 * whatever value they already hold.
	 */
	private void init() {
		testStats = new ArrayList<StatTest>();
		tests = new ArrayList<StatTest>();
		this.testCount = 0;
		this.totalQuestionCount = 0;
		this.totalQuestionErrors = 0;
	}
	
	public int getPlanId() {
		return planId;
	}

	public int getTestCount() {
		return testCount;
	}

	public List<StatTest> getTestStats() {
		return testStats;
	}

	public List<StatTest> getTests() {
		return tests;
	}

	public int getTotalQuestionCount() {
		return totalQuestionCount;
	}

	public int getTotalQuestionErrors() {
		return totalQuestionErrors;
	}

	public int getTotalUniqueQuestionCount() {
		return totalUniqueQuestionCount;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public void setTestStats(List<StatTest> testStats) {
		this.testStats = testStats;
	}

	public void setTests(List<StatTest> tests) {
		this.tests = tests;
	}

	public void setTotalQuestionCount(int totalQuestionCount) {
		this.totalQuestionCount = totalQuestionCount;
	}

	public void setTotalQuestionErrors(int totalQuestionErrors) {
		this.totalQuestionErrors = totalQuestionErrors;
	}

	public void setTotalUniqueQuestionCount(int totalUniqueQuestionCount) {
		this.totalUniqueQuestionCount = totalUniqueQuestionCount;
	}
	
}
