/*
 * One-shot WorkManager job that fires at the user's reminder time, picks a streak notification
 * from the StreakManager state and then re-enqueues itself through
 * StreakNotificationScheduler.scheduleDailyReminder. The chain only continues when
 * rescheduleTomorrow runs. Opt-out, disabled notifications, an EXPIRED or CANCELLED status all
 * return without it, so nothing fires again until scheduleDailyReminder is called from elsewhere.
 * Every other path, including exceptions, reschedules.
 */
package com.zalladex.grammarlib.config.streak;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalladex.grammarlib.config.StreakManager;
import com.zalladex.grammarlib.config.enums.EnumStreakStatus;

/**
 * DENNI pripominka — single-shot, po kazdem behu naplanuje dalsi pripominku.
 */
public class DailyReminderWorker extends Worker {

    public DailyReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context ctx = getApplicationContext();
        StreakManager sm = StreakManager.getInstance();

        try {
            // Returns without rescheduling, which ends the reminder chain.
            if (!sm.hasOptedIn()) return Result.success();
            if (!sm.areNotificationsEnabled()) return Result.success();

            EnumStreakStatus status = sm.getStatus();
            // A finished streak needs no reminders, so the chain is dropped here too.
            if (status == EnumStreakStatus.EXPIRED || status == EnumStreakStatus.CANCELLED) {
                return Result.success();
            }

            // Missing permission or quiet hours (22:00 to 08:00) skip this run but keep the chain
            // alive for the next reminder time.
            if (!hasNotificationPermission(ctx)) {
                rescheduleTomorrow(ctx);
                return Result.success();
            }
            if (StreakNotificationScheduler.isInQuietHours()) {
                rescheduleTomorrow(ctx);
                return Result.success();
            }

            // SUSPENDED a FREEZED: zadna pripominka testu, jen dalsi naplanovani
            if (status == EnumStreakStatus.SUSPENDED || status == EnumStreakStatus.FREEZED) {
                rescheduleTomorrow(ctx);
                return Result.success();
            }
            // An inactive streak gets the zero-day nudge instead of a test reminder.
            if (status == EnumStreakStatus.INACTIVE) {
                // Neaktivni streak — misto pripominky testu posleme nudge notifikaci
                NotificationHelper.sendZeroDayNudge(ctx);
                rescheduleTomorrow(ctx);
                return Result.success();
            }

            // Already tested today, so the streak is safe and no notification is sent.
            if (sm.hasTestedToday()) {
                // User uz dnes test udelal, jen naplanujeme dalsi pripominku
                rescheduleTomorrow(ctx);
                return Result.success();
            }

            int streakDays = sm.getCurrentStreakDays();
            boolean hasYesterdayTest = sm.hasTestedYesterday();
            boolean hasFreeze = sm.getFreezeCountAvailable() > 0;

            // No test yesterday gets the last-chance warning, with the buy offer when 200 points
            // are available. A test yesterday with a freeze held gets the ordinary reminder. A
            // test yesterday with no freeze gets a last-chance warning again, with or without the
            // buy offer. Example: 0 freezes, 250 points and fewer than 10 held leads to
            // sendLastChanceWarningWithBuyOption.
            if (!hasYesterdayTest) {
                // Vcera bez testu — posledni sance
                if (canAffordToBuyFreeze(sm)) {
                    NotificationHelper.sendLastChanceWarningWithBuyOption(ctx, streakDays);
                } else {
                    NotificationHelper.sendLastChanceWarning(ctx, streakDays);
                }
            } else if (hasFreeze) {
                NotificationHelper.sendDailyReminder(ctx, streakDays);
            } else if (canAffordToBuyFreeze(sm)) {
                NotificationHelper.sendLastChanceWarningWithBuyOption(ctx, streakDays);
            } else {
                NotificationHelper.sendLastChanceWarning(ctx, streakDays);
            }

            rescheduleTomorrow(ctx);
            return Result.success();
        } catch (Exception e) {
            // Pri chybe jen naplanujeme dalsi pripominku, aby denni notifikace nezanikla.
            rescheduleTomorrow(ctx);
            // Always reports success, so WorkManager never retries; the rescheduled request takes
            // over.
            return Result.success();
        }
    }

    /** Freeze lze koupit, pokud ma user aspon 200 bodu a mene nez 10 freezu. */
    private static boolean canAffordToBuyFreeze(StreakManager sm) {
        // Buying is also blocked at MAX_FREEZE_COUNT or more freezes held.
        return sm.getStreakPoints() >= StreakManager.FREEZE_POINT_COST
                && sm.getFreezeCountAvailable() < StreakManager.MAX_FREEZE_COUNT;
    }

    /**
     * scheduleDailyReminder targets the next occurrence of the configured hour and minute. Right
     * after the reminder fired, that is normally tomorrow. The request uses REPLACE, so it
     * overwrites any pending reminder.
     */
    private void rescheduleTomorrow(Context ctx) {
        StreakNotificationScheduler.scheduleDailyReminder(ctx);
    }

    /**
     * Below API 33 notifications need no runtime permission, so the check passes.
     */
    private static boolean hasNotificationPermission(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
