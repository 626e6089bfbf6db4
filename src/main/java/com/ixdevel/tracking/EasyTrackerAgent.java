/*
 * Ties Google Analytics EasyTracker to an activity's start and stop. The constructor stores the
 * activity, publishes itself as the static instance that trackEvent relies on, and requests
 * READ_PHONE_STATE. onStart begins activity tracking and sets the screen name. It then sends an
 * app view with campaign or referral data from the launch intent, followed by device-identifier
 * events. The advertising ID is fetched on a background thread. onStop ends activity tracking.
 */
package com.ixdevel.tracking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;

public class EasyTrackerAgent {
    private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";
    private static final String SCREEN_LABEL = "Login Screen";
    /**
     * Overwritten by each construction, so trackEvent uses the most recently created agent.
     */
    static EasyTrackerAgent instance = null;
    Activity mContext;
    /**
     * Request code for the READ_PHONE_STATE request, exposed by getPermissionsCode so the
     * permission result can be matched.
     */
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1234;

    public EasyTrackerAgent(Activity context) {
        this.mContext = context;
        instance = this;
        // Any exception is swallowed so construction completes. The grant arrives asynchronously,
        // so an onStart that runs before the grant skips the IMEI event.
        try {
            ActivityCompat.requestPermissions(this.mContext, new String[]{Manifest.permission.READ_PHONE_STATE}, getPermissionsCode());
        } catch (Exception e) {
        }
    }

    public int getPermissionsCode() {
        return this.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE;
    }

    /**
     * Builds hit parameters from the launch URI. A null URI gives an empty map. A utm_source query
     * parameter makes the whole URL be parsed for campaign fields. Otherwise, a URI with host X
     * yields medium "referral" and source X.
     */
    Map<String, String> getReferrerMapFromUri(Uri uri) {
        MapBuilder paramMap = new MapBuilder();
        if (uri == null) {
            return paramMap.build();
        }
        if (uri.getQueryParameter(CAMPAIGN_SOURCE_PARAM) != null) {
            paramMap.setCampaignParamsFromUrl(uri.toString());
        } else if (uri.getAuthority() != null) {
            paramMap.set("&cm", "referral");
            paramMap.set("&cs", uri.getAuthority());
        }
        return paramMap.build();
    }

    public void onStart() {
        EasyTracker.getInstance(this.mContext).activityStart(this.mContext);
        EasyTracker.getInstance(this.mContext).set("&cd", SCREEN_LABEL);
        Intent intent = this.mContext.getIntent();
        Uri uri = intent.getData();
        Map<String, String> map = getReferrerMapFromUri(uri);
        // For a URI without data the map is empty, so the app view carries only the screen name
        // set on the tracker above.
        if (map != null) {
            MapBuilder mapBuilder = MapBuilder.createAppView();
            mapBuilder.setAll(map);
            EasyTracker.getInstance(this.mContext).send(mapBuilder.build());
            String deviceID = null;
            // Permission is checked again on every start; without it deviceID stays null and the
            // IMEI event is skipped.
            if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
                deviceID = tm.getDeviceId();
            }
            Log.d("IMEI", "about to print device id");
            if (deviceID != null && !deviceID.equals("")) {
                Log.d("IMEI", "Device id : " + deviceID);
                EasyTracker easyTracker = EasyTracker.getInstance(this.mContext);
                easyTracker.send(MapBuilder.createEvent("IMEI", "IMEI", deviceID, null).build());
            }
            // An ANDROID_ID that is null or empty sends no event, the same rule as for the IMEI.
            String android_id = Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android_id != null && !android_id.equals("")) {
                EasyTracker easyTracker = EasyTracker.getInstance(this.mContext);
                easyTracker.send(MapBuilder.createEvent("DeviceID", "DeviceID", android_id, null).build());
            }
            // getAdvertisingIdInfo blocks and refuses the main thread, so the lookup runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null result, from a failed lookup or missing info, sends no event.
                    String adID = getAdvertisingID();
                    if (adID != null && !adID.equals("")) {
                        EasyTracker easyTracker = EasyTracker.getInstance(EasyTrackerAgent.this.mContext);
                        easyTracker.send(MapBuilder.createEvent("AdvertisingID", "AdvertisingID", adID, null).build());
                    }
                }
            }).start();
        }
    }

    /**
     * Catches every exception from the lookup and prints it, returning null instead of throwing.
     */
    private String getAdvertisingID() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String adID = null;
        if (adInfo != null) {
            adID = adInfo.getId();
        }
        return adID;
    }

    /**
     * Closes the activityStart made in onStart; both must be called for the same activity.
     */
    public void onStop() {
        EasyTracker.getInstance(this.mContext).activityStop(this.mContext);
    }

    /**
     * Static, but it reads instance.mContext, so an agent must have been constructed first. The
     * event value is always null.
     */
    public static void trackEvent(String category, String action, String label) {
        Log.d("Tracker", "Google Track event : category = " + category + " action = " + action + " label = " + label);
        EasyTracker easyTracker = EasyTracker.getInstance(instance.mContext);
        easyTracker.send(MapBuilder.createEvent(category, action, label, null).build());
    }
}
