/*
 * Sends login, payment, share, exit and activity lifecycle calls either to the SuperSDK or to
 * debug dialogs, based on the channel name read once in applicationOnCreate. That name is kept in
 * the shared static isBeta, so applicationOnCreate must run before any other call. Until then
 * isBeta is empty and every call takes the beta path. Each public action wraps the caller's
 * listener and forwards its callbacks unchanged. The private static ForUnity methods move to the
 * UI thread, call the matching action on the singleton, and turn each callback into a
 * UnitySendMessage to the named game object.
 */
package com.welretia.cn.unionlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welretia.cn.unionlibrary.Loader.listener.ExitListener;
import com.welretia.cn.unionlibrary.Loader.listener.InitListener;
import com.welretia.cn.unionlibrary.Loader.listener.LoginListener;
import com.welretia.cn.unionlibrary.Loader.listener.PayListener;
import com.welretia.cn.unionlibrary.betaview.SuperBetaview;
import com.welretia.cn.unionlibrary.betaview.SuperToast;
import com.dataeye.welretia.supersdk.SuperAccount;
import com.dataeye.welretia.supersdk.SuperExitListener;
import com.dataeye.welretia.supersdk.SuperInitListener;
import com.dataeye.welretia.supersdk.SuperLoginListener;
import com.dataeye.welretia.supersdk.SuperPayListener;
import com.dataeye.welretia.supersdk.SuperSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSDKManager {
    private static final String TAG = SuperSDKManager.class.getSimpleName();
    /**
     * Empty until applicationOnCreate assigns it, so any gated call made before then falls to the
     * beta path; it is public and static, so any writer changes the branch for every later call.
     */
    public static String isBeta = "";
    /**
     * Application context saved in applicationOnCreate; the Unity helpers below declare their own
     * context parameter, which hides this field inside them.
     */
    private static Context context;

    /**
     * The JVM initializes this holder, and so builds the single instance, on the first getInstance
     * call; class-initialization locking makes that thread-safe without synchronized.
     */
    private static class SuperSDKHolder {
        private static final SuperSDKManager sInstance = new SuperSDKManager();
    }

    public static SuperSDKManager getInstance() {
        return SuperSDKHolder.sInstance;
    }

    /**
     * Unlike every other call here, this one is not gated on the channel, which is not read until
     * applicationOnCreate, a later lifecycle step.
     */
    public void applicationAttachBaseContext(Context base) {
        Log.d(TAG, "Invoke SuperSDK attachBaseContext");
        SuperSDK.applicationAttachBaseContext(base);
    }

    public void applicationOnCreate(Application application) {
        context = application.getApplicationContext();

        // The only assignment to isBeta in this class; its result decides every later branch.
        isBeta = SuperSDKTools.getChannel(application.getApplicationContext());
        Log.e(TAG, "isBeta:" + isBeta);
        // Only the exact, case-sensitive channel "WelreTia" uses the real SDK; an empty, missing
        // or different channel takes the beta path instead.
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.applicationOnCreate(application);
        } else {
            // On the beta path the SDK is not initialized at all, and only a long toast is shown.
            SuperToast.showMessage(application.getApplicationContext(), "applicationOnCreate, But Beta Environment");
        }

    }

    /**
     * On both paths each callback goes one-to-one to loginListener, so the caller can tell the
     * real SDK from the debug dialog only by the account it receives.
     */
    public void login(Activity activity, final LoginListener loginListener) {
        Log.e(TAG, "login.isBeta:" + isBeta);
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.login(activity, new SuperLoginListener() {
                @Override
                public void onCancel() {
                    loginListener.onCancel();
                }

                @Override
                public void onComplete(final SuperAccount info) {
                    loginListener.onComplete(info);
                }

                @Override
                public void onError(String error) {
                    loginListener.onError(error);
                }
            });
        } else {
            Log.e(TAG, "login.betaview");
            // The beta dialog either completes with a fixed test account or cancels; it never
            // raises onError.
            SuperBetaview.getInstance().ShowLoginView(activity, new LoginListener() {
                @Override
                public void onCancel() {
                    loginListener.onCancel();
                }

                @Override
                public void onComplete(SuperAccount info) {
                    loginListener.onComplete(info);
                }

                @Override
                public void onError(String error) {
                    loginListener.onError(error);
                }
            });
        }
    }

    /**
     * Unity entry point: login is posted with runOnUiThread because the login flow shows UI.
     * Results go to objectName as method onCancel, as onComplete carrying the account JSON from
     * getJson, or as onError carrying the message.
     */
    private static void loginForUnity(final Activity activity, final String objectName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDKManager.getInstance().login(activity, new LoginListener() {
                    @Override
                    public void onCancel() {
                        UnityPlayer.UnitySendMessage(objectName, "onCancel", "onCancel");
                    }

                    @Override
                    public void onComplete(SuperAccount info) {
                        String json = info.getJson();
                        UnityPlayer.UnitySendMessage(objectName, "onComplete", json);
                    }

                    @Override
                    public void onError(String error) {
                        UnityPlayer.UnitySendMessage(objectName, "onError", error);
                    }
                });
            }
        });
    }

    /**
     * payIndex selects the product; on both paths success, index and reason pass straight through
     * to payListener.
     */
    public void pay(Activity activity, final int payIndex, final PayListener payListener) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.pay(activity, payIndex, new SuperPayListener() {
                @Override
                public void payResult(boolean success, int productIndex, String failReason) {
                    payListener.payResult(success, productIndex, failReason);
                }
            });
        } else {
            // The beta dialog's OK reports success with an empty reason, and its Cancel reports
            // failure with reason "Cancel Pay".
            SuperBetaview.getInstance().ShowPayView(activity, payIndex, new PayListener() {
                @Override
                public void payResult(boolean success, int payIndex, String failReason) {
                    payListener.payResult(success, payIndex, failReason);
                }
            });
        }
    }

    /**
     * Unity pay entry point; context must be an Activity or the casts throw ClassCastException.
     * The outcome is packed into JSON: success for index 3 with an empty reason gives
     * {"result":true,"failReason":"","payIndex":3}.
     */
    private static void payForUnity(final Context context, final int payIndex, final String objectName) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDKManager.getInstance().pay((Activity) context, payIndex, new PayListener() {
                    @Override
                    public void payResult(boolean success, int productIndex, String failReason) {
                        // Stays empty if building the JSON throws, and Unity still receives
                        // payResult with an empty message.
                        String message = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", success);
                            // With org.json, putting a null value removes the key, so a null
                            // failReason leaves that field out of the message.
                            jsonObject.put("failReason", failReason);
                            jsonObject.put("payIndex", productIndex);
                            message = jsonObject.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(objectName, "payResult", message);
                        Log.d("SuperSDK", "payForUnity callback message = " + message);
                    }
                });
            }
        });
    }

    /**
     * Share exists only on the real SDK; the beta path just shows a toast saying it is
     * unavailable.
     */
    public void share(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.share(activity);
        } else {
            SuperToast.showMessage(activity, "Beta Environment can't use Share");
        }
    }

    /**
     * Posts share to the UI thread; context must be an Activity, and nothing is sent back to
     * Unity.
     */
    private static void shareForUnity(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDKManager.getInstance().share((Activity) context);
            }
        });

    }

    /**
     * On both paths onExitCancel and onExitComplete are forwarded unchanged to exitListener.
     */
    public void exit(Activity activity, final ExitListener exitListener) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.exit(activity, new SuperExitListener() {
                @Override
                public void onExitCancel() {
                    exitListener.onExitCancel();
                }

                @Override
                public void onExitComplete() {
                    exitListener.onExitComplete();
                }
            });
        } else {
            SuperBetaview.getInstance().ShowExitgameView(activity, new ExitListener() {
                @Override
                public void onExitCancel() {
                    exitListener.onExitCancel();
                }

                @Override
                public void onExitComplete() {
                    exitListener.onExitComplete();
                }
            });
        }
    }

    /**
     * Unity exit entry point; context must be an Activity. Sends onExitCancel with text "exit
     * cancel" or onExitComplete with "0" to objectName.
     */
    private static void exitForUnity(final Context context, final String objectName) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDKManager.getInstance().exit((Activity) context, new ExitListener() {
                    @Override
                    public void onExitCancel() {
                        UnityPlayer.UnitySendMessage(objectName, "onExitCancel", "exit cancel");
                    }

                    @Override
                    public void onExitComplete() {
                        UnityPlayer.UnitySendMessage(objectName, "onExitComplete", "0");
                    }
                });
            }
        });
    }

    /**
     * Activity-level init runs only on the real-SDK path, with context cast to Activity. On the
     * beta path nothing runs and initCallback is never called, so a caller waiting on it would
     * wait forever.
     */
    public void onCreate(Context context, boolean screenOrientation, final InitListener initCallback) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onCreate((Activity) context, screenOrientation, new SuperInitListener() {
                @Override
                public void onComplete(String s) {
                    initCallback.onComplete(s);
                }
            });
        }
    }

    /**
     * The lifecycle forwards below are no-ops unless the channel is "WelreTia".
     */
    public void onDestroy(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onReStart(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(isBeta) && isBeta.equals("WelreTia")) {
            SuperSDK.onActivityResult(requestCode, resultCode, data);
        }
    }
}
