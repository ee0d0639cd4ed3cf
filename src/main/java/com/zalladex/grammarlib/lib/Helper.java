/*
 * Small UI helpers: a color lookup through ContextCompat, plus screen size and dp-to-pixel
 * conversion taken from the system Resources' display metrics, which need no Context.
 */
package com.zalladex.grammarlib.lib;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public class Helper {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
