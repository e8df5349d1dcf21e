/*
 * Fills each row of a friend list from a SERVER_DATA item. The constructor registers the row's
 * text, image and status layout keys with the base class and keeps the caller's click listener.
 * customSetting attaches that listener to the emblem, profile picture and status box. Each row
 * shows either a remote profile picture or a local placeholder, a league level derived from the
 * server value, the user name, and one of two status boxes chosen by sentBallYN. No queries are
 * handled here, so QuerySuccess does nothing.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

public class FacebookFriendListViewAdapter extends ServerDataArrayListViewAdapter {

    /**
     * Listener supplied by the caller and shared by the clickable views of every row.
     */
    View.OnClickListener mOnClickListener;
    FragmentActivity activity;

    // Array List에서 사용하는 View ID와 Data의 연결 관계에 대한 Array.
    String[] keysTextView = {
            "leagueLevel",
            "coachName",
            "clubName",
    };
    // Custom Listview 에서 사용하는 모든 Layout View의 ID 사용
    Integer[] resIdsTextView = {
            R.id.leagueLevel,
            R.id.coachName,
            R.id.clubName
    };

    /**
     * Image view names, paired by index with resIdsImageView.
     */
    String[] keysImageView = {
            "clubEmblem",
            "profilePic"
    };
    // Custom Listview 에서 사용하는 모든 Layout View의 ID 사용
    Integer[] resIdsImageView = {
            R.id.clubEmblem,
            R.id.profilePic
    };
    String[] keysRelativeLayout = {
            "status_box",
            "status_box_1"
    };
    Integer[] resIdsRelativeLayout = {
            R.id.status_box,
            R.id.status_box_1
    };
    //------------------------------------------------
    // [Contructor Function]
    public FacebookFriendListViewAdapter(FragmentActivity activity, int textViewResourceId, ArrayList<SERVER_DATA> newList, View.OnClickListener onClickListener) {
        super(activity, textViewResourceId, newList);
        this.activity = activity;

        mOnClickListener = onClickListener;

        inflateLayoutResId = R.layout.custom_list_item_friend_my;
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    //------------------------------------------------
    // [Callback : Additional Custom Listview Setting]
    @Override
    public void customSetting(CustomHolder customHolder) {
        customHolder.mapImageView.get("clubEmblem").setOnClickListener(mOnClickListener);
        customHolder.mapImageView.get("profilePic").setOnClickListener(mOnClickListener);

        customHolder.mapRelativeLayout.get("status_box").setOnClickListener(mOnClickListener);
        // The row's userno is stored as a tag under the status_box id so the shared listener can
        // tell which friend was clicked.
        customHolder.mapRelativeLayout.get("status_box").setTag(R.id.status_box, currentData.getString("userno"));

        int leagueLevel = 0;
        String fbUid = currentData.getString("fbUid");
        // The picture URL is built before the check but is only used when fbUid is non-empty.
        String url = "";
        url += "https://graph.facebook.com/";
        url += fbUid;
        url += "/picture";
        url += "?type=large";
        if (fbUid != null && fbUid.length() > 0) {
            Glide.with(activity).load(url).into(customHolder.mapImageView.get("profilePic"));
            customHolder.mapImageView.get("clubEmblem").setVisibility(View.INVISIBLE);
            customHolder.mapImageView.get("profilePic").setVisibility(View.VISIBLE);
        }
        else {
            // Without an fbUid, the bundled manager_img drawable is shown in the emblem view and
            // the profile picture is hidden.
            Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, "manager_img", activity.getPackageName());
            customHolder.mapImageView.get("clubEmblem").setImageDrawable(drawable);
            customHolder.mapImageView.get("clubEmblem").setVisibility(View.VISIBLE);
            customHolder.mapImageView.get("profilePic").setVisibility(View.INVISIBLE);
        }
        // The server level is inverted for display: a server value of 1 shows 5, and 6 shows 0.
        leagueLevel = 6 - currentData.getInt("leagueLevel");

        customHolder.mapTextView.get("leagueLevel").setText(Integer.toString(leagueLevel));
        customHolder.mapTextView.get("coachName").setText(currentData.getString("fbUsername"));

        // sentBallYN Y swaps to the second status box; any other value shows the clickable first
        // box.
        if(currentData.getString("sentBallYN").equals("Y")) {
            customHolder.mapRelativeLayout.get("status_box").setVisibility(View.INVISIBLE);
            customHolder.mapRelativeLayout.get("status_box_1").setVisibility(View.VISIBLE);
        }
        else {
            customHolder.mapRelativeLayout.get("status_box").setVisibility(View.VISIBLE);
            customHolder.mapRelativeLayout.get("status_box_1").setVisibility(View.INVISIBLE);
        }
    }
    //------------------------------------------------
    // [Callback : 항목 업데이트에서 화면 업데이트를 위해 Override한 주요 구현 함수]
    @Override
    public void QuerySuccess(String url) {

    }
}
