/*
 * Tracks a daily test streak held in one StreakData object, loaded through StreakDAO and written
 * back with save() after each change. completeTest advances the streak, evaluateExpirationOnResume
 * settles missed days when the app resumes, and scheduleFreeze books a freeze for tomorrow. Days
 * are compared as YYYYMMDD ints in the streak's stored timezone, or the device default when none
 * is stored. Freezes, capped at MAX_FREEZE_COUNT, cover missed days, and exact milestones award
 * badge bits, bonus points and freezes. validateTime and updateServerSync guard against wall-clock
 * changes by comparing device time with the monotonic clock and the server time, and only
 * updateServerSync notifies status listeners.
 */
package com.zalladex.grammarlib.config;

import android.os.SystemClock;

import com.google.gson.JsonParser;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.enums.EnumDynos;
import com.zalladex.grammarlib.config.enums.EnumStreakBadge;
import com.zalladex.grammarlib.config.enums.EnumStreakStatus;
import com.zalladex.grammarlib.config.streak.NotificationHelper;
import com.zalladex.grammarlib.config.streak.StreakNotificationScheduler;
import com.zalladex.grammarlib.db.StreakDAO;
import com.zalladex.grammarlib.model.StreakData;
import com.zalladex.grammarlib.net.UtilsRestClient;
import com.zalladex.grammarlib.net.msg.GameLeaderboardRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class StreakManager {

    /**
     * Result codes of scheduleFreeze, named after the check that failed; the checks run in the
     * order of these values after FREEZE_OK.
     */
    public static final int FREEZE_OK = 0;
    public static final int FREEZE_NOT_ACTIVE = 1;
    public static final int FREEZE_NONE_AVAILABLE = 2;
    public static final int FREEZE_ALREADY_SCHEDULED = 3;
    public static final int FREEZE_TEST_NOT_DONE = 4;

    /**
     * Cap applied by every freeze grant, reward and refund in this class; purchaseFreeze refuses
     * outright at the cap.
     */
    public static final int MAX_FREEZE_COUNT = 10;
    /**
     * Fallback used by getReminderHour and getReminderMinute when the stored preference is outside
     * 0..23 or 0..59.
     */
    public static final int DEFAULT_REMINDER_HOUR = 19;
    public static final int DEFAULT_REMINDER_MINUTE = 0;
    /**
     * purchaseFreeze deducts this many points per freeze, while awardTestPoints adds
     * POINTS_PER_TEST per call.
     */
    public static final int FREEZE_POINT_COST = 200;
    public static final int POINTS_PER_TEST = 10;

    public static final int DINO_COVERED = 0;
    public static final int DINO_UNCOVERED = 1;
    /**
     * Game id sent in every request built by buildLeaderboardRequest.
     */
    public static final int GAME_ID_STREAK_LEADERBOARD = 9999;

    /**
     * Used as the limit for clock skew and for backwards device time in validateTime, and for the
     * device-to-server gap in updateServerSync.
     */
    private static final long CLOCK_SKEW_TOLERANCE_MS = TimeUnit.MINUTES.toMillis(15);

    private static final long MS_PER_WEEK = TimeUnit.DAYS.toMillis(7);
    /**
     * Minimum spacing between grants in maybeGrantWeeklyFreeze, measured from the last grant time,
     * not from a calendar week.
     */
    private static final long WEEKLY_FREEZE_GRANT_INTERVAL_MS = TimeUnit.DAYS.toMillis(7);
    /**
     * Spacing, on the monotonic clock, between health-check requests sent by
     * maybeRequestServerSync.
     */
    private static final long SYNC_REQUEST_DEBOUNCE_MS = 30_000;

    private static StreakManager instance;

    /**
     * Live state that all methods read and mutate; getStreakData hands out this same object, and
     * load() replaces it.
     */
    private StreakData streakData;
    private StreakDAO dao;
    /**
     * elapsedRealtime of the last sync request, used only for debouncing.
     */
    private long lastSyncRequestMs = 0;
    private final List<StreakStatusListener> statusListeners = new ArrayList<>();

    public interface StreakStatusListener {
        void onStatusChanged();
    }

    /**
     * Outcome of a test attempt: success and a UI message, isStateChange false only on the
     * already-tested-today path, and newBadge set when this test reached a milestone.
     */
    public static class StreakTestResult {
        public final boolean success;
        public final String message;
        public final boolean isStateChange;
        public final EnumStreakBadge newBadge;

        public StreakTestResult(boolean success, String message) {
            this(success, message, true, null);
        }

        public StreakTestResult(boolean success, String message, boolean isStateChange) {
            this(success, message, isStateChange, null);
        }

        public StreakTestResult(boolean success, String message, boolean isStateChange, EnumStreakBadge newBadge) {
            this.success = success;
            this.message = message;
            this.isStateChange = isStateChange;
            this.newBadge = newBadge;
        }
    }

    /**
     * Private so that getInstance is the only way in; the stored state is loaded once here.
     */
    private StreakManager() {
        dao = new StreakDAO();
        load();
    }

    /**
     * Skips a listener already in the list (by equals), so adding twice still gives one callback.
     */
    public void addStatusListener(StreakStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(StreakStatusListener listener) {
        statusListeners.remove(listener);
    }

    private void notifyStatusChanged() {
        // Iterates over a copy so a listener may add or remove listeners during its callback
        // without breaking the loop.
        for (StreakStatusListener listener : new ArrayList<>(statusListeners)) {
            listener.onStatusChanged();
        }
    }

    /**
     * Returns the dyno of the badge at this node index, or null when the index maps to no badge.
     */
    public EnumDynos getNodeDyno(int nodeIndex) {
        EnumStreakBadge badge = EnumStreakBadge.fromIndex(nodeIndex);
        return badge != null ? badge.dyno : null;
    }

    /**
     * Lazily builds the single instance; the first call reads the database on the calling thread.
     */
    public static synchronized StreakManager getInstance() {
        if (instance == null) {
            instance = new StreakManager();
        }
        return instance;
    }

    /**
     * When the DAO has nothing stored, a fresh INACTIVE object is used in memory and is written
     * only at the next save().
     */
    private void load() {
        streakData = dao.load();
        if (streakData == null) {
            streakData = new StreakData();
            streakData.setStatus(EnumStreakStatus.INACTIVE);
        }
    }

    public void reload() {
        load();
    }

    /**
     * Enables notifications, lets the DAO record the opt-in with the device timezone, then reloads
     * so streakData matches what was stored.
     */
    public void optIn() {

        PrefManager.getInstance().setStreakNotificationsEnabled(true);

        String timezone = TimeZone.getDefault().getID();
        dao.optIn(timezone);
        load();

        // Seeds all three time anchors to now when no server time is known, so later validateTime
        // calls have a base to compare against.
        if (streakData.getLastKnownServerTimeUtc() == 0) {
            long now = System.currentTimeMillis();
            streakData.setLastKnownServerTimeUtc(now);
            streakData.setLastKnownDeviceTimeUtc(now);
            streakData.setLastKnownMonotonicMs(SystemClock.elapsedRealtime());
            save();
        }
    }

    /**
     * Opted in means a positive opt-in date is present in the loaded data.
     */
    public boolean hasOptedIn() {
        return streakData != null && streakData.getDateOptedInUtc() > 0;
    }

    /**
     * Shown before opt-in and after the streak ended; INACTIVE, ACTIVE, FREEZED and SUSPENDED hide
     * it once opted in.
     */
    public boolean showStartChallengeButton() {
        EnumStreakStatus status = getStatus();
        return !hasOptedIn() || status == EnumStreakStatus.CANCELLED || status == EnumStreakStatus.EXPIRED;
    }

    /**
     * The scheduler is told on every successful result, which includes the already-tested-today
     * result since that one also reports success.
     */
    public synchronized StreakTestResult completeTest() {
        StreakTestResult result = completeTestInternal();
        if (result.success) {
            StreakNotificationScheduler.onTestCompleted(AppLib.getContext());
        }
        return result;
    }

    /**
     * Order of checks: opt-in, ended or suspended status, freeze handling, clock validation, and
     * only then the day comparison that picks start, increment or gap handling.
     */
    public synchronized StreakTestResult completeTestInternal() {
        if (!hasOptedIn()) {
            return new StreakTestResult(false, getString(R.string.streak_not_opted_in));
        }

        EnumStreakStatus status = streakData.getStatus();

        if (status == EnumStreakStatus.CANCELLED) {
            return new StreakTestResult(false, getString(R.string.streak_cancelled_start_new));
        }

        if (status == EnumStreakStatus.EXPIRED) {
            return new StreakTestResult(false, getString(R.string.streak_expired_start_new));
        }

        if (status == EnumStreakStatus.SUSPENDED) {
            return new StreakTestResult(false, getString(R.string.streak_time_validation_failed));
        }

        // Testing on a frozen day gives the scheduled freeze back. A freeze for yesterday is left
        // for handleGap to use; one for tomorrow (a second test today) stays scheduled.
        int today = getTodayYYYYMMDD();
        if (status == EnumStreakStatus.FREEZED && streakData.getFreezeTargetDay() <= today) {
            if (streakData.getFreezeTargetDay() != addDaysToYYYYMMDD(today, -1)) {
                // The refund respects the cap: with 10 freezes available it stays at 10 and the
                // target is still cleared.
                streakData.setFreezeCountAvailable(Math.min(streakData.getFreezeCountAvailable() + 1, MAX_FREEZE_COUNT));
                streakData.setFreezeTargetDay(0);
            }
            streakData.setStatus(EnumStreakStatus.ACTIVE);
        }

        // If skew is detected, validateTime saves SUSPENDED, and that save also persists any
        // freeze refund made above.
        if (!validateTime()) {
            return new StreakTestResult(false, getString(R.string.streak_clock_manipulation));
        }

        // The time is read only after validation, so the day used is from the clock that just
        // passed the check.
        long now = System.currentTimeMillis();
        int todayYYYYMMDD = getYYYYMMDDFromTimestamp(now);

        // INACTIVE covers a fresh opt-in and a restartStreak, both of which begin through
        // initializeStreak.
        if (streakData.getStatus() == EnumStreakStatus.INACTIVE) {
            return initializeStreak(now, todayYYYYMMDD);
        }

        // A day difference below 1, for example a last test dated in a later day after a timezone
        // change, falls through to incrementStreak below.
        if (streakData.getLastTestUtc() > 0) {
            int lastTestYYYYMMDD = getYYYYMMDDFromTimestamp(streakData.getLastTestUtc());
            if (lastTestYYYYMMDD == todayYYYYMMDD) {
                return new StreakTestResult(true, getString(R.string.streak_already_tested_today), false);
            }

            // Example: last test two days before today gives daysBetween 2, so handleGap sees one
            // missed day.
            long daysBetween = calculateDaysBetween(lastTestYYYYMMDD, todayYYYYMMDD);

            if (daysBetween == 1) {
                return incrementStreak(now, todayYYYYMMDD);
            } else if (daysBetween > 1) {
                return handleGap(daysBetween, now, todayYYYYMMDD, lastTestYYYYMMDD);
            }
        }

        return incrementStreak(now, todayYYYYMMDD);
    }

    private String getString(int resId) {
        return AppLib.getContext().getString(resId);
    }

    /**
     * The resource string is used as a String.format pattern in the default locale.
     */
    private String getString(int resId, Object... formatArgs) {
        return String.format(AppLib.getContext().getString(resId), formatArgs);
    }

    /**
     * Starts or resumes a streak from INACTIVE; restartStreak may already have set
     * currentStreakDays to a milestone, and counting goes on from there.
     */
    private StreakTestResult initializeStreak(long now, int todayYYYYMMDD) {
        streakData.setDateStartedUtc(now);
        streakData.setStatus(EnumStreakStatus.ACTIVE);
        streakData.setLastEvaluationUtc(now);
        // Stamping the grant time to now makes the maybeGrantWeeklyFreeze call below a no-op on
        // the start day, since now minus now is under seven days.
        streakData.setLastFreezeGrantUtc(now);

        if (streakData.getLastKnownServerTimeUtc() == 0) {
            streakData.setLastKnownServerTimeUtc(now);
            streakData.setLastKnownDeviceTimeUtc(now);
            streakData.setLastKnownMonotonicMs(SystemClock.elapsedRealtime());
        }

        int currentStreak = streakData.getCurrentStreakDays();
        // Avoids counting the same day twice when a restart carried days over and the last test
        // before it was today; with 7 carried days and a test later that day the count stays 7.
        boolean sameDayAsLastTest = currentStreak > 0 && streakData.getLastTestUtc() > 0
                && getYYYYMMDDFromTimestamp(streakData.getLastTestUtc()) == todayYYYYMMDD;
        if (!sameDayAsLastTest) {
            streakData.setCurrentStreakDays(currentStreak + 1);
        }

        streakData.setLastTestUtc(now);

        updateLast7DaysBits(true);
        maybeGrantWeeklyFreeze(now);

        if (streakData.getCurrentStreakDays() > streakData.getBestDaysNumber()) {
            streakData.setBestDaysNumber(streakData.getCurrentStreakDays());
        }

        // At most one badge is awarded per test, and only on an exact match of the new count.
        EnumStreakBadge newBadge = checkMilestones();

        save();
        return new StreakTestResult(true, getString(R.string.streak_started), true, newBadge);
    }

    /**
     * Adds one day, then updates best, the 7-day bits and the weekly grant, refunds a freeze that
     * targeted today, awards any milestone and saves once at the end.
     */
    private StreakTestResult incrementStreak(long now, int todayYYYYMMDD) {
        streakData.setCurrentStreakDays(streakData.getCurrentStreakDays() + 1);
        streakData.setLastTestUtc(now);
        streakData.setLastEvaluationUtc(now);

        if (streakData.getCurrentStreakDays() > streakData.getBestDaysNumber()) {
            streakData.setBestDaysNumber(streakData.getCurrentStreakDays());
        }

        updateLast7DaysBits(true);
        maybeGrantWeeklyFreeze(now);

        // Testing on the day a freeze was booked for makes the freeze unneeded, so it is returned,
        // capped at the maximum.
        if (streakData.getFreezeTargetDay() == todayYYYYMMDD) {
            streakData.setFreezeCountAvailable(Math.min(streakData.getFreezeCountAvailable() + 1, MAX_FREEZE_COUNT));
            streakData.setFreezeTargetDay(0);
        }

        EnumStreakBadge newBadge = checkMilestones();
        save();

        String message = getString(R.string.streak_day_count, streakData.getCurrentStreakDays());
        return new StreakTestResult(true, message, true, newBadge);
    }

    /**
     * Settles a gap of two or more days: first a freeze booked for yesterday, then freezes
     * available to cover every missed day, otherwise the streak expires.
     */
    private StreakTestResult handleGap(long daysBetween, long now, int todayYYYYMMDD, int lastTestYYYYMMDD) {
        int yesterdayYYYYMMDD = addDaysToYYYYMMDD(todayYYYYMMDD, -1);

        // scheduleFreeze books the day after a completed test, so this branch normally follows a
        // last test two days ago; the booked freeze was already spent when it was scheduled.
        if (streakData.getFreezeTargetDay() == yesterdayYYYYMMDD) {
            streakData.setFreezeTargetDay(0);
            streakData.setStatus(EnumStreakStatus.ACTIVE);
            // Only the badge is kept from incrementStreak; its message is replaced with the
            // freeze-used text.
            StreakTestResult result = incrementStreak(now, todayYYYYMMDD);
            return new StreakTestResult(true, getString(R.string.streak_freeze_used), true, result.newBadge);
        }

        // Cover every missed day with an available freeze, otherwise the streak ends
        long missedDays = daysBetween - 1;
        // Example: daysBetween 4 means 3 missed days; with 3 freezes the count drops to 0 and the
        // streak grows by one, with 2 freezes nothing is spent and the streak expires.
        if (missedDays > 0 && streakData.getFreezeCountAvailable() >= missedDays) {
            streakData.setFreezeCountAvailable(streakData.getFreezeCountAvailable() - (int) missedDays);
            StreakTestResult result = incrementStreak(now, todayYYYYMMDD);

            NotificationHelper.sendFreezeAutoUsedNotification(AppLib.getContext(), streakData.getCurrentStreakDays());

            return new StreakTestResult(true, getString(R.string.streak_freeze_auto_used), true, result.newBadge);
        }

        expireStreak();

        return new StreakTestResult(false, getString(R.string.streak_ended));
    }

    /**
     * Ends the streak but keeps best days, badges, available freezes and lastTestUtc; points and
     * the booked freeze are cleared.
     */
    private void expireStreak() {
        int daysSaved = streakData.getCurrentStreakDays();
        streakData.setStatus(EnumStreakStatus.EXPIRED);
        streakData.setCurrentStreakDays(0);
        streakData.setTotalPoints(0);
        streakData.setFreezeTargetDay(0);
        save();
        // A comeback notification is scheduled only when there were streak days to lose.
        if (daysSaved > 0) {
            StreakNotificationScheduler.scheduleComeback(AppLib.getContext(), daysSaved);
        }
    }

    /**
     * Unlike expiry, cancelling also removes every available freeze and the recovery deadline;
     * best days and badges are kept.
     */
    public void cancelStreak() {
        streakData.setStatus(EnumStreakStatus.CANCELLED);
        streakData.setCurrentStreakDays(0);
        streakData.setRecoveryExpiresAtUtc(0);
        streakData.setFreezeCountAvailable(0);
        streakData.setFreezeTargetDay(0);
        streakData.setTotalPoints(0);
        save();
    }

    /**
     * Returns to INACTIVE with the days of the last held milestone and that milestone's freeze
     * reward, so the next completeTest resumes through initializeStreak.
     */
    public void restartStreak() {
        int startingDays = getLastMilestoneStartDays();
        int startingFreezes = getDefaultFreezesForMilestone(startingDays);
        streakData.setStatus(EnumStreakStatus.INACTIVE);
        streakData.setCurrentStreakDays(startingDays);
        streakData.setTotalPoints(0);
        streakData.setFreezeCountAvailable(startingFreezes);
        streakData.setFreezeTargetDay(0);
        // Stamping the grant time to now delays the next weekly freeze by a full interval after
        // the restart.
        streakData.setLastFreezeGrantUtc(System.currentTimeMillis());
        streakData.setRecoveryExpiresAtUtc(0);
        PrefManager.getInstance().setStreakNotificationsEnabled(true);
        save();
    }

    /**
     * Clears progress, badges, dinos and timestamps but not the opt-in date, timezone or clock
     * anchors, so hasOptedIn stays true.
     */
    public synchronized void resetAll() {
        streakData.setCurrentStreakDays(0);
        streakData.setBestDaysNumber(0);
        streakData.setLast7DaysBits(0);
        streakData.setBadgesBits(0);
        streakData.setFreezeCountAvailable(0);
        streakData.setFreezeTargetDay(0);
        streakData.setLastFreezeGrantUtc(0);
        streakData.setTotalPoints(0);
        streakData.setBestTotalPoints(0);
        streakData.setLastTestUtc(0);
        streakData.setDateStartedUtc(0);
        streakData.setLastEvaluationUtc(0);
        streakData.setRecoveryExpiresAtUtc(0);
        streakData.setUncoveredBits(0);
        streakData.setStatus(EnumStreakStatus.INACTIVE);
        PrefManager.getInstance().setStreakCompletionDialogShown(false);
        save();
    }

    public int getEarnedBadgeCount() {
        return Integer.bitCount(streakData.getBadgesBits());
    }

    /**
     * Looks for a badge whose milestone equals the given days exactly; 0 days, or no match, gives
     * no freezes.
     */
    private int getDefaultFreezesForMilestone(int milestoneDays) {
        if (milestoneDays == 0) {
            return 0;
        }
        for (EnumStreakBadge badge : EnumStreakBadge.values()) {
            if (badge.milestoneDays == milestoneDays) {
                return Math.min(badge.freezeReward, MAX_FREEZE_COUNT);
            }
        }
        return 0;
    }

    public int getFreezeTargetDay() {
        return streakData.getFreezeTargetDay();
    }

    /**
     * Walks the badges in declaration order and keeps the milestone of the last one held; 0 when
     * none are held.
     */
    public int getLastMilestoneStartDays() {
        int lastMilestone = 0;
        for (EnumStreakBadge badge : EnumStreakBadge.values()) {
            if (hasBadge(badge.index)) {
                lastMilestone = badge.milestoneDays;
            }
        }
        return lastMilestone;
    }

    // Detects wall-clock changes by comparing device time against the monotonic clock
    private boolean validateTime() {
        // Without a known server time there is nothing to compare against, so the clock is
        // accepted.
        if (streakData.getLastKnownServerTimeUtc() == 0) {
            return true;
        }

        // A server time without device or monotonic anchors fails the check without changing the
        // status.
        if (streakData.getLastKnownDeviceTimeUtc() == 0 || streakData.getLastKnownMonotonicMs() == 0) {
            return false;
        }

        long currentDeviceTime = System.currentTimeMillis();
        long currentMonotonic = SystemClock.elapsedRealtime();

        // Monotonic clock went backwards: the device rebooted, so re-anchor
        if (currentMonotonic < streakData.getLastKnownMonotonicMs()) {
            streakData.setLastKnownDeviceTimeUtc(currentDeviceTime);
            streakData.setLastKnownMonotonicMs(currentMonotonic);
            save();
            // After the re-anchor a server sync is requested so the device time just accepted can
            // be confirmed against the server.
            maybeRequestServerSync();
            return true;
        }

        // Both differences measure time since the same anchor; example: device clock moved 60 min
        // while the monotonic clock moved 10 min gives skew 50 min, above 15, so the streak is
        // suspended.
        long expectedDiff = currentDeviceTime - streakData.getLastKnownDeviceTimeUtc();
        long monotDiff = currentMonotonic - streakData.getLastKnownMonotonicMs();
        long skew = Math.abs(expectedDiff - monotDiff);

        if (skew > CLOCK_SKEW_TOLERANCE_MS) {
            streakData.setStatus(EnumStreakStatus.SUSPENDED);
            save();
            return false;
        }

        // Catches device time set well behind the anchor; the anchors are not moved on success, so
        // later calls keep measuring from the same base.
        if (currentDeviceTime < streakData.getLastKnownDeviceTimeUtc() - CLOCK_SKEW_TOLERANCE_MS) {
            streakData.setStatus(EnumStreakStatus.SUSPENDED);
            save();
            return false;
        }

        return true;
    }

    public synchronized void updateServerSync(long serverTimeUtc) {
        long currentDeviceTime = System.currentTimeMillis();
        long currentMonotonic = SystemClock.elapsedRealtime();

        // When the device and the server differ by more than 15 min, only the server time is
        // stored. The device and monotonic anchors keep their old values. An expired or cancelled
        // streak has ended and is not suspended.
        if (Math.abs(currentDeviceTime - serverTimeUtc) > CLOCK_SKEW_TOLERANCE_MS) {
            EnumStreakStatus oldStatus = streakData.getStatus();
            if (oldStatus != EnumStreakStatus.EXPIRED && oldStatus != EnumStreakStatus.CANCELLED) {
                streakData.setStatus(EnumStreakStatus.SUSPENDED);
            }
            streakData.setLastKnownServerTimeUtc(serverTimeUtc);
            save();
            if (oldStatus != streakData.getStatus()) {
                notifyStatusChanged();
            }
            return;
        }

        // Within tolerance all three anchors move to now, and a suspended streak is lifted to
        // ACTIVE.
        streakData.setLastKnownServerTimeUtc(serverTimeUtc);
        streakData.setLastKnownDeviceTimeUtc(currentDeviceTime);
        streakData.setLastKnownMonotonicMs(currentMonotonic);

        EnumStreakStatus oldStatus = streakData.getStatus();
        if (oldStatus == EnumStreakStatus.SUSPENDED) {
            streakData.setStatus(EnumStreakStatus.ACTIVE);
        }
        save();

        if (oldStatus != streakData.getStatus()) {
            notifyStatusChanged();
        }
    }

    /**
     * Shifts the 7-day history left and puts today's result in bit 0; example: 0000101 plus a test
     * gives 0001011, and the 0x7F mask drops anything older than seven entries.
     */
    private void updateLast7DaysBits(boolean hasTestedToday) {
        int bits = streakData.getLast7DaysBits();
        bits = (bits << 1) | (hasTestedToday ? 1 : 0);
        bits &= 0x7F;
        streakData.setLast7DaysBits(bits);
    }

    /**
     * Takes the first unearned badge whose milestone equals the current count; a count that passes
     * a milestone without landing on it earns nothing.
     */
    private EnumStreakBadge checkMilestones() {
        int currentStreak = streakData.getCurrentStreakDays();
        for (EnumStreakBadge badge : EnumStreakBadge.values()) {
            if (currentStreak == badge.milestoneDays && !hasBadge(badge.index)) {
                awardBadge(badge.index);
                awardMilestoneBonus(badge.bonusPoints);
                addFreezeReward(badge.freezeReward);

                NotificationHelper.sendMilestoneNotification(AppLib.getContext(), badge.index);
                return badge;
            }
        }
        return null;
    }

    /**
     * Adds a reward up to the cap, for example 9 plus a reward of 3 gives 10.
     */
    private void addFreezeReward(int reward) {
        int current = streakData.getFreezeCountAvailable();
        int newTotal = Math.min(current + reward, MAX_FREEZE_COUNT);
        streakData.setFreezeCountAvailable(newTotal);
    }


    /**
     * Refuses at the freeze cap or below the point cost; example: 250 points buys one freeze and
     * leaves 50.
     */
    public boolean purchaseFreeze() {
        if (streakData.getFreezeCountAvailable() >= MAX_FREEZE_COUNT) {
            return false;
        }
        if (getStreakPoints() < FREEZE_POINT_COST) {
            return false;
        }
        deductPoints(FREEZE_POINT_COST);
        streakData.setFreezeCountAvailable(streakData.getFreezeCountAvailable() + 1);
        save();
        return true;
    }

    public int getStreakPoints() {
        return streakData.getTotalPoints();
    }

    private void updateBestPointsIfNeeded() {
        if (streakData.getTotalPoints() > streakData.getBestTotalPoints()) {
            streakData.setBestTotalPoints(streakData.getTotalPoints());
        }
    }

    private void awardMilestoneBonus(int points) {
        streakData.setTotalPoints(streakData.getTotalPoints() + points);
        updateBestPointsIfNeeded();
    }

    /**
     * No floor is applied here; purchaseFreeze checks the balance before calling.
     */
    private void deductPoints(int pointsAmount) {
        streakData.setTotalPoints(streakData.getTotalPoints() - pointsAmount);
    }

    private void save() {
        dao.insertOrUpdate(streakData);
    }

    /**
     * An empty or missing stored zone falls back to the device default; Java's
     * TimeZone.getTimeZone maps an unknown ID to GMT.
     */
    private Calendar getCalendarInUserTimezone() {
        String tzId = streakData.getTimezoneName();
        TimeZone tz = TimeZone.getTimeZone(tzId != null && !tzId.isEmpty() ? tzId : TimeZone.getDefault().getID());
        return Calendar.getInstance(tz);
    }

    /**
     * Packs the local date as year*10000 + month*100 + day, so the ints sort in calendar order and
     * decode with / and %.
     */
    private int getYYYYMMDDFromTimestamp(long timestampMs) {
        Calendar cal = getCalendarInUserTimezone();
        cal.setTimeInMillis(timestampMs);
        int y = cal.get(Calendar.YEAR);
        int mo = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        return y * 10000 + mo * 100 + d;
    }

    public int getTodayYYYYMMDD() {
        return getYYYYMMDDFromTimestamp(System.currentTimeMillis());
    }

    /**
     * Puts both dates at local midnight in the streak zone and divides the gap by 24 hours.
     */
    private long calculateDaysBetween(int date1, int date2) {
        int y1 = date1 / 10000, m1 = (date1 / 100) % 100, d1 = date1 % 100;
        int y2 = date2 / 10000, m2 = (date2 / 100) % 100, d2 = date2 % 100;

        Calendar c1 = getCalendarInUserTimezone();
        c1.set(y1, m1 - 1, d1, 0, 0, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = getCalendarInUserTimezone();
        c2.set(y2, m2 - 1, d2, 0, 0, 0);
        c2.set(Calendar.MILLISECOND, 0);

        long diff = c2.getTimeInMillis() - c1.getTimeInMillis();
        // Rounded so that days shortened or lengthened by DST still count as whole days
        return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * cal.set leaves the current time of day in place, which does not change the date;
     * Calendar.add rolls over months and years, so the first of a month minus one gives the last
     * day of the month before.
     */
    private int addDaysToYYYYMMDD(int yyyymmdd, int daysToAdd) {
        int y = yyyymmdd / 10000, m = (yyyymmdd / 100) % 100, d = yyyymmdd % 100;
        Calendar cal = getCalendarInUserTimezone();
        cal.set(y, m - 1, d);
        cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
        int ny = cal.get(Calendar.YEAR);
        int nm = cal.get(Calendar.MONTH) + 1;
        int nd = cal.get(Calendar.DAY_OF_MONTH);
        return ny * 10000 + nm * 100 + nd;
    }

    public int getCurrentStreakDays() {
        return streakData.getCurrentStreakDays();
    }

    public int getBestStreakDays() {
        return streakData.getBestDaysNumber();
    }

    public EnumStreakStatus getStatus() {
        return streakData.getStatus();
    }

    public int getFreezeCountAvailable() {
        return streakData.getFreezeCountAvailable();
    }

    public int getLast7DaysBits() {
        return streakData.getLast7DaysBits();
    }

    public StreakData getStreakData() {
        return streakData;
    }

    /**
     * Unlocking depends on the current day count, not on the earned badge bits.
     */
    public boolean isNodeUnlocked(int nodeIndex) {
        EnumStreakBadge badge = EnumStreakBadge.fromIndex(nodeIndex);
        if (badge == null) return false;
        return streakData.getCurrentStreakDays() >= badge.milestoneDays;
    }

    public int getNodeMilestone(int nodeIndex) {
        EnumStreakBadge badge = EnumStreakBadge.fromIndex(nodeIndex);
        return badge != null ? badge.milestoneDays : 0;
    }

    /**
     * Walks badges in declaration order and stops at the first milestone above the current count,
     * returning the one before it; 0 when the count is below the first.
     */
    public int getPreviousMilestone() {
        int current = streakData.getCurrentStreakDays();
        int previous = 0;
        for (EnumStreakBadge badge : EnumStreakBadge.values()) {
            if (current >= badge.milestoneDays) {
                previous = badge.milestoneDays;
            } else {
                return previous;
            }
        }
        return previous;
    }

    /**
     * First milestone above the current count in declaration order, or -1 once every milestone is
     * reached.
     */
    public int getNextMilestone() {
        int current = streakData.getCurrentStreakDays();
        for (EnumStreakBadge badge : EnumStreakBadge.values()) {
            if (current < badge.milestoneDays) {
                return badge.milestoneDays;
            }
        }
        return -1;
    }

    /**
     * Compares calendar days in the streak timezone, so the result can change after
     * updateTimezoneToDevice.
     */
    public boolean hasCompletedTestToday() {
        if (streakData.getLastTestUtc() == 0) {
            return false;
        }
        int today = getYYYYMMDDFromTimestamp(System.currentTimeMillis());
        int lastTest = getYYYYMMDDFromTimestamp(streakData.getLastTestUtc());
        return today == lastTest;
    }

    /**
     * For an ACTIVE streak last tested yesterday, returns one more than the stored count; example:
     * 5 stored and not yet tested today shows 6. Every other case shows the stored count.
     */
    public int getDisplayStreakDays() {
        EnumStreakStatus status = streakData.getStatus();

        if (status != EnumStreakStatus.ACTIVE) {
            return streakData.getCurrentStreakDays();
        }

        if (streakData.getLastTestUtc() == 0) {
            return streakData.getCurrentStreakDays();
        }

        int todayYYYYMMDD = getYYYYMMDDFromTimestamp(System.currentTimeMillis());
        int lastTestYYYYMMDD = getYYYYMMDDFromTimestamp(streakData.getLastTestUtc());

        if (todayYYYYMMDD == lastTestYYYYMMDD) {
            return streakData.getCurrentStreakDays();
        }

        long daysBetween = calculateDaysBetween(lastTestYYYYMMDD, todayYYYYMMDD);

        if (daysBetween == 1) {
            return streakData.getCurrentStreakDays() + 1;
        }

        return streakData.getCurrentStreakDays();
    }

    public boolean hasBadge(int nodeId) {
        int bits = streakData.getBadgesBits();
        return (bits & (1 << nodeId)) != 0;
    }

    private void awardBadge(int nodeId) {
        int bits = streakData.getBadgesBits();
        bits |= (1 << nodeId);
        streakData.setBadgesBits(bits);
    }

    public static EnumStreakBadge[] getBadges() {
        return EnumStreakBadge.values();
    }


    public boolean hasTestedToday() {
        return hasCompletedTestToday();
    }

    /**
     * Compares the last test's day with the day before today in the streak timezone.
     */
    public boolean hasTestedYesterday() {
        if (streakData.getLastTestUtc() == 0) {
            return false;
        }
        int today = getYYYYMMDDFromTimestamp(System.currentTimeMillis());
        int yesterday = addDaysToYYYYMMDD(today, -1);
        int lastTest = getYYYYMMDDFromTimestamp(streakData.getLastTestUtc());
        return lastTest == yesterday;
    }

    public void scheduleNotifications() {
        StreakNotificationScheduler.scheduleDailyReminder(AppLib.getContext());
    }

    public int getReminderHour() {
        int hour = PrefManager.getInstance().getStreakReminderTimerHour();
        if (hour < 0 || hour > 23) {
            return DEFAULT_REMINDER_HOUR;
        }
        return hour;
    }

    public int getReminderMinute() {
        int minute = PrefManager.getInstance().getStreakReminderTimerMinute();
        if (minute < 0 || minute > 59) {
            return DEFAULT_REMINDER_MINUTE;
        }
        return minute;
    }

    public boolean areNotificationsEnabled() {
        return PrefManager.getInstance().isStreakNotificationsEnabled();
    }

    /**
     * Returns null for a blank nickname or a best points total of 0 or less; the nickname is
     * trimmed before sending.
     */
    public GameLeaderboardRequest buildLeaderboardRequest(String nickName, String extraInfo) {
        if (nickName == null || nickName.trim().isEmpty()) {
            return null;
        }

        int score = streakData.getBestTotalPoints();

        if (score <= 0) {
            return null;
        }

        // Locale.getCountry returns an empty string when the default locale has no country.
        String countryIsoCode = Locale.getDefault().getCountry();

        // Counter is the highest held badge index plus one, so 0 when no badge is held.
        int counter = getCurrentBadgeIndex() + 1;
        int milestone = streakData.getBestDaysNumber();

        return new GameLeaderboardRequest(
                GAME_ID_STREAK_LEADERBOARD,
                nickName.trim(),
                score,
                countryIsoCode,
                "",
                extraInfo,
                counter,
                milestone
        );
    }

    /**
     * Highest index among held badges, or -1 when none are held.
     */
    private int getCurrentBadgeIndex() {
        int highest = -1;
        for (EnumStreakBadge badge : EnumStreakBadge.values()) {
            if (hasBadge(badge.index) && badge.index > highest) {
                highest = badge.index;
            }
        }
        return highest;
    }

    /**
     * Grants when no grant was ever made or at least seven days have passed; example: last grant 8
     * days ago gives +1 and restarts the interval from now, not from the old grant plus seven
     * days.
     */
    private void maybeGrantWeeklyFreeze(long now) {
        long lastGrant = streakData.getLastFreezeGrantUtc();
        if (lastGrant != 0 && now - lastGrant < WEEKLY_FREEZE_GRANT_INTERVAL_MS) {
            return;
        }
        int current = streakData.getFreezeCountAvailable();
        streakData.setFreezeCountAvailable(Math.min(current + 1, MAX_FREEZE_COUNT));
        streakData.setLastFreezeGrantUtc(now);
    }


    public boolean isDinoUncovered(int dinoId) {
        return (streakData.getUncoveredBits() & (1 << dinoId)) != 0;
    }

    /**
     * Already-set bits return early, so no save happens for a repeat call.
     */
    public synchronized void markDinoUncovered(int dinoId) {
        if (isDinoUncovered(dinoId)) {
            return;
        }
        int bits = streakData.getUncoveredBits();
        bits |= (1 << dinoId);
        streakData.setUncoveredBits(bits);
        save();
    }

    /**
     * Needs an ACTIVE streak, a freeze in stock, no booked freeze and a test done today; the
     * freeze is spent now and targets tomorrow.
     */
    public synchronized int scheduleFreeze() {
        if (streakData.getStatus() != EnumStreakStatus.ACTIVE) {
            return FREEZE_NOT_ACTIVE;
        }
        if (streakData.getFreezeCountAvailable() <= 0) {
            return FREEZE_NONE_AVAILABLE;
        }
        if (streakData.getFreezeTargetDay() > 0) {
            return FREEZE_ALREADY_SCHEDULED;
        }
        if (!hasCompletedTestToday()) {
            return FREEZE_TEST_NOT_DONE;
        }

        long now = System.currentTimeMillis();
        int today = getYYYYMMDDFromTimestamp(now);
        int tomorrow = addDaysToYYYYMMDD(today, 1);

        // If tomorrow's test happens, completeTestInternal refunds this freeze; if it is missed,
        // handleGap or evaluateExpirationOnResume treats it as covering yesterday.
        streakData.setFreezeTargetDay(tomorrow);
        streakData.setFreezeCountAvailable(streakData.getFreezeCountAvailable() - 1);
        streakData.setStatus(EnumStreakStatus.FREEZED);
        save();

        return FREEZE_OK;
    }

    public static final int EVAL_NO_CHANGE = 0;
    public static final int EVAL_FREEZE_USED = 1;
    public static final int EVAL_EXPIRED = 2;

    /**
     * Settles missed days on resume without waiting for a test: a freeze booked for yesterday is
     * left for completeTest, available freezes cover a gap, otherwise the streak expires.
     */
    public synchronized int evaluateExpirationOnResume() {
        EnumStreakStatus status = streakData.getStatus();

        // A suspended streak is lifted only if the clock now passes validation; otherwise a server
        // sync is requested, since updateServerSync can also lift it.
        if (status == EnumStreakStatus.SUSPENDED) {
            if (!validateTime()) {
                maybeRequestServerSync();
                return EVAL_NO_CHANGE;
            }
            streakData.setStatus(EnumStreakStatus.ACTIVE);
            save();
            status = EnumStreakStatus.ACTIVE;
        }

        if (status != EnumStreakStatus.ACTIVE && status != EnumStreakStatus.FREEZED) {
            return EVAL_NO_CHANGE;
        }

        if (streakData.getLastTestUtc() == 0) {
            return EVAL_NO_CHANGE;
        }

        // Runs for ACTIVE and FREEZED streaks too, so a detected clock change here suspends them
        // and stops the evaluation.
        if (!validateTime()) {
            return EVAL_NO_CHANGE;
        }

        int today = getYYYYMMDDFromTimestamp(System.currentTimeMillis());
        int lastTestDay = getYYYYMMDDFromTimestamp(streakData.getLastTestUtc());
        long daysBetween = calculateDaysBetween(lastTestDay, today);

        // A difference of 0 or 1 means tested today or yesterday, so no day has been missed yet.
        if (daysBetween <= 1) {
            return EVAL_NO_CHANGE;
        }

        int yesterday = addDaysToYYYYMMDD(today, -1);
        // Left as is so completeTest's handleGap can use the booked freeze and report it.
        if (streakData.getFreezeTargetDay() == yesterday) {
            return EVAL_NO_CHANGE;
        }
        // A freeze scheduled for an earlier missed day was spent when scheduled. As in
        // completeTest, it is given back, so it counts below with the available ones.
        if (streakData.getFreezeTargetDay() > 0) {
            streakData.setFreezeCountAvailable(Math.min(streakData.getFreezeCountAvailable() + 1, MAX_FREEZE_COUNT));
            streakData.setFreezeTargetDay(0);
            streakData.setStatus(EnumStreakStatus.ACTIVE);
        }

        // Example: last test 4 days ago gives 3 missed days; with 3 freezes they are spent and the
        // day count itself is not changed.
        long missedDays = daysBetween - 1;
        if (missedDays > 0 && streakData.getFreezeCountAvailable() >= missedDays) {
            streakData.setFreezeCountAvailable(streakData.getFreezeCountAvailable() - (int) missedDays);
            // Move the last test to yesterday noon so the streak continues today
            Calendar cal = getCalendarInUserTimezone();
            int yesterdayYear = yesterday / 10000;
            int yesterdayMonth = (yesterday / 100) % 100 - 1;
            int yesterdayDay = yesterday % 100;
            cal.set(yesterdayYear, yesterdayMonth, yesterdayDay, 12, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
            streakData.setLastTestUtc(cal.getTimeInMillis());
            save();
            return EVAL_FREEZE_USED;
        }

        expireStreak();
        return EVAL_EXPIRED;
    }


    /**
     * Shifts every stored timestamp back by the offset so the present looks that many days later;
     * zero fields stay zero. Moving the monotonic anchor by the same amount raises both
     * differences in validateTime equally, so the skew stays unchanged.
     */
    public synchronized void debugTimeTravel(int daysOffset) {
        long offsetMs = TimeUnit.DAYS.toMillis(daysOffset);

        if (streakData.getLastTestUtc() > 0) {
            streakData.setLastTestUtc(streakData.getLastTestUtc() - offsetMs);
        }
        if (streakData.getDateStartedUtc() > 0) {
            streakData.setDateStartedUtc(streakData.getDateStartedUtc() - offsetMs);
        }
        if (streakData.getLastEvaluationUtc() > 0) {
            streakData.setLastEvaluationUtc(streakData.getLastEvaluationUtc() - offsetMs);
        }
        if (streakData.getLastFreezeGrantUtc() > 0) {
            streakData.setLastFreezeGrantUtc(streakData.getLastFreezeGrantUtc() - offsetMs);
        }
        if (streakData.getLastKnownDeviceTimeUtc() > 0) {
            streakData.setLastKnownDeviceTimeUtc(streakData.getLastKnownDeviceTimeUtc() - offsetMs);
        }
        if (streakData.getLastKnownServerTimeUtc() > 0) {
            streakData.setLastKnownServerTimeUtc(streakData.getLastKnownServerTimeUtc() - offsetMs);
        }
        if (streakData.getLastKnownMonotonicMs() > 0) {
            streakData.setLastKnownMonotonicMs(streakData.getLastKnownMonotonicMs() - offsetMs);
        }
        if (streakData.getFreezeTargetDay() > 0) {
            // The booked freeze day moves by the same number of days, keeping it aligned with the
            // shifted last test.
            int newFreezeTargetDay = addDaysToYYYYMMDD(streakData.getFreezeTargetDay(), -daysOffset);
            streakData.setFreezeTargetDay(newFreezeTargetDay);
        }

        save();
    }

    /**
     * Adopting the device zone changes how existing timestamps map to days in every day comparison
     * above.
     */
    public synchronized void updateTimezoneToDevice() {
        String deviceTimezone = TimeZone.getDefault().getID();
        if (deviceTimezone.equals(streakData.getTimezoneName())) {
            return;
        }
        streakData.setTimezoneName(deviceTimezone);
        save();
    }

    public String getStreakTimezone() {
        String tz = streakData.getTimezoneName();
        if (tz == null || tz.isEmpty()) {
            return TimeZone.getDefault().getID();
        }
        return tz;
    }

    public String getDeviceTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Reports false when no zone is stored, since the device default is then used anyway.
     */
    public boolean isTimezoneOutdated() {
        String streakTz = streakData.getTimezoneName();
        if (streakTz == null || streakTz.isEmpty()) {
            return false;
        }
        String deviceTz = TimeZone.getDefault().getID();
        return !deviceTz.equals(streakTz);
    }

    private void maybeRequestServerSync() {
        long now = SystemClock.elapsedRealtime();
        // At most one health-check request per 30 s. A successful answer's server time goes to
        // updateServerSync; a failed one changes nothing.
        if (now - lastSyncRequestMs < SYNC_REQUEST_DEBOUNCE_MS) {
            return;
        }
        // The timestamp is recorded before the request is sent, so a failed request still blocks
        // new ones for 30 s.
        lastSyncRequestMs = now;

        // A new client is built per request; the listener reads the serverTimeUtc field from the
        // response message as JSON.
        UtilsRestClient client = new UtilsRestClient(AppLib.getContext());
        client.setOnResponseRetrievedListener((isOk, message, response) -> {
            if (isOk) {
                updateServerSync(JsonParser.parseString(message).getAsJsonObject().get("serverTimeUtc").getAsLong());
            }
        });
        client.healthCheck();
    }

    /**
     * Shown once, after the badge declared last is held, until markCompletionDialogShown sets the
     * preference; resetAll clears it again.
     */
    public boolean shouldShowCompletionDialog() {
        PrefManager prefs = PrefManager.getInstance();
        if (prefs.isStreakCompletionDialogShown()) {
            return false;
        }

        EnumStreakBadge[] badges = EnumStreakBadge.values();
        EnumStreakBadge lastBadge = badges[badges.length - 1];
        return hasBadge(lastBadge.index);
    }

    public void markCompletionDialogShown() {
        PrefManager.getInstance().setStreakCompletionDialogShown(true);
    }

    /**
     * Adds points for ACTIVE, FREEZED and INACTIVE streaks only, independent of completeTest, so
     * each call adds POINTS_PER_TEST and may raise the best total.
     */
    public synchronized void awardTestPoints() {
        if (!hasOptedIn()) {
            return;
        }

        EnumStreakStatus status = streakData.getStatus();
        if (status != EnumStreakStatus.ACTIVE && status != EnumStreakStatus.FREEZED
                && status != EnumStreakStatus.INACTIVE) {
            return;
        }

        streakData.setTotalPoints(streakData.getTotalPoints() + POINTS_PER_TEST);
        updateBestPointsIfNeeded();
        save();
    }
}
