/*
 * Shown when the player lacks honor: it converts the missing honor into a gold cost and offers to
 * pay it. onCreateView computes the cost from the needHonor argument and the activity's game data.
 * Pressing OK hands control to the OK listener when the player holds enough gold; otherwise it
 * animates the honor box out and a buy-gold box in. From that box the player can open the shop or
 * cancel. Each closing path dismisses the popup, and the OK and cancel listeners are called 100 ms
 * later through a Handler.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;

public class DialogFragmentShortHonorGold extends DialogFragment {
    private static final String TAG = DialogFragmentShortHonorGold.class.getName();

    public interface OnOKClickListener {
        public void onDialogOKClick();
    }
    
    public interface OnCancelClickListener {
        public void onDialogCancelClick();
    }
    
    private ActivityGameScreen activity;

    private long needHonor;
    private int goldForHonor;    
    
    private TextView shortHonorText;
    private TextView shortGoldText;
    
    private OnOKClickListener okListener = null;
    private OnCancelClickListener cancelListener = null;
    
    private View viewHonor;
    private View viewGold;

    /**
     * needHonor is kept in the arguments Bundle, but the two listeners are stored only in this
     * instance's fields, not in the Bundle.
     */
    public static DialogFragmentShortHonorGold newInstance(long needHonor, OnOKClickListener onOKClickListener, OnCancelClickListener onCancelClickListener) {
        DialogFragmentShortHonorGold f = new DialogFragmentShortHonorGold();
        Bundle args = new Bundle();
        args.putLong("needHonor", needHonor);
        f.setArguments(args);
        
        f.setOKListener( onOKClickListener);
        f.setCancelListener( onCancelClickListener);
        return f;
    }
    
    public void setOKListener( OnOKClickListener listener) {
        okListener = listener;
    }
    
    public void setCancelListener( OnCancelClickListener listener) {
        cancelListener = listener;
    }
    @Override public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // needHonor and activity are set here in onCreate, before onCreateView needs them for
        // getRequiredGoldForHonor; the cast requires an ActivityGameScreen host.
        setStyle(0, R.style.DialogTheme);
        this.needHonor = getArguments().getLong("needHonor");
        
        activity = (ActivityGameScreen)getActivity();
    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_not_enough_money, container, false);

        this.goldForHonor = getRequiredGoldForHonor( needHonor);
        
        shortHonorText = (TextView)v.findViewById(R.id.shortMoney);
        shortGoldText = (TextView)v.findViewById(R.id.shortGold);
        
        String goldChargeStr = getResources().getString(R.string.str_Short_gold);
        shortGoldText.setText( UtilityImage.getMoneyGoldImageText(getActivity().getBaseContext(), goldChargeStr));

        TextView okMoney = (TextView)v.findViewById(R.id.ok);
        okMoney.setOnClickListener( onOKListener);
                
        TextView cancelMoney = (TextView)v.findViewById(R.id.cancel);
        cancelMoney.setOnClickListener( onCancelListener);
        
        TextView okGold = (TextView)v.findViewById(R.id.okBuyGold);
        okGold.setOnClickListener( onOkBuyGoldListener);
        
        TextView cancelGold = (TextView)v.findViewById(R.id.cancelBuyGold);
        cancelGold.setOnClickListener( onCancelListener);

        viewHonor = v.findViewById(R.id.usegold_box);
        viewGold = v.findViewById(R.id.buygold_box);
        
        // The honor box starts visible and the buy-gold box invisible; showBuyGoldAnimation is the
        // only code that switches them.
        viewHonor.setVisibility(View.VISIBLE);
        viewGold.setVisibility(View.INVISIBLE);

        initNeedHonorView();
        
        GlobalApplication.playEffect( 2 );
        return v;
    }    
    
    /**
     * Compares goldForHonor, computed once when the view was created, with the gold held at click
     * time. If gold is short, the popup stays open and switches boxes; otherwise it dismisses and
     * posts onDialogOKClick 100 ms later on a Handler for the click's thread.
     */
    private View.OnClickListener onOKListener = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect( 14);
            if ( goldForHonor > activity.gameData.getGold()) {
                showBuyGoldAnimation();
            } else {
                dismiss();
                
                if( okListener != null) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            okListener.onDialogOKClick();
                        }
                    }, 100); 
                }
            }
        }
    };

    /**
     * Takes the short-money text, swaps one special character for another, and replaces a marker
     * character with the gold count before UtilityImage renders it.
     */
    private void initNeedHonorView() {
        String moneyChargeStr = getResources().getString(R.string.str_Short_money);
        moneyChargeStr = moneyChargeStr.replace("\u24dc", "\u24d7");
        String replacedStr = moneyChargeStr.replace("\u24a9", Integer.toString(this.goldForHonor));
        shortHonorText.setText( UtilityImage.getMoneyGoldImageText(getActivity().getBaseContext(), replacedStr));
    }
    
    /**
     * Shared by both cancel buttons, so cancelling from either box reaches the same listener.
     */
    private View.OnClickListener onCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect( 15);
            dismiss();
            if( cancelListener != null) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelListener.onDialogCancelClick();
                    }
                }, 100); 
            }
        }
    };

    /**
     * Calls neither listener; after dismissing, it opens the shop through the activity.
     */
    private View.OnClickListener onOkBuyGoldListener = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect( 14);

            dismiss();
            
            activity.startShopPopup();
        }        
    };
    
    /**
     * Chains two animations: when the shrink-out on the honor box ends, that box is removed (GONE)
     * and the gold box is shown and grown in.
     */
    private void showBuyGoldAnimation(){
        Animation _Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink_fade_out_center);
        _Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            };

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation _Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_fade_in_center);
                viewHonor.setVisibility(View.GONE);
                viewGold.setVisibility(View.VISIBLE);
                viewGold.startAnimation(_Animation);
            }
        });
        
        viewHonor.startAnimation(_Animation);
    }        
    
    /**
     * Divides the honor shortfall by 12 and rounds up: needing 100 with 35 held leaves 65, and 65
     * / 12.0 = 5.42 gives 6 gold. If the player already has enough honor, the result is zero or
     * negative, which never exceeds a non-negative gold count in the OK check.
     */
    private int getRequiredGoldForHonor( long honor) {
        long requireHonor = honor - activity.gameData.getHonor();
        
        int require_gold = (int) Math.ceil( requireHonor / 12.0);
        
        return require_gold;
    }
}
