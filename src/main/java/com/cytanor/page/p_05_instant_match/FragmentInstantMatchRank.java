/*
 * Drives the ranked PVP match screen. It shows the player's win, draw and loss record, then either
 * the season countdown with a match button or a season reward to claim, plus three ranking tabs,
 * and launches the match activity. A single requestCode field routes every QuerySuccess callback
 * to the matching branch, so each query's code must be set before its Query() call. The info query
 * fills the record first and then the ranking lists. A reward claim opens a reward dialog, then an
 * alert, and then a fresh info query. Opening another club chains a game-list query into a club
 * query.
 */
package com.cytanor.page.p_05_instant_match;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.RankedMatchListViewAdapter;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityString;
import com.cytanor.model.GiftType;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.model.UniformColor;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.QueryGamePVPInfoV2;
import com.cytanor.network.server_query.QueryGameRewardPVP;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.cytanor.popup.DialogFragmentRankingReward;
import com.cytanor.popup.DialogFragmentResultReward;

import java.util.ArrayList;

import org.cocos2dx.cpp.GameActivity;

/**
 * Receives the reward dialog's dismiss callback and the alert's OK click, so the reward claim flow
 * can move on step by step.
 */
public class FragmentInstantMatchRank extends FragmentBaseServerData implements DialogFragmentResultReward.DismissCallback, DialogFragmentBasic.OnOKClickListener
{
	/**
	 * Values for requestCode. QuerySuccess compares against these to tell which server query has
	 * just finished.
	 */
	private final static int HTTP_REQUEST_INFO = 1000;
	private final static int HTTP_REQUEST_REWARD = 1001;
	private final static int HTTP_REQUEST_LIST_GAME = 1002;
	private final static int HTTP_REQUEST_CLUB = 1003;
	
	/**
	 * Text colours for the tab labels. Only the selected tab gets tabSelectColor in selectTab.
	 */
	private final static int tabNormalColor = Color.rgb(255, 255, 255);
	private final static int tabSelectColor = Color.rgb(0, 65, 119);
	
	TextView winTextView;
	TextView drawTextView;
	TextView loseTextView;
	TextView timeLeftText;
	
	View timeLeftContainer;
	View timeLeftView;
	
	TextView tabMyRanking;
	TextView tabTopRanking;
	TextView tabHOF;
	
	TextView matchTextView;
	
	TextView rankColText;
	TextView clubColText;
	TextView pointsColText;
	RelativeLayout columnView;
	ListView rankingListView;
	RankedMatchListViewAdapter listAdapter = null;
	
	View rewardView;
	ImageView rewardIconImgView;
	TextView rewardGetText;
	TextView rewardAmountText;
	TextView canRewardText;
	
	/**
	 * Holds the code of the query started most recently, so only one query's result can be routed
	 * correctly at a time.
	 */
	int requestCode;
	QueryGameRewardPVP rewardQuery;
	QueryGamePVPInfoV2 infoQuery;
	QueryGameListGameFriend queryListGameFriend;
	QueryClubGetClub clubQuery;
	
	/**
	 * totalUserCount, myRank and myPvpPoint stay at 0 until an info result with "myInfo" arrives.
	 * The ranking popup, the My Ranking tab and the match intent all read them.
	 */
	int totalUserCount;
	int myRank;
	int myPvpPoint;
	int clubNo;
	boolean isMatchList;
	
	/**
	 * The three tab data sets, taken straight from the info result's sub-arrays. They stay null
	 * until setRankingResult runs.
	 */
	ArrayList<SERVER_DATA> myRankingArray;
	ArrayList<SERVER_DATA> topRankingArray;
	ArrayList<SERVER_DATA> hofSeasonArray;
	SERVER_DATA myInfoData;
	
	/**
	 * Becomes true only once setInfoResult has stored myInfoData, which startRankedMatch needs to
	 * build the match intent.
	 */
	boolean matchEnable = false;
	
	public FragmentInstantMatchRank()
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_instant_match_rank, container, false);
		
		final FragmentInstantMatchRank rank = this;
		
		winTextView = (TextView) rootView.findViewById(R.id.winTextView);
		drawTextView = (TextView) rootView.findViewById(R.id.drawTextView);
		loseTextView = (TextView) rootView.findViewById(R.id.loseTextView);
		
		timeLeftText = (TextView) rootView.findViewById(R.id.timeLeftText);
		
		timeLeftContainer = rootView.findViewById(R.id.timeLeftContainer);
		timeLeftView = rootView.findViewById(R.id.timeLeftView);
		
		tabMyRanking = (TextView) rootView.findViewById(R.id.tabMyRanking);
		tabTopRanking = (TextView) rootView.findViewById(R.id.tabTopRanking);
		tabHOF = (TextView) rootView.findViewById(R.id.tabHOF);
		
		tabMyRanking.setText(R.string.str_My_Ranking);
		tabTopRanking.setText("Top");
		tabHOF.setText("HOF");
		
		tabMyRanking.setOnClickListener(tabClickListener);
		tabTopRanking.setOnClickListener(tabClickListener);
		tabHOF.setOnClickListener(tabClickListener);
		
		matchTextView = (TextView) rootView.findViewById(R.id.matchTextView);
		matchTextView.setText(getResources().getString(R.string.str_MATCH));
		
		rankColText = (TextView) rootView.findViewById(R.id.rankColumnText);
		clubColText = (TextView) rootView.findViewById(R.id.clubColumnText);
		pointsColText = (TextView) rootView.findViewById(R.id.pointsColumnText);
		
		rankColText.setText(R.string.str_RANK);
		clubColText.setText(R.string.str_CLUB);
		pointsColText.setText(R.string.str_POINTS);
		
		columnView = (RelativeLayout) rootView.findViewById(R.id.columnView);
		rankingListView = (ListView) rootView.findViewById(R.id.rankingList);
		
		// The adapter receives this fragment, and each tab change swaps its array and HOF flag
		// instead of creating a new adapter.
		listAdapter = new RankedMatchListViewAdapter(rank, R.layout.custom_list_item_rankedmatch_ranking);
		rankingListView.setAdapter(listAdapter);
		
		rewardView = rootView.findViewById(R.id.rewardView);
		rewardIconImgView = (ImageView) rootView.findViewById(R.id.rewardIcon);
		rewardGetText = (TextView) rootView.findViewById(R.id.rewardGetText);
		rewardAmountText = (TextView) rootView.findViewById(R.id.rewardAmountText);
		canRewardText = (TextView) rootView.findViewById(R.id.canRewardText);
		
		rewardGetText.setText(R.string.str_Get);
		canRewardText.setText(R.string.str_Ranked_Season_Over);
		
		// Both the match button and the reward area start hidden. showPvpReward picks which one to
		// show once the info result arrives.
		matchTextView.setVisibility(View.INVISIBLE);
		timeLeftContainer.setVisibility(View.INVISIBLE);
		timeLeftText.setVisibility(View.INVISIBLE);
		rewardView.setVisibility(View.INVISIBLE);
		canRewardText.setVisibility(View.INVISIBLE);
		
		rewardView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				GlobalApplication.playEffect(1);
				
				// The code is set before the query is sent, so QuerySuccess reads pvpReward and
				// pvpGiftType from rewardQuery.
				requestCode = HTTP_REQUEST_REWARD;
				
				rewardQuery = new QueryGameRewardPVP(rank);
				rewardQuery.Query();
			}
		});
		
		matchTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// PVP 게임 시작
				if (matchEnable == true)
				{
					GlobalApplication.playEffect(1);
					
					startRankedMatch();
				}
			}
		});
		
		
		// Sends the first info query. The screen fills in only when its success callback runs.
		initialEntry();
		
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final FragmentInstantMatchRank rank = this;
		
		ActivityGameScreen activity = (ActivityGameScreen) getActivity();
		// rankDetail belongs to the hosting activity. The listener is set again on every resume so
		// the button always opens this fragment's ranking popup.
		activity.rankDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				GlobalApplication.playEffect(1);
				rank.showRankingRewardPopup();
			}
		});
	}
	
	/* 랭크 정보 요청 및 쿼리 객체 준비 */
	private void initialEntry()
	{
		
		// Only the info query is sent here. The game-list and club queries are created now but
		// sent later by showOtherClubPopup.
		requestCode = HTTP_REQUEST_INFO;
		
		infoQuery = new QueryGamePVPInfoV2(this);
		infoQuery.Query();
		
		queryListGameFriend = new QueryGameListGameFriend(this);
		
		clubQuery = new QueryClubGetClub(this);
	}
	
	@Override
	public void QuerySuccess(String key)
	{
		// Info results update the record and reward area first, then the ranking tabs.
		if (requestCode == HTTP_REQUEST_INFO)
		{
			setInfoResult();
			setRankingResult();
		}
		else if (requestCode == HTTP_REQUEST_REWARD)
		{
			int amount = rewardQuery.serverData.getInt("pvpReward");
			GiftType giftType = GiftType.forValue(rewardQuery.serverData.getInt("pvpGiftType"));
			
			showRewardAnimation(amount, giftType);
		}
		else if (requestCode == HTTP_REQUEST_LIST_GAME)
		{
			// Cleared first so a value from an earlier club lookup is not reused. It becomes true
			// only when the listGame array exists and is not empty.
			isMatchList = false;
			
			if (queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame"))
			{
				if (queryListGameFriend.serverData.mapDataArraySub.get("listGame").size() > 0)
					isMatchList = true;
			}
			
			// The code is switched before the club query is sent, so the next success callback
			// goes to the club branch with the same clubNo.
			requestCode = HTTP_REQUEST_CLUB;
			clubQuery.Query(clubNo);
		}
		else if (requestCode == HTTP_REQUEST_CLUB)
		{
			// Any fragment already tagged "dialog" is removed in the same transaction, so only one
			// popup with that tag is shown.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			
			// The looked-up user number is added to the club data as a string, so the dialog
			// receives it together with the club details.
			clubQuery.serverData.mapData.put("userno", clubNo + "");
			
			DialogFragmentFriendClub dialogFriendClub = DialogFragmentFriendClub.newInstance(isMatchList, clubQuery.serverData);
			if (!dialogFriendClub.isAdded())
			{
				dialogFriendClub.show(ft, "dialog");
			}
		}
	}
	
	/**
	 * Starts a two-step lookup: the game list for that user, then the club. The club popup appears
	 * only after both queries succeed.
	 */
	public void showOtherClubPopup(int userno)
	{
		clubNo = userno;
		
		requestCode = HTTP_REQUEST_LIST_GAME;
		queryListGameFriend.Query(clubNo);
	}
	
	/**
	 * Passes the current myRank and totalUserCount, which are still 0 if no info result has been
	 * processed yet.
	 */
	public void showRankingRewardPopup()
	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragmentRankingReward rankingRewardFragment = DialogFragmentRankingReward.newInstance(myRank, totalUserCount);
		rankingRewardFragment.setPopupParent(this);
		rankingRewardFragment.show(ft, "dialog");
	}
	
	private void showRewardAnimation(int amount, GiftType giftType)
	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		String titleStr = getResources().getString(R.string.str_Season_s_Reward).toUpperCase();
		String amountStr = getResources().getString(R.string.str_Amount);
		
		// Turns the gift type into a negative code for the reward dialog: money -1, gold -2, honor
		// -3. Any other type stays 0.
		int firstValue = 0;
		
		if (giftType == GiftType.Gift_Money) firstValue = -1;
		else if (giftType == GiftType.Gift_Gold) firstValue = -2;
		else if (giftType == GiftType.Gift_Honor) firstValue = -3;
		
		DialogFragmentResultReward rewardFragment = DialogFragmentResultReward.newInstance(titleStr, amountStr, firstValue,
				amount, false, 1000);
		rewardFragment.setDismissCallback(this);
		rewardFragment.show(ft, "dialog");
		
		// Honor rewards are also reported to analytics, tagged with the ranked-match label and the
		// amount.
		if (giftType == GiftType.Gift_Honor) {
			ToastAnalytics.traceHonorAcquisition("랭크매치", amount);
		}
	}
	
	@Override
	public void onDismissReward()
	{
		// Runs after the reward dialog closes. It shows the new-season alert, and its OK button
		// continues in onDialogOKClick.
		String message = getString(R.string.str_Ranked_Season_Start);
		DialogFragmentBasic.showBasicAlertMessage(getActivity(), message, this);
	}
	
	@Override
	public void onDialogOKClick()
	{
		// Switches the screen back to the match button and timer. The amount and gift type are
		// ignored in the false branch. A new info query then reloads the record, rankings and
		// reward state.
		showPvpReward(false, 0, GiftType.Gift_Money);
		
		requestCode = HTTP_REQUEST_INFO;
		infoQuery = new QueryGamePVPInfoV2(this);
		infoQuery.Query();
	}
	
	private void setInfoResult()
	{
		GlobalApplication global = null;
		// If the global application context cannot be obtained, the exception is swallowed and the
		// discount point is simply not stored.
		try { global = GlobalApplication.getGlobalApplicationContext(); } catch (Exception e) { }
		if (global != null) global.pvpDiscountPoint = infoQuery.getInt("pvpDiscountPoint");
		
		// Without a "myInfo" entry, nothing on screen changes and matchEnable keeps its earlier
		// value.
		if (infoQuery.serverData.mapDataSub.containsKey("myInfo"))
		{
			myInfoData = infoQuery.serverData.mapDataSub.get("myInfo");
			
			// The parent fragment is cast directly, so this fragment assumes it is always hosted
			// inside FragmentInstantMatch.
			FragmentInstantMatch _instantFrag = (FragmentInstantMatch) getParentFragment();
			_instantFrag.displayMatchBallInit(myInfoData);
			
			String winNumStr = UtilityString.getNumberFormat(myInfoData.getInt("pvpWin"));
			String winStr = String.format("%s : %s", getResources().getString(R.string.str_W), winNumStr);
			winTextView.setText(winStr);
			
			String drawNumStr = UtilityString.getNumberFormat(myInfoData.getInt("pvpDraw"));
			String drawStr = String.format("%s : %s", getResources().getString(R.string.str_D), drawNumStr);
			drawTextView.setText(drawStr);
			
			String loseNumStr = UtilityString.getNumberFormat(myInfoData.getInt("pvpLose"));
			String loseStr = String.format("%s : %s", getResources().getString(R.string.str_L), loseNumStr);
			loseTextView.setText(loseStr);
			
			// The reward can be claimed only when the server flag equals "Y", compared without
			// regard to case.
			boolean canPvpReward = myInfoData.getString("pvpRewardYN").equalsIgnoreCase("Y");
			int rewardAmount = myInfoData.getInt("pvpAmount");
			GiftType rewardType = GiftType.forValue(myInfoData.getInt("pvpGiftType"));
			showPvpReward(canPvpReward, rewardAmount,rewardType);
			
			// These values are stored last. They feed the ranking tabs built right after, the
			// ranking popup and the match intent.
			totalUserCount = myInfoData.getInt("totalUserCount");
			myRank = myInfoData.getInt("pvpRanking");
			myPvpPoint = myInfoData.getInt("pvpPoint");
			
			matchEnable = true;
		}
	}
	
	private void setRankingResult()
	{
		myRankingArray = infoQuery.serverData.mapDataArraySub.get("listClub");
		topRankingArray = infoQuery.serverData.mapDataArraySub.get("listTopClub");
		hofSeasonArray = infoQuery.serverData.mapDataArraySub.get("seasonList");
		
		String topRankingStr = getResources().getString(R.string.str_Top_Ranking);
		// The count of top clubs replaces a placeholder character in the localized tab label.
		String sizeStr = "" + topRankingArray.size();
		tabTopRanking.setText(topRankingStr.replace("\u24a9", sizeStr));
		
		// After each info result, the view always opens on the My Ranking tab.
		selectTab(tabMyRanking);
	}
	
	private void selectTab(View view)
	{
		// Stays 0 for the Top and HOF tabs, so those lists scroll back to the first row.
		int scrollIndex = 0;
		
		if (view == tabMyRanking)
		{
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_selected);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);
			tabHOF.setBackgroundResource(R.drawable.rankedmatch_tabhof_normal);
			
			tabMyRanking.setTextColor(tabSelectColor);
			tabTopRanking.setTextColor(tabNormalColor);
			tabHOF.setTextColor(tabNormalColor);
			
			listAdapter.setTotalUserCount(totalUserCount);
			listAdapter.setHOF(false);
			listAdapter.setArrayList(myRankingArray);
			
			// myRanking 에 나를 위치시키자
			int myRankingIndex = -1;
			
			// myRank 와 동일한 pvpRanking 을 찾는다. 동일하다면 myRankingIndex 갱신
			for (int i = 0; i < myRankingArray.size(); i++)
			{
				int userRank = myRankingArray.get(i).getInt("pvpRanking");
				
				if (myRank == userRank)
					myRankingIndex = i;
			}
			
			// 못찾았다면 순위 0 으로 나를 추가한다.
			if (myRankingIndex == -1)
			{
				SERVER_DATA myData = new SERVER_DATA();
				myData.mapData.put("pvpRanking", "0");
				myData.mapData.put("userno", GlobalApplication.getMyUserno() + "");
				myData.mapData.put("pvpPoint", myPvpPoint + "");
				listAdapter.addRowData(myData);
			}
			
			if (myRankingIndex != -1)
				scrollIndex = myRankingIndex;
			else
				scrollIndex = listAdapter.getCount() - 1;
		}
		else if (view == tabTopRanking)
		{
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_normal);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_selected);
			tabHOF.setBackgroundResource(R.drawable.rankedmatch_tabhof_normal);
			
			tabMyRanking.setTextColor(tabNormalColor);
			tabTopRanking.setTextColor(tabSelectColor);
			tabHOF.setTextColor(tabNormalColor);
			
			listAdapter.setTotalUserCount(totalUserCount);
			listAdapter.setHOF(false);
			listAdapter.setArrayList(topRankingArray);
		}
		else if (view == tabHOF)
		{
			tabMyRanking.setBackgroundResource(R.drawable.rankedmatch_tabmyrank_normal);
			tabTopRanking.setBackgroundResource(R.drawable.rankedmatch_tabtoprank_normal);
			tabHOF.setBackgroundResource(R.drawable.rankedmatch_tabhof_selected);
			
			tabMyRanking.setTextColor(tabNormalColor);
			tabTopRanking.setTextColor(tabNormalColor);
			tabHOF.setTextColor(tabSelectColor);
			
			listAdapter.setTotalUserCount(totalUserCount);
			listAdapter.setHOF(true);
			listAdapter.setArrayList(hofSeasonArray);
		}
		listAdapter.notifyDataSetChanged();
		
		if (scrollIndex >= 0)
		{
			final int scrollPosition = scrollIndex;
			// The scroll waits 200 ms so the list can lay out the rows after notifyDataSetChanged
			// before it scrolls to the target.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run() {
					// Actions to do after 0.2 second
					rankingListView.smoothScrollToPositionFromTop(scrollPosition, 0);
				}
			}, 200);
		}
		
		// The column header row is hidden for the HOF tab and shown for the other two tabs.
		if (view == tabHOF)
			columnView.setVisibility(View.GONE);
		else
			columnView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches between two exclusive states: the reward to claim, or the match button with the
	 * season timer. A gift type other than money, gold or honor leaves the icon as it was.
	 */
	private void showPvpReward(boolean canPvpReward, int rewardAmount, GiftType rewardType)
	{
		if (canPvpReward == true)
		{
			matchTextView.setVisibility(View.INVISIBLE);
			timeLeftContainer.setVisibility(View.INVISIBLE);
			timeLeftText.setVisibility(View.INVISIBLE);
			
			rewardView.setVisibility(View.VISIBLE);
			canRewardText.setVisibility(View.VISIBLE);
			
			if (rewardType == GiftType.Gift_Money) rewardIconImgView.setImageResource(R.drawable.icon_money);
			else if (rewardType == GiftType.Gift_Gold) rewardIconImgView.setImageResource(R.drawable.icon_gold);
			else if (rewardType == GiftType.Gift_Honor) rewardIconImgView.setImageResource(R.drawable.icon_honor);
			
			rewardAmountText.setText(UtilityString.getNumberFormat(rewardAmount));
		}
		else
		{
			matchTextView.setVisibility(View.VISIBLE);
			timeLeftContainer.setVisibility(View.VISIBLE);
			timeLeftText.setVisibility(View.VISIBLE);
			
			rewardView.setVisibility(View.INVISIBLE);
			canRewardText.setVisibility(View.INVISIBLE);
			
			// Refreshes the countdown every time the match state is shown, including after a
			// claimed reward.
			showTimeLeftInfo();
		}
	}
	
	private void showTimeLeftInfo()
	{
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		
		// With no league check, the bar is set to zero width and the label shows no time.
		if (leagueCheck == null)
		{
			timeLeftView.getLayoutParams().width = 0;
			
			timeLeftText.setText(getResources().getString(R.string.str_RANKED_TIME_LEFT) + " :");
		}
		else
		{
			int remainSeconds = leagueCheck.getPvpChangeRemainSec();
			// The bar width is the container width times the fraction of the season left. For
			// example, 216000 s left of 604800 s gives a ratio of about 0.357, so a 300 px
			// container gives a 107 px bar.
			double ratio = remainSeconds * 1.0 / leagueCheck.getSeasonTotalSec();
			
			int timeLeftWidth = (int) (timeLeftContainer.getWidth() * ratio);
			timeLeftView.getLayoutParams().width = timeLeftWidth;
			
			// Splits the remaining seconds into whole days, hours and minutes, dropping any
			// leftover seconds. For example, 216000 s gives 2 days, 12 hours and 0 minutes.
			int day = remainSeconds / 3600 / 24;
			int hour = (remainSeconds - day * 3600 * 24) / 3600;
			int min = (remainSeconds - day * 3600 * 24 - hour * 3600) / 60;
			
			String remainTimeStr = String.format("%d%s %d%s %d%s",
					day, getResources().getString(R.string.str_Days),
					hour, getResources().getString(R.string.str_Hour),
					min, getResources().getString(R.string.str_Minute));
			
			String timeLeftStr = String.format("%s : %s", getResources().getString(R.string.str_RANKED_TIME_LEFT), remainTimeStr);
			timeLeftText.setText(timeLeftStr);
			
			// The bar keeps the first colour while more than 10% of the season is left, and turns
			// to the second colour at or below that.
			if (ratio > 0.1)
				timeLeftView.setBackgroundColor(Color.rgb(87, 221, 255));
			else
				timeLeftView.setBackgroundColor(Color.rgb(255, 124, 124));
		}
	}
	
	/* 랭크매치 게임 시작 */
	private void startRankedMatch()
	{
		FragmentInstantMatch _instantFrag = (FragmentInstantMatch) getParentFragment();
		// A match starts only when the parent fragment reports at least one ball. If there is no
		// parent fragment, this check is skipped.
		if (_instantFrag != null && _instantFrag.getCurrball() <= 0) {
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Not_Enough_Ball));
		}
		else {
			try
			{
				Intent intent = new Intent(getActivity(), GameActivity.class);
				
				intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
				
				ActivityGameScreen gameScreen = (ActivityGameScreen) getActivity();
				
				// The home side is the player's own club from the activity's game data. The away
				// uniform is chosen from the opponent's three colours based on the home colour.
				int homeUniformColorIndex = gameScreen.gameData.uniformHomeColor;
				int[] awayUniformColorIndexes = { myInfoData.getInt("uniformHomeColor"), myInfoData.getInt("uniformAwayColor"), myInfoData.getInt("uniformThirdColor") };
				
				int awayUniformColorIndex = UniformColor.getMatchColorIndex(homeUniformColorIndex, awayUniformColorIndexes);
				
				// Ranked matches are sent with start time 0, round 0, an empty detail string and
				// -1 for both previous goals.
				intent.putExtra("startdt", 0L);
				intent.putExtra("leagueType", LeagueType.LeagueType_PVP.getValue());
				intent.putExtra("leagueName", getResources().getString(R.string.str_Ranked_Match));
				intent.putExtra("roundno", 0);
				intent.putExtra("leagueDetail", "");
				intent.putExtra("prevHomeGoal", -1);
				intent.putExtra("prevAwayGoal", -1);
				
				// The opponent's user number is used as both the match number and the away user
				// number.
				intent.putExtra("matchno", myInfoData.getInt("otherUserno"));
				try {
					intent.putExtra("homeUserno", GlobalApplication.getGlobalApplicationContext().userno);
				} catch (Exception e) {
					// Falls back to user number 0 if the global application context cannot be
					// obtained.
					intent.putExtra("homeUserno", 0);
				}
				intent.putExtra("awayUserno", myInfoData.getInt("otherUserno"));
				
				intent.putExtra("homeClubName", gameScreen.gameData.clubName);
				intent.putExtra("awayClubName", myInfoData.getString("otherClubName"));
				intent.putExtra("homeUniformColor", homeUniformColorIndex);
				intent.putExtra("awayUniformColor", awayUniformColorIndex);
				
				intent.putExtra("myPvpRank", myRank);
				intent.putExtra("myPvpPoint", myPvpPoint);
				
				intent.putExtra("homeEmblem1", gameScreen.gameData.emblem1);
				intent.putExtra("homeEmblem2", gameScreen.gameData.emblem2);
				intent.putExtra("homeEmblem3", gameScreen.gameData.emblem3);
				intent.putExtra("homeEmblem1Color", gameScreen.gameData.emblem1Color);
				intent.putExtra("homeEmblem2Color", gameScreen.gameData.emblem2Color);
				intent.putExtra("homeEmblem3Color", gameScreen.gameData.emblem3Color);
			
				intent.putExtra("awayEmblem1", myInfoData.getInt("emblem1"));
				intent.putExtra("awayEmblem2", myInfoData.getInt("emblem2"));
				intent.putExtra("awayEmblem3", myInfoData.getInt("emblem3"));
				intent.putExtra("awayEmblem1Color", myInfoData.getInt("emblem1Color"));
				intent.putExtra("awayEmblem2Color", myInfoData.getInt("emblem2Color"));
				intent.putExtra("awayEmblem3Color", myInfoData.getInt("emblem3Color"));
				
				// Analytics and the achievement count are recorded only after startActivity
				// returns. Any exception while building the intent skips all three and is only
				// printed.
				startActivity(intent);
				
				ToastAnalytics.traceEvent("게임", "랭크매치", "", "", 1.0);
				
				GooglePlayServiceMgr.getInstance().increaseAchivements("achievementRanked", 1L);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The listener is created as a field when the fragment is constructed, so it already exists
	 * when onCreateView attaches it to the tabs.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			GlobalApplication.playEffect(1);
			
			selectTab(v);
		}
	};
}
