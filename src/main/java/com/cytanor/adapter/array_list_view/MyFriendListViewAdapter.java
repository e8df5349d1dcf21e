/*
 * Lists friends with a club emblem, league level and a status box, and registers views for coach
 * and club names. Taps on the emblem and on the status box go to the listener passed in by the
 * caller, and each of those views is tagged with the friend's userno so that listener can tell
 * rows apart. QuerySuccess does nothing here.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

public class MyFriendListViewAdapter extends ServerDataArrayListViewAdapter {

    // Activity
    FragmentActivity activity;

    // Custom Components
    String[] keysTextView = {"leagueLevel","coachName","clubName"};
    Integer[] resIdsTextView = {R.id.leagueLevel, R.id.coachName, R.id.clubName};

    String[] keysImageView = {"clubEmblem"};
    Integer[] resIdsImageView = {R.id.clubEmblem};

    String[] keysRelativeLayout = {"status_box", "status_box_1"};
    Integer[] resIdsRelativeLayout = {R.id.status_box, R.id.status_box_1};

    // Click Detection Context
    View.OnClickListener mOnClickListener;

    /**
     * The row layout is fixed here; resource reaches only the base constructor.
     */
    public MyFriendListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> objects, View.OnClickListener onClickListener) {
        super(activity, resource, objects);
        this.activity = activity;
        mOnClickListener = onClickListener;

        // Custom ListView Connection
        inflateLayoutResId = R.layout.custom_list_item_friend_my;
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);

        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);

        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    @Override
    public void QuerySuccess(String url) {
        // Do nothing.
    }

    @Override
    public void customSetting(CustomHolder customHolder) {
        customHolder.mapImageView.get("clubEmblem").setOnClickListener(mOnClickListener);
        // The tag is stored under the key R.id.clubEmblem, so the caller's listener must read it
        // with that same key; userno is stored as a string.
        customHolder.mapImageView.get("clubEmblem").setTag(R.id.clubEmblem, currentData.getString("userno"));

        customHolder.mapRelativeLayout.get("status_box").setOnClickListener(mOnClickListener);
        // Tagged under its own id key, R.id.status_box, not the emblem's.
        customHolder.mapRelativeLayout.get("status_box").setTag(R.id.status_box, currentData.getString("userno"));

        // The emblem drawable is built from three parts and a colour for each.
        Drawable drawableEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(),
                currentData.getInt("emblem1"), currentData.getInt("emblem2"), currentData.getInt("emblem3"),
                currentData.getInt("emblem1Color"), currentData.getInt("emblem2Color"), currentData.getInt("emblem3Color"));
        customHolder.mapImageView.get("clubEmblem").setImageDrawable(drawableEmblem);

        // The shown level is 6 minus the server value: server level 1 shows 5, server level 5
        // shows 1.
        int leagueLevel = 6 - currentData.getInt("leagueLevel");
        customHolder.mapTextView.get("leagueLevel").setText(Integer.toString(leagueLevel));

        // When sentBallYN is "Y", the clickable status_box is hidden and status_box_1 shown;
        // INVISIBLE keeps both boxes' space in the layout, so the row doesn't shift.
        if ( currentData.getString("sentBallYN").equals("Y") ) {
            customHolder.mapRelativeLayout.get("status_box").setVisibility(View.INVISIBLE);
            customHolder.mapRelativeLayout.get("status_box_1").setVisibility(View.VISIBLE);
        } else {
            customHolder.mapRelativeLayout.get("status_box").setVisibility(View.VISIBLE);
            customHolder.mapRelativeLayout.get("status_box_1").setVisibility(View.INVISIBLE);
        }

    }
}
