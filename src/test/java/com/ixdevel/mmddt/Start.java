package com.ixdevel.mmddt;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would on the Robolectric host: its application, then the launcher
 * activity from the manifest's launcher intent; brings it to the foreground and closes it, with
 * the app's and the game side's log lines printed (robolectric.logging=stdout). The README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches the manifest's launcher activity with the launcher intent (and a link), up to the foreground. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MMDDT> launch(Uri link) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        // The activity class is taken from the manifest's launcher intent. The cast below requires
        // that activity to be an MMDDT.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // A null link leaves the intent with no data.
        launcher.setData(link);
        // setup() runs create, start, postCreate, resume and visible, so the activity ends up in
        // the foreground.
        return (ActivityController<MMDDT>) Robolectric.buildActivity(activity, launcher).setup();
    }

    /** What was logged under tag: "game" is what reached the game side. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The game side's calls of that name, with their arguments. */
    public static List<String> game(String name) {
        List<String> calls = new ArrayList<String>();
        for (String message : logs("game")) {
            // A match must be exact or the name followed by a space, so a longer call name that
            // starts with the same letters is not counted.
            if (message.equals(name) || message.startsWith(name + " ")) {
                calls.add(message);
            }
        }
        return calls;
    }

    @Test
    public void start() throws Exception {
        // Runs the full lifecycle, from launch through to destroy.
        launch(null).pause().stop().destroy();
    }
}
