/*
 * Reports whether the device's active network is a connected Wi-Fi link, using the connectivity
 * service reached through AppLib's context.
 */
package com.zalladex.grammarlib.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalladex.grammarlib.AppLib;

public class NetworkHelper {

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWiFiConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppLib.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the case of no active network both make the method
        // return false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
