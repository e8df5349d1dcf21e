/*
 * Shows the gift box page: a list of gifts from the server, the player's money, gold and honor,
 * four booster counts, and a ball count with a refill progress bar. Each onResume sends a new
 * QueryTimelineListGift. Its QuerySuccess callback builds the list adapter, fills the text views
 * and calls customSetting, which reads the boosters, ball counts and refill timing from the reply.
 * updateBallCount and the progressTimerTask runnable share currBall, maxBall, ballRefillSec and
 * nextBallTime. While the count is below the maximum, the runnable ticks each second on
 * progressHandler; when the refill time passes, it adds balls and calls updateBallCount again.
 * onAddBoosterItem and onAddBall let other code change the counts and redraw them.
 */
package com.cytanor.page.p_00_button;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.GiftListViewAdapter;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryTimelineListGift;
import com.cytanor.page.base.FragmentBaseServerData;

public class FragmentGift extends FragmentBaseServerData {
	/**
	 * Refill interval in seconds, used when the reply gives a ballRefillTime that comes out as
	 * zero seconds.
	 */
	private static final int DEFAULT_BALL_INCREASE_TIME = 1800;
	GlobalApplication globalApplication;

	/**
	 * globalApplication stays null if getting the application context throws; customSetting and
	 * updateBallCount write currBall and maxBall into it.
	 */
	public FragmentGift() {
		try {
			globalApplication  = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {}
	}

	private ListView listView;

	private QueryTimelineListGift query;
	private GiftListViewAdapter adapter;
	private int skillBooster1;
	private int skillBooster2;
	private int skillBooster3;
	private int skillBooster4;
	private int currBall;
	private int maxBall;
	/**
	 * Refill interval in seconds. nextBallTime is a wall-clock time in milliseconds, and 0 means
	 * no ball is pending, which makes progressTimerTask do nothing.
	 */
	private long ballRefillSec;
	private long nextBallTime;
	private ProgressBar progressBarBall;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_button_gift,
				container, false);

		titleResId = R.string.str_Gift_Box;
		setTitleText();

		listView = (ListView) view.findViewById(R.id.listViewGift);
		progressBarBall = (ProgressBar) view.findViewById(R.id.bgBallGuage);

		// Each key is paired with the id at the same index, and every later lookup in mapTextView
		// and mapRelativeLayout uses these keys, so keys and ids must stay in the same order.
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
		try {
			((ActivityGameScreen) ActivityGameScreen.activityGameScreen).setGuidePageKind(-1);
		} catch (Exception e) {}

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();

		// A new query is made on every resume, so the data is reloaded each time the page comes
		// back; QuerySuccess reads its serverData.
		query = new QueryTimelineListGift(this);
		query.Query();
	}

	String[] keysTextView = {"textMoney", "textGold", "textHonor", "skillBooster1", "skillBooster2", "skillBooster3", "skillBooster4", "currBall", "maxBall", "textNoGift"};
	int[] resIdsTextView = {R.id.textMoney, R.id.textGold, R.id.textHonor, R.id.skillBooster1, R.id.skillBooster2, R.id.skillBooster3, R.id.skillBooster4, R.id.currBall, R.id.maxBall, R.id.textNoGift};
	String[] keysRelativeLayout = {"bg_skillBooster1", "bg_skillBooster2", "bg_skillBooster3", "bg_skillBooster4"};
	int[] resIdsRelativeLayout = {R.id.bg_skillBooster1, R.id.bg_skillBooster2, R.id.bg_skillBooster3, R.id.bg_skillBooster4};

	@Override
	public void QuerySuccess(String url) {
		if(query.serverData.mapDataArraySub.containsKey("listGift")) {
			// The adapter gets the fragment and the list view along with the gift rows; once it
			// exists, updateBallCount also passes the ball counts to it.
			adapter = new GiftListViewAdapter(getActivity(), R.layout.custom_list_item_gift, this, listView, query.serverData.mapDataArraySub.get("listGift"));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		setTextViewData(keysTextView, query.serverData);

		// customSetting reads from the same query, so it must run only after the reply has
		// arrived.
		customSetting();

		// A reply with no listGift key is shown the same as an empty list. The adapter is
		// made only when the key exists.
		if (!query.serverData.mapDataArraySub.containsKey("listGift") || query.serverData.mapDataArraySub.get("listGift").size() == 0) {
			mapTextView.get("textNoGift").setText(R.string.str_No_Gift);
			mapTextView.get("textNoGift").setVisibility(View.VISIBLE);
		} else {
			mapTextView.get("textNoGift").setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the currency texts from the game data and the booster and ball values from the reply,
	 * then starts the ball display. A ballRefillTime of 600000 ms gives ballRefillSec 600; any
	 * value under 1000 ms gives 0 and falls back to 1800. With no nextBallTime in the reply, the
	 * next ball is set one second short of a full interval from now.
	 */
	void customSetting() {
		long money = ((ActivityGameScreen) ActivityGameScreen.activityGameScreen).gameData.getMoney();
		int gold = ((ActivityGameScreen) ActivityGameScreen.activityGameScreen).gameData.getGold();
		long honorl = ((ActivityGameScreen) ActivityGameScreen.activityGameScreen).gameData.getHonor();
		Spannable spannable = UtilityImage.getMoneyGoldImageText(getActivity(), "\u24dc " + UtilityString.getShortNumberFormatAll(money));
		mapTextView.get("textMoney").setText(spannable);
		spannable = UtilityImage.getMoneyGoldImageText(getActivity(), "\u24d6 " + UtilityString.getShortNumberFormatAll(gold));
		mapTextView.get("textGold").setText(spannable);
		spannable = UtilityImage.getMoneyGoldImageText(getActivity(), "\u24d7 " + UtilityString.getShortNumberFormatAll(honorl));
		mapTextView.get("textHonor").setText(spannable);

		skillBooster1 = query.getInt("skillBooster1");
		skillBooster2 = query.getInt("skillBooster2");
		skillBooster3 = query.getInt("skillBooster3");
		skillBooster4 = query.getInt("skillBooster4");

		updateBoosterItem();

		currBall =query.getInt("currBall");
		maxBall =query.getInt("maxBall");
		globalApplication.currBall = currBall;
		globalApplication.maxBall = maxBall;

		ballRefillSec = query.getLong("ballRefillTime") / 1000L;

		if (ballRefillSec == 0) {
			ballRefillSec = DEFAULT_BALL_INCREASE_TIME;
		}
		nextBallTime = query.getLong("nextBallTime");
		if (nextBallTime == 0) {
			nextBallTime = System.currentTimeMillis() + (ballRefillSec - 1) * 1000;
		}
		updateBallCount();
	}

	/**
	 * Refreshes only the three currency texts. Money uses getShortNumberFormat, and gold and honor
	 * use getNumberFormat, rather than the getShortNumberFormatAll used by customSetting.
	 */
	public void updateMoneyAndGold() {
		long money = ((ActivityGameScreen) ActivityGameScreen.activityGameScreen).gameData.getMoney();
		Spannable spannable = UtilityImage.getMoneyGoldImageText(getActivity(), "\u24dc " + UtilityString.getShortNumberFormat(money));
		mapTextView.get("textMoney").setText(spannable);
		int gold = ((ActivityGameScreen) ActivityGameScreen.activityGameScreen).gameData.getGold();
		spannable = UtilityImage.getMoneyGoldImageText(getActivity(), "\u24d6 " + UtilityString.getNumberFormat(Integer.valueOf(gold)));
		mapTextView.get("textGold").setText(spannable);
		long honorl = ((ActivityGameScreen)ActivityGameScreen.activityGameScreen).gameData.getHonor();
		spannable = UtilityImage.getMoneyGoldImageText(getActivity(), "\u24d7 " + UtilityString.getNumberFormat(Long.valueOf(honorl)));
		mapTextView.get("textHonor").setText(spannable);
	}

	/**
	 * booster is a zero-based index: 0 to 3 add count to skillBooster1 to skillBooster4. Any other
	 * index changes nothing, but the views are still redrawn.
	 */
	public void onAddBoosterItem(int booster, int count) {
		if (booster == 0) {
			skillBooster1 += count;
		} else if (booster == 1) {
			skillBooster2 += count;
		} else if (booster == 2) {
			skillBooster3 += count;
		} else if (booster == 3) {
			skillBooster4 += count;
		}
		updateBoosterItem();
	}

	/**
	 * Each booster shows its count. At zero it gets the disabled background; otherwise it gets a
	 * fixed grade background: d, c, b and a for boosters 1 to 4.
	 */
	private void updateBoosterItem() {
		mapTextView.get("skillBooster1").setText(Integer.toString(skillBooster1));
		if (skillBooster1 == 0) {
			mapRelativeLayout.get("bg_skillBooster1").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		} else {
			mapRelativeLayout.get("bg_skillBooster1").setBackgroundResource(R.drawable.rect_item_grade_d_back);
		}

		mapTextView.get("skillBooster2").setText(Integer.toString(skillBooster2));
		if (skillBooster2 == 0) {
			mapRelativeLayout.get("bg_skillBooster2").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		} else {
			mapRelativeLayout.get("bg_skillBooster2").setBackgroundResource(R.drawable.rect_item_grade_c_back);
		}

		mapTextView.get("skillBooster3").setText(Integer.toString(skillBooster3));
		if (skillBooster3 == 0) {
			mapRelativeLayout.get("bg_skillBooster3").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		} else {
			mapRelativeLayout.get("bg_skillBooster3").setBackgroundResource(R.drawable.rect_item_grade_b_back);
		}

		mapTextView.get("skillBooster4").setText(Integer.toString(skillBooster4));
		if (skillBooster4 == 0) {
			mapRelativeLayout.get("bg_skillBooster4").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		} else {
			mapRelativeLayout.get("bg_skillBooster4").setBackgroundResource(R.drawable.rect_item_grade_a_back);
		}

	}

	/**
	 * Adds balls with no cap at maxBall; updateBallCount then decides whether the refill timer
	 * keeps running.
	 */
	public void onAddBall(int ballCount) {
		currBall += ballCount;
		
		updateBallCount();
	}

	/**
	 * Shows the ball count, colours it when it is above maxBall, and passes the counts to the
	 * adapter and the application object. Below the maximum it restarts the refill runnable. At or
	 * above the maximum it clears nextBallTime, so any pending run of the runnable stops, and
	 * shows the bar full.
	 */
	private void updateBallCount() {
		mapTextView.get("currBall").setText(Integer.toString(currBall));
		if (currBall > maxBall) {
			int color = getResources().getColor(R.color.color_more_than_max_ball);
			mapTextView.get("currBall").setTextColor(color);
		}
		
		if (adapter != null) {
			adapter.setBallCount(currBall, maxBall);
		}
		globalApplication.currBall = currBall;
		if (currBall < maxBall) {
			// Removing queued runs first keeps only one tick chain alive; otherwise each call
			// would add another chain and the bar would update more than once a second.
			progressHandler.removeCallbacks(progressTimerTask);
			progressHandler.post(progressTimerTask);
		} else {
			nextBallTime = 0;
			progressBarBall.setProgress(progressBarBall.getMax());
		}
	}

	private Handler progressHandler = new Handler();

	/**
	 * Reposts itself every second while a ball is pending.
	 */
	private final Runnable progressTimerTask = new Runnable() {
		@Override
		public void run() {
			if (nextBallTime != 0) {
				long now = System.currentTimeMillis();
				long remainTime = nextBallTime - now;
				if (remainTime > 0) {
					// Progress counts whole elapsed seconds against the interval. With
					// ballRefillSec 1800 and 900000 ms remaining, 900 s have passed, so progress
					// is 900 * max / 1800, half the bar.
					int elpasedTime = (int) ((ballRefillSec * 1000) - remainTime);
					int progress = (int) ((elpasedTime / 1000) * progressBarBall.getMax() / ballRefillSec);
					progressBarBall.setProgress(progress);
					progressHandler.postDelayed(this, 1000);
				} else {
					progressBarBall.setProgress(progressBarBall.getMax());
					// Counts every interval that has passed plus the one that ended at
					// nextBallTime. Being 4000 s late with an 1800 s interval gives 4000 / 1800 =
					// 2, plus 1, so 3 balls, and nextBallTime moves 5400 s ahead, which is 1400 s
					// after now.
					int add = (int) (((now - nextBallTime) / 1000) / ballRefillSec) + 1;
					currBall += add;
					nextBallTime = nextBallTime + (ballRefillSec * add * 1000);
					// updateBallCount posts this runnable again if the count is still below the
					// maximum; otherwise it ends the chain.
					updateBallCount();
				}
			}
		}
	};
}
