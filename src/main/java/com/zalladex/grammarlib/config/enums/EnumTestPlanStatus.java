/*
 * A study plan's state; TestPlanDAO stores its name in test_plan.status.
 */
package com.zalladex.grammarlib.config.enums;

public enum EnumTestPlanStatus {
    ACTIVE, FINISHED
}
