/*
 * Shows the match-challenge ranking in one ListView that two tabs switch between a my-rank list
 * and a top list. onRefresh fetches the my-rank list, and every query reports back to
 * QuerySuccess, which stores that query's "listRanking" rows and selects the matching tab. The top
 * list is fetched only on the first click of its tab and reused after that. A refresh asked for
 * before onCreateView is kept in needToRefresh and replayed once the view and the queries exist.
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
import com.cytanor.adapter.array_list_view.RankChallengeListViewAdapter;
import com.cytanor.network.server_query.QueryRankingChallengeListMyRank;
import com.cytanor.network.server_query.QueryRankingChallengeListTop30;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentRankChallenge extends FragmentBaseServerData {
	public FragmentRankChallenge() {
	}
	
	private ListView listView;
	private RankChallengeListViewAdapter listAdapter;
	private QueryRankingChallengeListMyRank 	queryRankingChallengeListMyRank;
	private QueryRankingChallengeListTop30 	queryRankingChallengeListTop30;
	
	private TextView tabMyRanking, tabTopRanking;
	private ArrayList<SERVER_DATA> myRankingArray;
	private ArrayList<SERVER_DATA> topRankingArray;
	
	private static final int tabNormalColor = Color.rgb(255, 255, 255);
	private static final int tabSelectColor = Color.rgb(0, 65, 119);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rank_challenge, container, false);
		
		// Tells onRefresh that it may now query instead of deferring.
		inInitialized = true;
		
		// Tab..
		tabMyRanking = (TextView)view.findViewById(R.id.tabMyRanking);
		tabTopRanking = (TextView)view.findViewById(R.id.tabTopRanking);
		
		tabMyRanking.setOnClickListener(tabClickListener);
		tabTopRanking.setOnClickListener(tabClickListener);
		
		listView = (ListView)view.findViewById(R.id.rankingList);
		// Starts empty; selectTab gives it a server list once a query succeeds.
		listAdapter = new RankChallengeListViewAdapter(getActivity(), R.layout.custom_list_item_rank_club_challenge, new ArrayList<SERVER_DATA>());
		listView.setAdapter(listAdapter);
		
		queryRankingChallengeListMyRank = new QueryRankingChallengeListMyRank(this);
		queryRankingChallengeListTop30 = new QueryRankingChallengeListTop30(this);
		
		// Replays a refresh that arrived before this view was built, for example from a pager page
		// change.
		if( needToRefresh ) {
			this.onRefresh();
		}
		
		return view;
	}

	@Override
	public void onRefresh() {
		// Before onCreateView the query objects do not exist, so the request is only recorded.
		if( !inInitialized ) {
			needToRefresh = true;
		}
		else {
			// Only the my-rank list is fetched again; a top list already loaded is kept and reused
			// by the tab listener.
			needToRefresh = false;
			
			queryRankingChallengeListMyRank.Query(); // Query my rank.
		}
	}
	
	@Override
	public void QuerySuccess(String url) {
		// The url tells the two queries apart. Each success replaces that tab's cached rows, so a
		// refresh always ends with the my-ranking tab shown.
		if( queryRankingChallengeListMyRank.getUrl().equals(url) ) {
			myRankingArray = queryRankingChallengeListMyRank.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabMyRanking);
		}
		else if( queryRankingChallengeListTop30.getUrl().equals(url) ) {
			topRankingArray = queryRankingChallengeListTop30.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabTopRanking);
		}
	}
	
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(1);
			
			// With rows cached the tab switches at once; with none, a query is sent and
			// QuerySuccess switches the tab when the rows arrive.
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
					queryRankingChallengeListTop30.Query();
				}
				else {
					selectTab(v);
				}
			}
		}
	};
	
	/**
	 * Recolours both tabs, points the adapter at the chosen tab's rows and scrolls; the top tab
	 * always scrolls to row 0.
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
			// Every row is checked, so if the user number occurs twice the last match wins; with
			// usernos 5, 9, 7 and own number 9 the index is 1.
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
				myData.mapData.put("roundno", "0");
				myData.mapData.put("roundClubName", "-");
				myData.mapData.put("goal", "0");
				myData.mapData.put("lost", "0");
				
				// Added after setArrayList, so this locally built row with rank 0 and zero goals
				// sits at the end of the shown list.
				listAdapter.addRowData(myData);
			}
			
			if( myRankingIndex != -1 ) {
				scrollIndex = myRankingIndex;
			}
			else {
				// Scrolls to that local row: with 30 server rows plus it, getCount is 31 and the
				// target is 30.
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

		// Redraws after the list swap, then scrolls so the target row sits at the top edge.
		listAdapter.notifyDataSetChanged();
		listView.smoothScrollToPositionFromTop(scrollIndex, 0);
	}
}
