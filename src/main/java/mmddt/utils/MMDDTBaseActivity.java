/*
 * Base cocos activity that implements the bridge listener with defaults meant to be overridden.
 * Lifecycle changes and the back key are relayed to native code through ChannelJNIHelpr.
 * canPostToBackGroundMessage is cleared by listener actions that open other screens (login,
 * sharing, purchase, info, forums), so the pause they cause is not reported as the game going to
 * the background. onStart and onResume set the flag again. The activity also records scene, user
 * and server IDs, parses product lists sent from native code and shows an announcement web dialog.
 */
package mmddt.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixdevel.mmddt.th.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MMDDTBaseActivity extends Cocos2dxActivity implements
		ChannelJNIHelpr.ChannelJNIHelpListener {
	private boolean canPostToBackGroundMessage = false;
	private CustomDialog mDailog;
	private String url = null;

	// 当前场景
	protected int _currentScene = -1;
	// 用户名
	protected String _userName = null;
	// userID
	protected String _userID = null;
	// serverID
	protected String _serverID = null;
	// IAP商品
	protected String[] _products = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 需要在sdk初始化后执行这个函数
		if (!needWaitSDKInit()) {
			ChannelJNIHelpr.shouldInitGame();
		}
		

	}

	protected boolean needWaitSDKInit() {
		return false;
	}

	@Override
	public void doPurShaseByUrl(String aUrl) {

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Re-armed on every resume, so an ordinary pause after this reports background again.
		canPostToBackGroundMessage = true;

		ChannelJNIHelpr.onGameEnterForeground();

		LOGInfo("mmddt", "MMDDTBaseActivity onResume");
	}

	@Override
	protected void onPause() {
		LOGInfo("mmddt", "MMDDTBaseActivity onPause");

		// Skipped when a listener action cleared the flag, e.g. doLogin opens a screen, onPause
		// fires and no background event is sent.
		if (canPostToBackGroundMessage) {
			ChannelJNIHelpr.onGameEnterBackground();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		canPostToBackGroundMessage = true;

		super.onStart();
	}

	// 返回键交给游戏处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) of the back key is consumed and handed to native
		// code; held-key repeats and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			ChannelJNIHelpr.onBackKeyDown();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	
	

	// 显示数据供用户查询。 参数：userID(游戏的),serverID
	public void insertRoleIDAndAreaIDToSohaSDK(String aRoleID, String aAreaID) {

		_userID = aRoleID;
		_serverID = aAreaID;
		LOGInfo("mmddt", "userID:" + aRoleID + "serverID:" + aAreaID);

	}

	// 打开登录窗口
	public void doLogin() {

		canPostToBackGroundMessage = false;
	}

	// Facebook分享
	public void shareWithFB(String aName, String aLink, String aPicture, String aCaption, String aDescription) {
		canPostToBackGroundMessage = false;
	}
	
	public void shareWithFB(String aImagePath) {
		canPostToBackGroundMessage = false;
	}

	// 初始化SDK
	public void initSDK() {

	}

	@Override
	public void ShowInfo() {

		canPostToBackGroundMessage = false;
	}

	@Override
	public void doPurshase(float aPrice, String aOrderID) {

		canPostToBackGroundMessage = false;
	}

	@Override
	public void doLogout() {

	}

	@Override
	public void doIslogin() {

	}

	public void openForums() {

		canPostToBackGroundMessage = false;
	}

	public void showMyInfo() {
		canPostToBackGroundMessage = false;
	}

	public void showInfo(String aUserID) {
		canPostToBackGroundMessage = false;
	}

	public void LOGE(String aTag, String aMessage) {
		MMDDTUtils.LOGE(aTag, aMessage);
	}

	public void LOGInfo(String aTag, String aMessage) {
		MMDDTUtils.LOGInfo(aTag, aMessage);
	}

	// 切换场景。 每个场景都会被调到
	public void receiveSwitchScene(String aSceneID) {

		try {
			// Non-numeric IDs reset the scene to -1, e.g. "12" gives 12 and "abc" gives -1.
			_currentScene = Integer.parseInt(aSceneID);
		} catch (NumberFormatException e) {
			_currentScene = -1;
			LOGE("MMDDT", "receiveSwitchScene:" + e.getMessage());

		}
		LOGInfo("MMDDT", "receiveSwitchScene:" + aSceneID);

	}

    // 注册. 参数:用户的自定义名字
    public void receiveRegister(String aUserName) {
		LOGInfo("MMDDT", "receiveRegister:" + aUserName);
		_userName = aUserName;
	}

	// cocos-java连接。 type是类型，info是你需要的信息, 在这塞入
	public void receiveCocosToJava(int aType, String aInfo) {
		LOGInfo("MMDDT", "receiveCocosToJava type:" + aType + "info:" + aInfo);

		switch (aType) {
		// 传递过来IAP的商品ID(解析ID)
		case 100:
			if (aInfo != null && aInfo.length() > 0) {
				// Type 100 splits on the literal "|cocoToJava|" (pipes escaped in the regex), e.g.
				// "a|cocoToJava|b" gives ["a","b"]; null or empty info is skipped, and other types
				// are only logged.
				String[] temp = aInfo.split("\\|cocoToJava\\|");
				doverifyProducts(temp);
			}

			break;

		default:
			break;
		}
	}

	// 发送products
	public void set_products(String[] _products) {
		this._products = _products;

		// The separator goes between items only, e.g. ["a","b","c"] gives a+sep+b+sep+c with no
		// trailing separator; an empty array sends "".
		int count = _products.length;
		String s = "";
		for (int i = 0; i < count; i++) {
			if (i == count - 1) {
				s += _products[i];
			} else {
				s += _products[i];
				s += MMDDTUtils.JAVATOCOCO_REGULAREXPRESSION;
			}
		}

		LOGInfo("mmddt", "set_products: " + s);
		ChannelJNIHelpr.doPostInfoToJava(MMDDTUtils.JavaAndCocosNetworkTypeProductToCocos, s);
	}

	// 验证商品， 要求返回一个t/f
	protected Boolean doverifyProducts(String[] aProducts) {

		LOGInfo("mmddt", "doverifyProducts" + aProducts.toString());

		// The base version only logs and reports false; subclasses supply the real check.
		return false;

	}

	// 显示web . 参数:URL
	public void showAnnounceWebView(String aUrl) {

		url = aUrl;
		// The dialog is built through runOnUiThread; any open dialog is dismissed first, so at
		// most one announcement shows at a time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MMDDTBaseActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mDailog != null) {
							mDailog.dismiss();
						}
						mDailog = new CustomDialog(MMDDTBaseActivity.this,
								R.layout.announce_webview, R.style.Theme_dialog,
								url);
						mDailog.show();
					}
				});

			}
		}).start();

	}

	// 获取手机IMEI. 参数空
	public String getPhoneIMEI() {

		return MMDDTUtils.getIMEI(this);
	}

	// 获取手机mac address. 参数空
	public String getPhoneMacAddress() {
		return MMDDTUtils.getMacAddress(this);
	}

	public class CustomDialog extends Dialog {

		private static final int default_width = 488;
		private static final int default_height = 288;

		public CustomDialog(Context context, int layout, int style, String aUrl) {
			this(context, default_width, default_height, layout, style, aUrl);
		}

		@SuppressLint("InlinedApi")
		public CustomDialog(Context context, int width, int height, int layout,
				int style, String aUrl) {
			super(context, style);

			this.setContentView(layout);
			WebView webView = (WebView) findViewById(R.id.announce_web);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			// Links clicked in the page load in this same WebView instead of leaving the dialog.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					view.loadUrl(url);

					return true;
				}

			});
			webView.loadUrl(aUrl);
			Button btnBack = (Button) findViewById(R.id.btn_announce_back);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses through the activity's mDailog field, which showAnnounceWebView
					// sets to the dialog it creates.
					mDailog.dismiss();
				}
			});
			Resources res = context.getResources();
			DisplayMetrics mertrics = res.getDisplayMetrics();
			Window dialogWindow = this.getWindow();

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window size comes from the display, not from the width and height parameters,
			// e.g. 1920x1080 gives 1440x810.
			lp.width = (int) (mertrics.widthPixels * 0.75);
			lp.height = (int) (mertrics.heightPixels * 0.75);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
		}

		@Deprecated
		private float getDensity(Context context) {
			Resources resources = context.getResources();
			DisplayMetrics mertrics = resources.getDisplayMetrics();
			return mertrics.density;
		}

	}
}
