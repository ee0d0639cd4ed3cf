package com.zalladex.grammarlib.config.streak;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zalladex.grammarlib.config.StreakManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Scheduler — daily reminder je single-shot, self-rescheduling;
 * comeback je chain jednorazovych workeru.
 */
public final class StreakNotificationScheduler {

    /**
     * These names serve as both unique work names and tags. Cancel and replace act on the unique
     * name.
     */
    static final String WORK_DAILY_REMINDER = "streak_daily_reminder";
    static final String WORK_COMEBACK = "streak_comeback";

    static final int DEFAULT_REMINDER_HOUR = 19;
    static final int DEFAULT_REMINDER_MINUTE = 0;

    /** Tichy rezim — zadne notifikace v noci. */
    static final int QUIET_START_HOUR = 22;
    /**
     * The quiet window wraps midnight, so the check uses OR rather than a range.
     */
    static final int QUIET_END_HOUR = 8;

    private StreakNotificationScheduler() {}

    /**
     * (Re)schedule dalsi denni pripominky na nastaveny cas. Bez opt-inu se naplanovana
     * prace zrusi.
     */
    public static void scheduleDailyReminder(Context context) {
        StreakManager sm = StreakManager.getInstance();
        // Without opt-in, any pending reminder is cancelled so no reminder keeps firing.
        if (!sm.hasOptedIn()) {
            cancelDailyReminder(context);
            return;
        }

        int hour = sm.getReminderHour();
        int minute = sm.getReminderMinute();
        long delayMillis = computeDelayUntilNextReminder(hour, minute);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DailyReminderWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .addTag(WORK_DAILY_REMINDER)
                .build();

        // REPLACE keeps one pending reminder, so rescheduling from the worker or after a test
        // never stacks requests.
        WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_DAILY_REMINDER, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelDailyReminder(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_DAILY_REMINDER);
    }

    /**
     * Po testu se pripominka znovu naplanuje na nejblizsi nastaveny cas.
     */
    public static void onTestCompleted(Context context) {
        // Moving the reminder does not mark the day as tested. The worker skips the notification
        // through hasTestedToday.
        scheduleDailyReminder(context);
    }

    /**
     * Spusti comeback chain. Prvni ping nastane v nejblizsi 9:00,
     * dalsi za 3 dny pote, treti za dalsi 4 dny. Dalsi pingy planuje worker sam.
     */
    public static void scheduleComeback(Context context, int lastStreakDays) {
        ComebackWorker.enqueueInitial(context, lastStreakDays);
    }

    public static void cancelComeback(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_COMEBACK);
    }

    static long computeDelayUntilNextReminder(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar target = (Calendar) now.clone();
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed. For example, at 20:15 with a 19:00 reminder the
        // target is tomorrow 19:00, a 22h45m delay.
        if (!target.after(now)) {
            target.add(Calendar.DAY_OF_MONTH, 1);
        }
        return target.getTimeInMillis() - now.getTimeInMillis();
    }

    /** Returns delay to tomorrow 9:00. */
    static long computeDelayUntilNextMorning() {
        Calendar now = Calendar.getInstance();
        Calendar target = (Calendar) now.clone();
        // This is always tomorrow, even before 9:00. At 07:00 the delay is 26 hours.
        target.add(Calendar.DAY_OF_MONTH, 1);
        target.set(Calendar.HOUR_OF_DAY, 9);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        return target.getTimeInMillis() - now.getTimeInMillis();
    }

    /**
     * True = ted je klidove obdobi (od 22:00 do 8:00).
     */
    static boolean isInQuietHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour 22 and hour 7 count as quiet, hour 8 does not. Only the hour is compared, so 21:59
        // is not quiet.
        return hour >= QUIET_START_HOUR || hour < QUIET_END_HOUR;
    }
}
