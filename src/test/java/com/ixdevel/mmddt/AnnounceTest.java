/*
 * Robolectric checks of the announcement dialog. shown asks the activity to show a page, then runs
 * the main looper until a dialog other than the one passed in appears. The test opens two pages in
 * a row and checks that the second dialog replaces the first, loads its URL, covers three quarters
 * of the screen in each direction and closes from its back button.
 */
package com.ixdevel.mmddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ixdevel.mmddt.th.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {
    /** The page is shown from a thread of its own through the UI thread. */
    private static Dialog shown(MMDDT activity, String url, Dialog before) throws InterruptedException {
        activity.showAnnounceWebView(url);
        // Polls up to 500 times at 10 ms, about 5 s, and runs the tasks posted to the UI thread
        // each time; if no new dialog appears, the old one is returned and the checks below fail.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pageShowsAt75PercentAndBackCloses() throws Exception {
        MMDDT activity = Start.launch(null).get();
        Dialog first = shown(activity, "https://news.example/1", null);
        // Passing the first dialog as before makes the helper wait for a second one rather than
        // return at once.
        Dialog second = shown(activity, "https://news.example/2", first);

        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        WebView page = second.findViewById(R.id.announce_web);
        assertEquals("https://news.example/2", shadowOf(page).getLastLoadedUrl());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams size = second.getWindow().getAttributes();
        // The cast truncates the product, so a screen 1080 pixels wide gives 810.
        assertEquals((int) (screen.widthPixels * 0.75), size.width);
        assertEquals((int) (screen.heightPixels * 0.75), size.height);

        second.findViewById(R.id.btn_announce_back).performClick();
        assertFalse(second.isShowing());
    }
}
