/*
 * Shows the challenge league rounds and handles the ad reward. Two queries share QuerySuccess,
 * which tells them apart by URL. The list query rebuilds the adapter from "listChallenge" and
 * "lastClearedRound". The ad query, run after a rewarded video finishes, only triggers a new list
 * query. During tutorial step 0 the page starts the first round itself.
 */
package com.cytanor.page.p_05_instant_match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ChallengeListViewAdapter;
import com.cytanor.network.server_query.QueryAdDailyChallengeLeague;
import com.cytanor.network.server_query.QueryGameListChallengeLeague;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

/**
 * Challenge league page (502): one row per round, played in order. The list is asked for on every
 * resume, so it is current again after a match. A rewarded video can be watched for the daily
 * challenge league ad reward.
 */
public class FragmentInstantMatchChallenge extends FragmentBaseServerData {
	ListView listViewChallenge;
	ChallengeListViewAdapter adapter;

	QueryGameListChallengeLeague queryListChallenge;
	QueryAdDailyChallengeLeague queryAdDaily;
	/**
	 * Set once the tutorial warm-up has been requested, so later resumes of the same fragment do
	 * not request it again.
	 */
	boolean warmUpStarted;

	public FragmentInstantMatchChallenge() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_instant_match_challenge, container, false);

		listViewChallenge = (ListView)view.findViewById(R.id.listViewChallenge);

		// Both queries report to this fragment; QuerySuccess separates them by URL.
		queryListChallenge = new QueryGameListChallengeLeague(this);
		queryAdDaily = new QueryAdDailyChallengeLeague(this);

		view.findViewById(R.id.adBox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tutorial plays the first round only.
				if (GlobalApplication.isTutorial())
					return;

				GlobalApplication.playEffect(1);

				ActivityGameScreen activityGameScreen = (ActivityGameScreen)getActivity();
				// The daily reward query is sent from the completion callback only.
				activityGameScreen.showRewardedVideo(new ActivityGameScreen.OnRewardedVideCallback() {
					@Override
					public void onRewardVideoComplete() {
						// The callback may come from the ad's own thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								queryAdDaily.Query();
							}
						});
					}
				});
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		queryListChallenge.Query();
	}

	@Override
	public void QuerySuccess(String url) {
		if (queryListChallenge.getUrl().equals(url)) {
			int lastClearedRound = queryListChallenge.getInt("lastClearedRound");
			ArrayList<SERVER_DATA> listChallenge = queryListChallenge.serverData.mapDataArraySub.get("listChallenge");

			// A new adapter on each load, given the last cleared round next to the rows, and this
			// fragment.
			adapter = new ChallengeListViewAdapter(this, listChallenge, lastClearedRound);
			listViewChallenge.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// The warm-up match of the tutorial (step 0) is the first round; the rows take no
			// taps during the tutorial, so the page the tutorial opens starts it itself, once.
			if (GlobalApplication.tutorialStep == 0 && !warmUpStarted && adapter.getCount() > 0) {
				// Set before the request, so the warm-up is asked for at most once. For example,
				// with tutorialStep 0 and five rows, the first load requests position 0, the first
				// round, and later loads skip it.
				warmUpStarted = true;
				adapter.requestMatch(0);
			}
		}
		else if (queryAdDaily.getUrl().equals(url)) {
			// After the ad reward is claimed, the list is fetched again so the rows reflect it.
			queryListChallenge.Query();
		}
	}
}
