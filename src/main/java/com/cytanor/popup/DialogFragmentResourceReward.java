/*
 * Shows an animated reward popup for up to three resources: gold, money and honor. onCreate reads
 * the reward amounts and count duration from the arguments. onCreateView reads current totals from
 * the game screen, hides each row whose amount is zero and posts animationRunnable after
 * showDelay. That runnable counts each positive amount down to zero while counting its total up,
 * writes the new total back to the game screen and arranges one closing step.
 * closeResultRewardRunnable dismisses the popup and, 100 ms later, calls the DismissCallback if
 * one is set.
 */
package com.cytanor.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.UtilityString;

public class DialogFragmentResourceReward extends DialogFragment {

    /**
     * All three values are milliseconds. With the defaults the popup starts counting 700 ms after
     * its view is built and counts for 500 ms. It closes 500 ms after the first counter ends and
     * calls the callback 100 ms later, about 1800 ms in all.
     */
    public static final int DEFAULT_SHOW_DELAY = 700;
    public static final int DEFAULT_COUNT_DURATION = 500;
    public static final int DEFAULT_DISMISS_DELAY = 500;

    private static final String TAG = DialogFragmentResourceReward.class.getName();

    public interface DismissCallback {
        void onDismissReward();
    }

    private DismissCallback dismissCallback = null;

    public void setDismissCallback( DismissCallback callback ) {
        dismissCallback = callback;
    }

    private String rewardName;
    private int goldValue;
    private long moneyValue;
    private long honorValue;
    private int countDuration;
    private int showDelay;
    private int dismissDelay;
    private int totalGold;
    private long totalMoney;
    private long totalHonor;

    /**
     * Set by the first animateTextView call so only that animator schedules the close;
     * animationRunnable also checks it to know whether it must schedule the close itself.
     */
    private boolean isAlreadySetDissmissCallback = false;

    private View goldView;
    private View moneyView;
    private View honorView;

    private TextView totalGoldText;
    private TextView totalMoneyText;
    private TextView totalHonorText;

    private TextView valueGoldText;
    private TextView valueMoneyText;
    private TextView valueHonorText;

    public static DialogFragmentResourceReward newInstance( String rewardName,
                                                            int goldValue,
                                                            long moneyValue,
                                                            long honorValue,
                                                            int countDuration ) {
        DialogFragmentResourceReward f = new DialogFragmentResourceReward();

        Bundle args = new Bundle();
        args.putString( "rewardName", rewardName );
        args.putInt( "goldValue", goldValue );
        args.putLong("moneyValue", moneyValue);
        args.putLong("honorValue", honorValue);

        // A countDuration of 0 means the default of 500 ms; any other value, negative included, is
        // stored as given.
        if( countDuration == 0 ) {
            args.putInt( "countDuration", DEFAULT_COUNT_DURATION );
        } else {
            args.putInt("countDuration", countDuration);
        }

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setStyle( DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
        // The arguments must have been set, as newInstance does; otherwise getArguments() returns
        // null and these reads throw.
        rewardName = getArguments().getString( "rewardName" );
        goldValue = getArguments().getInt( "goldValue" );
        moneyValue = getArguments().getLong( "moneyValue" );
        honorValue = getArguments().getLong( "honorValue" );
        countDuration = getArguments().getInt( "countDuration" );

        showDelay = DEFAULT_SHOW_DELAY;
        dismissDelay = DEFAULT_DISMISS_DELAY;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );

        View v = inflater.inflate( R.layout.popup_resource_reward, container, false );

        getActivity().getBaseContext();

        // Reads the static game screen instance, which must be non-null here or these lines throw.
        ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
        totalGold = activityGameScreen.gameData.getGold();
        totalMoney = activityGameScreen.gameData.getMoney();
        totalHonor = activityGameScreen.gameData.getHonor();

        goldView = v.findViewById( R.id.goldView );
        totalGoldText = (TextView) v.findViewById( R.id.totalGoldText );
        valueGoldText = (TextView) v.findViewById( R.id.goldValueText );

        moneyView = v.findViewById( R.id.moneyView );
        totalMoneyText = (TextView) v.findViewById( R.id.totalMoneyText );
        valueMoneyText = (TextView) v.findViewById( R.id.moneyValueText );

        honorView = v.findViewById( R.id.honorView );
        totalHonorText = (TextView) v.findViewById( R.id.totalHonorText );
        valueHonorText = (TextView) v.findViewById( R.id.honorValueText );

        // A zero amount hides its row. A negative amount keeps its row shown, but
        // animationRunnable skips it because it only animates amounts above zero.
        if( goldValue == 0 ) {
            goldView.setVisibility( View.GONE );
        } else {
            totalGoldText.setText( UtilityString.getShortNumberFormat( totalGold ) );
            valueGoldText.setText( UtilityString.getNumberFormat( goldValue ) );
        }

        if( moneyValue == 0 ) {
            moneyView.setVisibility( View.GONE );
        } else {
            totalMoneyText.setText( UtilityString.getShortNumberFormat( totalMoney ) );
            valueMoneyText.setText( UtilityString.getNumberFormat( moneyValue ) );
        }

        if( honorValue == 0 ) {
            honorView.setVisibility( View.GONE );
        } else {
            totalHonorText.setText( UtilityString.getShortNumberFormat( totalHonor ) );
            valueHonorText.setText( UtilityString.getNumberFormat( honorValue ) );
        }

        TextView titleText1 = (TextView) v.findViewById( R.id.rewardName1 );
        TextView titleText2 = (TextView) v.findViewById( R.id.rewardName2 );
        TextView titleText3 = (TextView) v.findViewById( R.id.rewardName3 );
        titleText1.setText( rewardName );
        titleText2.setText( rewardName );
        titleText3.setText( rewardName );

        // Counting starts showDelay (700) ms after the view is built, not right away.
        Handler handler = new Handler();
        handler.postDelayed( new animationRunnable(), showDelay );

        return v;
    }

    /**
     * Counts textview from initialValue to finalValue over duration ms, writing the value of each
     * frame. With isMillion the value is formatted by getNumberFormat(value, 1, 1) and followed by
     * " M".
     */
    private void animateTextView( float initialValue, float finalValue, int duration, final TextView textview, final boolean isMillion ) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat( initialValue, finalValue );
        valueAnimator.setDuration( duration );
        valueAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate( ValueAnimator valueAnimator ) {
                float value = (Float) (Float) valueAnimator.getAnimatedValue();
                String numStr;
                if( isMillion ) {
                    String valueStr = UtilityString.getNumberFormat( value, 1, 1 );
                    numStr = valueStr + " M";
                } else {
                    numStr = UtilityString.getNumberFormat( value );
                }
                textview.setText( numStr );
            }
        } );

        // Only the first animator started gets the end listener. Every animator in one run gets
        // the same duration and is started in the same runnable, so its end marks the end of all
        // counting.
        if( !isAlreadySetDissmissCallback ) {

            isAlreadySetDissmissCallback = true;

            valueAnimator.addListener( new ValueAnimator.AnimatorListener() {

                @Override
                public void onAnimationStart( Animator animator ) { }

                @Override
                public void onAnimationEnd( Animator animator ) {
                    // After the first counter ends, the popup waits dismissDelay ms before
                    // closing.
                    Handler handler = new Handler();
                    handler.postDelayed( new closeResultRewardRunnable(), dismissDelay );
                }

                @Override
                public void onAnimationCancel( Animator animator ) { }

                @Override
                public void onAnimationRepeat( Animator animator ) {

                }
            } );
        }

        valueAnimator.start();
    }

    class closeResultRewardRunnable implements Runnable {
        public void run() {

            // A popup already closed, or gone with its screen, has nothing left to dismiss.
            if( isAdded() ) {
                dismissAllowingStateLoss();
            }

            // The callback runs 100 ms after this point whether or not the popup was still added.
            if( dismissCallback != null ) {
                Handler handler = new Handler();
                handler.postDelayed( new Runnable(){

                    @Override
                    public void run() {
                        dismissCallback.onDismissReward();
                    }
                }, 100 );
            }
        }
    }


    class animationRunnable implements Runnable {
        public void run() {

            int duration;

            // When all amounts are zero no counter starts, so the 10 ms duration only shortens the
            // fallback close delay, to 10 + 500 = 510 ms.
            if( goldValue == 0 && moneyValue == 0 && honorValue == 0 ) {
                // 보상이 모두 0이면 duration을 10으로 바꿈
                duration = 10;
            } else {
                duration = countDuration;
            }

            ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;

            // Each positive amount counts its own value down from the reward to 0, and counts its
            // total up by the same amount.
            if( moneyValue > 0 ) {
                animateTextView( moneyValue, 0, duration, valueMoneyText, false );

                float totMoney, totalAddedMoney;
                // Totals at or above one million count in millions. For example, a total of
                // 2,500,000 plus 300,000 counts from 2.5 M to 2.8 M. A total of 900,000 plus
                // 300,000 counts from 900,000 to 1,200,000 in full digits, because only the
                // starting total sets the unit.
                if( totalMoney >= 1000000 ) {
                    totMoney = (float) ( totalMoney / 1000000.0 );
                    totalAddedMoney = (float)( ( totalMoney + moneyValue ) / 1000000.0 );
                } else {
                    totMoney = totalMoney;
                    totalAddedMoney = totalMoney + moneyValue;
                }

                animateTextView( totMoney, totalAddedMoney, duration, totalMoneyText, totalMoney >= 1000000 );

                // The new total is written to the game screen when counting starts, not when it
                // ends.
                activityGameScreen.setMoney(totalMoney + moneyValue);
            }

            if( goldValue > 0 ) {
                animateTextView( goldValue, 0, duration, valueGoldText, false );

                float totGold, totalAddedGold;
                if( totalGold >= 1000000 ) {
                    totGold = (float) ( totalGold / 1000000.0 );
                    totalAddedGold = (float)( ( totalGold + goldValue ) / 1000000.0 );
                } else {
                    totGold = totalGold;
                    totalAddedGold = totalGold + goldValue;
                }

                animateTextView( totGold, totalAddedGold, duration, totalGoldText, totalGold >= 1000000 );
                activityGameScreen.setGold(totalGold + goldValue);
            }

            if( honorValue > 0 ) {
                animateTextView( honorValue, 0, duration, valueHonorText, false );

                float totHonor, totalAddedHonor;
                if( totalHonor >= 1000000 ) {
                    totHonor = (float) ( totalHonor / 1000000.0 );
                    totalAddedHonor = (float)( ( totalHonor + honorValue ) / 1000000.0 );
                } else {
                    totHonor = totalHonor;
                    totalAddedHonor = totalHonor + honorValue;
                }

                animateTextView( totHonor, totalAddedHonor, duration, totalHonorText, totalHonor >= 1000000 );
                activityGameScreen.setHonor(totalHonor + honorValue);
            }

            // With no reward above zero no animator ran to schedule the dismiss, so it is
            // scheduled here.
            if( !isAlreadySetDissmissCallback ) {
                // The fallback delay is duration + dismissDelay, the same close timing a counter
                // would have given: for example, 500 + 500 = 1000 ms.
                Handler handler = new Handler();
                handler.postDelayed( new closeResultRewardRunnable(), duration + dismissDelay );
            }
        }
    }
}
