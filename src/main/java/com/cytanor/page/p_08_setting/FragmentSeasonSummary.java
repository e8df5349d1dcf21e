/*
 * Shows an end-of-season summary in an upper and a lower row, each describing one competition
 * chosen by the "up" and "down" arguments. onCreate reads the server data and the two kind names
 * from the arguments. onCreateView inflates the layout, registers the views under string keys in
 * the inherited maps, and then fills each row. setUpLine and setDownLine pick that competition's
 * keys from the server data, build its result text with a detail helper, colour it with
 * getDetailColor or getLeagueDetailColor, and then fill in the trophy, the top three players and
 * the reward. The kind "none" hides the row instead.
 */
package com.cytanor.page.p_08_setting;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentSeasonSummary extends FragmentBaseServerData  {
	Resources resources;
	SERVER_DATA serverData;
	String up_Name, down_Name;
	/**
	 * Keys under which the text views are registered and later looked up. Entry i goes with
	 * resIdsTextView[i], so the two arrays must keep the same length and order.
	 */
	String[] keysTextView = {"up_name", "up_money", "up_detail", "up_player_goal", "up_goal_count", "up_player_assist", "up_assist_count", "up_player_mvp",
							 "down_name", "down_money", "down_detail", "down_player_goal", "down_goal_count", "down_player_assist", "down_assist_count", "down_player_mvp",};
	int[] resIdsTextView = {R.id.textView249, R.id.textView250, R.id.textView251, R.id.textView233, R.id.textView240, R.id.textView255, R.id.textView256, R.id.textView258, 
				  R.id.textView259, R.id.textView260, R.id.textView262, R.id.textView265, R.id.textView266, R.id.textView268, R.id.textView269, R.id.textView271};
	
	
	/**
	 * Image view keys, aligned index by index with resIdsImageView.
	 */
	String[] keysImageView = {"up_cup", "up_moneyIcon", "down_cup", "down_moneyIcon"};
	int[] resIdsImageView = {R.id.imageView185, R.id.imageView186, R.id.imageView187, R.id.imageView188};
	
	/**
	 * Layout keys, aligned with resIdsRelativeLayout. line1/line2 frame the upper row and
	 * line3/line4 the lower row, so the row-hiding code depends on these names.
	 */
	String[] keysRelativeLayout = {"line1", "line2", "up_moneybox", "line3", "line4", "down_moneybox"};
	int[] resIdsRelativeLayout = {R.id.line1, R.id.line2, R.id.up_moneybox, R.id.line3, R.id.line4, R.id.down_moneybox};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The arguments must hold "sData", "up" and "down". Both names are later compared with
		// equals, so neither may be null.
		Bundle bundle = getArguments();
		serverData = (SERVER_DATA)bundle.getSerializable("sData");
		
		up_Name = bundle.getString("up");
		down_Name = bundle.getString("down");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_season_result_2, container, false);

		// Views must be registered before setUpLine and setDownLine, because both read them back
		// only through these keys.
		setTextView(view, keysTextView, resIdsTextView);
		setImageView(view, keysImageView, resIdsImageView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
    	
    	// This must be assigned before setUpLine and setDownLine, because every detail helper and
    	// getDetailColor reads strings from resources.
    	resources = this.getResources();		
		
		setUpLine();
		setDownLine();
		return view;
	}
	
	public void setUpLine() {
		// The kind "none" makes the row invisible, which keeps its space in the layout, and skips
		// every server-data read.
		if(up_Name.equals("none") ){
			mapRelativeLayout.get("line1").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("line2").setVisibility(View.INVISIBLE);	
			return;
		} 

		
		// These defaults survive only when up_Name matches none of the five kinds below.
		String trophy = "trophy_m_maestro__2x";
		String league_name = "Division 4";
		String detailStr = "";
		int detailStrColor = Color.rgb(0, 192, 255);
		ArrayList<SERVER_DATA> topPlayers = new ArrayList<SERVER_DATA>();
		int reward_money = 0;
		int reward_gold = 0;
		int leagueLevel;
		
		if (up_Name.equals("league")) {
			// The server's leagueLevel counts upward, so 6 minus it gives the division shown. For
			// example, leagueLevel 5 gives trophy_m_d1__2x and leagueLevel 2 gives
			// trophy_m_d4__2x.
			leagueLevel = 6 - serverData.getInt("leagueLevel");			
			trophy = "trophy_m_d" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("leagueName"); 
			detailStr = getLeagueDetailStr();
			detailStrColor = getLeagueDetailColor();
			topPlayers = serverData.mapDataArraySub.get("leagueTopPlayer");
			reward_money = serverData.getInt("leagueRewardMoney");
			reward_gold = serverData.getInt("leagueRewardGold");
		} else if(up_Name.equals("leagueCup")) {
			// The cup reuses the league's level, so trophy_m_cupdN gets the same N as the league
			// branch.
			leagueLevel = 6 - serverData.getInt("leagueLevel");			
			trophy = "trophy_m_cupd" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("leagueCupName"); 
			detailStr = getLeagueCupDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("leagueCupTopPlayer");
			reward_money = serverData.getInt("leagueCupRewardMoney");
			reward_gold = serverData.getInt("leagueCupRewardGold");
		} else if(up_Name.equals("championsLeague")) {
			// Champions and inter league levels go into the trophy name as given, without the
			// 6-minus conversion.
			leagueLevel = serverData.getInt("championsLeagueLevel");			
			trophy = "trophy_m_champs" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("championsLeagueName"); 
			detailStr = getChampLeagueDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("championsLeagueTopPlayer");
			reward_money = serverData.getInt("championsLeagueRewardMoney");
			reward_gold = serverData.getInt("championsLeagueRewardGold");
		} else if(up_Name.equals("interLeague")) {
			leagueLevel = serverData.getInt("interLeagueLevel");			
			trophy = "trophy_m_inter" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("interLeagueName"); 
			detailStr = getInterLeagueDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("interLeagueTopPlayer");
			reward_money = serverData.getInt("interLeagueRewardMoney");
			reward_gold = serverData.getInt("interLeagueRewardGold");
		} else if(up_Name.equals("maestroCup")) {
			// The maestro cup has a single trophy image, so no level is read.
			trophy = "trophy_m_maestro__2x";
			league_name = serverData.getString("maestroCupName"); 
			detailStr = getMaestroCupDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("maestroCupTopPlayer");
			reward_money = serverData.getInt("maestroCupRewardMoney");
			reward_gold = serverData.getInt("maestroCupRewardGold");
		}
		
		Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, trophy, ActivityGameScreen.activityGameScreen.getPackageName()); 
		mapImageView.get("up_cup").setImageDrawable(drawable);
		mapTextView.get("up_name").setText(league_name);
		mapTextView.get("up_detail").setText(detailStr);
		mapTextView.get("up_detail").setTextColor(detailStrColor);
		
		// The list must hold at least three entries. Entry 0 fills the goal name and count, entry
		// 1 the assist name and count, and entry 2 only the MVP name.
		SERVER_DATA curData = topPlayers.get(0);
		mapTextView.get("up_player_goal").setText(curData.getString("playerName"));
		mapTextView.get("up_goal_count").setText(curData.getString("value"));

		curData = topPlayers.get(1);
		mapTextView.get("up_player_assist").setText(curData.getString("playerName"));
		mapTextView.get("up_assist_count").setText(curData.getString("value"));
		
		curData = topPlayers.get(2);
		mapTextView.get("up_player_mvp").setText(curData.getString("playerName"));
		
		// A positive gold reward takes precedence: it shows gold on an orange box and reward_money
		// is not shown. Otherwise money is shown on a teal box, even when it is zero.
		if(reward_gold > 0) {
			Drawable drawableIcon = UtilityAndroid.getAndroidDrawable(resources, "icon_gold", ActivityGameScreen.activityGameScreen.getPackageName()); 
			mapImageView.get("up_moneyIcon").setImageDrawable(drawableIcon);
			mapTextView.get("up_money").setText(Integer.toString(reward_gold));
			mapRelativeLayout.get("up_moneybox").setBackgroundColor(Color.rgb(234, 141, 50));
		} else {
			Drawable drawableIcon = UtilityAndroid.getAndroidDrawable(resources, "icon_money", ActivityGameScreen.activityGameScreen.getPackageName()); 
			mapImageView.get("up_moneyIcon").setImageDrawable(drawableIcon);
			mapTextView.get("up_money").setText(Integer.toString(reward_money));
			mapRelativeLayout.get("up_moneybox").setBackgroundColor(Color.rgb(0, 84, 85));
		}
	}
	
	/**
	 * Same steps as setUpLine, driven by down_Name and writing to the down_ views and to
	 * line3/line4.
	 */
	public void setDownLine() {
		if(down_Name.equals("none") ){
			mapRelativeLayout.get("line3").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("line4").setVisibility(View.INVISIBLE);
			return;
		} 
		
		String trophy = "trophy_m_maestro__2x";
		String league_name = "Division 4";
		String detailStr = "";
		int detailStrColor = Color.rgb(0, 192, 255);
		ArrayList<SERVER_DATA> topPlayers = new ArrayList<SERVER_DATA>();
		int reward_money = 0;
		int reward_gold = 0;
		int leagueLevel;
		
		if (down_Name.equals("league")) {
			leagueLevel = 6 - serverData.getInt("leagueLevel");			
			trophy = "trophy_m_d" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("leagueName"); 
			detailStr = getLeagueDetailStr();
			detailStrColor = getLeagueDetailColor();
			topPlayers = serverData.mapDataArraySub.get("leagueTopPlayer");
			reward_money = serverData.getInt("leagueRewardMoney");
			reward_gold = serverData.getInt("leagueRewardGold");
		} else if(down_Name.equals("leagueCup")) {
			leagueLevel = 6 - serverData.getInt("leagueLevel");			
			trophy = "trophy_m_cupd" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("leagueCupName"); 
			detailStr = getLeagueCupDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("leagueCupTopPlayer");
			reward_money = serverData.getInt("leagueCupRewardMoney");
			reward_gold = serverData.getInt("leagueCupRewardGold");
		} else if(down_Name.equals("championsLeague")) {
			leagueLevel = serverData.getInt("championsLeagueLevel");			
			trophy = "trophy_m_champs" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("championsLeagueName"); 
			detailStr = getChampLeagueDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("championsLeagueTopPlayer");
			reward_money = serverData.getInt("championsLeagueRewardMoney");
			reward_gold = serverData.getInt("championsLeagueRewardGold");
		} else if(down_Name.equals("interLeague")) {
			leagueLevel = serverData.getInt("interLeagueLevel");			
			trophy = "trophy_m_inter" + Integer.toString(leagueLevel) + "__2x";
			league_name = serverData.getString("interLeagueName"); 
			detailStr = getInterLeagueDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("interLeagueTopPlayer");
			reward_money = serverData.getInt("interLeagueRewardMoney");
			reward_gold = serverData.getInt("interLeagueRewardGold");
		} else if(down_Name.equals("maestroCup")) {
			trophy = "trophy_m_maestro__2x";
			league_name = serverData.getString("maestroCupName"); 
			detailStr = getMaestroCupDetailStr();
			detailStrColor = getDetailColor(detailStr);
			topPlayers = serverData.mapDataArraySub.get("maestroCupTopPlayer");
			reward_money = serverData.getInt("maestroCupRewardMoney");
			reward_gold = serverData.getInt("maestroCupRewardGold");
		}
		
		Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, trophy, ActivityGameScreen.activityGameScreen.getPackageName());
		
		mapImageView.get("down_cup").setImageDrawable(drawable);
		mapTextView.get("down_name").setText(league_name);
		mapTextView.get("down_detail").setText(detailStr);
		mapTextView.get("down_detail").setTextColor(detailStrColor);
		
		SERVER_DATA curData = topPlayers.get(0);
		mapTextView.get("down_player_goal").setText(curData.getString("playerName"));
		mapTextView.get("down_goal_count").setText(curData.getString("value"));

		curData = topPlayers.get(1);
		mapTextView.get("down_player_assist").setText(curData.getString("playerName"));
		mapTextView.get("down_assist_count").setText(curData.getString("value"));
		
		curData = topPlayers.get(2);
		mapTextView.get("down_player_mvp").setText(curData.getString("playerName"));
		
			
		if( reward_gold > 0) {
			Drawable drawableIcon = UtilityAndroid.getAndroidDrawable(resources, "icon_gold", ActivityGameScreen.activityGameScreen.getPackageName()); 
			mapImageView.get("down_moneyIcon").setImageDrawable(drawableIcon);
			mapTextView.get("down_money").setText(Integer.toString(reward_gold));
			mapRelativeLayout.get("down_moneybox").setBackgroundColor(Color.rgb(234, 141, 50));
		} else {
			Drawable drawableIcon = UtilityAndroid.getAndroidDrawable(resources, "icon_money", ActivityGameScreen.activityGameScreen.getPackageName());
			mapImageView.get("down_moneyIcon").setImageDrawable(drawableIcon);
			mapTextView.get("down_money").setText(Integer.toString(reward_money));
			mapRelativeLayout.get("down_moneybox").setBackgroundColor(Color.rgb(0, 84, 85));
		}
	}
	
	
	/**
	 * Builds the league result text from three parts: placement, then a " - " and the division
	 * message, then an optional qualification line. Example: ranking 1, leagueLevel 3,
	 * nextLeagueLevel 4 and nextChampionsLeagueGroupno 2 give the winner text. It is followed by
	 * the promotion text with 2 (6 - 4) filled in, then a newline and the champions qualification
	 * text with 3 (6 - 3) filled in.
	 */
	String getLeagueDetailStr() {
		// Index 0 holds a dash and indexes 1 to 16 hold placements. A leagueRanking from 0 to 16
		// indexes this array directly, while a negative ranking keeps the dash in leagueStatStr.
		String[] finalRankingArray = new String[17];
		finalRankingArray[0] = "-";
		finalRankingArray[1] = resources.getString(R.string.str_Winner);
		finalRankingArray[2] = resources.getString(R.string.str_2nd_Place);
		finalRankingArray[3] = resources.getString(R.string.str_3rd_Place);
		
		// (char)9385 is the placeholder character substituted in the localized strings
		for(int i = 4; i <= 16; i++) {
			// Places 4 to 16 share one template with the number filled in; for example, i = 7
			// inserts "7".
			finalRankingArray[i] = resources.getString(R.string.str_Nth).replace(Character.toString((char)9385), Integer.toString(i));
		}
		
		String leagueStatStr = "-";
		int ranking = serverData.getInt("leagueRanking");
		String qualifyMutableStr = "";

		if(ranking >= 0) {
			leagueStatStr = finalRankingArray[ranking];
		}
		
		String changeLevelStr;
		int level;
		// A higher nextLeagueLevel means promotion and a lower one means relegation. Both show the
		// target division as 6 minus the next level, so nextLeagueLevel 4 gives Division 2.
		if(serverData.getInt("nextLeagueLevel") > serverData.getInt("leagueLevel")) {
			changeLevelStr = resources.getString(R.string.str_Promotion_to_Division);
			level = 6 - serverData.getInt("nextLeagueLevel");
		} else if(serverData.getInt("nextLeagueLevel") < serverData.getInt("leagueLevel")) {
			changeLevelStr = resources.getString(R.string.str_Relegation_to_Division);
			level = 6 - serverData.getInt("nextLeagueLevel");
		} else {
			changeLevelStr = resources.getString(R.string.str_Remains_Current_Division);
			level = 6 - serverData.getInt("leagueLevel");
		}
		// Fills the division number into whichever of the three messages was chosen.
		changeLevelStr = changeLevelStr.replace(Character.toString((char)9385), Integer.toString(level));
		
		// The qualification text uses the current season's division, not the next one.
		level = 6 - serverData.getInt("leagueLevel");
		
		// Champions qualification is checked first, so when both group numbers are positive only
		// that line is shown.
		if(serverData.getInt("nextChampionsLeagueGroupno") > 0) {
			qualifyMutableStr = resources.getString(R.string.str_Qualified_for_ChampsLeague);
			qualifyMutableStr = qualifyMutableStr.replace(Character.toString((char)9385), Integer.toString(level));
		} else if(serverData.getInt("nextInterLeagueGroupno") > 0) {
			qualifyMutableStr = resources.getString(R.string.str_Qualified_for_InterLeague);
			qualifyMutableStr = qualifyMutableStr.replace(Character.toString((char)9385), Integer.toString(level));
		}

		String strResult;
		
	 	// The qualification line is appended after a newline only when one of the two branches
	 	// above set it.
	 	if( qualifyMutableStr.length() > 0 ) {
			strResult = leagueStatStr + " - " + changeLevelStr + "\n" + qualifyMutableStr;
		} else {
			strResult = leagueStatStr + " - " + changeLevelStr;
		}
		return strResult;
	}
	
	/**
	 * Red is used only on relegation; promotion and staying in the same division both keep the
	 * default blue.
	 */
	int getLeagueDetailColor() {
		int intResult = Color.rgb(0, 192, 255);
		
		if(serverData.getInt("nextLeagueLevel") < serverData.getInt("leagueLevel")) {
			intResult = Color.rgb(255, 64, 64);
		}		
		return intResult;
	}
	
	
	/**
	 * roundno counts the rounds reached. 6 (one past the last index) means winner, 5 (the final)
	 * means runner-up, and 0 to 4 means knocked out in that round; for example, 3 fills in the
	 * quarter-final text. Any other value returns an empty string.
	 */
	String getLeagueCupDetailStr() {
		String strResult = "";
		
		String[] roundArray = {
			resources.getString(R.string.str_Round_of_64),
			resources.getString(R.string.str_Round_of_32),
			resources.getString(R.string.str_Round_of_16),
			resources.getString(R.string.str_Quarter_Final),
			resources.getString(R.string.str_Semi_Final),
			resources.getString(R.string.str_Final)
		};
		
		int roundno = serverData.getInt("leagueCupRoundno");
		
		if(roundno == roundArray.length) {
			strResult = resources.getString(R.string.str_Winner);
		} else if(roundno == roundArray.length -1) {
			strResult = resources.getString(R.string.str_Runner_Up);
		} else if((roundno > -1) && (roundno < roundArray.length)) {
			strResult = resources.getString(R.string.str_Knocked_Out_at_Round);
			strResult = strResult.replace(Character.toString((char)9385), roundArray[roundno]);
		}
		return strResult;
	}
	
	/**
	 * Same scheme with five stages: 5 is winner, 4 is runner-up, and 0 to 3 name the stage where
	 * the team went out, starting with the group stage.
	 */
	String getChampLeagueDetailStr() {
		String strResult = "";
		
		String[] roundArray = {
			resources.getString(R.string.str_GroupStage),
			resources.getString(R.string.str_Round_of_16),
			resources.getString(R.string.str_Quarter_Final),
			resources.getString(R.string.str_Semi_Final),
			resources.getString(R.string.str_Final)
		};
		
		int roundno = serverData.getInt("championsLeagueRoundno");
		
		if(roundno == roundArray.length) {
			strResult = resources.getString(R.string.str_Winner);
		} else if(roundno == roundArray.length -1) {
			strResult = resources.getString(R.string.str_Runner_Up);
		} else if((roundno > -1) && (roundno < roundArray.length)) {
			strResult = resources.getString(R.string.str_Knocked_Out_at_Round);
			strResult = strResult.replace(Character.toString((char)9385), roundArray[roundno]);
		}
		return strResult;
	}
	
	/**
	 * The round scheme is identical to the champions league's, but it reads interLeagueRoundno.
	 */
	String getInterLeagueDetailStr() {
		String strResult = "";
		
		String[] roundArray = {
			resources.getString(R.string.str_GroupStage),
			resources.getString(R.string.str_Round_of_16),
			resources.getString(R.string.str_Quarter_Final),
			resources.getString(R.string.str_Semi_Final),
			resources.getString(R.string.str_Final)
		};
		
		int roundno = serverData.getInt("interLeagueRoundno");
		
		if(roundno == roundArray.length) {
			strResult = resources.getString(R.string.str_Winner);
		} else if(roundno == roundArray.length -1) {
			strResult = resources.getString(R.string.str_Runner_Up);
		} else if((roundno > -1) && (roundno < roundArray.length)) {
			strResult = resources.getString(R.string.str_Knocked_Out_at_Round);
			strResult = strResult.replace(Character.toString((char)9385), roundArray[roundno]);
		}
		return strResult;
	}
	
	/**
	 * Nine rounds run from 512 down to the final: 9 is winner, 8 is runner-up, and 0 to 7 mean
	 * knocked out in that round. For example, 2 names the round of 128.
	 */
	String getMaestroCupDetailStr() {
		String strResult = "";
		
		String[] roundArray = {
			resources.getString(R.string.str_Round_of_512),
			resources.getString(R.string.str_Round_of_256),
			resources.getString(R.string.str_Round_of_128),
			resources.getString(R.string.str_Round_of_64),
			resources.getString(R.string.str_Round_of_32),
			resources.getString(R.string.str_Round_of_16),
			resources.getString(R.string.str_Quarter_Final),
			resources.getString(R.string.str_Semi_Final),
			resources.getString(R.string.str_Final)
		};
		
		int roundno = serverData.getInt("maestroCupRoundno");
		
		if(roundno == roundArray.length) {
			strResult = resources.getString(R.string.str_Winner);
		} else if(roundno == roundArray.length -1) {
			strResult = resources.getString(R.string.str_Runner_Up);
		} else if((roundno > -1) && (roundno < roundArray.length)) {
			strResult = resources.getString(R.string.str_Knocked_Out_at_Round);
			strResult = strResult.replace(Character.toString((char)9385), roundArray[roundno]);
		}
		return strResult;
	}
	
	
	
	/**
	 * Only an exact match with the localized winner string is blue; runner-up, knocked-out and
	 * empty texts are all red. The check compares text, so the detail string must come from the
	 * same resources.
	 */
	int getDetailColor(String detail) {
		int intResult = Color.rgb(255, 64, 64);
		
		if(detail.equals(resources.getString(R.string.str_Winner))) {
			intResult = Color.rgb(0, 192, 255);
		}		
		
		return intResult;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
    }

	/**
	 * Left empty: all data this fragment shows arrives through the arguments read in onCreate.
	 */
	@Override
	public void QuerySuccess(String url) {}
	
}
