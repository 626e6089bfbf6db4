/*
 * Holds integer and string codes that must match a Cocos JavaScript layer, plus Android helpers
 * that report device and network state. The codes cover login status, login result, network type,
 * message direction and scene tags. checkNetworkState first calls isConnectingToInternet, then
 * sorts the active network into one of the network codes. Static helpers read the app version
 * name, the device ID and the Wi-Fi MAC from an Activity. Instance methods open settings screens
 * or build a device string. Every log call goes through LOGInfo or LOGE, which are gated by a
 * compile-time flag.
 */
package mmddt.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MMDDTUtils {
    //是否输出调试log
    private static final boolean showLog = false;

    /*与cocos对应的常量*/

    /***********
     *ChannelManager
     *************/
    //注意：与 js里的常量要对应
    public static final int ChannelManagerUserInfoStatusIsLogin = 10;
    /**
     * Each chained value adds one to the one before, so the status codes are 10, 11 and 12.
     */
    public static final int ChannelManagerUserInfoStatusNotLogin = ChannelManagerUserInfoStatusIsLogin + 1;
    public static final int ChannelManagerUserInfoStatusNull = ChannelManagerUserInfoStatusNotLogin + 1;

    public static final int ChannelManagerLoginStateLoginSuccess = 50;
    /**
     * The login results are 50, 51 and 52, kept apart from the status codes above.
     */
    public static final int ChannelManagerLoginStateLoginError = ChannelManagerLoginStateLoginSuccess + 1;
    public static final int ChannelManagerLoginStateLoginCancel = ChannelManagerLoginStateLoginError + 1;

    public static final String ChannelManagerLoginSessionKey = "GAME_ONLOGIN_SESSION_KEY";

    //注意：以下常量的值与cocos的数据对应
    public static final int ChannelManagerPhoneNetworkWIFI = 101;
    /**
     * The network codes chain from 101: WIFI is 101, Mobile 102 and Close 103.
     */
    public static final int ChannelManagerPhoneNetworkMobile = ChannelManagerPhoneNetworkWIFI + 1;
    public static final int ChannelManagerPhoneNetworkClose = ChannelManagerPhoneNetworkMobile + 1;
    /**
     * Unlike its siblings, this is a private, non-final instance field, so it exists only on an
     * instance. It evaluates to 104 and is the code checkNetworkState returns for a non-mobile,
     * non-Wi-Fi network.
     */
    private int ChannelManagerPhoneNetworkNone = ChannelManagerPhoneNetworkClose + 1;


    /***********
     *Java和Cocos通信
     *************/
    //注意：与 js里的正则表达式要对应
    public static final String COCOTOJAVA_REGULAREXPRESSION = "\\|cocoToJava\\|"; //用cocos来标记,java 收到这种消息的时候, 要去 掉这个字符串
    public static final String JAVATOCOCO_REGULAREXPRESSION = "|javaToCoco|";

    //注意：以下常量的值与cocos的数据对应
    public static final int JavaAndCocosNetworkTypeProductToJava = 100;
    public static final int JavaAndCocosNetworkTypeProductToCocos = JavaAndCocosNetworkTypeProductToJava + 1;
    /**
     * Query is set to 110 directly, so it does not follow the 100/101 chain.
     */
    public static final int JavaAndCocosNetworkTypeProductQuery = 110;

    /*Cocos各个子界面的对应的tag*/
    public static final int GAME_LOGIN_SCENE_ID = 0;
    /**
     * This chain runs from 0 (login) to 8 (union), leaving 9 unassigned.
     */
    public static final int GAME_HALL_SCENE_ID = GAME_LOGIN_SCENE_ID + 1;
    public static final int GAME_ARENA_SCENE_ID = GAME_HALL_SCENE_ID + 1;
    public static final int GAME_COUNTERPART_SCENE_ID = GAME_ARENA_SCENE_ID + 1;
    public static final int GAME_GAMEUNION_SCENE_ID = GAME_COUNTERPART_SCENE_ID + 1;
    public static final int GAME_MALL_SCENE_ID = GAME_GAMEUNION_SCENE_ID + 1;
    public static final int GAME_RANKING_SCENE_ID = GAME_MALL_SCENE_ID + 1;
    public static final int GAME_FIGHT_ID = GAME_RANKING_SCENE_ID + 1;
    public static final int GAME_UNION_SCENE_ID = GAME_FIGHT_ID + 1;
    /**
     * A second chain restarts at 10 and ends at 19 (church). That lets the fixed values 20 and 21
     * below follow without colliding.
     */
    public static final int GAME_REWARD_SCENE_ID = 10;
    public static final int GAME_PRELUDE_FIGHT_SCENE_ID = GAME_REWARD_SCENE_ID + 1;//前奏界面
    public static final int GAME_MYUNION_SCENE_ID = GAME_PRELUDE_FIGHT_SCENE_ID + 1;
    public static final int GAME_ROOM_ID = GAME_MYUNION_SCENE_ID + 1; //顶部房间界面
    public static final int GAME_UNION_WAR_CENTER_SCENE_ID = GAME_ROOM_ID + 1;//头部房间中心界面
    public static final int GAME_UNION_WAR_GUILD_SCENE_ID = GAME_UNION_WAR_CENTER_SCENE_ID + 1;
    public static final int GAME_UNION_WAR_PERSONAL_SCENE_ID = GAME_UNION_WAR_GUILD_SCENE_ID + 1;
    public static final int GAME_UNION_WAR_ROOM_SCENE_ID = GAME_UNION_WAR_PERSONAL_SCENE_ID + 1;
    public static final int GAME_AUCTION_SCENE_ID = GAME_UNION_WAR_ROOM_SCENE_ID + 1;//拍卖行
    public static final int GAME_CHURCH_SCENE_ID = GAME_AUCTION_SCENE_ID + 1;//教堂
    public static final int GAME_NEW_LEAD_SCENE_ID = 100;//新手引导界面
    public static final int GAME_PERSONAL_ROOM_SCENE_ID = 20;//（擂台）私人房间
    public static final int GAME_WINNER_ROOM_SCENE_ID = 21;

    /**
     * The role-creation scene uses 9999, far outside both chains.
     */
    public static final int GAME_CREATE_ROLE_SCENE_ID = 9999;

    //check Network status
    public int checkNetworkState(Context _Context) {
        LOGInfo("mmddt", "checkNetworkState");
        // Close (103) is the default. It is returned when no network is available, and also when
        // the ConnectivityManager lookup yields null.
        int networkStatue = ChannelManagerPhoneNetworkClose;

        if (!isConnectingToInternet(_Context)) {
            LOGInfo("mmddt", "checkNetworkState ===== NETWORK NOT AVAILABLE");
        } else {
            //有网络，检查网络类型是不是wifi
            ConnectivityManager conMan = (ConnectivityManager) _Context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan != null) {
                NetworkInfo mNetworkInfo = conMan.getActiveNetworkInfo();
                // A connected network that is not reported available falls through to the None
                // code (104).
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    int aTypeInt = mNetworkInfo.getType();
                    if (aTypeInt == ConnectivityManager.TYPE_MOBILE) {
                        LOGInfo("mmddt", "checkNetworkState ===== TYPE_MOBILE");
                        networkStatue = ChannelManagerPhoneNetworkMobile;
                    } else if (aTypeInt == ConnectivityManager.TYPE_WIFI) {
                        LOGInfo("mmddt", "checkNetworkState ===== TYPE_WIFI");
                        networkStatue = ChannelManagerPhoneNetworkWIFI;
                    } else {
                        LOGInfo("mmddt", "checkNetworkState ===== OTHER TYPE NETWORK ");
                        networkStatue = ChannelManagerPhoneNetworkNone;
                    }
                } else {
                    LOGInfo("mmddt", "checkNetworkState ===== OTHER TYPE NETWORK ");
                    networkStatue = ChannelManagerPhoneNetworkNone;
                }
            }
        }
        return networkStatue;
    }


    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network.
     * Otherwise it returns the active network's availability flag.
     */
    public boolean isConnectingToInternet(Context aContext) {
        if (aContext != null) {
            ConnectivityManager connectivity = (ConnectivityManager) aContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            }
        }
        return false;
    }

    public void openWIFISetting(Context aContext) {
        if (aContext != null) {
            // Launching a settings Intent from a non-Activity context may need a new-task flag.
            // This call adds none, so it is meant for an Activity context.
            aContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        }
    }

    public void openWirelessSetting(Context aContext) {
        if (aContext != null) {
            aContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    public String checkDevice() {
        // For example, a device with model X on SDK 23 running release 6.0 yields "Product MODEL:
        // X,SDK_INT:23,RELEASE:6.0".
        String deviceString = "Product MODEL: " + android.os.Build.MODEL + ",SDK_INT:" + android.os.Build.VERSION.SDK_INT + ",RELEASE:" + android.os.Build.VERSION.RELEASE;
        LOGInfo("mmddt", "deviceString:" + deviceString);
        return deviceString;
    }


    public static void LOGInfo(String tag, String msg) {
        // showLog is a static final false constant, so these branches never run and nothing is
        // logged until the flag is changed.
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void LOGE(String tag, String msg) {
        if (showLog) {
            Log.e(tag, msg);
        }
    }

    public static String getAPKVersionName(Activity activity) {
        String name = "";
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            name = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getIMEI(Activity activity) {
        String deviceID = "";
        // The device ID is read only when READ_PHONE_STATE has been granted. Otherwise the empty
        // string is kept.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        }
        // getDeviceId can return null, so it is normalised to the empty string; callers always
        // receive a non-null value from this method.
        if (deviceID == null) {
            deviceID = "";
        }
        return deviceID;
    }

    /**
     * Returns the empty string when the WifiManager is null. Otherwise it returns whatever the
     * current connection info reports as the MAC address.
     */
    public static String getMacAddress(Activity activity) {
        String mac = "";
        WifiManager mgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (mgr == null) {
            mac = "";
        } else {
            WifiInfo info = mgr.getConnectionInfo();
            mac = info.getMacAddress();
        }
        return mac;
    }
}
