/*
 * Sets up process-wide static state in onCreate: the app and store identity read from string
 * resources, five system typefaces, the application context and the notification channels. Other
 * code reads these statics, so they only hold values once onCreate has run; before that,
 * getContext returns null. The User is created on first request. Dark mode is read again from the
 * context's current configuration on every call.
 */
package com.zalladex.grammarlib;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.zalladex.grammarlib.config.enums.EnumAppStores;
import com.zalladex.grammarlib.config.enums.EnumApps;
import com.zalladex.grammarlib.config.streak.NotificationHelper;
import com.zalladex.grammarlib.model.User;

/**
 * The start of the library: the Application that every app of the family names in its manifest.
 * It sets the static state the other files read.
 */
public class AppLib extends Application implements androidx.work.Configuration.Provider {

    /** The blank a question's text marks for the answer. */
    public static final char QUESTION_CHAR_REPLACE = '?';

    /**
     * Public and mutable, false until some caller sets it.
     */
    public static boolean SHOW_SIMPLE_ANSWER = false;

    public static EnumApps APP_ID;
    public static EnumAppStores APP_STORE;

    public static Typeface typefaceNormal;
    public static Typeface typefaceBold;
    public static Typeface typefaceCondensedBlack;
    public static Typeface typefaceCondensedMedium;
    public static Typeface typefaceCondensedLight;

    private static Context context;
    private static User user;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The app_short_code resource is turned into an index and then an EnumApps constant, so
        // each app's resource decides which app this is.
        APP_ID = EnumApps.byOrdinal(EnumApps.getIndexFromShortCode(getString(R.string.app_short_code)));
        // Enum.valueOf throws IllegalArgumentException when app_store does not exactly spell a
        // constant, which stops startup.
        APP_STORE = EnumAppStores.valueOf(getString(R.string.app_store));

        typefaceNormal = Typeface.create("sans-serif", Typeface.NORMAL);
        typefaceBold = Typeface.create("sans-serif", Typeface.BOLD);
        typefaceCondensedBlack = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        typefaceCondensedMedium = Typeface.create("sans-serif-condensed-medium", Typeface.NORMAL);
        typefaceCondensedLight = Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);

        NotificationHelper.createChannels(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Creates the User on the first call and returns that same one afterwards; there is no
     * locking.
     */
    public static User getUser_2() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public static boolean isMathView() {
        return APP_ID == EnumApps.MATH;
    }

    /**
     * Masks uiMode down to its night bits, so only night mode "yes" gives true; "no" and
     * "undefined" both give false.
     */
    public static boolean isDarkMode() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // A default WorkManager configuration with no custom settings.
        return new androidx.work.Configuration.Builder().build();
    }
}
