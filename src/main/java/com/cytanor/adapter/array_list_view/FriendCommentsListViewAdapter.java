/*
 * Fills each row of a friend comment list from a SERVER_DATA item. customSetting attaches the
 * caller's click listener to the row and picture boxes and tags both with the commenter's userno.
 * It then shows the name, comment, a formatted time, the profile picture and a selection mark. A
 * comment is drawn in bold when its userno equals the number from GlobalApplication.getMyUserno().
 * getDateString turns the stored millisecond time into time-only, yesterday-plus-time or
 * date-plus-time text, depending on its local day, and QuerySuccess does nothing.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

public class FriendCommentsListViewAdapter extends ServerDataArrayListViewAdapter {

    /**
     * Listener supplied by the caller and shared by every row.
     */
    View.OnClickListener mOnClickListener;
    FragmentActivity activity;

    // Array List에서 사용하는 View ID와 Data의 연결 관계에 대한 Array.
    String[] keysImageView = {
            "profilePic",
            "comment_select"
    };
    // Custom Listview 에서 사용하는 모든 Layout View의 ID 사용
    Integer[] resIdsImageView = {
            R.id.profilePic,
            R.id.comment_select
    };
    // Array List에서 사용하는 View ID와 Data의 연결 관계에 대한 Array.
    String[] keysTextView = {
            "coachName",
            "comment",
            "time"
    };
    // Custom Listview 에서 사용하는 모든 Layout View의 ID 사용
    Integer[] resIdsTextView = {
            R.id.coachName,
            R.id.comment,
            R.id.time
    };

    /**
     * Layout names, paired by index with resIdsRelativeLayout.
     */
    String[] keysRelativeLayout = {
            "relativeLayout63",
            "profilePicBox"
    };
    Integer[] resIdsRelativeLayout = {
            R.id.relativeLayout63,
            R.id.profilePicBox
    };

    //------------------------------------------------
    // [Contructor Function]
    public FriendCommentsListViewAdapter(FragmentActivity activity, int textViewResourceId, ArrayList<SERVER_DATA> newList, View.OnClickListener onClickListener) {
        super(activity, textViewResourceId, newList);
        this.activity = activity;

        mOnClickListener = onClickListener;

        inflateLayoutResId = R.layout.custom_list_item_friend_comment;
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

        customHolder.mapRelativeLayout.get("relativeLayout63").setOnClickListener(mOnClickListener);
        // Both boxes carry the commenter's userno, under relativeLayout63 and under profilePic
        // respectively, so the shared listener can read it back with the matching key.
        customHolder.mapRelativeLayout.get("relativeLayout63").setTag(R.id.relativeLayout63, currentData.getString("userno"));

        customHolder.mapRelativeLayout.get("profilePicBox").setOnClickListener(mOnClickListener);
        customHolder.mapRelativeLayout.get("profilePicBox").setTag(R.id.profilePic, currentData.getString("userno"));

        customHolder.mapTextView.get("coachName").setText(currentData.getString("coachName"));
        try {
            GlobalApplication.getGlobalApplicationContext();
            // A userno that does not parse as an integer throws; the exception is caught and
            // printed, and the bold setting is left untouched.
            int clubNo = Integer.parseInt(currentData.getString("userno"));
            if(clubNo == GlobalApplication.getMyUserno()) {
                customHolder.mapTextView.get("comment").setTypeface(null, Typeface.BOLD);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        customHolder.mapTextView.get("comment").setText(currentData.getString("comment"));
        // The time is in milliseconds, the unit that getDateString and DateUtils work with.
        long dateLong = currentData.getLong("time");
        String date = getDateString(dateLong);

        customHolder.mapTextView.get("time").setText(date);
        String url = currentData.getString("profilePic");
        // With an empty picture url no load starts, so the picture is cleared instead.
        if(url.length() > 0) {
            Glide.with(activity).load(url).into(customHolder.mapImageView.get("profilePic"));
        }
        else {
            customHolder.mapImageView.get("profilePic").setImageDrawable(null);
        }

        // Only the value unselected hides the selection mark; any other value shows it.
        if(currentData.getString("comment_select").equals("unselected")) {
            customHolder.mapImageView.get("comment_select").setVisibility(View.INVISIBLE);
        }
        else {
            customHolder.mapImageView.get("comment_select").setVisibility(View.VISIBLE);
        }

    }
    //------------------------------------------------
    // [Callback : 항목 업데이트에서 화면 업데이트를 위해 Override한 주요 구현 함수]
    @Override
    public void QuerySuccess(String url) {

    }
    /**
     * Returns the time alone for today, the yesterday label plus the time for the previous local
     * day, and the date plus the time otherwise.
     */
    public String getDateString(long dateT) {
        // day numbers (millis / one day) of yesterday and of the given time
        long yesterdayMillis = System.currentTimeMillis() - 86400000L;
        // Day numbers include the local time zone offset, so the yesterday check follows local
        // day borders.
        long yesterdayDay = (yesterdayMillis + TimeZone.getDefault().getOffset(yesterdayMillis)) / 86400000L;
        // For example, with a +9 hour offset, a time of 20:00 UTC counts as 05:00 on the next
        // local day, so its day number is one higher than the UTC day number.
        long dateDay = (dateT + TimeZone.getDefault().getOffset(dateT)) / 86400000L;
        String result;
        // The today check runs first, so a time from today never reaches the day-number
        // comparison.
        if (DateUtils.isToday(dateT)) {
            result = DateUtils.formatDateTime(this.getContext(), dateT, DateUtils.FORMAT_SHOW_TIME);
        } else if (yesterdayDay == dateDay){
            result = resources.getString(R.string.str_Yesterday) + " " +DateUtils.formatDateTime(this.getContext(), dateT, DateUtils.FORMAT_SHOW_TIME);
        } else {
            result = DateUtils.formatDateTime(this.getContext(), dateT, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        }
        return result;
    }
}
