/*
 * Shows a dialog for bidding on a market auction, with the amount typed in units of one million
 * money. The amount is checked in two places. An input filter rejects edits whose result would
 * exceed the player's money in millions, and a text watcher turns the OK button green or grey
 * depending on whether the value lies between minMoney and maxMoney. OK sends the encrypted bid
 * through FBMService. onBidCallback then updates the balance and, after dismissing, reports the
 * result code to the OnBiddingCallback. maxMoney and enableBidding are set in onCreateView and
 * shared by the watcher, the filter and the OK handler.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.AES256Cipher;
import com.cytanor.common.UtilityString;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentMarketBidding extends DialogFragment {
    private KProgressHUD hud;

    /**
     * Read back from the arguments in onCreate; minMoney is in the same million units as the
     * amount field, since the typed value is compared to it directly.
     */
    private int auctionno;
    private int feeGold;
    private int minMoney;
    /**
     * Player's money divided by one million and truncated, e.g. 25,300,000 gives 25; the highest
     * amount the field accepts and the watcher enables.
     */
    private int maxMoney;

    private EditText editMoney;
    private TextView okButton;

    /**
     * False while the typed amount is outside minMoney..maxMoney; the OK handler returns early in
     * that case.
     */
    private boolean enableBidding;

    public interface OnBiddingCallback {
        void onBiddingSuccess(int resultCode);
    }

    private OnBiddingCallback onBiddingCallback = null;

    /**
     * The three numbers go into the arguments bundle for onCreate, while the callback is stored
     * only in a field.
     */
    public static DialogFragmentMarketBidding newInstance(int auctionno, int feeGold, int minMoney, OnBiddingCallback onBiddingCallback) {
        DialogFragmentMarketBidding f = new DialogFragmentMarketBidding();
        Bundle args = new Bundle();
        args.putInt("auctionno", auctionno);
        args.putInt("feeGold", feeGold);
        args.putInt("minMoney", minMoney);
        f.setArguments(args);

        f.setOnBiddingCallback(onBiddingCallback);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

        auctionno = getArguments().getInt("auctionno");
        feeGold = getArguments().getInt("feeGold");
        minMoney = getArguments().getInt("minMoney");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player_market_bidding, container, false);

        final ActivityGameScreen activityGame = ((ActivityGameScreen)getActivity());

        hud = KProgressHUD.create(getActivity())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setDimAmount(0.6f);

        maxMoney = (int)(activityGame.gameData.getMoney()/1E06);
        enableBidding = true;

        TextView balanceTextView = (TextView)v.findViewById(R.id.balance);
        TextView goldTextView = (TextView)v.findViewById(R.id.gold);
        balanceTextView.setText(UtilityString.getShortNumberFormat(activityGame.gameData.getMoney()));
        goldTextView.setText(UtilityString.getShortNumberFormat(activityGame.gameData.getGold()));

        TextView feeGoldTextView = (TextView)v.findViewById(R.id.textFeeGold);
        feeGoldTextView.setText(Integer.toString(feeGold));

        editMoney = (EditText)v.findViewById(R.id.inputMoney);
        // The watcher is attached before setText so it runs on the initial minMoney text and sets
        // enableBidding; okButton is still null at that moment, which is why the watcher checks it
        // before changing the background.
        editMoney.addTextChangedListener(onChangeEditText);
        editMoney.setText(Integer.toString(minMoney));
        // The filter is installed after the initial text is set, so minMoney itself is not checked
        // by it; only later edits are limited to 0..maxMoney.
        editMoney.setFilters(new InputFilter[] { new CustomRangeInputFilter(0, maxMoney) });
        editMoney.requestFocus();

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Opens the soft keyboard together with the focus request so the amount can be typed at
        // once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        okButton = (TextView)v.findViewById(R.id.ok);
        TextView cancelTextView = (TextView)v.findViewById(R.id.cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the amount is out of range, which is also when the button
                // is grey.
                if (enableBidding == false)
                    return;

                editMoney.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editMoney.getWindowToken(), 0);

                requestBid();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMoney.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editMoney.getWindowToken(), 0);

                // Dismissal runs 100 ms after the keyboard hide request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogFragmentMarketBidding.this.dismiss();
                    }
                }, 100);
            }
        });
        return v;
    }

    public void setOnBiddingCallback(OnBiddingCallback onBiddingCallback) {
        this.onBiddingCallback = onBiddingCallback;
    }

    TextWatcher onChangeEditText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        // An empty field counts as 0, so clearing it disables bidding whenever minMoney is above
        // 0. Example with minMoney 5 and maxMoney 25: 3 greys the button, 10 turns it green, and
        // 30 cannot be typed because the filter rejects it.
        @Override
        public void afterTextChanged(Editable editable) {
            int currMoney = 0;
            if (editable.toString().length() > 0) {
                currMoney = Integer.parseInt(editable.toString());
            }
            if (currMoney < minMoney || currMoney > maxMoney) {
                enableBidding = false;
                if (okButton != null) {
                    okButton.setBackgroundResource(R.drawable.rect_gray_r4);
                }
            } else {
                enableBidding = true;
                if (okButton != null) {
                    okButton.setBackgroundResource(R.drawable.rect_2bb683_r4);
                }
            }
        }
    };

    /**
     * Code 100 copies currMoney and currGold from resultData into the game screen, dismisses, and
     * 200 ms later passes 100 to onBiddingSuccess. Code 3001 dismisses and passes 3001 the same
     * way without touching the balance. Any other code shows resultMessage and leaves the dialog
     * open so the amount can be changed.
     */
    private HttpClient.HttpCallback onBidCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(final Object result) {
            try {
                try {
                    // resultData is read before resultCode, so a reply without a resultData object
                    // goes to the JSONException catch and only the progress HUD is closed.
                    JSONObject resultData = ((JSONObject) result).getJSONObject("resultData");
                    final int resultCode = ((JSONObject) result).getInt("resultCode");
                    if (resultCode == 100) {

                        final ActivityGameScreen gameScreen = (ActivityGameScreen) getActivity();
                        gameScreen.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));

                        DialogFragmentMarketBidding.this.dismiss();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (onBiddingCallback != null) {
                                    onBiddingCallback.onBiddingSuccess(resultCode);
                                }
                            }
                        }, 200);
                    } else if (resultCode == 3001) {
                        DialogFragmentMarketBidding.this.dismiss();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (onBiddingCallback != null) {
                                    onBiddingCallback.onBiddingSuccess(resultCode);
                                }
                            }
                        }, 200);
                    } else {
                        String resultMessage = ((JSONObject) result).getString("resultMessage");
                        DialogFragmentBasic.showBasicAlertMessage(DialogFragmentMarketBidding.this.getActivity(), resultMessage);
                    }
                } catch (JSONException e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after all three branches and after either catch, so the HUD shown by
            // requestBid is closed on every onSuccess path.
            hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            // Failures show the server's message and exceptions a generic server error string;
            // both close the HUD and keep the dialog open.
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(DialogFragmentMarketBidding.this.getActivity(), resultMsg);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(DialogFragmentMarketBidding.this.getActivity(), getString(R.string.str_Server_Error));
        }
    };


    /**
     * Sends the current amount as a bid. Example: typing 12 with auctionno 7 gives
     * {"auctionno":7,"bidPrice":12000000,"blindYN":"N"}.
     */
    private void requestBid() {
        try {
            int currMoney = 0;
            if (editMoney.getText().toString().length() > 0) {
                currMoney = Integer.parseInt(editMoney.getText().toString());
            }

            // currMoney is widened to long before multiplying so amounts of 2148 million and more
            // do not overflow int, e.g. 2148 * 1000000 = 2,148,000,000.
            String messageOrigin = String.format("{\"auctionno\":%d,\"bidPrice\":%d,\"blindYN\":\"N\"}", auctionno, (long)currMoney*1000000);
            // The JSON text is encrypted with AES256Cipher.AES_Encode using the literal key, then
            // URL-encoded as UTF-8 for the msg parameter.
            final String encMessage = URLEncoder.encode(AES256Cipher.AES_Encode(messageOrigin, "AES256_KEY_PLACEHOLDER_32_BYTES!"), "UTF-8");

            Bundle bundle = new Bundle();
            // authKey comes from the application object and is sent alongside the encrypted
            // message.
            bundle.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            bundle.putString("msg", encMessage);

            String url = FBMService.getBaseUrl() + "/market/bidding";
            FBMService.request(url, bundle, onBidCallback);
            hud.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rejects any edit whose resulting text is not a number within the bounds, by rebuilding that
     * text before the change is applied.
     */
    private class CustomRangeInputFilter implements InputFilter {

        private int minValue, maxValue;

        public CustomRangeInputFilter(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // newVal is the current text with the replaced range dest[dstart,dend) cut out;
                // source is then inserted at dstart to get the text the edit would produce.
                // Example: dest "12", typing "5" at the end with maxValue 25 gives "125", which is
                // out of range, so the keystroke is dropped.
                String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
                double input = Double.parseDouble(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length()));
                if (isInRange(minValue, maxValue, input))
                    return null;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // Returning "" replaces the incoming text with nothing; for a deletion the source is
            // already empty, so clearing the field still works even though parseDouble fails on an
            // empty string.
            return "";
        }

        private boolean isInRange(double min, double max, double value) {
            // Bounds may be given in either order, and both ends are inclusive.
            return max > min ? value >= min && value <= max : value >= max && value <= min;
        }
    }
}
