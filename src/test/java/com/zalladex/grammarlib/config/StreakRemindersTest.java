/*
 * Exercises the daily reminder and comeback notification chains run by WorkManager. Each step sets
 * up a streak state through StreakManager, releases the pending unique work with runWork, and
 * checks which notification id was posted and whether the chain was queued again or finished.
 * Quiet hours are simulated by moving the default zone to one where it is 23:00 now, then back to
 * noon.
 */
package com.zalladex.grammarlib.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;

import androidx.work.WorkInfo;

import com.zalladex.grammarlib.config.streak.StreakNotificationScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StreakRemindersTest extends StreakTestBase {

    private static final String DAILY = "streak_daily_reminder";
    private static final String COMEBACK = "streak_comeback";

    /**
     * Clears posted notifications so the next size check counts only what the worker just posted.
     */
    private void clear() {
        app.getSystemService(NotificationManager.class).cancelAll();
    }

    @Test
    public void dailyReminderSendsWhatTheStreakStateCallsFor() throws Exception {
        sm.optIn();
        sm.scheduleNotifications();
        WorkInfo reminder = work(DAILY).get(0);
        assertEquals(WorkInfo.State.ENQUEUED, reminder.getState());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis() + reminder.getInitialDelayMillis());
        // The first reminder's delay lands at 19:00 local time.
        assertEquals("19:00", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        runWork(DAILY);
        // Before any test, the reminder posts the start prompt as id 2003.
        assertEquals("Start your streak today", title(2003));

        sm.completeTest();
        clear();
        // Once today's test is done, the reminder posts nothing.
        runWork(DAILY); // tested today
        assertEquals(0, notes.size());

        nextDay(); // tested yesterday, no freeze, too few points to buy one
        runWork(DAILY);
        // With no freeze and too few points, the warning goes out as id 2002.
        assertEquals("Take a test today or lose your 1-day streak.", text(2002));
        sm.completeTest();
        nextDay();
        sm.completeTest(); // the 3-day badge gives a freeze
        nextDay();
        clear();
        runWork(DAILY);
        // With a freeze in hand, the milder progress reminder uses id 2001.
        assertEquals("3 days so far. Take today's test!", text(2001));

        clear();
        TimeZone.setDefault(zoneAt(23));
        runWork(DAILY); // quiet hours: nothing now, the next one waits
        assertEquals(0, notes.size());
        // The skipped reminder still leaves the chain queued.
        assertEquals(WorkInfo.State.ENQUEUED, state(DAILY));
        TimeZone.setDefault(zoneAt(12));

        for (int i = 0; i < 20; i++) sm.awardTestPoints();
        nextDay(); // no test yesterday, points enough for a freeze
        runWork(DAILY);
        // With enough points, the save message offers a freeze for 200 points.
        assertEquals("Save your streak", title(2002));
        assertEquals("Take a test today or buy a freeze for 200 points to keep your 3-day streak.", text(2002));

        clear();
        // Without notification permission nothing is posted. Cancelling the daily reminder marks
        // its work CANCELLED.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        runWork(DAILY);
        assertEquals(0, notes.size());
        StreakNotificationScheduler.cancelDailyReminder(app);
        assertEquals(WorkInfo.State.CANCELLED, state(DAILY));
    }

    @Test
    public void comebackChainPingsWhileTheStreakIsOverAndStopsWhenItIsBack() throws Exception {
        sm.optIn();
        sm.completeTest();
        nextDay();
        sm.completeTest();
        StreakNotificationScheduler.scheduleDailyReminder(app);
        sm.debugTimeTravel(3);
        assertEquals(StreakManager.EVAL_EXPIRED, sm.evaluateExpirationOnResume());
        clear();
        // The worker ends as SUCCEEDED instead of queuing the next reminder.
        runWork(DAILY); // an expired streak ends the daily chain
        assertEquals(0, notes.size());
        assertEquals(WorkInfo.State.SUCCEEDED, state(DAILY));

        runWork(COMEBACK);
        // Comeback pings use id 3000 and name the lost streak's length, then queue the next ping.
        assertEquals("Your 2-day streak misses you", title(3000));
        assertEquals(WorkInfo.State.ENQUEUED, state(COMEBACK));
        clear();
        TimeZone.setDefault(zoneAt(23));
        runWork(COMEBACK); // quiet hours skip this ping, the chain goes on
        assertEquals(0, notes.size());
        assertEquals(WorkInfo.State.ENQUEUED, state(COMEBACK));
        TimeZone.setDefault(zoneAt(12));

        // Once the streak is restarted, the comeback worker posts nothing and ends the chain.
        sm.restartStreak();
        runWork(COMEBACK);
        assertEquals(0, notes.size());
        assertEquals(WorkInfo.State.SUCCEEDED, state(COMEBACK));

        // Cancelling straight after scheduling leaves the comeback work CANCELLED.
        StreakNotificationScheduler.scheduleComeback(app, 2);
        StreakNotificationScheduler.cancelComeback(app);
        assertEquals(WorkInfo.State.CANCELLED, state(COMEBACK));
    }
}
