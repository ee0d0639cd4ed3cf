package com.zalladex.grammarlib.config;

import android.content.Context;
import android.content.res.Resources;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.activity.main.LanguageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The language the app's content and texts are in: the one the user chose, else the device's
 * language where the app supports it, else the app's first language.
 */
public class LangManager {

    private static LangManager instance;

    private String currentLanguage;

    private LangManager() {
        currentLanguage = PrefManager.getInstance().getAppLanguage();
        if (currentLanguage == null) {
            List<String> supported = Arrays.asList(AppLib.APP_ID.getSupportedLanguages());
            String device = getOriginalLocale().getLanguage();
            currentLanguage = supported.contains(device) ? device : supported.get(0);
        }
    }

    public static LangManager getInstance() {
        if (instance == null) {
            instance = new LangManager();
        }
        return instance;
    }

    /** The device's own locale, whatever language the app shows. */
    public static Locale getOriginalLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String language) {
        currentLanguage = language;
    }

    /**
     * Whether grades are US letters (A best to F worst): the app's own grading system is 3
     * (EnumApps.getDefaultGradingSystem), or an app with none of its own shows English content.
     */
    public boolean isUSGrade() {
        int system = AppLib.APP_ID.getDefaultGradingSystem();
        return system == 3 || system == 0 && "en".equals(currentLanguage);
    }

    /** The language list is offered while the app has several languages and none was chosen. */
    public boolean showLanguageSelectionDialog() {
        return AppLib.APP_ID.getSupportedLanguages().length > 1 && PrefManager.getInstance().getAppLanguage() == null;
    }

    /** The app's languages, the current one selected. */
    public List<LanguageItem> getLanguageItemList(Context context) {
        List<LanguageItem> items = new ArrayList<>();
        for (String language : AppLib.APP_ID.getSupportedLanguages()) {
            items.add(new LanguageItem(language, language.equals(currentLanguage)));
        }
        return items;
    }
}
