package com.zalladex.grammarlib.config.enums;

import java.util.Arrays;
import java.util.List;

/**
 * A feature tour: the first-run one (FRW) or one "what is new" tour, each with its features in
 * the order the dialog shows them.
 */
public enum EnumAppInfo {
    FRW(EnumAppFeature.TESTS, EnumAppFeature.STUDY_PLANS, EnumAppFeature.RECOMMENDATIONS, EnumAppFeature.DAILY_STREAK),
    WHAT_IS_NEW_STREAK(EnumAppFeature.DAILY_STREAK, EnumAppFeature.STREAK_LEADERBOARD, EnumAppFeature.DINO_FACTS);

    private final EnumAppFeature[] features;

    EnumAppInfo(EnumAppFeature... features) {
        this.features = features;
    }

    public List<EnumAppFeature> getFeatures() {
        return Arrays.asList(features);
    }
}
