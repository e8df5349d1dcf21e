// Stand-in for NHN TOAST game analytics (com.toast.android.analytics.GameAnalytics): starting the
// SDK always succeeds, and every trace is accepted and dropped. Nothing is recorded or sent
// anywhere.
package com.toast.android.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * initializeSdk ignores every argument and sets the flag even with a null context or app key,
 * whereas the real SDK uses the app key to start its tracking.
 */
public class GameAnalytics {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /** Returns 0 for success. */
    public static int initializeSdk(Context context, String appKey, String companyId, String appVersion, boolean useLoggingUserId) {
        initialized = true;
        return 0;
    }

    public static String getResultMessage(int result) {
        return result == 0 ? "success" : "error " + result;
    }

    public static void traceActivation(Activity activity) {
    }

    public static void traceDeactivation(Activity activity) {
    }

    public static void tracePurchase(String itemCode, float payment, float unitCost, String currency, int level) {
    }

    public static void traceEvent(String eventType, String eventCode, String param1, String param2, double value, int level) {
    }

    public static void traceFacebookInstall(Context context, String adId) {
    }

    public static void traceMoneyAcquisition(String usageCode, String type, double value, int level) {
    }

    public static void traceMoneyConsumption(String usageCode, String type, double value, int level) {
    }

    public static void traceFriendCount(int friendCount) {
    }
}
