/*
 * Drives the StreakManager singleton through opt-in, daily tests, scheduled and automatic freezes,
 * clock-skew suspension, server time sync, the points shop, the leaderboard request and badges,
 * then checks its status, counters, notifications and WorkManager jobs. StreakTestBase resets the
 * singletons and sets up the database, the WorkManager test driver and the REST server before each
 * test. nextDay moves the streak's stored stamps one day back instead of moving the clock.
 * Resetting the StreakManager singleton and fetching it again shows that state is reloaded from
 * storage rather than kept in memory.
 */
package com.zalladex.grammarlib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;

import com.google.gson.Gson;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.activity.streak.StreakActivity;
import com.zalladex.grammarlib.config.StreakManager.StreakTestResult;
import com.zalladex.grammarlib.config.enums.EnumDynos;
import com.zalladex.grammarlib.config.enums.EnumStreakBadge;
import com.zalladex.grammarlib.config.enums.EnumStreakStatus;
import com.zalladex.grammarlib.net.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StreakManagerTest extends StreakTestBase {

    /**
     * Runs one successful test on each of `days` consecutive days, ending on today. The first pass
     * does not advance, so day 1 is today. For example, testDays(3) advances twice and leaves a
     * 3-day streak whose last test was today.
     */
    private void testDays(int days) {
        for (int d = 1; d <= days; d++) {
            if (d > 1) nextDay();
            assertTrue(sm.completeTest().success);
        }
    }

    @Test
    public void optInThenTestsStartAndCountDaysAndPersist() throws Exception {
        // All three notification channels exist before opt-in, and the comeback channel is created
        // with high importance.
        assertEquals(3, notes.getNotificationChannels().size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, app.getSystemService(NotificationManager.class).getNotificationChannel("streak_comeback").getImportance());
        // Before optIn, completeTest only refuses with the not-opted-in message.
        assertEquals(app.getString(R.string.streak_not_opted_in), sm.completeTest().message);

        sm.optIn();
        assertTrue(sm.areNotificationsEnabled());
        StreakTestResult r = sm.completeTest();
        assertEquals(app.getString(R.string.streak_started), r.message);
        // The first test of a streak earns the first badge, and the balance stands at 25 points
        // afterwards.
        assertEquals(EnumStreakBadge.HATCHLING_AWAKENER, r.newBadge);
        assertEquals(25, sm.getStreakPoints());
        // Badge notifications use id 2100, and the title counts badges earned before this one,
        // here zero.
        Notification n = notes.getNotification(2100);
        assertEquals("New badge, after 0 earlier ones!", title(2100));
        assertEquals("streak_milestones", n.getChannelId());
        assertEquals(ContextCompat.getColor(app, R.color.notification_accent), n.color);
        // Tapping the notification opens StreakActivity.
        assertEquals("com.zalladex.grammarlib.activity.streak.StreakActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(WorkInfo.State.ENQUEUED, work("streak_daily_reminder").get(0).getState());

        // A second test on the same day is refused and reported as no state change.
        r = sm.completeTest();
        assertEquals(app.getString(R.string.streak_already_tested_today), r.message);
        assertFalse(r.isStateChange);
        nextDay();
        // Once the day has moved on, the displayed count already shows day 2, before today's test
        // is taken.
        assertEquals(2, sm.getDisplayStreakDays());
        assertEquals("Day 2 of your streak!", sm.completeTest().message);

        // Dropping the singleton forces a reload from storage. The 0b11 mask marks today and
        // yesterday as tested in the last-7-days bits.
        Singletons.reset(StreakManager.class);
        sm = StreakManager.getInstance();
        assertEquals(2, sm.getCurrentStreakDays());
        assertEquals(EnumStreakStatus.ACTIVE, sm.getStatus());
        assertEquals(0b11, sm.getLast7DaysBits());
        assertEquals(TimeZone.getDefault().getID(), sm.getStreakTimezone());
    }

    @Test
    public void daysEndAtMidnightInTheStreaksTimezone() {
        // The streak captures the default zone at opt-in (13:00 now). The device then moves to the
        // noon zone, so the stored zone is reported as outdated.
        TimeZone.setDefault(zoneAt(13));
        sm.optIn();
        TimeZone.setDefault(zoneAt(12));
        assertTrue(sm.isTimezoneOutdated());
        assertEquals(zoneAt(13).getID(), sm.getStreakTimezone());
        sm.completeTest();
        // The last test at 00:30 today in the streak's zone: 23:30 yesterday in the device's.
        Calendar c = Calendar.getInstance(zoneAt(13));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 30);
        sm.getStreakData().setLastTestUtc(c.getTimeInMillis());
        // Day boundaries use the streak's zone, so a 00:30 stamp in that zone counts as today and
        // blocks a second test.
        assertEquals(app.getString(R.string.streak_already_tested_today), sm.completeTest().message);

        // After switching to the device zone, the same stamp falls at 23:30 on the previous day,
        // so today's test becomes day 2.
        sm.updateTimezoneToDevice();
        assertFalse(sm.isTimezoneOutdated());
        assertTrue(sm.hasTestedYesterday());
        assertEquals("Day 2 of your streak!", sm.completeTest().message);
    }

    @Test
    public void gapIsBridgedByFreezesElseTheStreakEndsAndTheComebackStarts() throws Exception {
        sm.optIn();
        testDays(3); // the 3-day badge gives a freeze
        assertEquals(1, sm.getFreezeCountAvailable());
        // Two advances leave one whole day untested, and the single freeze bridges it
        // automatically.
        nextDay();
        nextDay();
        assertEquals(app.getString(R.string.streak_freeze_auto_used), sm.completeTest().message);
        // The count is 4: three tested days plus today. The bridged day adds no day.
        assertEquals(4, sm.getCurrentStreakDays());
        assertEquals(0, sm.getFreezeCountAvailable());
        // An automatically used freeze posts notification 2004 with the new count.
        assertEquals("Your streak goes on: 4 days.", text(2004));

        // A second gap with no freeze left ends the streak. Current days and points drop to 0,
        // while the best days (4) and best total points (75) are kept.
        nextDay();
        nextDay();
        StreakTestResult r = sm.completeTest();
        assertFalse(r.success);
        assertEquals(app.getString(R.string.streak_ended), r.message);
        assertEquals(EnumStreakStatus.EXPIRED, sm.getStatus());
        assertEquals(0, sm.getCurrentStreakDays());
        assertEquals(0, sm.getStreakPoints());
        assertEquals(4, sm.getBestStreakDays());
        assertEquals(75, sm.getStreakData().getBestTotalPoints());
        // After expiry the start button shows, further tests are refused with the start-new
        // message, and the comeback job is queued.
        assertTrue(sm.showStartChallengeButton());
        assertEquals(app.getString(R.string.streak_expired_start_new), sm.completeTest().message);
        assertEquals(WorkInfo.State.ENQUEUED, work("streak_comeback").get(0).getState());
    }

    @Test
    public void scheduledFreezeAnswersIsRefundedOnTheFrozenDayAndUsedAfterIt() {
        sm.optIn();
        // Before any test the streak is not active, so nothing can be scheduled.
        assertEquals(StreakManager.FREEZE_NOT_ACTIVE, sm.scheduleFreeze());
        sm.completeTest();
        // The streak is active, but no freeze has been earned yet.
        assertEquals(StreakManager.FREEZE_NONE_AVAILABLE, sm.scheduleFreeze());
        nextDay();
        sm.completeTest();
        nextDay();
        sm.completeTest();
        nextDay();
        // The 3-day badge has given a freeze, but scheduling needs today's test to be done first.
        assertEquals(StreakManager.FREEZE_TEST_NOT_DONE, sm.scheduleFreeze());
        sm.completeTest();
        // A successful schedule spends the freeze at once and records a yyyyMMdd target day after
        // today.
        assertEquals(StreakManager.FREEZE_OK, sm.scheduleFreeze());
        assertEquals(EnumStreakStatus.FREEZED, sm.getStatus());
        assertEquals(0, sm.getFreezeCountAvailable());
        int target = sm.getFreezeTargetDay();
        assertTrue(target > sm.getTodayYYYYMMDD());
        sm.completeTest(); // a second test on the day it was scheduled keeps it
        assertEquals(EnumStreakStatus.FREEZED, sm.getStatus());
        assertEquals(target, sm.getFreezeTargetDay());

        nextDay(); // tested on the frozen day: refunded
        assertEquals(sm.getTodayYYYYMMDD(), sm.getFreezeTargetDay());
        // Testing on the frozen day refunds the freeze, clears the target to 0 and returns the
        // status to ACTIVE.
        assertEquals("Day 5 of your streak!", sm.completeTest().message);
        assertEquals(1, sm.getFreezeCountAvailable());
        assertEquals(0, sm.getFreezeTargetDay());
        assertEquals(EnumStreakStatus.ACTIVE, sm.getStatus());

        // This time the frozen day is skipped, so the next test consumes the scheduled freeze. The
        // count reaches 6, and unlike the automatic case no 2004 notification is posted.
        assertEquals(StreakManager.FREEZE_OK, sm.scheduleFreeze());
        nextDay();
        nextDay(); // the frozen day was skipped
        assertEquals(app.getString(R.string.streak_freeze_used), sm.completeTest().message);
        assertEquals(6, sm.getCurrentStreakDays());
        assertEquals(0, sm.getFreezeCountAvailable());
        assertNull(notes.getNotification(2004));

        // The frozen day and the next are missed: on resume the scheduled freeze covers one.
        sm.getStreakData().setFreezeCountAvailable(2);
        // Scheduling takes one of the two freezes. Resuming then spends the other on the second
        // missed day, leaving 0.
        sm.scheduleFreeze();
        nextDay();
        nextDay();
        nextDay();
        assertEquals(StreakManager.EVAL_FREEZE_USED, sm.evaluateExpirationOnResume());
        assertEquals(0, sm.getFreezeCountAvailable());
        assertEquals("Day 7 of your streak!", sm.completeTest().message);
    }

    @Test
    public void clockSkewSuspendsAndValidationOrServerSyncLiftsIt() {
        // A one-element array lets the lambda count listener calls.
        int[] changes = {0};
        sm.addStatusListener(() -> changes[0]++);
        sm.optIn();
        testDays(7);
        sm.scheduleFreeze();
        // A server time one hour ahead of the device suspends the streak and fires the listener
        // once.
        sm.updateServerSync(System.currentTimeMillis() + Duration.ofHours(1).toMillis());
        assertEquals(EnumStreakStatus.SUSPENDED, sm.getStatus());
        assertEquals(1, changes[0]);
        // While suspended, tests are refused.
        assertEquals(app.getString(R.string.streak_time_validation_failed), sm.completeTest().message);
        // The device clocks still agree, so resuming lifts it.
        assertEquals(StreakManager.EVAL_NO_CHANGE, sm.evaluateExpirationOnResume());
        assertEquals(EnumStreakStatus.ACTIVE, sm.getStatus());
        // The freeze scheduled before the suspension is still in place.
        assertEquals(StreakManager.FREEZE_ALREADY_SCHEDULED, sm.scheduleFreeze());

        // The wall clock ran 20 minutes ahead of the monotonic one since the anchor.
        sm.getStreakData().setLastKnownDeviceTimeUtc(sm.getStreakData().getLastKnownDeviceTimeUtc()
                - Duration.ofMinutes(20).toMillis());
        // The next test detects the 20-minute drift and suspends again with the manipulation
        // message.
        nextDay();
        assertEquals(app.getString(R.string.streak_clock_manipulation), sm.completeTest().message);
        assertEquals(EnumStreakStatus.SUSPENDED, sm.getStatus());
        // Unlike the earlier suspension, resuming does not lift this one. Only a server sync that
        // matches the device clock does.
        sm.evaluateExpirationOnResume();
        assertEquals(EnumStreakStatus.SUSPENDED, sm.getStatus());
        sm.updateServerSync(System.currentTimeMillis());
        assertEquals(EnumStreakStatus.ACTIVE, sm.getStatus());
        // The listener has fired twice in all.
        assertEquals(2, changes[0]);
        assertEquals("Day 8 of your streak!", sm.completeTest().message);

        // A streak that has ended stays ended through a skewed sync and a later good one.
        sm.cancelStreak();
        sm.updateServerSync(System.currentTimeMillis() + Duration.ofHours(1).toMillis());
        sm.updateServerSync(System.currentTimeMillis());
        assertEquals(EnumStreakStatus.CANCELLED, sm.getStatus());
        assertEquals(2, changes[0]);
    }

    @Test
    public void suspendedStreakIsLiftedOnResumeByTheServersTimeNotWhileItIsDown() throws Exception {
        int[] changes = {0};
        sm.addStatusListener(() -> changes[0]++);
        sm.optIn();
        sm.completeTest();
        // The real StreakActivity is built, so its pause and resume cycle runs the time check.
        ActivityController<StreakActivity> screen = Robolectric.buildActivity(StreakActivity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofHours(2)); // uptime runs, the wall clock stands
        // Uptime moved two hours while the wall clock did not, so resuming suspends the streak.
        screen.pause().resume();
        assertEquals(EnumStreakStatus.SUSPENDED, sm.getStatus());
        assertEquals(app.getString(R.string.streak_time_validation_failed), sm.completeTest().message);

        // With the server stopped, the resume check cannot reach it. The sleep and the looper idle
        // let the background check finish, and the streak stays suspended.
        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        screen.pause().resume(); // the health check finds no server
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(EnumStreakStatus.SUSPENDED, sm.getStatus());

        // Port 0 makes the new server take a free port, so the stored base URL has to be updated.
        server = new RestServer(0);
        PrefManager.getInstance().setRestBaseUrl(server.getBaseUrl());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        screen.pause().resume();
        // Polls for up to five seconds until the listener fires, idling the main looper so the
        // result posted from the background can run.
        for (long end = System.currentTimeMillis() + 5000; changes[0] == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(EnumStreakStatus.ACTIVE, sm.getStatus());
        assertEquals(1, changes[0]);
    }

    @Test
    public void pointsBuyFreezesResumeSpendsFreezesOrExpiresAndLeaderboardUsesBests() throws Exception {
        sm.optIn();
        // The award made before the first test brings the balance to 35 after it, 10 more than the
        // 25 seen for a bare first test.
        sm.awardTestPoints();
        sm.completeTest();
        assertEquals(35, sm.getStreakPoints());
        // 35 points are too few to buy a freeze.
        assertFalse(sm.purchaseFreeze());
        for (int i = 0; i < 17; i++) sm.awardTestPoints();
        // After 17 more awards the balance is 205. The purchase costs 200 and leaves 5.
        assertTrue(sm.purchaseFreeze());
        assertEquals(5, sm.getStreakPoints());
        assertEquals(1, sm.getFreezeCountAvailable());

        // A two-day jump leaves one day untested, and resuming spends the bought freeze.
        sm.debugTimeTravel(2);
        assertEquals(StreakManager.EVAL_FREEZE_USED, sm.evaluateExpirationOnResume());
        assertEquals(0, sm.getFreezeCountAvailable());
        assertEquals("Day 2 of your streak!", sm.completeTest().message);

        // A three-day jump with no freeze left expires the streak and queues the comeback job.
        sm.debugTimeTravel(3);
        assertEquals(StreakManager.EVAL_EXPIRED, sm.evaluateExpirationOnResume());
        assertEquals(EnumStreakStatus.EXPIRED, sm.getStatus());
        assertEquals(WorkInfo.State.ENQUEUED, work("streak_comeback").get(0).getState());

        // A blank nickname yields no request, while " Rex " is trimmed. The score 205 equals the
        // total reached before the purchase, not the remaining balance.
        assertNull(sm.buildLeaderboardRequest(" ", "dev"));
        assertEquals("{\"gameId\":9999,\"nickname\":\"Rex\",\"score\":205,\"countryIsoCode\":\"US\",\"city\":\"\","
                        + "\"extraInfo\":\"dev\",\"counter\":1,\"milestone\":2}",
                new Gson().toJson(sm.buildLeaderboardRequest(" Rex ", "dev")));
    }

    @Test
    public void badgesDinosWeeklyGrantCancelRestartAndReset() {
        sm.optIn();
        // After eight days, three badges have been earned. Badges, nodes and dinos are indexed
        // from 0, so index 2 is the 7-day badge and index 3 is not yet reached.
        testDays(8);
        assertEquals(3, sm.getEarnedBadgeCount());
        assertTrue(sm.hasBadge(2) && !sm.hasBadge(3));
        assertTrue(sm.isNodeUnlocked(2) && !sm.isNodeUnlocked(3));
        assertEquals(EnumDynos.VELOCIRAPTOR, sm.getNodeDyno(2));
        assertEquals(7, sm.getPreviousMilestone());
        assertEquals(14, sm.getNextMilestone());
        // The count is 3 because the 3-day and 7-day badges each give one freeze and a full week
        // adds another.
        assertEquals(3, sm.getFreezeCountAvailable()); // 3- and 7-day badges, then a week's grant
        // The uncovered-dino flag survives a reload, and only the marked index is set.
        sm.markDinoUncovered(2);
        Singletons.reset(StreakManager.class);
        sm = StreakManager.getInstance();
        assertTrue(sm.isDinoUncovered(2) && !sm.isDinoUncovered(1));

        // Cancelling drops all freezes, and tests are then refused with the start-new message.
        sm.cancelStreak();
        assertEquals(0, sm.getFreezeCountAvailable());
        assertEquals(app.getString(R.string.streak_cancelled_start_new), sm.completeTest().message);
        // A restart goes back to INACTIVE with one freeze. The next day's test restarts the streak
        // at the previous 8-day count.
        sm.restartStreak();
        assertEquals(EnumStreakStatus.INACTIVE, sm.getStatus());
        assertEquals(1, sm.getFreezeCountAvailable());
        nextDay();
        assertEquals(app.getString(R.string.streak_started), sm.completeTest().message);
        assertEquals(8, sm.getCurrentStreakDays());

        assertFalse(sm.shouldShowCompletionDialog());
        // Setting bit 8, the ninth badge, makes the completion dialog due until it is marked as
        // shown.
        sm.getStreakData().setBadgesBits(sm.getStreakData().getBadgesBits() | 1 << 8);
        assertTrue(sm.shouldShowCompletionDialog());
        sm.markCompletionDialogShown();
        assertFalse(sm.shouldShowCompletionDialog());
        // resetAll clears badges, best days and status, and also clears the dialog-shown
        // preference.
        sm.resetAll();
        assertEquals(0, sm.getEarnedBadgeCount());
        assertEquals(0, sm.getBestStreakDays());
        assertEquals(EnumStreakStatus.INACTIVE, sm.getStatus());
        assertFalse(PrefManager.getInstance().isStreakCompletionDialogShown());
    }
}
