/*
 * Shows the login reward popup from a SERVER_DATA in the arguments bundle holding rewardList,
 * eventType, lastDay, startdt, enddt and an optional reward flag. Each reward is tagged with its
 * 1-based day, then the popup shows a sleep-user box for an empty list, a grid with the list
 * reordered for eventType 1, or a plain list for eventType 2. It also stops the game screen's
 * daily reward button from blinking and either blinks the gift button or sets the gift badge. The
 * gift button closes the popup and then opens game screen page 1102.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.LoginRewardListViewAdapter;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.uibase.GridViewBase;

import java.util.ArrayList;

public class DialogFragmentLoginReward extends DialogFragmentBasedServerData {

    /**
     * Cast from getActivity, so the host activity must be an ActivityGameScreen.
     */
    private ActivityGameScreen activityGameScreen;
    SERVER_DATA serverData;
    ListView listView;
    GridViewBase gridView;
    LoginRewardListViewAdapter adapter;

    public String[] keysTextView = {"textViewLoginRewardPeriod"};
    public int[] resIdsTextView = {R.id.textViewLoginRewardPeriod};

    public String[] keysImageView = {"close", "imageGiftNoti"};
    public int[] resIdsImageView = {R.id.close, R.id.imageGiftNoti};

    public String[] keysRelativeLayout = {"btnGift", "sleepUserBox"};
    public int[] resIdsRelativeLayout = {R.id.btnGift, R.id.sleepUserBox};

    public static DialogFragmentLoginReward newInstance(SERVER_DATA serverData) {
        DialogFragmentLoginReward f = new DialogFragmentLoginReward();

        Bundle args = new Bundle();
        args.putSerializable("serverData", serverData);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_login_reward, container, false);

        this.setTextView(view, keysTextView, resIdsTextView);
        this.setImageView(view, keysImageView, resIdsImageView);
        this.setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        activityGameScreen = (ActivityGameScreen) getActivity();

        serverData = (SERVER_DATA) getArguments().getSerializable("serverData");
        listView = (ListView) view.findViewById(R.id.listViewLoginReward);
        gridView = (GridViewBase) view.findViewById(R.id.gridViewLoginReward);

        ArrayList<SERVER_DATA> rewardList = serverData.mapDataArraySub.get("rewardList");

        for(int i = 0; i < rewardList.size(); i++) {
            // currDay is written into each item's own mapData before either adapter sees it, so
            // index 0 becomes "1".
            rewardList.get(i).mapData.put("currDay", Integer.toString(i + 1));
        }

        // For an empty list no adapter is set, and the list and grid keep their layout visibility;
        // a non-empty list with an eventType other than 1 or 2 also gets no adapter.
        if(rewardList.size() == 0) {
            mapRelativeLayout.get("sleepUserBox").setVisibility(View.VISIBLE);
        } else if(serverData.getInt("eventType") == 1) {//매달 이벤트
            // Items are interleaved from the first and second halves; for 7 items centerSize is 4
            // and the order becomes 0,4,1,5,2,6,3, so a two-column grid filling row by row shows
            // the first half down the left column.
            int centerSize = (int)Math.ceil(rewardList.size() / 2.0);
            ArrayList<SERVER_DATA> monthOrderList = new ArrayList<>();

            for(int i = 0; i < centerSize; i++) {
                int leftPosition = i;
                int rightPosition = i + centerSize;

                if(leftPosition < rewardList.size()) {
                    monthOrderList.add(rewardList.get(leftPosition));
                }

                if(rightPosition < rewardList.size()) {
                    monthOrderList.add(rewardList.get(rightPosition));
                }
            }

            // Both adapters receive lastDay from the same serverData; only the item layout and the
            // host view differ.
            adapter = new LoginRewardListViewAdapter(getActivity(), R.layout.custom_list_item_login_reward_month, monthOrderList, serverData.getInt("lastDay"));
            adapter.notifyDataSetChanged();

            gridView.setAdapter(adapter);
            listView.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
        } else if(serverData.getInt("eventType") == 2) {//매주 이벤트
            adapter = new LoginRewardListViewAdapter(getActivity(), R.layout.custom_list_item_login_reward_week, rewardList, serverData.getInt("lastDay"));
            adapter.notifyDataSetChanged();

            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        }

        mapImageView.get("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentLoginReward.this.dismiss();
            }
        });

        String startdt = UtilityAndroid.getLocalDateStringByLocale(serverData.getLong("startdt"));
        String enddt = UtilityAndroid.getLocalDateStringByLocale(serverData.getLong("enddt"));

        mapTextView.get("textViewLoginRewardPeriod").setText(startdt + " ~ " + enddt);

        // The game screen's daily reward button stops blinking once this popup is shown.
        UtilityAndroid.blinkView(activityGameScreen.imageButtonDailyLoginReward, false);
        mapRelativeLayout.get("btnGift").setOnClickListener(onBtnGiftClickListener);

        boolean showGiftNoti = true;

        // reward is read only when the key is present; a value of 1 blinks the gift button and
        // suppresses the badge.
        if (serverData.mapData.containsKey("reward") && serverData.getInt("reward") == 1) {
            UtilityAndroid.blinkView(mapRelativeLayout.get("btnGift"), true);
            showGiftNoti = false;
        }

        if(showGiftNoti) {
            // The badge depends on the activity's newGiftCount, not on anything in serverData.
            if (activityGameScreen.gameData.newGiftCount > 0) {
                mapImageView.get("imageGiftNoti").setVisibility(View.VISIBLE);
            } else {
                mapImageView.get("imageGiftNoti").setVisibility(View.INVISIBLE);

            }
        }

        return view;
    }

    private View.OnClickListener onBtnGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogFragmentLoginReward.this.dismiss();

            // The Handler is created on the click thread; page 1102 is toggled 100 ms after the
            // dismiss call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activityGameScreen.TogglePage(1102);
                }
            }, 100);
        }
    };
}
