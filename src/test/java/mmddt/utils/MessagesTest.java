/*
 * Checks messages between Java and the game side under Robolectric, the helpers that read lists,
 * and what a scene id that is not a number does.
 */
package mmddt.utils;

import static com.ixdevel.mmddt.Start.game;
import static org.junit.Assert.assertEquals;

import com.ixdevel.mmddt.MMDDT;
import com.ixdevel.mmddt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void gameAndJavaMessages() throws Exception {
        MMDDT activity = Start.launch(null).get();
        ChannelJNIHelpr.receiveJNICallcocosToJava(100, "gems.1|cocoToJava|gems.2");
        activity.set_products(new String[] {"gems.1", "gems.2", "gems.3"});
        ChannelJNIHelpr.doPostInfoToJava(7, "hello");
        ChannelJNIHelpr.onReceiveNotification(3);

        // Request 100 is answered as 101 with the separator changed to javaToCoco. The answer
        // lists the three products set after the call, not the two the call passed.
        assertEquals(Arrays.asList("javaToCocosInfo 101 gems.1|javaToCoco|gems.2|javaToCoco|gems.3", "javaToCocosInfo 7 hello"),
                game("javaToCocosInfo"));
        assertEquals(Arrays.asList("receiveNotification 3"), game("receiveNotification"));
    }

    @Test
    public void arrayHelpersReadOnlyArrayLists() {
        Object list = new java.util.ArrayList<String>(Arrays.asList("a", "b"));

        assertEquals(2, ChannelJNIHelpr.returnArrayCount(list));
        assertEquals("b", ChannelJNIHelpr.returnStringFromArray(list, 1));
        // An index past the end gives an empty string, not an exception.
        assertEquals("", ChannelJNIHelpr.returnStringFromArray(list, 2));
        // Only an ArrayList is read, so a LinkedList holding one item counts as 0.
        assertEquals(0, ChannelJNIHelpr.returnArrayCount(new LinkedList<String>(Arrays.asList("a"))));
    }

    @Test
    public void sceneIdThatIsNotANumberResetsScene() throws Exception {
        MMDDT activity = Start.launch(null).get();
        activity.receiveSwitchScene("12");
        activity.receiveSwitchScene("hall");

        // Scene 12 is set first, so the -1 comes from "hall" and not from the starting state.
        assertEquals(-1, activity._currentScene);
    }
}
