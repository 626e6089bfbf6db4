/*
 * Checks Facebook sharing as requested through receiveJNICallSocialRequestV2. answerLinkShare
 * sends a link share, takes the activity the app started for a result, answers it with the given
 * completion gesture and returns the feed parameters the app sent. Each outcome reaches the game
 * as one socialStateResponse line. A posted share gives 21, a cancelled one 10, an unreadable
 * image 10, and a readable image on a host without the Facebook app 101.
 */
package com.ixdevel.mmddt;

import static com.ixdevel.mmddt.Start.game;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mmddt.utils.ChannelJNIHelpr;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MMDDT activity;

    @Before
    public void launch() throws Exception {
        activity = Start.launch(null).get();
    }

    /** Facebook's answer to the feed dialog that the link share opened. */
    private Bundle answerLinkShare(String completionGesture) {
        // A link share's data is name, picture URL, caption, description and one more field,
        // joined by ";".
        ChannelJNIHelpr.receiveJNICallSocialRequestV2("1", "name;http://pic.example/p.png;caption;description;none");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Bundle args = new Bundle();
        args.putString("completionGesture", completionGesture);
        // The answer copies the request intent and adds the completion gesture under the
        // protocol's RESULT_ARGS key, as the Facebook app would return it.
        Intent data = new Intent(request.intent).putExtra("com.facebook.platform.protocol.RESULT_ARGS", args);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
    }

    @Test
    public void postedLinkShareKeepsFanPageAndReachesGameOnce() {
        Bundle feed = answerLinkShare("post");

        // The feed link is expected to be the fixed fan page, since the request itself carries no
        // link.
        assertEquals("https://fanpage.example/game", feed.getString("link"));
        assertEquals("description", feed.getString("description"));
        assertEquals(Arrays.asList("socialStateResponse 21"), game("socialStateResponse"));
    }

    @Test
    public void cancelledShareReachesGameAs10() {
        answerLinkShare("cancel");

        assertEquals(Arrays.asList("socialStateResponse 10"), game("socialStateResponse"));
    }

    @Test
    public void imageShareFailsOnUnreadableFileAndWithoutFacebookApp() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes: no image, no bitmap
        // A path that does not decode as an image is expected to end in 10.
        ChannelJNIHelpr.receiveJNICallSocialRequestV2("1", "/no/such/image.png");
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This 4 by 4 PNG decodes, so the share gets as far as looking for the Facebook app, which
        // the host lacks, and ends in 101.
        ChannelJNIHelpr.receiveJNICallSocialRequestV2("1", image.getPath());

        assertEquals(Arrays.asList("socialStateResponse 10", "socialStateResponse 101"), game("socialStateResponse"));
    }
}
