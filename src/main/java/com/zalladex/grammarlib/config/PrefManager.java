package com.zalladex.grammarlib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;

/**
 * The library's one preferences file.
 */
public class PrefManager {

    private static final String PREFS_NAME = "grammarlib";

    private static final String KEY_NICK = "user_nick";
    private static final String KEY_APP_LANGUAGE = "app_language";
    private static final String KEY_REST_BASE_URL = "rest_base_url";
    private static final String KEY_STREAK_NOTIFICATIONS = "streak_notifications_enabled";
    private static final String KEY_STREAK_REMINDER_HOUR = "streak_reminder_hour";
    private static final String KEY_STREAK_REMINDER_MINUTE = "streak_reminder_minute";
    private static final String KEY_STREAK_COMPLETION_SHOWN = "streak_completion_dialog_shown";

    private static PrefManager instance;

    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager(AppLib.getContext());
        }
        return instance;
    }

    public String getUserNick() {
        return prefs.getString(KEY_NICK, null);
    }

    public void setUserNick(String nick) {
        prefs.edit().putString(KEY_NICK, nick).apply();
    }

    /** The language the user chose, or null before any choice. */
    public String getAppLanguage() {
        return prefs.getString(KEY_APP_LANGUAGE, null);
    }

    public void setAppLanguage(String language) {
        prefs.edit().putString(KEY_APP_LANGUAGE, language).apply();
    }

    /** The REST server's base URL: the one set, else the rest_base_url resource. */
    public String getRestBaseUrl() {
        return prefs.getString(KEY_REST_BASE_URL, AppLib.getContext().getString(R.string.rest_base_url));
    }

    public void setRestBaseUrl(String url) {
        prefs.edit().putString(KEY_REST_BASE_URL, url).apply();
    }

    public boolean isStreakNotificationsEnabled() {
        return prefs.getBoolean(KEY_STREAK_NOTIFICATIONS, false);
    }

    public void setStreakNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_STREAK_NOTIFICATIONS, enabled).apply();
    }

    /** The reminder's hour, or -1 when unset. */
    public int getStreakReminderTimerHour() {
        return prefs.getInt(KEY_STREAK_REMINDER_HOUR, -1);
    }

    /** The reminder's minute, or -1 when unset. */
    public int getStreakReminderTimerMinute() {
        return prefs.getInt(KEY_STREAK_REMINDER_MINUTE, -1);
    }

    public boolean isStreakCompletionDialogShown() {
        return prefs.getBoolean(KEY_STREAK_COMPLETION_SHOWN, false);
    }

    public void setStreakCompletionDialogShown(boolean shown) {
        prefs.edit().putBoolean(KEY_STREAK_COMPLETION_SHOWN, shown).apply();
    }
}
