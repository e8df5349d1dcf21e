/*
 * Fills ranked-match rows from SERVER_DATA in one of three modes chosen at construction. History
 * rows show a result box, while match and ranking rows show a club box with an emblem that opens
 * that club's popup when tapped. The constructor hands parallel key and view-id arrays to the base
 * adapter, and customSetting then reads the holder maps by those keys. A club tap stores the
 * tapped row in selectedServerData and runs queryClubGetClub. QuerySuccess, on a url matching that
 * query, attaches the stored row's club number to the reply and shows it in a
 * DialogFragmentFriendClub.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentFriendClub;

import java.util.ArrayList;
import java.util.Collections;

public class RankedMatch2ListViewAdapter extends ServerDataArrayListViewAdapter {
    /**
     * Each key pairs by index with the view id at the same index of the next array, so both arrays
     * must keep equal length and order. customSetting fetches views by these exact key strings.
     */
    String[] keysTextView = {"rank","clubName","ratingText","matchText","overAllText","rankText","matchResult", "matchClubName"};
    Integer[] resIdsTextView = {R.id.rank_text,R.id.clubName,R.id.ratingText,R.id.matchText,R.id.overAllText,R.id.rankText,R.id.matchResult, R.id.matchClubName};

    String[] keysImageView = {"emblem","iconRank"};
    Integer[] resIdsImageView = {R.id.emblem, R.id.iconRank};

    String[] keysRelativeLayout = {"club_relative","matchBox", "historyBox"};
    Integer[] resIdsRelativeLayout = {R.id.club_relative, R.id.matchBox, R.id.historyBox};

    /**
     * Chooses which box a row shows: ListTypeHistory shows historyBox, and the other two show
     * matchBox, differing only in whether matchText or ratingText is visible.
     */
    public enum ListType
    {
        ListTypeMatch,
        ListTypeHistory,
        ListTypeRanking,
    }

    private ListType listType;


    public RankedMatch2ListViewAdapter(FragmentActivity activity, int layoutResourceId, ArrayList<SERVER_DATA> data, ListType listType)
    {
        super(activity, layoutResourceId, data);
        // Replaces the layout id passed in as layoutResourceId with the fixed ranked-match row
        // layout.
        inflateLayoutResId = R.layout.custom_list_item_ranked_match2;

        this.listType = listType;

        Collections.addAll(arrayListKeysTextView,keysTextView);
        Collections.addAll(arrayListResIdsTextView,resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView,resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout,keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout,resIdsRelativeLayout);

        // The query is built with this adapter, and QuerySuccess tells its replies apart by
        // comparing the query's url.
        queryClubGetClub = new QueryClubGetClub(this);
    }

    public void setArrayList(ArrayList<SERVER_DATA> arrayList)
    {
        // Copies the given rows into the adapter's own list instead of keeping the caller's
        // reference, so later changes to the caller's list do not reach the adapter.
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
    }

    public void addRowData(SERVER_DATA data) { arrayList.add(data); }

    @Override
    public void customSetting(CustomHolder holder, View row, ViewGroup parent, final int position)
    {
        ActivityGameScreen activity = ActivityGameScreen.activityGameScreen;

        // Every row holds both boxes, so each branch sets both visibilities; otherwise a recycled
        // row would keep the box from the other mode.
        if (this.listType == ListType.ListTypeHistory)
        {
            holder.mapRelativeLayout.get("historyBox").setVisibility(ListView.VISIBLE);
            holder.mapRelativeLayout.get("matchBox").setVisibility(ListView.GONE);

            // Alternates the history background by row parity: even positions get the darker blue
            // and odd ones the lighter.
            if (position % 2 == 0)
                holder.mapRelativeLayout.get("historyBox").setBackgroundColor(Color.rgb(1,47,89));
            else
                holder.mapRelativeLayout.get("historyBox").setBackgroundColor(Color.rgb(52,85,112));

            int rank = (int) currentData.getInt("rank");
            int preRank = (int) currentData.getInt("preRank");

            // A rank of 0 prints "-" instead of 0.
            if (rank == 0)
                holder.mapTextView.get("rank").setText("-");
            else
                holder.mapTextView.get("rank").setText("" + rank);

            // diff is positive when the club climbed. For example, preRank 10 and rank 4 give diff
            // 6, so the double-up icon shows, while preRank 3 and rank 5 give -2, so the
            // single-down icon shows. A preRank of 0 or no change hides the icon but keeps its
            // space, because it uses INVISIBLE.
            int diff = preRank - rank;
            if (preRank > 0 && diff != 0)
            {
                holder.mapImageView.get("iconRank").setVisibility(ListView.VISIBLE);

                int resId;
                if (diff >= 5)
                    resId = R.drawable.icon_rank_2up;
                else if (diff > 0)
                    resId = R.drawable.icon_rank_up;
                else if (diff <= -5)
                    resId = R.drawable.icon_rank_2down;
                else
                    resId = R.drawable.icon_rank_down;

                holder.mapImageView.get("iconRank").setImageResource(resId);
            }
            else
                holder.mapImageView.get("iconRank").setVisibility(ListView.INVISIBLE);

            int goal = currentData.getInt("goal");
            int lost = currentData.getInt("lost");

            // The result starts with the W, D or L string and is followed by goal-lost. Goal 2 and
            // lost 1 give the W string then "2-1" in the highlight color, while draws and losses
            // share the grey.
            String msg;
            if (goal > lost)
            {
                msg = String.format("%s %d-%d",resources.getString(R.string.str_W), goal, lost);
                holder.mapTextView.get("matchResult").setTextColor(Color.rgb(143,237,239));
            }
            else if (goal == lost)
            {
                msg = String.format("%s %d-%d",resources.getString(R.string.str_D), goal, lost);
                holder.mapTextView.get("matchResult").setTextColor(Color.rgb(149,149,149));
            }
            else
            {
                msg = String.format("%s %d-%d",resources.getString(R.string.str_L), goal, lost);
                holder.mapTextView.get("matchResult").setTextColor(Color.rgb(149,149,149));
            }

            holder.mapTextView.get("matchResult").setText(msg);

            holder.mapTextView.get("matchClubName").setText(currentData.getString("clubName"));
        }
        else
        {
            holder.mapRelativeLayout.get("historyBox").setVisibility(ListView.GONE);
            holder.mapRelativeLayout.get("matchBox").setVisibility(ListView.VISIBLE);

            int rank = currentData.getInt("rank");
            if (rank == 0)
                holder.mapTextView.get("rank").setText("-");
            else
                holder.mapTextView.get("rank").setText("" + rank);

            int emblem1 = (int) currentData.getInt("emblem1");
            int emblem2 = (int) currentData.getInt("emblem2");
            int emblem3 = (int) currentData.getInt("emblem3");
            int emblem1Color = (int) currentData.getInt("emblem1Color");
            int emblem2Color = (int) currentData.getInt("emblem2Color");
            int emblem3Color = (int) currentData.getInt("emblem3Color");

            // Builds the emblem from the three part indices and three colors stored in the row.
            Drawable drawableEmblem = UtilityImage.GetEmblemImage(context, emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
            holder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);

            holder.mapTextView.get("clubName").setText(currentData.getString("clubName"));
            holder.mapTextView.get("overAllText").setText(currentData.getString("overAll"));

            //화면에 Match, Rating 출력하기
            if (this.listType == ListType.ListTypeMatch)
            {
                holder.mapTextView.get("matchText").setVisibility(TextView.VISIBLE);
                holder.mapTextView.get("matchText").setText(R.string.str_MATCH);
                holder.mapTextView.get("ratingText").setVisibility(TextView.INVISIBLE);
            }
            else
            {
                holder.mapTextView.get("matchText").setVisibility(TextView.INVISIBLE);
                holder.mapTextView.get("ratingText").setVisibility(TextView.VISIBLE);
            }

            // The listener is replaced on every bind. It finds the row index from the clicked view
            // at click time and records that row for QuerySuccess.
            holder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = UtilityAndroid.findListViewPosition(v);
                    selectedServerData = arrayList.get(index);

                    final int otherClubNo = selectedServerData.getInt("userno");
                    final int myClubNo = GlobalApplication.getMyUserno();

                    // Rows without a positive club number, and the player's own club, are ignored,
                    // so they play no sound and send no query.
                    if (otherClubNo > 0 && otherClubNo != myClubNo)
                    {
                        GlobalApplication.playEffect(1);
                        queryClubGetClub.Query(otherClubNo);
                    }
                }
            });
        }
    }

    private QueryClubGetClub queryClubGetClub;

    @Override
    public void QuerySuccess(String url)
    {
        if (queryClubGetClub.getUrl().equals(url))
        {
            int clubNo = selectedServerData.getInt("userno");
            // Stores the tapped club's number into the reply as a string before the reply goes to
            // the dialog.
            queryClubGetClub.serverData.mapData.put("userno", "" + clubNo);

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Removes any fragment already tagged "dialog" in the same transaction so only one
            // popup is shown. The back-stack entry lets Back undo the transaction.
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null)
                ft.remove(prev);

            ft.addToBackStack(null);

            DialogFragmentFriendClub newFragment = DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData);
            newFragment.show(ft, "dialog");
        }
    }
}
