/*
 * Fills each row of the daily mission list from a SERVER_DATA item and runs the row's server
 * actions. customSetting builds the reward text and picks which of four status layouts shows,
 * based on point, maxPoint and rewardYN. The click listeners record the tapped row in
 * selectedView, selectedPosition and selectedServerData, then start one of three queries.
 * QuerySuccess later reads that shared selection, so it must be set before each query is sent. A
 * successful reward or review marks the row's data locally and refreshes the list, while a card
 * reward opens a scouting dialog whose callback does the marking instead.
 */
package com.cytanor.adapter.array_list_view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryClubGetStaffScoutingResult;
import com.cytanor.network.server_query.QueryMissionCompleteReview;
import com.cytanor.network.server_query.QueryMissionReceiveRewardMission;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentPlayerScoutingResult;
import com.cytanor.popup.DialogFragmentResultReward;

import java.util.ArrayList;
import java.util.Collections;

public class DailyMissionListViewAdapter extends ServerDataArrayListViewAdapter {
    private FragmentActivity fragmentActivity;
    /**
     * Mission number that also gets the review layout and button while it is in progress.
     */
    private final int MISSION_APPSTORE_REVIEW_NO = 77;

    /**
     * Last scouting result dialog shown by QuerySuccess.
     */
    DialogFragmentPlayerScoutingResult dialogFragmentPlayerScoutingResult;
    // Array List에서 사용하는 View ID와 Data의 연결 관계에 대한 Array.
    String[] keysTextView = {
            "missionTitle",
            "missionComment",
            "missionPoint",
            "textReceiveMission",
            "strRewards",
            "btnReview"
    };
    // Custom Listview 에서 사용하는 모든 Layout View의 ID 사용
    Integer[] resIdsTextView = {
            R.id.missionTitle,
            R.id.missionComment,
            R.id.missionPoint,
            R.id.textReceiveMission,
            R.id.strRewards,
            R.id.btnReview
    };
    /**
     * Status layout names, paired by index with the ids in resIdsRelativeLayout, so both arrays
     * must keep the same length and order.
     */
    String[] keysRelativeLayout = {
            "missionStatusProgress",
            "missionStatusReceive",
            "missionStatusCompleted",
            "missionStatusReview",
    };
    Integer[] resIdsRelativeLayout = {
            R.id.missionStatusProgress,
            R.id.missionStatusReceive,
            R.id.missionStatusCompleted,
            R.id.missionStatusReview,
    };
    /**
     * One query object per server action; QuerySuccess tells their responses apart by comparing
     * the reported URL with each query's getUrl().
     */
    QueryMissionReceiveRewardMission queryMissionReceiveRewardMission;
    QueryMissionCompleteReview queryMissionCompleteReview;
    QueryClubGetStaffScoutingResult queryClubGetStaffScoutingResult;
    /**
     * Clicked view, kept so QuerySuccess can walk up from it to the row's status layouts.
     */
    View selectedView;
    //------------------------------------------------
    // [Contructor Function]
    public DailyMissionListViewAdapter(FragmentActivity activity, int textViewResourceId, ArrayList<SERVER_DATA> newList) {
        super(activity, textViewResourceId, newList);
        // Each query is given this adapter, whose QuerySuccess handles the response.
        queryMissionReceiveRewardMission = new QueryMissionReceiveRewardMission(this);
        queryMissionCompleteReview       = new QueryMissionCompleteReview(this);
        queryClubGetStaffScoutingResult  = new QueryClubGetStaffScoutingResult(this);

        inflateLayoutResId = R.layout.custom_list_item_mission;
        // The key and id arrays are appended to the base-class lists, and the keys become the
        // names looked up in holder.mapTextView and holder.mapRelativeLayout in customSetting.
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    //------------------------------------------------
    // [Callback : Additional Custom Listview Setting]
    @Override
    public void customSetting(CustomHolder holder, View v, ViewGroup parent) {
        int rewardMoney = currentData.getInt("rewardMoney");
        int rewardGold  = currentData.getInt("rewardGold");
        int rewardClass = currentData.getInt("rewardClass");
        int rewardAgent = currentData.getInt("rewardAgent");
        int resID;
        String strRewards = resources.getString(R.string.str_Rewards) + " : ";
        Spannable moneyGoldText = null;
        // Card rewards take priority: gold and money are shown only when both card values are 0,
        // and an agent reward only when the class value is 0.
        if(rewardClass == 0 && rewardAgent == 0) {
            if(rewardGold != 0) {
                strRewards += "Ⓖ " + UtilityString.getNumberFormat(rewardGold) + " ";
                // The spannable is rebuilt after each append so it covers every symbol in the
                // final text; with gold 500 and money 0, only the gold part is built.
                moneyGoldText = UtilityImage.getMoneyGoldImageText(activity, strRewards);
            }
            if(rewardMoney != 0) {
                strRewards += "Ⓜ " + UtilityString.getNumberFormat(rewardMoney);
                moneyGoldText = UtilityImage.getMoneyGoldImageText(activity, strRewards);
            }
            holder.mapTextView.get("strRewards").setText(moneyGoldText);
        }
        else if(rewardClass != 0) {
            strRewards += resources.getString(R.string.str_Class_Player);
            // The class number replaces every occurrence of that character in the class reward
            // text.
            strRewards = strRewards.replace("\u24a9", Integer.toString(rewardClass));
            holder.mapTextView.get("strRewards").setText(strRewards);
        }
        else if(rewardAgent != 0) {
            // The drawable is looked up by name in the app package and drawn after the reward
            // label; for example, rewardAgent 3 looks up le_agent3__2x.
            resID = resources.getIdentifier(String.format("le_agent%d__2x", rewardAgent), "drawable", context.getPackageName());
            moneyGoldText = UtilityImage.getImageText(context,resources, strRewards, resID);
            holder.mapTextView.get("strRewards").setText(moneyGoldText);
        }

        // All four status layouts are reset first so that only the branches below decide which one
        // shows for this row's data; if point exceeds maxPoint, none of them becomes visible.
        holder.mapRelativeLayout.get("missionStatusProgress").setVisibility(View.INVISIBLE);
        holder.mapRelativeLayout.get("missionStatusReceive").setVisibility(View.GONE);
        holder.mapRelativeLayout.get("missionStatusCompleted").setVisibility(View.INVISIBLE);
        holder.mapRelativeLayout.get("missionStatusReview").setVisibility(View.GONE);

        int point = currentData.getInt("point");
        int maxPoint = currentData.getInt("maxPoint");
        int missionno = currentData.getInt("missionno");

        if(point < maxPoint)  {
            holder.mapRelativeLayout.get("missionStatusProgress").setVisibility(View.VISIBLE);
            holder.mapTextView.get("missionPoint").setText(point + " / " + maxPoint);
            ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
            // Multiplying before dividing keeps integer precision: with a bar max of 100, point 3
            // and maxPoint 10, the secondary progress is 100 * 3 / 10 = 30, while the primary
            // progress is cleared.
            progressBar.setSecondaryProgress(progressBar.getMax() * point / maxPoint);
            progressBar.setProgress(0);

            holder.mapTextView.get("missionTitle").setTextColor(Color.rgb(25,25,25));
            holder.mapTextView.get("missionComment").setTextColor(Color.rgb(25,25,25));
            holder.mapTextView.get("strRewards").setTextColor(Color.rgb(25,25,25));

            // Only the review mission gets the review button, and only while its point is still
            // below maxPoint.
            if(missionno == MISSION_APPSTORE_REVIEW_NO) {
                holder.mapRelativeLayout.get("missionStatusReview").setVisibility(View.VISIBLE);
                holder.mapTextView.get("btnReview").setText(resources.getText(R.string.str_REVIEW));
                holder.mapTextView.get("btnReview").setOnClickListener(onClickReviewMissionComplete);
            }
        }
        else if(point == maxPoint) {
            // rewardYN N means complete but unclaimed, so the receive button, a full bar and a
            // highlighted title show; any other value greys the row out as claimed.
            if(currentData.getString("rewardYN").equals("N")) {
                holder.mapRelativeLayout.get("missionStatusReceive").setVisibility(View.VISIBLE);
                holder.mapTextView.get("textReceiveMission").setText(R.string.str_RECEIVE);
                holder.mapTextView.get("textReceiveMission").setOnClickListener(onClickReceiveMissionReward);

                holder.mapRelativeLayout.get("missionStatusProgress").setVisibility(View.VISIBLE);
                holder.mapTextView.get("missionPoint").setText(R.string.str_Completed);
                ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                progressBar.setProgress(progressBar.getMax());

                holder.mapTextView.get("missionTitle").setTextColor(Color.rgb(0,112,125));
                holder.mapTextView.get("missionComment").setTextColor(Color.rgb(25,25,25));
                holder.mapTextView.get("strRewards").setTextColor(Color.rgb(25,25,25));
            }
            else {
                holder.mapRelativeLayout.get("missionStatusCompleted").setVisibility(View.VISIBLE);
                holder.mapTextView.get("missionTitle").setTextColor(Color.rgb(153,153,153));
                holder.mapTextView.get("missionComment").setTextColor(Color.rgb(153,153,153));
                holder.mapTextView.get("strRewards").setTextColor(Color.rgb(153,153,153));
            }
        }
    }

    View.OnClickListener onClickReceiveMissionReward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            // The shared selection is recorded before the query starts because QuerySuccess and
            // the scouting callback read it when the response arrives; a second click before then
            // replaces it.
            selectedView = v;
            selectedPosition = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(selectedPosition);

            int missionno = selectedServerData.getInt("missionno");
            int rewardClass = selectedServerData.getInt("rewardClass");
            int rewardAgent = selectedServerData.getInt("rewardAgent");
            // Plain money or gold rewards are claimed directly; card rewards first fetch the
            // scouting result for the row's staffno.
            if(rewardClass == 0 && rewardAgent == 0) {
                queryMissionReceiveRewardMission.Query(missionno);
            } else {
                // 클래스카드, 에이전트카드 복권인 경우
                int staffno = selectedServerData.getInt("staffno");
                queryClubGetStaffScoutingResult.Query(staffno);
            }
        }
    };

    // 리뷰완료 버튼 클릭
    View.OnClickListener onClickReviewMissionComplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            selectedView = v;
            selectedPosition = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(selectedPosition);

            // The review query takes no argument; the row is identified later through
            // selectedServerData.
            queryMissionCompleteReview.Query();
        }
    };

    /**
     * Called when the scouting popup closes; only remainPlayers 0 marks the reward as taken locally.
     */
    DialogFragmentPlayerScoutingResult.ScoutingResultCallback onScoutingResultCallback = new DialogFragmentPlayerScoutingResult.ScoutingResultCallback() {
        @Override
        public void onScoutingResult(int numSign, int remainPlayers) {
            // With players remaining, rewardYN stays N, so the receive button remains on the row.
            if(remainPlayers == 0) {
                selectedServerData.mapData.remove("rewardYN");
                selectedServerData.mapData.put("rewardYN", "Y");
                notifyDataSetChanged();
            }
        }
    };
    //------------------------------------------------
    // [Callback : 항목 업데이트에서 화면 업데이트를 위해 Override한 주요 구현 함수]
    @Override
    public void QuerySuccess(String url) {
        // The response URL picks the branch, matched against the three queries' URLs.
        if(url.equals(queryMissionReceiveRewardMission.getUrl())) {
            // The clicked receive view sits inside the receive layout, which is hidden. That
            // layout's parent holds the completed layout, which is shown, before the data is
            // marked claimed and the list is refreshed.
            RelativeLayout parent = (RelativeLayout) UtilityAndroid.findParentRelativeLayout(selectedView);
            parent.setVisibility(View.INVISIBLE);
            RelativeLayout parentParent = (RelativeLayout) UtilityAndroid.findParentRelativeLayout(parent);
            View missionStatusCompleted = parentParent.findViewById(R.id.missionStatusCompleted);
            missionStatusCompleted.setVisibility(View.VISIBLE);
            selectedServerData.mapData.remove("rewardYN");
            selectedServerData.mapData.put("rewardYN", "Y");
            notifyDataSetChanged();

            int rewardMoney = selectedServerData.getInt("rewardMoney");
            int rewardGold  = selectedServerData.getInt("rewardGold");
            String showTitle = resources.getString(R.string.str_Rewards).toUpperCase();
            String showComment = resources.getString(R.string.str_Amount);
            int showType = -1;
            int showValue = 0;
            // Gold wins when both are set: showType -2 with the gold amount, otherwise -1 with the
            // money amount.
            if(rewardGold == 0) {
                showType = -1;
                showValue = rewardMoney;
            } else {
                showType = -2;
                showValue = rewardGold;
            }
            // Any dialog already tagged dialog is removed in the same transaction before the new
            // one is shown under that tag, so only one stays open.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DialogFragmentResultReward rewardDlg = DialogFragmentResultReward.newInstance(showTitle, showComment, showType, showValue, false, 1000);
            rewardDlg.show(ft, "dialog");
            // Gold acquisition is traced only for a positive gold amount.
            if(rewardGold > 0) {
                ToastAnalytics.traceGoldAcquisition("일일미션", rewardGold);
            }
        }
        else if(url.equals(queryMissionCompleteReview.getUrl())) {
            // Setting point to 1 makes the next redraw use that value; with a maxPoint of 1, the
            // row moves to the receive state.
            selectedServerData.mapData.remove("point");
            selectedServerData.mapData.put("point", "1");
            // The redraw is posted one second later through the handler instead of running at
            // once.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 1000);
            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
            // The market URI is tried first; if no activity can handle it, the web store page for
            // the same package is opened instead.
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        else if(url.equals(queryClubGetStaffScoutingResult.getUrl())) {
            int missionno = selectedServerData.getInt("missionno");
            // The row's staffPic and staffno are copied into the scouting response data so the
            // dialog receives them together with the result.
            queryClubGetStaffScoutingResult.serverData.mapData.put("staffPic", selectedServerData.getString("staffPic"));
            queryClubGetStaffScoutingResult.serverData.mapData.put("staffno", selectedServerData.getString("staffno"));

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Exactly one entry in listPlayers gives report type 1; any other count gives 2.
            int reportType = (queryClubGetStaffScoutingResult.serverData.mapDataArraySub.get("listPlayers").size() == 1) ?
                    1 :
                    2;

            // The dialog receives onScoutingResultCallback, which marks the reward as claimed once
            // no players remain.
            dialogFragmentPlayerScoutingResult = DialogFragmentPlayerScoutingResult.newInstance(
                    reportType, queryClubGetStaffScoutingResult.serverData, missionno,
                    0, 0, onScoutingResultCallback);
            dialogFragmentPlayerScoutingResult.show(ft, "dialog");
        }
    }
}
