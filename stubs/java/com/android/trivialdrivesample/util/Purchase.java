/*
 * Stand-in for the billing helper's purchase (not served): Google Play's purchase data (JSON)
 * and its signature.
 */
package com.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mData;

    /**
     * The item type argument is ignored in this stub, unlike the sample's Purchase, which keeps it
     * for getItemType.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mData = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mData.optString("productId");
    }

    public String getOrderId() {
        return mData.optString("orderId");
    }

    public String getDeveloperPayload() {
        return mData.optString("developerPayload");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
