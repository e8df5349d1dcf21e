/*
 * Turns a list of fixtures into list rows and shows each match in one of several states. The state
 * comes from comparing the current time with the match start: upcoming, live for ten minutes after
 * the start, closing while no result has arrived, then an unconfirmed result or a verified score.
 * Rows reach fixtures only through resultGames, which maps each list position to an index in
 * itemsArray, and getCount returns numResult. Callers therefore add items, call initResultGames,
 * set each element and call setNumResult before the list draws. While binding a row, displayView
 * posts a delayed runnable on the shared Handler so the row redraws when its next time boundary
 * passes. A per-item flag allows one pending runnable per item, and removeAllUpdateRunnable
 * cancels them. Taps open a pre-match dialog, start GameActivity for a live match or a replay,
 * open a post-match dialog, or ask the fragment to request a result.
 */
package com.cytanor.page.p_01_competition;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.model.UniformColor;
import com.cytanor.popup.DialogFragmentPostMatch;
import com.cytanor.popup.DialogFragmentPreMatch;

import java.util.ArrayList;

import org.cocos2dx.cpp.GameActivity;

// Custom Adapter for List View
public class CustomListItemFixtureAdapter extends BaseAdapter {

	/**
	 * Length of the live window in milliseconds, 10 × 60 × 1000 = 600,000. A match counts as live
	 * from startdt until startdt plus this value, and the same bound is used by displayView,
	 * pressedButton and setNextGameIndex.
	 */
	public static final int GAME_LIVE_TIME_INTERVAL = 10*60*1000;
	
	/**
	 * Two minutes (120,000 ms), the delay before a finished match that still has no result is
	 * checked again.
	 */
	private static final int GAME_CLOSING_TIME = 2*60*1000;
	/**
	 * Row backgrounds; NEXT_GAME_COLOR goes only on the row whose item index equals nextGameIndex.
	 */
	private static final int NORMAL_GAME_COLOR = Color.rgb(255, 255, 255);
	private static final int NEXT_GAME_COLOR = Color.rgb(175, 215, 207);

	/**
	 * State tags captured by the update runnables, so that reloadListViewAtIndex knows which
	 * boundary was crossed.
	 */
	private static final int BEFORE_LIVE = 0; 
	private static final int LIVE_PROGRESS = 1;
	private static final int AFTER_LIVE = 2;

	private FragmentCompetitionFixture fixtureFragment;
	private Activity activity;
	/**
	 * Every fixture in insertion order; rows are not in this order but are reached through
	 * resultGames.
	 */
	private ArrayList<CustomListItemFixture> itemsArray;
	/**
	 * Maps list position to an index in itemsArray. It is null until initResultGames runs and
	 * again after clearArray, and getView, getItem and setResultGameElement all index it directly,
	 * so it must be allocated before any row is shown.
	 */
	private int[] resultGames = null;
	/**
	 * Holds -1 when no tap is being handled; while it holds a position, pressedButton returns at
	 * once.
	 */
	private int pressedIndex = -1;
	/**
	 * An itemsArray index, not a list position, whose replay icon blinks; compared in
	 * displayResultScore.
	 */
	private int blinkGameIndex = -1;
	/**
	 * When true, upcoming rows show a day number counted from the league start instead of the VS
	 * label.
	 */
	private boolean isOtherClub = false;
    private int selectedPosition;


	/**
	 * The user's own emblem and club name, built once in the constructor and placed on whichever
	 * side the user plays.
	 */
	Drawable myEmblem;
	String myClubName;

	/**
	 * Number of visible rows; returned by getCount and used as the bound of the position search in
	 * setNextGameIndex.
	 */
	private int numResult;
	/**
	 * Index into itemsArray of the first unfinished match, or -1 when there is none.
	 */
	int nextGameIndex;
	int[] nextGames;
	int[] prevGames;
	int numNext;
	int numPrev;

	/**
	 * Created in the constructor, so it runs callbacks on the looper of the thread that built the
	 * adapter; every update runnable is posted here, and removeAllUpdateRunnable cancels them
	 * through this same instance.
	 */
	private Handler handler;

	/**
	 * The fragment must already be attached, and its activity must be an ActivityGameScreen,
	 * because the cast reads gameData for the own emblem and club name.
	 */
	public CustomListItemFixtureAdapter(FragmentCompetitionFixture fragment) {
		this.fixtureFragment = fragment;

		activity = fragment.getActivity();
		itemsArray = new ArrayList<CustomListItemFixture>();
		numResult = 0;
		
		nextGameIndex = -1;
		
		ActivityGameScreen gameActivity = (ActivityGameScreen)activity;
		
		myEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(),  gameActivity.gameData.emblem1,
				gameActivity.gameData.emblem2, gameActivity.gameData.emblem3,
				gameActivity.gameData.emblem1Color, gameActivity.gameData.emblem2Color, gameActivity.gameData.emblem3Color);
		myClubName = gameActivity.gameData.clubName;
		
		handler = new Handler();
	}

	/**
	 * Empties the items and drops the position map, so initResultGames must run again before rows
	 * are shown; numResult goes to 0, so getCount reports an empty list in the meantime.
	 */
	public void clearArray() {
		itemsArray.clear();
		if (resultGames != null) {
			for (int i = 0; i < resultGames.length; i++)
				resultGames[i] = -1;
			resultGames = null;
		}
		
		numResult = 0;
	}

	public void addItem(CustomListItemFixture item) {
		itemsArray.add(item);
	}
	
	public ArrayList<CustomListItemFixture> getFixtureArray() {
		return itemsArray;
	}
	
	/**
	 * The new array starts filled with 0, so every position points at item 0 until
	 * setResultGameElement overwrites it.
	 */
	public void initResultGames(int numMaxGames)
	{
		resultGames = new int[numMaxGames];
	}

	/**
	 * nextGameIndex is an itemsArray index; displayView compares it with resultGames entries to
	 * choose the highlighted row.
	 */
	public void setNumResult(int numResult, int nextGameIndex) {
		this.numResult = numResult;
		this.nextGameIndex = nextGameIndex;
	}
	
	/**
	 * An index outside the array is ignored without error, and getResultGameElement returns -1 for
	 * it.
	 */
	public void setResultGameElement(int index, int value) {
		if (index >= 0 && index < resultGames.length)
			resultGames[index] = value;
	}
	
	public int getResultGameElement(int index) {
		if (index >= 0 && index < resultGames.length)
			return resultGames[index];
		return -1;
	}

	public int getNumResult() {
		return numResult;
	}

	public void resetPressedIndex() {
		pressedIndex = -1;
	}
	
	public void setPressedIndex(int index) {
		pressedIndex = index;
	}

	/**
	 * The count comes from numResult, not from itemsArray, so items that no position maps to stay
	 * hidden.
	 */
	@Override
	public int getCount() {
		return numResult;
	}

	/**
	 * Goes through resultGames, so position 0 returns whichever item the map puts first.
	 */
	@Override
	public Object getItem(int position) {
		return itemsArray.get(resultGames[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Listeners are attached only when a row is first inflated. Recycled rows keep them, so each
	 * listener finds its position from the clicked view at click time instead of capturing
	 * position, which changes as the view is reused.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.custom_list_item_schedule,
					parent, false);

			holder = new ViewHolder(convertView);

			holder.touchRelative.setOnClickListener(buttonClickListener); 

			holder.touchReplay.setOnClickListener(replayClickListener); 
			
			// A tap on either emblem passes that side's user number to pressedEmblem, which
			// ignores the user's own club.
			holder.homeEmblem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = UtilityAndroid.findListViewPosition(v);
			        CustomListItemFixture item = itemsArray.get(resultGames[position]);
			        pressedEmblem(item.homeUserno);
				}
			});

			holder.awayEmblem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = UtilityAndroid.findListViewPosition(v);
			        CustomListItemFixture item = itemsArray.get(resultGames[position]);
			        pressedEmblem(item.awayUserno);
				}
			});

			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// Runs for new and recycled views alike, so every visible field is reset in displayView
		// and the display helpers.
		displayView(holder, position);
		
		return convertView;
	}

	/**
	 * Shared by all rows; the tapped row's position is looked up from the view and handed to
	 * pressedButton.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = UtilityAndroid.findListViewPosition(v);
			pressedButton(position);
		}
	};

	/**
	 * Builds the same extras as pressedLive plus isReplay set to true, and also keeps the tapped
	 * position in selectedPosition.
	 */
	View.OnClickListener replayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPosition = UtilityAndroid.findListViewPosition(v);
            CustomListItemFixture item = (CustomListItemFixture) getItem(selectedPosition);

            Intent intent = new Intent(fixtureFragment.getActivity(), GameActivity.class);
            // A failure while reading the key is printed and the intent is still started without
            // an authKey extra.
            try{
                intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

            int homeIndex;
            int awayIndex;

            ActivityGameScreen gameActivity = (ActivityGameScreen)fixtureFragment.getActivity();

            // When the user is home, the home kit is the user's home colour and the away kit is
            // chosen from the opponent's three colours by UniformColor.getMatchColorIndex against
            // it. Otherwise the opponent's home colour is the home kit and the user's three
            // colours are the candidates.
            if (item.homeUserno == GlobalApplication.getMyUserno()) {
                homeIndex = gameActivity.gameData.uniformHomeColor;
                int i1 = item.awayUniformHomeColor, i2 = item.awayUniformAwayColor, i3 = item.awayUniformThirdColor;
                int[] iArray = {i1, i2, i3};
                awayIndex = UniformColor.getMatchColorIndex(homeIndex, iArray);
            }
            else {
                homeIndex = item.homeUniformHomeColor;
                int i1 = gameActivity.gameData.uniformHomeColor, i2 = gameActivity.gameData.uniformAwayColor, i3 = gameActivity.gameData.uniformThirdColor;
                int[] iArray = {i1, i2, i3};
                awayIndex = UniformColor.getMatchColorIndex(homeIndex, iArray);
            }

            LeagueType enumLeagueType = LeagueType.forValue(item.leagueType);

            intent.putExtra("isReplay", true);

            intent.putExtra("startdt", item.startdt);

            intent.putExtra("leagueType", item.leagueType);
            intent.putExtra("leagueName", item.leagueName);
            intent.putExtra("roundno", getRoundno(item));

            intent.putExtra("leagueDetail", item.getDetailStringFromType(gameActivity.getBaseContext(), enumLeagueType));

            intent.putExtra("prevHomeGoal", item.prevHomeGoal);
            intent.putExtra("prevAwayGoal", item.prevAwayGoal);

            intent.putExtra("matchno", item.leagueGameno);

            intent.putExtra("homeUserno", item.homeUserno);
            intent.putExtra("awayUserno", item.awayUserno);

            intent.putExtra("homeClubName", item.homeClubName);
            intent.putExtra("awayClubName", item.awayClubName);

            intent.putExtra("homeUniformColor", homeIndex);
            intent.putExtra("awayUniformColor", awayIndex);

            intent.putExtra("homeEmblem1", item.homeEmblem1);
            intent.putExtra("homeEmblem2", item.homeEmblem2);
            intent.putExtra("homeEmblem3", item.homeEmblem3);

            intent.putExtra("homeEmblem1Color", item.homeEmblem1Color);
            intent.putExtra("homeEmblem2Color", item.homeEmblem2Color);
            intent.putExtra("homeEmblem3Color", item.homeEmblem3Color);

            intent.putExtra("awayEmblem1", item.awayEmblem1);
            intent.putExtra("awayEmblem2", item.awayEmblem2);
            intent.putExtra("awayEmblem3", item.awayEmblem3);

            intent.putExtra("awayEmblem1Color", item.awayEmblem1Color);
            intent.putExtra("awayEmblem2Color", item.awayEmblem2Color);
            intent.putExtra("awayEmblem3Color", item.awayEmblem3Color);

            fixtureFragment.startActivity(intent);
        }
	};

	/**
	 * Captures the list position, not the item index, so when it fires it reloads whatever item
	 * that position maps to at that moment.
	 */
	private Runnable createRunnable(final int position, final int liveStatus) {
		Runnable aRunnable = new Runnable() {
			@Override
			public void run() {
				reloadListViewAtIndex(position, liveStatus);
			}
		};
		return aRunnable;
	}

	/**
	 * Cancels each pending update on the shared handler and clears the flag, so a later bind can
	 * register a new one; items whose flag is false are skipped.
	 */
	public void removeAllUpdateRunnable() {
		
		for (int i=0; i<itemsArray.size(); i++) {
			CustomListItemFixture item = itemsArray.get(i);
			if (item.isUpdateExist == true) {
				Log.e("XXX", "updateRunnable deleted at itemsArray("+i+")");
				handler.removeCallbacks(item.updateRunnable);
				item.isUpdateExist = false;
			}
		}
	}

	/**
	 * Tapping the user's own emblem does nothing; any other club plays sound effect 1 and opens
	 * that club's popup.
	 */
	private void pressedEmblem(int userno) {
		int myUserno = GlobalApplication.getMyUserno();
		if (userno != myUserno) {
            GlobalApplication.playEffect(1);
            fixtureFragment.showOtherClubPopup(userno);
        }
	}

	/**
	 * Picks the row state by comparing now with startdt. For example, with a start at 12:00:00,
	 * 11:59 is upcoming, 12:05 is live, and 12:10:00 or later is ended because the live window is
	 * exclusive at its end. Each state may post one update runnable so the row redraws on its own
	 * when the next state begins.
	 */
	public void displayView(ViewHolder holder, int position) {

		CustomListItemFixture item = itemsArray.get(resultGames[position]);
		holder.compNameText.setText(item.leagueName);

		LeagueType enumLeagueType = LeagueType.forValue(item.leagueType);
		// League, Cup and SuperCup get their own name colours; any other type, including a value
		// forValue cannot match, gets the last colour.
		if (enumLeagueType == LeagueType.LeagueType_League)
			holder.compNameText.setTextColor(Color.rgb(52, 52, 52));
		else if (enumLeagueType == LeagueType.LeagueType_Cup)
			holder.compNameText.setTextColor(Color.rgb(64, 192, 0));
		else if (enumLeagueType == LeagueType.LeagueType_SuperCup)
			holder.compNameText.setTextColor(Color.rgb(192, 0, 192));
		else
			holder.compNameText.setTextColor(Color.rgb(0, 128, 192));
		holder.compDetailText.setText(item.getDetailStringFromType(activity.getBaseContext(), enumLeagueType) + " ");
		
		// isHome records whether the user is the home side; the cached own emblem goes on that
		// side, and the opponent's emblem is rebuilt from the item on every bind.
		boolean isHome;
		if (item.homeUserno == GlobalApplication.getMyUserno())
		{
			isHome = true;
			holder.homeEmblem.setImageDrawable(myEmblem);
			holder.homeClubText.setText(myClubName);
			
			Drawable otherEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(), 
					item.awayEmblem1, item.awayEmblem2, item.awayEmblem3, 
					item.awayEmblem1Color, item.awayEmblem2Color, item.awayEmblem3Color);
			holder.awayEmblem.setImageDrawable(otherEmblem);
			holder.awayClubText.setText(item.awayClubName);
		}
		else
		{
			isHome = false;
			
			holder.awayEmblem.setImageDrawable(myEmblem);
			holder.awayClubText.setText(myClubName);
			
			Drawable otherEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(), 
					item.homeEmblem1, item.homeEmblem2, item.homeEmblem3, 
					item.homeEmblem1Color, item.homeEmblem2Color, item.homeEmblem3Color);
			holder.homeEmblem.setImageDrawable(otherEmblem);
			holder.homeClubText.setText(item.homeClubName);
		}
		
		long currentTime = System.currentTimeMillis();
		long startTime = item.startdt;

		// Compares the item index, not the position, because nextGameIndex indexes itemsArray.
		if (resultGames[position] == nextGameIndex)
			holder.allContentView.setBackgroundColor(NEXT_GAME_COLOR);
		else
			holder.allContentView.setBackgroundColor(NORMAL_GAME_COLOR);
		
		// Recycled views may still blink from another row, so blinking is switched off here and
		// only displayResultScore turns it on again.
		UtilityAndroid.blinkView(holder.iconReplayImg, false);
		
		if (currentTime < startTime) { // 경기전
			displayStartTime(holder, startTime, item.notiScheduleType);
			
			// An update is registered only when the start is less than 24 hours away. A match 30
			// hours ahead gets none now, and a later rebind inside the 24 hours registers it. The
			// extra 100 ms makes the runnable fire just after the start, when the row has become
			// live.
			int diffTime = (int) (startTime-currentTime);

			if (item.isUpdateExist == false && diffTime < 24 * 3600 * 1000) {
				Log.e("XXX", "Before Game : Register update at Index: "+position);
				item.isUpdateExist = true;
				item.updateRunnable = createRunnable(position, BEFORE_LIVE);
				handler.postDelayed(item.updateRunnable, startTime-currentTime+100);
			}
		}
		else if (currentTime < startTime + GAME_LIVE_TIME_INTERVAL) { // 경기중

			// A simulation flagged as ended shows its closing score even while the ten-minute
			// window is still open.
			if (item.endYN.equalsIgnoreCase("Y"))
				displayClosingScore(holder, item.homeGoal, item.awayGoal);
			else
				displayLive(holder);

			long changeTime = startTime + GAME_LIVE_TIME_INTERVAL;

			// Fires 100 ms after the window closes with LIVE_PROGRESS, which also moves the
			// next-game highlight. If the computed delay is negative, one minute is used instead.
			if (item.isUpdateExist == false) {
				Log.e("XXX", "In Game : Register update at Index: "+position);
				item.isUpdateExist = true;
				item.updateRunnable = createRunnable(position, LIVE_PROGRESS);
				long delayTime = changeTime - currentTime;
				if (delayTime < 0)
					delayTime = 60 * 1000 ;
				
				handler.postDelayed(item.updateRunnable, (delayTime)+100);
			}
		}
		else { // 경기가 끝났음
			// Verified results show the score, an unverified result shows the RESULT label, and no
			// result at all shows closing while the status is polled.
			boolean isResult = item.resultYN.equalsIgnoreCase("Y");
			if (isResult) { // 결과가 드신 경기
				boolean isVerify = item.verifyYN.equalsIgnoreCase("Y");
				if (isVerify)
					displayResultScore(holder, item, isHome, position);
				else
					displayResult(holder, item.isFirstUnconfirmed);
			}
			else { // 결과는 아직 안들어왔음
				boolean isEndYN = item.endYN.equalsIgnoreCase("Y");
				if (isEndYN)
					displayClosingScore(holder, item.homeGoal, item.awayGoal);
				else
					displayClosing(holder);

				// The status check runs once right away, then a runnable is posted to repeat it
				// after GAME_CLOSING_TIME.
				if (item.isUpdateExist == false) {
					Log.e("XXX", "After Game : Register update at Index: "+position);
					reloadListViewAtIndex(position, AFTER_LIVE); //렌더링 함.
					item.isUpdateExist = true;
					item.updateRunnable = createRunnable(position, AFTER_LIVE);
					handler.postDelayed(item.updateRunnable, GAME_CLOSING_TIME);
				}
			}
		}
	}

	/**
	 * resultIndex is a list position. When a finished match still has no result, the fragment is
	 * asked for that row's status after 800 ms and the item's update flag is left as it is.
	 * Otherwise the flag is cleared and the row is redrawn, and for LIVE_PROGRESS the newly chosen
	 * next-game row is redrawn too unless it is the same row.
	 */
	private void reloadListViewAtIndex(final int resultIndex, int liveStatus) {
		CustomListItemFixture item = itemsArray.get(resultGames[resultIndex]);
		if (liveStatus == AFTER_LIVE && !item.resultYN.equalsIgnoreCase("Y"))
		{
			// A fresh Handler on the current looper; this post is not stored on the item, so
			// removeAllUpdateRunnable does not cancel it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fixtureFragment.requestConnectionGameStatus(resultIndex);
				}
			}, 800);
		}
		else
		{
			int nextResultIndex = -1;
			if (liveStatus == LIVE_PROGRESS)
				nextResultIndex = setNextGameIndex();

			// Cleared before the redraw so that the displayView run it triggers can register the
			// runnable for the next state.
			item.isUpdateExist = false;
			fixtureFragment.updateListViewRow(resultIndex);

			if (nextResultIndex != -1 && nextResultIndex != resultIndex)
				fixtureFragment.updateListViewRow(nextResultIndex);
		}
	}

	/**
	 * Scans itemsArray in order and takes the first match whose live window has not closed and
	 * whose endYN is not Y. It then returns the list position mapped to that item, or -1 when
	 * there is none. Example: resultGames {2, 0, 1}, item 0 ended and item 1 live gives
	 * nextGameIndex 1 and a return of 2.
	 */
	private int setNextGameIndex() {
		// First unfinished game becomes the next game
		nextGameIndex = -1;
		int nextResultIndex = -1;
		for (int i = 0; i < itemsArray.size(); i++) {
			CustomListItemFixture item = itemsArray.get(i);
			if (nextGameIndex == -1) {
				boolean isSimulationEnd = item.endYN.equalsIgnoreCase("Y");
				long endTimeMilli = item.startdt + GAME_LIVE_TIME_INTERVAL;
				long currentTimeMilli = System.currentTimeMillis();

				if (currentTimeMilli < endTimeMilli && !isSimulationEnd) {
					nextGameIndex = i;
					break;
				}
			}
		}

		for (int i = 0; i < numResult; i++)
			if (resultGames[i] == nextGameIndex) {
				nextResultIndex = i;
				break;
			}

		return nextResultIndex;
	}

	/**
	 * Upcoming state: the row is tappable for the pre-match popup, the centre box and replay
	 * button are hidden, and the status box shows a top label over the local start time.
	 */
	private void displayStartTime(ViewHolder holder, long startTime, int scheduleType) {
		holder.aggScoreText.setVisibility(View.INVISIBLE);
		holder.touchRelative.setEnabled(true);
		holder.touchReplay.setVisibility(View.INVISIBLE);

		UtilityAndroid.blinkView(holder.centerText, false);
		holder.centerTextBox.setVisibility(View.INVISIBLE);
		
		holder.statusViewBox.setVisibility(View.VISIBLE);

		// Schedule types 1 and 2 each show their own reminder icon; any other value hides it.
		if (scheduleType == 1) {
			holder.notiImageView.setImageResource(R.drawable.noti_1_s);
			holder.notiImageView.setVisibility(View.VISIBLE);
		}
		else if (scheduleType == 2) {
			holder.notiImageView.setImageResource(R.drawable.noti_2_s);
			holder.notiImageView.setVisibility(View.VISIBLE);
		}
		else
			holder.notiImageView.setVisibility(View.INVISIBLE);
		
		holder.statusViewBox.setBackgroundResource(R.drawable.rect_e0eeee_r5);
		
		holder.statusTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		// Bold is set here for upcoming rows; the closing and score states set the typeface back
		// to normal because views are recycled between states.
		holder.statusTopText.setTypeface(holder.statusTopText.getTypeface(),
				Typeface.BOLD);
		
		holder.statusTopText.setTextColor(Color.rgb(54, 54, 54));
		
        // For another club's fixtures the top label is a day number counted from the current
        // league start. For example, 36 hours after the start gives day 2, and 36 hours before it
        // gives day -2, so there is no day 0. The text comes from a string resource named
        // "str_DAY_<day>"; a day with no such string, such as a negative day, shows as a number.
        if (isOtherClub)
        {
	        LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
			
			int seasonSec = (int) ((startTime - leagueCheck.getCurrLeagueStartTime()) / 1000);
			int calculateSec = seasonSec;
			if(calculateSec < 0) { calculateSec = 0 - seasonSec; }
			
			int day = calculateSec / 3600 / 24 + 1;
			if(seasonSec < 0) { day = 0 - day; }
			String dayStr = "str_DAY_" + day;
			int stringResId = activity.getResources().getIdentifier(dayStr, "string", activity.getPackageName());
			if(stringResId != 0) { holder.statusTopText.setText(stringResId); } else { holder.statusTopText.setText(String.valueOf(day)); }
        }
		else
			holder.statusTopText.setText(R.string.str_VS);
		
		// The bottom line is the start time formatted by UtilityAndroid.getLocalTimeString.
		holder.statusBottomText.setTextColor(Color.rgb(0, 143, 140));
		holder.statusBottomText.setText(UtilityAndroid.getLocalTimeString(startTime));
	}

	/**
	 * Live state: only the centre box is shown. A localized LIVE label longer than 7 characters
	 * drops from 15 to 13 dip, so an 8-character label uses 13.
	 */
	private void displayLive(ViewHolder holder) {
		holder.aggScoreText.setVisibility(View.INVISIBLE);
		holder.touchRelative.setEnabled(true);
		holder.touchReplay.setVisibility(View.INVISIBLE);

		UtilityAndroid.blinkView(holder.centerText, false);
		holder.centerTextBox.setVisibility(View.VISIBLE);

		holder.statusViewBox.setVisibility(View.INVISIBLE);
		holder.notiImageView.setVisibility(View.INVISIBLE);
		
		String liveStr = activity.getResources().getString(R.string.str_LIVE);
		holder.centerText.setText(liveStr);
		holder.centerText.setTextColor(Color.WHITE);
		holder.centerTextBox.setBackgroundResource(R.drawable.btnlive_l);
		if (liveStr.length() > 7)
			holder.centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		else
			holder.centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

	}

	/**
	 * The simulation has ended inside the live window. The row is not tappable, and the score is
	 * written home first with a U+2212 minus, for example "2 − 1".
	 */
	private void displayClosingScore(ViewHolder holder, int homeScore, int awayScore) {
		holder.aggScoreText.setVisibility(View.INVISIBLE);
		holder.touchRelative.setEnabled(false);
		holder.touchReplay.setVisibility(View.INVISIBLE);

		UtilityAndroid.blinkView(holder.centerText, false);
		holder.centerTextBox.setVisibility(View.INVISIBLE);

		holder.statusViewBox.setVisibility(View.VISIBLE);
		holder.notiImageView.setVisibility(View.INVISIBLE);
		
		holder.statusTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		holder.statusTopText.setTypeface(
				Typeface.create(holder.statusTopText.getTypeface(),
						Typeface.NORMAL), Typeface.NORMAL);

		holder.statusTopText.setTextColor(Color.rgb(66, 180, 180));
		holder.statusTopText.setText(R.string.str_CLOSING);

		holder.statusBottomText.setTextColor(Color.rgb(66, 180, 180));
		holder.statusBottomText.setText("" + homeScore + " " + '\u2212' + " " + awayScore);
		
		holder.statusViewBox.setBackgroundResource(R.drawable.rect_c6e3e3_r5);
	}
	
	/**
	 * Closing with no score yet: the centre box shows the closing label, and the row is not
	 * tappable.
	 */
	private void displayClosing(ViewHolder holder) {
		holder.aggScoreText.setVisibility(View.INVISIBLE);
		holder.touchRelative.setEnabled(false);
		holder.touchReplay.setVisibility(View.INVISIBLE);

		UtilityAndroid.blinkView(holder.centerText, false);
		holder.centerTextBox.setVisibility(View.VISIBLE);

		holder.statusViewBox.setVisibility(View.INVISIBLE);
		holder.notiImageView.setVisibility(View.INVISIBLE);
		
		holder.centerText.setText(R.string.str_CLOSING);
		holder.centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

		holder.centerText.setTextColor(Color.rgb(66, 180, 180));
		holder.centerTextBox.setBackgroundResource(R.drawable.rect_c6e3e3_r5);
	}
	
	/**
	 * Only an item flagged as the first unconfirmed result is tappable, and its label blinks with
	 * an outlined box; any other unconfirmed result is shown inert.
	 */
	private void displayResult(ViewHolder holder, boolean isFirstUnconfirmed) {
		holder.touchReplay.setVisibility(View.INVISIBLE);
        holder.aggScoreText.setVisibility(View.INVISIBLE);

		holder.centerTextBox.setVisibility(View.VISIBLE);

		holder.statusViewBox.setVisibility(View.INVISIBLE);
		holder.notiImageView.setVisibility(View.INVISIBLE);

		holder.centerText.setText(R.string.str_RESULT);
		holder.centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

		if (isFirstUnconfirmed) {
			holder.touchRelative.setEnabled(true);
			UtilityAndroid.blinkView(holder.centerText, true);
			holder.centerTextBox.setBackgroundResource(R.drawable.rect_st1_42b4b4_r5);
		}
		else {
			holder.touchRelative.setEnabled(false);
			UtilityAndroid.blinkView(holder.centerText, false);
			holder.centerTextBox.setBackgroundResource(R.drawable.rect_c6e3e3_r5);
		}
		
		holder.centerText.setTextColor(Color.rgb(66, 180, 180));
	}
	
	/**
	 * Win, draw or loss is judged from the user's side, but the score is always written home
	 * first. Example: the user plays away and the match ends 1 − 2, so myScore 2 beats 1, WIN is
	 * shown, and the bottom text reads "1 − 2". A level score with both penalty counts at 0 is a
	 * draw, and otherwise the penalty counts decide.
	 */
	public void displayResultScore(ViewHolder holder, CustomListItemFixture item, boolean isHome, int position) {
		holder.touchRelative.setEnabled(true);
		holder.touchReplay.setVisibility(View.VISIBLE);

		UtilityAndroid.blinkView(holder.centerText, false);
		holder.centerTextBox.setVisibility(View.INVISIBLE);

		holder.statusViewBox.setVisibility(View.VISIBLE);
		holder.notiImageView.setVisibility(View.INVISIBLE);
		
		// Score를 알아낸다.
		int prevHomeScore = item.prevHomeGoal;
		int prevAwayScore = item.prevAwayGoal;
		int homeScore = item.homeGoal;
		int awayScore = item.awayGoal;
		int homePkScore = item.homePkGoal;
		int awayPkScore = item.awayPkGoal;
		int myScore, enemyScore, myPkScore, enemyPkScore;
		
		if (isHome) {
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
		
		int backImageResId = 0;
		boolean isPKScore = false;
		if (myScore > enemyScore)
		{
			holder.statusTopText.setText(R.string.str_WIN);
			backImageResId = R.drawable.btnwin;
		}
		else if (myScore == enemyScore)
		{
			if (myPkScore == 0 && enemyPkScore == 0)
			{
				holder.statusTopText.setText(R.string.str_DRAW);
				backImageResId = R.drawable.btndraw;
			}
			else if (myPkScore > enemyPkScore)
			{
				holder.statusTopText.setText(R.string.str_WIN);
				backImageResId = R.drawable.btnwin;
				isPKScore = true;
			}
			else if (myPkScore < enemyPkScore)
			{
				holder.statusTopText.setText(R.string.str_LOSE);
				backImageResId = R.drawable.btnlose;
				isPKScore = true;
			}
		}
		else
		{
			holder.statusTopText.setText(R.string.str_LOSE);
			backImageResId = R.drawable.btnlose;
		}

		holder.statusTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		holder.statusTopText.setTypeface(
				Typeface.create(holder.statusTopText.getTypeface(),
						Typeface.NORMAL), Typeface.NORMAL);
		holder.statusTopText.setTextColor(Color.WHITE);
		holder.statusViewBox.setBackgroundResource(backImageResId);
		
		holder.statusBottomText.setTextColor(Color.WHITE);
		holder.statusBottomText.setText("" + homeScore + " " + '\u2212' + " " + awayScore);

		// A penalty result takes precedence over an aggregate. An aggregate appears only when both
		// first-leg goals are 0 or more, so -1 means no first leg. Example: first leg 1 − 0 and
		// this match 2 − 2 give "(Agg 3 − 2)" with the localized label.
		if(isPKScore) {
			holder.aggScoreText.setVisibility(View.VISIBLE);
			holder.aggScoreText.setText(String.format("(PK %d \u2212 %d)", homePkScore, awayPkScore));
		}
		else if (prevHomeScore > -1 && prevAwayScore > -1) {
			holder.aggScoreText.setVisibility(View.VISIBLE);
			String aggStr = activity.getResources().getString(R.string.str_Agg);
			holder.aggScoreText.setText(String.format("(%s %d \u2212 %d)", aggStr, prevHomeScore + homeScore, prevAwayScore + awayScore));
		}
		else {

			holder.aggScoreText.setVisibility(View.INVISIBLE);
		}

		// blinkGameIndex is an item index, so the blink follows the same match even if positions
		// shift.
		if (blinkGameIndex == resultGames[position])
		{
			UtilityAndroid.blinkView(holder.iconReplayImg, true);
		}
		else
		{
			UtilityAndroid.blinkView(holder.iconReplayImg, false);
		}

	}

	/**
	 * Ignored while another press is pending. An upcoming match opens the pre-match popup, a live
	 * one starts GameActivity, and a verified one opens the post-match popup. Each of these clears
	 * pressedIndex right away. Otherwise the fragment is asked for the result, and pressedIndex
	 * stays set until resetPressedIndex or setPressedIndex changes it, which blocks further taps
	 * meanwhile.
	 */
	public void pressedButton(int position) {

		if (pressedIndex != -1)
		{
			return;
		}

		GlobalApplication.playEffect(1);

		boolean isConfirmProcess = fixtureFragment.getIsConfirmProcess();
		
        CustomListItemFixture item = (CustomListItemFixture) getItem(position);

		long currentTime = System.currentTimeMillis();
		long startTime = item.startdt;
		boolean isVerified = item.verifyYN.equalsIgnoreCase("Y");

        pressedIndex = position;

        if (currentTime < startTime)
		{
			showPreMatchPopup(item);
			pressedIndex = -1;
		}
		else if (currentTime < startTime + GAME_LIVE_TIME_INTERVAL) { // 경기중

			// Live taps do nothing while the fragment reports a confirm process.
			if (isConfirmProcess == false) {
				pressedIndex = position;
				pressedLive(position);
			}

			pressedIndex = -1;
		}
		else if (isVerified)
		{
			showPostMatchPopup(item);
			pressedIndex = -1;
		}
		else
		{
			fixtureFragment.requestConnectionResult(pressedIndex);
		}
	}

	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction, so one popup shows
	 * at a time. When the popup closes, the chosen reminder type is stored on the item and the
	 * list is refreshed, which updates the icon drawn by displayStartTime.
	 */
	private void showPreMatchPopup(CustomListItemFixture item) {

		ActivityGameScreen gameActivity = (ActivityGameScreen)activity;
		FragmentTransaction ft = gameActivity.getFragmentManager().beginTransaction();
		Fragment prev = gameActivity.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		int prevHomeGoal = item.prevHomeGoal;
		int prevAwayGoal = item.prevAwayGoal;
		int homeUserno = item.homeUserno;
		int awayUserno = item.awayUserno;
		String homeClubName = item.homeClubName;
		String awayClubName = item.awayClubName;
		String leagueName = item.leagueName;
		int leagueType = item.leagueType;
		LeagueType enumLeagueType = LeagueType.forValue(leagueType);

		String leagueDetail = item.getDetailStringFromType(activity.getBaseContext(), enumLeagueType);

		int homeUniformColor, awayUniformColor;
		
		// Uniform 정보를 얻어온다
		if (item.homeUserno == GlobalApplication.getMyUserno()) {
			homeUniformColor = gameActivity.gameData.uniformHomeColor;
			int i1 = item.awayUniformHomeColor, i2 = item.awayUniformAwayColor, i3 = item.awayUniformThirdColor;
			int[] iArray = { i1, i2, i3 };
			awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor, iArray);
			
		} else {
			homeUniformColor = item.homeUniformHomeColor;
			int i1 = gameActivity.gameData.uniformHomeColor, i2 = gameActivity.gameData.uniformAwayColor, i3 = gameActivity.gameData.uniformThirdColor;
			int[] iArray = { i1, i2, i3 };
			awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor, iArray);
		}
		
		Bundle homeEmblemBundle = new Bundle();
		Bundle awayEmblemBundle = new Bundle();
		
		// Home Emblem 처리
		homeEmblemBundle.putInt("emblem1", item.homeEmblem1);
		homeEmblemBundle.putInt("emblem2", item.homeEmblem2);
		homeEmblemBundle.putInt("emblem3", item.homeEmblem3);
		
		homeEmblemBundle.putInt("emblem1Color", item.homeEmblem1Color);
		homeEmblemBundle.putInt("emblem2Color", item.homeEmblem2Color);
		homeEmblemBundle.putInt("emblem3Color", item.homeEmblem3Color);
		
		// Away Emblem 처리
		awayEmblemBundle.putInt("emblem1", item.awayEmblem1);
		awayEmblemBundle.putInt("emblem2", item.awayEmblem2);
		awayEmblemBundle.putInt("emblem3", item.awayEmblem3);
		
		awayEmblemBundle.putInt("emblem1Color", item.awayEmblem1Color);
		awayEmblemBundle.putInt("emblem2Color", item.awayEmblem2Color);
		awayEmblemBundle.putInt("emblem3Color", item.awayEmblem3Color);
		
		final CustomListItemFixture selectedItem = item;
		DialogFragmentPreMatch newFragment = DialogFragmentPreMatch.newInstance(false, item.startdt, leagueType, leagueName, 
				item.leagueGameno, leagueDetail, homeClubName, awayClubName, 
				homeUniformColor, awayUniformColor, homeUserno, awayUserno, prevHomeGoal, prevAwayGoal, 0, 0, homeEmblemBundle, awayEmblemBundle,
				item.notiScheduleType);
		newFragment.setDismissCallback(new DialogFragmentPreMatch.DismissCallback() {
			@Override
			public void onDismissPreMatch(int notiSubType) {
				selectedItem.notiScheduleType = notiSubType;
				CustomListItemFixtureAdapter.this.notifyDataSetChanged();
			}
		});
		newFragment.show(ft, "dialog");
	}

    /**
     * Uses the same single-dialog transaction as the pre-match popup, passes all four reward
     * amounts as 0 and sets no close listener.
     */
    private void showPostMatchPopup(CustomListItemFixture item) {

		ActivityGameScreen gameActivity = (ActivityGameScreen)activity;
		FragmentTransaction ft = gameActivity.getFragmentManager().beginTransaction();
		Fragment prev = gameActivity.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		Bundle homeEmblemBundle = new Bundle();
		Bundle awayEmblemBundle = new Bundle();
		
		// Home Emblem 처리
		homeEmblemBundle.putInt("emblem1", item.homeEmblem1);
		homeEmblemBundle.putInt("emblem2", item.homeEmblem2);
		homeEmblemBundle.putInt("emblem3", item.homeEmblem3);
		
		homeEmblemBundle.putInt("emblem1Color", item.homeEmblem1Color);
		homeEmblemBundle.putInt("emblem2Color", item.homeEmblem2Color);
		homeEmblemBundle.putInt("emblem3Color", item.homeEmblem3Color);
		
		// Away Emblem 처리
		awayEmblemBundle.putInt("emblem1", item.awayEmblem1);
		awayEmblemBundle.putInt("emblem2", item.awayEmblem2);
		awayEmblemBundle.putInt("emblem3", item.awayEmblem3);
		
		awayEmblemBundle.putInt("emblem1Color", item.awayEmblem1Color);
		awayEmblemBundle.putInt("emblem2Color", item.awayEmblem2Color);
		awayEmblemBundle.putInt("emblem3Color", item.awayEmblem3Color);
		
		// Every group and round number is sent whatever the league type, and the dialog receives
		// them all.
		Bundle leagueBundle = new Bundle();
		leagueBundle.putInt("leagueGroupno", item.leagueGroupno);
		leagueBundle.putInt("leagueRoundno", item.leagueRoundno);
		leagueBundle.putInt("leagueCupGroupno", item.leagueCupGroupno);
		leagueBundle.putInt("leagueCupRoundno", item.leagueCupRoundno);
		leagueBundle.putInt("leagueCupSubRoundno", item.leagueCupSubRoundno);
		leagueBundle.putInt("interLeagueGroupno", item.interLeagueGroupno);
		leagueBundle.putInt("interLeagueRoundno", item.interLeagueRoundno);
		leagueBundle.putInt("interLeaguePreRoundno", item.interLeaguePreRoundno);
		leagueBundle.putInt("interLeagueSubRoundno", item.interLeagueSubRoundno);
		leagueBundle.putInt("championsLeagueGroupno", item.championsLeagueGroupno);
		leagueBundle.putInt("championsLeagueRoundno", item.championsLeagueRoundno);
		leagueBundle.putInt("championsLeaguePreRoundno", item.championsLeaguePreRoundno);
		leagueBundle.putInt("championsLeagueSubRoundno", item.championsLeagueSubRoundno);
		leagueBundle.putInt("maestroCupGroupno", item.maestroCupGroupno);
		leagueBundle.putInt("maestroCupRoundno", item.maestroCupRoundno);

		int leagueNo = item.leagueno;
		int gameNo = item.leagueGameno;

		int leagueType = item.leagueType;
		LeagueType enumLeagueType = LeagueType.forValue(leagueType);
		String leagueName = item.leagueName;
		String leagueDetail = item.getDetailStringFromType(activity.getBaseContext(), enumLeagueType);
		String homeClubName = item.homeClubName;
		String awayClubName = item.awayClubName;
		int homeUserNo = item.homeUserno;
		int awayUserNo = item.awayUserno;
		int prevHomeGoal = item.prevHomeGoal;
		int prevAwayGoal = item.prevAwayGoal;

		int rewardMoney = 0;
		int rewardCrowdMoney = 0;
		int goalMoney = 0;
		int rewardLiveMoney = 0;

		DialogFragmentPostMatch newFragment = DialogFragmentPostMatch.newInstance(
				leagueNo, leagueType, gameNo, leagueName, leagueDetail,
				homeClubName, awayClubName, homeUserNo, awayUserNo,
				prevHomeGoal, prevAwayGoal, homeEmblemBundle, awayEmblemBundle, 
				rewardMoney, rewardCrowdMoney, goalMoney, rewardLiveMoney, leagueBundle, item.playerGrowthArray);

		newFragment.setCloseListener(null);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Starts GameActivity for a live match with the fixture, kit colours and emblems as extras; it
	 * builds the same extras as the replay listener except isReplay.
	 */
	public void pressedLive(final int position)
	{
		CustomListItemFixture item = (CustomListItemFixture) getItem(position);

		Intent intent = new Intent(fixtureFragment.getActivity(), GameActivity.class);
        try{
            intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        int homeIndex;
		int awayIndex;

		ActivityGameScreen gameActivity = (ActivityGameScreen)fixtureFragment.getActivity();

		if (item.homeUserno == GlobalApplication.getMyUserno()) {
			homeIndex = gameActivity.gameData.uniformHomeColor;
			int i1 = item.awayUniformHomeColor, i2 = item.awayUniformAwayColor, i3 = item.awayUniformThirdColor;
			int[] iArray = {i1, i2, i3};
			awayIndex = UniformColor.getMatchColorIndex(homeIndex, iArray);
		}
		else {
			homeIndex = item.homeUniformHomeColor;
			int i1 = gameActivity.gameData.uniformHomeColor, i2 = gameActivity.gameData.uniformAwayColor, i3 = gameActivity.gameData.uniformThirdColor;
			int[] iArray = {i1, i2, i3};
			awayIndex = UniformColor.getMatchColorIndex(homeIndex, iArray);
		}
		
		LeagueType enumLeagueType = LeagueType.forValue(item.leagueType);

		intent.putExtra("startdt", item.startdt);

		intent.putExtra("leagueType", item.leagueType);
		intent.putExtra("leagueName", item.leagueName);
		intent.putExtra("roundno", getRoundno(item));

		intent.putExtra("leagueDetail", item.getDetailStringFromType(gameActivity.getBaseContext(), enumLeagueType));

		intent.putExtra("prevHomeGoal", item.prevHomeGoal);
		intent.putExtra("prevAwayGoal", item.prevAwayGoal);

		intent.putExtra("matchno", item.leagueGameno);

		intent.putExtra("homeUserno", item.homeUserno);
		intent.putExtra("awayUserno", item.awayUserno);

		intent.putExtra("homeClubName", item.homeClubName);
		intent.putExtra("awayClubName", item.awayClubName);

		intent.putExtra("homeUniformColor", homeIndex);
		intent.putExtra("awayUniformColor", awayIndex);

		intent.putExtra("homeEmblem1", item.homeEmblem1);
		intent.putExtra("homeEmblem2", item.homeEmblem2);
		intent.putExtra("homeEmblem3", item.homeEmblem3);

		intent.putExtra("homeEmblem1Color", item.homeEmblem1Color);
		intent.putExtra("homeEmblem2Color", item.homeEmblem2Color);
		intent.putExtra("homeEmblem3Color", item.homeEmblem3Color);

		intent.putExtra("awayEmblem1", item.awayEmblem1);
		intent.putExtra("awayEmblem2", item.awayEmblem2);
		intent.putExtra("awayEmblem3", item.awayEmblem3);

		intent.putExtra("awayEmblem1Color", item.awayEmblem1Color);
		intent.putExtra("awayEmblem2Color", item.awayEmblem2Color);
		intent.putExtra("awayEmblem3Color", item.awayEmblem3Color);

		fixtureFragment.startActivity(intent);
	}

	/**
	 * Picks the round field that matches the league type: League uses leagueRoundno, Cup
	 * leagueCupRoundno, ChampsLeague championsLeagueRoundno, InterLeague interLeagueRoundno and
	 * SuperCup maestroCupRoundno. Any other type gives 0.
	 */
	private int getRoundno(CustomListItemFixture item)
	{
		LeagueType enumLeagueType = LeagueType.forValue(item.leagueType);
		return enumLeagueType == LeagueType.LeagueType_League ? item.leagueRoundno : enumLeagueType == LeagueType.LeagueType_Cup ? item.leagueCupRoundno :
				enumLeagueType == LeagueType.LeagueType_ChampsLeague ? item.championsLeagueRoundno : enumLeagueType == LeagueType.LeagueType_InterLeague ?
				item.interLeagueRoundno : enumLeagueType == LeagueType.LeagueType_SuperCup ? item.maestroCupRoundno : 0;
	}

	/**
	 * Converts the list position to an item index so the blink stays with the match; a negative
	 * position leaves the previous choice in place.
	 */
	void setBlinkReplayIcon(int position)
	{
		if (position >= 0)
			blinkGameIndex = resultGames[position];
	}

	/**
	 * Caches the child views of one inflated row and is stored as the row's tag, so recycled rows
	 * skip findViewById; touchRelative takes the row taps and touchReplay the replay taps.
	 */
	public class ViewHolder{

		private RelativeLayout allContentView;

		private TextView compNameText;
		private TextView compDetailText;

		private TextView homeClubText;
		private TextView awayClubText;

		private ImageView homeEmblem;
		private ImageView awayEmblem;

		private RelativeLayout touchRelative;
		private RelativeLayout statusViewBox;
		private TextView statusTopText;
		private TextView statusBottomText;

		private RelativeLayout centerTextBox;
		private TextView centerText;

		private TextView aggScoreText;

		private ImageView notiImageView;
		private RelativeLayout touchReplay;
		private ImageView iconReplayImg;

		public ViewHolder(View v) {


			allContentView = (RelativeLayout)v.findViewById(R.id.body);

			compNameText = (TextView)v.findViewById(R.id.compNameText);
			compDetailText = (TextView)v.findViewById(R.id.compDetailText);

			homeClubText = (TextView)v.findViewById(R.id.homeClubText);
			awayClubText = (TextView)v.findViewById(R.id.awayClubText);

			homeEmblem = (ImageView)v.findViewById(R.id.homeEmblem);
			awayEmblem = (ImageView)v.findViewById(R.id.awayEmblem);

			touchRelative = (RelativeLayout)v.findViewById(R.id.touchRelative);

			statusViewBox = (RelativeLayout)v.findViewById(R.id.statusViewBox);
			statusTopText = (TextView)v.findViewById(R.id.statusTopText);
			statusBottomText = (TextView)v.findViewById(R.id.statusBottomText);

			centerTextBox = (RelativeLayout)v.findViewById(R.id.centerTextBox);
			centerText = (TextView)v.findViewById(R.id.centerText);

			aggScoreText = (TextView)v.findViewById(R.id.aggScoreText);


			notiImageView = (ImageView)v.findViewById(R.id.notiImageView);
			touchReplay = (RelativeLayout)v.findViewById(R.id.touchReplay);
			iconReplayImg = (ImageView)v.findViewById(R.id.iconReplayC);
		}
	}
}
