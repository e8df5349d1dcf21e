/*
 * A ranking screen with two tabs, the current user's ranking list and the top ranking list, each
 * loaded by its own server query and kept after it arrives. onRefresh sends the my-rank query,
 * QuerySuccess stores the "listRanking" rows of whichever query the URL matches, and selectTab
 * restyles the tabs, fills the adapter and scrolls. The inherited needToRefresh and inInitialized
 * flags hold a refresh until onCreateView has created the views and queries. The top list is
 * queried on the first click of its tab.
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
import com.cytanor.adapter.array_list_view.RankSupporterListViewAdapter;
import com.cytanor.network.server_query.QueryRankingFanListMyRank;
import com.cytanor.network.server_query.QueryRankingFanListTop30;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentRankSupporters extends FragmentBaseServerData
{
	/**
	 * Created in onCreateView; their URLs tell QuerySuccess which response came back.
	 */
	private QueryRankingFanListMyRank queryRankingFanListMyRank;
	private QueryRankingFanListTop30 queryRankingFanListTop30;
	private RankSupporterListViewAdapter listAdapter;
	private ListView listView;
	
	//--- Tab 관련 ---
	private static final int tabSelectColor = Color.rgb(0x00, 0x41, 0x77);
	private static final int tabNormalColor = Color.rgb(0xff, 0xff, 0xff);
	private TextView tabMyRanking;
	private TextView tabTopRanking;
	/**
	 * Null until the matching query succeeds; tab clicks test this to choose between a query and a
	 * redisplay.
	 */
	private ArrayList<SERVER_DATA> myRankingArray;
	private ArrayList<SERVER_DATA> topRankingArray;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_rank_supporters, container, false);
		// Set ahead of the needToRefresh check below so onRefresh really queries instead of
		// deferring once more.
		inInitialized = true;
		
		//--- Tab 관련 ---
		tabMyRanking = (TextView)view.findViewById(R.id.tabMyRanking);
		tabTopRanking = (TextView)view.findViewById(R.id.tabTopRanking);
		tabMyRanking.setOnClickListener(tabClickListener);
		tabTopRanking.setOnClickListener(tabClickListener);
		
		listView = (ListView)view.findViewById(R.id.rankingList);
		listAdapter = new RankSupporterListViewAdapter(getActivity(), R.layout.custom_list_item_rank_supporter, new ArrayList<SERVER_DATA>());
		listView.setAdapter(listAdapter);
		
		queryRankingFanListMyRank = new QueryRankingFanListMyRank(this);
		queryRankingFanListTop30 = new QueryRankingFanListTop30(this);
		
		// Runs a refresh that arrived before the view was created; it follows the query
		// construction because onRefresh uses those objects.
		if(needToRefresh)
			onRefresh();
		
		return view;
	}
	
	@Override
	public void onRefresh()
	{
		// Before onCreateView there is no query to send, so the request is stored in needToRefresh
		// instead.
		if(inInitialized == false)
		{
			needToRefresh = true;
		}
		else
		{
			needToRefresh = false;
			queryRankingFanListMyRank.Query();
		}
	}
	
	@Override
	public void QuerySuccess(String url)
	{
		// A response URL that matches neither query is ignored.
		if(queryRankingFanListMyRank.getUrl().equals(url))
		{
			myRankingArray = queryRankingFanListMyRank.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabMyRanking);
		}
		else if(queryRankingFanListTop30.getUrl().equals(url))
		{
			topRankingArray = queryRankingFanListTop30.serverData.mapDataArraySub.get("listRanking");
			
			selectTab(tabTopRanking);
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
				// A null cache sends the my-rank query again through onRefresh; the tab switches
				// when the response arrives.
				if(myRankingArray == null)
					onRefresh();
				else
					selectTab(v);
			}
			else if(v == tabTopRanking)
			{
				// Only the first click queries the top list; after that the cached rows are
				// reused.
				if(topRankingArray == null)
				{
					queryRankingFanListTop30.Query();
				}
				else
					selectTab(v);
			}
		}
	};
			
	private void selectTab(View tab)
	{
		// Stays 0 for the top tab, which therefore scrolls to its first row.
		int scrollIndex = 0;
		
		if(tab == tabMyRanking)
		{
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_selected);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);
			
			tabMyRanking.setTextColor(tabSelectColor);
			tabTopRanking.setTextColor(tabNormalColor);
			
			listAdapter.setArrayList(myRankingArray);;
			
			int myRankingIndex = -1;
			// No break, so a user number listed twice resolves to its last position.
			for(int i = 0; i < myRankingArray.size(); i++)
			{
				int userno = myRankingArray.get(i).getInt("userno");
				if(userno == GlobalApplication.getMyUserno())
					myRankingIndex = i;
			}
			// When the user is not among the returned rows, a row with rank and fan count "0" is
			// added; userno is stored as a string to match the other mapData values that getInt
			// reads.
			if(myRankingIndex == -1)
			{
				SERVER_DATA myData = new SERVER_DATA();
				myData.mapData.put("rank", "0");
				myData.mapData.put("userno", "" + GlobalApplication.getMyUserno());
				myData.mapData.put("fan", "0");
				listAdapter.addRowData(myData);
			}
			// Example: found at index 7 scrolls to row 7; absent with 31 rows after addRowData
			// scrolls to index 30, the last row.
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
			
			listAdapter.setArrayList(topRankingArray);
		}
		
		// Notify first so the smooth scroll runs over the newly set rows.
		listAdapter.notifyDataSetChanged();
		listView.smoothScrollToPositionFromTop(scrollIndex, 0);
	}
}
