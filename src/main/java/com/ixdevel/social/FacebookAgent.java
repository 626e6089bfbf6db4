/*
 * Wraps Facebook SDK sharing for one activity and reports each outcome through
 * ChannelJNIHelpr.returnSocialShareResult. The constructor initialises the SDK and registers one
 * callback on a share dialog, and that callback serves both share paths: link sharing from stored
 * fields and photo sharing from a file path. Callbacks only fire if the host activity forwards
 * onActivityResult here. The vImageShare flag, set by whichever path last opened a dialog, decides
 * which result code a success reports.
 */
package com.ixdevel.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import mmddt.utils.ChannelJNIHelpr;

public class FacebookAgent {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Extra codes passed with a result; plain success, cancel and failure reports send 0 instead.
     */
    private int FACEBOOK_SOCIAL_RESULT_NEED_INSTALL_APP = 101;
    private int FACEBOOK_SOCIAL_RESULT_SHARE_IMAGE_SUCCESS = 102;

    private String TAG = "Facebook";
    private Context mContext = null;
    private Activity mActivity;
    private String mName;
    private String mCaption;
    private String mDescription;
    private String mLink;
    private String mPicture;
    /**
     * Set true when a share starts, and cleared by share() and by every result report.
     */
    private Boolean mNeedShare = false;
    /**
     * True only after a photo dialog was shown; shareWithFeed resets it, so a later link share
     * reports plain success.
     */
    private boolean vImageShare = false;

    public FacebookAgent(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();

        //FB init
        FacebookSdk.sdkInitialize(mContext);
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Photo shares report success with code 102, link shares with code 0.
                if (vImageShare)
                {
                    notifiSharedResult(true, FACEBOOK_SOCIAL_RESULT_SHARE_IMAGE_SUCCESS);
                }else {
                    notifiSharedResult(true);
                }

                Log.d("mmddt", "faceBook share success");
            }

            @Override
            public void onCancel() {
                // Cancel and error are reported the same way: false with code 0.
                notifiSharedResult(false);
                Log.d("mmddt", "faceBook share cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                notifiSharedResult(false);
                Log.d("mmddt", "faceBook share error:" + exception.getMessage());
            }
        });
    }

    public void handleResume(Application application)
    {
        AppEventsLogger.activateApp(application);
    }

    public void handlePause(Application application)
    {
        AppEventsLogger.deactivateApp(application);
    }

    public void shareWithFacebook(String name, String caption,
                                  String description, String link, String picture)
    {
        this.mName = name;
        this.mCaption = caption;
        this.mDescription = description;
        this.mLink = link;
        this.mPicture = picture;
        this.mNeedShare = true;
        this.share();
    }

    /**
     * Decodes the file into a bitmap. A file that is missing or cannot be decoded reports false
     * with code 0. If no photo dialog can be shown, it reports false with 101. An OutOfMemoryError
     * during decoding reports false with 0.
     */
    public void shareWithFacebook(final String imagePath)
    {
        Bitmap image = null;
        try {
            File f = new File(imagePath);
            image = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (image != null) {

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(content);
                    // The flag is read in onSuccess, which arrives later through onActivityResult,
                    // so setting it after show still takes effect.
                    vImageShare = true;
                }else {
                    notifiSharedResult(false, FACEBOOK_SOCIAL_RESULT_NEED_INSTALL_APP);
                }
            }
            else {
                notifiSharedResult(false);
            }
        } catch (OutOfMemoryError e) {
            Log.d("mmddt", "faceBook shareError:" + e.getLocalizedMessage());
            notifiSharedResult(false);
        }
        this.mNeedShare = true;
    }
    /**
     * The one-argument form reports code 0; both forms clear mNeedShare before reporting.
     */
    private void notifiSharedResult(Boolean isSucceed)
    {
        //init share false
        mNeedShare = false;
        ChannelJNIHelpr.returnSocialShareResult(isSucceed,0);
        Log.i(TAG, "notifyShareResult with " + isSucceed);
    }

    private void notifiSharedResult(Boolean isSucceed, int exCode)
    {
        //init share false
        mNeedShare = false;
        ChannelJNIHelpr.returnSocialShareResult(isSucceed,exCode);
        Log.i(TAG, "notifyShareResult with " + isSucceed);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Without this forwarding the registered share callback never runs and no result reaches
        // ChannelJNIHelpr.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void share()
    {
        this.mNeedShare = false;
        this.shareWithFeed();
    }
    
    private void shareWithFeed() {
        // When the link dialog cannot be shown, no dialog opens and no result is reported.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            vImageShare = false;
            // Link and picture strings are parsed as URIs; the caption becomes the content title.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(this.mLink))
                    .setImageUrl(Uri.parse(this.mPicture))
                    .setContentTitle(this.mCaption)
                    .setContentDescription(this.mDescription)
                    .build();
            shareDialog.show(linkContent);
        }
    }

}
