/*
 * Checks the device and network information the app reports to the game through ChannelJNIHelpr.
 * network sets or clears the active network on the shadow ConnectivityManager, then asks the app
 * to report, so each call adds one networkStatus line in call order. The other tests grant the
 * phone permission and set shadow IMEI and MAC values before reading them back, and check which
 * settings screen or URL each request opens.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import mmddt.utils.ChannelJNIHelpr;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private MMDDT activity;

    @Before
    public void launch() throws Exception {
        activity = Start.launch(null).get();
    }

    private void network(Integer type) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means there is no active network at all, which is checked separately from a
        // connected network of an unlisted type.
        shadowOf(connectivity).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        ChannelJNIHelpr.receiveJNICallCheckNetwork();
    }

    @Test
    public void networkStateIsWifiMobileOtherOrNone() {
        network(ConnectivityManager.TYPE_WIFI);
        network(ConnectivityManager.TYPE_MOBILE);
        network(ConnectivityManager.TYPE_ETHERNET);
        network(null);

        // In call order: Wi-Fi gives 101, mobile gives 102, Ethernet, which is neither, gives 104,
        // and no network gives 103.
        assertEquals(Arrays.asList("networkStatus 101", "networkStatus 102", "networkStatus 104", "networkStatus 103"),
                game("networkStatus"));
    }

    @Test
    public void deviceIdsAndVersion() {
        // Without this permission the IMEI read below would not reach the shadow device id.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        shadowOf(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("02:00:00:aa:bb:cc");
        ChannelJNIHelpr.receiveJNICallCheckDeviceInfo();

        assertEquals(Arrays.asList("deviceInfo Product MODEL: " + Build.MODEL + ",SDK_INT:35,RELEASE:" + Build.VERSION.RELEASE),
                game("deviceInfo"));
        assertEquals("1.0", ChannelJNIHelpr.receiveJNICallGetAPKVersionName());
        assertEquals("356938035643809", activity.getPhoneIMEI());
        assertEquals("02:00:00:aa:bb:cc", activity.getPhoneMacAddress());
    }

    @Test
    public void settingsScreensAndUrls() {
        shadowOf(activity).clearNextStartedActivities(); // the start's permission request
        ChannelJNIHelpr.receiveJNICallOpenWifiSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ChannelJNIHelpr.receiveJNICallOpenWirelessSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ChannelJNIHelpr.receiveJNICallShowURL("https://forum.example/");
        assertEquals("https://forum.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // An empty URL is expected to start no activity at all.
        ChannelJNIHelpr.receiveJNICallShowURL("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
