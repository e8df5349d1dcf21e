/*
 * Binds friend-request rows: league level, club name, a composed club emblem, and accept and
 * decline boxes. Clicks on the emblem, accept and decline all go to the single listener passed in,
 * and each view carries the row's userno as a tag keyed by its own id.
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

public class RequestFriendsListViewAdapter extends ServerDataArrayListViewAdapter {
    /**
     * Keys pair by index with the view ids on the next line, and both are copied into the base
     * class lists in the constructor.
     */
    String[] keysTextView = {"leagueLevel", "clubName"};
    Integer[] resIdsTextView = {R.id.leagueLevel, R.id.clubName};
    String[] keysImageView = {"clubEmblem"};
    Integer[] resIdsImageView = {R.id.clubEmblem};
    String[] keysRelativeLayout = {"accept_box", "decline_box"};
    Integer[] resIdsRelativeLayout = {R.id.accept_box, R.id.decline_box};

    /**
     * Listener supplied by the caller, shared by all rows and all three clickable views.
     */
    View.OnClickListener mOnClickListener;
    FragmentActivity activity;


    public RequestFriendsListViewAdapter(FragmentActivity activity, int itemLayoutResId, ArrayList<SERVER_DATA> data, View.OnClickListener onClickListener) {
        super(activity, itemLayoutResId, data);
        this.activity = activity;
        mOnClickListener = onClickListener;

        inflateLayoutResId = R.layout.custom_list_item_friend_make;
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    /**
     * Has no effect for this adapter.
     */
    @Override
    public void QuerySuccess(String method) {
    }

    @Override
    public void customSetting(CustomHolder holder) {
        holder.mapImageView.get("clubEmblem").setOnClickListener(mOnClickListener);
        // The userno is stored under the view's own id, so the shared listener can read it back
        // using the id of the clicked view.
        holder.mapImageView.get("clubEmblem").setTag(R.id.clubEmblem, currentData.getString("userno"));

        holder.mapRelativeLayout.get("accept_box").setOnClickListener(mOnClickListener);
        holder.mapRelativeLayout.get("accept_box").setTag(R.id.accept_box, currentData.getString("userno"));
        holder.mapRelativeLayout.get("decline_box").setOnClickListener(mOnClickListener);
        holder.mapRelativeLayout.get("decline_box").setTag(R.id.decline_box, currentData.getString("userno"));

        // The emblem is built from three part numbers and three colours taken from the row.
        Drawable drawableEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(), currentData.getInt("emblem1")
                , currentData.getInt("emblem2"), currentData.getInt("emblem3")
                , currentData.getInt("emblem1Color"), currentData.getInt("emblem2Color")
                , currentData.getInt("emblem3Color"));
        holder.mapImageView.get("clubEmblem").setImageDrawable(drawableEmblem);

        // displayed league number counts in reverse of the server's level
        int leagueLevel = 6 - currentData.getInt("leagueLevel");
        holder.mapTextView.get("leagueLevel").setText(Integer.toString(leagueLevel));
    }
}
