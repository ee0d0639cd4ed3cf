/*
 * Stand-in for the toast-compat wrapper library, which no Maven repository here serves: it shows a
 * plain android.widget.Toast with what it is given.
 */
package com.toastfix.toastcompatwrapper;

import android.content.Context;
import android.widget.Toast;

public class ToastHandler {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
