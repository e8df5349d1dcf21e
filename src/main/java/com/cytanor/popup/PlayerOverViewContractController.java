/*
 * Drives the contract tab of a player overview dialog. It fills the value, pay and
 * remaining-contract labels from server-supplied player data, and enables or greys out the
 * extend/renew, loan, sell and release buttons according to contract, age, lineup, loan and lock
 * state. Taps become confirmation dialogs. A confirmed action goes through requestAction, which
 * stores the chosen ActionType and posts a request; onResponseCallback passes a successful result
 * to setResult, which branches on that stored type to update the shared infoData and player
 * objects, redraw buttons and notify the owning dialog's callback. Immediate retirement for gold
 * has its own request and response path, and a per-player lock flag kept in shared preferences
 * blocks selling and releasing.
 */
package com.cytanor.popup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.common.VerticalCenterImageSpan;
import com.cytanor.define.Define;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.Player;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is bound to one inflated contract view and one player. It mutates the Player and
 * SERVER_DATA objects it was given, so the owning dialog sees the changes without copying them
 * back.
 */
public class PlayerOverViewContractController {

    private FragmentActivity activity;
    private Resources resources;
    private View view; //!< 화면 초기화 view
    private DialogFragmentPlayerOverview dialogPlayerOverview; //!< 선수 정보 dialog fragment
    private Player player; //!< 선수 정보
    /**
     * Read by key with getInt/getLong. setResult rewrites the "leftContract" and "rentalType"
     * entries as strings, so later reads by the display methods see the new values.
     */
    private SERVER_DATA infoData; //!< 서버로부터 받은 선수 정보 데이터
    private boolean isMaster; //!< 마스터 선수 체크
    /**
     * Separate from the "rentalType" entry in infoData. The constructor sets it to 0, and only a
     * loan or loan-cancel result in setResult changes it. displayLoanButton reads it
     * (this.loanType) to decide whether a closed loan market shows CLOSED.
     */
    private int loanType; //!< 대여 가능 여부(0:불가, 1:가능)
    /**
     * Shared between request and response: requestAction stores it before posting, and setResult
     * reads it when the reply arrives. Only one value is held, so a reply is handled according to
     * whatever actionType holds when it returns.
     */
    private ActionType actionType; //!< 수행 타입
    /**
     * Queue of timeline events taken from a sell or release result. Each event dialog shown
     * removes the head entry, and the chain stops when the array is empty.
     */
    private JSONArray timelineList = null;
    /**
     * Gold cost of immediate retirement. onClickDirectRetire compares it with the player's gold,
     * the confirmation text shows it, and analytics report it after a successful retire.
     */
    private final int Immediately_Retires_Gold = 20; //!< 강제은퇴 시 소요 골드 개수
    private TextView currValueTextView, currPayTextView, leftContractTextView;
    private RelativeLayout btnContract, btnLoan, btnSell, btnRelease;
    private TextView btnContractTextView, btnLoanTextView, btnSellTextView, btnReleaseTextView;
    private TextView loanDescTextView, sellDescTextView, releaseDescTextView;
    private ImageView lockImageView;
    /**
     * Name of the preference file holding lock flags. Keys are player numbers as decimal strings
     * and values are booleans; a missing key reads as unlocked.
     */
    public final static String lockPrefName = "lockPref";
    private GlobalApplication globalApplication;
    /**
     * Two paths. A player at retirement age for their position is offered immediate retirement for
     * gold. Any other player is offered extension (one season left) or renewal (none left) at
     * recharterPrice.
     */
    private View.OnClickListener onClickListenerContract = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            int mainPosition = player.mainPosition;
            int leftContract = infoData.getInt("leftContract");
            int age = infoData.getInt("age");

            if (Player.isRetire(mainPosition, age) == true) { // 은퇴선수는 즉시은퇴하기 팝업
                // loanType 1, 2 or 3 blocks the retire popup. This is the same set that keeps the
                // button unclickable in displayExtendButton, so this return guards taps that reach
                // the listener anyway.
                if (player.loanType == 2 || player.loanType == 1 || player.loanType == 3) { // 대여/이적 후에는 팝업 띄우지 않음
                    return;
                }

                String strRetires = resources.getString(R.string.str_Immediately_Retires);
                // The offset is taken before substitution, so it still marks where the gold amount
                // begins. For example, a placeholder at index 10 replaced by "20" leaves the bold
                // span running from index 10, covering "20" and everything after it.
                int boldStart = strRetires.indexOf("ⓩ");
                strRetires = strRetires.replace("ⓩ", Integer.toString(Immediately_Retires_Gold));

                Spannable spannable = UtilityImage.getMoneyGoldImageText(activity, strRetires);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), boldStart, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // OK runs onClickDirectRetire, which does the gold check. Cancel has no listener,
                // so declining just closes the dialog.
                DialogFragmentBasic.showDecisionAlertMessage(activity, spannable, onClickDirectRetire, null, false, false);

                return;
            } else {
                long recharterPrice = infoData.getLong("recharterPrice");
                String strMsg = "";
                // leftContract 1 selects the extend text and 0 or less the renew text. Any larger
                // value leaves strMsg empty. In the non-retire case, displayExtendButton makes the
                // button clickable only for those two ranges.
                if (leftContract == 1) { // 연장하기
                    strMsg = resources.getString(R.string.str_Extend_Dialog);
                } else if (leftContract <= 0) { // 재계약하기
                    strMsg = resources.getString(R.string.str_Contract_Dialog);
                }

                // Computed from the template before the price is inserted, so the bold span begins
                // at the template's last character position. If the placeholder is that last
                // character, the span covers exactly the price: a 12-character template gives
                // boldStart 11, and "1,500" then fills indices 11 to 16.
                int boldStart = strMsg.length() - 1;
                strMsg = strMsg.replace("ⓩ", UtilityString.getNumberFormat(recharterPrice));

                Spannable spannable = UtilityImage.getMoneyGoldImageText(activity, strMsg);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), boldStart, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                DialogFragmentBasic.showDecisionAlertMessage(activity, spannable, new DialogFragmentBasic.OnOKClickListener() {

                    @Override
                    public void onDialogOKClick() {
                        // The price and the balance are read again when OK is pressed, so money
                        // that changed while the dialog was open is taken into account. If the
                        // price exceeds the balance, only the insufficient-balance alert is shown
                        // and no request is sent.
                        long recharterPrice = infoData.getLong("recharterPrice");
                        // Casting to ActivityGameScreen requires the host activity to be that
                        // class; any other host throws ClassCastException here.
                        ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
                        if (recharterPrice > activityGameScreen.gameData.getMoney()) { // 잔액 부족 팝업
                            DialogFragmentBasic.showBasicAlertMessage(activity, activity.getString(R.string.str_Insufficient_balance));
                            return;
                        }

                        requestAction(ActionType.Action_Contract);
                    }
                }, null, false, false);
            }
        }
    };
    /**
     * rentalType 0 offers the player for loan, after the minimum-players check. rentalType 1
     * withdraws the offer. actionType is reset to Action_None first, so for any other rentalType
     * the dialog has an empty message and its OK calls requestAction with Action_None, which sends
     * nothing.
     */
    private View.OnClickListener onClickListenerLoan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int loanType = infoData.getInt("rentalType");
            String strMsg = "";
            actionType = ActionType.Action_None;

            if (loanType == 0) { // 대여
                String minPlayerMsg = checkMinNumPlayers(player.mainPosition); // 포지션별 최소 보유 선수 체크
                if (minPlayerMsg.length() > 0) {
                    // Effect 2 accompanies a blocked action and effect 1 a confirmation prompt;
                    // the sell and release listeners use the same pattern.
                    GlobalApplication.playEffect(2);
                    DialogFragmentBasic.showBasicAlertMessage(activity, minPlayerMsg, null, false);
                    return;
                }

                actionType = ActionType.Action_Loan;
                strMsg = resources.getString(R.string.str_Loan_Dialog);
            } else if (loanType == 1) { // 대여불가
                actionType = ActionType.Action_Loanable;
                strMsg = resources.getString(R.string.str_Loan_Cancel_Dialog);
            }

            GlobalApplication.playEffect(1);

            // OK reads the actionType field at the moment it is pressed, not a captured copy. The
            // field must therefore still hold the value set above when the user confirms.
            DialogFragmentBasic.showDecisionAlertMessage(activity, new SpannableString(strMsg), new DialogFragmentBasic.OnOKClickListener() {

                @Override
                public void onDialogOKClick() {
                    requestAction(actionType);
                }
            }, null, false, false);
        }
    };
    /**
     * The lock flag is read from preferences on every tap, so a locked player is ignored even if
     * the button is still clickable. The minimum-players check comes next, and the confirmation
     * dialog only after both pass.
     */
    private View.OnClickListener onClickListenerSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences pref = activity.getSharedPreferences(lockPrefName, 0);

            boolean isLock = pref.getBoolean(Integer.toString(player.playerno), false);
            if (isLock) {
                return;
            }
            String minPlayerMsg = checkMinNumPlayers(player.mainPosition); // 포지션별 최소 보유 선수 체크
            if (minPlayerMsg.length() > 0) {
                GlobalApplication.playEffect(2);
                DialogFragmentBasic.showBasicAlertMessage(activity, minPlayerMsg, null, false);
                return;
            } else {
                // The amount shown is base price plus bonus; for example, 1000 and 250 display as
                // the formatted form of 1250. The same two fields feed the reward dialog after a
                // successful sale.
                long sellMoney = infoData.getLong("sellPrice") + infoData.getLong("addedSellPrice");
                String strMoney = UtilityString.getNumberFormat(sellMoney);
                String strMsg = resources.getString(R.string.str_Sell_Dialog).replace("ⓩ", strMoney);

                Spannable spannable = UtilityImage.getMoneyGoldImageText(activity, strMsg);
                // Bold starts at a fixed offset of 2 and spans the formatted amount's length. It
                // lines up with the number only when the placeholder sits at index 2 of the
                // template; for example, "1,250" gives the span 2 to 7.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 2, strMoney.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                GlobalApplication.playEffect(1);
                DialogFragmentBasic.showDecisionAlertMessage(activity,
                        spannable,
                        new DialogFragmentBasic.OnOKClickListener() {

                            @Override
                            public void onDialogOKClick() {
                                requestAction(ActionType.Action_Sell);
                            }
                        }, null, false, false);
            }
        }
    };
    private View.OnClickListener onClickListenerRelease = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences pref = activity.getSharedPreferences(lockPrefName, 0);

            boolean isLock = pref.getBoolean(Integer.toString(player.playerno), false);
            if (isLock) {
                return;
            }
            String minPlayerMsg = checkMinNumPlayers(player.mainPosition); // 포지션별 최소 보유 선수 체크
            if (minPlayerMsg.length() > 0) {
                GlobalApplication.playEffect(2);
                DialogFragmentBasic.showBasicAlertMessage(activity, minPlayerMsg, null, false);
                return;
            }

            // Picks the first booster grade with a positive count. Entry i of the "booster" list
            // selects resIDimg[i]. If no entry is positive, both values stay 0, so the first image
            // is shown with a count of 0.
            int acquiredBoosterIndex = 0;
            int acquiredBoosterNum = 0;
            // Entries are numeric strings; Integer.parseInt throws NumberFormatException on
            // anything else, and that exception is not caught here.
            ArrayList<String> boosterArray = infoData.mapDataArray.get("booster");
            for (int i = 0; i < boosterArray.size(); i++) {
                int boosterNum = Integer.parseInt(boosterArray.get(i));
                if (boosterNum > 0) {
                    acquiredBoosterIndex = i;
                    acquiredBoosterNum = boosterNum;
                    break;
                }
            }

            int[] resIDimg = {
                    R.drawable.xp_d_release,
                    R.drawable.xp_c_release,
                    R.drawable.xp_b_release,
                    R.drawable.xp_a_release
            };

            // The bitmap is widened by 20% while its height is kept. For example, 50x40 becomes
            // 60x40, with filtering on.
            Bitmap resourceMoneyBitmap = BitmapFactory.decodeResource(resources, resIDimg[acquiredBoosterIndex]);
            int newWidth = (int) (resourceMoneyBitmap.getWidth() * 1.2f);
            int newHeight = resourceMoneyBitmap.getHeight();
            Bitmap bitmap = Bitmap.createScaledBitmap(resourceMoneyBitmap, newWidth, newHeight, true);

            String strMsg = resources.getString(R.string.str_Release_Dialog);
            strMsg = strMsg.replace("ⓩ", Integer.toString(acquiredBoosterNum));
            // Located after the count has been substituted, so the offset already reflects the
            // inserted digits. The single ⓑ character is then covered by the image span.
            int startIndex = strMsg.indexOf("ⓑ");

            SpannableStringBuilder builder = new SpannableStringBuilder(strMsg);
            builder.setSpan(new VerticalCenterImageSpan(activity, bitmap), startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            GlobalApplication.playEffect(1);
            DialogFragmentBasic.showDecisionAlertMessage(activity, builder,
                    new DialogFragmentBasic.OnOKClickListener() {

                        @Override
                        public void onDialogOKClick() {
                            requestAction(ActionType.Action_Release); // 해고하기
                        }
                    }, null, false, false);

            return;
        }
    };
    /**
     * Handles replies to every requestAction command. resultCode 100 means success and goes to
     * setResult; any other code shows the server's resultMessage.
     */
    private HttpClient.HttpCallback onResponseCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            try {
                final int resultCode;
                // resultData is read before resultCode is checked. A reply without resultData goes
                // to the JSONException branch, which does nothing, and then falls through to
                // dismiss the progress indicator.
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                resultCode = ((JSONObject) response).getInt("resultCode");
                if (resultCode == 100) {
                    setResult(resultData);
                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after success, after an error message and after any caught exception. This
            // balances the hud.show() in requestAction on every success-callback path.
            dialogPlayerOverview.hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            // Transport failures and exceptions also dismiss the indicator, then show either the
            // given message or a generic server-error string.
            dialogPlayerOverview.hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
        }

        @Override
        public void onException(Throwable exception) {
            dialogPlayerOverview.hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
        }
    };
    /**
     * The gold check runs on the client. With less than 20 gold, the gold-shortage dialog opens
     * with argument 1 and no request is made; otherwise requestDirectRetire posts the request.
     */
    private DialogFragmentBasic.OnOKClickListener onClickDirectRetire = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
            if (activityGameScreen.gameData.getGold() < Immediately_Retires_Gold) { // 골드 부족 시 골드 구매 다이얼로그
                DialogFragmentShortMoneyGold notEnoughMoneyFragment = DialogFragmentShortMoneyGold.newInstance(1);
                notEnoughMoneyFragment.show(activity.getSupportFragmentManager(), "dialog");
            } else {
                requestDirectRetire();
            }
        }
    };
    private HttpClient.HttpCallback onResponseDirectRetire = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                final int resultCode = ((JSONObject) response).getInt("resultCode");
                if (resultCode == 100) {
                    // 즉시은퇴하기 결과처리하기
                    ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
                    // Honor gained is the server's new total minus the cached total. It is
                    // computed before setResource overwrites the cache; for example, 1500 - 1200
                    // gives 300.
                    long getHonor = resultData.getLong("currHonor") - activityGameScreen.gameData.getHonor();

                    activityGameScreen.setResource(resultData.getLong("currMoney"), resultData.getInt("currGold"), resultData.getLong("currHonor"));
                    // After a successful retire, the game screen is told a new youth entry exists.
                    activityGameScreen.setNewYouthYN(true);

                    int boosterIndex = 0;
                    int boosterNum = 0;

                    // Takes the first of skillBooster1 to skillBooster4 with a positive count,
                    // mapping them to index 0 to 3. If none is positive, index and count both stay
                    // 0.
                    if (resultData.getInt("skillBooster1") > 0) {
                        boosterIndex = 0;
                        boosterNum = resultData.getInt("skillBooster1");
                    } else if (resultData.getInt("skillBooster2") > 0) {
                        boosterIndex = 1;
                        boosterNum = resultData.getInt("skillBooster2");
                    } else if (resultData.getInt("skillBooster3") > 0) {
                        boosterIndex = 2;
                        boosterNum = resultData.getInt("skillBooster3");
                    } else if (resultData.getInt("skillBooster4") > 0) {
                        boosterIndex = 3;
                        boosterNum = resultData.getInt("skillBooster4");
                    }

                    String msg = resources.getString(R.string.str_Player_Immediate_Retire_Result);
                    // Two replaceFirst calls fill the two ⓩ placeholders in order: the first
                    // receives the booster count and the second the honor gained.
                    msg = msg.replaceFirst("ⓩ", Integer.toString(boosterNum));
                    msg = msg.replaceFirst("ⓩ", Long.toString(getHonor));

                    Spannable spannable = UtilityImage.getMoneyGoldImageText(activity, msg);

                    String[] str_grade = {"d", "c", "b", "a"};
                    // The image is resolved by name as "xp_<grade>_release", with grade d, c, b or
                    // a from boosterIndex. These are the same images the release listener loads by
                    // resource id.
                    Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, String.format("xp_%s_release", str_grade[boosterIndex]), activity.getPackageName());
                    float scale = 1.5f;
                    // Bounds are scaled by 1.5 in both directions; a 40x40 drawable is drawn at
                    // 60x60.
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));

                    // The image span covers character 0, so the message's first character is
                    // rendered as the booster image.
                    spannable.setSpan(new VerticalCenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    DialogFragmentBasic.showBasicAlertMessage(activity, spannable, null, false);

                    // The dialog's owner is told the player is gone before the overview closes,
                    // then analytics record the retire, the gold spent and the honor gained.
                    dialogPlayerOverview.dialogCallback.onReleasePlayer(player.playerno);

                    dialogPlayerOverview.dismiss();

                    ToastAnalytics.traceEvent("선수", "강제은퇴", player.cost + "성", "", 1.0);
                    ToastAnalytics.traceGoldConsumption("강제은퇴", Immediately_Retires_Gold);
                    ToastAnalytics.traceHonorAcquisition("강제은퇴", (int) getHonor);

                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogPlayerOverview.hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            dialogPlayerOverview.hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
        }

        @Override
        public void onException(Throwable exception) {
            dialogPlayerOverview.hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
        }
    };
    /**
     * Chains timeline event dialogs. On each dismissal it waits 200 ms, shows the head event,
     * removes it from the queue and registers itself again, so the chain continues until
     * timelineList is empty.
     */
    private DialogFragmentEventView.DismissCallback onEventDialogCallback = new DialogFragmentEventView.DismissCallback() {
        @Override
        public void onDismissDialog() {
            if (timelineList.length() == 0) {
                return;
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    SERVER_DATA timelineData;
                    try {
                        // The head is parsed before it is removed. If parsing throws, the runnable
                        // returns and no further events are shown.
                        timelineData = ServerQuery.getData(timelineList.getJSONObject(0));
                        timelineList = UtilityAndroid.removeJSONArray(timelineList, 0);
                    } catch (JSONException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

                    Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }

                    // The second argument is false here and in the release path. Passing this same
                    // callback makes the next dismissal pop the following event.
                    DialogFragmentEventView fragment = DialogFragmentEventView.newInstance(timelineData, false);

                    fragment.setDismissCallback(onEventDialogCallback);
                    fragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }, 200);
        }
    };
    /**
     * Flips the stored flag for this player and writes it back. updateLockStatus then refreshes
     * the icon and the sell/release buttons.
     */
    private View.OnClickListener onClickListenerLock = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SharedPreferences pref = activity.getSharedPreferences(lockPrefName, 0);

            boolean isLock = pref.getBoolean(Integer.toString(player.playerno), false);
            if (isLock == false) {
                isLock = true;
            } else {
                isLock = false;
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(Integer.toString(player.playerno), isLock);
            // commit() writes synchronously, so the preference read in displaySellReleaseButton
            // right after sees the new value.
            editor.commit();

            updateLockStatus(isLock);
        }
    };

    /**
     * Order matters. Fields are assigned first, then initView looks up views and listeners using
     * view, resources and player, and updateView fills them from infoData.
     */
    public PlayerOverViewContractController(FragmentActivity activity, DialogFragmentPlayerOverview dialogFragment, View view, Player player, SERVER_DATA infoData, boolean isMaster) {
        this.view = view;
        this.activity = activity;
        this.resources = activity.getResources();
        this.dialogPlayerOverview = dialogFragment;
        this.player = player;
        this.infoData = infoData;
        this.isMaster = isMaster;
        this.loanType = 0;
        this.actionType = ActionType.Action_None;

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 화면 view 초기화
        initView();

        // 화면 update
        updateView();
    }

    /**
     * Binds widgets from the contract layout and sets the three description texts and the click
     * listeners. It also sets the lock icon from the stored flag and hides that icon for a master
     * player.
     */
    private void initView() {

        currValueTextView = (TextView) view.findViewById(R.id.currValue);
        currPayTextView = (TextView) view.findViewById(R.id.currPay);
        leftContractTextView = (TextView) view.findViewById(R.id.leftContract);

        btnContract = (RelativeLayout) view.findViewById(R.id.contract);
        btnContractTextView = (TextView) view.findViewById(R.id.textContract);

        btnLoan = (RelativeLayout) view.findViewById(R.id.loan);
        btnLoanTextView = (TextView) view.findViewById(R.id.textLoan);

        loanDescTextView = (TextView) view.findViewById(R.id.textLoanDesc);

        btnSell = (RelativeLayout) view.findViewById(R.id.sellPlayer);
        btnSellTextView = (TextView) view.findViewById(R.id.textSell);

        sellDescTextView = (TextView) view.findViewById(R.id.textPlayerDesc);

        btnRelease = (RelativeLayout) view.findViewById(R.id.releasePlayer);
        btnReleaseTextView = (TextView) view.findViewById(R.id.textRelease);

        releaseDescTextView = (TextView) view.findViewById(R.id.textReleaseDesc);

        lockImageView = (ImageView) view.findViewById(R.id.lockButton);

        String strComment = resources.getString(R.string.str_Player_Desc_Comment);
        String strLoadDesc = resources.getString(R.string.str_Loan_Desc);
        // The colored span starts at the description's length, which is the joining space, and
        // runs to the end. For example, a 10-character description colors indices 10 to the end:
        // the space plus the comment.
        SpannableString spLoan = new SpannableString(String.format("%s %s", strLoadDesc, strComment));
        spLoan.setSpan(new ForegroundColorSpan(Color.rgb(0x39, 0xc1, 0xc5)), strLoadDesc.length(), spLoan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loanDescTextView.setText(spLoan);

        String strSellDesc = resources.getString(R.string.str_Sell_Desc);
        SpannableString spSell = new SpannableString(String.format("%s %s", strSellDesc, strComment));
        spSell.setSpan(new ForegroundColorSpan(Color.rgb(0x39, 0xc1, 0xc5)), strSellDesc.length(), spSell.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sellDescTextView.setText(spSell);

        String strReleaseDesc = resources.getString(R.string.str_Release_Desc);
        SpannableString spRelease = new SpannableString(String.format("%s %s", strReleaseDesc, strComment));
        spRelease.setSpan(new ForegroundColorSpan(Color.rgb(0x39, 0xc1, 0xc5)), strReleaseDesc.length(), spRelease.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        releaseDescTextView.setText(spRelease);


        btnContract.setOnClickListener(onClickListenerContract);
        btnLoan.setOnClickListener(onClickListenerLoan);
        btnSell.setOnClickListener(onClickListenerSell);
        btnRelease.setOnClickListener(onClickListenerRelease);
        lockImageView.setOnClickListener(onClickListenerLock);

        // The initial icon comes from the same preference key that onClickListenerLock toggles.
        SharedPreferences pref = activity.getSharedPreferences(lockPrefName, 0);
        boolean isLock = pref.getBoolean(Integer.toString(player.playerno), false);
        if (isLock) {
            lockImageView.setImageResource(R.drawable.lock_on);
        } else {
            lockImageView.setImageResource(R.drawable.lock_off);
        }

        // An INVISIBLE view does not receive clicks, so a master player's lock cannot be toggled
        // from this screen.
        if (isMaster) {
            lockImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the labels and decides button states. It runs once from the constructor; after an
     * action, setResult calls the individual display methods instead.
     */
    private void updateView() {

        // Both amounts go through the short number formatter rather than the grouped one used in
        // the dialogs.
        String currValue = UtilityString.getShortNumberFormat(infoData.getLong("currValue"));
        String currPay = UtilityString.getShortNumberFormat(infoData.getLong("currPay"));

        currValueTextView.setText(currValue);
        currPayTextView.setText(currPay);

        // A master player shows the free-agent text instead of a season count. Otherwise a count
        // above 0 fills the seasons-left template and 0 or less shows Expired.
        if (isMaster) {
            leftContractTextView.setText(R.string.str_Free_Agent);
        } else {
            int leftContract = infoData.getInt("leftContract");
            if (leftContract > 0) {
                String strLeftContract = resources.getString(R.string.str_SEASONS_LEFT);
                strLeftContract = strLeftContract.replace("ⓩ", Integer.toString(leftContract));
                leftContractTextView.setText(strLeftContract);
            } else {
                leftContractTextView.setText(R.string.str_Expired);
            }
        }

        // A master player, or rentalType 3 or 4, disables all four buttons. Every other case sets
        // each button on its own below.
        int loanType = infoData.getInt("rentalType");
        // '계약 연장하기' 또는 '대여하기'는 이적선수(rentalType=3) 또는 대여선수(rentalType=4) 불가능, '계약 연장하기'는 마스터 선수 불가능
        if (isMaster || loanType == 3 || loanType == 4) {
            // N/A 처리(계약 연장하기)
            btnContract.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnContract.setClickable(false);
            btnContractTextView.setText(R.string.str_N_A);

            // N/A 처리(대여하기)
            btnLoan.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnLoan.setClickable(false);
            btnLoanTextView.setText(R.string.str_N_A);

            // N/A 처리(판매하기)
            btnSell.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnSell.setClickable(false);
            btnSellTextView.setText(R.string.str_N_A);

            // N/A 처리(해고하기)
            btnRelease.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnRelease.setClickable(false);
            btnReleaseTextView.setText(R.string.str_N_A);
        } else {
            displayExtendButton(); // 연장버튼 상태
            displayLoanButton(); // 대여버튼 상태
            displaySellReleaseButton(); // 판매/해고버튼 상태
        }
    }

    /**
     * 연장버튼 상태 체크
     */
    private void displayExtendButton() {
        // Resets to unclickable and stops blinking first, so repeated calls from setResult start
        // from a known state. Each branch then enables only what applies.
        btnContract.setClickable(false);
        UtilityAndroid.blinkView(btnContractTextView, false);

        int mainPosition = player.mainPosition;
        int leftContract = infoData.getInt("leftContract");
        int age = infoData.getInt("age");

        // A retirement-age player always shows the grey RETIRE SOON button. It becomes clickable
        // and blinks only when the player is not in lineup A or B with kind 1 or 2 and loanType is
        // not 1, 2 or 3.
        if (Player.isRetire(mainPosition, age)) { // 은퇴선수 체크
            btnContract.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnContractTextView.setText(R.string.str_RETIRE_SOON);

            if (player.lineupAKind == 1 || player.lineupAKind == 2
                    || player.lineupBKind == 1 || player.lineupBKind == 2) { // 풀라인업 또는 쇼트 라인업에 포함된 경우
                btnContract.setClickable(false);
            } else {
                // 산하 리그 풀라인업 또는 쇼트 라인업에 포함된 경우는 안됨, 대여 및 대여 신청 후는 강제 은퇴 불가능
                if (player.loanType == 2 || player.loanType == 1 || player.loanType == 3) {
                } else {
                    btnContract.setClickable(true);
                    UtilityAndroid.blinkView(btnContractTextView, true);
                }
            }
        } else if (leftContract == 1) { // 연장하기
            // One season left shows EXTEND and none left shows RENEW, both active. Two or more
            // seasons fall to the last branch: grey, N/A and unclickable.
            btnContract.setBackgroundResource(R.drawable.rect_82ccba_r6);
            btnContractTextView.setText(R.string.str_EXTEND);
            btnContract.setClickable(true);
        } else if (leftContract <= 0) { // 재계약하기
            btnContract.setBackgroundResource(R.drawable.rect_82ccba_r6);
            btnContractTextView.setText(R.string.str_RENEW);
            btnContract.setClickable(true);
        } else { // N/A
            btnContract.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnContractTextView.setText(R.string.str_N_A);
        }
    }

    /**
     * 대여버튼 상태 체크
     */
    private void displayLoanButton() {
        // This local holds the server's rentalType and shadows the field. The field, written as
        // this.loanType, is used only for the market-closed test.
        int loanType = infoData.getInt("rentalType");
        LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();

        btnLoan.setClickable(false);
        int remainSec = leagueCheck.getLoanMarketClosingRemainSec();

        // 대여마켓 종료 시 대여 불가능 처리
        if (this.loanType == 0 && remainSec < 0) {
            btnLoan.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnLoanTextView.setText(R.string.str_CLOSED);
        } else {
            // Any non-zero remaining time schedules the button to switch to CLOSED after remainSec
            // * 1000 ms; 90 seconds gives 90000 ms. Each call posts another runnable, and none are
            // removed here.
            if (remainSec != 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnLoan.setBackgroundResource(R.drawable.rect_b3c0be_r6);
                        btnLoanTextView.setText(R.string.str_CLOSED);
                        btnLoan.setClickable(false);
                    }
                }, remainSec * 1000);
            }


            int mainPosition = player.mainPosition;
            int age = infoData.getInt("age");
            int leftContract = infoData.getInt("leftContract");

            // An expired contract or a place in lineup A or B with kind 1 or 2 rules out loaning,
            // whatever rentalType is.
            if (leftContract <= 0 || player.lineupAKind == 1 || player.lineupAKind == 2
                    || player.lineupBKind == 1 || player.lineupBKind == 2) { // 계약 잔기간 또는 풀라인업| 쇼트 라인업에 포함된 선수인 경우
                btnLoan.setBackgroundResource(R.drawable.rect_b3c0be_r6);
                btnLoanTextView.setText(R.string.str_N_A);
            } else if (leftContract == 1 && Player.isRetire(mainPosition, age)) { // 은퇴 직전 선수
                btnLoan.setBackgroundResource(R.drawable.rect_b3c0be_r6);
                btnLoanTextView.setText(R.string.str_N_A);
            } else if (loanType == 1) { // 대여 불가능
                btnLoan.setBackgroundResource(R.drawable.rect_82ccba_r6);
                btnLoanTextView.setText(R.string.str_LOANABLE);
                btnLoan.setClickable(true);
            } else if (loanType == 2) { // 대여 완료
                btnLoan.setBackgroundResource(R.drawable.rect_b3c0be_r6);
                btnLoanTextView.setText(R.string.str_LOANED);
            } else { // 대여하기
                btnLoan.setBackgroundResource(R.drawable.rect_82ccba_r6);
                btnLoanTextView.setText(R.string.str_LOAN_PLAYER);
                btnLoan.setClickable(true);
            }
        }
    }

    /**
     * 판매/해고 버튼 상태 체크
     */
    private void displaySellReleaseButton() {
        // Being in lineup A or B with kind 1 or 2, or having loanType 1 or 2, disables both
        // buttons and shows N/A.
        if (player.lineupAKind == 1 || player.lineupAKind == 2
                || player.lineupBKind == 1 || player.lineupBKind == 2
                || player.loanType == 2 || player.loanType == 1) { // 풀라인업 또는 쇼트 라인업에 선수가 포함된 경우, 대여 중인 선수/대여 가능한 선수
            btnSell.setClickable(false);
            btnSell.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnSellTextView.setText(R.string.str_N_A);

            btnRelease.setClickable(false);
            btnRelease.setBackgroundResource(R.drawable.rect_b3c0be_r6);
            btnReleaseTextView.setText(R.string.str_N_A);
        } else { // N/A제외 판매/해고 active
            btnSell.setClickable(true);
            btnSell.setBackgroundResource(R.drawable.rect_82ccba_r6);
            btnSellTextView.setText(R.string.str_SELL);

            btnRelease.setClickable(true);
            btnRelease.setBackgroundResource(R.drawable.rect_82ccba_r6);
            btnReleaseTextView.setText(R.string.str_RELEASE);
        }

        // The lock is applied last and overrides the branch above. It greys out and disables both
        // buttons but leaves their labels unchanged.
        SharedPreferences pref = activity.getSharedPreferences(lockPrefName, 0);
        boolean isLock = pref.getBoolean(Integer.toString(player.playerno), false);
        if (isLock) {
            btnSell.setClickable(false);
            btnSell.setBackgroundResource(R.drawable.rect_b3c0be_r6);

            btnRelease.setClickable(false);
            btnRelease.setBackgroundResource(R.drawable.rect_b3c0be_r6);
        }
    }

    /**
     * Action UI 컨트롤 요청
     *
     * @param actionType 수행 타입
     */
    private void requestAction(ActionType actionType) {
        // Stored before the request is posted, because setResult reads this field to decide how to
        // apply the reply.
        this.actionType = actionType;

        if (actionType != ActionType.Action_None) {
            String serverUrl = "";
            String cmdStr = "";
            // Loan requests go to the base URL; contract, loan cancel, sell and release go to the
            // redirect URL.
            if (actionType == ActionType.Action_Contract) { // 재계약하기
                serverUrl = FBMService.getRedirectUrl();
                cmdStr = "/recharterPlayer"; // 재계약하기
            } else if (actionType == ActionType.Action_Loan) { // 대여
                serverUrl = FBMService.getBaseUrl();
                cmdStr = "/regRentingPlayer"; // 대여 요청
            } else if (actionType == ActionType.Action_Loanable) { // 대여 불가능
                serverUrl = FBMService.getRedirectUrl();
                cmdStr = "/cancelRentingPlayer"; // 대여 요청 취소
            } else if (actionType == ActionType.Action_Sell) { // 판매
                serverUrl = FBMService.getRedirectUrl();
                cmdStr = "/transferPlayer"; // 이적 판매하기
            } else if (actionType == ActionType.Action_Release) { // 해고
                serverUrl = FBMService.getRedirectUrl();
                cmdStr = "/firePlayer"; // 해고하기
            }

            // Each command sends the same two fields. The URL is server + "/player" + command, for
            // example base URL + "/player/regRentingPlayer".
            Bundle data = new Bundle();
            data.putString("authKey", globalApplication.authKey);
            data.putInt("playerno", player.playerno);
            String url = serverUrl + "/player" + cmdStr;
            FBMService.request(url, data, onResponseCallback);
            // The progress indicator is shown after the request is started, and every branch of
            // onResponseCallback dismisses it.
            dialogPlayerOverview.hud.show();
        }
    }

    /**
     * 서버로부터 받은 data결과 UI 컨트롤
     *
     * @param resultData 결과 data
     */
    private void setResult(JSONObject resultData) {
        // The inner catch swallows JSONException, so a missing key stops the remaining steps of
        // the branch silently; any other exception reaches the outer catch and is printed.
        try {
            try {
                ActivityGameScreen gameScreen = (ActivityGameScreen) activity;

                if (actionType == ActionType.Action_Contract) { // 재계약하기
                    gameScreen.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));

                    int leftContract = resultData.getInt("leftContract");

                    // 잔여 계약 기간
                    infoData.mapData.remove("leftContract");
                    infoData.mapData.put("leftContract", resultData.getString("leftContract"));
                    player.leftContract = leftContract;

                    // 잔여 계약 기간에 따른 Text / Button 상태
                    String strLeftContract = resources.getString(R.string.str_SEASONS_LEFT);
                    strLeftContract = strLeftContract.replace("ⓩ", Integer.toString(leftContract));
                    leftContractTextView.setText(strLeftContract);

                    // The overview's main page shows the contract too, so it gets the same
                    // seasons-left text.
                    TextView mainTextView = dialogPlayerOverview.getMainContractTextView();
                    mainTextView.setText(strLeftContract);

                    // Both buttons depend on leftContract, so both are redrawn. The owner callback
                    // then runs only if one is set.
                    displayExtendButton();
                    displayLoanButton();

                    if (dialogPlayerOverview.dialogCallback != null) {
                        dialogPlayerOverview.dialogCallback.onContract(player.playerno, leftContract);
                    }
                    dialogPlayerOverview.showPlayerMainView();

                } else if (actionType == ActionType.Action_Loan) { // 대여
                    // Both the field and player.loanType become 1. displayLoanButton and
                    // displaySellReleaseButton read them, so sell and release are disabled while
                    // the player is offered.
                    loanType = 1;
                    player.loanType = 1;

                    infoData.mapData.remove("rentalType");
                    infoData.mapData.put("rentalType", Integer.toString(1));

                    displayLoanButton();
                    displaySellReleaseButton();

                    if (dialogPlayerOverview.dialogCallback != null) {
                        dialogPlayerOverview.dialogCallback.onChangeLoanType(player.playerno, 1);
                    }
                    dialogPlayerOverview.showPlayerMainView();

                } else if (actionType == ActionType.Action_Loanable) { // 대여 불가능
                    // Withdrawing the offer restores loan type 0 in the field, in the player and
                    // in infoData, which re-enables sell and release unless another rule blocks
                    // them.
                    loanType = 0;
                    player.loanType = 0;

                    infoData.mapData.remove("rentalType");
                    infoData.mapData.put("rentalType", Integer.toString(0));

                    displayLoanButton();
                    displaySellReleaseButton();

                    if (dialogPlayerOverview.dialogCallback != null) {
                        dialogPlayerOverview.dialogCallback.onChangeLoanType(player.playerno, 0);
                    }
                    dialogPlayerOverview.showPlayerMainView();

                } else if (actionType == ActionType.Action_Sell) { // 판매
                    // The sell button is disabled at once. The owner is notified and the overview
                    // closes before the delayed reward dialog appears.
                    btnSell.setClickable(false);
                    btnSell.setBackgroundResource(R.drawable.rect_b3c0be_r6);
                    btnSellTextView.setText(R.string.str_N_A);

                    if (dialogPlayerOverview.dialogCallback != null) {
                        dialogPlayerOverview.dialogCallback.onSellPlayer(player.playerno);
                    }
                    dialogPlayerOverview.dismiss();

                    int sellPrice = infoData.getInt("sellPrice");
                    int addedSellPrice = infoData.getInt("addedSellPrice");

                    String strWorth = resources.getString(R.string.str_Worth);
                    String strBonus = resources.getString(R.string.str_Bonus);

                    // With no timeline in the reply, timelineList is null, and the reward
                    // dismissal below checks for null before starting the event chain.
                    if (resultData.has("listTimeline")) {
                        timelineList = resultData.getJSONArray("listTimeline");
                    } else {
                        timelineList = null;
                    }

                    // After 200 ms, a reward dialog shows base price and bonus, both read again
                    // from infoData. Its dismissal starts the timeline chain when events are
                    // pending.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String firstStr = resources.getString(R.string.str_Worth);
                            String secondStr = resources.getString(R.string.str_Bonus);
                            int firstValue = infoData.getInt("sellPrice");
                            int secondValue = infoData.getInt("addedSellPrice");
                            DialogFragmentResultReward rewardFragment = DialogFragmentResultReward.newInstance(firstStr, secondStr, firstValue, secondValue, false, 1000);
                            rewardFragment.setDismissCallback(new DialogFragmentResultReward.DismissCallback() {

                                @Override
                                public void onDismissReward() {
                                    if (timelineList != null && timelineList.length() > 0) {
                                        onEventDialogCallback.onDismissDialog();
                                    }
                                }
                            });
                            rewardFragment.show(activity.getSupportFragmentManager(), "dialog");
                        }
                    }, 200);

                } else if (actionType == ActionType.Action_Release) { // 해고
                    btnSell.setClickable(false);
                    btnSell.setBackgroundResource(R.drawable.rect_b3c0be_r6);
                    btnSellTextView.setText(R.string.str_N_A);

                    // 해고 효과음
                    GlobalApplication.playEffect(11);

                    // Released boosters are added to the dialog's stored counts for skillBooster1
                    // to skillBooster4; for example, 3 held plus 2 returned stores "5". Nothing is
                    // changed when getBoosterInfo returns null.
                    SERVER_DATA boosterInfo = dialogPlayerOverview.getBoosterInfo();
                    if (boosterInfo != null) {
                        for (int i = 1; i <= 4; i++) {
                            int boosterCount = boosterInfo.getInt("skillBooster" + i) + resultData.getInt("skillBooster" + i);

                            boosterInfo.mapData.remove("skillBooster" + i);
                            boosterInfo.mapData.put("skillBooster" + i, Integer.toString(boosterCount));
                        }
                    }

                    if (dialogPlayerOverview.dialogCallback != null) {
                        dialogPlayerOverview.dialogCallback.onReleasePlayer(player.playerno);
                    }

                    dialogPlayerOverview.dismiss();

                    // The first timeline event is shown directly after 200 ms. Later events follow
                    // through onEventDialogCallback as each one is dismissed.
                    if (resultData.has("listTimeline")) {
                        timelineList = resultData.getJSONArray("listTimeline");
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                SERVER_DATA timelineData;
                                try {
                                    timelineData = ServerQuery.getData(timelineList.getJSONObject(0));
                                    timelineList = UtilityAndroid.removeJSONArray(timelineList, 0);
                                } catch (JSONException e) {
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

                                Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                DialogFragmentEventView fragment = DialogFragmentEventView.newInstance(timelineData, false);

                                fragment.setDismissCallback(onEventDialogCallback);
                                fragment.show(activity.getSupportFragmentManager(), "dialog");
                            }
                        }, 200);
                    }

                    // 업적: 해고하기
                    GooglePlayServiceMgr.getInstance().increaseAchivements("achievementRlease", 1L);
                }
            } catch (JSONException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 포지션별 최소 보유 선수 체크
     *
     * @param position 구분할 position
     * @return position이 속한 보유 선수 최소 개수
     */
    private String checkMinNumPlayers(int position) {
        // Returns an empty string when the minimum is met. Callers test its length and show the
        // message only when it is non-empty.
        String result = "";
        // Counts own players in the same position group as this player, using player.mainPosition
        // rather than the position argument.
        int numPlayers = getNumPlayersByPosition(player.mainPosition); // 내 선수 포지션별 개수

        // The first matching group decides. For example, with 3 forwards counted against a minimum
        // of 4, the forward message is returned with 4 inserted.
        if (Define.isFW(player.mainPosition) && numPlayers < Player.MIN_NUM_FW) {
            result = resources.getString(R.string.str_Minimum_FW_Players);
            result = result.replace("ⓩ", Integer.toString(Player.MIN_NUM_FW));
        } else if (Define.isMF(player.mainPosition) && numPlayers < Player.MIN_NUM_MF) {
            result = resources.getString(R.string.str_Minimum_MF_Players);
            result = result.replace("ⓩ", Integer.toString(Player.MIN_NUM_MF));
        } else if (Define.isDF(player.mainPosition) && numPlayers < Player.MIN_NUM_DF) {
            result = resources.getString(R.string.str_Minimum_DF_Players);
            result = result.replace("ⓩ", Integer.toString(Player.MIN_NUM_DF));
        } else if (Define.isGK(player.mainPosition) && numPlayers < Player.MIN_NUM_GK) {
            result = resources.getString(R.string.str_Minimum_GK_Players);
            result = result.replace("ⓩ", Integer.toString(Player.MIN_NUM_GK));
        }
        return result;
    }

    /**
     * 내 선수 포지션별 개수
     *
     * @param position 구분할 position
     * @return 개수 반환
     */
    private int getNumPlayersByPosition(int position) {
        // Walks the cached list of the user's players and counts those whose mainPosition falls in
        // the same group (FW, MF, DF or GK) as position.
        int numPlayers = 0;
        for (int i = 0; i < globalApplication.arrayListMyPlayers.size(); i++) {
            int mainPosition = globalApplication.arrayListMyPlayers.get(i).getInt("mainPosition");
            if (Define.isFW(position) && Define.isFW(mainPosition)) {
                numPlayers++;
            } else if (Define.isMF(position) && Define.isMF(mainPosition)) {
                numPlayers++;
            } else if (Define.isDF(position) && Define.isDF(mainPosition)) {
                numPlayers++;
            } else if (Define.isGK(position) && Define.isGK(mainPosition)) {
                numPlayers++;
            }
        }
        return numPlayers;
    }

    /**
     * 즉시은퇴하기 요청
     */
    private void requestDirectRetire() {
        // Sends the same authKey and playerno fields as requestAction, always to the redirect URL,
        // with its own response handler.
        Bundle data = new Bundle();
        data.putString("authKey", globalApplication.authKey);
        data.putInt("playerno", player.playerno);

        String url = FBMService.getRedirectUrl() + "/player/directRetire";
        FBMService.request(url, data, onResponseDirectRetire);

        dialogPlayerOverview.hud.show();
    }

    /**
     * Sets the icon and then reapplies the sell/release rules, because the lock flag changes
     * whether those buttons are enabled.
     */
    private void updateLockStatus(boolean isLock) {
        if (isLock) {
            lockImageView.setImageResource(R.drawable.lock_on);
        } else {
            lockImageView.setImageResource(R.drawable.lock_off);
        }

        displaySellReleaseButton();
    }

    /**
     * Stored in actionType by requestAction and the loan listener, and read by setResult to choose
     * how to apply a reply. Action_None sends no request.
     */
    private enum ActionType {
        Action_None,
        Action_Contract, // 재계약하기
        Action_Loan, // 대여(대여 허용 전환)
        Action_Loanable, // 대여 불허
        Action_Sell, // 판매
        Action_Release, // 해고
    }
}
