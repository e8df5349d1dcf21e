/*
 * Shows sponsor offers as list rows and handles signing, the info popup and a rewarded-video row.
 * Binding branches on each record's staffType: 200 and 500 get regular rows with an amount and a
 * picture, 600 gets the video row with an ad count and progress bar, and 999 a row with an
 * expected amount. Clicks find their row from the clicked view, then open a dialog, send a signing
 * query, or play a rewarded video that ends in an ad-finish query. QuerySuccess tells the two
 * queries apart by url, shows a reward dialog and updates numContractSponsor or the activity's ad
 * count before redrawing.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryAdFinish;
import com.cytanor.network.server_query.QueryClubSponsorSigning;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentInfoSponsors;
import com.cytanor.popup.DialogFragmentResultReward;

import java.util.ArrayList;
import java.util.Collections;

public class SponsorListViewAdapter extends ServerDataArrayListViewAdapter
{
    /**
     * Hosting fragment; closing the signing reward dialog calls its onResume.
     */
    Fragment parentFrag;
    GlobalApplication globalApplication;

    /**
     * Both queries are built with this adapter, whose QuerySuccess receives their results.
     */
    QueryClubSponsorSigning querySponsorSigning;
    QueryAdFinish queryAdFinish;
    DialogFragmentInfoSponsors dialogFragment;
    
    SERVER_DATA selectedServerData;
    /**
     * Number of sponsors already under contract; while above zero, every unsigned row shows N/A
     * instead of SIGN. A successful signing raises it by one.
     */
    int numContractSponsor = 0;
    
    /**
     * Each key pairs with the id at the same index in the array below it; the constructor copies
     * the pairs into the base lists, and the text keys are also the record fields the base class
     * copies into the row before customSetting overwrites some of them.
     */
    String[] keysTextView = { "sponsorName", "sponsorMoney", "buttonText", "progressText" };
    Integer[] resIdsTextView = { R.id.sponsorName, R.id.sponsorMoney, R.id.buttonText, R.id.progressText };
    String[] keysImageView = { "sponsorPic" };
    Integer[] resIdsImageView = { R.id.sponsorPic };
    String[] keysRelativeLayout = { "list_box", "button_box", "ad_button_box" };
    Integer[] resIdsRelativeLayout = { R.id.list_box, R.id.button_box, R.id.ad_button_box };

    public SponsorListViewAdapter(FragmentActivity activity, int resource,
                                  ArrayList<SERVER_DATA> objects, Fragment parentFrag, int numContractSponsor)
    {
        super(activity, resource, objects);

        this.numContractSponsor = numContractSponsor;
        this.parentFrag = parentFrag;

        querySponsorSigning = new QueryClubSponsorSigning(this);
        queryAdFinish = new QueryAdFinish(this);

        // Field initializers have already run once super returns, so the arrays are ready here;
        // all lists are filled before the list asks for its first row.
        inflateLayoutResId = R.layout.custom_list_item_sponsor;
        
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

        try
        {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void customSetting(CustomHolder customHolder, final View convertView, final ViewGroup parent)
    {
        // The cast needs the adapter to be built with an ActivityGameScreen, whose gameData holds
        // the ad count.
        ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;

        if(customHolder.mapImageView.get("sponsorPic") != null)
            customHolder.mapImageView.get("sponsorPic").setOnClickListener(onClickGoToPopup);

        customHolder.mapTextView.get("sponsorName").setOnClickListener(onClickGoToPopup);

        customHolder.mapRelativeLayout.get("button_box").setOnClickListener(onClickSponsorSign);

        // Replaces the text the base binding put in sponsorName with the record's staffName.
        customHolder.mapTextView.get("sponsorName").setText(currentData.getString("staffName"));

        int staffType = currentData.getInt("staffType");

        if(staffType == 200 || staffType == 500)
        {
            //일반 스폰서
            customHolder.mapRelativeLayout.get("list_box").setBackgroundResource(R.drawable.listbox_white_r2);
            customHolder.mapRelativeLayout.get("list_box").setOnClickListener(null);
            customHolder.mapTextView.get("sponsorName").setTextColor(Color.rgb(31, 31, 31));

            // A Y in any case picks the day label for the amount; any other value picks the login
            // label.
            boolean sponsorDailyYN = (currentData.getString("sponsorDailyYN").equalsIgnoreCase("Y")) ? true : false;

            String moneyToText;

            if(sponsorDailyYN)
                moneyToText = resources.getString(R.string.str_DAY);
            else
                moneyToText = resources.getString(R.string.str_LOGIN);

            // A positive gold amount wins: sponsorGold 50 gives the gold sign with the short form
            // of 50, while 0 falls back to the coin sign with sponsorMoney read as a long.
            int iGold = currentData.getInt("sponsorGold");

            String sponsorMoneyText;
            if(iGold > 0)
            {
                String goldChar = "Ⓖ";
                String moneyText = UtilityString.getShortNumberFormat(iGold);
                sponsorMoneyText = String.format("%s  %s / %s ", goldChar, moneyText, moneyToText);
            }
            else
            {
                String coinChar = "ⓜ";
                String moneyText = UtilityString.getShortNumberFormat(currentData.getLong("sponsorMoney"));
                sponsorMoneyText = String.format("%s  %s / %s ", coinChar, moneyText, moneyToText);
            }

            customHolder.mapTextView.get("sponsorMoney").setText(UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), sponsorMoneyText));

            // Picture url is webUrl, then /images/staff/, the record's staffMasterno and .png; the
            // placeholder shows while Glide loads it.
            String url = globalApplication.webUrl + "/images/staff/";
            url = url + currentData.getString("staffMasterno");
            url = url + ".png";
            Glide.with(activity)
                    .load(url)
                    .placeholder(R.drawable.sponsor_blank)
                    .into(customHolder.mapImageView.get("sponsorPic"));
        }
        else if(staffType == 600)
        {
            //일일 광고 보상 스폰서 처리
            customHolder.mapRelativeLayout.get("list_box").setBackgroundResource(R.drawable.listbox_2eafa9_r2);
            // Only this row type makes the whole box clickable; the other branches clear the box
            // listener so a recycled row loses it.
            customHolder.mapRelativeLayout.get("list_box").setOnClickListener(onClickShowAd);
            customHolder.mapImageView.get("sponsorPic").setImageResource(R.drawable.free_tv_r);


            customHolder.mapTextView.get("sponsorName").setText(R.string.str_Watch_the_video);
            customHolder.mapTextView.get("sponsorName").setTextColor(Color.WHITE);
            // The cap of 10 appears here, in the progress bar scale below and in onClickShowAd.
            customHolder.mapTextView.get("progressText").setText(String.format("%d/10 (%s)", activityGameScreen.gameData.adCountSponsor, resources.getString(R.string.str_DAY)));

            String displayText = "";
            String moneyText = "ⓜ";
            String tempText2 = UtilityString.getShortNumberFormat(currentData.getLong("sponsorMoney"));
            displayText = String.format("%s  %s / %s ", moneyText, tempText2, resources.getString(R.string.str_Once)); // * 일회 보상*
            customHolder.mapTextView.get("sponsorMoney").setText(UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), displayText));
            customHolder.mapTextView.get("sponsorMoney").setTextColor(Color.rgb(255, 255, 255));

            ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
            // Multiplying before dividing keeps precision: a count of 3 with a max of 100 gives 3
            // * 100 / 10 = 30, where dividing 3 by 10 first would give 0.
            int progress = activityGameScreen.gameData.adCountSponsor * progressBar.getMax() / 10;
            progressBar.setProgress(progress);
        }
        else if(staffType == 999)
        {
            //방송 권리
            customHolder.mapRelativeLayout.get("list_box").setBackgroundResource(R.drawable.listbox_white_r2);
            customHolder.mapRelativeLayout.get("list_box").setOnClickListener(null);
            customHolder.mapTextView.get("sponsorName").setTextColor(Color.rgb(31, 31, 31));
            customHolder.mapTextView.get("sponsorMoney").setTextColor(Color.rgb(31, 31, 31));
            // expectedMoney is read as an int and widened to long for the short number format.
            long money = currentData.getInt("expectedMoney");
            String moneyText = String.format("ⓜ  %s %s ", UtilityString.getShortNumberFormat(money), resources.getString(R.string.str_So_Far));
            customHolder.mapTextView.get("sponsorMoney").setText(UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), moneyText));
            customHolder.mapImageView.get("sponsorPic").setImageResource(R.drawable.tv_rights);
        }

        // Both button boxes' visibility and the amount colour are set on every bind, because a
        // recycled view keeps what a row of another type set, such as the white amount text of
        // type 600.
        if(staffType != 600)
        {
            customHolder.mapRelativeLayout.get("button_box").setVisibility(View.VISIBLE);
            customHolder.mapRelativeLayout.get("ad_button_box").setVisibility(View.INVISIBLE);
            customHolder.mapTextView.get("sponsorMoney").setTextColor(Color.rgb(31, 31, 31));

            boolean isSponsorSigned = (currentData.getString("sponsorSignYN").equalsIgnoreCase("Y")) ? true : false;

            // Signed rows show SIGNED on the grey background; unsigned rows show N/A on grey once
            // any sponsor is contracted, otherwise SIGN on the other background.
            if (isSponsorSigned == true)
            {
                customHolder.mapTextView.get("buttonText").setText(R.string.str_SIGNED);
                customHolder.mapRelativeLayout.get("button_box").setBackgroundResource(R.drawable.rect_96a9a4_r3);
            }
            else
            {
                if (numContractSponsor > 0)
                {
                    customHolder.mapTextView.get("buttonText").setText(R.string.str_N_A);
                    customHolder.mapRelativeLayout.get("button_box").setBackgroundResource(R.drawable.rect_96a9a4_r3);
                }
                else
                {
                    customHolder.mapTextView.get("buttonText").setText(R.string.str_SIGN);
                    customHolder.mapRelativeLayout.get("button_box").setBackgroundResource(R.drawable.rect_82ccba_r3);
                }
            }
        }
        else
        {
            customHolder.mapRelativeLayout.get("button_box").setVisibility(View.INVISIBLE);
            customHolder.mapRelativeLayout.get("ad_button_box").setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void QuerySuccess(String url)
    {
        // Both queries report through this method, so the url of the finished request picks the
        // branch.
        if(querySponsorSigning.getUrl().equals(url))
        {
            int sponsorMoney = querySponsorSigning.getInt("sponsorMoney");
            int sponsorGold = querySponsorSigning.getInt("sponsorGold");

            String titleStr = resources.getString(R.string.str_Sponsorship).toUpperCase();
            String amountText = resources.getString(R.string.str_Amount);

            int moneyType = 0;
            int moneyValue = 0;

            // Zero gold selects a money reward, passed to the dialog as type -1 with the money
            // amount; any other gold value selects type -2 with the gold amount.
            if(sponsorGold == 0)
            {
                moneyType = -1;
                moneyValue = sponsorMoney;
            }
            else
            {
                moneyType = -2;
                moneyValue = sponsorGold;
            }

            // A dialog already shown under the tag is removed in the same transaction, so only one
            // dialog holds the tag, and the back stack entry lets Back close it.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");

            if (fragment != null) {
                ft.remove(fragment);
            }

            ft.addToBackStack(null);

            final DialogFragmentResultReward rewardFragment = DialogFragmentResultReward.newInstance(titleStr, amountText, moneyType, moneyValue, false, 1000);
            rewardFragment.setDismissCallback(new DialogFragmentResultReward.DismissCallback() {
                @Override
                public void onDismissReward() {
                    // Calling the fragment's onResume directly reloads the hosting screen when the
                    // reward dialog closes.
                    parentFrag.onResume();
                }
            });
            rewardFragment.show(ft, "dialog");

            // Raising the count before redrawing turns every other unsigned row to N/A.
            numContractSponsor++;
            notifyDataSetChanged();

            ((ActivityGameScreen)activity).setSponsorYN(true);
        }
        else if(queryAdFinish.getUrl().equals(url))
        {
        	ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
            // The count goes up locally so the progress text and bar show the new value on the
            // redraw below.
            activityGameScreen.gameData.adCountSponsor++;

            long prevMoney = activityGameScreen.gameData.getMoney();
            long currMoney = queryAdFinish.getLong("currMoney");

            // Reward is the server's new total minus the locally held total: 12000 against 10000
            // gives 2000, narrowed to int for the dialog.
            long moneyReward = currMoney - prevMoney;

            String titleStr = resources.getString(R.string.str_Rewards).toUpperCase();
            String amountText = resources.getString(R.string.str_Amount);

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");

            if (fragment != null) {
                ft.remove(fragment);
            }

            ft.addToBackStack(null);

            final DialogFragmentResultReward rewardFragment = DialogFragmentResultReward.newInstance(titleStr, amountText, -1, (int)moneyReward, false, 1000);
            rewardFragment.setDismissCallback(new DialogFragmentResultReward.DismissCallback() {
                @Override
                public void onDismissReward() {
                    // Rows redraw now and again when the dialog closes.
                    notifyDataSetChanged();
                }
            });
            rewardFragment.show(ft, "dialog");

            notifyDataSetChanged();
        }
    }
    
    private View.OnClickListener onClickGoToPopup = new View.OnClickListener() 
    {
        @Override
        public void onClick(View view)
        {
            // The row position comes from the clicked child view, so one listener serves every row
            // it is attached to.
            int listViewPosition = UtilityAndroid.findListViewPosition(view);
            selectedServerData = arrayList.get(listViewPosition);

            int staffType = selectedServerData.getInt("staffType");

            // Type 999 shows a plain alert, type 600 does nothing, and every other type opens the
            // info dialog for that row's record.
            if(staffType == 999)
            {
                DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Broadcast_Diag));
            }
            else if(staffType != 600)
            {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");

                if (fragment != null) {
                    ft.remove(fragment);
                }

                ft.addToBackStack(null);

                dialogFragment = DialogFragmentInfoSponsors.newInatance(selectedServerData);

                dialogFragment.show(ft, "dialog");
            }
        }
    };

    private View.OnClickListener onClickSponsorSign = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int listViewPosition = UtilityAndroid.findListViewPosition(view);
            selectedServerData = arrayList.get(listViewPosition);

            int staffType = selectedServerData.getInt("staffType");
            boolean isSponsorSigned = (selectedServerData.getString("sponsorSignYN").equalsIgnoreCase("Y")) ? true : false;

            // Signed rows and type 999 rows send nothing; otherwise the request carries the row's
            // staffMasterno and its result arrives in QuerySuccess.
            if((isSponsorSigned == true) || (staffType == 999)) return;

            querySponsorSigning.Query(selectedServerData.getInt("staffMasterno"));
        }
    };

    private View.OnClickListener onClickShowAd = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
            // Once the count reaches 10 the row ignores clicks; the count only rises when the
            // ad-finish query succeeds.
            if (activityGameScreen.gameData.adCountSponsor >= 10)
                return;

            selectedPosition = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(selectedPosition);

            int staffType = selectedServerData.getInt("staffType");

            // The ad-finish query is sent only from the video completion callback.
            activityGameScreen.showRewardedVideo(new ActivityGameScreen.OnRewardedVideCallback() {
                @Override
                public void onRewardVideoComplete() {
                    queryAdFinish.Query(2);
                }
            });
        }
    };
}
