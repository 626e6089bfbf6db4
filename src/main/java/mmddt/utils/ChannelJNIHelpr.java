/*
 * Static bridge between the native game layer and the Android activity. The receiveJNICall*
 * methods forward requests to the registered ChannelJNIHelpListener, to the tracking agents or to
 * MMDDTUtils, while the on*, do* and should* wrappers relay Java-side events to native code
 * through the private native methods. All shared state is the two static fields set by initHelp,
 * the listener and the context. Methods that use them without a null check depend on initHelp
 * having run first.
 */
package mmddt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import com.ixdevel.tracking.AppsFlyerAgent;
import com.ixdevel.tracking.EasyTrackerAgent;

import java.util.ArrayList;

public class ChannelJNIHelpr {

	private static Context mUtilsContext;

	/**
	 * aContext is cast to Activity, so anything else throws here; the keep-screen-on flag applies
	 * to that activity's window, and this call must precede every listener or context-based method
	 * below.
	 */
	public static void initHelp(ChannelJNIHelpListener aListener,
			Context aContext) {
		// 初始化时进行
		mJNIHelpListener = aListener;
		mUtilsContext = aContext;
		// 永不休眠
		((Activity) aContext).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/********** java调用c++代码 ********************************************/
	private static native void loginResualt(int aState, String userID,
			String userName, ArrayList<String> aUsr_list);

	private static native void logoutResualt(Boolean aState);

	private static native void isLoginResualt(int aState);

	private static native void logoInitResualt(Boolean aState);

	private static native void deviceInfo(String aDeviceInfo);

	// 联网状态
	private static native void networkStatus(int aState);

	// 社交状态
	private static native void socialStateResponse(int aState);

	// 通知初始化游戏
	private static native void initGame();

	// 收到返回键
	private static native void onReciveShouldBack();

	// 游戏进入后台
	private static native void onEnterBackground();

	// 游戏进入前台
	private static native void onEnterForeground();

	// java转交给cocos的信息
	private static native void javaToCocosInfo(int aType, String aInfo);

	// 收到手机消息
	private static native void receiveNotification(int aType);

	// 完成购买返回结果
	private static native void purchaseFilish(boolean aSuccess, String aOrderID);

	/********** c++调用java代码部分 ********************************************/
	private static ChannelJNIHelpListener mJNIHelpListener;

	// 登录
	public static void receiveJNICallLogin() {
		// The listener is dereferenced without a check, so this and the other listener-forwarding
		// methods fail if initHelp has not stored one.
		mJNIHelpListener.doLogin();
	}

	public static void onReceiveNotification(int aType) {
		receiveNotification(aType);
	}

	// 显示用户信息
	public static void receiveJNICallShowUserInfo(String aUserID) {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallShowUserInfo java");
		mJNIHelpListener.showInfo(aUserID);
	}

	// 显示我的信息
	public static void receiveJNICallShowMyInfo() {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallShowUserInfo java");
		mJNIHelpListener.showMyInfo();
	}

	// 打开论坛
	public static void receiveJNICallOpenForums() {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallOpenForums java");
		mJNIHelpListener.openForums();
	}

	// 自定义分享
	public static void receiveJNICallSocialRequest(String aString) {
        if (aString.equals("0")) return;
	}

	// 自定义分享 类型和内容放一起
	public static void receiveJNICallSocialRequestV2(String aCommand,
			String aContent) {
        // Only command "1" does anything; "0" returns early and every other command falls through
        // with no effect.
        if (aCommand.equals("0")) return;
        if (aCommand.equals("1")) {
            // A single field is an image path for image sharing; otherwise the fields are read as
            // name;picture;caption;description;link, so at least five are needed. For example
            // "n;p.png;c;d;none" calls shareWithFB(n, default link, p.png, c, d).
            String[] contentArr = aContent.split(";");
            if (contentArr.length == 1) {
                 String imagePath = contentArr[0];

                 mJNIHelpListener.shareWithFB(imagePath);
            }
            else
            {
                String name = contentArr[0];
                String caption = contentArr[2];
                String description = contentArr[3];
                String picture = "";
                if (contentArr[1] != null)
                {
                    picture = contentArr[1];
                }
                // Used only when the fifth field is the literal "none"; any other value replaces
                // it.
                String link = "https://fanpage.example/game";
                if (!contentArr[4].equals("none"))
                {
                    link = contentArr[4];
                }
                
                mJNIHelpListener.shareWithFB(name, link, picture, caption, description);
                Log.d("Facebook", "content : " + description + " Pic : " + picture);
            }
		}
	}
	
	// 跟踪事件
	public static void receiveJNICallTrackEvent(String aName, String aValue) {
		MMDDTUtils.LOGInfo("MMDDT", "receiveJNICallTrackEvent name:" + aName + "value:" + aValue);
		Log.d("Tracker", "Track event "+aName+" value "+aValue);
		// Name and value are passed to AppsFlyerAgent unchanged; the two log lines do not alter
		// them.
		AppsFlyerAgent.trackEvent(aName, aValue);
	}
	
	public static void receiveJNICallGoogleTrackEvent(String aContents) {
		MMDDTUtils.LOGInfo("MMDDT", "receiveJNICallGoogleTrackEvent contents:" + aContents);
		
		// Only a three-field, ';'-separated string is recognised: category;action;label.
		String[] contentArr = aContents.split(";");
        if (contentArr.length == 3) {
        	EasyTrackerAgent.trackEvent(contentArr[0], contentArr[1], contentArr[2]);
        }
	}

	// 通知游戏初始化
	public static void shouldInitGame() {
		initGame();
	}

	// 登录成功
	public static void onLoginSuccess(int aState, String userID,
			String userName, ArrayList<String> aUsr_list) {
		MMDDTUtils.LOGInfo("mmddt", "onLoginSuccess jvaa");
		// A null user list is swapped for an empty ArrayList, so the native side always receives a
		// list object.
		loginResualt(aState, userID, userName, aUsr_list == null ? new ArrayList<String>() : aUsr_list);
	}

	// 注销
	public static void onLogout(Boolean aState) {
		MMDDTUtils.LOGInfo("mmddt", "onLogout java");
		logoutResualt(aState);
	}

	// 控制是否登录
	public static void onIslogin(int aState) {
		MMDDTUtils.LOGInfo("mmddt", "onIslogin java");
		isLoginResualt(aState);
	}

	// 接口调起Logo
	public static void onLogoInit(Boolean aState) {
		logoInitResualt(aState);
	}

	// 收到按返回键
	public static void onBackKeyDown() {
		onReciveShouldBack();
	}

	// 游戏进入后台
	public static void onGameEnterBackground() {
		onEnterBackground();
	}

	// 游戏进入前台
	public static void onGameEnterForeground() {
		onEnterForeground();
	}

	/********** 接口定义 *********************************************/
	public static interface ChannelJNIHelpListener {
		// Facebook分享
		public void shareWithFB(String name, String link,
				String picture, String caption, String description);

		// 登录/注册/切换账户
		public void doLogin();

		// 内购计费
		public void doPurshase(float aPrice, String aOrderID);

		// 切换场景
		public void receiveSwitchScene(String aSceneID);

		// 注册
		public void receiveRegister(String aUserName);

		// cocos->java
		public void receiveCocosToJava(int aType, String info);

		// 购买商品,传入一个url
		public void doPurShaseByUrl(String aUrl);

		// 显示注册用户的数据
		public void insertRoleIDAndAreaIDToSohaSDK(String aUserID,
				String aRoleID);

		// 游戏显示公告网页
		public void showAnnounceWebView(String aUrl);

		// 获取手机IMEI
		public String getPhoneIMEI();

		// 获取手机Mac address
		public String getPhoneMacAddress();

		// 初始化SDK基础接口
		public void initSDK();

		// 打开论坛接口
		public void openForums();

		// 打开个人信息
		public void showInfo(String aUserID);

		// 打开自己
		public void showMyInfo();

		// 注销
		public void doLogout();

		// 是否可以登录
		public void doIslogin();

		public void ShowInfo();

		// Facebook图片分享
		public void shareWithFB(String imgPath);
	}

	/********** 工具接口 *********************************************/
	// 工具--------------------------------------------------开启wifi设置
	public static void receiveJNICallOpenWifiSetting() {
		// The tool methods that need the context do nothing at all until initHelp has stored one.
		if (mUtilsContext != null) {
			MMDDTUtils tempUtils = new MMDDTUtils();
			tempUtils.openWIFISetting(mUtilsContext);
		}
	}

	// 工具--------------------------------------------------开启移动设置
	public static void receiveJNICallOpenWirelessSetting() {
		if (mUtilsContext != null) {
			MMDDTUtils tempUtils = new MMDDTUtils();
			tempUtils.openWirelessSetting(mUtilsContext);
		}
	}

	// 工具--------------------------------------------------手机联网状态
	public static void receiveJNICallCheckNetwork() {
		if (mUtilsContext != null) {
			MMDDTUtils tempUtils = new MMDDTUtils();
			// The integer from checkNetworkState is logged and relayed unchanged to native code
			// through networkStatus.
			int aState = tempUtils.checkNetworkState(mUtilsContext);
			MMDDTUtils.LOGInfo("mmddt", aState + "");
			networkStatus(aState);
		}
	}

	// 工具--------------------------------------------------检测手机信息
	public static void receiveJNICallCheckDeviceInfo() {
		// No context is needed here, so device info is gathered and sent even before initHelp.
		MMDDTUtils tempUtils = new MMDDTUtils();
		String aInfo = tempUtils.checkDevice();
		MMDDTUtils.LOGInfo("mmddt", aInfo);
		deviceInfo(aInfo);
	}

	// 工具--------------------------------------------------打开网站
	public static void receiveJNICallShowURL(String aUrl) {

		Log.d("mmddt", "turn to url = " + aUrl);
		// A null or empty URL is dropped before parsing; any other string is opened with an
		// ACTION_VIEW intent started from the stored context.
		if ((aUrl == null) || (aUrl.length() <= 0))
			return;
		Uri uri = Uri.parse(aUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mUtilsContext.startActivity(intent);
		Log.d("mmddt", "turn success");
	}

	/********** cocos交互相关接口 ****************************************/

	public static void receiveJNICallcocosToJava(int aType, String aInfo) {
		mJNIHelpListener.receiveCocosToJava(aType, aInfo);
	}

	public static void doInsertUserIDAndAreaToShGame(String aUserID,
			String aRoleID) {
		mJNIHelpListener.insertRoleIDAndAreaIDToSohaSDK(aUserID, aRoleID);
	}

	public static void onPurchaseFilish(boolean aSuccess, String aOrderID) {
		MMDDTUtils.LOGE("mmddt", "onPurchaseFilish " + aOrderID);
		purchaseFilish(aSuccess, aOrderID);
	}

	public static void doPostInfoToJava(int aType, String aInfo) {
		javaToCocosInfo(aType, aInfo);
	}

	/**
	 * The exact class is compared, so only a plain ArrayList is counted; subclasses and any other
	 * type give 0.
	 */
	public static int returnArrayCount(Object aObj) {
		int count = 0;
		if (aObj.getClass() == ArrayList.class) {
			ArrayList<Object> ss = (ArrayList<Object>) aObj;
			count = ss.size();
			MMDDTUtils.LOGE("mmddt", "arrayCount:" + count);
		}
		return count;
	}

	/**
	 * Returns "" for a non-ArrayList or an index at or beyond the size; a found element is cast to
	 * String.
	 */
	public static String returnStringFromArray(Object aObj, int aIndex) {
		String s = "";
		if (aObj.getClass() == ArrayList.class) {
			ArrayList<Object> ss = (ArrayList<Object>) aObj;
			if (aIndex < ss.size()) {
				s = (String) ss.get(aIndex);
				MMDDTUtils.LOGE("mmddt", "arrayString:" + s);
			}
		}
		return s;
	}

	public static String receiveJNICallGetAPKVersionName() {
		Log.d("mmddt", "receiveJNICallGetAPKVersionName  enter");
		// The stored context is cast to Activity, the same requirement initHelp imposes.
		String str = MMDDTUtils.getAPKVersionName((Activity) mUtilsContext);
		return str;
	}
	
	// 社交回调消息
	public static void returnSocialShareResult(Boolean isSucceed, int exCode) {
		
		// On success, a single code is sent: exCode if nonzero, otherwise 21.
		if (isSucceed) {
			int reCode = 21;
			
			if (exCode !=  0) {
				reCode = exCode;
			}
			
			socialStateResponse(reCode);
			
		} else {
			// On failure the code is exCode if nonzero, otherwise 10: (false, 0) sends 10, (false,
			// 7) sends 7, and for comparison (true, 0) sends 21.
			socialStateResponse(exCode != 0  ? exCode : 10); 	
		}
	}
}
