/*
 * Shows the user's competition fixtures in a list that can be filtered by day and by league, and
 * walks the user through confirming finished games and any season rollover that follows. Every
 * fixture request goes through FBMService with the one shared mCallback, and the requestCode field
 * set just before each call tells that callback which branch to run. Confirming a game runs a
 * chain: result request, reward dialog, optional timeline event popups, list reload, then
 * checkForConfirmProcessOrNextLeague. That last step moves to the next unconfirmed game, offers
 * batch confirmation, or starts the season summary. The confirm-in-progress flag is kept in step
 * with the shared LeagueCheck and the parent FragmentCompetition through enableInteraction.
 */
package com.cytanor.page.p_01_competition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.model.LocalNoti;
import com.cytanor.model.PlayerGrowth;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentEventView;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.cytanor.popup.DialogFragmentResultReward;
import com.cytanor.popup.DialogFragmentSeasonEmblem;
import com.cytanor.popup.DialogFragmentSeasonSummary;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child fragment of FragmentCompetition: getParentFragment is cast to that type in several places,
 * so it must be hosted there, and its activity must be an ActivityGameScreen.
 */
public class FragmentCompetitionFixture extends FragmentBaseServerData {
	private static final String TAG = FragmentCompetitionFixture.class.getName();

	/**
	 * Minimum number of unconfirmed games at which batch confirmation is offered; with 5 or more
	 * pending, the user is asked once per list load.
	 */
	private static final int NUM_GAME_FOR_BATCH_CONFIRM = 5;

	/**
	 * Identifiers passed to processDialogOK to say which dialog's OK or dismissal happened; they
	 * only need to be distinct from each other.
	 */
	private static final int BATCH_CONFIRM_DIALOG = 100;
	private static final int EXPIRED_PLAYERS_DIALOG = 200;
	private static final int SEASON_OVER_DIALOG = 300;
	private static final int SEASON_SUMMARY_DIALOG = 301;
	private static final int SEASON_TIMELINE_DIALOG = 302;
	private static final int SEASON_START_DIALOG = 400;

	/**
	 * Values stored in requestCode before each request so that mCallback knows how to read the
	 * reply.
	 */
	private static final int HTTP_REQUEST_LIST_GAME = 1000;

	private static final int HTTP_REQUEST_RESULT_GAME = 1001;

	private static final int HTTP_REQUEST_CHECK_GAME_STATUS = 1002;
	private static final int HTTP_REQUEST_CHECK_TABLOID = 1003;

	private static final int HTTP_REQUEST_FOR_NEXT_LEAGUE = 1004;

	private static final int HTTP_REQUEST_LIST_OTHER_GAME = 1005;
	private static final int HTTP_REQUEST_OTHER_CLUB_INFO = 1006;

	ActivityGameScreen activityGameScreen;

	/**
	 * Set once the batch-confirm question has been shown, so it is asked at most once until
	 * setFixtureArrayFromData resets it.
	 */
	private boolean didCheckBatchConfirm;
	/**
	 * Number of games that have a result but are not yet verified, recomputed by
	 * setFirstUnConfirmedGame.
	 */
	private int numUnconfirmedGame;
	/**
	 * Guards requestTimelineForNextLeague so the next-league timeline is requested only once per
	 * fragment instance.
	 */
	private boolean waitingSeasonRequest = false;
	
	/**
	 * requestCode is read by mCallback when a reply arrives, so it must still hold the code of the
	 * request that reply belongs to.
	 */
	String url;
	int requestCode;
	private KProgressHUD hud;
	
	Drawable myEmblem;
	String myClubName;
	
	private TextView noneTextView;
	
	View filterByDayView;							
	View filterByLeagueView;							
	TextView filterByDayText;
	TextView filterByLeagueText;
	PopupWindow popupWindowFilterDay;
	PopupWindow popupWindowFilterComp;
	
	
	ListView dayMenuListView;
	ListView compMenuListView;
	PopOverMenuAdapter dayMenuAdapter;
	PopOverMenuAdapter compMenuAdapter;
	
	Resources resources;
	
	/**
	 * Index into the day menu of the day being shown; it is -1 until the first list load picks
	 * one.
	 */
	int dayFilterIndex;
	/**
	 * Index into the league menu; the last entry is the ALL option.
	 */
	int compFilterIndex;
	
	/**
	 * League type used by reloadListViewByFilter; LeagueType_All turns league filtering off.
	 */
	LeagueType compFilterKind;
	
	/**
	 * State for the season rollover, filled by the next-league reply: nextNameStr and emblemList
	 * feed the emblem dialog, timeList holds the summary events, and count_timeList walks from 0
	 * up to size_timeList.
	 */
	String nextNameStr = "";
	public SERVER_DATA change_ServerData;
	ArrayList<SERVER_DATA> emblemList = new ArrayList<SERVER_DATA>();
	ArrayList<SERVER_DATA> timeList = new ArrayList<SERVER_DATA>();
	int count_timeList = 0;
	int size_timeList = 0;
	/**
	 * Timeline events from the latest confirmed game, or the events collected over a batch, shown
	 * one at a time by showTimelineEventPopup.
	 */
	ArrayList<SERVER_DATA> timelineArray;
	
	private ListView mListViewFixture;
	private CustomListItemFixtureAdapter fixtureAdapter;
	private boolean mFragmentVisible = false;
	
	/**
	 * Number of players whose contracts expired, taken from the next-league reply;
	 * checkExpiredPlayer shows its dialog only when this is above zero.
	 */
	private int numExpired;
	
	/**
	 * pressedIndex is the adapter position whose result is being confirmed, statusRefreshIndex the
	 * row whose status was last requested, nextGameIndex the server array index of the first game
	 * not yet over, and selectedUserno the club whose popup is loading.
	 */
	int pressedIndex;
	int statusRefreshIndex;
	int nextGameIndex;
	int selectedUserno;
	
	/**
	 * Score of a live game watched just before this screen opened, read once from the GameResult
	 * preferences and passed to each CustomListItemFixture.
	 */
	private boolean isAfterLiveGame;
	private int liveGameno;
	private int liveHomeGoal;
	private int liveAwayGoal;

	/**
	 * isMatchList tells the club popup whether the other club has any games; isNextLeague makes
	 * the end of the timeline popups start a new season instead of resuming confirmation.
	 */
	boolean isMatchList;
	boolean isNextLeague;
	private boolean isSeasonOver;
	/**
	 * Chooses whether requests use the current or the previous league's number and level; it
	 * starts false when the season is over, so the previous league's games are confirmed first.
	 */
	private boolean isCurrentLeague = true;
	/**
	 * isConfirmProcess is true while games must be confirmed and interaction is locked;
	 * isBatchConfirm is true while games are confirmed automatically one after another.
	 */
	private boolean isConfirmProcess = false;
	private boolean isBatchConfirm = false;

	/**
	 * Totals summed over a batch and shown once in endBatchConfirm, together with all timeline
	 * events collected during the batch.
	 */
	private int batchTicketMoney;
	private int batchRewardMoney;
	ArrayList<SERVER_DATA> batchTimelineArray;
	
	/**
	 * Shared handler for every request except getClub. Each handler dismisses the spinner before
	 * branching on requestCode. A resultCode of 100 is handled as success; any other code shows
	 * the server's resultMessage and unlocks the screen.
	 */
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {
			hud.dismiss();
			try {
				int resultCode = ((JSONObject) response).getInt("resultCode");
				// optJSONObject returns null rather than throwing when resultData is absent; a
				// branch that then reads it throws, and the catch blocks below handle that.
				JSONObject resultData = ((JSONObject) response).optJSONObject("resultData");

				if (resultCode == 100) {
					if (requestCode == HTTP_REQUEST_LIST_GAME) {
						JSONArray jsonInfoArray = resultData.getJSONArray("listGame");
						// An empty list resets the day menu to a single TODAY entry and shows the
						// placeholder text in place of the list. It also unlocks interaction,
						// since there is nothing to confirm.
						if (jsonInfoArray.length() > 0) {
							mListViewFixture.setVisibility(View.VISIBLE);
							noneTextView.setVisibility(View.INVISIBLE);
							setFixtureArrayFromData(jsonInfoArray);
						} else {
							enableInteraction(true);
							
							ArrayList<String> menuStrArray = new ArrayList<String>(Arrays.asList(getResources().getString(R.string.str_TODAY)));
							dayMenuAdapter.setMenuArray(menuStrArray, 0, 0);
							dayMenuAdapter.notifyDataSetChanged();
							mListViewFixture.setVisibility(View.INVISIBLE);
							noneTextView.setVisibility(View.VISIBLE);
						}
					} else if (requestCode == HTTP_REQUEST_RESULT_GAME) {
						setResultScore(resultData);
					} else if (requestCode == HTTP_REQUEST_FOR_NEXT_LEAGUE) {
						// Keeps the whole reply for DialogFragmentSeasonSummary and pulls out the
						// parts that the later rollover steps read.
						change_ServerData = ServerQuery.getData(resultData);
						
						numExpired = change_ServerData.getInt("numExpired");
						nextNameStr = change_ServerData.getString("nextLeagueName");
						
						emblemList = change_ServerData.mapDataArraySub.get("emblemList");
						timeList = change_ServerData.mapDataArraySub.get("listTimeline");
						
						// A missing listTimeline makes size_timeList 0, so goSeasonSummaryNext
						// goes straight to startNewSeason.
						if(timeList == null) {
							count_timeList = 0;
							size_timeList = 0;
						} else {
							count_timeList = 0;
							size_timeList = timeList.size();
						}
						
						showSeasonSummary();
					} else if (requestCode == HTTP_REQUEST_LIST_OTHER_GAME) {
						// Only records whether the other club has at least one game, then chains
						// the getClub request whose reply opens the popup.
						SERVER_DATA resultSerderData = ServerQuery.getData(resultData);
						isMatchList = false;
						
						if(resultSerderData.mapDataArraySub.containsKey("listGame")) {							
							if(resultSerderData.mapDataArraySub.get("listGame").size() > 0) {
								isMatchList = true;
							}
						} 

						requestConnectionOtherClubInfo(selectedUserno);
					} else if (requestCode == HTTP_REQUEST_OTHER_CLUB_INFO) {
						// Removes any dialog already tagged "dialog" and adds the transaction to
						// the back stack before showing the new one; every dialog in this class
						// uses this pattern, so only one of them holds the tag at a time.
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
						if (prev != null) {
							ft.remove(prev);
						}
						ft.addToBackStack(null);

						SERVER_DATA serverdata  = ServerQuery.getData(resultData);
						serverdata.mapData.put("userno", "" + selectedUserno);

						DialogFragmentFriendClub dialogFriendClub = DialogFragmentFriendClub.newInstance(isMatchList, serverdata);
						dialogFriendClub.show(ft, "dialog");
					} else if (requestCode == HTTP_REQUEST_CHECK_GAME_STATUS) {
						setResultGameStatus(resultData);
					}
				} else {
					enableInteraction(true);

					// Clearing the adapter's pressed row lets the user press the confirm button
					// again after a failed result request.
					if (requestCode == HTTP_REQUEST_RESULT_GAME) {
						fixtureAdapter.resetPressedIndex();
					}
					String resultMessage = ((JSONObject) response).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse failure unlocks the screen and shows the generic server error.
				recoverFromUnreadableResponse();
			} catch (Exception e) {
				e.printStackTrace();
				recoverFromUnreadableResponse();
			}
		}

		// Transport failure: shows the given message, unlocks, and resets the pressed row as the
		// error branch does.
		@Override
		public void onFailure(int resultCode, String resultMsg) {
			hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
			enableInteraction(true);

			if (requestCode == HTTP_REQUEST_RESULT_GAME) {
				fixtureAdapter.resetPressedIndex();
			}
		}

		@Override
		public void onException(Throwable e) {
			// getResources throws when the fragment is no longer attached, hence the try;
			// unlocking still runs afterward.
			try {
				hud.dismiss();
				String resultMsg = getResources().getString(R.string.str_Server_Error);
				DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			enableInteraction(true);

			if (requestCode == HTTP_REQUEST_RESULT_GAME) {
				fixtureAdapter.resetPressedIndex();
			}
		}
	};
	
	/**
	 * Shared fallback for replies that cannot be read. It unlocks first so the user is not left
	 * stuck, resets the pressed row for result requests, then tries to show the generic error and
	 * ignores any failure to show it.
	 */
	private void recoverFromUnreadableResponse() {
		enableInteraction(true);
		if (requestCode == HTTP_REQUEST_RESULT_GAME) {
			fixtureAdapter.resetPressedIndex();
		}
		try {
			String resultMsg = getResources().getString(R.string.str_Server_Error);
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Spinner shown by every request method and dismissed by the callbacks, so it must exist
		// before the first request is made in onCreateView.
		hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.6f);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_league_fixture, container, false);

        // The cast requires the host activity to be an ActivityGameScreen; its gameData supplies
        // the emblem, the club name and the league-name lookup.
        activityGameScreen = (ActivityGameScreen) getActivity();
        resources = getResources();
        
        mListViewFixture = (ListView)view.findViewById(R.id.listViewFixture);
        fixtureAdapter = new CustomListItemFixtureAdapter(this);
		mListViewFixture.setAdapter(fixtureAdapter);
		
		noneTextView = (TextView)view.findViewById(R.id.noneText);

		filterByDayView = view.findViewById(R.id.filterByDayView);						
		filterByLeagueView = view.findViewById(R.id.filterByLeagueView);						
		filterByDayText = (TextView) view.findViewById(R.id.filterByDayText);
		filterByLeagueText = (TextView) view.findViewById(R.id.filterByLeagueText);
		
		filterByDayText.setText(": " + getResources().getString(R.string.str_TODAY));
		filterByLeagueText.setText(": " + getResources().getString(R.string.str_ALL));
		
		// Starting state: all leagues, no day chosen and no row pressed; setFixtureArrayFromData
		// replaces dayFilterIndex once the list arrives.
		compFilterKind = LeagueType.LeagueType_All;
		dayFilterIndex = -1;
		pressedIndex = -1;
		batchTimelineArray = new ArrayList<SERVER_DATA>();
		
		// The emblem and club name of the user's own club are built once here from gameData.
		myEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), activityGameScreen.gameData.emblem1, activityGameScreen.gameData.emblem2, activityGameScreen.gameData.emblem3, activityGameScreen.gameData.emblem1Color, activityGameScreen.gameData.emblem2Color, activityGameScreen.gameData.emblem3Color);
		myClubName = activityGameScreen.gameData.clubName;
		
		// Day filter
		BubbleLayout filterDayBubble = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
		filterDayBubble.setArrowDirection(ArrowDirection.TOP);
		
		popupWindowFilterDay = BubblePopupHelper.create(getActivity().getBaseContext(), filterDayBubble);
		dayMenuListView = (ListView) filterDayBubble.findViewById(R.id.filterMenu);
		dayMenuAdapter = new PopOverMenuAdapter(this);
			
		// Choosing a day closes the popup and reloads only if the choice differs from the current
		// index, so picking the same day again changes nothing.
		dayMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	        	GlobalApplication.playEffect(1);
	        	
	        	dayMenuAdapter.setSelectedIndex(position);
	        	popupWindowFilterDay.dismiss();
	        	
	        	if(position != dayFilterIndex) {
	        		String menuStr = dayMenuAdapter.getSelectedMenuString();
	    			filterByDayText.setText(": " + menuStr);
	    			dayFilterIndex = position;
	    			
	    			reloadListViewByFilter();
	        	}
	        }
	    });

		dayMenuListView.setAdapter(dayMenuAdapter);
		
		filterByDayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				
				UtilityCytaNor.filterViewClicked(getActivity(), v, popupWindowFilterDay); 
			}
		});
		
		// Competition filter
		BubbleLayout filterCompBubble = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
		filterCompBubble.setArrowDirection(ArrowDirection.TOP);
		
		popupWindowFilterComp = BubblePopupHelper.create(getActivity().getBaseContext(), filterCompBubble);
		ArrayList<String> compNameStrArray = new ArrayList<String>();
		
		// League names come from the global application; if reading them fails, the menu still
		// gets the ALL entry below.
		try {
			int size = GlobalApplication.getGlobalApplicationContext().currentLeagues.size();
			for (int i = 0; i < size; i++) {
				String leagueStr = GlobalApplication.getGlobalApplicationContext().currentLeagues.get(i);
				compNameStrArray.add(leagueStr);
			}	
		} catch (Exception e1) {
		}
					
			
		// ALL is appended last and selected by default; the click handler treats the last item as
		// ALL.
		compNameStrArray.add(getResources().getString(R.string.str_ALL));
		compFilterIndex = compNameStrArray.size() - 1;
		
		compMenuListView = (ListView) filterCompBubble.findViewById(R.id.filterMenu);
		compMenuAdapter = new PopOverMenuAdapter(this);
					
		compMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	        	GlobalApplication.playEffect(1);
	        	
	        	compMenuAdapter.setSelectedIndex(position);
	        	popupWindowFilterComp.dismiss();
    			
	        	if(position != compFilterIndex) {
	        		String menuStr = compMenuAdapter.getSelectedMenuString();
	    			filterByLeagueText.setText(": " + menuStr);
	    			compFilterIndex = position;
	    			
	    			// The last item means ALL; any other item's name is mapped back to a
	    			// LeagueType through gameData.
	    			if(compFilterIndex == compMenuAdapter.getCount() - 1) {
	    				compFilterKind = LeagueType.LeagueType_All;
	    			} else {
	    				compFilterKind = activityGameScreen.gameData.getLeagueTypeFromName(menuStr);
	    			}

	    			reloadListViewByFilter();
	        	}
	        }
	    });

		compMenuListView.setAdapter(compMenuAdapter);
		compMenuAdapter.setMenuArray(compNameStrArray, compFilterIndex, 0);
		compMenuAdapter.notifyDataSetChanged();

		filterByLeagueView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				
				UtilityCytaNor.filterViewClicked(getActivity(), v, popupWindowFilterComp); 
			}
		});
				
		// When the season is over the list starts with the previous league, and a confirm process
		// left unfinished earlier locks interaction at once.
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		isCurrentLeague = !leagueCheck.getIsSeasonOver();
		isSeasonOver = leagueCheck.getIsSeasonOver();
		
		isConfirmProcess = leagueCheck.getIsConfirmProcess();
		if(isConfirmProcess) {
			enableInteraction(false);
		}
		
		// A finished live game leaves its league type and score in the GameResult preferences. For
		// a competition game the score is read and leagueType is reset to -1, so it is used on
		// this load only. Example: leagueGameno 42 with goals 2 and 1 gives liveGameno 42,
		// liveHomeGoal 2, liveAwayGoal 1.
		isAfterLiveGame = false;
		SharedPreferences resultPref = getActivity().getSharedPreferences("GameResult", Context.MODE_PRIVATE);
		int leagueType = resultPref.getInt("leagueType", -1);
		Log.d(TAG, "leagueType is " + leagueType);
		if(leagueType != -1) {
			LeagueType enumLeague = LeagueType.forValue(leagueType);
			if(enumLeague.isCompetition()) {
				isAfterLiveGame = true;
				liveGameno = resultPref.getInt("leagueGameno", 0);
				liveHomeGoal = resultPref.getInt("homeGoal", 0);
				liveAwayGoal = resultPref.getInt("awayGoal", 0);
				
				SharedPreferences.Editor editor = resultPref.edit();
				editor.putInt("leagueType", -1);
				editor.commit();
			}
		}
		
		// Loads the fixture list; the rest of this class's flow starts from that reply.
		requestConnectionInfo(isCurrentLeague);
		
		return view;
    }
	
	@Override
	public void onDestroy() {
		// Stops the adapter's scheduled row updates so that none of them run after the fragment is
		// destroyed.
		fixtureAdapter.removeAllUpdateRunnable();
		super.onDestroy();
	}
	
	/**
	 * Rebinds one row in place. getChildAt takes a position relative to the first visible row, so
	 * index 7 with first visible 5 uses child 2; for an off-screen row getChildAt gives null, and
	 * that is passed as the convertView.
	 */
	public void updateListViewRow(int index) {
		int firstVisiblePosition = mListViewFixture.getFirstVisiblePosition();
		View updateView = mListViewFixture.getChildAt(index - firstVisiblePosition);
		fixtureAdapter.getView(index, updateView, mListViewFixture);
	}
	
	/**
	 * Finds the first shown game that is live now (started, under 10 minutes old, not ended) and
	 * presses it, unless a confirm process is running. Example: a 12:00 kickoff is live from 12:00
	 * up to but not including 12:10. The break means at most one game is handled.
	 */
	public void pressedLiveTimer() {
		try {
			for (int i = 0; i < fixtureAdapter.getNumResult(); i++) {
				CustomListItemFixture elementCliv = (CustomListItemFixture) fixtureAdapter.getItem(i);
				boolean isSimulationEnd = (elementCliv.endYN.equalsIgnoreCase("Y"));
				long currTimeMilli = System.currentTimeMillis();
				long startTimeMilli = elementCliv.startdt;
				long endTimeMilli = startTimeMilli + 1000 * 60 * 10;
				if(currTimeMilli >= startTimeMilli && currTimeMilli < endTimeMilli && !isSimulationEnd) {
					
					if(!isConfirmProcess) {
						fixtureAdapter.setPressedIndex(i);
						fixtureAdapter.pressedLive(i);
					}
					
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getIsConfirmProcess() {
		return isConfirmProcess;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Opening another club's popup takes two requests: first that club's game list, then its club
	 * info.
	 */
	public void showOtherClubPopup(int otherUserno) {
		selectedUserno = otherUserno;
		requestConnectionListGame(otherUserno);
	}
	
	
	//***************************************
	//
	// SERVER REQUEST PROCESS
	//
	//***************************************
	private void requestConnectionInfo(boolean bCurrent) {
		// Requests the fixture list of the current league when bCurrent is true, otherwise of the
		// previous one, with number and level taken from LeagueCheck. A failure to read the auth
		// key is only logged, and the request is still sent.
		Bundle httpParams = new Bundle();
		try {
			// Auth Key
			httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		if (bCurrent) {
			httpParams.putInt("leagueno", leagueCheck.getCurrLeagueno());
			httpParams.putInt("leagueLevel", leagueCheck.getCurrLeagueLevel());
		} else {
			httpParams.putInt("leagueno", leagueCheck.getPrevLeagueno());
			httpParams.putInt("leagueLevel", leagueCheck.getPrevLeagueLevel());
		}
		// url and requestCode are set before the request so that mCallback can branch on the
		// reply.
		url = FBMService.getRedirectUrl() + "/game/listGame";
		requestCode = HTTP_REQUEST_LIST_GAME;
		FBMService.request(url, httpParams, mCallback);
		hud.show();
	}

	/**
	 * Asks for the result of the game at adapter position index. pressedIndex is set first because
	 * setResultScore and the later steps read it; interruptYN is always sent as N here.
	 */
	public void requestConnectionResult(int index) {
		pressedIndex = index;
		CustomListItemFixture element = (CustomListItemFixture) fixtureAdapter.getItem(pressedIndex);
		
		Bundle httpParams = new Bundle();
		try {
			// Auth Key
			httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// game no
		httpParams.putInt("gameno", element.leagueGameno);
		
		// league type
		httpParams.putInt("leagueType", element.leagueType);
		
		// interrupt yes or no
		httpParams.putChar("interruptYN", 'N');
		
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		if (isCurrentLeague) {
			httpParams.putInt("leagueno", leagueCheck.getCurrLeagueno());
			httpParams.putInt("leagueLevel", leagueCheck.getCurrLeagueLevel());
		} else {
			httpParams.putInt("leagueno", leagueCheck.getPrevLeagueno());
			httpParams.putInt("leagueLevel", leagueCheck.getPrevLeagueLevel());
		}
		
		url = FBMService.getRedirectUrl() + "/game/resultGame";
		requestCode = HTTP_REQUEST_RESULT_GAME;
		FBMService.request(url, httpParams, mCallback);
		hud.show();
	}

	/**
	 * Sent for the game at pressedIndex from setFirstUnConfirmedGame, once every game of the
	 * current league has been confirmed.
	 */
	private void requestConnectionCheck() {
		CustomListItemFixture cliv = (CustomListItemFixture) fixtureAdapter.getItem(pressedIndex);
		
		Bundle httpParams = new Bundle();
		try {
			// Auth Key
			httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// game no
		httpParams.putInt("leagueGameno", cliv.leagueGameno);
		httpParams.putInt("leagueType", cliv.leagueType);
		
		String url = FBMService.getRedirectUrl() + "/game/checkTabloid";
		requestCode = HTTP_REQUEST_CHECK_TABLOID;
		FBMService.request(url, httpParams, mCallback);
		hud.show();
	}
	
	/**
	 * Refreshes one row's status; statusRefreshIndex is kept so that setResultGameStatus updates
	 * the same row when the reply arrives.
	 */
	public void requestConnectionGameStatus(int index) {
		statusRefreshIndex = index;
		CustomListItemFixture cliv = (CustomListItemFixture) fixtureAdapter.getItem(statusRefreshIndex);
		
		Bundle httpParams = new Bundle();
		try {
			// Auth Key
			httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// game no
		httpParams.putInt("gameno", cliv.leagueGameno);
		httpParams.putInt("leagueType", cliv.leagueType);
		
		String url = FBMService.getRedirectUrl() + "/game/checkGameStatus";
		requestCode = HTTP_REQUEST_CHECK_GAME_STATUS;
		FBMService.request(url, httpParams, mCallback);
		hud.show();
	}

	/**
	 * Runs after the season-over dialog; waitingSeasonRequest stops repeated OK presses from
	 * sending it twice. It uses the base URL, not the redirect URL used by the fixture requests.
	 */
	private void requestTimelineForNextLeague() {
		if (!waitingSeasonRequest) {
			Bundle httpParams = new Bundle();
			try {
				httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String url = FBMService.getBaseUrl() + "/timeline/listTimelineForNextLeague";
			requestCode = HTTP_REQUEST_FOR_NEXT_LEAGUE;
			FBMService.request(url, httpParams, mCallback);
			hud.show();
					
			waitingSeasonRequest = true;
		}
	}
	
	
	/**
	 * Same endpoint as the fixture list, but keyed by otherUserno; its reply only sets
	 * isMatchList.
	 */
	private void requestConnectionListGame(int otherUserno) {
		Bundle httpParams = new Bundle();
		try {
			// Auth Key
			httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpParams.putInt("otherUserno", otherUserno);

		url = FBMService.getRedirectUrl() + "/game/listGame";
		requestCode = HTTP_REQUEST_LIST_OTHER_GAME;
		FBMService.request(url, httpParams, mCallback);
		hud.show();
	}
	
	/**
	 * Leaves requestCode untouched and passes its own callback, so the reply goes to
	 * onResponseGetClub rather than mCallback.
	 */
	private void requestConnectionOtherClubInfo(int otherUserno) {
		Bundle httpParams = new Bundle();
		try {
			// Auth Key
			httpParams.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpParams.putInt("userno", otherUserno);

		url = FBMService.getBaseUrl() + "/club/getClub";
		FBMService.request(url, httpParams, onResponseGetClub);
		hud.show();
	}
	
	/**
	 * Opens the other club's popup from the getClub reply, adding the userno that was asked for.
	 * Here getJSONObject throws when resultData is missing, and parse failures are only logged.
	 */
	private HttpClient.HttpCallback onResponseGetClub = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {
			hud.dismiss();
			try {
				int resultCode = ((JSONObject) response).getInt("resultCode");
				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");

				if (resultCode == 100) {
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);

					SERVER_DATA serverdata  = ServerQuery.getData(resultData);
					serverdata.mapData.put("userno", "" + selectedUserno);

					DialogFragmentFriendClub dialogFriendClub = DialogFragmentFriendClub.newInstance(isMatchList, serverdata);
					dialogFriendClub.show(ft, "dialog");
				} else {
					enableInteraction(true);

					String resultMessage = ((JSONObject) response).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		@Override
		public void onFailure(int resultCode, String resultMsg) {
			hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
			enableInteraction(true);
		}
	
		@Override
		public void onException(Throwable e) {
			hud.dismiss();
			String resultMsg = getResources().getString(R.string.str_Server_Error);
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
			enableInteraction(true);
		}
	};

	/**
	 * Updates the refreshed row from the checkGameStatus reply; missing fields leave isResult
	 * false and gameStatus 0. It sets the row's result flag, recomputes the unconfirmed state,
	 * then redraws the row.
	 */
	private void setResultGameStatus(JSONObject resultData) {
		boolean isResult = false;
		int gameStatus = 0;
		try {
			isResult = resultData.getString("resultYN").equalsIgnoreCase("Y");
			gameStatus = resultData.getInt("gameStatus");
		} catch (JSONException e1) {
		}
		
		CustomListItemFixture item = (CustomListItemFixture) fixtureAdapter.getItem(statusRefreshIndex);
		item.isUpdateExist = false;
		item.resultYN = isResult ? "Y" : "N";
		
		setFirstUnConfirmedGame(false);
		
		// With no result yet and gameStatus 2 or 3, the redraw waits 5000 ms and happens only when
		// currentSelectedPageIdentifier / 100 is 1, e.g. 101 gives 1; every other case redraws at
		// once.
		if(!isResult && (gameStatus == 2 || gameStatus == 3)) {
			if(activityGameScreen.currentSelectedPageIdentifier / 100 == 1) {	// competition
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateListViewRow(statusRefreshIndex);
					}
				}, 5000);
			}
		} else {
			updateListViewRow(statusRefreshIndex);
		}
	}

	/**
	 * Applies the resultGame reply to the row at pressedIndex. It redraws that row and the row
	 * above if they are visible, and stores the timeline events and the players' growth list. It
	 * then either adds the rewards to the batch totals and continues, or shows the reward dialog,
	 * whose dismissal continues the chain.
	 */
	private void setResultScore(JSONObject resultData) {
		CustomListItemFixture item = (CustomListItemFixture) fixtureAdapter.getItem(pressedIndex);
		boolean isHome = (item.homeUserno == GlobalApplication.getMyUserno()) ? true : false;
		
		// 상태 갱신
		View view = null;
		int rewardMoney = 0;
		int rewardCrowdMoney = 0;
		
		fixtureAdapter.setBlinkReplayIcon(pressedIndex);
		
		// The row above is redrawn too; getChildAt returns null for positions outside the visible
		// children, so only visible rows are touched.
		view = mListViewFixture.getChildAt((pressedIndex - 1) - mListViewFixture.getFirstVisiblePosition());
		if (view != null) {
			CustomListItemFixture previtem = (CustomListItemFixture) fixtureAdapter.getItem(pressedIndex - 1);
			boolean isPrevHome = (previtem.homeUserno == GlobalApplication.getMyUserno()) ? true : false;
			
			CustomListItemFixtureAdapter.ViewHolder holder = (CustomListItemFixtureAdapter.ViewHolder) view.getTag();
			fixtureAdapter.displayResultScore(holder, previtem, isPrevHome, pressedIndex - 1);
		}
		
		view = mListViewFixture.getChildAt(pressedIndex - mListViewFixture.getFirstVisiblePosition());
		if (view != null) {
			CustomListItemFixtureAdapter.ViewHolder holder = (CustomListItemFixtureAdapter.ViewHolder) view.getTag();
			fixtureAdapter.displayResultScore(holder, item, isHome, pressedIndex);
		}
		
		// Missing reward fields leave both amounts at 0.
		try {
			rewardMoney = resultData.getInt("rewardMoney");
			rewardCrowdMoney = resultData.getInt("rewardCrowdMoney");
		} catch (JSONException e) {
		}
		
		SERVER_DATA resultGame = ServerQuery.getData(resultData);
			
		timelineArray = resultGame.mapDataArraySub.get("listTimeline");
		
		ArrayList<PlayerGrowth> playerGrowthArray = new ArrayList<PlayerGrowth>();
		// A missing or malformed listPlayers sets the row's playerGrowthArray to null instead of
		// keeping an older list.
		try {
			JSONArray playerGrowthArrayJson = resultData.getJSONArray("listPlayers");

			for (int i = 0; i < playerGrowthArrayJson.length(); i++) {
				PlayerGrowth pt = new PlayerGrowth();
				pt.setInfo(playerGrowthArrayJson.getJSONObject(i));
				playerGrowthArray.add(pt);
			}
			
			item.playerGrowthArray = playerGrowthArray;
		} catch (JSONException e) {
			item.playerGrowthArray = null;
		}
		
		// In a batch the rewards are summed and shown once at the end, so no dialog interrupts the
		// run.
		if (isBatchConfirm) {
			batchRewardMoney += rewardMoney;
			batchTicketMoney += rewardCrowdMoney;
			
			actionAfterResultScore();
		} else {
			showResultGameRewardAnimation(rewardMoney, rewardCrowdMoney);
		}
	}
	
	/**
	 * Reward dialog with tickets as the first value and rewards as the second; false and 1000 are
	 * passed through to DialogFragmentResultReward. Closing it continues with
	 * actionAfterResultScore.
	 */
	private void showResultGameRewardAnimation(final int rewardMoney, final int rewardCrowdMoney) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		String firstStr = getResources().getString(R.string.str_Tickets);
		String secondStr = getResources().getString(R.string.str_Rewards);
		int firstValue = rewardCrowdMoney;
		int secondValue = rewardMoney;
		DialogFragmentResultReward fragment = DialogFragmentResultReward.newInstance(firstStr, secondStr, firstValue, secondValue, false, 1000);
		fragment.setDismissCallback(new DialogFragmentResultReward.DismissCallback() {
			@Override
			public void onDismissReward() {
				actionAfterResultScore();
			}
		});
		fragment.show(ft, "dialog");
	}
	
	/**
	 * Runs once per confirmed game and lowers the global unconfirmed count for the league in use.
	 * Outside a batch, a game with events hands off to the timeline popups, whose last dismissal
	 * does the reload itself. In a batch the events are saved for endBatchConfirm and the reload
	 * happens now.
	 */
	private void actionAfterResultScore() {
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		if (isCurrentLeague) {
			leagueCheck.decreaseNumUnconfirmedCurrLeagueGame();
		} else {
			leagueCheck.decreaseNumUnconfirmedPrevLeagueGame();
		}
		
		CustomListItemFixture item = (CustomListItemFixture) fixtureAdapter.getItem(pressedIndex);
		
		if (!isBatchConfirm) {
			if (timelineArray != null && timelineArray.size() > 0) {
				showFirstEventPopupWithNextLeague(false);
				return;
			}
		} else {
			if (timelineArray != null && timelineArray.size() > 0) {
				batchTimelineArray.addAll(timelineArray);
			}
		}
		
		reloadViewAfterResultGame();
		
		fixtureAdapter.resetPressedIndex();
		checkForConfirmProcessOrNextLeague();
	}
	
	/**
	 * Marks the pressed row as confirmed, recomputes the unconfirmed state, and redraws the new
	 * first unconfirmed row if it is visible.
	 */
	private void reloadViewAfterResultGame() {
		CustomListItemFixture cliv = (CustomListItemFixture) fixtureAdapter.getItem(pressedIndex);
		cliv.verifyYN = "Y";
		cliv.resultYN = "Y";
		
		// Passing true makes setFirstUnConfirmedGame return an adapter position rather than a day
		// index, and can trigger the tabloid check.
		int nextGameIndex = setFirstUnConfirmedGame(true);
		if(nextGameIndex != -1) {
			View view = mListViewFixture.getChildAt(nextGameIndex - mListViewFixture.getFirstVisiblePosition());
			if (view != null) {
				CustomListItemFixtureAdapter.ViewHolder holder = (CustomListItemFixtureAdapter.ViewHolder) view.getTag();
				fixtureAdapter.displayView(holder, nextGameIndex);
			}
		}


		if(!isBatchConfirm) {
			// Outside a batch, confirming the last shown row while games remain moves to the next
			// day if the menu has one. Example: 4 rows shown, row 3 confirmed, 2 games left and a
			// later day present, so dayFilterIndex goes up by one.
			if(pressedIndex == fixtureAdapter.getNumResult() - 1 && numUnconfirmedGame > 0) {
				if(dayFilterIndex < dayMenuAdapter.getCount() - 1) {
					dayFilterIndex++;
					goAnotherDay();
				}
			}
		}
	}
	
	//**********************************************************************************************
	//
	// CHECK MULTIPROCESSING
	//
	//**********************************************************************************************
	private void checkForConfirmProcessOrNextLeague() {
		// Decides the next step after a list load or a confirmed game; outside a confirm process
		// it only unlocks. With games still unconfirmed it keeps the lock, then in a batch presses
		// the next cell after 500 ms, or otherwise offers batch confirmation once when 5 or more
		// remain. With none left it ends a batch, starts the season summary, checks expired
		// players, or unlocks.
		if (isConfirmProcess) {
			if (numUnconfirmedGame > 0) {
				enableInteraction(false);

				if (isBatchConfirm) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							processBatchConfirmForCell();
						}
					}, 500);
				} else {
					// didCheckBatchConfirm makes the offer appear at most once per list load;
					// declining leaves the lock on, and the user confirms rows one at a time.
					if (!didCheckBatchConfirm && numUnconfirmedGame >= NUM_GAME_FOR_BATCH_CONFIRM) {
						didCheckBatchConfirm = true;

						String message = getResources().getString(R.string.str_Batch_Confirm_Dialog);
						DialogFragmentBasic.showDecisionAlertMessage(getActivity(), message, new DialogFragmentBasic.OnOKClickListener() {
							@Override
							public void onDialogOKClick() {
								processDialogOK(BATCH_CONFIRM_DIALOG);
							}
						}, null);
					}
				}
			} else {
				// With every previous-league game confirmed, the summary flow begins; a batch
				// first shows its totals, and _endBatchConfirm makes the same choice afterwards.
				if (!isCurrentLeague) {
					if (isBatchConfirm) {
						endBatchConfirm();
					} else {
						startSeasonSummary();
					}
				} else {
					if (isBatchConfirm) {
						endBatchConfirm();
					} else {
						if (isSeasonOver) {
							checkExpiredPlayer();
						} else {
							enableInteraction(true);
						}
					}
				}
			}
		} else {
			enableInteraction(true);
		}
	}
	
	/**
	 * Presses the first unconfirmed row among the shown rows, scrolling to it. If there is none
	 * and games remain, it moves to the next day, where goAnotherDay calls this method again while
	 * the batch runs.
	 */
	private void processBatchConfirmForCell() {
		int i = 0;
		for (i = 0; i < fixtureAdapter.getNumResult(); i++) {
			CustomListItemFixture cliv = (CustomListItemFixture) fixtureAdapter.getItem(i);
			if (cliv.isFirstUnconfirmed) {
				mListViewFixture.smoothScrollToPosition(i);
				fixtureAdapter.pressedButton(i);
				break;
			}
		}
		
		// i equals getNumResult only when the loop found no first-unconfirmed row among the shown
		// rows.
		if(i == fixtureAdapter.getNumResult() && numUnconfirmedGame > 0) {
			if(dayFilterIndex < dayMenuAdapter.getCount() - 1) {
				dayFilterIndex++;
				goAnotherDay();
			}
		}
	}

	/**
	 * Shows the batch's summed tickets and rewards, then any collected timeline events, and
	 * finally _endBatchConfirm.
	 */
	private void endBatchConfirm() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		String firstStr = getResources().getString(R.string.str_Tickets);
		String secondStr = getResources().getString(R.string.str_Rewards);
		int firstValue = batchTicketMoney;
		int secondValue = batchRewardMoney;
		DialogFragmentResultReward fragment = DialogFragmentResultReward.newInstance(firstStr, secondStr, firstValue, secondValue, false, 1500);
		fragment.setDismissCallback(new DialogFragmentResultReward.DismissCallback() {
			@Override
			public void onDismissReward() {

				// The collected events become timelineArray, so showTimelineEventPopup walks them
				// the same way as a single game's events.
				timelineArray = batchTimelineArray;
				if (timelineArray.size() > 0) {
					showFirstEventPopupWithNextLeague(false);
				} else {
					_endBatchConfirm();
				}
			}
		});
		fragment.show(ft, "dialog");
	}

	/**
	 * Makes the same end-of-confirmation choice as checkForConfirmProcessOrNextLeague, then marks
	 * the batch as over.
	 */
	private void _endBatchConfirm() {
		if (!isCurrentLeague) {
			startSeasonSummary();
		} else {
			if (isSeasonOver) {
				checkExpiredPlayer();
			} else {
				enableInteraction(true);
			}
		}

		isBatchConfirm = false;
	}
		
	/**
	 * Shows timelineArray from its first event; flag says whether finishing the events should
	 * start the new season. With no events, only the new-season case does anything.
	 */
	private void showFirstEventPopupWithNextLeague(boolean flag) {
		isNextLeague = flag;
		if (timelineArray != null && timelineArray.size() > 0) {
			count_timeList = 0;

			showTimelineEventPopup(timelineArray.get(count_timeList));
		} else {
			if (isNextLeague) {
				startNewSeason();
			}
		}
	}
	
	/**
	 * Tells the user that the season is over; OK requests the next-league timeline.
	 */
	private void startSeasonSummary() {
		String message = getResources().getString(R.string.str_Current_season_is_over);
		DialogFragmentBasic.showBasicAlertMessage(getActivity(), message, new DialogFragmentBasic.OnOKClickListener() {
			@Override
			public void onDialogOKClick() {
				processDialogOK(SEASON_OVER_DIALOG);
			}
		});
	}
	
	//*******************************************
	//
	// Begin NEW_SEASON_PROCESSING
	//
	//*******************************************
	public void showSeasonSummary() {
		// First step of the rollover: shows the season summary from the next-league reply, and its
		// dismissal moves on to the timeline events one at a time.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragmentSeasonSummary fragment = DialogFragmentSeasonSummary.newInstance(change_ServerData);
		fragment.setDismissCallback(new DialogFragmentSeasonSummary.DismissCallback() {
			@Override
			public void onDismissSeasonSummary() {
				processDialogOK(SEASON_SUMMARY_DIALOG);
			}
		});
		fragment.show(ft, "dialog");
	}

	/**
	 * Shows the next summary event while count_timeList is below size_timeList, otherwise
	 * announces the new season. Example: 3 events give popups at counts 0, 1 and 2, then
	 * startNewSeason.
	 */
	public void goSeasonSummaryNext() {
		if (count_timeList < size_timeList) {
			showSeasonSummaryNext();
		} else {
			startNewSeason();
		}
	}
	
	/**
	 * Shows one timeline event. On dismissal it advances count_timeList and shows the next event;
	 * after the last it starts the new season or resumes the confirm chain where
	 * actionAfterResultScore stopped.
	 */
	private void showTimelineEventPopup(SERVER_DATA serverdata) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragmentEventView fragment = DialogFragmentEventView.newInstance(serverdata);
		fragment.show(ft, "dialog");

		fragment.setDismissCallback(new DialogFragmentEventView.DismissCallback() {
			@Override
			public void onDismissDialog() {
				count_timeList++;
				// A count past the last index, e.g. count 2 with 2 events, means every event has
				// been shown.
				if (count_timeList > timelineArray.size() - 1) {
					if (isNextLeague) {
						startNewSeason();
					} else {
						if (isBatchConfirm) {
							_endBatchConfirm();
						} else {
							reloadViewAfterResultGame();
							fixtureAdapter.resetPressedIndex();
							checkForConfirmProcessOrNextLeague();
						}
					}
				} else {
					showTimelineEventPopup(timelineArray.get(count_timeList));
				}
			}
		});
	}
	
	/**
	 * Shows the summary event at count_timeList; dismissal advances the counter through
	 * processDialogOK.
	 */
	public void showSeasonSummaryNext() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragmentEventView fragment = DialogFragmentEventView.newInstance(timeList.get(count_timeList));
		fragment.show(ft, "dialog");

		fragment.setDismissCallback(new DialogFragmentEventView.DismissCallback() {
			@Override
			public void onDismissDialog() {
				processDialogOK(SEASON_TIMELINE_DIALOG);
			}
		});
	}

	/**
	 * Clears the season-over flag in LeagueCheck before the dialog appears; OK opens the emblem
	 * dialog.
	 */
	private void startNewSeason() {
		GlobalApplication.getLeagueCheck().setIsSeasonOver(false);

		String message = getResources().getString(R.string.str_New_Season_Has_Begun);
		DialogFragmentBasic.showBasicAlertMessage(getActivity(), message, new DialogFragmentBasic.OnOKClickListener() {
			@Override
			public void onDialogOKClick() {
				processDialogOK(SEASON_START_DIALOG);
			}
		});
	}

	/**
	 * Unlocks the screen and, if contracts expired, asks whether to manage players now; the count
	 * replaces the marker character in the localized message.
	 */
	private void checkExpiredPlayer() {
		enableInteraction(true);
		
		if (numExpired > 0) {
			String messageStr = getResources().getString(R.string.str_Player_Contract_Expired);
			String okMsgStr = getResources().getString(R.string.str_Manage_Players).toUpperCase();
			String cancelMsgStr = getResources().getString(R.string.str_OK_for_NOW);
			messageStr = messageStr.replace("\u24A9", "" + numExpired);
			
			DialogFragmentBasic.showDecisionAlertMessage(getActivity(), messageStr, okMsgStr, cancelMsgStr, new DialogFragmentBasic.OnOKClickListener() {
				@Override
				public void onDialogOKClick() {
					processDialogOK(EXPIRED_PLAYERS_DIALOG);
				}
			}, null);
		}
	}
	
	/**
	 * Single dispatcher for dialog OK presses and dismissals, where each type starts the next step
	 * of its flow. A batch starts with totals of 0 and no collected events.
	 */
	private void processDialogOK(int dialogType) {
		if (dialogType == BATCH_CONFIRM_DIALOG) {
			isBatchConfirm = true;
			batchTimelineArray.clear();
			batchTicketMoney = 0;
			batchRewardMoney = 0;

			processBatchConfirmForCell();
		} else if (dialogType == SEASON_OVER_DIALOG) {
			requestTimelineForNextLeague();
		} else if (dialogType == SEASON_SUMMARY_DIALOG) {
			goSeasonSummaryNext();
		} else if (dialogType == SEASON_TIMELINE_DIALOG) {
			count_timeList++;
			goSeasonSummaryNext();
		} else if (dialogType == SEASON_START_DIALOG) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			DialogFragmentSeasonEmblem fragment = DialogFragmentSeasonEmblem.newInstance(nextNameStr, emblemList);
			fragment.setDismissCallback(new DialogFragmentSeasonEmblem.DismissCallback() {
				@Override
				public void onDismissSeasonEmblem() {
					// After the emblem dialog the fragment switches to the current league and
					// reloads, which shows the new season's list.
					isCurrentLeague = true;
					requestConnectionInfo(isCurrentLeague);
				}
			});
			fragment.show(ft, "dialog");
		} else if (dialogType == EXPIRED_PLAYERS_DIALOG) {
			((ActivityGameScreen) getActivity()).goToPage(2, 0);
		}
	}
	
	
	//**********************************************************************************************
	//
	// INTERACTION PART
	//
	//**********************************************************************************************
	private void enableInteraction(boolean isEnable) {
		// Locks or unlocks the parent page and keeps isConfirmProcess and LeagueCheck in step:
		// enabling interaction ends the confirm process, and disabling it starts one.
		FragmentCompetition fragmentCompetition = (FragmentCompetition) getParentFragment();
		fragmentCompetition.enableInteraction(isEnable);
		
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		
		if(isEnable) {
			isConfirmProcess = false;
			leagueCheck.setIsConfirmProcess(false);
		} else {
			isConfirmProcess = true;
			leagueCheck.setIsConfirmProcess(true);
		}
	}
	
	
	//**********************************************************************************************
	//
	// DAY FILTER PART
	//
	//**********************************************************************************************
	private void goAnotherDay() {
		// Applies dayFilterIndex to the menu and the label, reloads, scrolls to the top, and
		// continues a running batch on the new day.
		dayMenuAdapter.setSelectedIndex(dayFilterIndex);
		
		String menuStr = dayMenuAdapter.getSelectedMenuString();
		filterByDayText.setText(": " + menuStr);
		
		reloadListViewByFilter();

		mListViewFixture.setSelection(0);
		if(isBatchConfirm) {
			processBatchConfirmForCell();
		}
	}
	
	//**********************************************************************************************
	//
	// SET VIEW DATA
	//
	//**********************************************************************************************
	private void setFixtureArrayFromData(JSONArray jsonInfoArray) {
		// Rebuilds the adapter from the listGame reply. It creates each row, syncs its reminder
		// notifications, and finds the next game. It also builds the day menu and the result
		// index, chooses the day to show, scrolls near the first unconfirmed game, and runs
		// checkForConfirmProcessOrNextLeague.
		int todayIndex = -1;
		
		Calendar c = Calendar.getInstance();  
        c.setTime(new Date());
		// Today's weekday, compared later with each game's weekday to find the TODAY menu entry.
		int today = c.get(Calendar.DAY_OF_WEEK);
		
		long currTimeMilli = System.currentTimeMillis();
		int previousDayofWeek = -1;
		
		int dayMenuIndex = -1;
		int resultIndex = 0;

		nextGameIndex = -1;
			
		ArrayList<Date> timeTableArray = new ArrayList<Date>();
		
		FragmentCompetition fragmentCompetition = (FragmentCompetition) getParentFragment();
		// The parent's live timer is stopped here and restarted with the new timetable after the
		// loop.
		fragmentCompetition.endLiveTimer();
		
		// 푸시노티 관련
		Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		// One intent object is reused for every game; only its requestCode extra changes between
		// lookups.
		notificationIntent.addCategory("android.intent.category.DEFAULT");
		
		fixtureAdapter.clearArray();
		// initResultGames is given the full game count; rows with gameStatus 0 are later left out
		// of the result index.
		fixtureAdapter.initResultGames(jsonInfoArray.length());
		
		ArrayList<String> menuStrArray = new ArrayList<String>();

		for (int i = 0; i < jsonInfoArray.length(); i++) {
			CustomListItemFixture cliv;
			try {
				JSONObject jsonInfo = jsonInfoArray.getJSONObject(i);
				// A row that fails to parse is skipped.
				if(isAfterLiveGame) {
					cliv = new CustomListItemFixture(jsonInfo, liveGameno, liveHomeGoal, liveAwayGoal);
				} else {
					cliv = new CustomListItemFixture(jsonInfo, -1, -1, -1);
				}
			} catch (JSONException e) {
				continue;
			}
			
			// setting LocalNoti
			// 타입1.. 경기 시작 20분전 리마인드
			int notiScheduleType;
			int requestCode;
			PendingIntent pendingNotiIntent2;
			boolean isBeforeLiveNotiOn = false;
			boolean isOnLiveNotiOn = false;
			
			Date fireDate = null;
			// Each game can have two reminders, kinds 1 and 2, identified through
			// LocalNoti.getRequestCode. FLAG_NO_CREATE returns null when no matching PendingIntent
			// exists, so these lookups only test whether a reminder is already scheduled.
			requestCode = LocalNoti.getRequestCode(2, 1, cliv.leagueGameno);
			notificationIntent.putExtra("requestCode", requestCode);
			pendingNotiIntent2 = PendingIntent.getBroadcast(getActivity(), requestCode, notificationIntent, PendingIntent.FLAG_NO_CREATE);
			if(pendingNotiIntent2 != null) {
				isBeforeLiveNotiOn = true;
			}
			
			requestCode = LocalNoti.getRequestCode(2, 2, cliv.leagueGameno);
			notificationIntent.putExtra("requestCode", requestCode);
			pendingNotiIntent2 = PendingIntent.getBroadcast(getActivity(), requestCode, notificationIntent, PendingIntent.FLAG_NO_CREATE);
			if(pendingNotiIntent2 != null) {
				isOnLiveNotiOn = true;
			}
			
			
			// Kind 1 wins when both exist; 0 means that neither is scheduled.
			if(isBeforeLiveNotiOn) {
				notiScheduleType = 1;
			} else if(isOnLiveNotiOn) {
				notiScheduleType = 2;
			} else {
				notiScheduleType = 0;
			}
			
			// With reminders on, a fire time 20 minutes before kickoff is used only while it is
			// still in the future; e.g. an 18:00 kickoff gives 17:40, and at 17:50 fireDate stays
			// null. With reminders off, whichever reminder exists is cancelled.
			if (SettingDataManager.getSettingData("alertNoti").equalsIgnoreCase("Y")) {
				long nowTime = System.currentTimeMillis();
				long fireTime = cliv.startdt - 20 * 60 * 1000;
				if(nowTime < fireTime) {
					fireDate = new Date();
					fireDate.setTime(fireTime);
				}
			} else {
				if (isBeforeLiveNotiOn) {
					LocalNoti.cancelScheduleLocalNoti(getActivity(), notificationIntent, 1, cliv.leagueGameno);
				} else if(isOnLiveNotiOn) {
					LocalNoti.cancelScheduleLocalNoti(getActivity(), notificationIntent, 2, cliv.leagueGameno);
				}
			}
			
			// A new kind-1 reminder is registered only when none exists, naming the opponent: the
			// away club if the user is home, otherwise the home club.
			if (notiScheduleType == 0 && fireDate != null) {
				String otherClubNameStr = "";
				notiScheduleType = 1;

				if(cliv.homeUserno == GlobalApplication.getMyUserno()) {
					otherClubNameStr = cliv.awayClubName;
				} else {
					otherClubNameStr = cliv.homeClubName;
				}
				
				LocalNoti.registerScheduleLocalNotifi(getActivity(), notificationIntent, notiScheduleType, fireDate, otherClubNameStr, cliv.leagueGameno);
			}
			
			cliv.notiScheduleType = notiScheduleType;
			// The row shows no reminder whenever the setting is N.
			if(SettingDataManager.getSettingData("alertNoti").equalsIgnoreCase("N")) {
				cliv.notiScheduleType = 0;
			}
			
			boolean isSimulationEnd = cliv.endYN.equalsIgnoreCase("Y");	
			
			
			// nextGameIndex is the first game that has not ended and whose 10-minute window has
			// not closed, which includes games that have not started.
			if(nextGameIndex == -1) {
				long startTimeMilli = cliv.startdt;
				long endTimeMilli = startTimeMilli + 1000 * 60 * 10;
				long currentTimeMilli = System.currentTimeMillis();
				if(currentTimeMilli < endTimeMilli && !isSimulationEnd) {
					nextGameIndex = i;
				}
			}
			
			// A game on a different weekday from the one before opens a new day entry, labelled by
			// the resource str_DAY_ plus the entry number capped at 8. Example: Mon, Mon, Tue give
			// entries 0, 0 and 1, labelled str_DAY_1 and str_DAY_2.
			c.setTime(new Date(cliv.startdt));
			
			int dayofWeek = c.get(Calendar.DAY_OF_WEEK);
			if(dayofWeek != previousDayofWeek) {
				dayMenuIndex++;
				String dayStr = "str_DAY_";
				int dayStrIndex = dayMenuIndex + 1;
				dayStrIndex = dayStrIndex >= 8 ? 8 : dayStrIndex;
				dayStr += dayStrIndex;
				
				int resID = getResources().getIdentifier(dayStr, "string", getActivity().getPackageName());
				String dayFilterStr =  getResources().getString(resID);

				// The first entry on today's weekday that starts within 25 hours of now is
				// relabelled TODAY and kept as todayIndex, so the same weekday a week away does
				// not match.
				if(todayIndex == -1 && today == dayofWeek) {
					int diff = Math.abs((int)(currTimeMilli - cliv.startdt));
					if(diff < 25 * 60 * 60 * 1000) {
						todayIndex = dayMenuIndex;
						dayFilterStr = getResources().getString(R.string.str_TODAY);
					}
				}
				menuStrArray.add(dayFilterStr);
				previousDayofWeek = dayofWeek;
			}
			
			// Games with gameStatus 0 get day index -1, so no day filter matches them, and they
			// enter neither the result index nor this timetable.
			if(cliv.gameStatus == 0) {
				cliv.dayMenuIndex = -1;
			} else {
				cliv.dayMenuIndex = dayMenuIndex;
				fixtureAdapter.setResultGameElement(resultIndex, i);
				resultIndex++;
				
				if (timeTableArray != null && !isSimulationEnd) {
					Date fireDate2 = new Date();
					fireDate2.setTime(cliv.startdt);
					timeTableArray.add(fireDate2);
				}
			}
			
			fixtureAdapter.addItem(cliv);
		}
		
		fragmentCompetition.showLiveTimerWithTimeTable(timeTableArray);
		
		// Counts the unconfirmed games and returns the day index of the first one, or -1 when
		// there is none.
		int firstUnconfirmedDayMenuIndex = setFirstUnConfirmedGame(false);
		fixtureAdapter.setNumResult(resultIndex, nextGameIndex);
		
		
		// With nothing to confirm, the screen unlocks unless the season is over; in that case
		// checkForConfirmProcessOrNextLeague decides.
		if (numUnconfirmedGame == 0) {
			LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
			
			if (!isSeasonOver) {
				enableInteraction(true);
			}
		}

		// During a confirm process the day holding the first unconfirmed game is shown; otherwise
		// today is shown, falling back to the first day.
		if(isConfirmProcess && firstUnconfirmedDayMenuIndex != -1) {
			dayFilterIndex = firstUnconfirmedDayMenuIndex;
		} else {
			dayFilterIndex = todayIndex;
		}
		if(dayFilterIndex < 0) {
			dayFilterIndex = 0;
		}
		
		if (menuStrArray.size() > 0) {
			dayMenuAdapter.setMenuArray(menuStrArray, dayFilterIndex, todayIndex);
			String menuStr = dayMenuAdapter.getSelectedMenuString();
			filterByDayText.setText(": " + menuStr);
			dayMenuAdapter.notifyDataSetChanged();
		}
		
		reloadListViewByFilter();

		/////////////////////
		// position adjustment
		////////////////////
		int unconfirmedPosition = -1;
		int confirmedPosition = -1;
		
		// confirmedPosition ends at the last fully confirmed shown row, and unconfirmedPosition at
		// the first-unconfirmed shown row.
		for (int i = 0; i < fixtureAdapter.getNumResult(); i++) {
			CustomListItemFixture cliv = (CustomListItemFixture) fixtureAdapter.getItem(i);
			if (cliv.resultYN.equalsIgnoreCase("Y") && cliv.verifyYN.equalsIgnoreCase("Y")) {
				confirmedPosition = i;
			}
			
			if (cliv.isFirstUnconfirmed) {
				unconfirmedPosition = i;
			}
		}
		
		// With no unconfirmed row shown, the row of the next game is used instead.
		if (unconfirmedPosition == -1) {
			// 라벨 다음 게임 현황 refresh
			for (int i = 0; i < fixtureAdapter.getNumResult(); i++) {
				if (fixtureAdapter.getResultGameElement(i) == nextGameIndex) {
					unconfirmedPosition = i;
					break;
				}
			}
		}

		if (unconfirmedPosition != -1) {
			// One row higher is selected so the previous game stays in view; e.g. position 4
			// scrolls to 3.
			if (unconfirmedPosition > 0) {
				unconfirmedPosition = unconfirmedPosition - 1;
			}

			mListViewFixture.setSelection(unconfirmedPosition);
		}
		
		// The latest confirmed shown game gets the blinking replay icon.
		if (confirmedPosition != -1) {
			fixtureAdapter.setBlinkReplayIcon(confirmedPosition);
			fixtureAdapter.notifyDataSetChanged();
		}
		
		// A fresh list allows the batch offer again and ends any running batch before the next
		// step is decided.
		didCheckBatchConfirm = false;
		isBatchConfirm = false;
		
		checkForConfirmProcessOrNextLeague();
	}

	/**
	 * Rebuilds the shown rows from the full fixture array. A row is kept when its day index equals
	 * dayFilterIndex and, unless ALL is chosen, its league type equals compFilterKind. The
	 * adapter's result index is replaced with the matching fixture indices, and the live timer is
	 * restarted.
	 */
	private void reloadListViewByFilter() {
		fixtureAdapter.removeAllUpdateRunnable();
		
		int numResult = fixtureAdapter.getNumResult();
		
		ArrayList<CustomListItemFixture> fixtureArray = fixtureAdapter.getFixtureArray();
		
		// Sized to the full array, the most rows any filter can keep.
		int[] resultsElement = new int[fixtureArray.size()];
		
		int resultIndex = 0;
		
		// 1. League Filter
		if(compFilterKind == LeagueType.LeagueType_All) {
			for(int i = 0; i < fixtureArray.size(); i++) {
				CustomListItemFixture cliv = fixtureArray.get(i);
				
				int targetDayIndex = cliv.dayMenuIndex;
				
				if(dayFilterIndex == targetDayIndex) {
					resultsElement[resultIndex++] = i;
				} else if(dayFilterIndex > 0 && dayFilterIndex - 1 == targetDayIndex) {
					
				} else if(dayFilterIndex < dayMenuAdapter.getCount() - 1 && dayFilterIndex + 1 == targetDayIndex) {
					
				}
			}
		} else {
			for(int i = 0; i < fixtureArray.size(); i++) {
				CustomListItemFixture cliv = fixtureArray.get(i);
				
				int targetDayIndex = cliv.dayMenuIndex;
				
				LeagueType enumLeagueType = LeagueType.forValue(cliv.leagueType);
				
				if(compFilterKind == enumLeagueType && dayFilterIndex == targetDayIndex) {
					resultsElement[resultIndex++] = i;
				} else if(compFilterKind == enumLeagueType && dayFilterIndex > 0 && dayFilterIndex - 1 == targetDayIndex) {
					
				} else if(compFilterKind != enumLeagueType || (dayFilterIndex < dayMenuAdapter.getCount() - 1 && dayFilterIndex + 1 == targetDayIndex)) {
					
				}
			}
		}
		
		numResult = resultIndex;
		fixtureAdapter.setNumResult(numResult, nextGameIndex);
		
		for (int i = 0; i < numResult; i++) {
			fixtureAdapter.setResultGameElement(i, resultsElement[i]);
		}
		
		fixtureAdapter.notifyDataSetChanged();
		
		displayLiveTimer();
	}
	
	/**
	 * Restarts the parent's live timer with the start time of every game that has not ended,
	 * whatever the current filter shows.
	 */
	private void displayLiveTimer() {
		ArrayList<Date> timeTableArray = new ArrayList<Date>();
		FragmentCompetition fragmentCompetition = (FragmentCompetition) getParentFragment();
		fragmentCompetition.endLiveTimer();
		
		ArrayList<CustomListItemFixture> itemsArray = fixtureAdapter.getFixtureArray();
		for(int i = 0; i < itemsArray.size(); i++) {
			CustomListItemFixture cliv = itemsArray.get(i);
			boolean isSimulationEnd = (cliv.endYN.equalsIgnoreCase("Y"));
			
			if(!isSimulationEnd) {
				Date fireDate = new Date();
				fireDate.setTime(cliv.startdt);
				timeTableArray.add(fireDate);
			}
		}
		fragmentCompetition.showLiveTimerWithTimeTable(timeTableArray);
	}
	
	/**
	 * Flags the first game that has a result but is not verified as isFirstUnconfirmed, and counts
	 * all such games into numUnconfirmedGame and LeagueCheck; e.g. rows (Y,Y), (Y,N), (N,N), (Y,N)
	 * flag the second row and count 2. With false it returns that game's day index; with true it
	 * returns its shown position, or -1 if not shown.
	 */
	private int setFirstUnConfirmedGame(boolean isGetResultIndex) {
		boolean flag = false;
		
		int index = -1;
		int count = 0;
		
		ArrayList<CustomListItemFixture> itemArray = fixtureAdapter.getFixtureArray();
		for (int i = 0; i < itemArray.size(); i++) {
			CustomListItemFixture item = itemArray.get(i);
			if (item.resultYN.equalsIgnoreCase("Y")) {
				// Once the first one is found, flag makes later unverified games count without
				// being flagged.
				if (flag || item.verifyYN.equalsIgnoreCase("Y")) {
					item.isFirstUnconfirmed = false;
					
					if (!item.verifyYN.equalsIgnoreCase("Y")) {
						count++;
					}
				} else {
					flag = true;
					item.isFirstUnconfirmed = true;
					index = item.dayMenuIndex;
					
					count++;
				}
			}
		}

		numUnconfirmedGame = count;
		
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		if (isCurrentLeague) {
			leagueCheck.setNumUnconfirmedCurrLeagueGame(count);
		} else {
			leagueCheck.setNumUnconfirmedPrevLeagueGame(count);
		}
		
		// Ask the server to check the tabloid once every game of the current league is confirmed
		if (isGetResultIndex && numUnconfirmedGame == 0 && isCurrentLeague) {
			if (itemArray.size() != 0) {
				requestConnectionCheck();
			}
		}
		
		if(isGetResultIndex) {
			for (int i = 0; i < fixtureAdapter.getNumResult(); i++) {
				CustomListItemFixture element = (CustomListItemFixture) fixtureAdapter.getItem(i);
				if(element.isFirstUnconfirmed) {
					index = i;
					return index;
				}
			}
			return -1;
		} else {
			return index;
		}
	}
}
