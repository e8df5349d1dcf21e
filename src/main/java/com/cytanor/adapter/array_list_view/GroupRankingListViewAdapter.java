/*
 * Renders a cup group-stage standings list in which each group fills NUM_OF_CLUB_PER_GROUP
 * consecutive rows. A row's list position alone sets its group, its in-group rank and whether it
 * shows the group heading. The constructor registers paired key and view-id arrays with
 * ServerDataArrayListViewAdapter, and customSetting fetches views from the holder by those keys
 * and fills them from currentData. Tapping a club asks the owning FragmentCompetitionCup to show
 * that club's popup.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_01_competition.FragmentCompetitionCup;

import java.util.ArrayList;
import java.util.Collections;

public class GroupRankingListViewAdapter extends ServerDataArrayListViewAdapter {
    public static final int NUM_OF_GROUP = 8;
    /**
     * The position arithmetic in customSetting assumes each group occupies exactly this many
     * consecutive rows, in rank order.
     */
    public static final int NUM_OF_CLUB_PER_GROUP = 4;

    FragmentCompetitionCup cupFragment;
    /**
     * Each key pairs by index with the id at the same index in resIdsTextView, so both arrays must
     * keep the same length and order; the same holds for the image and layout pairs below.
     */
    String[] keysTextView = {"group_title", "rank", "clubInitial", "runningGame", "win", "draw", "lose", "lostPoint", "goalPoint", "diffPoint", "winPoint"};
    Integer[] resIdsTextView = {R.id.group_title, R.id.rank_text, R.id.clubInitial, R.id.value_play, R.id.value_win, R.id.value_draw, R.id.value_lose, R.id.value_goalsAgainst, R.id.value_goalsFor, R.id.value_goalDiff, R.id.value_points};
    String[] keysImageView = {"emblem"};
    Integer[] resIdsImageView = {R.id.emblem};
    String[] keysRelativeLayout = {"group_ranking_head", "group_ranking_content", "club_relative"};
    Integer[] resIdsRelativeLayout = {R.id.group_ranking_head, R.id.group_ranking_content, R.id.club_relative};
    private int[] groupNameArray;

    public GroupRankingListViewAdapter(FragmentCompetitionCup fragment, int inflateLayoutResId, ArrayList<SERVER_DATA> arrayList, int[] groupNameArray) {
        super(fragment.getActivity(), inflateLayoutResId, arrayList);

        cupFragment = fragment;
        this.groupNameArray = groupNameArray;

        // Overwrites the layout id just passed to super, so this row layout is always used
        // whatever the caller supplied.
        this.inflateLayoutResId = R.layout.custom_list_item_group_ranking;

        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    @Override
    public void customSetting(CustomHolder holder, View convertView, ViewGroup parent, int position) {
        // group_ranking_head
        int groupIndex = position / NUM_OF_CLUB_PER_GROUP;
        int groupChildIndex = position % NUM_OF_CLUB_PER_GROUP;

        RelativeLayout groupHeadView = holder.mapRelativeLayout.get("group_ranking_head");
        // Only a group's first row shows the heading, and the else branch hides it again because a
        // recycled row may still have it visible.
        if (groupChildIndex == 0) {
            groupHeadView.setVisibility(View.VISIBLE);
            TextView groupTitleText = holder.mapTextView.get("group_title");
            // The int goes to setText(int), so each entry must be a string resource id, and the
            // array needs an entry for every group index reached.
            groupTitleText.setText(groupNameArray[groupIndex]);
        }
        else {
            groupHeadView.setVisibility(View.GONE);
        }

        // group_ranking_content
        RelativeLayout groupContentView = holder.mapRelativeLayout.get("group_ranking_content");
        int userno = currentData.getInt("userno");
        int myUserno = GlobalApplication.getMyUserno();
        // The player's own club is tinted; the white branch resets a recycled row that was tinted
        // before.
        if (userno == myUserno) {
            groupContentView.setBackgroundColor(Color.rgb(212, 244, 234)); // (r, g, b)
        }
        else {
            groupContentView.setBackgroundColor(Color.WHITE);
        }

        ActivityGameScreen activity = (ActivityGameScreen)this.activity;

        // rank_text
        TextView rankTextView = holder.mapTextView.get("rank");
        int rank = groupChildIndex + 1;
        rankTextView.setText(rank + "");
        // The top two clubs of each group get the highlight colour.
        if (rank == 1 || rank == 2) {
            rankTextView.setBackgroundColor(Color.rgb(56, 207, 159)); // (r, g, b)
        }
        else {
            rankTextView.setBackgroundColor(Color.WHITE);
        }

        // emblem
        int emblem1 = currentData.getInt("emblem1");
        int emblem2 = currentData.getInt("emblem2");
        int emblem3 = currentData.getInt("emblem3");
        int emblem1Color = currentData.getInt("emblem1Color");
        int emblem2Color = currentData.getInt("emblem2Color");
        int emblem3Color = currentData.getInt("emblem3Color");

        Drawable drawableEmblem = UtilityImage.GetEmblemImage(context, emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
        holder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);

        //////////////////////////////////////////////////////////////////////////////////////////// OnClickListener

        // club_relative
        RelativeLayout club_relative = holder.mapRelativeLayout.get("club_relative");
        club_relative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is looked up from the tapped view rather than captured, because the
                // same views are reused for other rows.
                int position = UtilityAndroid.findListViewPosition(v);
                selectedServerData = arrayList.get(position);

                final int userno = selectedServerData.getInt("userno");
                final int myUserno = GlobalApplication.getMyUserno();

                // Nothing opens for a non-positive userno or for the player's own club.
                if (userno > 0 && userno != myUserno) {
                    cupFragment.showOtherClubPopup(userno);
                }
            }
        });
    }
}
