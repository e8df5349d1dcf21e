/*
 * Fills one row of a match schedule list from a SERVER_DATA record, using the
 * custom_list_item_schedule layout. customSetting runs for the row held in currentData. It colours
 * and labels the competition, draws both club emblems and names, and picks a display state by
 * comparing the device clock with startdt and the endYN, resultYN and verifyYN flags. The display
 * helpers share one rule: each sets which of the centre box, status box, notification icon and
 * aggregate text are visible. The competition detail helpers turn the group and round numbers into
 * string resources, and they read currentData, so they depend on the row being drawn.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

public class FriendMatchInfoListViewAdapter extends ServerDataArrayListViewAdapter {
	
	
	FragmentActivity activity;
	Context contex;
	
	/**
	 * Each key is paired with the view id at the same index, so the key and id arrays must keep
	 * the same order and length; customSetting looks views up by these keys in the holder maps.
	 */
	String[] keysImageView = {"homeEmblem", "awayEmblem", "notiImageView"};
	Integer[] resIdsImageView = {R.id.homeEmblem, R.id.awayEmblem, R.id.notiImageView};
	
	String[] keysTextView = {"compNameText", "compDetailText", "homeClubText", "awayClubText", "aggScoreText", "statusTopText", "statusBottomText", "centerText"};
	Integer[] resIdsTextView = {R.id.compNameText, R.id.compDetailText, R.id.homeClubText, R.id.awayClubText, R.id.aggScoreText, R.id.statusTopText, R.id.statusBottomText, R.id.centerText};
	
	String[] keysRelativeLayout = {"body", "centerTextBox", "statusViewBox"};
	Integer[] resIdsRelativeLayout = {R.id.body, R.id.centerTextBox, R.id.statusViewBox};

	/**
	 * Stores the activity for resource lookups and registers the row layout and every key/id pair.
	 * The registration must happen here, before any row is bound, or the holder maps would lack
	 * the keys that customSetting reads.
	 */
	public FriendMatchInfoListViewAdapter(FragmentActivity activity, int textViewResourceId,
			ArrayList<SERVER_DATA> objects) {
		super(activity, textViewResourceId, objects);
		this.activity = activity;
		this.contex = activity.getBaseContext();
		
		this.inflateLayoutResId = R.layout.custom_list_item_schedule;
		
		Collections.addAll(arrayListKeysTextView, keysTextView);
		Collections.addAll(arrayListResIdsTextView, resIdsTextView);
		Collections.addAll(arrayListKeysImageView, keysImageView);
		Collections.addAll(arrayListResIdsImageView, resIdsImageView);
		Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
		Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
	}

	@Override
	public void customSetting(CustomHolder holder) {
		
		// The competition name colour depends on the league type: League, Cup and SuperCup each
		// have their own colour, and every other type, including ChampsLeague and InterLeague,
		// gets the blue fallback.
		holder.mapTextView.get("compNameText").setText(currentData.getString("leagueName"));
     	LeagueType enumLeagueType = LeagueType.forValue(currentData.getInt("leagueType"));
     	
     	if(enumLeagueType == LeagueType.LeagueType_League) {
     		holder.mapTextView.get("compNameText").setTextColor(Color.rgb(52, 52, 52));
     	}
     	else if(enumLeagueType == LeagueType.LeagueType_Cup) {
     		holder.mapTextView.get("compNameText").setTextColor(Color.rgb(64, 192, 0));
     	}
     	else if(enumLeagueType == LeagueType.LeagueType_SuperCup) {
     		holder.mapTextView.get("compNameText").setTextColor(Color.rgb(192, 0, 192));
     	}
     	else {
     		holder.mapTextView.get("compNameText").setTextColor(Color.rgb(0, 128, 192));
     	}
     	holder.mapTextView.get("compDetailText").setText(this.getDetailStringFromType(enumLeagueType));
            
     	Drawable drawableEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(),
     														  currentData.getInt("homeEmblem1"),
     														  currentData.getInt("homeEmblem2"),
     														  currentData.getInt("homeEmblem3"),
     														  currentData.getInt("homeEmblem1Color"),
     														  currentData.getInt("homeEmblem2Color"),
     														  currentData.getInt("homeEmblem3Color"));
     	
     	holder.mapImageView.get("homeEmblem").setImageDrawable(drawableEmblem);
     	holder.mapTextView.get("homeClubText").setText(currentData.getString("homeClubName"));
     	
     	drawableEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(),
     												  currentData.getInt("awayEmblem1"),
     												  currentData.getInt("awayEmblem2"),
     												  currentData.getInt("awayEmblem3"),
     												  currentData.getInt("awayEmblem1Color"),
     												  currentData.getInt("awayEmblem2Color"),
     												  currentData.getInt("awayEmblem3Color"));
     	
     	holder.mapImageView.get("awayEmblem").setImageDrawable(drawableEmblem);
     	holder.mapTextView.get("awayClubText").setText(currentData.getString("awayClubName"));
     	
     	// Three states are chosen from the device clock. Before startdt the row shows the match
     	// day and the local start time. Up to 600000 ms (ten minutes) after startdt it shows the
     	// closing score if endYN is Y, and LIVE otherwise. After that window, resultYN and
     	// verifyYN decide between a win/draw/lose score, a RESULT label, a closing score and a
     	// CLOSING label.
     	long currentTime = System.currentTimeMillis();
     	
     	long startTime = currentData.getLong("startdt");
     	
     	if(currentTime < startTime) {
     		holder.mapTextView.get("aggScoreText").setVisibility(View.INVISIBLE);
     		holder.mapRelativeLayout.get("centerTextBox").setVisibility(View.INVISIBLE);
     		holder.mapRelativeLayout.get("statusViewBox").setVisibility(View.VISIBLE);
     		holder.mapImageView.get("notiImageView").setImageResource(R.drawable.noti_1_s);
     		holder.mapImageView.get("notiImageView").setVisibility(View.VISIBLE);
     		
     		holder.mapRelativeLayout.get("statusViewBox").setBackgroundResource(R.drawable.rect_e0eeee_r5);
     		
     		holder.mapTextView.get("statusTopText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
     		holder.mapTextView.get("statusTopText").setTypeface(null, Typeface.BOLD);
     		holder.mapTextView.get("statusTopText").setTextColor(Color.rgb(54, 54, 54));
     		
     		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
     		
     		// The match day is counted from the current league start in whole days, rounded down
     		// and then plus one. Example: a start 2 days 5 hours after league start gives 190800
     		// s, then 53 h, then 2 days, so day 3. An hour before league start gives -3600, then
     		// 1, so day -1. Day 0 therefore never occurs.
     		int seasonSec = (int)((startTime - leagueCheck.getCurrLeagueStartTime()) / 1000);
     		
     		int calculateSec = seasonSec;
     		
     		if(calculateSec < 0) {
     			calculateSec = 0 - calculateSec;
     		}
     		
     		int day = ((calculateSec / 3600) / 24) + 1;
     		
     		
     		if(seasonSec < 0) {
     			day = 0 - day;
     		}
     		
     		// The day number is looked up as a string resource by name, for example "str_DAY_3" or
     		// "str_DAY_-1". A day with no matching string resource, such as a negative day, is shown
     		// as a plain number.
     		String dayStr = "str_DAY_" + day;
     		
     		int stringResId = activity.getResources().getIdentifier(dayStr, "string", activity.getPackageName());
     		
     		if(stringResId != 0) {
     			holder.mapTextView.get("statusTopText").setText(stringResId);
     		}
     		else {
     			holder.mapTextView.get("statusTopText").setText(String.valueOf(day));
     		}
     		holder.mapTextView.get("statusBottomText").setTextColor(Color.rgb(0, 143, 140));
     		holder.mapTextView.get("statusBottomText").setText(UtilityAndroid.getLocalTimeString(startTime));
     	}
     	else if(currentTime < (600000 + startTime)) {
     		if(currentData.getString("endYN").equalsIgnoreCase("Y")) {
     			displayClosingScore(holder, currentData.getInt("homeGoal"), currentData.getInt("awayGoal"));
     		}
     		else {
     			displayLive(holder);
     		}	
     	}
     	else {
     		
     		boolean isResult = currentData.getString("resultYN").equalsIgnoreCase("Y");
     		
     		if(isResult) {
     			boolean isVerify = currentData.getString("verifyYN").equalsIgnoreCase("Y");
     			if(isVerify)
         			displayResultScore(holder);
         		else
         			displayResult(holder);
     		}
     		else {
     			boolean isEndYN = currentData.getString("endYN").equalsIgnoreCase("Y");
         		if(isEndYN)
         			displayClosingScore(holder, currentData.getInt("homeGoal"), currentData.getInt("awayGoal"));
         		else
         			displayClosing(holder);
     		}
     	}
	}

	/**
	 * Shared by the champions and inter league helpers. Nothing is returned unless groupno is at
	 * least 1 and roundno is in 0..4. Round 4 gives the final name alone. Round 0 gives "Group "
	 * plus str_Round__N with its placeholder character replaced by preRoundno + 1, so preRoundno 2
	 * shows 3; a negative preRoundno gives an empty string. Rounds 1 to 3 append the 1st-game
	 * string when subRoundno is 0 and the 2nd-game string for any other value.
	 */
	private String getInterChampLeagueDetailStr(int groupno, int roundno, int preRoundno, int subRoundno) {
		
        String string = "";
     	
     	// Index 0 holds no resource because round 0 is handled separately as the group stage and
     	// is never looked up in this array.
     	int[] detailStrResIds = { 0, R.string.str_Round_of_16, R.string.str_Quarter_Final, R.string.str_Semi_Final, R.string.str_Final };
     	
     	if (groupno >= 1 && roundno >= 0 && roundno < detailStrResIds.length){
     		if(roundno == detailStrResIds.length - 1){
     			string = context.getResources().getString(detailStrResIds[roundno]);
     		}else if(roundno == 0){
     			String preRoundStr =context.getResources().getString(R.string.str_Round__N);
    			string = (preRoundno >= 0) ? "Group " + preRoundStr.replace("\u24a9", (preRoundno + 1) + "") : "";
     		}else{
     			boolean isGameBeforeRound = false;
    			String roundStr = context.getResources().getString(detailStrResIds[roundno]);
    			String gameStr = (subRoundno == 0) ? context.getResources().getString(R.string.str_1st_Game) 
        					    					: context.getResources().getString(R.string.str_2nd_Game);
        		// isGameBeforeRound is false, so the round name comes first and the game string
        		// follows after a space.
        		if(isGameBeforeRound){
        			string = gameStr + " " + roundStr;
        		}else{
        			string = roundStr + " " + gameStr;
        		}
     		}
     	}
     	return string;
	}
	/**
	 * Gives the round label followed by leagueRoundno + 1; for example leagueRoundno 4 shows round
	 * 5. The result is empty when the group is below 1 or the round is negative.
	 */
	public String getLeagueDetailStr(){
        String string = "";
        if (currentData.getInt("leagueGroupno") >= 1 && currentData.getInt("leagueRoundno") >= 0)
        	string = context.getResources().getString(R.string.str_Round) + " " + (currentData.getInt("leagueRoundno") + 1);
        return string;
	}
	
	/**
	 * leagueCupRoundno indexes six stages from round of 64 to final. The final (index 5) has no
	 * game suffix. Earlier stages add the 1st-game string when leagueCupSubRoundno is 0 and the
	 * 2nd-game string otherwise. An index outside 0..5 or a group below 1 gives an empty string.
	 */
	public String getLeagueCupDetailStr(){
        String string = "";
     	int[] detailStrResIds = { R.string.str_Round_of_64, R.string.str_Round_of_32, R.string.str_Round_of_16, 
     								R.string.str_Quarter_Final, R.string.str_Semi_Final, R.string.str_Final };
     	
     	if (currentData.getInt("leagueCupGroupno") >= 1 && 
     		currentData.getInt("leagueCupRoundno") >= 0 && 
     		currentData.getInt("leagueCupRoundno") < detailStrResIds.length){
     		
     		boolean isGameBeforeRound = false;
     		
     		if(currentData.getInt("leagueCupRoundno") == detailStrResIds.length - 1){
     			string = context.getResources().getString(detailStrResIds[currentData.getInt("leagueCupRoundno")]);
     		}else{
     			String roundStr = context.getResources().getString(detailStrResIds[currentData.getInt("leagueCupRoundno")]);
    			String gameStr = (currentData.getInt("leagueCupSubRoundno") == 0) ? context.getResources().getString(R.string.str_1st_Game) 
        					    					: context.getResources().getString(R.string.str_2nd_Game);
        		if(isGameBeforeRound){
        			string = gameStr + " " + roundStr;
        		}else{
        			string = roundStr + " " + gameStr;
        		}
     		}
     	}
     	return string;
	}
	public String getChampionsLeagueDetailStr(){
        return getInterChampLeagueDetailStr(currentData.getInt("championsLeagueGroupno"), 
                currentData.getInt("championsLeagueRoundno"), 
                currentData.getInt("championsLeaguePreRoundno"), 
                currentData.getInt("championsLeagueSubRoundno"));
	}
	public String getInterLeagueDetailStr(){ 
	    return getInterChampLeagueDetailStr(currentData.getInt("interLeagueGroupno"), 
	            currentData.getInt("interLeagueRoundno"), 
	            currentData.getInt("interLeaguePreRoundno"), 
	            currentData.getInt("interLeagueSubRoundno"));
	}
	/**
	 * maestroCupRoundno indexes nine stages from round of 512 to final, with no game suffix. An
	 * out-of-range round or a group below 1 gives an empty string.
	 */
	public String getMaestroCupDetailStr(){ 
        String string = "";
     	int[] detailStrResIds = {R.string.str_Round_of_512,
     								R.string.str_Round_of_256,
     								R.string.str_Round_of_128, 
     								R.string.str_Round_of_64,
     								R.string.str_Round_of_32, 
     								R.string.str_Round_of_16, 
     								R.string.str_Quarter_Final, 
     								R.string.str_Semi_Final, 
     								R.string.str_Final };
     	if (currentData.getInt("maestroCupGroupno") >= 1 && 
     		currentData.getInt("maestroCupRoundno") >= 0 && 
     		currentData.getInt("maestroCupRoundno") < detailStrResIds.length)
     		string = context.getResources().getString(detailStrResIds[currentData.getInt("maestroCupRoundno")]);
     	return string;
	}
	/**
	 * SuperCup rows use the maestro cup fields. A type not listed here gets an empty detail line.
	 */
	public String getDetailStringFromType(LeagueType enumLeagueType){
        String string = "";
    	if(enumLeagueType == LeagueType.LeagueType_League) string = getLeagueDetailStr();
        else if(enumLeagueType == LeagueType.LeagueType_Cup) string = getLeagueCupDetailStr();
        else if(enumLeagueType == LeagueType.LeagueType_ChampsLeague) string = getChampionsLeagueDetailStr();
        else if(enumLeagueType == LeagueType.LeagueType_InterLeague) string = getInterLeagueDetailStr();
        else if(enumLeagueType == LeagueType.LeagueType_SuperCup) string = getMaestroCupDetailStr();
        return string;
	}
	
	/**
	 * Shows only the centre box with the LIVE string. If the localized string is longer than 7
	 * characters, the text is drawn at 13dp instead of 15dp so it fits the box.
	 */
	public void displayLive(CustomHolder holder) {
		
		holder.mapTextView.get("aggScoreText").setVisibility(View.INVISIBLE);
		holder.mapRelativeLayout.get("centerTextBox").setVisibility(View.VISIBLE);
		holder.mapRelativeLayout.get("statusViewBox").setVisibility(View.INVISIBLE);
		holder.mapImageView.get("notiImageView").setVisibility(View.INVISIBLE);
		
        String liveStr = activity.getResources().getString(R.string.str_LIVE);
        holder.mapTextView.get("centerText").setText(liveStr);
        holder.mapTextView.get("centerText").setTextColor(Color.WHITE);
        
        holder.mapRelativeLayout.get("centerTextBox").setBackgroundResource(R.drawable.btnlive_l);
        
        if(liveStr.length() > 7) {
        	holder.mapTextView.get("centerText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);	
        }
        else {
        	holder.mapTextView.get("centerText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        }
        
	}
	
	/**
	 * The scores are passed in rather than read, although callers pass homeGoal and awayGoal. The
	 * status box shows the CLOSING label above "home − away", with the home score always on the
	 * left.
	 */
	public void displayClosingScore(CustomHolder holder, int homeScore, int awayScore) {
		holder.mapTextView.get("aggScoreText").setVisibility(View.INVISIBLE);
		holder.mapRelativeLayout.get("centerTextBox").setVisibility(View.INVISIBLE);
		holder.mapRelativeLayout.get("statusViewBox").setVisibility(View.VISIBLE);
		holder.mapImageView.get("notiImageView").setVisibility(View.INVISIBLE);
		
		holder.mapTextView.get("statusTopText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
		holder.mapTextView.get("statusTopText").setTypeface(null, Typeface.NORMAL);
		holder.mapTextView.get("statusTopText").setTextColor(Color.rgb(66, 180, 180));
		holder.mapTextView.get("statusTopText").setText(R.string.str_CLOSING);
		holder.mapTextView.get("statusBottomText").setTextColor(Color.rgb(66, 180, 180));
		holder.mapTextView.get("statusBottomText").setText(homeScore + " \u2212 " + awayScore);
		
		holder.mapRelativeLayout.get("statusViewBox").setBackgroundResource(R.drawable.rect_c6e3e3_r5);
	}
	
	
	/**
	 * Used after the live window when neither a result nor an end flag is set; only the centre box
	 * is shown, with the CLOSING label.
	 */
	public void displayClosing(CustomHolder holder) {
		holder.mapTextView.get("aggScoreText").setVisibility(View.INVISIBLE);
		holder.mapRelativeLayout.get("centerTextBox").setVisibility(View.VISIBLE);
		holder.mapRelativeLayout.get("statusViewBox").setVisibility(View.INVISIBLE);
		holder.mapImageView.get("notiImageView").setVisibility(View.INVISIBLE);
		
		holder.mapTextView.get("centerText").setText(R.string.str_CLOSING);
		holder.mapTextView.get("centerText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);	
		
		holder.mapTextView.get("centerText").setTextColor(Color.rgb(66, 180, 180));
		
		holder.mapRelativeLayout.get("centerTextBox").setBackgroundResource(R.drawable.rect_c6e3e3_r5);
	}
	
	
	
	/**
	 * Used when resultYN is Y but verifyYN is not: the centre box shows the RESULT label and no
	 * score.
	 */
	private void displayResult(CustomHolder holder) {
		holder.mapTextView.get("aggScoreText").setVisibility(View.INVISIBLE);
		holder.mapRelativeLayout.get("centerTextBox").setVisibility(View.VISIBLE);
		holder.mapRelativeLayout.get("statusViewBox").setVisibility(View.INVISIBLE);
		holder.mapImageView.get("notiImageView").setVisibility(View.INVISIBLE);
		
		holder.mapTextView.get("centerText").setText(R.string.str_RESULT);
		holder.mapTextView.get("centerText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);	
		holder.mapRelativeLayout.get("centerTextBox").setBackgroundResource(R.drawable.rect_c6e3e3_r5);
		holder.mapTextView.get("centerText").setTextColor(Color.rgb(66, 180, 180));
	}
	
	
	/**
	 * Win, draw or lose is judged from the viewing user's side, while the score line always reads
	 * home − away. The user counts as home only when their user number equals homeUserno; if that
	 * lookup throws, isHome stays false and the user is treated as away.
	 */
	public void displayResultScore(CustomHolder holder) {
		holder.mapRelativeLayout.get("centerTextBox").setVisibility(View.INVISIBLE);
		holder.mapRelativeLayout.get("statusViewBox").setVisibility(View.VISIBLE);
		holder.mapImageView.get("notiImageView").setVisibility(View.INVISIBLE);
		
		int prevHomeScore 	= currentData.getInt("prevHomeGoal");
		int prevAwayScore 	= currentData.getInt("prevAwayGoal");
		int homeScore 		= currentData.getInt("homeGoal");
		int awayScore 		= currentData.getInt("awayGoal");
		int homePkScore 	= currentData.getInt("homePkGoal");
		int awayPkScore 	= currentData.getInt("awayPkGoal");
		
		
		boolean isHome = false;
				
		try {
			GlobalApplication.getGlobalApplicationContext();
			isHome = GlobalApplication.getMyUserno() == currentData.getInt("homeUserno") ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int myScore = 0;
		int enemyScore = 0;
		int myPkScore = 0;
		int enemyPkScore = 0;
		
		if(isHome) {
			myScore = homeScore;
			enemyScore = awayScore;
			
			myPkScore = homePkScore;
			enemyPkScore = awayPkScore;
		}
		else {
			myScore = awayScore;
			enemyScore = homeScore;
			
			myPkScore = awayPkScore;
			enemyPkScore = homePkScore;
		}
		
		// A level score with both penalty counts at 0 is a draw. Otherwise the penalty counts
		// decide the result, and isPKScore makes the line below show the penalty score instead of
		// an aggregate.
		boolean isPKScore = false;
		
		int backImageResId = 0;
		if(myScore > enemyScore) {
			holder.mapTextView.get("statusTopText").setText(R.string.str_WIN);
			backImageResId = R.drawable.btnwin;
		}
		else if(myScore == enemyScore) {
			if(myPkScore == 0 && enemyPkScore == 0) {
				holder.mapTextView.get("statusTopText").setText(R.string.str_DRAW);
				backImageResId = R.drawable.btndraw;
			}
			else if(myPkScore > enemyPkScore) {
				holder.mapTextView.get("statusTopText").setText(R.string.str_WIN);
				backImageResId = R.drawable.btnwin;
				isPKScore = true;
			}
			else if(myPkScore < enemyPkScore) {
				holder.mapTextView.get("statusTopText").setText(R.string.str_LOSE);
				backImageResId = R.drawable.btnlose;
				isPKScore = true;
			}
		}
		else {
			holder.mapTextView.get("statusTopText").setText(R.string.str_LOSE);
			backImageResId = R.drawable.btnlose;
		}
		
		holder.mapTextView.get("statusTopText").setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
		// This resets the bold face that the pre-match state may have set on statusTopText.
		holder.mapTextView.get("statusTopText").setTypeface(Typeface.create(holder.mapTextView.get("statusTopText").getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
		holder.mapTextView.get("statusTopText").setTextColor(Color.WHITE);
		holder.mapRelativeLayout.get("statusViewBox").setBackgroundResource(backImageResId);
		holder.mapTextView.get("statusBottomText").setTextColor(Color.WHITE);
		holder.mapTextView.get("statusBottomText").setText(homeScore + " \u2212 " + awayScore);
		
		// Penalties take priority. If there are none, an aggregate is shown when both previous-leg
		// goals are 0 or more; a value of -1 hides it. Example: previous leg 1−2 and this leg 2−0
		// show "(Agg 3 − 2)", using the str_Agg text.
		if(isPKScore) {
			holder.mapTextView.get("aggScoreText").setVisibility(View.VISIBLE);
			holder.mapTextView.get("aggScoreText").setText(String.format("(PK %d \u2212 %d)", homePkScore, awayPkScore));
		}
		else if(prevHomeScore > -1 && prevAwayScore > -1) { 
			holder.mapTextView.get("aggScoreText").setVisibility(View.VISIBLE);
			String aggStr = activity.getResources().getString(R.string.str_Agg);
			holder.mapTextView.get("aggScoreText").setText(String.format("(%s %d \u2212 %d)", aggStr, (prevHomeScore + homeScore) ,(prevAwayScore + awayScore)));
		}else{
			holder.mapTextView.get("aggScoreText").setVisibility(View.INVISIBLE);
		}
	}


	
	 /**
	  * An override with an empty body, so server query results delivered to this adapter are
	  * ignored.
	  */
	 @Override
	 public void QuerySuccess(String serverResult) {
	 }

}
