package com.zalladex.grammarlib.lib;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    /** Posts the task to the main thread's looper. */
    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
