/*
 * Checks the in-app billing flow that doPurshase and query command 110 drive through IabHelper.
 * Each order string is payload, "|cocoToJava|" and product id, and each outcome reaches the game
 * as one purchaseFilish line. A paid purchase is expected to carry its JSON and signature, send an
 * analytics item hit and be consumed, so a later query answers empty. An unpaid, empty or unknown
 * order answers with the empty receipt, while an unconsumed purchase already held is recovered
 * with its own receipt.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.game;
import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.trivialdrivesample.util.IabHelper;
import com.android.trivialdrivesample.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mmddt.utils.ChannelJNIHelpr;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The receipt sent when no purchase is found: nothing follows "true ".
     */
    private static final String UNPAID = "purchaseFilish true ";
    private MMDDT activity;

    @Before
    public void launch() throws Exception {
        activity = Start.launch(null).get();
    }

    private static String receipt(Purchase purchase) {
        // Builds the receipt the app is expected to send for a purchase: its JSON, "|javaToCoco|",
        // then its signature.
        return "purchaseFilish true " + purchase.getOriginalJson() + "|javaToCoco|" + purchase.getSignature();
    }

    @Test
    public void paidPurchaseIsConsumedAndItsReceiptAndItemHitSent() throws Exception {
        // Lists the product with its price and title, and makes the next purchase succeed; without
        // payNextPurchase the order is unpaid, as in the next test.
        IabHelper.listProduct("gems.paid", "THB 35.00", "Gems", "THB");
        IabHelper.payNextPurchase();
        activity.doPurshase(35f, "payload-1|cocoToJava|gems.paid");

        String receipt = game("purchaseFilish").get(0);
        assertTrue(receipt, receipt.matches("purchaseFilish true \\{.*\"productId\":\"gems.paid\".*\\}\\|javaToCoco\\|\\S+"));
        assertTrue(receipt.contains("\"developerPayload\":\"payload-1\""));
        String hit = logs("EasyTracker").get(logs("EasyTracker").size() - 1);
        // The item hit's price of 35.0 comes from the amount passed to doPurshase, and the
        // quantity is 1.
        assertTrue(hit, hit.matches("send \\{.*&cu=THB, &ic=gems.paid, &in=Gems, &ip=35.0, &iq=1, &iv=inapp, &t=item, &ti=GPA.*"));
        // consumed: the account no longer holds it, so a query finds nothing
        ChannelJNIHelpr.receiveJNICallcocosToJava(110, "payload-1|cocoToJava|gems.paid");
        assertEquals(UNPAID, game("purchaseFilish").get(1));
    }

    @Test
    public void unpaidPurchaseAnswersEmptyReceipt() {
        activity.doPurshase(35f, "payload-2|cocoToJava|gems.unpaid");

        assertEquals(Arrays.asList(UNPAID), game("purchaseFilish"));
    }

    @Test
    public void alreadyOwnedIsRecoveredFromInventory() {
        // The account already holds this product unconsumed, so buying it again is expected to
        // recover that purchase.
        Purchase owned = IabHelper.giveUnconsumedPurchase(activity.getPackageName(), "gems.owned", "payload-3");
        activity.doPurshase(35f, "payload-3|cocoToJava|gems.owned");

        assertEquals(Arrays.asList(receipt(owned)), game("purchaseFilish"));
    }

    @Test
    public void emptyOrderShowsBillingNotSupported() {
        activity.doPurshase(35f, "");

        assertEquals(activity.getString(com.ixdevel.mmddt.th.R.string.billingnotsupport), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(UNPAID), game("purchaseFilish"));
    }

    @Test
    public void queryRestoresHeldPurchaseOrAnswersEmpty() {
        Purchase held = IabHelper.giveUnconsumedPurchase(activity.getPackageName(), "gems.held", "payload-4");
        // The first query finds the held purchase by its product; the second finds nothing and
        // answers empty.
        ChannelJNIHelpr.receiveJNICallcocosToJava(110, "payload-4|cocoToJava|gems.held");
        ChannelJNIHelpr.receiveJNICallcocosToJava(110, "payload-5|cocoToJava|gems.none");

        assertEquals(Arrays.asList(receipt(held), UNPAID), game("purchaseFilish"));
    }
}
