/*
 * A ranking screen with a my-ranking tab and a top ranking tab, each filled by its own server
 * query and cached after the first success. onRefresh sends the my-rank query; QuerySuccess picks
 * the matching query by URL, stores its "listRanking" rows and calls selectTab. selectTab restyles
 * the tabs, turns off the adapter's setHOF mode, swaps in the rows and scrolls. Inherited
 * inInitialized and needToRefresh flags defer a refresh until onCreateView has built the views and
 * queries. The top list is requested only on the first click of its tab.
 */
package com.cytanor.page.p_09_rank;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.RankRankedMatchListViewAdapter;
import com.cytanor.network.server_query.QueryRankingPvp30ListMyRank;
import com.cytanor.network.server_query.QueryRankingPvp30ListSeason;
import com.cytanor.network.server_query.QueryRankingPvp30ListTop30;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentRankRankedMatch extends FragmentBaseServerData
{
	/**
	 * Built in onCreateView; QuerySuccess compares each one's getUrl result with the finished
	 * request's URL.
	 */
	private QueryRankingPvp30ListMyRank queryRankingPvp30ListMyRank;
	private QueryRankingPvp30ListTop30 queryRankingPvp30ListTop30;
	private QueryRankingPvp30ListSeason queryRankingPvp30ListSeason;
	private RankRankedMatchListViewAdapter listAdapter;
	private ListView listView;
	private RelativeLayout columnView;
	
	//--- Tab 관련 ---
	private static final int tabSelectColor = Color.rgb(0x00, 0x41, 0x77);
	private static final int tabNormalColor = Color.rgb(0xff, 0xff, 0xff);
	private TextView tabMyRanking;
	private TextView tabTopRanking;
	/**
	 * Null until the matching query succeeds; tab clicks fetch while null and just redisplay
	 * afterwards.
	 */
	private ArrayList<SERVER_DATA> myRankingArray;
	private ArrayList<SERVER_DATA> topRankingArray;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_rank_ranked_match, container, false);
	   
		// Must be true before the needToRefresh check below, or the onRefresh call there would
		// only defer the refresh again.
		inInitialized = true;
		
		//--- Tab 관련 ---
		tabMyRanking = (TextView)view.findViewById(R.id.tabMyRanking);
		tabTopRanking = (TextView)view.findViewById(R.id.tabTopRanking);
		
		// Each occurrence of the escaped character in the resource string is replaced with the
		// text "30" before the tab shows it.
		String strTopRanking = getString(R.string.str_Top_Ranking);
		strTopRanking = strTopRanking.replace("\u24a9", "30");
		tabTopRanking.setText(strTopRanking);
		
		tabMyRanking.setOnClickListener(tabClickListener);
		tabTopRanking.setOnClickListener(tabClickListener);
		
		//--- Column View 관련 ---
		columnView = (RelativeLayout)view.findViewById(R.id.columnView);
		
		//--- List View 관련 ---
		listView = (ListView)view.findViewById(R.id.rankingList);
		listAdapter = new RankRankedMatchListViewAdapter(getActivity(), R.layout.custom_list_item_rank_club_ranked_match, new ArrayList<SERVER_DATA>());
		listView.setAdapter(listAdapter);
		
		queryRankingPvp30ListMyRank = new QueryRankingPvp30ListMyRank(this);
		queryRankingPvp30ListTop30 = new QueryRankingPvp30ListTop30(this);
		queryRankingPvp30ListSeason = new QueryRankingPvp30ListSeason(this);
		
		// Carries out a refresh that was requested before this view existed; it has to follow the
		// query construction above because onRefresh calls Query.
		if(needToRefresh)
			onRefresh();
		
		return view;
	}
	
	@Override
	public void onRefresh()
	{
		// Called before onCreateView, when no query objects exist yet, so it only sets
		// needToRefresh for onCreateView to act on.
		if(inInitialized == false)
		{
			needToRefresh = true;
		}
		else
		{
			needToRefresh = false;
			queryRankingPvp30ListMyRank.Query();
		}
	}
	
	@Override
	public void QuerySuccess(String url)
	{
		// The URL decides which cached list is filled and which tab is shown; a URL matching no
		// query leaves the screen as it is.
		if(queryRankingPvp30ListMyRank.getUrl().equals(url))
		{
			myRankingArray = queryRankingPvp30ListMyRank.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabMyRanking);
		}
		else if(queryRankingPvp30ListTop30.getUrl().equals(url))
		{
			topRankingArray = queryRankingPvp30ListTop30.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabTopRanking);
		}
		else if(queryRankingPvp30ListSeason.getUrl().equals(url))
		{
			
		}
	}
	
	//--- Tab 관련 ---
	View.OnClickListener tabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			GlobalApplication.playEffect(1);
			if(v == tabMyRanking)
			{
				// No cached rows means a fresh my-rank query through onRefresh, and the response
				// will select this tab.
				if(myRankingArray == null)
					onRefresh();
				else
					selectTab(v);
			}
			else if(v == tabTopRanking)
			{
				// The top list is requested once; later clicks reuse topRankingArray.
				if(topRankingArray == null)
				{
					queryRankingPvp30ListTop30.Query();
				}
				else
					selectTab(v);
			}
		}
	};
			
	private void selectTab(View tab)
	{
		// Only the my-rank branch changes this; the top tab keeps 0 and scrolls to the first row.
		int scrollIndex = 0;
		
		if(tab == tabMyRanking)
		{
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_selected);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);
			
			tabMyRanking.setTextColor(tabSelectColor);
			tabTopRanking.setTextColor(tabNormalColor);
			
			// Both branches call setHOF(false) before setArrayList, so the adapter is in the same
			// mode on either tab.
			listAdapter.setHOF(false);
			listAdapter.setArrayList(myRankingArray);;
			
			//자신이 리스트에 존재하는가??
			int myRankingIndex = -1;
			// Without a break, the last row whose userno matches the current user sets the index.
			for(int i = 0; i < myRankingArray.size(); i++)
			{
				int userno = myRankingArray.get(i).getInt("userno");
				if(userno == GlobalApplication.getMyUserno())
					myRankingIndex = i;
			}
			
			//자신이 리스트에 존재 하지 않으면...
			if(myRankingIndex == -1)
			{
				// A row for the current user with rank, totalCount, avgPoint and maxPoint at "0";
				// userno is turned into a string because mapData values are strings that getInt
				// parses back.
				SERVER_DATA myData = new SERVER_DATA();
				myData.mapData.put("rank", "0");
				myData.mapData.put("userno", "" + GlobalApplication.getMyUserno());
				myData.mapData.put("totalCount", "0");
				myData.mapData.put("avgPoint", "0");
				myData.mapData.put("maxPoint", "0");
				listAdapter.addRowData(myData);
			}
			// Example: a user found at index 4 scrolls to row 4; a user who was absent, with 31
			// rows after addRowData, scrolls to index 30, the last row.
			if(myRankingIndex != -1)
				scrollIndex = myRankingIndex;
			else
				scrollIndex = listAdapter.getCount() - 1;
		}
		else if(tab == tabTopRanking)
		{
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_normal);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_selected);
			
			tabMyRanking.setTextColor(tabNormalColor);
			tabTopRanking.setTextColor(tabSelectColor);
			
			// setHOF(false) again here, so switching from the my-rank tab leaves the adapter mode
			// unchanged.
			listAdapter.setHOF(false);
			listAdapter.setArrayList(topRankingArray);
		}
		
		// The adapter is notified first so the scroll target is measured against the new rows.
		listAdapter.notifyDataSetChanged();
		listView.smoothScrollToPositionFromTop(scrollIndex, 0);
	}
}
