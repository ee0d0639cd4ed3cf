package com.zalladex.grammarlib.activity.dialog;

/**
 * Only the row item of this dialog is part of the library.
 */
public class DialogDailyQuestMaxRecommendations {

    public static class RecommendationCountItem {
        public int value;
        public boolean selected;

        public RecommendationCountItem(int value, boolean selected) {
            this.value = value;
            this.selected = selected;
        }
    }
}
