/*
 * Gives each study strategy an intensity coefficient of 3, 5 or 7 for the first three constants,
 * while EveryDayRepeatAll has no case and falls through to 0.
 */
package com.zalladex.grammarlib.config.enums;

public enum EnumStudyStrategy {
    TakeItEasy(0), IKnowBasics(1), NeverSeenIt(2), EveryDayRepeatAll(3);

    private final int index;

    EnumStudyStrategy(int i) {
        index = i;
    }

    public int value() { return index; }

    public int getStudyIntensityCoef() {
        switch (index) {
            case 0:
                return 3;
            case 1:
                return 5;
            case 2:
                return 7;
        }
        return 0;
    }
}
