/*
 * Shows the loan market as four position lists plus a list of the user's own rented players, with
 * one list visible at a time chosen by a tab strip. onRefresh uses the league's loan-market
 * remaining time and the current tab to choose between querying the market, querying the user's
 * rentals, or just redrawing. QuerySuccess turns each response into list adapters, updates the
 * "current / max" counter in the activity's loan market view, and picks which tab to show.
 * currentType is the state shared by all of these, and updateListView reads it to set list
 * visibility, tab styling and the empty or closed message. A refresh requested before the view
 * exists is deferred through needToRefresh and run at the end of onCreateView.
 */
package com.cytanor.page.p_03_player;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.LoanMarketListViewAdapter;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.LeagueCheck;
import com.cytanor.network.server_query.QueryListRentalPlayers;
import com.cytanor.network.server_query.QueryPlayerGetMyRentalPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

public class FragmentPlayerLoanMarket extends FragmentBaseServerData {

    /**
     * Both queries report back through QuerySuccess and are told apart by URL. Their serverData is
     * also read later by updateListView to decide which empty message to show.
     */
    QueryListRentalPlayers queryRentalPlayers = null;
    QueryPlayerGetMyRentalPlayers queryMyRentalPlayers;

    /**
     * These are the numerator and denominator of the "current / max" counter text. maxRentalPlayer
     * starts at 3 until the first market response overwrites it.
     */
    private int currRentalPlayer;
    private int maxRentalPlayer = 3;

    /**
     * Holds the total number of players across the four position lists in the last market
     * response. increaseLoanPlayer decrements it, and the activity's rental flag is true while it
     * is nonzero.
     */
    private int numLoanRegister;

    private RentalType currentType = RentalType.Type_FW;

    /**
     * Values 0 to 3 follow the same order as the four market lists counted in QuerySuccess, so
     * fromValue(selectIndex) turns the index of the largest list into its tab. The value is also
     * handed to each list adapter.
     */
    public enum RentalType {
        Type_FW(0),Type_MF(1),Type_DF(2),Type_GK(3),Type_MyTeam(4);

        public final int value;

        RentalType(int value) {
            this.value = value;
        }

        /**
         * Does a linear scan over the constants and returns null for any value outside 0 to 4.
         */
        public static RentalType fromValue(int value) {
            for (RentalType type : RentalType.values()) {
                if (type.value == value) return type;
            }

            return null;
        }
    }

    ListView listViewFW;
    ListView listViewMF;
    ListView listViewDF;
    ListView listViewGK;
    ListView listViewMyTeam;

    LoanMarketListViewAdapter adapterFW;
    LoanMarketListViewAdapter adapterMF;
    LoanMarketListViewAdapter adapterDF;
    LoanMarketListViewAdapter adapterGK;
    LoanMarketListViewAdapter adapterMyTeam;

    /**
     * Becomes true once a market query is sent from onRefresh and is never reset here. While it is
     * false, the position tabs show the transfer-closed message instead of a list.
     */
    private boolean isLoanMarketOpened = false;

    /**
     * Each key at index i names the view whose id sits at index i of the matching id array. The
     * map lookups later in this class use these keys, so each pair of arrays must stay the same
     * length and order.
     */
    String[] keysTextView = {"tab_fw_title", "tab_mf_title",
                             "tab_df_title", "tab_gk_title", "noRental"};
    int[] resIdsTextView = {R.id.tab_fw_title, R.id.tab_mf_title,
                            R.id.tab_df_title, R.id.tab_gk_title, R.id.noRental};

    String[] keysImageViewLayout = {"tab_myteam_icon"};
    int[] resIdsImageViewLayout = {R.id.tab_myteam_icon};

    String[] keysRelativeLayout = {"tab_fw_box", "tab_mf_box",
                                   "tab_df_box", "tab_gk_box", "tab_myteam_box"};
    int[] resIdsRelativeLayout = {R.id.tab_fw_box, R.id.tab_mf_box,
                                  R.id.tab_df_box, R.id.tab_gk_box, R.id.tab_myteam_box};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_loan_market, container, false);
        // This is set before any refresh can run, so an onRefresh call from here on sends its
        // query instead of deferring it again.
        inInitialized = true;

        setTextView(view, keysTextView, resIdsTextView);
        setImageView(view, keysImageViewLayout, resIdsImageViewLayout);
        setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        queryRentalPlayers = new QueryListRentalPlayers(this);
        queryMyRentalPlayers = new QueryPlayerGetMyRentalPlayers(this);

        listViewFW = (ListView) view.findViewById(R.id.listViewFW);
        listViewMF = (ListView) view.findViewById(R.id.listViewMF);
        listViewDF = (ListView) view.findViewById(R.id.listViewDF);
        listViewGK = (ListView) view.findViewById(R.id.listViewGK);
        listViewMyTeam = (ListView) view.findViewById(R.id.listViewMyTeam);

        // The initial visibility matches the initial currentType of Type_FW.
        listViewFW.setVisibility(View.VISIBLE);
        listViewMF.setVisibility(View.INVISIBLE);
        listViewDF.setVisibility(View.INVISIBLE);
        listViewGK.setVisibility(View.INVISIBLE);
        listViewMyTeam.setVisibility(View.INVISIBLE);

        currentType = RentalType.Type_FW;

        // 팀 엠블럼 표시
        ActivityGameScreen gameActivity = (ActivityGameScreen) getActivity();
        // If the emblem cannot be built, the icon is hidden and the view is still created.
        try {
            Drawable myEmblem = UtilityImage.GetEmblemImage(gameActivity.getBaseContext(),
                    gameActivity.gameData.emblem1, gameActivity.gameData.emblem2, gameActivity.gameData.emblem3,
                    gameActivity.gameData.emblem1Color, gameActivity.gameData.emblem2Color, gameActivity.gameData.emblem3Color);

            mapImageView.get("tab_myteam_icon").setImageDrawable(myEmblem);
            mapImageView.get("tab_myteam_icon").setVisibility(View.VISIBLE);
        } catch (Exception e) {
            mapImageView.get("tab_myteam_icon").setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }

        // The position tabs only switch which already-loaded list is shown. The My Team tab
        // instead goes through onRefresh, which queries the user's rentals each time that tab is
        // chosen.
        RelativeLayout fW = (RelativeLayout) view.findViewById(R.id.tab_fw_box);
        fW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = RentalType.Type_FW;
                updateListView();
            }
        });
        RelativeLayout mF = (RelativeLayout) view.findViewById(R.id.tab_mf_box);
        mF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = RentalType.Type_MF;
                updateListView();
            }
        });
        RelativeLayout dF = (RelativeLayout) view.findViewById(R.id.tab_df_box);
        dF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = RentalType.Type_DF;
                updateListView();
            }
        });
        RelativeLayout gK = (RelativeLayout) view.findViewById(R.id.tab_gk_box);
        gK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = RentalType.Type_GK;
                updateListView();
            }
        });
        RelativeLayout myTeam = (RelativeLayout) view.findViewById(R.id.tab_myteam_box);
        myTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = RentalType.Type_MyTeam;
                onRefresh();
            }
        });

        // Counts the cached own players whose rentalType is 3 and shows that count against
        // maxRentalPlayer, which is still 3 at this point. Any exception, such as the activity's
        // loan market view being absent, is swallowed and the counter text is left unchanged.
        try {
            int loanCount = 0;

            GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
            for (int i = 0; i < globalApplication.arrayListMyPlayers.size(); i++) {
                SERVER_DATA playerInfo = globalApplication.arrayListMyPlayers.get(i);
                if (playerInfo.getInt("rentalType") == 3)
                    loanCount++;
            }

            TextView textRentalCount = (TextView) gameActivity.loanMarket.findViewById(R.id.loanCount);
            textRentalCount.setText(String.format("%d / %d", loanCount, maxRentalPlayer));
        } catch (Exception e) {
        }

        // Runs a refresh that was requested before the view existed.
        if (needToRefresh)
            onRefresh();

        return view;
    }

    @Override
    public void onRefresh() {
        // Before onCreateView has run, the list views are missing, so the refresh is only
        // remembered.
        if (!inInitialized) {
            needToRefresh = true;
        } else {
            needToRefresh = false;

            LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
            int remainSec = leagueCheck.getLoanMarketClosingRemainSec();
            // A negative remaining time means the market is treated as closed and is not queried.
            // The My Team tab queries the user's rentals whatever the market state. A closed
            // market on a position tab only redraws, which shows the closed message while
            // isLoanMarketOpened is false.
            if (remainSec < 0 || currentType == RentalType.Type_MyTeam) {
                if (currentType == RentalType.Type_MyTeam) {
                    mapTextView.get("noRental").setVisibility(View.INVISIBLE);

                    queryMyRentalPlayers.Query(GlobalApplication.getMyUserno());
                } else {
                    updateListView();
                }
            } else {
                // The market is open and a position tab is current, so the whole market is fetched
                // and QuerySuccess picks the tab.
                isLoanMarketOpened = true;

                mapTextView.get("noRental").setVisibility(View.INVISIBLE);

                queryRentalPlayers.Query();
            }
        }
    }

    @Override
    public void QuerySuccess(String url) {
        // The URL of the finished request decides which of the two queries has answered.
        if (queryRentalPlayers.getUrl().equals(url)) {
            adapterFW = new LoanMarketListViewAdapter(getActivity(), FragmentPlayerLoanMarket.this,
                    R.layout.custom_list_item_loan,
                    queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersFW"),
                    RentalType.Type_FW.value);
            listViewFW.setAdapter(adapterFW);
            adapterFW.notifyDataSetChanged();

            adapterMF = new LoanMarketListViewAdapter(getActivity(), FragmentPlayerLoanMarket.this,
                    R.layout.custom_list_item_loan,
                    queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersMF"),
                    RentalType.Type_MF.value);
            listViewMF.setAdapter(adapterMF);
            adapterMF.notifyDataSetChanged();

            adapterDF = new LoanMarketListViewAdapter(getActivity(), FragmentPlayerLoanMarket.this,
                    R.layout.custom_list_item_loan,
                    queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersDF"),
                    RentalType.Type_DF.value);
            listViewDF.setAdapter(adapterDF);
            adapterDF.notifyDataSetChanged();

            adapterGK = new LoanMarketListViewAdapter(getActivity(), FragmentPlayerLoanMarket.this,
                    R.layout.custom_list_item_loan,
                    queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersGK"),
                    RentalType.Type_GK.value);
            listViewGK.setAdapter(adapterGK);
            adapterGK.notifyDataSetChanged();

            // Sums all four list sizes and selects the largest list. The strict comparison keeps
            // the earliest index on ties and leaves index 0, the forward list, when every list is
            // empty. For example, sizes {2, 5, 5, 1} give numLoanRegister 13; curCount becomes 2
            // at i=0 and 5 at i=1, is not replaced at i=2, so selectIndex is 1 and the midfield
            // tab opens.
            numLoanRegister = 0;

            int selectIndex = 0;
            int curCount = 0;
            int arrListCount[] = {queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersFW").size(),
                                  queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersMF").size(),
                                  queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersDF").size(),
                                  queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersGK").size()};
            for (int i = 0; i < arrListCount.length; i++) {
                numLoanRegister += arrListCount[i];

                if (arrListCount[i] > curCount) {
                    curCount = arrListCount[i];
                    selectIndex = i;
                }
            }

            // The server's counts replace the local count shown during onCreateView.
            currRentalPlayer = queryRentalPlayers.getInt("currRentalPlayer");
            maxRentalPlayer = queryRentalPlayers.getInt("maxRentalPlayer");

            ActivityGameScreen gameScreen = ActivityGameScreen.activityGameScreen;
            TextView textRentalCount = (TextView) gameScreen.loanMarket.findViewById(R.id.loanCount);
            textRentalCount.setText(String.format("%d / %d", currRentalPlayer, maxRentalPlayer));

            currentType = RentalType.fromValue(selectIndex);
            updateListView();

            ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
            // Tells the activity whether the market lists any player at all.
            activityGameScreen.setRentalPlayerYN((numLoanRegister != 0));
        } else if (queryMyRentalPlayers.getUrl().equals(url)) {
            // The user's own rentals get their own adapter, and the view switches to that tab once
            // they arrive.
            adapterMyTeam = new LoanMarketListViewAdapter(getActivity(), FragmentPlayerLoanMarket.this,
                    R.layout.custom_list_item_loan,
                    queryMyRentalPlayers.serverData.mapDataArraySub.get("listPlayers"),
                    RentalType.Type_MyTeam.value);
            listViewMyTeam.setAdapter(adapterMyTeam);
            adapterMyTeam.notifyDataSetChanged();

            currentType = RentalType.Type_MyTeam;

            updateListView();
        }
    }

    /**
     * Only the list matching currentType is made visible; the others stay laid out but unseen.
     */
    private void updateListView() {
        listViewFW.setVisibility((currentType == RentalType.Type_FW) ? View.VISIBLE : View.INVISIBLE);
        listViewMF.setVisibility((currentType == RentalType.Type_MF) ? View.VISIBLE : View.INVISIBLE);
        listViewDF.setVisibility((currentType == RentalType.Type_DF) ? View.VISIBLE : View.INVISIBLE);
        listViewGK.setVisibility((currentType == RentalType.Type_GK) ? View.VISIBLE : View.INVISIBLE);
        listViewMyTeam.setVisibility((currentType == RentalType.Type_MyTeam) ? View.VISIBLE : View.INVISIBLE);

        // The selected tab gets teal text and a highlighted background. The two outer tabs use
        // drawable resources for their background, while the three middle tabs use plain colours.
        if (currentType == RentalType.Type_FW) {
            mapRelativeLayout.get("tab_fw_box").setBackgroundResource(R.drawable.rect_loan_tab_left_1);
            mapTextView.get("tab_fw_title").setTextColor(Color.rgb(1, 141, 142));
        } else {
            mapRelativeLayout.get("tab_fw_box").setBackgroundResource(R.drawable.rect_loan_tab_left_0);
            mapTextView.get("tab_fw_title").setTextColor(Color.WHITE);
        }
        if (currentType == RentalType.Type_MF) {
            mapRelativeLayout.get("tab_mf_box").setBackgroundColor(Color.WHITE);
            mapTextView.get("tab_mf_title").setTextColor(Color.rgb(1, 141, 142));
        } else {
            mapRelativeLayout.get("tab_mf_box").setBackgroundColor(Color.rgb(141, 196, 184));
            mapTextView.get("tab_mf_title").setTextColor(Color.WHITE);
        }
        if (currentType == RentalType.Type_DF) {
            mapRelativeLayout.get("tab_df_box").setBackgroundColor(Color.WHITE);
            mapTextView.get("tab_df_title").setTextColor(Color.rgb(1, 141, 142));
        } else {
            mapRelativeLayout.get("tab_df_box").setBackgroundColor(Color.rgb(141, 196, 184));
            mapTextView.get("tab_df_title").setTextColor(Color.WHITE);
        }
        if (currentType == RentalType.Type_GK) {
            mapRelativeLayout.get("tab_gk_box").setBackgroundColor(Color.WHITE);
            mapTextView.get("tab_gk_title").setTextColor(Color.rgb(1, 141, 142));
        } else {
            mapRelativeLayout.get("tab_gk_box").setBackgroundColor(Color.rgb(141, 196, 184));
            mapTextView.get("tab_gk_title").setTextColor(Color.WHITE);
        }
        if (currentType == RentalType.Type_MyTeam) {
            mapRelativeLayout.get("tab_myteam_box").setBackgroundResource(R.drawable.rect_loan_tab_right_1);
        } else {
            mapRelativeLayout.get("tab_myteam_box").setBackgroundResource(R.drawable.rect_loan_tab_right_0);
        }

        // The message is hidden first and then shown in at most one case. On My Team it appears
        // when the user has no rentals. On a position tab it reads "closed" if the market was
        // never opened, and otherwise shows the loan description when the selected list is empty.
        mapTextView.get("noRental").setVisibility(View.INVISIBLE);
        if (currentType == RentalType.Type_MyTeam) {
            if (queryMyRentalPlayers.serverData.mapDataArraySub.get("listPlayers").size() == 0) {
                mapTextView.get("noRental").setText(R.string.str_Loan_Description);
                mapTextView.get("noRental").setVisibility(View.VISIBLE);
            }
        } else {
            if (!isLoanMarketOpened) {
                mapTextView.get("noRental").setText(R.string.str_Transfer_Closed);
                mapTextView.get("noRental").setVisibility(View.VISIBLE);
            } else {
                if ((currentType == RentalType.Type_FW &&
                     queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersFW").size() == 0) ||
                    (currentType == RentalType.Type_MF &&
                     queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersMF").size() == 0) ||
                    (currentType == RentalType.Type_DF &&
                     queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersDF").size() == 0) ||
                    (currentType == RentalType.Type_GK &&
                     queryRentalPlayers.serverData.mapDataArraySub.get("listPlayersGK").size() == 0)) {
                    mapTextView.get("noRental").setText(R.string.str_Loan_Description);
                    mapTextView.get("noRental").setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Records one more rental locally without re-querying the server. The counter goes up by one,
     * so 1 / 3 becomes 2 / 3, and the listed total goes down by one. The activity's rental flag
     * clears when that total reaches 0.
     */
    public void increaseLoanPlayer() {
        currRentalPlayer++;

        ActivityGameScreen gameScreen = (ActivityGameScreen) getActivity();
        TextView textRentalCount = (TextView) gameScreen.loanMarket.findViewById(R.id.loanCount);
        textRentalCount.setText(String.format("%d / %d", currRentalPlayer, maxRentalPlayer));

        numLoanRegister--;
        ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
        activityGameScreen.setRentalPlayerYN((numLoanRegister != 0));
    }

}
