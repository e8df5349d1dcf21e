/*
 * Fills each row of a supporter ranking list with rank, movement since the previous ranking, club
 * emblem, club initial and fan count. A tap on another club fetches that club and shows it in a
 * popup. The constructor registers the view keys and ids with the base adapter, and customSetting
 * fills one row from currentData. The club tap stores the tapped row in selectedServerData and
 * then starts queryClubGetClub. QuerySuccess reads that same field when the query reports back, so
 * the tap has to come before the result it handles.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentFriendClub;

import java.util.ArrayList;
import java.util.Collections;

public class RankSupporterListViewAdapter extends ServerDataArrayListViewAdapter{

    /**
     * Each key sits at the same index as its view id in resIdsTextView, and customSetting fetches
     * views by these keys through viewHolder.mapTextView.
     */
    String keysTextView[] = {
            "rank",
            "clubInitial",
            "title_fan",
            "prev_rank_text",
    };

    Integer resIdsTextView[] = {
            R.id.rank,
            R.id.clubInitial,
            R.id.title_fan,
            R.id.prev_rank_text,
    };

    String keysImageView[] = {
            "emblem",
            "icon_prev_rank",
    };

    Integer resIdsImageView[] = {
            R.id.emblem,
            R.id.icon_prev_rank,
    };

    String keysRelativeLayout[] = {
            "club_relative",
            "prevRankBox",
    };

    Integer resIdsRelativeLayout[] = {
            R.id.club_relative,
            R.id.prevRankBox,
    };

    //---------------------------------------------------------//
    private QueryClubGetClub queryClubGetClub;
    //---------------------------------------------------------//

    public RankSupporterListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> arrayList)
    {
        super(activity, resource, arrayList);

        // Row layout that the ids in the arrays above refer to.
        inflateLayoutResId = R.layout.custom_list_item_rank_supporter;

        // Appends each key array and id array to the matching base-class list, keeping the index
        // order of the arrays.
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

        // The query is given this adapter, and the adapter overrides QuerySuccess below.
        queryClubGetClub = new QueryClubGetClub(this);
    }

    /**
     * Replaces the contents of the existing list in place, so the adapter keeps the same list
     * object; nothing here refreshes the list view.
     */
    public void setArrayList(ArrayList<SERVER_DATA> arrayList)
    {
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
    }

    /**
     * Appends one row at the end; no view refresh happens here.
     */
    public void addRowData(SERVER_DATA rowData)
    {
        arrayList.add(rowData);
    }

    @Override
    public void customSetting(final CustomHolder viewHolder, View v, ViewGroup parent, int position)
    {
        // Static game screen instance, dereferenced only in the own-row branches for emblem and
        // club initial.
        ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;

        int userno = currentData.getInt("userno");
        int myUserno = GlobalApplication.getMyUserno();

        // Both branches set a colour, so a row view never keeps the highlight left by an earlier
        // bind.
        if(userno == myUserno)
            v.setBackgroundColor(Color.rgb(212, 244, 234));
        else
            v.setBackgroundColor(Color.WHITE);

        // A rank of 0 is shown as "-" below, and a previous rank of 0 or less hides the movement
        // box.
        int rank = currentData.getInt("rank");
        int prevRank = currentData.getInt("preRank");

        //--------------------------------------------------------------------//
        // rank
        if(rank == 0)
            viewHolder.mapTextView.get("rank").setText("-");
        else
            viewHolder.mapTextView.get("rank").setText(rank + "");
        //--------------------------------------------------------------------//

        int rankDiff = prevRank - rank;

        // rankDiff is positive for a climb, since a smaller rank number is better: prevRank 12 and
        // rank 5 give 7, while prevRank 3 and rank 6 give -3. The box is hidden when there is no
        // previous rank or no change.
        if(prevRank > 0 && rankDiff != 0)
        {
            viewHolder.mapRelativeLayout.get("prevRankBox").setVisibility(View.VISIBLE);

            //--------------------------------------------------------------------//
            // rank history icon
            int iconResId;

            // Moves of 5 or more places either way get the double arrow, so 7 picks icon_rank_2up,
            // -3 picks icon_rank_down and -5 picks icon_rank_2down.
            if(rankDiff >= 5)
                iconResId = R.drawable.icon_rank_2up;
            else if(rankDiff > 0)
                iconResId = R.drawable.icon_rank_up;
            else if(rankDiff <= -5)
                iconResId = R.drawable.icon_rank_2down;
            else
                iconResId = R.drawable.icon_rank_down;

            viewHolder.mapImageView.get("icon_prev_rank").setImageResource(iconResId);
            //--------------------------------------------------------------------//


            //--------------------------------------------------------------------//
            // rank history
            if(userno == GlobalApplication.getMyUserno())
            {
                // Only the user's own row shows the number of places moved, as an absolute value,
                // so -3 is shown as "3".
                viewHolder.mapTextView.get("prev_rank_text").setVisibility(View.VISIBLE);
                viewHolder.mapTextView.get("prev_rank_text").setText(Math.abs(rankDiff) + "");

                // Red marks a climb and blue a drop; rankDiff cannot be 0 here because of the
                // check above.
                if(rankDiff > 0)
                    viewHolder.mapTextView.get("prev_rank_text").setTextColor(Color.rgb(255, 18, 18));
                else
                    viewHolder.mapTextView.get("prev_rank_text").setTextColor(Color.rgb(60, 166, 247));
            }
            else
                viewHolder.mapTextView.get("prev_rank_text").setVisibility(View.INVISIBLE);
            //--------------------------------------------------------------------//
        }
        else
        {
            // prev_rank_text needs no separate hiding here because its whole box is hidden.
            viewHolder.mapRelativeLayout.get("prevRankBox").setVisibility(View.INVISIBLE);
        }

        //--------------------------------------------------------------------//
        // club emblem
        if(userno == GlobalApplication.getMyUserno())
        {
            // The user's own emblem comes from the current game data rather than the row, so it
            // follows the latest emblem settings.
            Drawable drawableEmblem = UtilityImage.GetEmblemImage(context,
                    activityGameScreen.gameData.emblem1, activityGameScreen.gameData.emblem2, activityGameScreen.gameData.emblem3,
                    activityGameScreen.gameData.emblem1Color, activityGameScreen.gameData.emblem2Color, activityGameScreen.gameData.emblem3Color
            );

            viewHolder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);
        }
        else
        {
            // Other clubs' emblems are built from the six emblem fields of the row.
            int emblem1 = currentData.getInt("emblem1");
            int emblem2 = currentData.getInt("emblem2");
            int emblem3 = currentData.getInt("emblem3");
            int emblem1Color = currentData.getInt("emblem1Color");
            int emblem2Color = currentData.getInt("emblem2Color");
            int emblem3Color = currentData.getInt("emblem3Color");

            Drawable drawableEmblem = UtilityImage.GetEmblemImage(
                    context, emblem1, emblem2, emblem3,
                    emblem1Color, emblem2Color, emblem3Color);

            viewHolder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);
        }
        //--------------------------------------------------------------------//

        //--------------------------------------------------------------------//
        // club name(initial)
        if(userno == GlobalApplication.getMyUserno())
            viewHolder.mapTextView.get("clubInitial").setText(activityGameScreen.gameData.clubInitial);
        else
            viewHolder.mapTextView.get("clubInitial").setText(currentData.getString("clubInitial"));
        //--------------------------------------------------------------------//

        //--------------------------------------------------------------------//
        // num of fans
        viewHolder.mapTextView.get("title_fan").setText(UtilityString.getNumberFormat(currentData.getLong("fan")));
        //--------------------------------------------------------------------//

        viewHolder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {

            // The listener is set again on every bind, and it finds the row from the tapped view
            // rather than from the position argument.
            @Override
            public void onClick(View v) {

                int position = UtilityAndroid.findListViewPosition(v);
                // The row is saved in the field so that QuerySuccess can tell which club was
                // tapped once the query reports back.
                selectedServerData = arrayList.get(position);

                int userno = selectedServerData.getInt("userno");
                int myUserno = GlobalApplication.getMyUserno();

                // Taps on the user's own club, or on a row whose userno is 0 or less, do nothing:
                // no sound and no query.
                if (userno <= 0 || userno == myUserno)
                    return;

                GlobalApplication.playEffect(1);
                queryClubGetClub.Query(userno);
            }
        });
    }

    /**
     * The url comparison picks out the callback that belongs to queryClubGetClub.
     */
    @Override
    public void QuerySuccess(String url) {
        //--------------------------------------------------------------------//
        // QueryClubGetClub
        if(queryClubGetClub.getUrl().equals(url))
        {
            // The tapped row's userno is written into the fetched data as a string, so the dialog
            // finds it under "userno".
            int clubNo = selectedServerData.getInt("userno");
            queryClubGetClub.serverData.mapData.put("userno", clubNo + "");

            // FragmentTransaction
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            // A fragment already shown under the "dialog" tag is removed in the same transaction,
            // so only one such popup is open at a time.
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");

            if (prev != null)
            {
                ft.remove(prev);
            }

            // Adds the transaction to the back stack, so Back dismisses the popup and reverses the
            // removal.
            ft.addToBackStack(null);

            // Create and show the dialog.
            DialogFragmentFriendClub dialogFragmentFriendClub = DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData);
            // show commits ft under the "dialog" tag, the same tag searched for above.
            dialogFragmentFriendClub.show(ft, "dialog");
        }
        //--------------------------------------------------------------------//
    }
}
