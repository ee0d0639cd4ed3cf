package com.zalladex.grammarlib.model;

/**
 * One test of a study plan: a question set to take on a day. testId is the user test that took
 * it, 0 while it is open. dateStart is in epoch seconds.
 */
public class TestPlanTest {
    private int id;
    private int planId;
    private String code;
    private String testName;
    private long dateStart;
    private int testId;

    public String getCode() {
        return code;
    }

    public long getDateStart() {
        return dateStart;
    }

    public long getDateStartMilis() {
        return dateStart * 1000;
    }

    public int getId() {
        return id;
    }

    public int getPlanId() {
        return planId;
    }

    public int getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}
