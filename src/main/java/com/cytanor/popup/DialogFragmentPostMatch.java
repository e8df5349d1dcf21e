/*
 * Shows a fullscreen, non-cancelable post-match dialog with the score, side-by-side team stats and
 * man of the match. When a league bundle is given, it adds swipeable pages for other results and
 * player growth. newInstance packs every input into the fragment arguments, onCreate unpacks them,
 * and onCreateView builds the views; for competition types it sends a detail-game request to the
 * server. The shared mCallback uses the requestCode field to route each response: a stats response
 * fills the home and away maps through setGameRecordItem, which calls displayGameRecord once the
 * away side is stored, and then the results request is chained if needed. displayGameRecord may
 * save the result to SharedPreferences and start the live bonus count-up animation.
 */
package com.cytanor.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PlayerGrowthAdapter2;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.model.PlayerGrowth;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.github.ysamlan.horizontalpager.HorizontalPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.cpp.GameActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentPostMatch extends DialogFragment{
	/**
	 * Used as the log tag when a server response cannot be parsed as JSON.
	 */
	private static final String TAG = DialogFragmentPostMatch.class.getName();

	/**
	 * Static handle that onCreate sets to the most recently created instance.
	 */
	public static DialogFragmentPostMatch dialogPostMatch;
	/**
	 * Tag for the detail-game stats request; it is compared against requestCode in mCallback.
	 */
	private static final int HTTP_REQUEST_MYSTAT = 1000;
	private static final int HTTP_REQUEST_ALLRESULT = 1001;
	/**
	 * Tells the shared callback which request the current response belongs to. Each request method
	 * sets it just before sending, and the results request is only sent from inside the stats
	 * response, so the two requests never overlap.
	 */
	private int requestCode;
	
	/**
	 * Can be null; the close button only notifies it when it has been set.
	 */
	private OnPostMatchCloseListener closeListener = null;

	private TextView titleTextView;
	private int leagueno;
	private int leagueType;
	private int leagueGameno;
	private String leagueName;
	private String leagueDetail;
	private String homeClubName;
	private String awayClubName;
	private int homeUserno;
	private int awayUserno;
	/**
	 * A value of -1 means there is no earlier leg; the aggregate line is shown only when neither
	 * previous goal is -1.
	 */
	private int prevHomeGoal;
	private int prevAwayGoal;
	private Bundle homeEmblem;
	private Bundle awayEmblem;
	private TextView aggScoreTextView;
	private TextView scoreTextView;
	private ListView statListView;
	private TextView momValueTextView;
	/**
	 * These reward amounts are saved to preferences for Challenge and PVP matches. rewardLiveMoney
	 * below 0 turns off the live bonus panel.
	 */
	int rewardMoney;
	int rewardCrowdMoney;
	int goalMoney;
	int rewardLiveMoney;
	/**
	 * When null, the dialog shows only the stats page, hides the page dots and may save the result
	 * to preferences; otherwise the results page is added and filled from the server.
	 */
	private Bundle leagueBundle;
	/**
	 * An empty list or null removes the player growth page and its dot.
	 */
	private ArrayList<PlayerGrowth> playerGrowthArray;

	private ListView allResultListView;
	private ListView playerListView;
	private HorizontalPager horizontalPager;
	/**
	 * Holds the three page dots in the same order as the pager screens: stats, results, growth.
	 */
	private ArrayList<View> pageIndicatorArray = new ArrayList<View>();
	private RelativeLayout pageIndicatorRelative;

	/**
	 * Panel for the live bonus count-up; showLiveBonus makes it visible, and it is hidden again
	 * dismissDelay ms after the total animation ends.
	 */
	private RelativeLayout liveRewardView;
	private TextView totalText;
	private TextView titleText;
	private TextView secondNameText;
	private TextView secondValueText;
	
	/**
	 * Stat name to value for each side, filled by setGameRecordItem and read by displayGameRecord
	 * and GameRecordAdapter. Every key the adapter reads must be present before the adapter is
	 * set.
	 */
	private HashMap<String, Integer> homeRecordMap;
	private HashMap<String, Integer> awayRecordMap;

	/**
	 * Live bonus state: showLiveBonus writes it, and later animationRunnable and the animator
	 * listeners read it.
	 */
	private long rewardValue;
	private int showDuration;
	/**
	 * Milliseconds to wait after the total animation ends before hiding the live bonus panel.
	 */
	private int dismissDelay = 500;
	private long userMoney;
	
	/**
	 * Passes all inputs through the argument bundle rather than the constructor, so a fragment
	 * that the system re-creates can read them again in onCreate.
	 */
	public static DialogFragmentPostMatch newInstance(int leagueno, int leagueType, int leagueGameno, 
			String leagueName, String leagueDetail, String homeClubName, String awayClubName, int homeUserno, int awayUserno, 
			int prevHomeGoal, int prevAwayGoal, Bundle homeEmblem, Bundle awayEmblem, 
			int rewardMoney, int rewardCrowdMoney, int goalMoney, int rewardLiveMoney,
			Bundle leagueBundle, ArrayList<PlayerGrowth> playerGrowthArray) {
		DialogFragmentPostMatch fragment = new DialogFragmentPostMatch();
		Bundle args = new Bundle();
		args.putInt("leagueno", leagueno);		
		args.putInt("leagueType", leagueType);
		args.putInt("leagueGameno", leagueGameno);
		args.putString("leagueName", leagueName);	
		args.putString("leagueDetail", leagueDetail);
		args.putString("homeClubName", homeClubName);
		args.putString("awayClubName", awayClubName);
		args.putInt("homeUserno", homeUserno);		
		args.putInt("awayUserno", awayUserno);
		args.putInt("prevHomeGoal", prevHomeGoal);
		args.putInt("prevAwayGoal", prevAwayGoal);
		args.putBundle("homeEmblem", homeEmblem);
		args.putBundle("awayEmblem", awayEmblem);
		args.putInt("rewardMoney", rewardMoney);
		args.putInt("rewardCrowdMoney", rewardCrowdMoney);
		args.putInt("goalMoney", goalMoney);
		args.putInt("rewardLiveMoney", rewardLiveMoney);
		args.putBundle("leagueBundle", leagueBundle);
		args.putParcelableArrayList("playerGrowthArray", playerGrowthArray);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Publishes this instance through the static field as soon as it is created.
		dialogPostMatch = this;						
		// The style has to be set before the dialog is built, which is why it is called here in
		// onCreate.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// Missing int keys read as 0 and missing strings or bundles read as null, following the
		// Bundle defaults.
		leagueno = getArguments().getInt("leagueno");
		leagueType = getArguments().getInt("leagueType");		
		leagueGameno = getArguments().getInt("leagueGameno");
		leagueName = getArguments().getString("leagueName");
		leagueDetail = getArguments().getString("leagueDetail");
		homeClubName = getArguments().getString("homeClubName");
		awayClubName = getArguments().getString("awayClubName");
		homeUserno = getArguments().getInt("homeUserno");
		awayUserno = getArguments().getInt("awayUserno");
		prevHomeGoal = getArguments().getInt("prevHomeGoal");
		prevAwayGoal = getArguments().getInt("prevAwayGoal");
		homeEmblem = getArguments().getBundle("homeEmblem");
		awayEmblem = getArguments().getBundle("awayEmblem");
		rewardMoney = getArguments().getInt("rewardMoney");
		rewardCrowdMoney = getArguments().getInt("rewardCrowdMoney");
		goalMoney = getArguments().getInt("goalMoney");
		rewardLiveMoney = getArguments().getInt("rewardLiveMoney");
		leagueBundle = getArguments().getBundle("leagueBundle");
		playerGrowthArray = getArguments().getParcelableArrayList("playerGrowthArray");
		
		// Both maps start empty; until setGameRecordItem fills them, displayGameRecord and the
		// stats adapter have no values to show.
		homeRecordMap = new HashMap<String, Integer>();
		awayRecordMap = new HashMap<String, Integer>();
	}

	/**
	 * The listener is kept only in this field and not in the arguments, so it must be set again on
	 * any newly created instance.
	 */
	public void setCloseListener(OnPostMatchCloseListener listener){
		closeListener = listener;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same frameless, translucent, fullscreen style as set in onCreate, where it takes effect
		// before the dialog is created.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = inflater.inflate(R.layout.fragment_postmatch,
				container, false);
		// With cancel turned off, back presses and outside taps do not close the dialog; the close
		// button is the only way out.
		setCancelable(false);
		
		titleTextView = (TextView) v.findViewById(R.id.title);
		titleTextView.setText(R.string.str_MATCH_STATS);
		
		ImageView closeImgView = (ImageView)v.findViewById(R.id.close);
		closeImgView.setVisibility(View.VISIBLE);
		// Plays a sound, dismisses the dialog, then notifies the listener if one is set, so the
		// listener runs after the dismiss has been requested.
		closeImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GlobalApplication.playEffect(1);				
				dismiss();
				if(closeListener != null){
					closeListener.onPostMatchClose();						
				}				
			}
		});
		
		TextView compNameText = (TextView)v.findViewById(R.id.compName);
		// The name and detail are joined with two spaces. For example, "Cup" and "Final" give "Cup
		// Final": bold covers 0 to 3 and italic covers 5 to 10, because detailStartIndex is 3 + 2.
		String compTotal = leagueName + "  " + leagueDetail;
		if(leagueDetail != null && leagueDetail.length() != 0){
			SpannableStringBuilder sp = new SpannableStringBuilder(compTotal);
			sp.setSpan(new StyleSpan(Typeface.BOLD), 0, leagueName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int detailStartIndex = leagueName.length() + 2;
			sp.setSpan(new StyleSpan(Typeface.ITALIC), detailStartIndex, compTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			compNameText.setText(sp);
		}else{
			compNameText.setText(leagueName); 
			compNameText.setTypeface(compNameText.getTypeface(), Typeface.BOLD);	
		}
		
		TextView homeClubText = (TextView) v.findViewById(R.id.homeNameText);
		TextView awayClubText = (TextView) v.findViewById(R.id.awayNameText);
		homeClubText.setText(homeClubName);
		awayClubText.setText(awayClubName);
		
		ImageView homeClubImgView = (ImageView)v.findViewById(R.id.homeEmblem);
		ImageView awayClubImgView = (ImageView)v.findViewById(R.id.awayEmblem);
		// Each emblem bundle has to be non-null and should carry the three emblem parts and their
		// three colors; any missing key is read as 0.
		Drawable drawableHomeEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), homeEmblem.getInt("emblem1"),
				homeEmblem.getInt("emblem2"), homeEmblem.getInt("emblem3"), 
				homeEmblem.getInt("emblem1Color"), homeEmblem.getInt("emblem2Color"), homeEmblem.getInt("emblem3Color"));
		homeClubImgView.setImageDrawable(drawableHomeEmblem);
		Drawable drawableAwayEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), awayEmblem.getInt("emblem1"),
				awayEmblem.getInt("emblem2"), awayEmblem.getInt("emblem3"), 
				awayEmblem.getInt("emblem1Color"), awayEmblem.getInt("emblem2Color"), awayEmblem.getInt("emblem3Color"));
		awayClubImgView.setImageDrawable(drawableAwayEmblem);		
		
		aggScoreTextView = (TextView) v.findViewById(R.id.aggScoreText);
		scoreTextView = (TextView) v.findViewById(R.id.scoreText);
		
		statListView = (ListView)v.findViewById(R.id.statListView);
		
		TextView momTitleText = (TextView)v.findViewById(R.id.momTitle);
		momTitleText.setText(R.string.str_Man_of_the_Match);		
		momValueTextView = (TextView) v.findViewById(R.id.momValue);
		
		// Competition matches load their stats from the server. Other types set a flag in
		// GameActivity, and the records are then expected to come in through the public
		// setGameRecordItem.
		LeagueType curLeagueType = LeagueType.forValue(leagueType);
		if(curLeagueType.isCompetition()){
			requestConnectionMyStat();			
		}else{
			GameActivity.setGameRecordFromSimulator(true);
		}
		
		allResultListView = (ListView)v.findViewById(R.id.allResultListView);
		playerListView = (ListView)v.findViewById(R.id.playerListView);
		
		horizontalPager = (HorizontalPager)v.findViewById(R.id.pagerPostmatch);
		pageIndicatorRelative = (RelativeLayout)v.findViewById(R.id.indicatorPostmatch);
		View firstPageIndi = (View)v.findViewById(R.id.indicator_1st_dot);
		View secondPageIndi = (View)v.findViewById(R.id.indicator_2nd_dot);
		View thirdPageIndi = (View)v.findViewById(R.id.indicator_3rd_dot);
		pageIndicatorArray.add(firstPageIndi);
		pageIndicatorArray.add(secondPageIndi);
		pageIndicatorArray.add(thirdPageIndi);
		
		// Without league data, the two extra pages are taken out of the pager, leaving the stats
		// page alone, and the dots are hidden. The page-switch listener is not attached here.
		if(leagueBundle == null)
		{			
			horizontalPager.removeView(allResultListView);
			horizontalPager.removeView(playerListView);
			pageIndicatorRelative.setVisibility(View.INVISIBLE);
		}
		else
		{
			pageIndicatorRelative.setVisibility(View.VISIBLE);
			
			horizontalPager.setOnScreenSwitchListener(onScreenSwitchListener);
			// With no growth data, the pager is left with two screens (stats and results), and the
			// third dot is removed from the layout.
			if(playerGrowthArray == null || playerGrowthArray.size() < 1)
			{
				horizontalPager.removeView(playerListView);
				thirdPageIndi.setVisibility(View.GONE);
			}
			else
			{
				thirdPageIndi.setVisibility(View.VISIBLE);
				
				PlayerGrowthAdapter2 adapter = new PlayerGrowthAdapter2(this, playerGrowthArray);				
				playerListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}		
		}
		
		liveRewardView = (RelativeLayout)v.findViewById(R.id.liveReward);
		totalText =  (TextView)v.findViewById(R.id.totalText);
		titleText =  (TextView)v.findViewById(R.id.titleText);		
		secondNameText =  (TextView)v.findViewById(R.id.secondNameText);
		secondValueText =  (TextView)v.findViewById(R.id.secondValueText);
		
		return v;
	}
	
	/**
	 * Keeps the title and the highlighted dot in step with the pager. Screen 2 can only be reached
	 * when the player growth page was kept.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {	
			switch(screen)
			{
			case 0:
				titleTextView.setText(R.string.str_MATCH_STATS);
				pageIndicatorArray.get(0).setBackgroundResource(R.drawable.circle_current_page_ind);
				pageIndicatorArray.get(1).setBackgroundResource(R.drawable.circle_page_ind);
				pageIndicatorArray.get(2).setBackgroundResource(R.drawable.circle_page_ind);
				break;
			case 1:
				titleTextView.setText(R.string.str_RESULTS);
				pageIndicatorArray.get(0).setBackgroundResource(R.drawable.circle_page_ind);
				pageIndicatorArray.get(1).setBackgroundResource(R.drawable.circle_current_page_ind);
				pageIndicatorArray.get(2).setBackgroundResource(R.drawable.circle_page_ind);
				break;
			case 2:
				titleTextView.setText(R.string.str_PLAYER_GROWTH);
				pageIndicatorArray.get(0).setBackgroundResource(R.drawable.circle_page_ind);
				pageIndicatorArray.get(1).setBackgroundResource(R.drawable.circle_page_ind);
				pageIndicatorArray.get(2).setBackgroundResource(R.drawable.circle_current_page_ind);
				break;
			}
		}
	};
		
	/**
	 * Builds the detail-game request. leagueLevel is taken from the current league when leagueno
	 * matches the current league number, and from the previous league otherwise. If an exception
	 * is thrown while filling the data, it is printed and the request is still sent with whatever
	 * was already added.
	 */
	private void requestConnectionMyStat() {
		Bundle data = new Bundle();
		try {
			data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);		
			data.putInt("gameno", leagueGameno);
			data.putInt("leagueType", leagueType);
			data.putInt("leagueno", leagueno);
			LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck(); 
			if(leagueno == leagueCheck.getCurrLeagueno())
				data.putInt("leagueLevel", leagueCheck.getCurrLeagueLevel());
			else
				data.putInt("leagueLevel", leagueCheck.getPrevLeagueLevel());			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set before sending so that mCallback treats the response as the stats reply.
		requestCode = HTTP_REQUEST_MYSTAT;
		String url = FBMService.getRedirectUrl() + "/game/detailGame";		
		FBMService.request(url, data, mCallback);
	}
	
	/**
	 * Requests the other games of the same round; it does nothing when leagueBundle is null. Ids
	 * that a league type does not use stay -1. For example, a Cup sends its group, round and
	 * sub-round numbers with preRoundno -1, while a SuperCup sends only its group and round
	 * numbers.
	 */
	private void requestConnectionAllResult() {
		if(leagueBundle != null){
			Bundle data = new Bundle();
			try {
				data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
				
				int groupno = -1;
				int preRoundno = -1;
				int roundno = -1;
				int subRoundno = -1;
				LeagueType enumLeagueType = LeagueType.forValue(leagueType);
				if(enumLeagueType == LeagueType.LeagueType_League){
					groupno = leagueBundle.getInt("leagueGroupno");
					roundno = leagueBundle.getInt("leagueRoundno");
				}else if(enumLeagueType ==  LeagueType.LeagueType_Cup){
					groupno = leagueBundle.getInt("leagueCupGroupno");
					roundno = leagueBundle.getInt("leagueCupRoundno");
					subRoundno = leagueBundle.getInt("leagueCupSubRoundno");
				}else if(enumLeagueType ==  LeagueType.LeagueType_ChampsLeague){
					groupno = leagueBundle.getInt("championsLeagueGroupno");
					roundno = leagueBundle.getInt("championsLeagueRoundno");
					preRoundno = leagueBundle.getInt("championsLeaguePreRoundno");
					subRoundno = leagueBundle.getInt("championsLeagueSubRoundno");
				}else if(enumLeagueType ==  LeagueType.LeagueType_InterLeague){
					groupno = leagueBundle.getInt("interLeagueGroupno");
					roundno = leagueBundle.getInt("interLeagueRoundno");
					preRoundno = leagueBundle.getInt("interLeaguePreRoundno");
					subRoundno = leagueBundle.getInt("interLeagueSubRoundno");
				}else if(enumLeagueType ==  LeagueType.LeagueType_SuperCup){
					groupno = leagueBundle.getInt("maestroCupGroupno");
					roundno = leagueBundle.getInt("maestroCupRoundno");
				}
				
				data.putInt("leagueno", leagueno);		
				data.putInt("leagueType", leagueType);
				data.putInt("groupno", groupno);
				data.putInt("preRoundno", preRoundno);
				data.putInt("roundno", roundno);
				data.putInt("subRoundno", subRoundno);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This switches the shared request code, so any response still arriving for the stats
			// request would now be routed as a results reply.
			requestCode = HTTP_REQUEST_ALLRESULT;
			String url = FBMService.getRedirectUrl() + "/game/listOtherGame";		
			FBMService.request(url, data, mCallback);		
		}
	}
	
	/**
	 * Reads both goal counts from the maps, so both sides must already be stored.
	 * setGameRecordItem makes sure of this by calling this method only on the away call.
	 */
	private void displayGameRecord(String momPlayerName){
		int homeScore = homeRecordMap.get("goal");
		int awayScore = awayRecordMap.get("goal");
		
		// Shows a two-leg aggregate. For example, previous goals of 1-2 and a score of 2-0 give
		// "(Agg 3 - 2)".
		if(prevHomeGoal != -1 && prevAwayGoal != -1){
			aggScoreTextView.setVisibility(View.VISIBLE);
			aggScoreTextView.setText("(Agg " + (prevHomeGoal + homeScore) + " - " + (prevAwayGoal + awayScore) + ")");
		}else
			aggScoreTextView.setVisibility(View.INVISIBLE);
		
		scoreTextView.setText(homeScore + " - " + awayScore);		
		momValueTextView.setText(momPlayerName);
		
		GameRecordAdapter adapter = new GameRecordAdapter(getActivity());
		statListView.setAdapter(adapter);
		
		// Store the match result for the screen shown after this dialog
		LeagueType curLeagueType = LeagueType.forValue(leagueType);
		// Saves the result only for single-page dialogs of competition, Challenge or PVP matches.
		// Competition matches save the game number and score; the other two save the reward
		// amounts and the score.
		if(leagueBundle == null && (curLeagueType.isCompetition() 
				|| curLeagueType == LeagueType.LeagueType_Challenge || curLeagueType == LeagueType.LeagueType_PVP))
		{
			SharedPreferences gameResult = getActivity().getSharedPreferences("GameResult", 0);
			SharedPreferences.Editor editor = gameResult.edit();
			editor.putInt("leagueType", leagueType);
			if(curLeagueType.isCompetition())
			{
				editor.putInt("leagueGameno", leagueGameno);
				editor.putInt("homeGoal", homeScore);
				editor.putInt("awayGoal", awayScore);
			}
			else
			{
				editor.putInt("rewardMoney", rewardMoney);
				editor.putInt("rewardCrowdMoney", rewardCrowdMoney);
				editor.putInt("goalMoney", goalMoney);
				editor.putInt("homeGoal", homeScore);
				editor.putInt("awayGoal", awayScore);
			}
			// commit writes the values synchronously before the method goes on.
			editor.commit();			
		}
		
		// The live bonus runs only for competitions shown without league data, and only when
		// rewardLiveMoney is 0 or more. The panel is relabelled before the 1500 ms count-up
		// starts.
		if(leagueBundle == null && curLeagueType.isCompetition() && rewardLiveMoney > -1) 
		{				
			titleText.setText(R.string.str_Live_Bonus);
			secondNameText.setText(R.string.str_Amount);			
			showLiveBonus(rewardLiveMoney, 1500);
		}
	}

	/**
	 * Handles both requests. It expects a JSONObject that contains resultData; only resultCode 100
	 * is acted on, and other codes are silently ignored.
	 */
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {	
			try {									
				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");				
				int resultCode = ((JSONObject) response).getInt("resultCode");			
				if(resultCode == 100){
					if(requestCode == HTTP_REQUEST_MYSTAT){
						JSONObject homeValueJSON, awayValueJSON;
						// The server returns the records as "mine" and "other". Comparing the
						// current user number with homeUserno decides which of the two is the home
						// side.
						if(GlobalApplication.getMyUserno() == homeUserno){
							homeValueJSON = resultData.getJSONObject("myGameRecord");
							awayValueJSON = resultData.getJSONObject("otherGameRecord");
						}else{
							awayValueJSON = resultData.getJSONObject("myGameRecord");
							homeValueJSON = resultData.getJSONObject("otherGameRecord");
						}							
						// Home (type 0) must be stored before away (type 1), because the away call
						// triggers displayGameRecord, which reads the home goals.
						setGameRecordItem(0, homeValueJSON.getInt("goal"), homeValueJSON.getInt("shoot"), homeValueJSON.getInt("shootSuccess"), 
							homeValueJSON.getInt("cornerKick"), homeValueJSON.getInt("offside"), homeValueJSON.getInt("yellowCard"), 
							homeValueJSON.getInt("redCard"), homeValueJSON.getInt("foul"), homeValueJSON.getInt("possessionRate"),
							homeValueJSON.getInt("momPlayerno"), homeValueJSON.getString("momPlayerName"));
						setGameRecordItem(1, awayValueJSON.getInt("goal"), awayValueJSON.getInt("shoot"), awayValueJSON.getInt("shootSuccess"), 
							awayValueJSON.getInt("cornerKick"), awayValueJSON.getInt("offside"), awayValueJSON.getInt("yellowCard"), 
							awayValueJSON.getInt("redCard"), awayValueJSON.getInt("foul"), awayValueJSON.getInt("possessionRate"),
							awayValueJSON.getInt("momPlayerno"), awayValueJSON.getString("momPlayerName"));						
						
						// The results request is chained here, after the stats have been applied,
						// so the two requests never share requestCode at the same time.
						if(leagueBundle != null)
							requestConnectionAllResult();
					}else if(requestCode == HTTP_REQUEST_ALLRESULT){						
						// Each element of listGame becomes one row of the results page.
						JSONArray allResultArray = resultData.getJSONArray("listGame");						
						AllResultAdapter allResultAdapter = new AllResultAdapter(getActivity().getBaseContext(), allResultArray);
						allResultListView.setAdapter(allResultAdapter);
						allResultAdapter.notifyDataSetChanged();						
					}
				}		
			} catch (JSONException e) {				
				Log.e(TAG, e.getMessage(), e);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Failures and exceptions are ignored, so the stats and results pages stay empty when a
		// request fails.
		@Override
		public void onFailure(int resultCode, String resultMsg) {			
		}

		@Override
		public void onException(Throwable throwable) {
		}
	};

	/**
	 * Type 0 stores the home side and any other value stores the away side. Only the away call
	 * shows the record. Its momPlayerno and momPlayerName decide the man of the match, and a
	 * player number of 0 shows the youth label instead of a name.
	 */
	public void setGameRecordItem(int type, int goal, int shoot, int shootSuccess, int cornerKick, int offside, int yellowCard, int redCard, int foul, int possessionRate, int momPlayerno, String momPlayerName)
	{
		if(type == 0)
		{
			homeRecordMap.put("goal", goal);
			homeRecordMap.put("shoot", shoot);
			homeRecordMap.put("shootSuccess", shootSuccess);
			homeRecordMap.put("cornerKick", cornerKick);
			homeRecordMap.put("offside", offside);
			homeRecordMap.put("yellowCard", yellowCard);
			homeRecordMap.put("redCard", redCard);
			homeRecordMap.put("foul", foul);
			homeRecordMap.put("possessionRate", possessionRate);
			homeRecordMap.put("momPlayerno", momPlayerno);
		}
		else
		{
			awayRecordMap.put("goal", goal);
			awayRecordMap.put("shoot", shoot);
			awayRecordMap.put("shootSuccess", shootSuccess);
			awayRecordMap.put("cornerKick", cornerKick);
			awayRecordMap.put("offside", offside);
			awayRecordMap.put("yellowCard", yellowCard);
			awayRecordMap.put("redCard", redCard);
			awayRecordMap.put("foul", foul);
			awayRecordMap.put("possessionRate", possessionRate);
			awayRecordMap.put("momPlayerno", momPlayerno);
			
			// Both sides are set once the away record arrives
			if(momPlayerno == 0)
				displayGameRecord(getResources().getString(R.string.str_YOUTH));
			else
				displayGameRecord(momPlayerName);
		}
	}
	
	/**
	 * Shows the eight team stats as rows, with the stat name and the home and away values taken
	 * from the two record maps.
	 */
	private class GameRecordAdapter extends BaseAdapter
	{
		private Context mContext = null;

		public GameRecordAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			// Fixed count that matches the eight cases in getView; adding a stat means changing
			// both.
			return 8;
		}

		@Override
		public Object getItem(int position)
		{
			// Rows read the maps directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{		
			ViewHolder viewHolder;
			// Reuses recycled rows through the holder kept in the tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_game_mystat, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.valueNameText = (TextView) convertView.findViewById(R.id.valueNameText);
				viewHolder.homeValueText = (TextView) convertView.findViewById(R.id.homeValueText);
				viewHolder.awayValueText = (TextView) convertView.findViewById(R.id.awayValueText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Even rows are tinted and odd rows are white; the results adapter uses the opposite
			// order.
			if(position % 2 == 0 ) 
				convertView.setBackgroundColor(Color.rgb(229, 245, 240));
			else
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			
			switch (position){
			case 0:
				viewHolder.valueNameText.setText(R.string.str_Shots);
				viewHolder.homeValueText.setText(homeRecordMap.get("shoot").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("shoot").toString());
				break;
			case 1:
				viewHolder.valueNameText.setText(R.string.str_Shots_on_Target);
				viewHolder.homeValueText.setText(homeRecordMap.get("shootSuccess").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("shootSuccess").toString());
				break;
			case 2:
				viewHolder.valueNameText.setText(R.string.str_Corners);
				viewHolder.homeValueText.setText(homeRecordMap.get("cornerKick").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("cornerKick").toString());
				break;
			case 3:
				viewHolder.valueNameText.setText(R.string.str_Offsides);
				viewHolder.homeValueText.setText(homeRecordMap.get("offside").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("offside").toString());
				break;
			case 4:
				viewHolder.valueNameText.setText(R.string.str_Yellow_Cards);
				viewHolder.homeValueText.setText(homeRecordMap.get("yellowCard").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("yellowCard").toString());
				break;
			case 5:
				viewHolder.valueNameText.setText(R.string.str_Red_Cards);
				viewHolder.homeValueText.setText(homeRecordMap.get("redCard").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("redCard").toString());
				break;
			case 6:
				viewHolder.valueNameText.setText(R.string.str_Fouls);
				viewHolder.homeValueText.setText(homeRecordMap.get("foul").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("foul").toString());
				break;
			case 7:
				viewHolder.valueNameText.setText(R.string.str_Possession);
				// Possession is shown as a percentage. For example, a stored value of 55 is shown
				// as "55%".
				viewHolder.homeValueText.setText(homeRecordMap.get("possessionRate").toString() + "%");
				viewHolder.awayValueText.setText(awayRecordMap.get("possessionRate").toString() + "%");
				break;
			}
			
			return convertView;			
		}
		
		private class ViewHolder{
			private TextView valueNameText;
			private TextView homeValueText;
			private TextView awayValueText;
		}
	}
	
	/**
	 * Shows one row per game in the server's listGame array, with emblems, club names, score and
	 * an optional aggregate.
	 */
	private class AllResultAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private JSONArray mResultArray;

		public AllResultAdapter(Context context, JSONArray resultArray)
		{
			mContext = context;
			mResultArray = resultArray;
		}

		@Override
		public int getCount()
		{
			// The row count follows the array length, so an empty array gives an empty page.
			return mResultArray.length();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null when the index cannot be read from the array.
			Object o = null;
			try
			{
				o = mResultArray.get(position);
			}
			catch (JSONException e)
			{
			}
			return o;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{		
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_all_result, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.homeEmblemImageView = (ImageView) convertView.findViewById(R.id.homeEmblem);
				viewHolder.awayEmblemImageView = (ImageView) convertView.findViewById(R.id.awayEmblem);
				viewHolder.homeClubTextView = (TextView) convertView.findViewById(R.id.homeClubText);
				viewHolder.awayClubTextView = (TextView) convertView.findViewById(R.id.awayClubText);
				viewHolder.aggScoreTextView = (TextView) convertView.findViewById(R.id.aggScoreText);
				viewHolder.scoreTextView = (TextView) convertView.findViewById(R.id.scoreText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Stripes are the reverse of the stats list: even rows are white and odd rows are
			// tinted.
			if(position % 2 == 0 ) 
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			else
				convertView.setBackgroundColor(Color.rgb(229, 245, 240));

			// If a JSONException is thrown, filling stops for that row, and any fields not yet set
			// keep what the recycled view was showing before.
			try {
				JSONObject item = mResultArray.getJSONObject(position);
				Drawable drawableHomeEmblem = UtilityImage.GetEmblemImage(mContext, item.getInt("homeEmblem1"),
						item.getInt("homeEmblem2"), item.getInt("homeEmblem3"), item.getInt("homeEmblem1Color"), item.getInt("homeEmblem2Color"), item.getInt("homeEmblem3Color"));
				viewHolder.homeEmblemImageView.setImageDrawable(drawableHomeEmblem);
				Drawable drawableAwayEmblem = UtilityImage.GetEmblemImage(mContext, item.getInt("awayEmblem1"),
						item.getInt("awayEmblem2"), item.getInt("awayEmblem3"), item.getInt("awayEmblem1Color"), item.getInt("awayEmblem2Color"), item.getInt("awayEmblem3Color"));
				viewHolder.awayEmblemImageView.setImageDrawable(drawableAwayEmblem);
				viewHolder.homeClubTextView.setText(item.getString("homeClubName"));
				viewHolder.awayClubTextView.setText(item.getString("awayClubName"));
				int homeScore = item.getInt("homeGoal");
				int awayScore = item.getInt("awayGoal");
				int prevHomeScore = item.getInt("prevHomeGoal");
				int prevAwayScore = item.getInt("prevAwayGoal");
				// The aggregate is shown only when both previous-leg values are 0 or more. For
				// example, previous goals of 0 and 1 with a score of 2-2 give "(Agg 2 − 3)",
				// written with the minus sign U+2212.
				if(prevHomeScore > -1 && prevAwayScore > -1){
					viewHolder.aggScoreTextView.setVisibility(View.VISIBLE);
					viewHolder.aggScoreTextView.setText(String.format("(Agg %d \u2212 %d)", prevHomeScore + homeScore, prevAwayScore + awayScore));	
				}else{
					viewHolder.aggScoreTextView.setVisibility(View.INVISIBLE);
				}			
				viewHolder.scoreTextView.setText(homeScore + " \u2212 " + awayScore);
			} catch (JSONException e) {
			}
			
			return convertView;			
		}
		
		private class ViewHolder{
			private ImageView homeEmblemImageView;
			private ImageView awayEmblemImageView;
			private TextView homeClubTextView;
			private TextView awayClubTextView;
			private TextView aggScoreTextView;
			private TextView scoreTextView;
		}
	}
	
	/**
	 * Shows the panel, stores the reward and duration, and takes a snapshot of the user's current
	 * money. The count-up starts 500 ms later on the thread that created the Handler.
	 */
	private void showLiveBonus(long rewardMoney, int duration) {
		liveRewardView.setVisibility(View.VISIBLE);
		rewardValue = rewardMoney;
		showDuration = duration;
		userMoney = ActivityGameScreen.activityGameScreen.gameData.getMoney();
		Handler handler = new Handler();
		handler.postDelayed(new animationRunnable(), 500L);
	}
	
	/**
	 * Counts the reward text down from the reward to 0 while the total counts up from the old
	 * money to the new money. Totals of one million or more are scaled to millions. For example,
	 * 2,500,000 plus 300,000 runs from 2.5 to 2.8, while 800,000 plus 300,000 runs from 800000 to
	 * 1100000.
	 */
	class animationRunnable implements Runnable{
		@Override
		public void run() {
			ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
			animateTextView((float)rewardValue, 0, showDuration, secondValueText);			
			float totalMoney; 
			float totalAddedMoney;
			if(userMoney >= 1000000){
				totalMoney = (float)(userMoney / (double)1000000);
	    		totalAddedMoney = (float)((userMoney + rewardValue) / (double)1000000);
			}else{
				totalMoney = (float)userMoney;
				totalAddedMoney = (float)(userMoney + rewardValue);
			}							
			animateTextView(totalMoney, totalAddedMoney, showDuration, totalText);
			// The new balance is stored as soon as the animations start, not when they finish.
			activityGameScreen.setMoney(userMoney + rewardValue);			
		}
	}
	
	/**
	 * Runs a float animation that writes each frame into the given text view. Only totalText gets
	 * the one-decimal "M" format, and only when the money snapshot was one million or more; the
	 * reward text always uses the plain number format.
	 */
	private void animateTextView(float initialValue, float finalValue, int duration, final TextView textview){				
		boolean isMillionMoney = (userMoney >= 1000000) ? true : false;
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(initialValue, finalValue);
		valueAnimator.setDuration(duration);
		final boolean isInitMillionMoney = isMillionMoney;
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
	        @Override
	        public void onAnimationUpdate(ValueAnimator valueAnimator){
	            float value = (Float)valueAnimator.getAnimatedValue();
	            String numStr;
	            if(textview == totalText){
	            	if(userMoney >= 1000000 && textview == totalText && isInitMillionMoney){
	            		String valueStr = UtilityString.getNumberFormat(value, 1, 1);
	            		numStr = valueStr + " M";	            			            	            		            		
	            	}else{
	            		numStr = UtilityString.getNumberFormat(value);
	            	}
	            }else{
	            	numStr = UtilityString.getNumberFormat(value);
	            }
	            textview.setText(numStr);
	        }
	    });
		valueAnimator.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Only the end of the total animation hides the panel, dismissDelay ms later; the
				// end of the reward animation does nothing.
				if(textview == totalText){	
					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							liveRewardView.setVisibility(View.INVISIBLE);							
						}						
					}, dismissDelay);
				}
				
			}
			@Override
			public void onAnimationRepeat(Animator animator) {}

			@Override
			public void onAnimationStart(Animator animator) {}			
		});
		valueAnimator.start();
	}
	
	/**
	 * Called by the close button after dismiss has been requested.
	 */
	public interface OnPostMatchCloseListener{
		void onPostMatchClose();		
	}
}
