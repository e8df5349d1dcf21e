/*
 * Shows a two-page ranked-match screen: a match list page, and a ranking page with a history list,
 * a ranking list and two ranking tabs. onCreateView inflates the layout, registers views under
 * string keys and wires the clicks. A page click flips flagMatchView and reruns onResume, which
 * colors the page headers, swaps which container is visible and fills that page's lists. The lists
 * are built from SERVER_DATA entries made in this class and handed to RankedMatch2ListViewAdapter
 * with a ListType chosen per list. Each onResume also attaches a click on the activity's
 * rankDetail view that opens a reward dialog.
 */
package com.cytanor.page.p_05_instant_match;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.RankedMatch2ListViewAdapter;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentRankedMatch2Reward;

import java.util.ArrayList;
import java.util.Random;

public class FragmentInstantMatchRank2 extends FragmentBaseServerData {
	/**
	 * Gates every list load in onResume and in both process methods; while it is false, onResume
	 * only restyles the page and fills no list.
	 */
	private boolean isTest = true;
	/**
	 * Keys for the views whose ids sit at the same index in resIdsTextView; the later mapTextView
	 * lookups use these exact strings.
	 */
	String keysTextView[] = {"textViewMatch", "textViewRanking", "tabMyRanking", "tabTopRanking"} ;
	int resIdsTextView[] = { R.id.textViewMatch, R.id.textViewRanking, R.id.tabMyRanking, R.id.tabTopRanking };
	
	/**
	 * Keys for the layouts at the same index in resIdsRelativeLayout, looked up by these strings
	 * through mapRelativeLayout.
	 */
	String keysRelativeLayout[] = {"rlMatch", "rlRanking", "MatchView", "RankingView"} ;
	int resIdsRelativeLayout[] = { R.id.rlMatch, R.id.rlRanking, R.id.MatchView, R.id.RankingView };

	private ListView matchListView;
	private RankedMatch2ListViewAdapter matchAdapter;
	private ListView rankingListView;
	private RankedMatch2ListViewAdapter rankingAtapter;
	private ListView historyListView;
	private RankedMatch2ListViewAdapter historyAdapter;
	
	/**
	 * True while the match page is shown and false for the ranking page. Only the two page clicks
	 * change it, and onResume reads it to decide which page to draw and load.
	 */
	private boolean flagMatchView = true;
	
	private int maxMatchCount;
	private int currentMatchCount;
	
	
	/**
	 * White for an unselected tab label; tabSelectColor is the selected one, and selectTab applies
	 * both.
	 */
	private static final int tabNormalColor = Color.rgb( 255, 255, 255 );
	private static final int tabSelectColor = Color.rgb( 0, 65, 119 );
	
	
	/**
	 * Names the tab selectTab highlights; TapTypeTop30 goes with the tab whose label gets the
	 * number 30.
	 */
	public enum TapType {
		TapTypeMyRanking,
		TapTypeTop30
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.fragment_instant_match_rank2, container, false );

		// These calls must run before any lookup below, since every mapTextView and
		// mapRelativeLayout get uses a key registered here.
		setTextView( view, keysTextView, resIdsTextView );
		setRelativeLayout( view, keysRelativeLayout, resIdsRelativeLayout );
		
		matchListView = (ListView)view.findViewById(R.id.matchListView);
		rankingListView = (ListView)view.findViewById(R.id.rankingListView);
		historyListView = (ListView)view.findViewById(R.id.historyListView);
		
		mapTextView.get("textViewMatch").setText(getResources().getString(R.string.str_MATCH).toUpperCase() );
		mapTextView.get("textViewRanking").setText(getResources().getString(R.string.str_Ranking).toUpperCase() );
		String topRankingStr = getResources().getString(R.string.str_Top_Ranking);
		// The top-ranking string holds a marker character that is replaced with 30, so the tab
		// label reads as a top-30 list.
		mapTextView.get("tabTopRanking").setText( topRankingStr.replace("\u24a9", "30") );
		

		// Tab clicks only restyle the two labels through selectTab; they do not rebuild any list.
		mapTextView.get("tabMyRanking").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            	selectTab( TapType.TapTypeMyRanking );
            }
        });
		
		mapTextView.get("tabTopRanking").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            	selectTab( TapType.TapTypeTop30 );
            }
        });
		
		
		// Acts only when switching pages: clicking the page already shown plays no sound and
		// reloads nothing. Otherwise onResume is called directly to restyle and reload for the new
		// page.
		mapRelativeLayout.get("rlMatch").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            	if( flagMatchView == false )
            	{
                	flagMatchView = true;
                	GlobalApplication.playEffect(1);
                	onResume();
            	}
            }
        });

		mapRelativeLayout.get("rlRanking").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            	if( flagMatchView == true )
            	{
	            	flagMatchView = false;
	            	GlobalApplication.playEffect(1);
	            	onResume();
            	}
            }
        });
		
		maxMatchCount = 5;
		ActivityGameScreen.activityGameScreen.setGuidePageKind(-1);
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		if( flagMatchView == true )
		{
			// The active page header is white and the other is #336daa; the ranking branch below
			// mirrors this.
			mapTextView.get("textViewMatch").setTextColor(Color.parseColor("#ffffff"));
			mapTextView.get("textViewRanking").setTextColor(Color.parseColor("#336daa"));
			
			mapRelativeLayout.get("MatchView").setVisibility(RelativeLayout.VISIBLE);
			// INVISIBLE rather than GONE, so the hidden container still keeps its layout space.
			mapRelativeLayout.get("RankingView").setVisibility(RelativeLayout.INVISIBLE);
			
			if( isTest == true )
			{
				processQueryRankedMatch2Info();
			}
		}
		else
		{
			mapTextView.get("textViewMatch").setTextColor(Color.parseColor("#336daa"));
			mapTextView.get("textViewRanking").setTextColor(Color.parseColor("#ffffff"));
			
			mapRelativeLayout.get("MatchView").setVisibility(RelativeLayout.INVISIBLE);
			mapRelativeLayout.get("RankingView").setVisibility(RelativeLayout.VISIBLE);
			
			if( isTest == true )
			{
				// Entering the ranking page always resets the tabs to my-ranking before the lists
				// are rebuilt.
				selectTab( TapType.TapTypeMyRanking );
				processQueryRankedMatch2RankingInfo();
			}
		}
		// The cast throws ClassCastException if the host activity is not an ActivityGameScreen.
		// Each resume sets a fresh listener that replaces the previous one, so rankDetail opens
		// the popup from this fragment.
		ActivityGameScreen activityGameScreen = (ActivityGameScreen)getActivity();
		
		activityGameScreen.rankDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GlobalApplication.playEffect(1);
				
				// popup
				showRankingRewardPopup();
			}
		});
	}

	/**
	 * Empty, so this fragment does nothing when a server query completes.
	 */
	@Override
	public void QuerySuccess(String url) {
	}
	/**
	 * Builds three fixed match entries, ranks 100, 105 and 150, each with three emblem ids, emblem
	 * colors, a club name and an overall value. Each call makes a new adapter, replacing the one
	 * from the previous resume.
	 */
	private void processQueryRankedMatch2Info()
	{
		if( isTest == true )
		{
			ArrayList<SERVER_DATA> rankList = new ArrayList<SERVER_DATA>();
			
            SERVER_DATA entry = new SERVER_DATA();
            entry.mapData.put("rank", "100");
            entry.mapData.put("emblem1", "20");
            entry.mapData.put("emblem1Color", "16777215");
            entry.mapData.put("emblem2", "34");
            entry.mapData.put("emblem2Color", "3421236");
            entry.mapData.put("emblem3", "60");
            entry.mapData.put("emblem3Color", "13107200");
            entry.mapData.put("clubName", "내가 100등이다");
            entry.mapData.put("overAll", "83");
            rankList.add(entry);
             
             
            entry = new SERVER_DATA();
            entry.mapData.put("rank", "105");
            entry.mapData.put("emblem1", "20");
            entry.mapData.put("emblem1Color", "16777215");
            entry.mapData.put("emblem2", "34");
            entry.mapData.put("emblem2Color", "3421236");
            entry.mapData.put("emblem3", "126");
            entry.mapData.put("emblem3Color", "13107200");
            entry.mapData.put("clubName", "후아유");
            entry.mapData.put("overAll", "65");
            rankList.add(entry);
             
            entry = new SERVER_DATA();
            entry.mapData.put("rank", "150");
            entry.mapData.put("emblem1", "20");
            entry.mapData.put("emblem1Color", "16777215");
            entry.mapData.put("emblem2", "34");
            entry.mapData.put("emblem2Color", "3421236");
            entry.mapData.put("emblem3", "121");
            entry.mapData.put("emblem3Color", "13107200");
            entry.mapData.put("clubName", "내가 150등이다");
            entry.mapData.put("overAll", "53");
            rankList.add(entry);
			
			
            
            // ListTypeMatch is the only difference from the ranking adapter built from the same
            // kind of entries.
            matchAdapter = new RankedMatch2ListViewAdapter(getActivity(), R.layout.custom_list_item_ranked_match2, rankList, RankedMatch2ListViewAdapter.ListType.ListTypeMatch);
            matchListView.setAdapter(matchAdapter);
		}
	}
	private void processQueryRankedMatch2RankingInfo()
	{
		if( isTest == true )
		{
            ArrayList<SERVER_DATA> historyList = new ArrayList<SERVER_DATA>();
            // Ten history rows. preRank and rank fall in 50..99, since nextInt(50) gives 0..49 and
            // 50 is added; goal and lost fall in 0..4. A row might read preRank 72, rank 58, goal
            // 3, lost 0. Because the values are drawn again on every resume, the history changes
            // each time the ranking page is shown.
            for( int i = 0; i < 10; i++ )
            {
                Random rand = new Random();
                 
                SERVER_DATA entry = new SERVER_DATA();
                int preRank = rand.nextInt(50) + 50;
                int rank = rand.nextInt(50) + 50;
                int goal = rand.nextInt(5);
                int lost = rand.nextInt(5);
                entry.mapData.put("preRank", Integer.toString(preRank));
                entry.mapData.put("rank", Integer.toString(rank));
                entry.mapData.put("goal", Integer.toString(goal));
                entry.mapData.put("lost", Integer.toString(lost));
                entry.mapData.put("clubName", "여기 클럽이름");
                entry.mapData.put("overAll", "53");
                historyList.add(entry);
            }
            
            // History, ranking and match lists all share one item layout; only the ListType passed
            // here tells the adapters apart.
            historyAdapter = new RankedMatch2ListViewAdapter(getActivity(), R.layout.custom_list_item_ranked_match2, historyList, RankedMatch2ListViewAdapter.ListType.ListTypeHistory);
            historyListView.setAdapter(historyAdapter);
             
            // The same three entries as the match list, here shown with ListTypeRanking.
            ArrayList<SERVER_DATA> rankList = new ArrayList<SERVER_DATA>();
             
            SERVER_DATA entry = new SERVER_DATA();
            entry.mapData.put("rank", "100");
            entry.mapData.put("emblem1", "20");
            entry.mapData.put("emblem1Color", "16777215");
            entry.mapData.put("emblem2", "34");
            entry.mapData.put("emblem2Color", "3421236");
            entry.mapData.put("emblem3", "60");
            entry.mapData.put("emblem3Color", "13107200");
            entry.mapData.put("clubName", "내가 100등이다");
            entry.mapData.put("overAll", "83");
            rankList.add(entry);
             
             
            entry = new SERVER_DATA();
            entry.mapData.put("rank", "105");
            entry.mapData.put("emblem1", "20");
            entry.mapData.put("emblem1Color", "16777215");
            entry.mapData.put("emblem2", "34");
            entry.mapData.put("emblem2Color", "3421236");
            entry.mapData.put("emblem3", "126");
            entry.mapData.put("emblem3Color", "13107200");
            entry.mapData.put("clubName", "후아유");
            entry.mapData.put("overAll", "65");
            rankList.add(entry);
             
            entry = new SERVER_DATA();
            entry.mapData.put("rank", "150");
            entry.mapData.put("emblem1", "20");
            entry.mapData.put("emblem1Color", "16777215");
            entry.mapData.put("emblem2", "34");
            entry.mapData.put("emblem2Color", "3421236");
            entry.mapData.put("emblem3", "121");
            entry.mapData.put("emblem3Color", "13107200");
            entry.mapData.put("clubName", "내가 150등이다");
            entry.mapData.put("overAll", "53");
            rankList.add(entry);
            
            rankingAtapter = new RankedMatch2ListViewAdapter(getActivity(), R.layout.custom_list_item_ranked_match2, rankList, RankedMatch2ListViewAdapter.ListType.ListTypeRanking);
            rankingListView.setAdapter(rankingAtapter);
		}
	}
	
	/**
	 * Removes any fragment already tagged dialog within the same transaction before showing the
	 * new one, so repeated taps leave a single reward dialog. addToBackStack makes Back pop this
	 * transaction and dismiss the dialog.
	 */
	public void showRankingRewardPopup() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		// The dialog gets the fixed arguments 50 and 100, and this fragment is set as its popup
		// parent.
		DialogFragmentRankedMatch2Reward rankingRewardFragment = DialogFragmentRankedMatch2Reward.newInstance( 50, 100 );
		rankingRewardFragment.setPopupParent( this );
		rankingRewardFragment.show(ft, "dialog");
	}
	/**
	 * Swaps the selected and normal backgrounds and text colors between the two tab labels. Any
	 * value other than TapTypeMyRanking selects the top tab. It changes only styling, never the
	 * list contents.
	 */
	private void selectTab( TapType tapType )
	{
		if( tapType == TapType.TapTypeMyRanking )
		{
			mapTextView.get("tabMyRanking").setBackgroundResource(R.drawable.rankedmatch_tabmyrank_selected);
			mapTextView.get("tabTopRanking").setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);
			
			mapTextView.get("tabMyRanking").setTextColor(tabSelectColor);
			mapTextView.get("tabTopRanking").setTextColor(tabNormalColor);
		}
		else
		{
			mapTextView.get("tabMyRanking").setBackgroundResource(R.drawable.rankedmatch_tabmyrank_normal);
			mapTextView.get("tabTopRanking").setBackgroundResource(R.drawable.rankedmatch_tabtoprank_selected);
			
			mapTextView.get("tabMyRanking").setTextColor(tabNormalColor);
			mapTextView.get("tabTopRanking").setTextColor(tabSelectColor);
		}
	}
	
}
