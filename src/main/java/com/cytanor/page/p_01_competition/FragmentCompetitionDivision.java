/*
 * Shows a league division's club standings and player rankings on two pages of a view flipper, and
 * fills each page from a server query whose reply arrives in QuerySuccess. onCreateView wires the
 * views and builds the four query objects, so it must run before onResume or any click handler,
 * since all of them call those queries. Replies are told apart by comparing the reply URL with
 * each query's URL. The player ranking is shaped by three shared fields (all or own players,
 * emblem display, sort column), which the click handlers change and which are applied again to
 * each new adapter. showOtherClubPopup chains two queries, the match list and then the club,
 * before it opens a friend-club dialog.
 */
package com.cytanor.page.p_01_competition;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.LeagueRankingListViewAdapter;
import com.cytanor.adapter.array_list_view.PlayerRankingListViewAdapter;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.model.LeagueType;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.QueryListLeagueRanking;
import com.cytanor.network.server_query.QueryListPlayerRanking;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentFriendClub;

public class FragmentCompetitionDivision extends FragmentBaseServerData {
    ListView listViewLeagueRanking;
    LeagueRankingListViewAdapter adapterLeagueRanking;
    ListView listViewPlayerRanking;
    PlayerRankingListViewAdapter adapterPlayerRanking;

    private ViewFlipper tabViewFlipper;
    private RelativeLayout tabLeague;
    private ImageView tabLeagueImageView;
    private RelativeLayout tabPlayer;
    private ImageView tabPlayerImageView;
    TextView tabAllPlayers;
    TextView tabMyPlayers;

    TextView goalColumnTextView;
    TextView assistColumnTextView;
    TextView ratingColumnTextView;

    PopupWindow popupWindowColumnHelp;

    /**
     * Sent with every player-ranking query and handed to each new player adapter; starts true.
     */
    boolean isAllPlayers = true;
    /**
     * Toggled by tapping the club header text and kept here so that an adapter built later in
     * QuerySuccess gets the current choice.
     */
    boolean isShowEmblem = true;
    /**
     * Sort column index: 0 for goals, 1 for assists, 2 for rating, as set by
     * playerRankingColumnListener. QuerySuccess re-sorts a new adapter only when this is not 0, so
     * with goals selected the rows keep the order in which they reached the adapter.
     */
    int sortByType = 0;

    QueryGameListGameFriend queryListGameFriend;
    QueryClubGetClub clubQuery;
    /**
     * Set by showOtherClubPopup and read twice more in QuerySuccess, for the club query and for
     * the dialog's userno. A second call before the first chain finishes replaces the number used
     * by both later steps.
     */
    private int clubNo;
    /**
     * Worked out from the match-list reply and passed to the dialog; it is reset to false on every
     * such reply, so an earlier result never carries over.
     */
    private boolean isMatchList;
    QueryListLeagueRanking queryLeagueRanking;
    QueryListPlayerRanking queryPlayerRanking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_league_division, container, false);

        listViewLeagueRanking = (ListView) (rootView.findViewById(R.id.listViewLeagueRanking));

        tabLeague = (RelativeLayout) rootView.findViewById(R.id.tabLeague);
        tabLeagueImageView = (ImageView) rootView.findViewById(R.id.tabLeagueImage);

        tabPlayer = (RelativeLayout) rootView.findViewById(R.id.tabPlayer);
        tabPlayerImageView =  (ImageView) rootView.findViewById(R.id.tabPlayerImage);

        LinearLayout columnHeader = (LinearLayout) rootView.findViewById(R.id.help_linear);
        tabViewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper2);

        // The league page shows first, so its tab is disabled and only the player tab can be
        // clicked. Each tab handler swaps these states, which keeps clicks alternating between the
        // tabs so that showNext is called once per real switch.
        tabLeague.setEnabled(false);
        tabPlayer.setEnabled(true);

        tabLeague.setOnClickListener(tabLeagueClickListener);
        tabPlayer.setOnClickListener(tabPlayerClickListener);

        // The help bubble is built once and reused. Its arrow points up because
        // columnHeaderClickListener places it just below the tapped header.
        BubbleLayout bubbleLayout = (BubbleLayout) inflater.inflate(R.layout.popover_division_help_tip, null);
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        popupWindowColumnHelp = BubblePopupHelper.create(getActivity().getBaseContext(), bubbleLayout);
        LinearLayout help_tip_box = (LinearLayout) bubbleLayout.findViewById(R.id.help_tip_box);
        // Tapping anywhere in the tip box closes the popup.
        help_tip_box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                popupWindowColumnHelp.dismiss();
            }
        });
        columnHeader.setOnClickListener(columnHeaderClickListener);

        listViewPlayerRanking = (ListView) rootView.findViewById(R.id.listViewPlayerRanking);

        tabAllPlayers = (TextView) rootView.findViewById(R.id.tab_allplayers);
        tabMyPlayers = (TextView) rootView.findViewById(R.id.tab_myplayers);

        tabAllPlayers.setOnClickListener(tabAllPlayersClickListener);
        tabMyPlayers.setOnClickListener(tabMyPlayersClickListener);

        TextView clubTextView = (TextView) rootView.findViewById(R.id.club_text);

        // With no player adapter yet, the toggled flag is only stored; it is applied when the
        // first player ranking arrives.
        clubTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                isShowEmblem = !isShowEmblem;
                if (adapterPlayerRanking != null) {
                    adapterPlayerRanking.setIsShowEmblem(isShowEmblem);
                    adapterPlayerRanking.notifyDataSetChanged();
                }
            }
        });

        goalColumnTextView = (TextView) rootView.findViewById(R.id.goals_text);
        assistColumnTextView = (TextView) rootView.findViewById(R.id.assists_text);
        ratingColumnTextView = (TextView) rootView.findViewById(R.id.rating_text);

        // Goals is the first sort column, which matches sortByType 0.
        goalColumnTextView.setSelected(true);
        assistColumnTextView.setSelected(false);
        ratingColumnTextView.setSelected(false);

        goalColumnTextView.setOnClickListener(playerRankingColumnListener);
        assistColumnTextView.setOnClickListener(playerRankingColumnListener);
        ratingColumnTextView.setOnClickListener(playerRankingColumnListener);

        // Add Backend server connect.
        queryLeagueRanking = new QueryListLeagueRanking(this);
        // Each query is given this fragment so that its reply comes back through QuerySuccess.
        queryPlayerRanking = new QueryListPlayerRanking(this);
        queryListGameFriend = new QueryGameListGameFriend(this);
        clubQuery = new QueryClubGetClub(this);
        return rootView;
    }

    /*
        Show player club information.
     */
    public void showOtherClubPopup(int otherUserno) {
        // Stored instead of passed along because the club query is only sent later, from
        // QuerySuccess, once the match-list reply arrives.
        clubNo = otherUserno;
        queryListGameFriend.Query(clubNo);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Takes the league and group numbers from the host activity's gameData. This runs on every
        // resume, so the league ranking is fetched again each time the fragment returns, even
        // while the player page is showing.
        ActivityGameScreen activity = (ActivityGameScreen) getActivity();
        queryLeagueRanking.Query(activity.gameData.leagueno, activity.gameData.leagueGroupno);
    }

    @Override
    public void QuerySuccess(String serverUrl) {
        // The reply URL is compared with each query's URL in turn, and the first match picks the
        // branch; a URL that matches none of them is ignored.
        if (serverUrl.equals(queryLeagueRanking.getUrl())) {
            // A missing listClubRecord key and an empty list both hide the list; INVISIBLE rather
            // than GONE keeps its space in the layout.
            if (queryLeagueRanking.serverData.mapDataArraySub.containsKey("listClubRecord")) {
                adapterLeagueRanking = new LeagueRankingListViewAdapter(this, R.layout.custom_list_item_league_ranking, queryLeagueRanking.serverData.mapDataArraySub.get("listClubRecord"));
                if (adapterLeagueRanking.getCount() > 0) {
                    listViewLeagueRanking.setVisibility(View.VISIBLE);
                    listViewLeagueRanking.setAdapter(adapterLeagueRanking);
                    adapterLeagueRanking.notifyDataSetChanged();
                }
                else {
                    listViewLeagueRanking.setVisibility(View.INVISIBLE);
                }
            } else {
                listViewLeagueRanking.setVisibility(View.INVISIBLE);
            }
        } else if (serverUrl.equals(queryPlayerRanking.getUrl())) {
            // Follows the same rule as the league list: a missing listPlayerRanking key or an
            // empty list hides the view.
            if (queryPlayerRanking.serverData.mapDataArraySub.containsKey("listPlayerRanking")) {
                adapterPlayerRanking = new PlayerRankingListViewAdapter(getActivity(), R.layout.custom_list_item_player_ranking, queryPlayerRanking.serverData.mapDataArraySub.get("listPlayerRanking"));
                if (adapterPlayerRanking.getCount() > 0) {
                    listViewPlayerRanking.setVisibility(View.VISIBLE);
                    // Each reply builds a new adapter that replaces the old one, so the stored
                    // emblem, filter and sort choices must be applied again or they would be lost.
                    adapterPlayerRanking.setIsShowEmblem(isShowEmblem);
                    adapterPlayerRanking.setIsAllPlayer(isAllPlayers);
                    listViewPlayerRanking.setAdapter(adapterPlayerRanking);
                    // Type 0 skips sorting and keeps the received order; types 1 and 2 re-sort
                    // before the list is redrawn.
                    if (sortByType != 0) {
                        adapterPlayerRanking.sortArrayList(sortByType);
                    }
                    adapterPlayerRanking.notifyDataSetChanged();
                }
                else {
                    listViewPlayerRanking.setVisibility(View.INVISIBLE);
                }
            } else {
                listViewPlayerRanking.setVisibility(View.INVISIBLE);
            }
        } else if (serverUrl.equals(queryListGameFriend.getUrl())) {
            isMatchList = false;
            // isMatchList becomes true only when listGame exists and holds at least one entry; an
            // empty list leaves it false.
            if (queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame")) {
                if (queryListGameFriend.serverData.mapDataArraySub.get("listGame").size() > 0) {
                    isMatchList = true;
                }
            }
            // The club query waits for the match-list reply so that isMatchList is settled before
            // the dialog is built.
            clubQuery.Query(clubNo);
        } else if (serverUrl.equals(clubQuery.getUrl())) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Any dialog already shown under the "dialog" tag is removed in the same transaction,
            // so at most one stays open. Adding the transaction to the back stack lets Back undo
            // it.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // The player number is put into the club reply data as a string, so the dialog gets it
            // together with the club fields.
            clubQuery.serverData.mapData.put("userno", "" + clubNo);
            DialogFragmentFriendClub dialogFragment = DialogFragmentFriendClub.newInstance(isMatchList, clubQuery.serverData);
            dialogFragment.show(ft, "dialog");
        }
    }

    private View.OnClickListener tabLeagueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            tabViewFlipper.showNext();

            tabLeagueImageView.setImageResource(R.drawable.icon_c_rank_1);
            tabPlayerImageView.setImageResource(R.drawable.icon_p_rank_0);

            tabLeague.setEnabled(false);
            tabPlayer.setEnabled(true);

            ActivityGameScreen activity = (ActivityGameScreen) getActivity();
            // Switching to the league page always fetches the league ranking again instead of
            // reusing the last reply.
            queryLeagueRanking.Query(activity.gameData.leagueno, activity.gameData.leagueGroupno);
        }
    };

    private View.OnClickListener tabPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            tabViewFlipper.showNext();

            tabLeagueImageView.setImageResource(R.drawable.icon_c_rank_0);
            tabPlayerImageView.setImageResource(R.drawable.icon_p_rank_1);

            tabLeague.setEnabled(true);
            tabPlayer.setEnabled(false);

            ActivityGameScreen activity = (ActivityGameScreen) getActivity();
            // The player query sends the league type value from LeagueType along with the current
            // all or own player filter.
            queryPlayerRanking.Query(activity.gameData.leagueno, LeagueType.LeagueType_League.getValue(), activity.gameData.leagueGroupno, isAllPlayers);
        }
    };
    private View.OnClickListener columnHeaderClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            int[] location = new int[2];
            v.getLocationInWindow(location);

            // Width passed through UtilityAndroid.getPixels and used only to center the bubble.
            int popoverWidth = (int)UtilityAndroid.getPixels(200);

            // Centers the bubble under the header. For example, with the header at x 100, a header
            // width of 300 and a popover width of 200, x is 100 + 150 − 100 = 150. y is the
            // header's bottom edge.
            int x = (location[0] + (v.getWidth() / 2)) - popoverWidth / 2;
            int y = location[1] + v.getHeight();

            popupWindowColumnHelp.showAtLocation(v, Gravity.NO_GRAVITY, x, y);

            // Dimming is applied after showAtLocation, once the popup is on screen.
            UtilityCytaNor.dimBackground(getActivity(), popupWindowColumnHelp);
        }
    };

    private View.OnClickListener tabAllPlayersClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            tabAllPlayers.setBackgroundColor(Color.rgb(255, 255, 255));
            tabMyPlayers.setBackgroundColor(Color.rgb(141, 196, 184));
            tabAllPlayers.setTextColor(Color.rgb(1, 141, 142));
            tabMyPlayers.setTextColor(Color.rgb(255, 255, 255));
            // Disabling the chosen tab stops a repeat tap from sending the same query again.
            tabAllPlayers.setEnabled(false);
            tabMyPlayers.setEnabled(true);
            // The flag is set before the query because the query takes it as an argument, and
            // later player replies also read it.
            isAllPlayers = true;

            ActivityGameScreen activity = (ActivityGameScreen) getActivity();
            queryPlayerRanking.Query(activity.gameData.leagueno, LeagueType.LeagueType_League.getValue(), activity.gameData.leagueGroupno, isAllPlayers);
        }
    };

    private View.OnClickListener tabMyPlayersClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            tabAllPlayers.setBackgroundColor(Color.rgb(141, 196, 184));
            tabMyPlayers.setBackgroundColor(Color.rgb(255, 255, 255));
            tabAllPlayers.setTextColor(Color.rgb(255, 255, 255));
            tabMyPlayers.setTextColor(Color.rgb(1, 141, 142));
            tabAllPlayers.setEnabled(true);
            // Mirrors the all-players handler: the chosen tab is disabled so a repeat tap sends
            // nothing.
            tabMyPlayers.setEnabled(false);
            // Set before the query for the same reason as in the all-players handler.
            isAllPlayers = false;

            ActivityGameScreen activity = (ActivityGameScreen) getActivity();
            queryPlayerRanking.Query(activity.gameData.leagueno, LeagueType.LeagueType_League.getValue(), activity.gameData.leagueGroupno, isAllPlayers);
        }
    };

    private View.OnClickListener playerRankingColumnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A tap on the column that is already selected does nothing, not even the sound.
            if (v.isSelected() == false) {
                GlobalApplication.playEffect(1);
                if (v == goalColumnTextView) {
                    goalColumnTextView.setSelected(true);
                    assistColumnTextView.setSelected(false);
                    ratingColumnTextView.setSelected(false);

                    // The cursor drawable marks the sorted column, and the other two backgrounds
                    // are cleared.
                    goalColumnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.column_cursor));
                    assistColumnTextView.setBackgroundDrawable(null);
                    ratingColumnTextView.setBackgroundDrawable(null);

                    // The sort type is stored even when no adapter exists yet, so the first
                    // player-ranking reply uses it.
                    sortByType = 0;
                    if (adapterPlayerRanking != null) {
                        adapterPlayerRanking.sortArrayList(sortByType);
                        adapterPlayerRanking.notifyDataSetChanged();
                    }
                }
                else if (v == assistColumnTextView) {
                    goalColumnTextView.setSelected(false);
                    assistColumnTextView.setSelected(true);
                    ratingColumnTextView.setSelected(false);

                    goalColumnTextView.setBackgroundDrawable(null);
                    assistColumnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.column_cursor));
                    ratingColumnTextView.setBackgroundDrawable(null);

                    // Assists sorting uses index 1.
                    sortByType = 1;
                    if (adapterPlayerRanking != null) {
                        adapterPlayerRanking.sortArrayList(sortByType);
                        adapterPlayerRanking.notifyDataSetChanged();
                    }
                }
                else if (v == ratingColumnTextView) {
                    goalColumnTextView.setSelected(false);
                    assistColumnTextView.setSelected(false);
                    ratingColumnTextView.setSelected(true);

                    goalColumnTextView.setBackgroundDrawable(null);
                    assistColumnTextView.setBackgroundDrawable(null);
                    ratingColumnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.column_cursor));

                    // Rating sorting uses index 2.
                    sortByType = 2;
                    if (adapterPlayerRanking != null) {
                        adapterPlayerRanking.sortArrayList(sortByType);
                        adapterPlayerRanking.notifyDataSetChanged();
                    }
                }
            }
        }
    };

}
