/*
 * Fills each row of a trophy ranking list in one of two modes chosen by isHOF. In the normal mode
 * a row shows rank, movement since the previous ranking, club emblem, club initial and trophy
 * counts, and a tap on another club fetches that club for a popup. In hall-of-fame mode a row
 * shows only its year and season, and a tap opens a hall-of-fame popup for that season. The
 * constructor registers the view keys and ids with the base adapter, and customSetting fills one
 * row from currentData. In the normal mode the club tap stores the tapped row in
 * selectedServerData before starting queryClubGetClub, and QuerySuccess reads it when the result
 * arrives.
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
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.cytanor.popup.DialogFragmentHallOfFame;

import java.util.ArrayList;
import java.util.Collections;

public class RankTrophyListViewAdapter extends ServerDataArrayListViewAdapter{

    /**
     * Mode flag read on every bind, so a change made through setHOF only shows on rows bound after
     * it.
     */
    private boolean isHOF = false;

    /**
     * Each key sits at the same index as its view id in resIdsTextView. The "rank" key maps to
     * R.id.rank_text in this layout.
     */
    String keysTextView[] = {
            "rank",
            "clubInitial",
            "seasonText",
            "title_total",
            "title_chams",
            "title_mae",
            "title_intr",
            "title_d1",
            "title_d1_cup",
            "title_etc",
            "prev_rank_text",
    };

    /**
     * The order must follow keysTextView entry for entry, eleven ids for eleven keys.
     */
    Integer resIdsTextView[] = {
            R.id.rank_text,
            R.id.clubInitial,
            R.id.seasonText,
            R.id.title_total,
            R.id.title_chams,
            R.id.title_mae,
            R.id.title_intr,
            R.id.title_d1,
            R.id.title_d1_cup,
            R.id.title_etc,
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

    /**
     * rankingView is the group hidden in hall-of-fame mode, and prevRankBox holds the movement
     * icon and number.
     */
    String keysRelativeLayout[] = {
            "club_relative",
            "rankingView",
            "prevRankBox",
    };

    Integer resIdsRelativeLayout[] = {
            R.id.club_relative,
            R.id.rankingView,
            R.id.prevRankBox,
    };

    //---------------------------------------------------------//
    private QueryClubGetClub queryClubGetClub;
    //---------------------------------------------------------//

    public RankTrophyListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> arrayList)
    {
        super(activity, resource, arrayList);

        // Row layout that all ids in the arrays above refer to.
        inflateLayoutResId = R.layout.custom_list_item_rank_trophy;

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

    /**
     * Only stores the flag; rows already on screen keep their mode until they are bound again.
     */
    public void setHOF(boolean isHOF) { this.isHOF = isHOF; }

    @Override
    public void customSetting(final CustomHolder viewHolder, View v, ViewGroup parent, int position)
    {
        // Static game screen instance, dereferenced only in the normal-mode own-row branches.
        ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;

        int userno = currentData.getInt("userno");
        int myUserno = GlobalApplication.getMyUserno();

        // The highlight is set before the mode check, so the white background in hall-of-fame mode
        // can override it.
        if(userno == myUserno)
            v.setBackgroundColor(Color.rgb(212, 244, 234));
        else
            v.setBackgroundColor(Color.WHITE);

        // In hall-of-fame mode only the season text and its listener are set. Rank, emblem, club
        // initial, trophy counts and the club listener are left as they are.
        if(isHOF == true)
        {
            viewHolder.mapTextView.get("seasonText").setVisibility(View.VISIBLE);
            viewHolder.mapRelativeLayout.get("rankingView").setVisibility(View.INVISIBLE);
            // Hall-of-fame rows are always white, even for the user's own club.
            v.setBackgroundColor(Color.WHITE);

            // final so that the click listener below can capture them.
            final int year = currentData.getInt("year");
            final int season = currentData.getInt("season");

            // Builds "year - seasonS"; for example, year 2 and season 3 give "2 - 3S".
            String seasonStr = year + " - " + season + "S";

            viewHolder.mapTextView.get("seasonText").setText(seasonStr);
            // The listener opens the popup directly with the captured year and season and does not
            // go through selectedServerData or any query.
            viewHolder.mapTextView.get("seasonText").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalApplication.playEffect(1);

                    // FragmentTransaction
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                    // A fragment already shown under the "dialog" tag is removed in the same
                    // transaction, so only one popup is open at a time.
                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");

                    if (prev != null) {
                        ft.remove(prev);
                    }

                    // Adds the transaction to the back stack, so Back dismisses the popup.
                    ft.addToBackStack(null);

                    // Create and show the dialog.
                    DialogFragmentHallOfFame dialogFragmentHallOfFame = DialogFragmentHallOfFame.newInstance(
                            year,
                            season,
                            DialogFragmentHallOfFame.HOFType.Type_RankTrophy.getValue());

                    // show commits ft under the "dialog" tag searched for above.
                    dialogFragmentHallOfFame.show(ft, "dialog");
                }
            });
        }
        else
        {
            // Undoes the hall-of-fame visibility in case this row view was last bound in that
            // mode.
            viewHolder.mapTextView.get("seasonText").setVisibility(View.INVISIBLE);
            viewHolder.mapRelativeLayout.get("rankingView").setVisibility(View.VISIBLE);

            // A rank of 0 is shown as "-" below, and a previous rank of 0 or less hides the
            // movement box.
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

            // rankDiff is positive for a climb: prevRank 12 and rank 5 give 7, while prevRank 3
            // and rank 6 give -3. The box is hidden when there is no previous rank or no change.
            if(prevRank > 0 && rankDiff != 0)
            {
                viewHolder.mapRelativeLayout.get("prevRankBox").setVisibility(View.VISIBLE);

                //--------------------------------------------------------------------//
                // rank history icon
                int iconResId;

                // Moves of 5 or more places either way get the double arrow, so 7 picks
                // icon_rank_2up, -3 picks icon_rank_down and -5 picks icon_rank_2down.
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
                    // Only the user's own row shows the number of places moved, as an absolute
                    // value, so -3 is shown as "3".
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
                // The user's own emblem comes from the current game data rather than the row, so
                // it follows the latest emblem settings.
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
            // 우승컵 획득수
            viewHolder.mapTextView.get("title_total").setText(currentData.getString("trophy"));         // Sum
            // These counts are shown exactly as the row's strings, with no number formatting.
            viewHolder.mapTextView.get("title_chams").setText(currentData.getString("champions"));      // Champion's League
            viewHolder.mapTextView.get("title_mae").setText(currentData.getString("maestro"));          // Maestro Cup
            viewHolder.mapTextView.get("title_intr").setText(currentData.getString("interLeague"));     // Inter League

            // The two division counts are also taken as raw strings.
            viewHolder.mapTextView.get("title_d1").setText(currentData.getString("division"));           // D1 champion
            viewHolder.mapTextView.get("title_d1_cup").setText(currentData.getString("divisionCup"));    // D1 cup

            // etc
            viewHolder.mapTextView.get("title_etc").setText(Integer.toString(currentData.getInt("champions2") + currentData.getInt("etc")));
            //--------------------------------------------------------------------//

            viewHolder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row is found from the tapped view rather than from the position argument
                    // of customSetting.
                    int position = UtilityAndroid.findListViewPosition(v);
                    selectedServerData = arrayList.get(position);

                    int userno = selectedServerData.getInt("userno");
                    int myUserno = GlobalApplication.getMyUserno();

                    // Taps on the user's own club, or on a row whose userno is 0 or less, do
                    // nothing: no sound and no query.
                    if (userno <= 0 || userno == myUserno)
                        return;

                    GlobalApplication.playEffect(1);
                    queryClubGetClub.Query(userno);
                }
            });
        }
    }

    /**
     * The url comparison picks out the callback that belongs to queryClubGetClub, which is started
     * only from the normal-mode club tap.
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
            // whether it is a club popup or a hall-of-fame popup.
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
            // show commits ft under the shared "dialog" tag.
            dialogFragmentFriendClub.show(ft, "dialog");
        }
        //--------------------------------------------------------------------//
    }
}
