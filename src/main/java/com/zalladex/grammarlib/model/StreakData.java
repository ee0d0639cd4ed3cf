/*
 * Holds every value of the streak challenge's single stored row: its status, day counts, bit sets,
 * freeze and point counters, and the times and timezone that go with them. Each field has a plain
 * getter and setter that store the value exactly as given, with no checks and no derived fields.
 * Any rule that links two fields has to be kept by the code that fills the object. A newly built
 * object has a null status and a null timezone name, and every number is zero.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.config.enums.EnumStreakStatus;

/**
 * The streak challenge's one row (StreakDAO). Times are UTC milliseconds, days yyyymmdd in the
 * streak's timezone.
 */
public class StreakData {

    /**
     * Null until it is set, so a reader has to allow for an object whose status was never filled.
     */
    private EnumStreakStatus status;
    /**
     * This field and bestDaysNumber are set separately, and nothing here keeps the best count at
     * or above the current one.
     */
    private int currentStreakDays;
    private int bestDaysNumber;
    /**
     * This field and the two below are stored as plain ints, so each holds at most 32 flags; the
     * class itself reads no bits.
     */
    private int last7DaysBits;
    private int badgesBits;
    private int uncoveredBits;
    /**
     * A count of freezes. freezeTargetDay below is a day in the yyyymmdd form, not a millisecond
     * time.
     */
    private int freezeCountAvailable;
    private int freezeTargetDay;
    /**
     * Held as a long, like the other time fields, because UTC millisecond values do not fit in an
     * int.
     */
    private long lastFreezeGrantUtc;
    /**
     * This field and bestTotalPoints are independent, so nothing here raises the best total when
     * the current total passes it.
     */
    private int totalPoints;
    private int bestTotalPoints;
    private long lastTestUtc;
    private long dateStartedUtc;
    private long dateOptedInUtc;
    private long lastEvaluationUtc;
    private long recoveryExpiresAtUtc;
    /**
     * An unchecked string; nothing in this class tests that it names a real timezone.
     */
    private String timezoneName;
    /**
     * The class only stores these three clock values; it compares or corrects none of them.
     */
    private long lastKnownServerTimeUtc;
    private long lastKnownDeviceTimeUtc;
    private long lastKnownMonotonicMs;

    /**
     * The accessors below read and write single fields and have no side effects.
     */
    public EnumStreakStatus getStatus() {
        return status;
    }

    public void setStatus(EnumStreakStatus status) {
        this.status = status;
    }

    public int getCurrentStreakDays() {
        return currentStreakDays;
    }

    public void setCurrentStreakDays(int currentStreakDays) {
        this.currentStreakDays = currentStreakDays;
    }

    public int getBestDaysNumber() {
        return bestDaysNumber;
    }

    public void setBestDaysNumber(int bestDaysNumber) {
        this.bestDaysNumber = bestDaysNumber;
    }

    public int getLast7DaysBits() {
        return last7DaysBits;
    }

    public void setLast7DaysBits(int last7DaysBits) {
        this.last7DaysBits = last7DaysBits;
    }

    public int getBadgesBits() {
        return badgesBits;
    }

    public void setBadgesBits(int badgesBits) {
        this.badgesBits = badgesBits;
    }

    public int getUncoveredBits() {
        return uncoveredBits;
    }

    public void setUncoveredBits(int uncoveredBits) {
        this.uncoveredBits = uncoveredBits;
    }

    public int getFreezeCountAvailable() {
        return freezeCountAvailable;
    }

    public void setFreezeCountAvailable(int freezeCountAvailable) {
        this.freezeCountAvailable = freezeCountAvailable;
    }

    public int getFreezeTargetDay() {
        return freezeTargetDay;
    }

    public void setFreezeTargetDay(int freezeTargetDay) {
        this.freezeTargetDay = freezeTargetDay;
    }

    public long getLastFreezeGrantUtc() {
        return lastFreezeGrantUtc;
    }

    public void setLastFreezeGrantUtc(long lastFreezeGrantUtc) {
        this.lastFreezeGrantUtc = lastFreezeGrantUtc;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getBestTotalPoints() {
        return bestTotalPoints;
    }

    public void setBestTotalPoints(int bestTotalPoints) {
        this.bestTotalPoints = bestTotalPoints;
    }

    public long getLastTestUtc() {
        return lastTestUtc;
    }

    public void setLastTestUtc(long lastTestUtc) {
        this.lastTestUtc = lastTestUtc;
    }

    public long getDateStartedUtc() {
        return dateStartedUtc;
    }

    public void setDateStartedUtc(long dateStartedUtc) {
        this.dateStartedUtc = dateStartedUtc;
    }

    public long getDateOptedInUtc() {
        return dateOptedInUtc;
    }

    public void setDateOptedInUtc(long dateOptedInUtc) {
        this.dateOptedInUtc = dateOptedInUtc;
    }

    public long getLastEvaluationUtc() {
        return lastEvaluationUtc;
    }

    public void setLastEvaluationUtc(long lastEvaluationUtc) {
        this.lastEvaluationUtc = lastEvaluationUtc;
    }

    public long getRecoveryExpiresAtUtc() {
        return recoveryExpiresAtUtc;
    }

    public void setRecoveryExpiresAtUtc(long recoveryExpiresAtUtc) {
        this.recoveryExpiresAtUtc = recoveryExpiresAtUtc;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public long getLastKnownServerTimeUtc() {
        return lastKnownServerTimeUtc;
    }

    public void setLastKnownServerTimeUtc(long lastKnownServerTimeUtc) {
        this.lastKnownServerTimeUtc = lastKnownServerTimeUtc;
    }

    public long getLastKnownDeviceTimeUtc() {
        return lastKnownDeviceTimeUtc;
    }

    public void setLastKnownDeviceTimeUtc(long lastKnownDeviceTimeUtc) {
        this.lastKnownDeviceTimeUtc = lastKnownDeviceTimeUtc;
    }

    public long getLastKnownMonotonicMs() {
        return lastKnownMonotonicMs;
    }

    public void setLastKnownMonotonicMs(long lastKnownMonotonicMs) {
        this.lastKnownMonotonicMs = lastKnownMonotonicMs;
    }
}
