/*
 * Each constant bundles five resource ids for one tour page, and the getters return them
 * unchanged. A 0 id marks a missing text, so callers must check for 0 before loading that string.
 * values() and ordinal() follow the order in which the constants are declared.
 */
package com.zalladex.grammarlib.config.enums;

import com.zalladex.grammarlib.R;

/**
 * One feature of the library as the feature tour shows it: an image, a title, an optional short
 * text, a text and an optional second text (0 where a text is missing).
 */
public enum EnumAppFeature {
    TESTS(R.drawable.ic_feature_tests, R.string.feature_tests_title, R.string.feature_tests_short,
            R.string.feature_tests_text, R.string.feature_tests_text2),
    /**
     * Has only a title and a text: its short text and second text are both 0.
     */
    STUDY_PLANS(R.drawable.ic_feature_plans, R.string.feature_plans_title, 0,
            R.string.feature_plans_text, 0),
    RECOMMENDATIONS(R.drawable.ic_feature_recommendations, R.string.feature_recommendations_title,
            R.string.feature_recommendations_short, R.string.feature_recommendations_text, 0),
    DAILY_STREAK(R.drawable.ic_feature_streak, R.string.feature_streak_title, R.string.feature_streak_short,
            R.string.feature_streak_text, R.string.feature_streak_text2),
    STREAK_LEADERBOARD(R.drawable.ic_feature_leaderboard, R.string.feature_leaderboard_title, 0,
            R.string.feature_leaderboard_text, 0),
    DINO_FACTS(R.drawable.ic_feature_dino, R.string.feature_dino_title, R.string.feature_dino_short,
            R.string.feature_dino_text, 0);

    private final int image;
    private final int title;
    private final int shortDescription;
    private final int description;
    private final int description2;

    /**
     * The arguments go in this order: image, title, short text, text, second text; swapping two
     * text ids would compile but show the wrong strings.
     */
    EnumAppFeature(int image, int title, int shortDescription, int description, int description2) {
        this.image = image;
        this.title = title;
        this.shortDescription = shortDescription;
        this.description = description;
        this.description2 = description2;
    }

    public int getImage() { return image; }

    public int getTitle() { return title; }

    public int getShortDescription() { return shortDescription; }

    public int getDescription() { return description; }

    public int getDescription2() { return description2; }
}
