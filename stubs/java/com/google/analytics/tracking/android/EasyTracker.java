/*
 * Stand-in for Google Analytics v3's EasyTracker (not served): nothing is sent; each hit is
 * logged under tag "EasyTracker" with what set holds, its parameters in name order.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
    private static final String TAG = "EasyTracker";
    private static EasyTracker sInstance;
    private final Map<String, String> mSet = new TreeMap<String, String>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Log.d(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.d(TAG, "activityStop " + activity.getClass().getName());
    }

    public synchronized void set(String key, String value) {
        mSet.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(mSet);
        hit.putAll(params);
        Log.d(TAG, "send " + hit);
    }
}
