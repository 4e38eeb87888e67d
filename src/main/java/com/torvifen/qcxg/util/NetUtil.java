/*
 * Sorts the active network into one of three strings: NONE when there is no active network or it
 * is not connected, WIFI for Wi-Fi, and MOBILE for every other connected type.
 */
package com.torvifen.qcxg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * 当前网络：WIFI 或 MOBILE，没有连接时为 NONE
     */
    public static String getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
