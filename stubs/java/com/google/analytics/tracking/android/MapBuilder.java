/*
 * Stand-in for Google Analytics v3's MapBuilder (not served): builds a hit's parameters under
 * their measurement-protocol names.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mParams = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
                .set("&el", label).set("&ev", value == null ? null : value.toString());
    }

    public static MapBuilder createItem(String transactionId, String name, String sku, String category,
                                        Double price, Long quantity, String currencyCode) {
        return new MapBuilder().set("&t", "item").set("&ti", transactionId).set("&in", name)
                .set("&ic", sku).set("&iv", category).set("&ip", price == null ? null : price.toString())
                .set("&iq", quantity == null ? null : quantity.toString()).set("&cu", currencyCode);
    }

    /** A null value leaves the parameter out. */
    public MapBuilder set(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    /** Reads the campaign from a URL's utm_* query parameters (and an AdWords gclid). */
    public MapBuilder setCampaignParamsFromUrl(String url) {
        Uri uri = Uri.parse(url.contains("?") ? url : "?" + url);
        set("&cn", uri.getQueryParameter("utm_campaign"));
        set("&cs", uri.getQueryParameter("utm_source"));
        set("&cm", uri.getQueryParameter("utm_medium"));
        set("&ck", uri.getQueryParameter("utm_term"));
        set("&cc", uri.getQueryParameter("utm_content"));
        set("&ci", uri.getQueryParameter("utm_id"));
        set("&gclid", uri.getQueryParameter("gclid"));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
