/*
 * Binds friend-search rows: league level, club name, composed emblem, and either a request box or
 * a pending box. The row's id_box value decides which box is visible. Every clickable view reports
 * to one caller-supplied listener, tagged with the row's userno under its own id.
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

/**
 * Works like the friend-request adapter, except that the action boxes are request and pending,
 * with one of them shown per row.
 */
public class SearchFriendListViewAdapter extends ServerDataArrayListViewAdapter {
    String[] keysTextView = {"leagueLevel", "clubName"};
    Integer[] resIdsTextView = {R.id.leagueLevel, R.id.clubName};
    String[] keysImageView = {"clubEmblem"};
    Integer[] resIdsImageView = {R.id.clubEmblem};
    /**
     * Both boxes are bound on every row and only their visibility changes, so each needs its own
     * id and key here.
     */
    String[] keysRelativeLayout = {"request_box", "pending_box"};
    Integer[] resIdsRelativeLayout = {R.id.request_box, R.id.pending_box};

    View.OnClickListener mOnClickListener;
    FragmentActivity activity;

    public SearchFriendListViewAdapter(FragmentActivity activity, int itemLayoutResId, ArrayList<SERVER_DATA> data, View.OnClickListener onClickListener) {
        super(activity, itemLayoutResId, data);
        this.activity = activity;
        mOnClickListener = onClickListener;

        inflateLayoutResId = R.layout.custom_list_item_friend_search;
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
        // Only the exact value "pending" shows the pending box; any other value shows the request
        // box. GONE removes the hidden box from the layout so the other takes its place.
        if(currentData.getString("id_box").equals("pending")) {
            holder.mapRelativeLayout.get("request_box").setVisibility(View.GONE);
            holder.mapRelativeLayout.get("pending_box").setVisibility(View.VISIBLE);
        } else {
            holder.mapRelativeLayout.get("request_box").setVisibility(View.VISIBLE);
            holder.mapRelativeLayout.get("pending_box").setVisibility(View.GONE);
        }

        holder.mapImageView.get("clubEmblem").setOnClickListener(mOnClickListener);
        holder.mapImageView.get("clubEmblem").setTag(R.id.clubEmblem, currentData.getString("userno"));

        // Both boxes get the listener and userno tag even though only one is visible at a time.
        holder.mapRelativeLayout.get("request_box").setOnClickListener(mOnClickListener);
        holder.mapRelativeLayout.get("request_box").setTag(R.id.request_box, currentData.getString("userno"));
        holder.mapRelativeLayout.get("pending_box").setOnClickListener(mOnClickListener);
        holder.mapRelativeLayout.get("pending_box").setTag(R.id.pending_box, currentData.getString("userno"));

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
