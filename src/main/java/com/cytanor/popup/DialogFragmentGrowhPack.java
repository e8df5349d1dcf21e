/*
 * Shows a growth package tied to club level, in one of two modes picked by
 * packageInfo.levelupPackageYN. When that flag is false, the dialog shows a price and a buy button
 * that passes the purchase to a registered callback. When it is true, the dialog shows club-level
 * progress toward 60 and six reward slots at levels 10 to 60, and each slot can be claimed once
 * through a server query. A tapped slot records its level in rewardedLevel before the query runs,
 * and QuerySuccess reads it back after applying the server's package state, showing the gained
 * resources and redrawing the slots.
 */
package com.cytanor.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.model.CashItem;
import com.cytanor.network.server_query.QueryAdLevelupReward;

public class DialogFragmentGrowhPack extends DialogFragmentBasedServerData {
	/**
	 * Set in onCreateView; every later read and write of gameData in this dialog goes through it.
	 */
	private ActivityGameScreen activityGameScreen;

	/**
	 * Receives the fixed name "LevelupPackage" from onClickBuy, which has already dismissed the
	 * dialog.
	 */
	public interface BuyCallback {
		void onBuy(String packageName);
	}

	private BuyCallback buyCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_growth_pack, container, false);

		// The key and id arrays passed here are instance field initializers declared further down,
		// so they are already filled when onCreateView runs; the mapTextView, mapImageView and
		// mapRelativeLayout lookups below use these same keys.
		setImageView(v, keysImageView, resIdsImageView);
		// * 매칭된 텍스트뷰 객체를 가져오기
		setTextView(v, keysTextView, resIdsTextView);

		setRelativeLayout(v, keysRelativeLayout, resIdsRelativeLayout);

		// Created anew on each view creation with this dialog as its listener, so its responses
		// arrive in QuerySuccess.
		queryAdLevelupReward = new QueryAdLevelupReward(this);

		// Prefers the static screen instance and falls back to casting the host activity, which
		// throws ClassCastException if the host is a different activity type.
		if (ActivityGameScreen.activityGameScreen != null) {
			activityGameScreen = ActivityGameScreen.activityGameScreen;
		} else {
			activityGameScreen = (ActivityGameScreen) getActivity();
		}

		// Set each time the view is built, in both purchase states.
		activityGameScreen.gameData.packageInfo.viewedGrowthPackage = true;

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

		mapTextView.get("buy_cancel").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mapImageView.get("close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// onClickBuy does nothing unless setBuyCallback was called first.
		mapTextView.get("buy_ok").setOnClickListener(onClickBuy);

		// Purchased mode hides the price, limit and buy controls and shows the description and the
		// level progress box; the else branch does the reverse.
		if (activityGameScreen.gameData.packageInfo.levelupPackageYN) {
			mapTextView.get("buy_ok").setVisibility(View.INVISIBLE);
			mapTextView.get("textViewLimit").setVisibility(View.INVISIBLE);
			mapTextView.get("price").setVisibility(View.INVISIBLE);
			mapTextView.get("packageDesc").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("progressBox").setVisibility(View.VISIBLE);

			// Multiplication comes before the integer division so small levels are not lost to
			// truncation. With a max of 100 and clubLevel 15, the result is 100 - 1500 / 60 = 100
			// - 25 = 75, so a higher level gives a smaller value, and level 60 gives 0.
			int progress = progressBar.getMax() -
					(progressBar.getMax() * activityGameScreen.gameData.clubLevel / 60);
			progressBar.setProgress(progress);
			// Prints the raw club level over a fixed 60 with no clamping.
			mapTextView.get("progressText").setText(
					String.format("%s %s %d/60",
					getString(R.string.str_Club),
					getString(R.string.str_Level),
					activityGameScreen.gameData.clubLevel));

			mapTextView.get("title").setText(getString(R.string.str_Get_Rewards));

		} else {
			mapTextView.get("buy_ok").setVisibility(View.VISIBLE);
			mapTextView.get("textViewLimit").setVisibility(View.VISIBLE);
			mapTextView.get("price").setVisibility(View.VISIBLE);
			mapTextView.get("packageDesc").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("progressBox").setVisibility(View.INVISIBLE);

			// The price comes from the store SKU details; while those are null the price view
			// keeps whatever text the layout gives it.
			CashItem cashItem = ActivityGameScreen.getCashitemInfo("LevelupPackage");
			if (cashItem.skuDetails != null) {
				mapTextView.get("price").setText(cashItem.skuDetails.getPrice());
			}

			mapTextView.get("title").setText(getString(R.string.str_Product_Desc));
		}

		// Runs after both branches because it reads the same levelupPackageYN flag to choose
		// between the locked and live slot states.
		updateRewardItemStatus();

		return v;
	}

	/**
	 * Keys and ids are paired by index, so each array must match its partner in length and order.
	 */
	String[] keysImageView = new String[]{"close"};
	int[] resIdsImageView = new int[]{R.id.close};

	/**
	 * item0_receive through item5_receive are the reward slots for club levels 10, 20, 30, 40, 50
	 * and 60 in that order.
	 */
	String[] keysTextView = new String[]{
			"title", "textViewLimit", "buy_cancel", "buy_ok", "price", "packageDesc",
			"item0_receive", "item1_receive", "item2_receive", "item3_receive", "item4_receive", "item5_receive",
			"progressText",
	};
	int[] resIdsTextView = new int[]{
			R.id.title, R.id.textViewLimit, R.id.buy_cancel, R.id.buy_ok, R.id.price, R.id.packageDesc,
			R.id.item0_receive, R.id.item1_receive, R.id.item2_receive, R.id.item3_receive, R.id.item4_receive, R.id.item5_receive,
			R.id.progressText
	};

	String[] keysRelativeLayout = new String[]{"progressBox"};
	int [] resIdsRelativeLayout = new int[]{R.id.progressBox};


    private QueryAdLevelupReward queryAdLevelupReward;
	private ProgressBar progressBar;
	/**
	 * Level of the most recently tapped slot; it stays 0 until a slot is tapped and is read by
	 * QuerySuccess to pick the analytics amount.
	 */
	private int rewardedLevel = 0;

	/**
	 * Redraws all six reward slots from the current club level and the per-level claimed flags,
	 * and is called both at view creation and after each successful claim.
	 */
	private void updateRewardItemStatus() {
		// Not purchased: every slot gets the grey background and the Get label, and no slot
		// listener is assigned in this branch.
		if (!activityGameScreen.gameData.packageInfo.levelupPackageYN) {
			mapTextView.get("item0_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
			mapTextView.get("item1_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
			mapTextView.get("item2_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
			mapTextView.get("item3_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
			mapTextView.get("item4_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
			mapTextView.get("item5_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);

			String strRecv = getString(R.string.str_Get);
			mapTextView.get("item0_receive").setText(strRecv);
			mapTextView.get("item1_receive").setText(strRecv);
			mapTextView.get("item2_receive").setText(strRecv);
			mapTextView.get("item3_receive").setText(strRecv);
			mapTextView.get("item4_receive").setText(strRecv);
			mapTextView.get("item5_receive").setText(strRecv);

		} else {

			// Each slot takes one of three states. If its level is reached and claimed, it shows
			// DONE in grey text with no listener. If reached but not claimed, it shows an orange
			// Get that sends a claim on tap. If not reached, it shows a grey Get with no listener.
			// For example, with clubLevel 25, level10YN true and level20YN false, slot 0 is DONE,
			// slot 1 is claimable, and slots 2 to 5 are grey.
			int curClubLev = activityGameScreen.gameData.clubLevel;

			// 10
			if (curClubLev >= 10 && activityGameScreen.gameData.packageInfo.level10YN) {
				mapTextView.get("item0_receive").setText(getString(R.string.str_DONE));
				mapTextView.get("item0_receive").setTextColor(Color.rgb(217, 217, 217));
				mapTextView.get("item0_receive").setBackgroundResource(R.drawable.rect_96a9a4_r3);
				mapTextView.get("item0_receive").setOnClickListener(null);
			} else if (curClubLev >= 10 && !activityGameScreen.gameData.packageInfo.level10YN) {
				mapTextView.get("item0_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item0_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item0_receive").setBackgroundResource(R.drawable.rect_ffba00_r3);
				mapTextView.get("item0_receive").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// rewardedLevel must be set before Query, because QuerySuccess has no
						// other way to know which slot was claimed.
						rewardedLevel = 10;
						queryAdLevelupReward.Query(rewardedLevel);
					}
				});
			} else {
				mapTextView.get("item0_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item0_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item0_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
				mapTextView.get("item0_receive").setOnClickListener(null);
			}

			// 20
			if (curClubLev >= 20 && activityGameScreen.gameData.packageInfo.level20YN) {
				mapTextView.get("item1_receive").setText(getString(R.string.str_DONE));
				mapTextView.get("item1_receive").setTextColor(Color.rgb(217, 217, 217));
				mapTextView.get("item1_receive").setBackgroundResource(R.drawable.rect_96a9a4_r3);
				mapTextView.get("item1_receive").setOnClickListener(null);
			} else if (curClubLev >= 20 && !activityGameScreen.gameData.packageInfo.level20YN) {
				mapTextView.get("item1_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item1_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item1_receive").setBackgroundResource(R.drawable.rect_ffba00_r3);
				mapTextView.get("item1_receive").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rewardedLevel = 20;
						queryAdLevelupReward.Query(rewardedLevel);
					}
				});
			} else {
				mapTextView.get("item1_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item1_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item1_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
				mapTextView.get("item1_receive").setOnClickListener(null);
			}

			// 30
			if (curClubLev >= 30 && activityGameScreen.gameData.packageInfo.level30YN) {
				mapTextView.get("item2_receive").setText(getString(R.string.str_DONE));
				mapTextView.get("item2_receive").setTextColor(Color.rgb(217, 217, 217));
				mapTextView.get("item2_receive").setBackgroundResource(R.drawable.rect_96a9a4_r3);
				mapTextView.get("item2_receive").setOnClickListener(null);
			} else if (curClubLev >= 30 && !activityGameScreen.gameData.packageInfo.level30YN) {
				mapTextView.get("item2_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item2_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item2_receive").setBackgroundResource(R.drawable.rect_ffba00_r3);
				mapTextView.get("item2_receive").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rewardedLevel = 30;
						queryAdLevelupReward.Query(rewardedLevel);
					}
				});
			} else {
				mapTextView.get("item2_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item2_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item2_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
				mapTextView.get("item2_receive").setOnClickListener(null);
			}

			// 40
			if (curClubLev >= 40 && activityGameScreen.gameData.packageInfo.level40YN) {
				mapTextView.get("item3_receive").setText(getString(R.string.str_DONE));
				mapTextView.get("item3_receive").setTextColor(Color.rgb(217, 217, 217));
				mapTextView.get("item3_receive").setBackgroundResource(R.drawable.rect_96a9a4_r3);
				mapTextView.get("item3_receive").setOnClickListener(null);
			} else if (curClubLev >= 40 && !activityGameScreen.gameData.packageInfo.level40YN) {
				mapTextView.get("item3_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item3_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item3_receive").setBackgroundResource(R.drawable.rect_ffba00_r3);
				mapTextView.get("item3_receive").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rewardedLevel = 40;
						queryAdLevelupReward.Query(rewardedLevel);
					}
				});
			} else {
				mapTextView.get("item3_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item3_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item3_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
				mapTextView.get("item3_receive").setOnClickListener(null);
			}

			// 50
			if (curClubLev >= 50 && activityGameScreen.gameData.packageInfo.level50YN) {
				mapTextView.get("item4_receive").setText(getString(R.string.str_DONE));
				mapTextView.get("item4_receive").setTextColor(Color.rgb(217, 217, 217));
				mapTextView.get("item4_receive").setBackgroundResource(R.drawable.rect_96a9a4_r3);
				mapTextView.get("item4_receive").setOnClickListener(null);
			} else if (curClubLev >= 50 && !activityGameScreen.gameData.packageInfo.level50YN) {
				mapTextView.get("item4_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item4_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item4_receive").setBackgroundResource(R.drawable.rect_ffba00_r3);
				mapTextView.get("item4_receive").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rewardedLevel = 50;
						queryAdLevelupReward.Query(rewardedLevel);
					}
				});
			} else {
				mapTextView.get("item4_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item4_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item4_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
				mapTextView.get("item4_receive").setOnClickListener(null);
			}

			// 60
			if (curClubLev >= 60 && activityGameScreen.gameData.packageInfo.level60YN) {
				mapTextView.get("item5_receive").setText(getString(R.string.str_DONE));
				mapTextView.get("item5_receive").setTextColor(Color.rgb(217, 217, 217));
				mapTextView.get("item5_receive").setBackgroundResource(R.drawable.rect_96a9a4_r3);
				mapTextView.get("item5_receive").setOnClickListener(null);
			} else if (curClubLev >= 60 && !activityGameScreen.gameData.packageInfo.level60YN) {
				mapTextView.get("item5_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item5_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item5_receive").setBackgroundResource(R.drawable.rect_ffba00_r3);
				mapTextView.get("item5_receive").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rewardedLevel = 60;
						queryAdLevelupReward.Query(rewardedLevel);
					}
				});
			} else {
				mapTextView.get("item5_receive").setText(getString(R.string.str_Get));
				mapTextView.get("item5_receive").setTextColor(Color.rgb(255, 255, 255));
				mapTextView.get("item5_receive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
				mapTextView.get("item5_receive").setOnClickListener(null);
			}

		}
	}

	/**
	 * Dismisses before calling back so the purchase flow starts with this dialog closed; without a
	 * callback the tap leaves the dialog open.
	 */
	private View.OnClickListener onClickBuy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buyCallback != null) {
				dismiss();
				buyCallback.onBuy("LevelupPackage");
			}
		}
	};

	public void setBuyCallback(BuyCallback buyCallback) {
		this.buyCallback = buyCallback;
	}

	/**
	 * Handles only responses whose url matches this dialog's reward query; any other url is
	 * ignored.
	 */
	@Override
	public void QuerySuccess(String url) {
		if (queryAdLevelupReward.getUrl().equals(url)) {
			// Replaces the local package state, including the per-level claimed flags, with the
			// server's copy so the refresh below marks the claimed slot DONE.
			activityGameScreen.gameData.packageInfo.setPackageInfo(
					queryAdLevelupReward.serverData.mapDataSub.get("packageInfo"));

			int totGold = queryAdLevelupReward.getInt("currGold");
			long totMoney = queryAdLevelupReward.getLong("currMoney");
			// The gain is the server's new total minus the local total, which gameData has not yet
			// updated at this point. For example, currGold 1250 against a local 1100 gives 150.
			int getGold = totGold - activityGameScreen.gameData.getGold();
			long getMoney = totMoney - activityGameScreen.gameData.getMoney();

			DialogFragmentResourceReward dialog = DialogFragmentResourceReward.newInstance(
					getString(R.string.str_Rewards), getGold, getMoney, 0, 1000);
			// Shown through the fragment manager under the tag "rewardDialog", on top of this
			// dialog, which stays open.
			dialog.show(getFragmentManager(), "rewardDialog");

			// Must run after setPackageInfo above, or the claimed slot would still show as
			// claimable.
			updateRewardItemStatus();

			// The logged amount is a fixed value per claimed level, independent of getGold
			// computed above; a rewardedLevel outside 10 to 60, such as the initial 0, logs the
			// default 100.
			int acquisitionGold = 100;
			if (rewardedLevel == 10) {
				acquisitionGold = 100;
			} else if (rewardedLevel == 20) {
				acquisitionGold = 150;
			} else if (rewardedLevel == 30) {
				acquisitionGold = 200;
			} else if (rewardedLevel == 40) {
				acquisitionGold = 250;
			} else if (rewardedLevel == 50) {
				acquisitionGold = 300;
			} else if (rewardedLevel == 60) {
				acquisitionGold = 500;
			}
			ToastAnalytics.traceGoldAcquisition("성장패키지 보상", acquisitionGold);
		}
	}
}
