/*
 * Shows a short-lived reward popup for one gift, pairing the formatted amount with a money, gold
 * or booster icon chosen by giftType. Callers create it through newInstance, whose arguments
 * onCreate reads back. onCreateView then schedules closeResultRewardRunnable, which closes the
 * popup after showDelay milliseconds and then notifies the dismiss callback, if one was set.
 */
package com.cytanor.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.UtilityString;

public class DialogFragmentDailyReward extends DialogFragment {

    private static final String TAG = DialogFragmentDailyReward.class.getName();



    public interface DismissCallback {
        public abstract void onDismissReward();
    }

    public static final int DEFAULT_SHOW_DELAY = 3000;
    private int giftType;
    private int giftSubType;
    private int amount;
    private int showDelay;
    private DialogFragmentResourceReward.DismissCallback dismissCallback = null;

    private ImageView iconResource;
    private ImageView iconBooster;
    private TextView valueText;
    private TextView titleText;

    /**
     * The three values go into the argument bundle rather than fields, so onCreate reads them
     * back, including when the system recreates the fragment.
     */
    public static DialogFragmentDailyReward newInstance(int giftType, int giftSubType, int amount) {

        DialogFragmentDailyReward f = new DialogFragmentDailyReward();
        Bundle args = new Bundle();
        args.putInt("giftType", giftType);
        args.putInt("giftSubType", giftSubType);
        args.putInt("amount", amount);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        giftType = getArguments().getInt("giftType");
        giftSubType = getArguments().getInt("giftSubType");
        amount = getArguments().getInt("amount");
        // showDelay is only assigned here, so every popup closes after 3000 ms.
        showDelay = DEFAULT_SHOW_DELAY;
    }

    public void setDismissCallback(DialogFragmentResourceReward.DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.popup_dailyad_reward, container, false);
        ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;

        iconResource = (ImageView) v.findViewById(R.id.iconResource);
        iconBooster = (ImageView) v.findViewById(R.id.iconBooster);

        valueText = (TextView) v.findViewById(R.id.valueText);
        valueText.setText(UtilityString.getNumberFormat(amount));

        // giftType 1 and 2 show the resource icon with money or gold, and 3 shows the booster icon
        // instead. Any other value leaves both icons as the layout defines them, with only the
        // amount set.
        if (giftType == 1) {
            iconResource.setVisibility(View.VISIBLE);
            iconBooster.setVisibility(View.INVISIBLE);

            iconResource.setImageResource(R.drawable.icon_money);
            valueText.setTextColor(Color.rgb(54, 210, 203));

        } else if (giftType == 2) {
            iconResource.setVisibility(View.VISIBLE);
            iconBooster.setVisibility(View.INVISIBLE);

            iconResource.setImageResource(R.drawable.icon_gold);
            valueText.setTextColor(Color.rgb(239, 214, 96));

        } else if (giftType == 3) {
            iconResource.setVisibility(View.INVISIBLE);
            iconBooster.setVisibility(View.VISIBLE);

            // giftSubType indexes this array, so it must be 0 to 3. The letter picks a drawable by
            // name; for example, subtype 1 gives xp_c_release. If no drawable has that name,
            // getIdentifier returns 0.
            String[] str_grade = new String[]{"d", "c", "b", "a"};
            int resID = getResources().getIdentifier(String.format("xp_%s_release", str_grade[giftSubType]), "drawable",
                    getActivity().getPackageName());
            iconBooster.setImageResource(resID);

            valueText.setTextColor(Color.rgb(34, 34, 34));
        }

        // The Handler is created on the thread running onCreateView, so the close runs there after
        // showDelay ms.
        Handler handler = new Handler();
        handler.postDelayed(new closeResultRewardRunnable(), showDelay);

        return v;
    }

    /**
     * Closes with dismissAllowingStateLoss, so the close still goes through if the activity has
     * saved its state in the meantime. Any exception is printed, and the callback step still runs.
     */
    class closeResultRewardRunnable implements Runnable {
        @Override
        public void run() {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dismissCallback != null) {
                // The callback fires 100 ms after the dismiss call rather than inside it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissCallback.onDismissReward();
                    }
                }, 100);
            }
        }
    }

}
