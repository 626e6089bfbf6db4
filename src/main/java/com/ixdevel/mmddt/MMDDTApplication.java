/*
 * Turns on Facebook app event logging when the process starts, with SDK debug output off and
 * app-event logging behaviour added.
 */
package com.ixdevel.mmddt;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public class MMDDTApplication extends Application {
	@Override
    public void onCreate() {
        super.onCreate();
        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }
}
