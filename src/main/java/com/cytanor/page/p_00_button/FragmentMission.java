/*
 * Shows the mission page with two tabs, daily missions and achievements, in one fragment.
 * flagTrueDailyFalseAchievement picks the tab. Tab clicks flip it and call onResume, which sets
 * the tab colours and the activity's leaderboard and achievement buttons and sends the query for
 * that tab. QuerySuccess tells the replies apart by URL: the daily reply fills the mission list
 * and a footer whose countdown is driven by a java.util.Timer, and the achievement reply fills an
 * expandable list. Between onStart and onStop the fragment is on the Otto bus and forwards
 * activity results to the achievement adapter.
 */
package com.cytanor.page.p_00_button;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.AchievementCategoryListViewAdapter;
import com.cytanor.adapter.array_list_view.DailyMissionListViewAdapter;
import com.cytanor.common.ActivityResultEvent;
import com.cytanor.common.BusProvider;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryMissionListAchievementCategory;
import com.cytanor.network.server_query.QueryMissionListDailyMission;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.uibase.AnimatedExpandableListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentMission extends FragmentBaseServerData {
	AnimatedExpandableListView listViewAchivements;
	View listViewFooter;
	ListView listViewMission;
	ViewFlipper tabViewFlipper;

	QueryMissionListAchievementCategory queryAchievementCategory;
	QueryMissionListDailyMission queryDailyMission;
	DailyMissionListViewAdapter adapterDailyMission;
	AchievementCategoryListViewAdapter adapterAchievementCategory;
	TextView dailyMissionTimer;


	/**
	 * The countdown runnable writes dailyMissionNowdt and leftSeconds on each tick; timer and
	 * timerTask drive that countdown and are cancelled in onPause.
	 */
	long dailyMissionNowdt;
	Timer timer;
	int leftSeconds;
	TimerTask timerTask;
	String[] keysTextView = {"textViewDailyMissions", "textViewAchievements"};
	int[] resIdsTextView = {R.id.textViewDailyMissions, R.id.textViewAchievements};

	String[] keysRelativeLayout = {"rlDailyMission", "rlAchievement"};
	/**
	 * flagTrueDailyFalseAchievement is true while the daily missions tab is active and false for
	 * achievements; the page opens on daily missions.
	 */
	int[] resIdsRelativeLayout = {R.id.rlDailyMission, R.id.rlAchievement};	boolean flagTrueDailyFalseAchievement = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view;
		view = inflater.inflate(R.layout.fragment_button_mission, container, false);
		titleResId = R.string.str_Achievements;
		setTitleText();

		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

		tabViewFlipper = (ViewFlipper)view.findViewById(R.id.viewFlipper);
		listViewMission = (ListView)view.findViewById(R.id.listViewDailyMission);
		listViewAchivements = (AnimatedExpandableListView)view.findViewById(R.id.listViewAchievements);

		mapTextView.get("textViewDailyMissions").setText(getResources().getString(R.string.str_DAILY_MISSIONS).toUpperCase());
		mapTextView.get("textViewAchievements").setText(getResources().getString(R.string.str_Achievements).toUpperCase());

		// Both queries are built once per view and reused; onResume calls Query on whichever tab
		// is active.
		queryDailyMission = new QueryMissionListDailyMission(this);
		queryAchievementCategory = new QueryMissionListAchievementCategory(this);

		// Clicking the tab that is already active does nothing. Otherwise the flag flips, a sound
		// plays and onResume reloads the page for the other tab.
		mapRelativeLayout.get("rlDailyMission").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagTrueDailyFalseAchievement) {
					// Do Nothing
				} else {
					flagTrueDailyFalseAchievement = true;
					GlobalApplication.playEffect(1);
					onResume();
				}
			}
		});

		mapRelativeLayout.get("rlAchievement").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagTrueDailyFalseAchievement) {
					flagTrueDailyFalseAchievement = false;
					GlobalApplication.playEffect(1);
					onResume();
				} else {
					// Do Nothing
				}
			}
		});

		// Returning true consumes group clicks, so tapping a group header does not expand or
		// collapse it.
		listViewAchivements.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return true;
			}
		});

		((ActivityGameScreen) ActivityGameScreen.activityGameScreen).setGuidePageKind(-1);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (flagTrueDailyFalseAchievement) {
			// The active tab label is opaque white, and the other is white with 0x33 alpha.
			mapTextView.get("textViewDailyMissions").setTextColor(Color.parseColor("#ffffff"));
			mapTextView.get("textViewAchievements").setTextColor(Color.parseColor("#33ffffff"));
			((ActivityGameScreen) ActivityGameScreen.activityGameScreen).btnLeaderBoards.setVisibility(View.VISIBLE);
			((ActivityGameScreen) ActivityGameScreen.activityGameScreen).btnAchievements.setVisibility(View.INVISIBLE);
			queryDailyMission.Query();

		} else {
			mapTextView.get("textViewDailyMissions").setTextColor(Color.parseColor("#33ffffff"));
			mapTextView.get("textViewAchievements").setTextColor(Color.parseColor("#ffffff"));
			((ActivityGameScreen) ActivityGameScreen.activityGameScreen).btnLeaderBoards.setVisibility(View.INVISIBLE);
			((ActivityGameScreen) ActivityGameScreen.activityGameScreen).btnAchievements.setVisibility(View.VISIBLE);
			queryAchievementCategory.Query();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The task and its Timer are cancelled on pause, and the countdown starts again on the next
		// daily-mission load.
		if(timerTask != null) {
			timerTask.cancel();
		}
		if(timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void QuerySuccess(String url) {
		// The URL passed back identifies which of the two queries answered.
		if(queryDailyMission.getUrl().equals(url)) {
			processQuerySuccessDailyMission();
		} else if(queryAchievementCategory.getUrl().equals(url)) {
			processQueryAchievementCategory();
		}
	}

	private void processQuerySuccessDailyMission() {
		listViewMission.setVisibility(View.VISIBLE);
		listViewAchivements.setVisibility(View.INVISIBLE);

		adapterDailyMission = new DailyMissionListViewAdapter(getActivity(), R.layout.custom_list_item_mission, queryDailyMission.serverData.mapDataArraySub.get("listMission"));
		listViewMission.setAdapter(adapterDailyMission);
		adapterDailyMission.notifyDataSetChanged();

		// new Footer
		listViewMission.removeFooterView(listViewFooter);
		// The old footer is removed before a new one is added, so only one countdown footer sits
		// in the list; dailyMissionTimer then points at the new footer's text.
		listViewFooter = getActivity().getLayoutInflater().inflate(R.layout.fragment_button_mission_footer_timer, null, false);
		listViewMission.addFooterView(listViewFooter);
		dailyMissionTimer = (TextView)listViewFooter.findViewById(R.id.dailyMissionTimer);

		// resetTime is compared with System.currentTimeMillis, so it is read as an epoch time in
		// milliseconds.
		final long resetTime = queryDailyMission.getLong("resetTime");
		// The previous task is cancelled so an older countdown stops ticking before the new one is
		// scheduled.
		if(timerTask != null) {
			timerTask.cancel();
		}
		// The TimerTask runs on the Timer's background thread, so each tick posts its work to the
		// footer view to touch the UI on the main thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							dailyMissionNowdt = System.currentTimeMillis();
							// Seconds left, clamped at 0 once the reset time has passed. A
							// resetTime 3725000 ms after now gives 3725, shown through the
							// HH:mm:ss pattern.
							leftSeconds = Math.max(0, (int) ((resetTime - dailyMissionNowdt) / 1000));
							dailyMissionTimer.setText(getResources().getString(R.string.str_Mission_Time_Left) + " " + UtilityString.remainTimeStringFormat("HH:mm:ss", leftSeconds));
							// At zero the countdown stops, and one second later onResume reloads
							// the active tab; for the daily tab this fetches the list again with a
							// new resetTime.
							if(leftSeconds == 0) {
								timerTask.cancel();
								Handler handler = new Handler();
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
										onResume();
									}
								};
								handler.postDelayed(runnable, 1000);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				dailyMissionTimer.post(r);
			}
		};
		// A period of 1 means one tick every 1000 ms.
		StartTimer(1);

		listViewFooter.findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				DialogFragmentBasic.showBasicAlertMessage(FragmentMission.this.getActivity(), getResources().getString(R.string.str_Mission_Help));
			}
		});

		ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
		// Clears the activity's count of new daily missions once the list has been shown.
		activityGameScreen.gameData.newDailyMissionCount = 0;
	}

	private void StartTimer(long period) {
		// Each call cancels the last Timer and makes a new one, and the task starts at once with no delay.
		if(timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(timerTask, 0, 1000 * period);
	}

	private void processQueryAchievementCategory() {
		listViewAchivements.setVisibility(View.VISIBLE);
		listViewMission.setVisibility(View.INVISIBLE);

		// Both lists come from the achievement reply and are handed to the adapter together with
		// the expandable list view.
		ArrayList<SERVER_DATA> listCompleted = queryAchievementCategory.serverData.mapDataArraySub.get("listCompleted");
		ArrayList<SERVER_DATA> listAchievementCategory = queryAchievementCategory.serverData.mapDataArraySub.get("listAchievementCategory");

		adapterAchievementCategory = new AchievementCategoryListViewAdapter(getActivity(), listViewAchivements, listAchievementCategory, listCompleted);
		listViewAchivements.setAdapter(adapterAchievementCategory);
	}

	/**
	 * Otto delivers ActivityResultEvent here only while the fragment is registered, and the event
	 * is dropped until the achievement adapter exists.
	 */
	@Subscribe
	public void onActivityResult(ActivityResultEvent event) {
		if(adapterAchievementCategory != null) {
			adapterAchievementCategory.onActivityResult(event);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Register with the event bus to receive activity results.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Without this, the bus would keep delivering events after the fragment stops.
		BusProvider.getInstance().unregister(this);
	}
}
