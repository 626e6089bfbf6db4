/*
 * Stand-in for the billing helper's product details (not served): Google Play's listing JSON.
 */
package com.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mData;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mData = new JSONObject(jsonSkuDetails);
    }

    public String getType() {
        return mData.optString("type");
    }

    public String getPrice() {
        return mData.optString("price");
    }

    public String getTitle() {
        return mData.optString("title");
    }

    public String getCurrencyCode() {
        return mData.optString("price_currency_code");
    }
}
