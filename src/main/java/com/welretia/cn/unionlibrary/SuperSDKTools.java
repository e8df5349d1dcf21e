/*
 * Reads one application meta-data value through the PackageManager; nothing is cached, so each
 * call queries the package again.
 */
package com.welretia.cn.unionlibrary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Helpers for SuperSDKManager.
 */
public class SuperSDKTools {
    /**
     * Name of the application meta-data entry in AndroidManifest.xml that holds the channel.
     */
    public static final String CHANNEL_META_DATA = "SUPERSDK_CHANNEL";

    /**
     * Returns the channel this build is for, read from the application's CHANNEL_META_DATA
     * meta-data, or "" when the entry is absent or unreadable.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // get instead of getString, so a value stored as a number still comes back as text
                // through toString.
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is printed and the method falls through to its default return.
            e.printStackTrace();
        }
        return "";
    }
}
