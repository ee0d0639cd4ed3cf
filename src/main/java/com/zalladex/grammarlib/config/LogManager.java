package com.zalladex.grammarlib.config;

import android.util.Log;

/**
 * The library's log: messages go to Android's log under one tag.
 */
public class LogManager {

    private static final String TAG = "grammarlib";

    private static LogManager instance;

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
