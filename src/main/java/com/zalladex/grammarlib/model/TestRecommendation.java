/*
 * Carries one suggested test for display: its names, category id and type, question-set code,
 * question count, description, reason text and two flags. Everything is set in the constructor,
 * and only the paid flag can change afterwards.
 */
package com.zalladex.grammarlib.model;

public class TestRecommendation {
    private String testName;
    private String category;
    private int categoryId;
    /**
     * TestRecommendationBuilder passes 1 for class categories and other values for groups.
     */
    private int categoryIdType; //from QSCompletion
    private String code;
    private int questionCount;
    private String description;
    private String reason;
    /**
     * Both builder paths pass false.
     */
    private boolean flagGenShortName;
    /**
     * The builder sets this when the question set has a non-empty paid code.
     */
    private boolean isPaid;

    public TestRecommendation(String testName, String category, int categoryId, int categoryIdType, String code,
                              int questionCount, String description, String reason, boolean flagGenShortName,
                              boolean isPaid) {
        this.testName = testName;
        this.category = category;
        this.categoryId = categoryId;
        this.categoryIdType = categoryIdType;
        this.code = code;
        this.questionCount = questionCount;
        this.description = description;
        this.reason = reason;
        this.flagGenShortName = flagGenShortName;
        this.isPaid = isPaid;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryIdType() {
        return categoryIdType;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getReason() {
        return reason;
    }

    public String getTestName() {
        return testName;
    }

    public boolean isFlagGenShortName() {
        return flagGenShortName;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }
}
