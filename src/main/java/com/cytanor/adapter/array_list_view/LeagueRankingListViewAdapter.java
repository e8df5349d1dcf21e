/*
 * Renders a division league table from server rows already in rank order, since each rank is the
 * list position plus one. customSetting tints the player's own row and colours the rank cell by
 * the raiseType status when leagueLevel is not 0. It also builds the club emblem and sends taps on
 * another club to the owning FragmentCompetitionDivision. ChangeLeagueType turns the raw raiseType
 * integer into that status.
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
import com.cytanor.page.p_01_competition.FragmentCompetitionDivision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LeagueRankingListViewAdapter extends ServerDataArrayListViewAdapter {
    FragmentCompetitionDivision divisionFragment;
    /**
     * Keys pair by index with the ids in resIdsTextView; unlike the group table there is no
     * group_title key or head layout.
     */
    String[] keysTextView = {"rank", "clubInitial", "runningGame", "win", "draw", "lose", "lostPoint", "goalPoint", "diffPoint", "winPoint"};
    Integer[] resIdsTextView = {R.id.rank_text, R.id.clubInitial, R.id.value_play, R.id.value_win, R.id.value_draw, R.id.value_lose, R.id.value_goalsAgainst, R.id.value_goalsFor, R.id.value_goalDiff, R.id.value_points};
    String[] keysImageView = {"emblem"};
    Integer[] resIdsImageView = {R.id.emblem};
    String[] keysRelativeLayout = {"club_relative"};
    Integer[] resIdsRelativeLayout = {R.id.club_relative};

    public LeagueRankingListViewAdapter(FragmentCompetitionDivision fragment, int inflateLayoutResId, ArrayList<SERVER_DATA> arrayList) {
        super(fragment.getActivity(), inflateLayoutResId, arrayList);

        divisionFragment = fragment;

        // Replaces whatever layout id was passed to super with the fixed league ranking row.
        this.inflateLayoutResId = R.layout.custom_list_item_league_ranking;

        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    @Override
    public void customSetting(CustomHolder holder, View convertView, ViewGroup parent, int position) {
        int userno = currentData.getInt("userno");
        int myUserno = GlobalApplication.getMyUserno();
        if (userno == myUserno) {
            // Here the tint goes on the whole row view; the white branch clears colour left on a
            // recycled row.
            convertView.setBackgroundColor(Color.rgb(212, 244, 234)); // (r, g, b)
        }
        else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        ActivityGameScreen gameActivity = (ActivityGameScreen)activity;

        // rank_text
        TextView rankTextView = holder.mapTextView.get("rank");
        // Position 0 shows rank 1, position 5 shows rank 6.
        int rank = position + 1;
        rankTextView.setText(rank + "");
        // At leagueLevel 0 no promotion or relegation colour is shown at all.
        if (gameActivity.gameData.leagueLevel == 0) {
            rankTextView.setBackgroundColor(Color.WHITE);
        }
        else {
            // forValue returns null for any raiseType other than 0, 1 or 2, and null falls through
            // to the white branch, as does WillStaty.
            ChangeLeagueType changeType = ChangeLeagueType.forValue(currentData.getInt("raiseType"));
            if (changeType == ChangeLeagueType.WillPromote) {
                rankTextView.setBackgroundColor(Color.rgb(56, 207, 159)); // (r, g, b)
            }
            else if (changeType == ChangeLeagueType.WillDrop) {
                rankTextView.setBackgroundColor(Color.rgb(241, 100, 110)); // (r, g, b)
            }
            else {
                rankTextView.setBackgroundColor(Color.WHITE);
            }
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
                // The position is resolved from the tapped view because the listener is
                // re-attached on recycled rows.
                int position = UtilityAndroid.findListViewPosition(v);
                selectedServerData = arrayList.get(position);

                final int userno = selectedServerData.getInt("userno");
                final int myUserno = GlobalApplication.getMyUserno();

                // Only a positive userno other than the player's own plays the sound effect and
                // opens the popup.
                if (userno > 0 && userno != myUserno) {
                    GlobalApplication.playEffect(1);
                    divisionFragment.showOtherClubPopup(userno);
                }
            }
        });
    }

    /**
     * Maps the raiseType values 0, 1 and 2 to promote, stay and drop.
     */
    enum ChangeLeagueType{
        WillPromote(0),
        WillStaty(1),
        WillDrop(2);

        /**
         * Filled once by the static block from every constant's value, so forValue is a plain map
         * lookup.
         */
        private static final Map<Integer,ChangeLeagueType> typesByValue = new HashMap<Integer, ChangeLeagueType>();
        static {
            for (ChangeLeagueType type : ChangeLeagueType.values()) {
                typesByValue.put(type.value, type);
            }
        }

        private final int value;
        private ChangeLeagueType(int value) {
            this.value = value;
        }

        public static ChangeLeagueType forValue(int value) {
            return typesByValue.get(value);
        }

        public int getValue() {
            return value;
        }
    }
}
