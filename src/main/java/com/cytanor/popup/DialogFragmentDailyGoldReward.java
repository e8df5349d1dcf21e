/*
 * Shows the daily gold package popup. Before purchase it offers the package with its store price;
 * after purchase it shows the remaining period and lets the player claim today's reward.
 * onCreateView binds the views through the base class key maps, wires the buttons, fills the
 * description from the four reward constants, marks the package as viewed and then calls
 * updateDailyPackageStatus. That method picks one of two layouts from the shared packageInfo in
 * gameData. Buying is handed to the BuyCallback set by the caller, while claiming runs
 * QueryAdDailyPackageReward, whose success arrives in QuerySuccess to update packageInfo, lock the
 * button and show the reward amounts.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.CashItem;
import com.cytanor.network.server_query.QueryAdDailyPackageReward;

public class DialogFragmentDailyGoldReward extends DialogFragmentBasedServerData {
    /**
     * These constants only fill the description text and, for Daily_Gold, the analytics trace; the
     * money values get an " M" suffix when formatted.
     */
    private final int Immediate_Gold = 150;
    private final int Immediate_Money = 100;
    private final int Daily_Gold = 15;
    private final int Daily_Money = 10;

    /**
     * Each key pairs with the view id at the same index in the matching resIds array. The
     * listeners and status code below fetch views from the base class maps by these keys, so a
     * renamed key must be renamed at every lookup.
     */
    String[] keysImageView = {"close", "imgComplete"};
    int[] resIdsImageView = {R.id.close, R.id.imgComplete};
    String[] keysTextView = {"title", "price", "dailyDesc", "buy_cancel", "buy_ok", "todayDay", "progressText", "immReceive", "btnReceive"};
    int[] resIdsTextView = {R.id.title, R.id.price, R.id.dailyDesc, R.id.buy_cancel, R.id.buy_ok, R.id.todayDay, R.id.progressText, R.id.immReceive, R.id.btnReceive};
    String[] keysRelativeLayout = {"progressBox"};
    int[] resIdsRelativeLayout = {R.id.progressBox};

    private ActivityGameScreen activityGameScreen;

    private BuyCallback buyCallback;

    private QueryAdDailyPackageReward queryAdDailyPackageReward;
    private ProgressBar progressBar;
    public interface BuyCallback {
        void onBuy(String packageType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_daily_gold, container, false);

        setImageView(view, keysImageView, resIdsImageView);
        setTextView(view, keysTextView, resIdsTextView);
        setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        // Prefers the static activity reference and falls back to the hosting activity, which must
        // then be an ActivityGameScreen or the cast fails.
        if(ActivityGameScreen.activityGameScreen != null) activityGameScreen = ActivityGameScreen.activityGameScreen;
        else activityGameScreen = (ActivityGameScreen) getActivity();

        // The query is handed this fragment, and its result comes back through QuerySuccess below.
        queryAdDailyPackageReward = new QueryAdDailyPackageReward(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mapTextView.get("buy_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mapImageView.get("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Purchasing goes through onClickBuy, which does nothing unless setBuyCallback was called
        // first.
        mapTextView.get("buy_ok").setOnClickListener(onClickBuy);


        String descStr = String.format(
                getResources().getString(R.string.str_Immediate_for_purchase),
                Integer.toString(Immediate_Gold),
                Integer.toString(Immediate_Money) + " M",
                Integer.toString(Daily_Gold),
                Integer.toString(Daily_Money) + " M");

        mapTextView.get("dailyDesc").setText(UtilityImage.getMoneyGoldImageText(getActivity(),descStr));

        // Opening the popup alone marks the daily package as viewed in the shared game data,
        // before the status is drawn.
        activityGameScreen.gameData.packageInfo.viewedDailyPackage = true;
        updateDailyPackageStatus();

        return view;
    }

    /**
     * Chooses the layout from packageInfo.dailyPackageYN. When it is false, the buy button and
     * price are shown and the progress box is hidden. When it is true, the purchase controls are
     * hidden and the remaining days, progress bar and claim button are shown. It reads views from
     * the maps, so it must run after onCreateView has bound them.
     */
    private void updateDailyPackageStatus() {

        if (activityGameScreen.gameData.packageInfo.dailyPackageYN == false) {
            mapTextView.get("buy_ok").setVisibility(View.VISIBLE);
            mapTextView.get("price").setVisibility(View.VISIBLE);

            mapRelativeLayout.get("progressBox").setVisibility(View.INVISIBLE);
            mapImageView.get("imgComplete").setVisibility(View.INVISIBLE);

            CashItem cashItem = activityGameScreen.getCashitemInfo("DailyPackage");
            // Store details may not be loaded yet; in that case the price text keeps whatever the
            // layout holds.
            if(cashItem.skuDetails != null) {
                mapTextView.get("price").setText(cashItem.skuDetails.getPrice());
            }

            mapTextView.get("todayDay").setText(getString(R.string.str_Today_reward));
            mapTextView.get("title").setText(getString(R.string.str_Product_Desc));
        } else {
            int remainDay = activityGameScreen.gameData.packageInfo.getRemainDay();
            // The period is taken as 30 days: with 12 days remaining, elapsed is 18.
            int elpasedDay = 30 - remainDay;


            mapTextView.get("buy_ok").setVisibility(View.INVISIBLE);
            mapTextView.get("price").setVisibility(View.INVISIBLE);

            mapRelativeLayout.get("progressBox").setVisibility(View.VISIBLE);

            mapTextView.get("immReceive").setVisibility(View.INVISIBLE);
            mapImageView.get("imgComplete").setVisibility(View.VISIBLE);

            // Multiplying before dividing keeps integer precision: with a max of 100 and 12 days
            // left, 1200 / 30 gives 40, where dividing first would give 0. The bar shows time
            // left, not time elapsed.
            int progress = (progressBar.getMax() * remainDay) / 30;
            progressBar.setProgress(progress);
            mapTextView.get("progressText").setText(String.format("%s %d/30", getString(R.string.str_Period_Left), remainDay));
            mapTextView.get("todayDay").setText(String.format("%s (%d%s)", getString(R.string.str_Today_reward), elpasedDay, getString(R.string.str_Days)));

            mapTextView.get("title").setText(getString(R.string.str_Get_Rewards));

            // When today's reward is still claimable, the button is enabled and sends the reward
            // query. Otherwise it shows done and its listener is removed, so repeat taps do
            // nothing.
            if (activityGameScreen.gameData.packageInfo.dailyPackageRewardYN == true) {
                mapTextView.get("btnReceive").setText(getString(R.string.str_Get));
                mapTextView.get("btnReceive").setBackgroundResource(R.drawable.rect_ffba00_r3);
                mapTextView.get("btnReceive").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        queryAdDailyPackageReward.Query();
                    }
                });
            } else {
                mapTextView.get("btnReceive").setText(getString(R.string.str_DONE));
                mapTextView.get("btnReceive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
                mapTextView.get("btnReceive").setOnClickListener(null);
            }
        }


    }


    private View.OnClickListener onClickBuy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a callback the tap is ignored and the popup stays open. With one, the popup
            // closes before the callback runs with the fixed DailyPackage type.
            if (buyCallback != null) {
                dismiss();
                buyCallback.onBuy("DailyPackage");
            }
        }
    };

    public void setBuyCallback(BuyCallback callback) {
        buyCallback = callback;
    }

    @Override
    public void QuerySuccess(String url) {
        // Only the result whose url matches this popup's reward query is handled; results for any
        // other url are ignored.
        if(queryAdDailyPackageReward.getUrl().equals(url)) {

            // Replaces packageInfo from the server's packageInfo block, then clears the claim flag
            // locally so the done state stays shown after this claim.
            activityGameScreen.gameData.packageInfo.setPackageInfo(queryAdDailyPackageReward.serverData.mapDataSub.get("packageInfo"));
            activityGameScreen.gameData.packageInfo.dailyPackageRewardYN = false;

            mapTextView.get("btnReceive").setText(getString(R.string.str_DONE));
            mapTextView.get("btnReceive").setBackgroundResource(R.drawable.rect_e6e6e6_r3);
            mapTextView.get("btnReceive").setOnClickListener(null);



            // Reward amounts are the server totals minus the local totals, which this method has
            // not updated: a server currGold of 1015 against a local 1000 gives addGold 15.
            long addMoney = queryAdDailyPackageReward.getLong("currMoney") - activityGameScreen.gameData.getMoney();
            int addGold = queryAdDailyPackageReward.getInt("currGold") - activityGameScreen.gameData.getGold();;
            {
                // reward
                DialogFragmentResourceReward mReward = DialogFragmentResourceReward.newInstance(getString(R.string.str_Rewards), addGold, addMoney, 0L, 1000);
                mReward.show(activityGameScreen.getSupportFragmentManager(), "reward_dialog");

            }

            // Logs the Daily_Gold constant under a fixed label.
            ToastAnalytics.traceGoldAcquisition("출석패키지 보상", Daily_Gold);

        }
    }
}
