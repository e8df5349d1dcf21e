/*
 * Shows a quantity picker popup for two kinds of purchase: balls, or position training points for
 * one player. The count starts at 1 and is changed by ±1 and ±10 buttons. Each change is clamped
 * by checkAndSetBuyBall to at least 1 and to the cap for the buy type, and the gold-cost label is
 * redrawn. Pressing OK compares the player's gold with the count and either sends a request
 * through FBMService behind a progress HUD or opens the short-of-gold popup. The shared HTTP
 * callback closes the popup on result code 100 and passes the count to the parent
 * FragmentInstantMatch and the optional ProcessCallback; other outcomes show an alert.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.Player;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.page.p_05_instant_match.FragmentInstantMatch;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentBuyBall extends DialogFragment {

    private static final String TAG = DialogFragmentBuyBall.class.getName();
    /**
     * Set to the most recently created instance in onCreate; the HUD setup and the alerts in the
     * HTTP callback reach the activity through it.
     */
    public static DialogFragmentBuyBall dialogBuyBall;

    /**
     * Most balls the player may hold, checked against the parent's current count; applied only in
     * Buy_Ball mode.
     */
    public static final int MAX_NUM_OWN_BALL = 999;
    /**
     * Most balls in one purchase; applied only in Buy_Ball mode.
     */
    public static final int MAX_NUM_BUY_BALL = 999;

    /**
     * Count chosen in the picker; it is sent as numBall or counter in the request and passed to
     * the listeners on success.
     */
    private int numBall;
    /**
     * Upper bound for the count in Buy_Position mode, taken from the arguments; stays 0 when the
     * key is absent.
     */
    private int maxBuyBall;
    private int playerno;

    /**
     * Position index; Player.serverValueFromPosition converts it before it is sent.
     */
    private int position;

    private ImageView tenPlusImageView;
    private ImageView oneMinusImageView;
    private ImageView onePlusImageView;
    private ImageView tenMinusImageView;
    private TextView ballNumTextView;
    private TextView goldChargeTextView;
    /**
     * When set, it is cast to FragmentInstantMatch to read the current ball count and to report
     * the purchase, so it must be one.
     */
    private Fragment parentFrag;


    /**
     * Receives the bought count after the server reports success.
     */
    public interface ProcessCallback {
        public void processWithBuy(int buyBall);
    }
    private ProcessCallback processCallback;

    /**
     * The integer codes, not the constants, travel in the arguments bundle under "buyType".
     */
    public enum BuyType {

        Buy_Ball(0),
        Buy_Position(1);

        /**
         * Reverse lookup from code to constant, filled once by the static block; forValue returns
         * null for a code with no constant.
         */
        private static final Map<Integer, BuyType> typesByValue = new HashMap<Integer, BuyType>();

        static {
            for (BuyType type : BuyType.values()) {
                typesByValue.put(type.value, type);
            }
        }

        public static BuyType forValue(int value) {
            return typesByValue.get(value);
        }

        private BuyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private final int value;
    }

    private BuyType buyType;
    private KProgressHUD hud;

    public DialogFragmentBuyBall() {

    }

    /**
     * Buy_Ball form without limits: maxBuyBall, playerno and position keep their default 0 because
     * onCreate reads them only when present.
     */
    public static DialogFragmentBuyBall newInstance(BuyType buyType) {
        DialogFragmentBuyBall f = new DialogFragmentBuyBall();

        // Supply the buy type as an argument.
        Bundle args = new Bundle();
        args.putInt("buyType", buyType.getValue());
        f.setArguments(args);
        return f;
    }

    /**
     * Form used with limits and a listener; the callback is kept only in a field, not in the
     * bundle.
     */
    public static DialogFragmentBuyBall newInstance(BuyType buyType, int maxBuyBall, int playerno, int position, ProcessCallback processCallback) {
        DialogFragmentBuyBall f = new DialogFragmentBuyBall();

        // Supply the buy type and limits as arguments.
        Bundle args = new Bundle();
        args.putInt("buyType", buyType.getValue());
        args.putInt("maxBuyBall", maxBuyBall);
        args.putInt("playerno", playerno);
        args.putInt("position", position);
        f.setArguments(args);
        f.setProcessCallback(processCallback);
        return f;
    }

    public void setPopupParent(Fragment fragment) {
        parentFrag = fragment;
    }

    public void setProcessCallback(ProcessCallback processCallback) {
        this.processCallback = processCallback;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogBuyBall = this;
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        // getArguments must not be null here, so the popup has to be built through one of the
        // newInstance methods.
        buyType = BuyType.forValue(getArguments().getInt("buyType"));

        if(getArguments().containsKey("maxBuyBall")) {
            maxBuyBall = getArguments().getInt("maxBuyBall");
        }
        if(getArguments().containsKey("playerno")) {
            playerno = getArguments().getInt("playerno");
        }
        if(getArguments().containsKey("position")) {
            position = getArguments().getInt("position");
        }

        // Created once here, shown by requestConnectionBuy, and dismissed by each callback method.
        hud = KProgressHUD.create(dialogBuyBall.getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.6f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buyball, container, false);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        ImageView closeImgView = (ImageView) v.findViewById(R.id.close);
        closeImgView.setVisibility(View.VISIBLE);
        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalApplication.playEffect(1);
                dismiss();
            }
        });

        TextView descText = (TextView) v.findViewById(R.id.descriptionText);
        ballNumTextView = (TextView) v.findViewById(R.id.ballNumText);
        // Count resets to 1 each time the view is built.
        numBall = 1;
        ballNumTextView.setText("" + numBall);

        goldChargeTextView = (TextView) v.findViewById(R.id.goldChargeText);
        // Must run after goldChargeTextView is looked up, since displayGoldChargeText writes into
        // it.
        displayGoldChargeText();

        oneMinusImageView = (ImageView) v.findViewById(R.id.oneUnitMinus);
        onePlusImageView = (ImageView) v.findViewById(R.id.oneUnitPlus);
        tenMinusImageView = (ImageView) v.findViewById(R.id.tenUnitMinus);
        tenPlusImageView = (ImageView) v.findViewById(R.id.tenUnitPlus);

        oneMinusImageView.setOnClickListener(numBallChangeListener);
        onePlusImageView.setOnClickListener(numBallChangeListener);
        tenMinusImageView.setOnClickListener(numBallChangeListener);
        tenPlusImageView.setOnClickListener(numBallChangeListener);

        TextView okTextView = (TextView) v.findViewById(R.id.okText);
        TextView cancelTextView = (TextView) v.findViewById(R.id.cancelText);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity comes from the parent fragment when one is set, otherwise from this
                // popup, and is cast to ActivityGameScreen.
                ActivityGameScreen gameScreen;
                if(parentFrag != null)
                    gameScreen = (ActivityGameScreen)parentFrag.getActivity();
                else
                    gameScreen = (ActivityGameScreen)getActivity();
                if (gameScreen == null) {
                    dismiss();
                    return;
                }

                GlobalApplication.playEffect(14);

                // Gold is compared one to one with the count: with 30 gold, any count up to 30
                // goes to the server.
                if (gameScreen.gameData.getGold() >= numBall) {
                    requestConnectionBuy();
                } else {
                    // Buy_Ball removes any fragment already tagged "dialog" in the same
                    // transaction before showing the shortage popup; Buy_Position shows it
                    // directly through this popup's activity.
                    if (buyType == BuyType.Buy_Ball) {
                        FragmentTransaction ft = gameScreen.getSupportFragmentManager().beginTransaction();
                        Fragment prev = gameScreen.getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        DialogFragmentShortMoneyGold notEnoughMoneyFragment = DialogFragmentShortMoneyGold.newInstance(1);
                        notEnoughMoneyFragment.show(ft, "dialog");
                    } else {
                        DialogFragmentShortMoneyGold notEnoughMoneyFragment = DialogFragmentShortMoneyGold.newInstance(1);
                        notEnoughMoneyFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                }
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalApplication.playEffect(15);
                dismiss();
            }
        });

        // In Buy_Ball mode, once the parent's ball count reaches MAX_NUM_OWN_BALL, all four count
        // buttons and OK are disabled; at 999 balls nothing can be changed or bought.
        boolean isButtonEnable = true;

        // A null buy type from forValue matches neither branch and leaves the layout's own title
        // and description.
        if (buyType == BuyType.Buy_Ball) {
            titleText.setText(R.string.str_BUY_BALLS);
            descText.setText(R.string.str_Buy_Balls_Desc);
            FragmentInstantMatch instantFragment = (FragmentInstantMatch)parentFrag;
            if (instantFragment != null) {
                int currBall = instantFragment.getCurrball();
                if (currBall >= MAX_NUM_OWN_BALL)
                    isButtonEnable = false;
            }
        } else {
            if (buyType == BuyType.Buy_Position) {
                titleText.setText(R.string.str_Position_Training);
                descText.setText(R.string.str_Set_Position_Point);
            }
        }

        oneMinusImageView.setEnabled(isButtonEnable);
        onePlusImageView.setEnabled(isButtonEnable);
        tenMinusImageView.setEnabled(isButtonEnable);
        tenPlusImageView.setEnabled(isButtonEnable);
        okTextView.setEnabled(isButtonEnable);

        return v;

    }

    /**
     * Shared by both request URLs; resultCode 100 counts as success, and any other code shows the
     * server's resultMessage.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object response) {
            hud.dismiss();

            try {
                // Fails with JSONException when the result data is missing.
                ((JSONObject) response).getJSONObject("resultData");
                int resultCode = ((JSONObject)response).getInt("resultCode");
                if(resultCode == 100) {
                    if(numBall > 0) {
                        // The success sound plays half a second later from a new Handler, after
                        // dismiss has been called.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GlobalApplication.playEffect(11);
                            }
                        }, 500);
                    }

                    dismiss();

                    // Both listeners get the count: first the parent fragment, then the
                    // ProcessCallback.
                    if(parentFrag != null) {
                        FragmentInstantMatch instantFragment = (FragmentInstantMatch)parentFrag;
                        instantFragment.processWithBuy(numBall);
                    }
                    if(processCallback != null)
                        processCallback.processWithBuy(numBall);
                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(dialogBuyBall.getActivity(), resultMessage, null, false);
                }


            } catch (JSONException err) {
                // Parsing errors are only logged, and the popup stays open.
                Log.e(TAG, err.getMessage(), err);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            // The alert uses the activity of the static instance.
            DialogFragmentBasic.showBasicAlertMessage(dialogBuyBall.getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
            hud.dismiss();
            // The popup may be closed by now, and a detached fragment has no resources.
            if (getActivity() == null) {
                return;
            }
            String resultMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }
    };

    /**
     * Each press moves the count and then clamps it; from 5, ten-minus gives -5, which is raised
     * to 1.
     */
    View.OnClickListener numBallChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GlobalApplication.playEffect(1);

            if (view == oneMinusImageView)
                numBall--;
            else if (view == onePlusImageView)
                numBall++;
            else if (view == tenMinusImageView) {
                numBall = numBall - 10;
            } else if (view == tenPlusImageView) {
                numBall = numBall + 10;
            }

            checkAndSetBuyBall();
        }
    };

    /**
     * Builds the form data and picks the endpoint by buy type. Buy_Ball sends authKey and numBall.
     * Buy_Position sends authKey, playerno, the converted position category, and the count as
     * counter.
     */
    private void requestConnectionBuy() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);

            if(buyType == BuyType.Buy_Ball) {
                data.putInt("numBall", numBall);
            } else if(buyType == BuyType.Buy_Position) {
                int posServerValue = Player.serverValueFromPosition(position);
                data.putInt("playerno", playerno);
                data.putInt("positionCategory", posServerValue);
                data.putInt("counter", numBall);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url;
        if(buyType == BuyType.Buy_Ball) {
            url = FBMService.getBaseUrl() + "/friend/buyBall";
        } else {
            if(buyType == BuyType.Buy_Position) {
                url = FBMService.getBaseUrl() + "/player/updatePositionSkill";
            } else {
                // A buy type that matches neither branch returns before any request, so the HUD is
                // not shown.
                return;
            }
        }
        FBMService.request(url, data, mCallback);
        // Shown after the request is handed to FBMService; each callback method dismisses it.
        hud.show();
    }

    /**
     * Puts the count in place of the placeholder character in the gold-charge string, then renders
     * the result through UtilityImage.getMoneyGoldImageText.
     */
    private void displayGoldChargeText() {
        String goldChargeStr = getResources().getString(R.string.str_Gold_Charge);

        String replacedStr = goldChargeStr.replace("\u24a9", "" + numBall);
        goldChargeTextView.setText(UtilityImage.getMoneyGoldImageText(getActivity().getBaseContext(), replacedStr));
    }

    /**
     * Clamping order: anything below 1 becomes 1. Otherwise Buy_Ball caps at MAX_NUM_BUY_BALL,
     * then at the room left under MAX_NUM_OWN_BALL; with 995 owned, a count of 10 becomes 4.
     * Buy_Position caps at maxBuyBall.
     */
    private void checkAndSetBuyBall() {
        if (numBall < 1) {
            numBall = 1;
        } else {
            if (buyType == BuyType.Buy_Ball) {
                if (numBall > MAX_NUM_BUY_BALL) {
                    numBall = MAX_NUM_BUY_BALL;
                }

                FragmentInstantMatch instantFragment = (FragmentInstantMatch)parentFrag;
                if (instantFragment != null) {
                    int currBall = instantFragment.getCurrball();
                    int afterBall = currBall + numBall;
                    if (afterBall > MAX_NUM_OWN_BALL)
                        numBall = MAX_NUM_OWN_BALL - currBall;
                }
            } else {
                if (buyType == BuyType.Buy_Position) {
                    if (numBall > maxBuyBall)
                        numBall = maxBuyBall;
                }
            }
        }

        // Both labels are refreshed after clamping, so they show the value that OK will send.
        ballNumTextView.setText("" + numBall);
        displayGoldChargeText();
    }
}
