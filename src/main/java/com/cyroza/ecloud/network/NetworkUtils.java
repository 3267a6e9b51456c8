/*
 * Reports the device's current connection as one of three string constants by querying the system
 * connectivity service through the application context.
 */
package com.cyroza.ecloud.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyroza.ecloud.ECloudApp;

public final class NetworkUtils {
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_NONE = "none";

    public static String getNetworkType() {
        ConnectivityManager cm
                = (ConnectivityManager) ECloudApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ntInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo ntInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is tested first, so with both links connected the result is TYPE_WIFI; a null
        // NetworkInfo, returned for an unsupported network type, counts as not connected.
        if (ntInfoWifi != null && ntInfoWifi.isConnected())
            return TYPE_WIFI;
        else if (ntInfoMobile != null && ntInfoMobile.isConnected())
            return TYPE_MOBILE;
        else
            return TYPE_NONE;
    }
}
