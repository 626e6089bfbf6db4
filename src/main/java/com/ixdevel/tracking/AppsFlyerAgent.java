/*
 * Static wrapper over AppsFlyerLib. OnCreate must run first: it stores the context that trackEvent
 * later uses, sets the dev key, defaults the currency to USD, enables device-identifier collection
 * and sends the launch tracking.
 */
package com.ixdevel.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixdevel.mmddt.th.R;

public class AppsFlyerAgent {
    private static Context mContext;

    public static void OnCreate(Bundle savedInstanceState, Context context) {
        mContext = context;
        // The dev key comes from the app resources of the com.ixdevel.mmddt.th package.
        String devKey = mContext.getResources().getString(R.string.appsflyer_dev_key);

        AppsFlyerLib.setAppsFlyerKey(devKey);
        AppsFlyerLib.setCurrencyCode("USD");

        AppsFlyerLib.setCollectAndroidID(true);
        AppsFlyerLib.setCollectIMEI(true);
        AppsFlyerLib.setCollectMACAddress(true);
        AppsFlyerLib.sendTracking(mContext.getApplicationContext());
    }

    /**
     * Replaces the USD default set in OnCreate.
     */
    public static void setCurrencyCode(String currencyCode) {
        AppsFlyerLib.setCurrencyCode(currencyCode);
    }

    /**
     * Uses the context stored by OnCreate, so it depends on that call having run.
     */
    public static void trackEvent(String eventName, String eventValue) {
        Log.d("Tracker", "Event " + eventName + " value " + eventValue);
        AppsFlyerLib.sendTrackingWithEvent(mContext.getApplicationContext(), eventName, eventValue);
    }
}
