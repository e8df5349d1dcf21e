/*
 * Shows a trophy ranking with two tabs, the user's own ranking and the top 30, in one ListView
 * whose adapter is switched between two cached row lists. onCreateView builds the views and the
 * three query objects, then runs a refresh that was requested before the view existed. onRefresh
 * sends the my-rank query. QuerySuccess tells the queries apart by URL, stores that query's
 * listRanking rows and selects the matching tab. A tab click reuses its cached rows when present
 * and otherwise starts that tab's query, so the tab is drawn from QuerySuccess once its rows are
 * stored.
 */
package com.cytanor.page.p_09_rank;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.RankTrophyListViewAdapter;
import com.cytanor.network.server_query.QueryRankingTrophyListMyRank;
import com.cytanor.network.server_query.QueryRankingTrophyListSeason;
import com.cytanor.network.server_query.QueryRankingTrophyListTop30;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentRankTrophy extends FragmentBaseServerData {
    /**
     * Tab label colours: white for the unselected tab and the fixed dark blue for the selected
     * one.
     */
    private static final int tabNormalColor = Color.rgb(0xFF, 0xFF, 0xFF);
    private static final int tabSelectColor = Color.rgb(0x00, 0x41, 0x77);

    private TextView tabMyRanking;
    private TextView tabTopRanking;

    private QueryRankingTrophyListMyRank queryRankingTrophyListMyRank;
    private QueryRankingTrophyListTop30 queryRankingTrophyListTop30;
    private QueryRankingTrophyListSeason queryRankingTrophyListSeason;

    /**
     * Rows from the last successful query for each tab. Each stays null until its query succeeds,
     * and the click listener uses that to choose between querying and redrawing.
     */
    private ArrayList<SERVER_DATA> myRankingArray;
    private ArrayList<SERVER_DATA> topRankingArray;

    private RankTrophyListViewAdapter listAdapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_trophy, container, false);
        // Marks the view as built, so onRefresh queries instead of deferring. onRefresh is only
        // reached below, after the query objects exist.
        inInitialized = true;

        tabMyRanking = (TextView)view.findViewById(R.id.tabMyRanking);
        tabTopRanking = (TextView)view.findViewById(R.id.tabTopRanking);

        String strTopRanking = getString(R.string.str_Top_Ranking);
        // Replaces every occurrence of the escaped character in the resource text with 30, so the
        // label states the size of the list.
        strTopRanking = strTopRanking.replace("\u24a9", "30");
        tabTopRanking.setText(strTopRanking);

        tabMyRanking.setOnClickListener(tabClickListener);
        tabTopRanking.setOnClickListener(tabClickListener);

        listView = (ListView)view.findViewById(R.id.rankingList);
        // The adapter starts with an empty list; selectTab later hands it each tab's rows.
        listAdapter = new RankTrophyListViewAdapter(getActivity(), R.layout.custom_list_item_rank_trophy, new ArrayList<SERVER_DATA>());
        listView.setAdapter(listAdapter);

        // Each query is given this fragment. QuerySuccess matches a finished query by comparing
        // the URL it receives with each query's getUrl.
        queryRankingTrophyListMyRank = new QueryRankingTrophyListMyRank(this);
        queryRankingTrophyListTop30 = new QueryRankingTrophyListTop30(this);
        queryRankingTrophyListSeason = new QueryRankingTrophyListSeason(this);

        // needToRefresh was set by an onRefresh call made before this view existed, so the fetch
        // that was asked for runs now.
        if (needToRefresh) {
            onRefresh();
        }

        return view;
    }

    @Override
    public void onRefresh() {
        if(!inInitialized) {
            needToRefresh = true;
        }else {
            needToRefresh = false;
            queryRankingTrophyListMyRank.Query();
        }
    }

    @Override
    public void QuerySuccess(String url) {
        // The URL decides which query finished. Its rows replace that tab's cache and the tab is
        // drawn at once, even if the user was looking at the other tab.
        if(queryRankingTrophyListMyRank.getUrl().equals(url)) {
            myRankingArray = queryRankingTrophyListMyRank.serverData.mapDataArraySub.get("listRanking");
            selectTab(tabMyRanking);
        }else if(queryRankingTrophyListTop30.getUrl().equals(url)) {
            topRankingArray = queryRankingTrophyListTop30.serverData.mapDataArraySub.get("listRanking");
            selectTab(tabTopRanking);
        }else if(queryRankingTrophyListSeason.getUrl().equals(url)) {

        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            if(v == tabMyRanking) {
                // A tab whose rows were never loaded starts its query and is drawn later from
                // QuerySuccess. The my-ranking tab goes through onRefresh, which also clears any
                // pending refresh flag.
                if(myRankingArray == null)
                    onRefresh();
                else
                    selectTab(v);
            }else if(v == tabTopRanking) {
                if(topRankingArray == null)
                    queryRankingTrophyListTop30.Query();
                else
                    selectTab(v);
            }
        }
    };

    /**
     * Restyles both tabs, points the adapter at the chosen tab's rows, redraws, and scrolls. On
     * the my-ranking tab the scroll target is the user's own row.
     */
    private void selectTab(View v) {
        int scrollIndex = 0;

        if(v == tabMyRanking) {
            tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_selected);
            tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);

            tabMyRanking.setTextColor(tabSelectColor);
            tabTopRanking.setTextColor(tabNormalColor);

            listAdapter.setHOF(false);
            listAdapter.setArrayList(myRankingArray);

            // 목록에 자신의 데이터가 없는 경우 임의로 그려준다.
            int myRankingIndex = -1;
            // Scans every row without stopping early, so if the user's number appears more than
            // once, the last match wins.
            for(int i=0; i<myRankingArray.size(); i++) {
                int userno = myRankingArray.get(i).getInt("userno");
                if(userno == GlobalApplication.getMyUserno())
                    myRankingIndex = i;
            }

            // The appended row has userno set to the current user, and every other field, rank
            // included, set to 0.
            if(myRankingIndex == -1) {
                SERVER_DATA myData = new SERVER_DATA();
                myData.mapData.put("rank", "0");
                myData.mapData.put("userno", "" + GlobalApplication.getMyUserno());
                myData.mapData.put("trophy", "0");
                myData.mapData.put("champions", "0");
                myData.mapData.put("maestro", "0");
                myData.mapData.put("interLeague", "0");
                myData.mapData.put("champions2", "0");
                myData.mapData.put("division", "0");
                myData.mapData.put("divisionCup", "0");
                myData.mapData.put("etc", "0");

                // addRowData runs after setArrayList, so this row is last. For example, 30 rows
                // plus this one gives getCount() 31, and the scroll below goes to index 30.
                listAdapter.addRowData(myData);
            }

            if(myRankingIndex != -1)
                scrollIndex = myRankingIndex;
            else
                scrollIndex = listAdapter.getCount()-1;
        }else if(v == tabTopRanking) {
            tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_normal);
            tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_selected);

            tabMyRanking.setTextColor(tabNormalColor);
            tabTopRanking.setTextColor(tabSelectColor);

            listAdapter.setHOF(false);
            // scrollIndex stays 0 here, so switching to the top list scrolls to its first row.
            listAdapter.setArrayList(topRankingArray);
        }

        // Runs after the rows are set and any extra row is appended, so the list redraws with its
        // final contents before scrolling.
        listAdapter.notifyDataSetChanged();
        listView.smoothScrollToPositionFromTop(scrollIndex, 0);
    }
}
