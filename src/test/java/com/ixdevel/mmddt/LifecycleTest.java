/*
 * Checks which lifecycle events reach the game as foreground and background calls. A plain pause
 * and resume after launch is expected to log background and then foreground. A pause that follows
 * login, forums or user info is not expected to count as going to the background. The back key is
 * expected to go to the game, while onBackPressed goes to Chartboost and then finishes the
 * activity.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.game;
import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import mmddt.utils.ChannelJNIHelpr;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void resumeAndPauseReachGame() throws Exception {
        Start.launch(null).pause().resume();

        // The first game log is "initGame", so entries 1 to 3 are launch's resume, the pause and
        // the resume.
        assertEquals(Arrays.asList("onEnterForeground", "onEnterBackground", "onEnterForeground"),
                logs("game").subList(1, 4));
    }

    @Test
    public void pauseAfterOutsideUiIsNotBackground() throws Exception {
        ActivityController<MMDDT> controller = Start.launch(null);
        // Each of these three calls opens a screen outside the game; the pause after each one is
        // expected to send no onEnterBackground.
        ChannelJNIHelpr.receiveJNICallLogin();
        controller.pause().resume();
        ChannelJNIHelpr.receiveJNICallOpenForums();
        controller.pause().resume();
        ChannelJNIHelpr.receiveJNICallShowUserInfo("u1");
        controller.pause();

        assertTrue(game("onEnterBackground").isEmpty());
    }

    @Test
    public void backKeyGoesToGameAndBackPressToChartboostThenDefault() throws Exception {
        MMDDT activity = Start.launch(null).get();

        // onKeyDown must consume the back key and hand it to the game, rather than let the
        // activity close.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("onReciveShouldBack"), game("onReciveShouldBack"));

        activity.onBackPressed();
        assertTrue(logs("Chartboost").contains("onBackPressed"));
        assertTrue(activity.isFinishing());
    }
}
