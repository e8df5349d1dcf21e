/*
 * Shared singleton that wraps Facebook login, app invites and photo posting for one activity, then
 * reports a successful post to the game server. initialize must run first: it stores the activity
 * and context, starts the SDK and registers a login callback that forwards success to whichever
 * FacebookMgrCallback is set at that moment. InviteGame and onShowUploadPopup each start a login
 * when no token exists. InviteGame resumes itself through a temporary callback, while
 * onShowUploadPopup only starts the login and must be called again. After a successful post, the
 * stored timelineno is sent to the server's share-info endpoint, and a good reply goes to the
 * static dismissCallback after 100 ms.
 */
package com.cytanor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.popup.DialogFragmentBasic;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMgr {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FacebookMgr instance = null;
    /**
     * Both stay null until initialize runs; the login, dialog and alert code dereferences
     * mActivity.
     */
    private FragmentActivity mActivity = null;
    private Context mContext = null;

    /**
     * Public so the host activity can pass activity results to it; the SDK's login callbacks are
     * delivered through this manager.
     */
    public CallbackManager callbackManager;

    /**
     * 1 requests read permissions and 2 requests publish permissions; the value is only passed
     * straight to onLogin.
     */
    private int loginType = 0;

    /**
     * Receives login success. initialize clears it, and InviteGame replaces it with a callback
     * that resumes the invite.
     */
    private FacebookMgrCallback callback;

    /**
     * Static, so it is shared by every use of the class and can be set before initialize.
     */
    private static FacebookMgr.DismissCallback dismissCallback = null;

    public static interface FacebookMgrCallback {
        public void  onLoginSuccess(LoginResult loginResult);

    }

    public interface DismissCallback{
        void onDismissFaccBook(JSONObject resultData);
    }

    /**
     * Tag of the last server request, checked by showFailPopup to pick its message.
     */
    int requestCode;

    private FacebookMgr() {
    }

    public static FacebookMgr getInstance() {
        if (instance == null) {
            instance = new FacebookMgr();
        }
        return instance;
    }

    /**
     * Calling this again swaps in the new activity, creates a new callbackManager and drops any
     * pending login callback.
     */
    public void initialize(FragmentActivity activity, Context context) {
        mActivity = activity;
        mContext = context;
        callback = null;

        // The SDK must be initialized before the LoginManager and token calls that follow.
        FacebookSdk.sdkInitialize(mContext);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Logins started by onShowUploadPopup reach here with whatever callback was set
                // before. The invite callback stays set after use until initialize or
                // setFBCallback replaces it.
                if (callback != null)
                    callback.onLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // Login errors are only logged; the user sees no message.
                Log.e("test", "Error: " + exception);
            }
        });
    }

    public void setFBCallback(FacebookMgrCallback callback) {
        this.callback = callback;
    }

    /**
     * Type 1 asks for read permissions and type 2 for publish permission; any other value does
     * nothing.
     */
    public void onLogin(int type) {

        if(type == 1)
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
        else if(type == 2)
            LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
    }

    /**
     * Logs out only when a token exists; any exception is printed and swallowed.
     */
    public void onLogout() {
        try {
            if (AccessToken.getCurrentAccessToken() != null)
            {
                LoginManager.getInstance().logOut();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Login state depends only on whether a current access token exists, not on its permissions.
     */
    public boolean isLogin()
    {
        boolean isFacebookLogin = true;
        if (AccessToken.getCurrentAccessToken() == null)
        {
            isFacebookLogin = false;
        }

        return isFacebookLogin;
    }


    /**
     * Without a token, it installs a callback that saves the new token and then invites, and
     * starts a read-permission login. With a token, it invites at once.
     */
    public void InviteGame() {
        if(AccessToken.getCurrentAccessToken() == null) {
            callback = new FacebookMgrCallback() {
                @Override
                public void onLoginSuccess(LoginResult loginResult) {
                    //로그인 결과값을 토큰에 셋팅
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    doInviteGame();
                }
            };
            loginType = 1;
            onLogin(loginType);
        }
        else {
            doInviteGame();
        }
    }

    /**
     * When AppInviteDialog.canShow is false, nothing is shown and no message appears.
     */
    private void doInviteGame() {
        String appLinkUrl = "https://www.facebook.com/appcenter/YOUR_FACEBOOK_APP_ID";

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(mActivity);

            CallbackManager sCallbackManager = CallbackManager.Factory.create();

            appInviteDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            // A successful or failed invite shows a basic alert on the stored
                            // activity; a cancel shows nothing.
                            String alertMessage = mActivity.getResources().getString(R.string.str_Invitation_Succeeded);
                            DialogFragmentBasic.showBasicAlertMessage(mActivity, alertMessage);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException e) {
                            String alertMessage = mActivity.getResources().getString(R.string.str_Invitation_Failed);
                            DialogFragmentBasic.showBasicAlertMessage(mActivity, alertMessage);
                        }
                    });

            appInviteDialog.show(content);
        }
    }

    public void onShowUploadPopup(String uploadMessage, Bitmap m_bitMap, int timelineno) {
        // Stored before any branch, so requestShareInfo can send it when a later post completes.
        this.timelineno = timelineno;
        if(AccessToken.getCurrentAccessToken() == null) {
            loginType = 2;
            onLogin(loginType);
        }
        else if(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
            //upload photo
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is compressed into memory as a full-quality JPEG, and the bytes go in the
            // request's picture field.
            m_bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Bundle bundle = new Bundle();
            bundle.putString("message", uploadMessage);
            bundle.putByteArray("picture", byteArray);
            // Posts the message and image to the user's photos asynchronously; the callback runs
            // when the Graph response arrives.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos", bundle, HttpMethod.POST,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            // A response with no error leads on to the server share report; any
                            // error shows the post-failed alert.
                            if (response.getError() == null) {
                                requestShareInfo();
                            } else {
                                String alertMessage = mActivity.getResources().getString(R.string.str_Post_Failed);
                                DialogFragmentBasic.showBasicAlertMessage(mActivity, alertMessage);
                            }
                        }
                    });
            request.executeAsync();
        }
        else {
            // A token without publish_actions asks for publish permission. The upload is not
            // retried afterwards, so the caller must call this method again.
            loginType = 2;
            onLogin(loginType);
        }
    }

    public static void setDismissCallback(FacebookMgr.DismissCallback dismissCallback){
        FacebookMgr.dismissCallback = dismissCallback;
    }

    private static final int HTTP_REQUEST_SHARE_INFO = 1000;
    private int timelineno;

    private void requestShareInfo() {
        Bundle b = new Bundle();

        try {
            // If the auth key cannot be read, the exception is printed and the request is still
            // sent without authKey.
            b.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        b.putInt("timelineno", this.timelineno);
        String webAPI = FBMService.getBaseUrl() + "/timeline/updateShareInfo";
        // Set before the request so that failure callbacks show the post-failed message.
        requestCode = HTTP_REQUEST_SHARE_INFO;
        FBMService.request(webAPI, b, mCallback);
    }

    /**
     * A resultCode of 100 means success. Any other code shows the failure popup.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object result) {
            try {
                int resultCode = ((JSONObject) result).getInt("resultCode");
                // resultData is read before the code check, so a reply without it throws
                // JSONException, which is only printed, and no popup appears.
                final JSONObject resultData = ((JSONObject) result).getJSONObject("resultData");

                if (resultCode != 100) {
                    showFailPopup();
                    return ;
                } else {
                    if(dismissCallback != null) {
                        // The Handler binds to the looper of the thread running this callback. The
                        // 100 ms delay runs dismissCallback after the current message has
                        // finished.
                        Handler handler = new Handler(); //핸들러생성
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissCallback.onDismissFaccBook(resultData);
                            }
                        }, 100);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Transport failures and thrown exceptions show the same popup as a bad resultCode.
            showFailPopup();
        }

        @Override
        public void onException(Throwable e) {
            showFailPopup();
        }
    };

    private void showFailPopup() {
        String alertMessage;
        // A message appears only when the last request was the share-info report.
        if(requestCode == HTTP_REQUEST_SHARE_INFO) {
            alertMessage = mActivity.getResources().getString(R.string.str_Post_Failed);
            DialogFragmentBasic.showBasicAlertMessage(mActivity, alertMessage);
        }
    }
}
