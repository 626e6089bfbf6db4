/*
 * Stand-in for the old static AppsFlyer API (not served): keeps the settings and logs what it
 * would send under tag "AppsFlyerLib".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static String sKey;
    private static String sCurrency;

    public static void setAppsFlyerKey(String key) {
        sKey = key;
    }

    public static void setCurrencyCode(String currencyCode) {
        sCurrency = currencyCode;
    }

    public static void setCollectAndroidID(boolean collect) {
        Log.d(TAG, "setCollectAndroidID " + collect);
    }

    public static void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    public static void setCollectMACAddress(boolean collect) {
        Log.d(TAG, "setCollectMACAddress " + collect);
    }

    /**
     * sendTracking and sendTrackingWithEvent only log here, unlike the real SDK, which sends them
     * to AppsFlyer's servers.
     */
    public static void sendTracking(Context context) {
        Log.d(TAG, "sendTracking key=" + sKey + " currency=" + sCurrency + " app=" + context.getPackageName());
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.d(TAG, "sendTrackingWithEvent key=" + sKey + " currency=" + sCurrency + " " + eventName + "=" + eventValue);
    }
}
