package com.zalladex.grammarlib.config.enums;

/**
 * What a test was started from: chosen question sets, a placement test, or a study plan's test.
 */
public enum EnumTestType {
    Normal, Placement, Plan
}
