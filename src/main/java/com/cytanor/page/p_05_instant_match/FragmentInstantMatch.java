/*
 * Hosts the four instant-match pages in a pager and owns the match-ball count they share. The
 * count starts from the app-wide value and is replaced by the ranked match info through
 * displayMatchBallInit. It then moves through changeMatchBallCount or a purchase. Every change
 * goes through displayMatchBall, which writes it back to the app-wide value and to the counter
 * text.
 */
package com.cytanor.page.p_05_instant_match;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseGameScreen;
import com.cytanor.popup.DialogFragmentBuyBall;

/**
 * Pager host for the instant match pages (ranked match, challenge, my tournament, ranked match 2).
 * It also keeps the match ball counter those pages spend from; tapping the counter opens the ball
 * shop.
 */
public class FragmentInstantMatch extends FragmentBaseGameScreen {
	/**
	 * The count this host shows and other pages read through getCurrball; it is mirrored into the
	 * app-wide currBall on every change.
	 */
	private int currBall;
	private TextView textBallCount;

	public FragmentInstantMatch() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_instant_match, container, false);

		// 501 is the first page of FragmentInstantMatchAdapter, the ranked match.
		mDefaultPageIdentifier = 501;

		activityGameScreen = (ActivityGameScreen)getActivity();

		mAdapter = new FragmentInstantMatchAdapter(getChildFragmentManager());

		mPager = (CustomViewPager)view.findViewById(R.id.pagerInstantMatch);
		mPager.setAdapter(mAdapter);
		// Keeps one page on each side of the shown one alive, so neighbouring pages keep their
		// state while swiping.
		mPager.setOffscreenPageLimit(1);

		// 튜토리얼 모드일 때 Paging 금지.
		if( GlobalApplication.isTutorial() ) {
			mPager.setPagingEnabled(false);
		}
		else {
			mPager.setPagingEnabled(true);
		}

		mPager.addOnPageChangeListener(this);

		// Until the ranked match info arrives, the count is the one /club/main last reported.
		try {
			// A failure here leaves currBall at 0 until displayMatchBallInit supplies a count.
			currBall = GlobalApplication.getGlobalApplicationContext().currBall;
		} catch (Exception e) {
			e.printStackTrace();
		}

		textBallCount = (TextView)view.findViewById(R.id.textBallCount);
		// Shows the starting count and writes it back to the app-wide value.
		displayMatchBall();

		view.findViewById(R.id.ballBox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				showBuyBallPopup();
			}
		});

		return view;
	}

	public int getCurrball() {
		return currBall;
	}

	/**
	 * Takes the count from the ranked match info ("myInfo" of /game/pvpInfoV2); without a
	 * "currBall" key there the current count is kept.
	 */
	public void displayMatchBallInit(SERVER_DATA myInfo) {
		if (myInfo != null && myInfo.mapData.containsKey("currBall"))
			currBall = myInfo.getInt("currBall");

		displayMatchBall();
	}

	/**
	 * Adds delta balls (negative to spend) and shows the new count.
	 */
	public void changeMatchBallCount(int delta) {
		// Example: a count of 5 and a delta of -1 leave 4.
		currBall += delta;

		displayMatchBall();
	}

	/**
	 * Called by DialogFragmentBuyBall once the purchase has gone through.
	 */
	public void processWithBuy(int numBall) {
		// Example: with 3 balls and 100 gold, buying 10 leaves 13 balls and 90 gold.
		changeMatchBallCount(numBall);
		// One ball costs one gold, so gold falls by numBall.
		activityGameScreen.setGold(activityGameScreen.gameData.getGold() - numBall);
	}

	private void displayMatchBall() {
		// The app-wide count follows, so other screens (gift box, friend match) see the same value.
		try {
			GlobalApplication.getGlobalApplicationContext().currBall = currBall;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When this runs before the counter is bound, only the stored counts change.
		if (textBallCount != null)
			textBallCount.setText(Integer.toString(currBall));
	}

	private void showBuyBallPopup() {
		// Any dialog already shown under the "dialog" tag is removed in the same transaction, so
		// only one popup with that tag exists.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		DialogFragmentBuyBall buyBall = DialogFragmentBuyBall.newInstance(DialogFragmentBuyBall.BuyType.Buy_Ball);
		// The popup reads and raises this host's count through the parent.
		buyBall.setPopupParent(this);
		buyBall.show(ft, "dialog");
	}
}
