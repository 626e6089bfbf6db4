package com.ixdevel.mmddt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The host's part (Robolectric takes this in place of the manifest's application): a device
 * without Google Play services, whose install-time permissions are granted.
 */
public class TestMMDDTApplication extends MMDDTApplication {
    @Override
    public void onCreate() {
        // The advertising-id service cannot be bound, as on a device without Google Play services.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        // Permissions are granted before super.onCreate, so the app's startup already holds them.
        super.onCreate();
    }
}
