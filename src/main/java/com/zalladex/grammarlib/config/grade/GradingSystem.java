package com.zalladex.grammarlib.config.grade;

/**
 * A school's grading: five grades by the share of right answers, each written the school's way.
 */
public class GradingSystem {

    /** The lowest share of right answers (percent) for grades 1 to 4; below the last gives 5. */
    private final int[] minCorrectPercent;
    /** Grades 1 (best) to 5 (worst) as the school writes them. */
    private final String[] texts;

    GradingSystem(int[] minCorrectPercent, String[] texts) {
        this.minCorrectPercent = minCorrectPercent;
        this.texts = texts;
    }

    /** With no answers at all the share counts as full. */
    public Grade getGrade(int wrong, int total) {
        int percent = total > 0 ? (total - wrong) * 100 / total : 100;
        int value = 1;
        while (value < 5 && percent < minCorrectPercent[value - 1]) value++;
        return new Grade(value, texts[value - 1]);
    }
}
