/*
 * Builds and posts every streak notification through one shared path. createChannels registers
 * three channels on API 26 and above. Each public send method formats its title and text, usually
 * with plural resources, on top of baseBuilder, which supplies the common icon, accent colour,
 * auto-cancel and a tap intent into StreakActivity. The method then hands the result to notify.
 * notify drops the notification when the app's notifications are off and swallows a
 * SecurityException, so callers never see a failure. Fixed IDs mean a newer notification of the
 * same kind replaces the one already shown.
 */
package com.zalladex.grammarlib.config.streak;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.StreakManager;

import java.util.concurrent.TimeUnit;

/**
 * Pomocna trida pro streak notifikace: vytvareni kanalu a sestaveni notifikaci
 * s jednotnym vzhledem (accent color, small icon, intent do StreakActivity).
 */
public final class NotificationHelper {

    /**
     * Channel IDs are persisted by the system; once a channel exists, its importance is controlled
     * by the user and not by recreating it in code.
     */
    public static final String CHANNEL_REMINDERS = "streak_reminders";
    public static final String CHANNEL_MILESTONES = "streak_milestones";
    public static final String CHANNEL_COMEBACK = "streak_comeback";

    private static final int ID_DAILY_REMINDER = 2001;
    /**
     * The plain last-chance warning and the buy-option variant both post under this ID, so
     * whichever comes later replaces the other.
     */
    private static final int ID_LAST_CHANCE = 2002;
    private static final int ID_ZERO_DAY = 2003;
    private static final int ID_SKIP_USED = 2004;
    private static final int ID_RECOVERY = 2005;
    /**
     * Milestones add the badge index, so badges 0 to 8 post as 2100 to 2108 and stack instead of
     * replacing one another.
     */
    private static final int ID_MILESTONE_BASE = 2100; // 2100 + N
    private static final int ID_COMEBACK = 3000;

    private static final int SMALL_ICON = R.drawable.ic_notification;

    private NotificationHelper() {}

    private static int getAccentColor(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.notification_accent);
    }

    public static void createChannels(Context context) {
        // Channels exist only from API 26; on older devices NotificationCompat ignores the channel
        // ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return;

        // Calling this again with an existing ID updates the name and description but keeps the
        // importance the channel was first created with.
        NotificationChannel reminders = new NotificationChannel(
                CHANNEL_REMINDERS,
                context.getString(R.string.streak_channel_reminders_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        reminders.setDescription(context.getString(R.string.streak_channel_reminders_desc));
        reminders.enableLights(true);
        reminders.setLightColor(getAccentColor(context));

        NotificationChannel milestones = new NotificationChannel(
                CHANNEL_MILESTONES,
                context.getString(R.string.streak_channel_milestones_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        milestones.setDescription(context.getString(R.string.streak_channel_milestones_desc));
        milestones.enableLights(true);
        milestones.setLightColor(getAccentColor(context));

        // High importance, shared by the comeback ping and the urgent last-chance and recovery
        // warnings.
        NotificationChannel comeback = new NotificationChannel(
                CHANNEL_COMEBACK,
                context.getString(R.string.streak_channel_comeback_name),
                NotificationManager.IMPORTANCE_HIGH);
        comeback.setDescription(context.getString(R.string.streak_channel_comeback_desc));
        comeback.enableLights(true);
        comeback.setLightColor(getAccentColor(context));

        nm.createNotificationChannel(reminders);
        nm.createNotificationChannel(milestones);
        nm.createNotificationChannel(comeback);
    }

    public static void sendZeroDayNudge(Context ctx) {
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_REMINDERS)
                .setContentTitle(ctx.getString(R.string.streak_notif_zero_title))
                .setContentText(ctx.getString(R.string.streak_notif_zero_text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notify(ctx, ID_ZERO_DAY, b);
    }

    public static void sendDailyReminder(Context ctx, int streakDays) {
        String title = ctx.getString(R.string.streak_notif_daily_title);
        // The count both chooses the plural form and fills the placeholder, e.g. 1 versus 5 days
        // gives different wording.
        String text = ctx.getResources().getQuantityString(R.plurals.streak_notif_daily_text, streakDays, streakDays);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_REMINDERS)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notify(ctx, ID_DAILY_REMINDER, b);
    }

    public static void sendLastChanceWarning(Context ctx, int streakDays) {
        String title = ctx.getString(R.string.streak_notif_lastchance_title);
        String text = ctx.getResources().getQuantityString(
                R.plurals.streak_notif_lastchance_text, streakDays, streakDays);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_COMEBACK)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER);
        notify(ctx, ID_LAST_CHANCE, b);
    }

    public static void sendFreezeAutoUsedNotification(Context ctx, int streakDays) {
        String title = ctx.getString(R.string.streak_notif_skipused_title);
        String text = ctx.getResources().getQuantityString(
                R.plurals.streak_notif_skipused_text, streakDays, streakDays);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_REMINDERS)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notify(ctx, ID_SKIP_USED, b);
    }

    public static void sendRecoveryReminder(Context ctx, int oldStreak, long retentionMs) {
        // Converts to whole hours by truncation, with a floor of 1. For example, 30 minutes
        // becomes 0 and then 1, and 5.9 hours becomes 5.
        int retentionHours = (int) Math.max(1, TimeUnit.MILLISECONDS.toHours(retentionMs));
        String title = ctx.getString(R.string.streak_notif_recovery_title);
        String text = ctx.getResources().getQuantityString(
                R.plurals.streak_notif_recovery_text, retentionHours, oldStreak, retentionHours);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_COMEBACK)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER);
        notify(ctx, ID_RECOVERY, b);
    }

    public static void sendMilestoneNotification(Context ctx, int badgeIndex) {
        // The badge index is the plural count, so the first badge (index 0) is passed as 0.
        String title = ctx.getResources().getQuantityString(
                R.plurals.streak_notif_milestone_title, badgeIndex, badgeIndex);
        String text = ctx.getString(R.string.streak_notif_milestone_text);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_MILESTONES)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notify(ctx, ID_MILESTONE_BASE + badgeIndex, b);
    }

    public static void sendComebackNotification(Context ctx, int lastStreak) {
        String title = ctx.getResources().getQuantityString(
                R.plurals.streak_notif_comeback_title, lastStreak, lastStreak);
        String text = ctx.getString(R.string.streak_notif_comeback_text);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_COMEBACK)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notify(ctx, ID_COMEBACK, b);
    }

    private static NotificationCompat.Builder baseBuilder(Context ctx, String channel) {
        // The large icon is decoded from the app-wide icon resource on every build.
        int iconResId = AppLib.APP_ID.getIconResource();
        return new NotificationCompat.Builder(ctx, channel)
                .setSmallIcon(SMALL_ICON)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), iconResId))
                .setColor(getAccentColor(ctx))
                .setContentIntent(buildContentIntent(ctx))
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
    }

    /**
     * Klik na notifikaci otevre StreakActivity.
     */
    private static PendingIntent buildContentIntent(Context ctx) {
        // The activity is addressed by class-name string, so renaming or moving StreakActivity
        // makes the tap fail to resolve without any compile error.
        Intent intent = new Intent();
        intent.setClassName(ctx, "com.zalladex.grammarlib.activity.streak.StreakActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same request code and intent are used for every notification, so all of them share
        // one PendingIntent. FLAG_IMMUTABLE gives the explicit mutability that API 31 and above
        // require.
        return PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Last-chance notifikace s nabidkou koupit freeze za 200 bodu. */
    public static void sendLastChanceWarningWithBuyOption(Context ctx, int streakDays) {
        String title = ctx.getString(R.string.streak_notif_lastchance_buy_title);
        // The plural form follows the cost of 200 points; the format arguments are the streak
        // days, then the cost.
        String text = ctx.getResources().getQuantityString(
                R.plurals.streak_notif_lastchance_buy_text, StreakManager.FREEZE_POINT_COST, streakDays,
                StreakManager.FREEZE_POINT_COST);
        NotificationCompat.Builder b = baseBuilder(ctx, CHANNEL_COMEBACK)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER);
        notify(ctx, ID_LAST_CHANCE, b);
    }

    private static void notify(Context ctx, int id, NotificationCompat.Builder b) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(ctx);
        // Returns silently when the user has blocked this app's notifications.
        if (!nm.areNotificationsEnabled()) return;
        try {
            nm.notify(id, b.build());
        } catch (SecurityException ignored) {
            // POST_NOTIFICATIONS neni povoleno — tise preskocime
        }
    }
}
