package com.zalladex.grammarlib.config.grade;

/**
 * A grade: its value from 1 (best) to 5 (worst), and its text as the grading system writes it.
 */
public class Grade {

    private final int gradeValue;
    private final String textGrade;

    Grade(int gradeValue, String textGrade) {
        this.gradeValue = gradeValue;
        this.textGrade = textGrade;
    }

    public int getGradeValue() {
        return gradeValue;
    }

    public String getTextGrade() {
        return textGrade;
    }
}
