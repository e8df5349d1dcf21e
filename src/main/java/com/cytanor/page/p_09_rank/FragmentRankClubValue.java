/*
 * Shows the club value ranking in one ListView that two tabs switch between a my-rank list and a
 * top list. A refresh fetches the my-rank list; QuerySuccess handles both queries by storing their
 * "listRanking" rows and selecting the matching tab. The top list is queried on the first click of
 * its tab and then reused from the cache. needToRefresh carries a refresh asked for before
 * onCreateView until the view and queries are ready.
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
import com.cytanor.adapter.array_list_view.RankClubValueListViewAdapter;
import com.cytanor.network.server_query.QueryRankingClubValueListMyRank;
import com.cytanor.network.server_query.QueryRankingClubValueListTop30;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentRankClubValue extends FragmentBaseServerData {
	ListView listView;
	RankClubValueListViewAdapter listAdapter;
	private QueryRankingClubValueListMyRank 	queryRankingClubValueListMyRank;
	private QueryRankingClubValueListTop30 	queryRankingClubValueListTop30;
	
	private TextView tabMyRanking, tabTopRanking;
	private ArrayList<SERVER_DATA> myRankingArray;
	private ArrayList<SERVER_DATA> topRankingArray;
	
	private static final int tabNormalColor = Color.rgb(255, 255, 255);
	private static final int tabSelectColor = Color.rgb(0, 65, 119);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rank_clubvalue, container, false);
		
		// Lets onRefresh query straight away rather than just recording the request.
		inInitialized = true;
		
		// Tab..
		tabMyRanking = (TextView)view.findViewById(R.id.tabMyRanking);
		tabTopRanking = (TextView)view.findViewById(R.id.tabTopRanking);
		
		tabMyRanking.setOnClickListener(tabClickListener);
		tabTopRanking.setOnClickListener(tabClickListener);
		
		listView = (ListView)view.findViewById(R.id.rankingList);
		// Empty to begin with; selectTab supplies server rows after a query succeeds.
		listAdapter = new RankClubValueListViewAdapter(getActivity(), R.layout.custom_list_item_rank_club_value, new ArrayList<SERVER_DATA>());
		listView.setAdapter(listAdapter);

		queryRankingClubValueListMyRank = new QueryRankingClubValueListMyRank(this);
		queryRankingClubValueListTop30 = new QueryRankingClubValueListTop30(this);
		
		// Carries out a refresh that came in before this view was created.
		if( needToRefresh ) {
			this.onRefresh();
		}
		
		return view;
	}

	@Override
	public void onRefresh() {
		// Without a view the query objects are still null, so the request is only noted.
		if( !inInitialized ) {
			needToRefresh = true;
		}
		else {
			// Only the my-rank list is reloaded; a cached top list stays in use.
			needToRefresh = false;
			
			queryRankingClubValueListMyRank.Query(); // Query my rank.
		}
	}
	
	@Override
	public void QuerySuccess(String url) {
		// The url identifies the finished query; its rows replace that tab's cache, so each
		// refresh ends on the my-ranking tab.
		if( queryRankingClubValueListMyRank.getUrl().equals(url) ) {
			myRankingArray = queryRankingClubValueListMyRank.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabMyRanking);
		}
		else if( queryRankingClubValueListTop30.getUrl().equals(url) ) {
			topRankingArray = queryRankingClubValueListTop30.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabTopRanking);
		}
	}
	
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(1);
			
			// A cached list switches the tab at once; a missing one sends its query, and
			// QuerySuccess shows the tab when data arrives.
			if( v == tabMyRanking ) {
				// Array가 없으면 Query한다.
				if( myRankingArray == null ) {
					// 최초에 tab클릭 시 query.
					onRefresh();
				}
				else {
					selectTab(v);
				}
			}
			else if( v == tabTopRanking ) {
				// Array가 없으면 Query한다.
				if( topRankingArray == null ) {
					queryRankingClubValueListTop30.Query();
				}
				else {
					selectTab(v);
				}
			}
		}
	};
	
	/**
	 * Restyles both tabs, sets the adapter to that tab's rows and scrolls; the top tab always
	 * scrolls to row 0.
	 */
	private void selectTab(View tab) {
		int scrollIndex = 0;
		
		if( tab == tabMyRanking ) {
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_selected);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);
			
			tabMyRanking.setTextColor(tabSelectColor);
			tabTopRanking.setTextColor(tabNormalColor);
			
			listAdapter.setArrayList(myRankingArray);
			
			// 내 유저넘버를 찾는다.
			int myRankingIndex = -1;
			// Every row is compared, so a repeated user number leaves the last match; usernos 3,
			// 8, 8 with own number 8 give index 2.
			for(int i=0;i<myRankingArray.size(); i++) {
				int userno = myRankingArray.get(i).getInt("userno");
				if( userno == GlobalApplication.getMyUserno() ) {
					myRankingIndex = i;
				}
			}
			
			if( myRankingIndex == -1 ) { // 랭킹 pool에 없으므로 직접 셋팅해서 아이템에 add.
				SERVER_DATA myData = new SERVER_DATA();
				myData.mapData.put("rank", "0");
				myData.mapData.put("userno", ""+GlobalApplication.getMyUserno());
				myData.mapData.put("value", "0"); // clubValue 값.
				myData.mapData.put("money", "0");// clubValue 값.
				myData.mapData.put("facility", "0");// clubValue 값.
				myData.mapData.put("player", "0");// clubValue 값.
				
				// Appended after setArrayList, so a row with rank 0 and zero value, money,
				// facility and player totals ends the shown list.
				listAdapter.addRowData(myData);
			}
			
			if( myRankingIndex != -1 ) {
				scrollIndex = myRankingIndex;
			}
			else {
				// Targets the appended row: 25 server rows plus it give getCount 26 and index 25.
				scrollIndex = listAdapter.getCount() - 1;
			}
		}
		else if( tab == tabTopRanking ) {
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_normal);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_selected);
			
			tabMyRanking.setTextColor(tabNormalColor);
			tabTopRanking.setTextColor(tabSelectColor);
			
			listAdapter.setArrayList(topRankingArray);
		}

		// Notifies the adapter before scrolling so the scroll uses the rows just set.
		listAdapter.notifyDataSetChanged();
		listView.smoothScrollToPositionFromTop(scrollIndex, 0);
	}
}
