/*
 * Stand-in for the Google Play in-app billing helper (not served). Google Play is not here, so
 * this is the store: setup succeeds and every call answers at once on the caller's thread.
 * The store answers unpaid: a purchase flow fails with no purchase and an inventory holds
 * nothing. Only a test's own calls to payNextPurchase, giveUnconsumedPurchase and listProduct
 * change that.
 */
package com.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";

    // The one account's purchases that are not consumed yet, and the store's listing, by SKU.
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
    private static final Map<String, SkuDetails> sListed = new HashMap<String, SkuDetails>();
    private static boolean sPayNext = false;
    private static int sOrderCount = 0;

    private final String mPackageName;
    private boolean mSetupDone = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored. The real helper uses it to verify each purchase's signature, which this
     * stub never does.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mPackageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean ismSetupDone() {
        return mSetupDone;
    }

    public void dispose() {
        mSetupDone = false;
    }

    /** Every flow has already answered, so no result is waiting for an activity. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * There is no setup check and no busy flag here. The real helper throws IllegalStateException
     * when setup is not done or another async call is running.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = null;
        IabResult result;
        if (sOwned.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned");
        } else if (!sPayNext) {
            // The real helper reports a canceled flow as IABHELPER_USER_CANCELLED (-1005), not
            // response 1.
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled");
        } else {
            sPayNext = false;
            purchase = newPurchase(mPackageName, sku, extraData);
            sOwned.put(sku, purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        inventory.mPurchases.putAll(sOwned);
        if (querySkuDetails) {
            List<String> skus = new ArrayList<String>(sOwned.keySet());
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            for (String sku : skus) {
                if (sListed.containsKey(sku)) {
                    inventory.mSkuDetails.put(sku, sListed.get(sku));
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        Purchase held = sOwned.get(purchase.getSku());
        IabResult result;
        if (held != null && held.getOriginalJson().equals(purchase.getOriginalJson())) {
            sOwned.remove(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
        }
        listener.onConsumeFinished(purchase, result);
    }

    /** The test's side: the next purchase flow is paid. */
    public static void payNextPurchase() {
        sPayNext = true;
    }

    /** The test's side: the account holds an earlier purchase of sku that it has not consumed. */
    public static Purchase giveUnconsumedPurchase(String packageName, String sku, String developerPayload) {
        Purchase purchase = newPurchase(packageName, sku, developerPayload);
        sOwned.put(sku, purchase);
        return purchase;
    }

    /** The test's side: the store lists a product. */
    public static void listProduct(String sku, String price, String title, String currencyCode) {
        try {
            JSONObject o = new JSONObject().put("productId", sku).put("type", ITEM_TYPE_INAPP)
                    .put("price", price).put("title", title).put("price_currency_code", currencyCode);
            sListed.put(sku, new SkuDetails(o.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The purchase data and signature as Google Play returns them; here the signature is a digest. */
    private static Purchase newPurchase(String packageName, String sku, String developerPayload) {
        try {
            JSONObject o = new JSONObject().put("orderId", "GPA.0000-" + (++sOrderCount))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString());
            String json = o.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return new Purchase(ITEM_TYPE_INAPP, json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
