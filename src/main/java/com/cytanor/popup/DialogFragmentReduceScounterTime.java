/*
 * Shows a popup that offers two ways to shorten a scouting timer for one staff member: paying
 * gold, or watching a rewarded video. The gold choice closes the dialog and then calls
 * onReduceScouterUseGold on the supplied callback. The video choice plays an ad through the host
 * ActivityGameScreen, then reports it to the server at /ad/adFinish. On success it increments the
 * activity's adCountScouter, closes the dialog, and passes the server's new upgrade start and end
 * times to onReduceWatchVideo. Videos are offered only while adCountScouter is below
 * MAX_REDUCE_AD.
 */
package com.cytanor.popup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentReduceScounterTime extends DialogFragment {
    // interface
    public interface OnReduceScouterCallback {
        void onReduceScouterUseGold();
        void onReduceWatchVideo(long upgradeStartDt, long upgradeEndDt);
    }

    // variable
    private OnReduceScouterCallback onReduceScouterCallback;
    private ActivityGameScreen activityGameScreen;
    private GlobalApplication globalApplication;
    private KProgressHUD hud;
    /**
     * Per-player cap on video reductions; at or above it, the video button is greyed and has no
     * click listener.
     */
    private final int MAX_REDUCE_AD = 10;
    private int staffno;
    private int reduceGold;

    /**
     * staffno and reduceGold travel in the arguments bundle, while the callback is stored only on
     * this instance through the setter.
     */
    public static DialogFragmentReduceScounterTime newInstance(int staffno, int reduceGold, OnReduceScouterCallback callback) {

        DialogFragmentReduceScounterTime f = new DialogFragmentReduceScounterTime();

        Bundle args = new Bundle();
        args.putInt("staffno", staffno);
        args.putInt("reduceGold", reduceGold);

        f.setArguments(args);
        f.setOnReduceScouterCallback(callback);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        staffno = getArguments().getInt("staffno");
        reduceGold = getArguments().getInt("reduceGold");

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = inflater.inflate(R.layout.popup_reduce_scouter_time, container, false);

        // The host activity must be an ActivityGameScreen; its gameData supplies the ad counter
        // shown on the video button.
        activityGameScreen = (ActivityGameScreen)this.getActivity();
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {}

        // message
        TextView textMsg = (TextView)v.findViewById(R.id.textMsg);

        String strPreFix = getResources().getString(R.string.str_Reduce_Scouting_Prefix);
        String strReduceComment = getResources().getString(R.string.str_Reduce_Comment);
        String strSuffix = getResources().getString(R.string.str_Reduce_Scouting_Suffix);

        // The three strings are joined with newlines, and only the middle comment line is greyed.
        String reduceMessage = String.format("%s\n%s\n%s", strPreFix, strReduceComment, strSuffix);

        Spannable spannable = new SpannableString(reduceMessage);

        // The span starts at the newline after the prefix and ends after the comment, covering
        // "\n" plus the comment. For example, with prefix "AB" and comment "CDE", the span covers
        // indices 2 to 5 of "AB\nCDE\n...".
        int spanStart = strPreFix.length();
        int spanEnd = spanStart + strReduceComment.length() + 1;
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textMsg.setText(spannable);

        // gold
        TextView textGold = (TextView)v.findViewById(R.id.btnGold);
        String goldMessage = getResources().getString(R.string.str_Gold_Charge);
        String strGold = Integer.toString(reduceGold);

        // The placeholder character in the gold-charge template is replaced with the gold amount
        // before the money/gold icon text is built.
        String reduceString = goldMessage.replace("\u24a9", strGold);

        spannable = UtilityImage.getMoneyGoldImageText(getActivity(), reduceString);

        // Bolds from index 1 up to, but not including, index 2 + the digit count. For example, 50
        // gold bolds indices 1 to 3 of the returned text.
        spannable.setSpan(new StyleSpan(Typeface.BOLD) , 1, 1 + 1 + strGold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textGold.setText(spannable);

        textGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the gold callback runs 100 ms later on a
                // Handler bound to this click's thread.
                DialogFragmentReduceScounterTime.this.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // 골드로 동작 
                        if(onReduceScouterCallback != null)
                            onReduceScouterCallback.onReduceScouterUseGold();
                    }
                }, 100);
            }
        });

        // video
        RelativeLayout btnVideo = (RelativeLayout)v.findViewById(R.id.btnVideo);
        TextView textVideo = (TextView)v.findViewById(R.id.textVideo);

        // The label ends with the used and maximum counts, for example "(3/10)", and its first two
        // characters are bolded.
        String strVideo = String.format("%s(%d/%d)", getResources().getString(R.string.str_Minutes_Will_Be_Shorten), activityGameScreen.gameData.adCountScouter, MAX_REDUCE_AD);

        Spannable spannable1 = new SpannableString(strVideo);
        spannable1.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textVideo.setText(spannable1);

        if(activityGameScreen.gameData.adCountScouter >= MAX_REDUCE_AD)
            btnVideo.setBackgroundResource(R.drawable.rect_gray_r4);
        else {
            btnVideo.setBackgroundResource(R.drawable.rect_2eafa9_r4);
            btnVideo.setOnClickListener(onClickWatchVideo);
        }

        // cancel
        TextView btnCancel = (TextView)v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentReduceScounterTime.this.dismiss();
            }
        });

        return v;
    }

    private View.OnClickListener onClickWatchVideo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The activity is fetched again at click time and checked for null, so nothing happens
            // once the fragment is detached.
            ActivityGameScreen activityGameScreen = (ActivityGameScreen)getActivity();
            if (activityGameScreen != null) {
                activityGameScreen.showRewardedVideo(new ActivityGameScreen.OnRewardedVideCallback() {
                    @Override
                    public void onRewardVideoComplete() {
                        // The server is told about the finished ad only after the rewarded video
                        // reports completion.
                        requestAdFinish();
                    }
                });
            }
        }
    };

    public void setOnReduceScouterCallback(OnReduceScouterCallback callback) {
        this.onReduceScouterCallback = callback;
    }

    /**
     * Sends the auth key, ad type 1 (scouter) and the staff number, then shows the HUD; mCallback
     * dismisses it on every outcome.
     */
    private void requestAdFinish() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        data.putInt("adType", 1); // adType : Scouter
        data.putInt("staffno", staffno);

        String url = FBMService.getRedirectUrl() + "/ad/adFinish";
        FBMService.request(url, data, mCallback);
        hud.show();
    }

    /**
     * On code 100, this bumps the local ad counter and schedules two UI-thread tasks through the
     * static ActivityGameScreen.activityGameScreen. The first, at 100 ms, dismisses the dialog.
     * The second, at 200 ms, dismisses again inside its own try and then passes the upgrade times
     * to onReduceWatchVideo. Each dismissal is wrapped so that an exception from it doesn't stop
     * the callback that follows.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            int resultCode;
            try {
                resultCode = ((JSONObject) response).getInt("resultCode");
                final JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                if (resultCode == 100) {
                    hud.dismiss();

                    final long upgradeStartdt = resultData.getLong("upgradeStartdt");
                    final long upgradeEnddt = resultData.getLong("upgradeEnddt");

                    // The counter is updated on the shared game data, so the next popup shows the
                    // new count and applies the cap.
                    activityGameScreen.gameData.adCountScouter++;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityGameScreen.activityGameScreen.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DialogFragmentReduceScounterTime.this.dismiss();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 100);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityGameScreen.activityGameScreen.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        DialogFragmentReduceScounterTime.this.dismiss();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if(onReduceScouterCallback != null)
                                        onReduceScouterCallback.onReduceWatchVideo(upgradeStartdt, upgradeEnddt);
                                }
                            });
                        }
                    }, 200);
                } else {
                    hud.dismiss();
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(DialogFragmentReduceScounterTime.this.getActivity(), resultMessage, null, false);
                }
            } catch (JSONException e) {
                hud.dismiss();
                e.printStackTrace();
            } catch (Exception e) {
                hud.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(DialogFragmentReduceScounterTime.this.getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
            // A transport exception clears the HUD without any message to the user.
            hud.dismiss();
        }
    };
}
