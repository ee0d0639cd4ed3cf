package com.zalladex.grammarlib.config.streak;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalladex.grammarlib.config.StreakManager;
import com.zalladex.grammarlib.config.enums.EnumStreakStatus;

import java.util.concurrent.TimeUnit;

/**
 * Worker chainovany: posila "vrat se zpatky" notifikaci ve dnech 0, 3, 7 od spusteni chainu.
 * Single-shot, kazdy dalsi ping je naplanovany z predchoziho.
 */
public class ComebackWorker extends Worker {

    private static final String KEY_PING_INDEX = "ping_index";
    private static final String KEY_LAST_STREAK = "last_streak_days";

    /** Dny od spusteni chainu, ve kterych se odesila notifikace. */
    private static final int[] PING_DELAYS_DAYS = {0, 3, 7};

    public ComebackWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context ctx = getApplicationContext();
        StreakManager sm = StreakManager.getInstance();

        try {
            // Every early return ends the chain, because the next ping is enqueued only further
            // down.
            if (!sm.hasOptedIn() || !sm.areNotificationsEnabled()) return Result.success();

            // Only statuses other than ACTIVE, INACTIVE and CANCELLED reach the ping. Opting out
            // or re-activating the streak therefore stops the chain at its next run.
            EnumStreakStatus status = sm.getStatus();
            // Aktivni nebo neaktivni streak: chain ukoncujeme
            if (status == EnumStreakStatus.ACTIVE || status == EnumStreakStatus.INACTIVE) {
                return Result.success();
            }
            // Pokud streak doopravdy skoncil (cancelled), uz nedelame nic
            if (status == EnumStreakStatus.CANCELLED) return Result.success();

            int pingIndex = getInputData().getInt(KEY_PING_INDEX, 0);
            // enqueueNext always writes this key, so the best-streak fallback applies only to a
            // request built without input data.
            int lastStreak = getInputData().getInt(KEY_LAST_STREAK, sm.getBestStreakDays());

            // Without permission, or during quiet hours, this ping is skipped but the chain still
            // advances to the next delay.
            if (hasNotificationPermission(ctx) && !StreakNotificationScheduler.isInQuietHours()) {
                NotificationHelper.sendComebackNotification(ctx, lastStreak);
            }

            // Naplanovat dalsi ping, pokud nejsme na konci
            int nextIndex = pingIndex + 1;
            if (nextIndex < PING_DELAYS_DAYS.length) {
                // The delay is the gap between schedule entries. Index 0 to 1 gives 3 days, 1 to 2
                // gives 4 days, and after index 2 nothing is enqueued.
                int nextDelayDays = PING_DELAYS_DAYS[nextIndex] - PING_DELAYS_DAYS[pingIndex];
                enqueueNext(ctx, nextIndex, lastStreak, nextDelayDays);
            }

            return Result.success();
        } catch (Exception e) {
            // Any exception ends the chain quietly. Returning success keeps WorkManager from
            // retrying.
            return Result.success();
        }
    }

    /**
     * Spusti prvni comeback ping (v nejblizsi 9:00).
     */
    static void enqueueInitial(Context context, int lastStreak) {
        enqueueNext(context, 0, lastStreak, PING_DELAYS_DAYS[0]);
    }

    private static void enqueueNext(Context context, int pingIndex, int lastStreak, int delayDays) {
        // Cas doruceni = 9:00 za delayDays dni. Pro delayDays=0, kdyz uz je dnes po 9:00,
        // se doruceni posune na zitrek.
        long delayMillis = computeDelayUntilMorning(delayDays);
        Data input = new Data.Builder()
                .putInt(KEY_PING_INDEX, pingIndex)
                .putInt(KEY_LAST_STREAK, lastStreak)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ComebackWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(input)
                .addTag(StreakNotificationScheduler.WORK_COMEBACK)
                .build();

        // REPLACE means starting a new chain discards a pending ping, so at most one comeback
        // request is queued.
        WorkManager.getInstance(context).enqueueUniqueWork(
                StreakNotificationScheduler.WORK_COMEBACK,
                ExistingWorkPolicy.REPLACE,
                request);
    }

    /**
     * Delay = target minus now, kde target = dnes+delayDays v 9:00.
     * Pokud je delayDays=0 a 9:00 uz prosla, target se posune na zitrek.
     */
    private static long computeDelayUntilMorning(int delayDays) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar target = (java.util.Calendar) now.clone();
        // Negative values are clamped to 0, so the target is never before today.
        target.add(java.util.Calendar.DAY_OF_MONTH, Math.max(delayDays, 0));
        target.set(java.util.Calendar.HOUR_OF_DAY, 9);
        target.set(java.util.Calendar.MINUTE, 0);
        target.set(java.util.Calendar.SECOND, 0);
        target.set(java.util.Calendar.MILLISECOND, 0);
        // Only delayDays 0 can land in the past, since 1 or more is at least tomorrow 9:00. For
        // example, at 10:30 with 0 days the target becomes tomorrow 9:00, a 22.5 hour delay.
        if (delayDays == 0 && !target.after(now)) {
            target.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return target.getTimeInMillis() - now.getTimeInMillis();
    }

    private static boolean hasNotificationPermission(Context ctx) {
        // Below Android 13, posting notifications needs no runtime permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
