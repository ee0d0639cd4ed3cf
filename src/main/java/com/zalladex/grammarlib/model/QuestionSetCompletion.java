/*
 * A per-question-set record of correct and wrong answer counts, together with its category and a
 * timestamp. Test.persist4QuestionSetCompletion fills it through the six-argument constructor and
 * upserts it.
 */
package com.zalladex.grammarlib.model;

import java.io.Serializable;

public class QuestionSetCompletion implements Serializable {
    private int correct, wrong;
    private int categoryId, categoryIdType;
    private String code;
    /**
     * Milliseconds from System.currentTimeMillis when it is built in Test.
     */
    private long dateUpsert; //created or last updated timestamp, this is updated at anytime

    /**
     * Leaves categoryId, categoryIdType and dateUpsert at 0.
     */
    public QuestionSetCompletion(String code, int correct, int wrong) {
        this.code = code;
        this.correct = correct;
        this.wrong = wrong;
    }

    public QuestionSetCompletion(String code, int correct, int wrong, int categoryId, int categoryIdType, long dateUpsert) {
        this.code = code;
        this.correct = correct;
        this.wrong = wrong;
        this.categoryId = categoryId;
        this.categoryIdType = categoryIdType;
        this.dateUpsert = dateUpsert;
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

    public int getCorrect() {
        return correct;
    }

    public long getDateUpsert() {
        return dateUpsert;
    }

    public int getWrong() {
        return wrong;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryIdType(int categoryIdType) {
        this.categoryIdType = categoryIdType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setDateUpsert(long dateUpsert) {
        this.dateUpsert = dateUpsert;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }
}
