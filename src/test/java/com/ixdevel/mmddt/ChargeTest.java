/*
 * Checks the charge paths that the game reaches through JNIHelperMOL and the activity. The web
 * charge is expected to tell the game the purchase finished with an empty receipt, then open the
 * charge page with the request's fields URL-encoded. The analytics log is expected to hold only
 * payments with numeric amounts, and a purchase by URL is expected to open that URL in a browser.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.game;
import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdevel.mmddt.MOL.JNIHelperMOL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    private MMDDT activity;

    @Before
    public void launch() throws Exception {
        activity = Start.launch(null).get();
    }

    @Test
    public void molWebChargeTellsGameAndOpensChargePage() {
        // The argument is split on "|cocoToJava|" into server area, role uid and role name, and
        // the expected page URL encodes the name's space as %20 and its & as %26.
        JNIHelperMOL.receiveJNICallDoMolWebCharge("s1|cocoToJava|r42|cocoToJava|Nong Maew&1");

        assertEquals(Arrays.asList("purchaseFilish true "), game("purchaseFilish"));
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://payment.example/ThCharge/login/gotoCharge.do?serverArea=s1&roleUid=r42&roleName=Nong%20Maew%261",
                browse.getDataString());
    }

    @Test
    public void umengGetsNumericPaymentsOnly() {
        JNIHelperMOL.receiveJNICallReportToUmeng("35.5", "100");
        // A payment amount that is not a number is expected to produce no "pay" log line, so only
        // the first call appears.
        JNIHelperMOL.receiveJNICallReportToUmeng("free", "100");

        assertEquals(Arrays.asList("pay 35.5 100.0 2"),
                logs("UMGameAgent").stream().filter(m -> m.startsWith("pay ")).collect(Collectors.toList()));
    }

    @Test
    public void purchaseByUrlOpensBrowser() {
        activity.doPurShaseByUrl("https://shop.example/buy?item=7");

        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://shop.example/buy?item=7", browse.getDataString());
    }
}
