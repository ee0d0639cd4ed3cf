package com.zalladex.grammarlib.config.enums;

import java.util.Calendar;

/**
 * Week days in Calendar order, Sunday first: value() is the Calendar day, and getValueBin() the
 * bit value() of a plan's stored day set (TestPlan.setDaysFromBin reads bit i as values()[i-1]).
 */
public enum EnumDayOfWeek {
    Sunday(Calendar.SUNDAY), Monday(Calendar.MONDAY), Tuesday(Calendar.TUESDAY), Wednesday(Calendar.WEDNESDAY),
    Thursday(Calendar.THURSDAY), Friday(Calendar.FRIDAY), Saturday(Calendar.SATURDAY);

    private final int day;

    EnumDayOfWeek(int day) {
        this.day = day;
    }

    public int value() { return day; }

    public int getValueBin() { return 1 << day; }
}
