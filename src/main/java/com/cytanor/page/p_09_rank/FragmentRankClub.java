/*
 * Shows the club ranking in one ListView, switched by two tabs between a my-rank list and a top
 * list. onRefresh asks only for the my-rank list, and both queries call back into QuerySuccess,
 * which keeps the "listRanking" rows per tab and then shows that tab. The top list is loaded the
 * first time its tab is clicked and cached after that. If onRefresh runs before the view exists,
 * needToRefresh holds the request until onCreateView replays it.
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
import com.cytanor.adapter.array_list_view.RankClubRankingListViewAdapter;
import com.cytanor.network.server_query.QueryRankingClubListMyRank;
import com.cytanor.network.server_query.QueryRankingClubListTop30;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentRankClub extends FragmentBaseServerData {
	public FragmentRankClub() {
	}
	
	private ListView listView;
	private RankClubRankingListViewAdapter listAdapter;
	private QueryRankingClubListMyRank 	queryRankingClubListMyRank;
	private QueryRankingClubListTop30 	queryRankingClubListTop30;
	
	private TextView tabMyRanking, tabTopRanking;
	private ArrayList<SERVER_DATA> myRankingArray;
	private ArrayList<SERVER_DATA> topRankingArray;
	
	private static final int tabNormalColor = Color.rgb(255, 255, 255);
	private static final int tabSelectColor = Color.rgb(0, 65, 119);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rank_club, container, false);
		
		// From here on onRefresh sends the query at once instead of only setting needToRefresh.
		inInitialized = true;
		
		// Tab..
		tabMyRanking = (TextView)view.findViewById(R.id.tabMyRanking);
		tabTopRanking = (TextView)view.findViewById(R.id.tabTopRanking);
		
		// The tab label comes from a string resource whose marker character is replaced with the
		// text 30 before display.
		String strTopRanking = this.getString(R.string.str_Top_Ranking).replace("\u24a9", "30");
		tabTopRanking.setText(strTopRanking);

		tabMyRanking.setOnClickListener(tabClickListener);
		tabTopRanking.setOnClickListener(tabClickListener);
		
		listView = (ListView)view.findViewById(R.id.rankingList);
		// The adapter begins with an empty list until QuerySuccess hands selectTab real rows.
		listAdapter = new RankClubRankingListViewAdapter(getActivity(), R.layout.custom_list_item_rank_club_ranking, new ArrayList<SERVER_DATA>());
		listView.setAdapter(listAdapter);
		
		queryRankingClubListMyRank = new QueryRankingClubListMyRank(this);
		queryRankingClubListTop30 = new QueryRankingClubListTop30(this);
		
		// Runs a refresh that was requested while no view or query objects existed yet.
		if( needToRefresh ) {
			this.onRefresh();
		}
		
		return view;
	}

	@Override
	public void onRefresh() {
		// The queries are built in onCreateView, so an early call can only set the flag.
		if( !inInitialized ) {
			needToRefresh = true;
		}
		else {
			// A top list already cached is left as is; only the my-rank query runs.
			needToRefresh = false;
			
			queryRankingClubListMyRank.Query(); // Query my rank.
		}
	}
	
	@Override
	public void QuerySuccess(String url) {
		// Matching on the url decides which tab's cache to overwrite and which tab to show; a
		// refresh therefore always lands on the my-ranking tab.
		if( queryRankingClubListMyRank.getUrl().equals(url) ) {
			myRankingArray = queryRankingClubListMyRank.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabMyRanking);
		}
		else if( queryRankingClubListTop30.getUrl().equals(url) ) {
			topRankingArray = queryRankingClubListTop30.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabTopRanking);
		}
	}
	
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(1);
			
			// A tab with cached rows is shown directly; an empty one starts its query, and the tab
			// changes later in QuerySuccess.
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
					queryRankingClubListTop30.Query();
				}
				else {
					selectTab(v);
				}
			}
		}
	};
	
	/**
	 * Swaps tab colours, gives the adapter that tab's rows and scrolls; for the top tab
	 * scrollIndex stays 0.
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
			// The loop does not stop at a match, so the last row with the user's number wins; for
			// usernos 12, 40, 40 and own number 40 the index is 2.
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
				myData.mapData.put("winPoint", "0");
				myData.mapData.put("win", "0");
				myData.mapData.put("draw", "0");
				myData.mapData.put("lose", "0");
				myData.mapData.put("matchCount", "0");
				
				// Appended after setArrayList, so a row with rank 0 and zero win, draw, lose and
				// match counts ends the shown list.
				listAdapter.addRowData(myData);
			}
			
			if( myRankingIndex != -1 ) {
				scrollIndex = myRankingIndex;
			}
			else {
				// Scrolls to that appended row: 20 server rows plus it give getCount 21 and index
				// 20.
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
		
		// The adapter is told the data changed before scrolling, so the scroll targets the new
		// rows.
		listAdapter.notifyDataSetChanged();
		listView.smoothScrollToPositionFromTop(scrollIndex, 0);
	}
}
