/*
 * Hosts the native game as its activity and routes the game's calls to Java services. Purchases
 * and inventory queries go to GoogleBillingDelegate, sharing goes to FacebookAgent, and web
 * charges and UMeng payment reports serve the MOL channel. Lifecycle callbacks are forwarded to
 * the billing delegate, Chartboost, the Analytics tracker, Facebook and UMeng, and UMeng is used
 * only when the isMOL resource is "1". Billing and sharing work is posted with runOnUiThread,
 * which runs it at once on the UI thread and queues it otherwise.
 */
package com.ixdevel.mmddt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.ixdevel.googlebilling.util.GoogleBillingDelegate;
import com.ixdevel.mmddt.MOL.JNIHelperMOL;
import com.ixdevel.mmddt.th.R;
import com.ixdevel.social.FacebookAgent;
import com.ixdevel.tracking.AppsFlyerAgent;
import com.ixdevel.tracking.EasyTrackerAgent;
import com.umeng.analytics.game.UMGameAgent;

import mmddt.utils.ChannelJNIHelpr;
import mmddt.utils.MMDDTBaseActivity;
import mmddt.utils.MMDDTUtils;

public class MMDDT extends MMDDTBaseActivity implements JNIHelperMOL.IJniChargeMOL {
    static {
        // Loads the native library "game" when the class is loaded, before the activity makes any
        // native call.
        System.loadLibrary("game");
    }

    /**
     * Created in onCreate and used by each purchase path; onStart, onActivityResult and onDestroy
     * forward to it.
     */
    private GoogleBillingDelegate mPurchase;
    private FacebookAgent mFBAgent;
    private EasyTrackerAgent mTracker;

    @Override
    public void shareWithFB(final String name, final String link, final String pic, final String cap, final String des) {
        super.shareWithFB(name, link, pic, cap, des);
        // Runs the share on the UI thread. FacebookAgent takes the arguments in a different order:
        // name, caption, description, link, picture.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFBAgent.shareWithFacebook(name, cap, des, link, pic);
            }
        });
    }
    @Override
    public void shareWithFB(final String aImagePath) {
        super.shareWithFB(aImagePath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFBAgent.shareWithFacebook(aImagePath);
            }
        });
    }
    @Override
    public void doPurshase(final float cost, final String order) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPurchase.doPurchase(cost, order);
            }
        });
       super.doPurshase(cost, order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onStart, which will build its IabHelper.
        mPurchase = new GoogleBillingDelegate(this);
        ChannelJNIHelpr.initHelp(this, this);
        mFBAgent = new FacebookAgent(this);
        AppsFlyerAgent.OnCreate(savedInstanceState, getBaseContext());
        mTracker = new EasyTrackerAgent(this);
        String appid = getResources().getString(R.string.chartboost_app_id);
        String signature = getResources().getString(R.string.chartboost_app_signature);
        Chartboost.startWithAppId(this, appid, signature);
        Chartboost.onCreate(this);
        JNIHelperMOL.init(this);
        // UMeng is set up only for the MOL build; onResume and onPause guard their UMeng calls
        // with the same check.
        if (isMOLCharge()) {
            UMGameAgent.setDebugMode(true);
            UMGameAgent.init(this);
            Log.d("mmddt", "UMeng init end:" + this.getPackageName());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGInfo("mmddt", "onActivityResult requestCode" + requestCode + "resultCode");
        super.onActivityResult(requestCode, resultCode, data);
        // Billing and Facebook both receive every result.
        mPurchase.onActivityResult(requestCode, resultCode, data);
        mFBAgent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("mmddt", "activity onStart");
        // A billing setup exception is caught and logged so Chartboost and the tracker still
        // start.
        try {
            mPurchase.onStart();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        Chartboost.onStart(this);
        mTracker.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isMOLCharge()) {
            UMGameAgent.onResume(this);
        }
        Log.d("mmddt", "activity onResume");
        mFBAgent.handleResume(getApplication());
    }
    @Override
    protected void onPause() {
        Log.d("mmddt", "activity onPause");
        super.onPause();
        Chartboost.onPause(this);
        if (isMOLCharge()) {
            UMGameAgent.onPause(this);
        }
        mFBAgent.handlePause(getApplication());
    }

    @Override
    protected void onStop() {
        Log.d("mmddt", "activity onStop");
        super.onStop();
        Chartboost.onStop(this);
        mTracker.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        // onDestroy runs on the UI thread, so runOnUiThread executes dispose immediately, before
        // super.onDestroy.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPurchase.onDestroy();
            }
        });
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it. Otherwise, continue as normal.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public void doLogin() {
        Log.d("mmddt", "doShLogin");
        super.doLogin();
    }
    @Override
    public void doPurShaseByUrl(String url) {
        Log.e("mmddt", "doPurshase java   " + url);
        super.doPurShaseByUrl(url);
        // Opens the url in whichever app handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
    @Override
    public void initSDK() {
        ChannelJNIHelpr.onLogoInit(true);
        super.initSDK();
    }

    @Override
    public void ShowInfo() {
        super.ShowInfo();
    }

    @Override
    public void doLogout() {
        ChannelJNIHelpr.onLogout(true);
        super.doLogout();
    }

    @Override
    public void doIslogin() {
        ChannelJNIHelpr.onIslogin(MMDDTUtils.ChannelManagerUserInfoStatusNull);
        super.doIslogin();
    }

    @Override
    public void openForums(){
        super.openForums();
    }

    @Override
    public void showMyInfo(){
        super.showMyInfo();
    }
    @Override
    public void showInfo(String aUserID){
        super.showInfo(aUserID);
    }
    @Override
    public void receiveCocosToJava(int aType, final String aInfo) {
        // Type 110 starts a billing inventory query with aInfo in "payload|cocoToJava|sku" form;
        // every type is also passed to the superclass.
        if (aType == 110) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPurchase.doPurchaseProductQuery(aInfo);
                }
            });
        }
        super.receiveCocosToJava(aType, aInfo);
    }

    @Override
    public void doMOLWebCharge(String params) {
        // Reports an empty purchase result to the game at once, then opens the web charge page.
        // params needs at least three "|cocoToJava|" parts (server id, role id, role name) or the
        // indexing throws. Only the role name is URL-encoded.
        ChannelJNIHelpr.onPurchaseFilish(true, "");
        String[] info = params.split("\\|cocoToJava\\|");
        String serverId = info[0];
        String roleId = info[1];
        String roleName = info[2];
        String website = "http://payment.example/ThCharge/login/gotoCharge.do";
        website += "?";
        website += "serverArea="+serverId;
        website += "&roleUid="+roleId;
        website += "&roleName="+Uri.encode(roleName);
        Uri visitUri = Uri.parse(website);
        Intent itent = new Intent();
        itent.setAction(Intent.ACTION_VIEW);
        itent.setData(visitUri);
        this.startActivity(itent);
    }

    @Override
    public void reportChargeEventToUMeng(final String price, final String diamond) {
        MMDDT.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("mmddt", "reportChargeEventToUMeng ==> MOL charge Success");
                    UMGameAgent.pay(Double.parseDouble(price), Double.parseDouble(diamond), 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the isMOL string resource; only the exact value "1" turns on the UMeng paths.
     */
    private boolean isMOLCharge() {
        String isMoLStr = getResources().getString(R.string.isMOL);
        if (isMoLStr.equals("1")) {
            return true;
        } else {
            return false;
        }
    }
}
