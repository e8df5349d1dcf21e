/*
 * Shows one row per login-reward day with its day number, formatted amount, an icon chosen from
 * giftType and giftSubType, and a received marker set by comparing the row's day with lastDay. The
 * constructor registers key and resource-id pairs with the base adapter and uses the passed layout
 * resource for inflation. Rows alternate white and light grey by position.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

public class LoginRewardListViewAdapter extends ServerDataArrayListViewAdapter {
    String[] keysTextView = {"textViewLoginRewardIndex","textViewLoginRewardText"};
    Integer[] resIdsTextView =  {R.id.textViewLoginRewardIndex, R.id.textViewLoginRewardText};

    String[] keysImageView = {"imageViewLoginRewardIcon","imageViewLoginRewardReceived"};
    Integer[] resIdsImageView =  {R.id.imageViewLoginRewardIcon, R.id.imageViewLoginRewardReceived};

    String[] keysRelativeLayout = {"rlLoginRewardItem"};
    Integer[] resIdsRelativeLayout = {R.id.rlLoginRewardItem};

    /**
     * Day each row's currDay is compared with: equal shows a blinking marker, lower shows a still
     * marker, higher hides it.
     */
    int lastDay;

    GlobalApplication globalApplication;

    /**
     * resource serves both as the base adapter's resource and as the inflated row layout.
     */
    public LoginRewardListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> objects, int lastDay) {
        super(activity, resource, objects);

        // Custom ListView Connection
        inflateLayoutResId = resource;
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);

        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);

        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

        // A failure here is only printed, leaving globalApplication null.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        this.lastDay = lastDay;

    }

    @Override
    public void customSetting(CustomHolder customHolder, View convertView, ViewGroup parent, int position) {

        // Position decides the shade, so position 0 is white, 1 is rgb 246, 2 white again.
        if ( position % 2 == 0 ) {
            convertView.setBackgroundColor(Color.rgb(255,255,255));
        } else {
            convertView.setBackgroundColor(Color.rgb(246,246,246));
        }

        int currDay = currentData.getInt("currDay");
        customHolder.mapTextView.get("textViewLoginRewardIndex").setText(Integer.toString(currDay));
        customHolder.mapTextView.get("textViewLoginRewardText").setText(UtilityString.getNumberFormat(currentData.getLong("amount")));

        // giftType =>  0:Ball, 1:Money, 2:Gold, 3:Exp, 4:Player Star Rating (4 - 6), 6: Agent
        int giftType = currentData.getInt("giftType");
        int giftSubType = currentData.getInt("giftSubType");

        // The ball icon is the fallback: it stays for giftType 0, 5 and unknown types, and for
        // subtypes outside each listed range, so giftType 3 with subtype 7 still shows the ball.
        int resID = R.drawable.le_icon_ball__2x;

        switch(giftType) {
            case 0:
                break;
            case 1:
                resID = R.drawable.le_icon_money__2x;
                break;
            case 2:
                resID = R.drawable.le_icon_gold__2x;
                break;
            case 3:
                // Subtypes 0 to 3 map to the d, c, b and a drawables in that order.
                if ( giftSubType == 0 )  {
                    resID = R.drawable.xp_d_release;
                } else if ( giftSubType == 1 ) {
                    resID = R.drawable.xp_c_release;
                } else if ( giftSubType == 2 ){
                    resID = R.drawable.xp_b_release;
                } else if ( giftSubType == 3 ) {
                    resID = R.drawable.xp_a_release;
                }
                break;
            case 4:
                // Only subtypes 4, 5 and 6 are matched here, one star drawable each.
                if ( giftSubType == 4 ) {
                    resID = R.drawable.le_p4star__2x;
                } else if ( giftSubType == 5 ) {
                    resID = R.drawable.le_p5star__2x;
                } else if( giftSubType == 6 ) {
                    resID = R.drawable.le_p6star__2x;
                }
                break;
            case 5:
                break;
            case 6:
                // Agent subtypes 1 to 3 each get their own drawable; 0 or anything above 3 keeps
                // the ball.
                if ( giftSubType == 1 ) {
                    resID =  R.drawable.le_agent1__2x;
                } else if ( giftSubType == 2 ) {
                    resID =  R.drawable.le_agent2__2x;
                } else if ( giftSubType == 3 ) {
                    resID =  R.drawable.le_agent3__2x;
                }
                break;
            default:
                break;
        }

        customHolder.mapImageView.get("imageViewLoginRewardIcon").setImageResource(resID);

        // initialize whether popped up image blinks.
        UtilityAndroid.blinkView(customHolder.mapImageView.get("imageViewLoginRewardReceived"), false);

        // Example with lastDay 3: day 3 is shown and blinks, days 1 and 2 are shown still, days 4
        // and up are hidden.
        if ( currDay == lastDay ) {
            // received, animated
            customHolder.mapImageView.get("imageViewLoginRewardReceived").setVisibility(View.VISIBLE);
            // Blinking was switched off just above, so only the row whose day equals lastDay ends
            // up blinking.
            UtilityAndroid.blinkView(customHolder.mapImageView.get("imageViewLoginRewardReceived"), true);
        } else if ( currDay > lastDay ) {
            // not received
            customHolder.mapImageView.get("imageViewLoginRewardReceived").setVisibility(View.INVISIBLE);

        } else {
            // received
            customHolder.mapImageView.get("imageViewLoginRewardReceived").setVisibility(View.VISIBLE);

        }

    }
}
