package com.zalladex.grammarlib.activity;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

import com.zalladex.grammarlib.config.LangManager;

import java.util.Locale;

/**
 * The base of the apps' activities: their resources are in the language LangManager holds.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(LangManager.getInstance().getCurrentLanguage()));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    /** Builds the activity again, so its resources and screen take the current language. */
    public void refreshLocale() {
        recreate();
    }
}
