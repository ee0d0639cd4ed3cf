package com.zalladex.grammarlib.config;

import com.zalladex.grammarlib.config.enums.EnumAppInfo;

/**
 * Knows the library's feature tours.
 */
public class AppInfoManager {

    private static AppInfoManager instance;

    public static AppInfoManager getInstance() {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    /** Whether the tour is the first-run one, the only one that may offer the language choice. */
    public boolean isFRWDialog(EnumAppInfo enumAppInfo) {
        return enumAppInfo == EnumAppInfo.FRW;
    }
}
