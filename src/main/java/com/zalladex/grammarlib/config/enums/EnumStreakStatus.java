package com.zalladex.grammarlib.config.enums;

/**
 * The streak's states; the database stores their names.
 */
public enum EnumStreakStatus {
    INACTIVE, ACTIVE, FREEZED, SUSPENDED, EXPIRED, CANCELLED
}
