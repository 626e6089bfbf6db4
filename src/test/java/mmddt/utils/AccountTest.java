/*
 * Runs the account calls in order on an activity launched under Robolectric. It then checks the
 * replies the game side logged, and the user name, role, area and scene that the activity keeps.
 */
package mmddt.utils;

import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;

import com.ixdevel.mmddt.MMDDT;
import com.ixdevel.mmddt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void accountCallsAnswerTheGameAndKeepTheUser() throws Exception {
        MMDDT activity = Start.launch(null).get();
        activity.initSDK();
        activity.doLogout();
        activity.doIslogin();
        ChannelJNIHelpr.onLoginSuccess(50, "u1", "Somchai", null);
        activity.receiveRegister("Somchai");
        ChannelJNIHelpr.doInsertUserIDAndAreaToShGame("role7", "area3");
        activity.receiveSwitchScene("5");

        // subList(2, 6) skips the first two log entries and takes indexes 2 to 5, which are
        // expected to answer initSDK, doLogout, doIslogin and onLoginSuccess in that order.
        assertEquals(Arrays.asList("logoInitResualt true", "logoutResualt true", "isLoginResualt 12",
                "loginResualt 50 u1 Somchai []"), logs("game").subList(2, 6));
        // The name comes from receiveRegister. The role and area given to
        // doInsertUserIDAndAreaToShGame are expected in _userID and _serverID.
        assertEquals(Arrays.asList("Somchai", "role7", "area3"), Arrays.asList(activity._userName, activity._userID, activity._serverID));
        assertEquals(5, activity._currentScene);
    }
}
