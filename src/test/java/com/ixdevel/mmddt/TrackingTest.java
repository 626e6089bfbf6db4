/*
 * Checks the analytics hits logged under "EasyTracker" on launch and on game events. A launch link
 * with utm parameters is expected to give an appview hit with source, medium and campaign, and a
 * link without them a referral from its host. The IMEI and Android id are expected to be sent as
 * events. A separate test expects no main-thread warning for the advertising-id lookup on stderr.
 * Game events are expected to reach AppsFlyer, while a Google event needs category, action and
 * label to be sent.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import mmddt.utils.ChannelJNIHelpr;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static List<String> sent() {
        return logs("EasyTracker");
    }

    @Test
    public void appStartSendsCampaignFromLaunchLinkAndDeviceIds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Setting the Android id makes the DeviceID event below carry a known label.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The utm_source, utm_medium and utm_campaign values become &cs, &cm and &cn in the
        // appview hit.
        Start.launch(Uri.parse("mmddt://open?utm_source=fanpage&utm_medium=post&utm_campaign=songkran"));

        assertTrue(sent().toString(), sent().contains("send {&cd=Login Screen, &cm=post, &cn=songkran, &cs=fanpage, &t=appview}"));
        assertTrue(sent().contains("send {&cd=Login Screen, &ea=IMEI, &ec=IMEI, &el=356938035643809, &t=event}"));
        assertTrue(sent().contains("send {&cd=Login Screen, &ea=DeviceID, &ec=DeviceID, &el=9774d56d682e549c, &t=event}"));
    }

    @Test
    public void advertisingIdLookupIsNotRefusedOnTheMainThread() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream was = System.err;
        // Stderr is captured only while the app launches and is restored in the finally, so the
        // check reads just that launch's warnings.
        System.setErr(new PrintStream(err, true));
        try {
            Start.launch(null);
        } finally {
            System.setErr(was);
        }

        assertFalse(err.toString(), err.toString().contains("Calling this from your main thread"));
    }

    @Test
    public void linkWithoutCampaignIsReferralFromItsHost() throws Exception {
        Start.launch(Uri.parse("https://news.example/post/1"));

        assertTrue(sent().toString(), sent().contains("send {&cd=Login Screen, &cm=referral, &cs=news.example, &t=appview}"));
    }

    @Test
    public void gameEventsReachAppsFlyerAndGoogleAnalytics() throws Exception {
        Start.launch(null);
        ChannelJNIHelpr.receiveJNICallTrackEvent("level_up", "12");
        // Counted after the AppsFlyer event, so the comparison below counts only the two Google
        // calls.
        int before = sent().size();
        ChannelJNIHelpr.receiveJNICallGoogleTrackEvent("battle;win;arena");
        // Has only category and action, so it is expected to send no hit; one hit is added in all.
        ChannelJNIHelpr.receiveJNICallGoogleTrackEvent("battle;lose");

        assertTrue(logs("AppsFlyerLib").contains("sendTrackingWithEvent key=appsflyer-dev-key currency=USD level_up=12"));
        assertEquals(before + 1, sent().size());
        assertEquals("send {&cd=Login Screen, &ea=win, &ec=battle, &el=arena, &t=event}", sent().get(before));
    }
}
