/*
 * Checks what a plain launch does: the first line reaching the game is "initGame", the window
 * keeps the screen on, and Chartboost, AppsFlyer, Umeng and the Facebook SDK are started. The
 * logged lines show which key, id and package each SDK was given.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchInitsGameKeepsScreenOnAndStartsSdks() throws Exception {
        MMDDT activity = Start.launch(null).get();

        assertEquals("initGame", logs("game").get(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(logs("Chartboost").contains("startWithAppId chartboost-app-id chartboost-app-signature"));
        assertTrue(logs("AppsFlyerLib").contains("sendTracking key=appsflyer-dev-key currency=USD app=com.ixdevel.mmddt.th"));
        assertTrue(logs("UMGameAgent").contains("init com.ixdevel.mmddt.th"));
        assertTrue(FacebookSdk.isInitialized());
    }
}
