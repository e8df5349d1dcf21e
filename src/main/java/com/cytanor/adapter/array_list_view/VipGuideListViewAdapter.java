/*
 * Fills VIP grade rows for a list adapter built on ServerDataArrayListViewAdapter. The constructor
 * sets the row layout and adds the keys and view ids this layout needs to the inherited lists.
 * customSetting reads the level values from the inherited currentData and sets the row height,
 * level icon and highlight, the requirement text, a list of benefit lines, and a progress bar
 * measured against the public vipTotalGold. vipTotalGold has to be set before rows are drawn, or
 * every level shows as not reached.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.define.Define;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

public class VipGuideListViewAdapter extends ServerDataArrayListViewAdapter {
    SERVER_DATA selectedServerData;
    /**
     * One shared buffer, emptied with setLength(0) before each use, holds first the benefit text
     * and then the progress label.
     */
    StringBuilder sb = new StringBuilder("");
    /**
     * The player's total gold, checked against each level's vipLevelGold threshold; it is 0 until
     * the caller sets it.
     */
    public int vipTotalGold = 0;

    /**
     * Parallel arrays: the key at index i goes with the view id at index i, so both orders must
     * match.
     */
    String[] keysTextView = {"vipRequisite","vipBenefit","vipProgressLabel"};
    Integer[] resIdsTextView = {R.id.vipRequisite, R.id.vipBenefit,R.id.vipProgressLabel};
    String[] keysImageView = {"vipPic"};
    Integer[] resIdsImageView = {R.id.vipPic};
    String[] keysRelativeLayout = {"list_box"};
    Integer[] resIdsRelativeLayout = {R.id.list_box};

    GlobalApplication globalApplication;

    /**
     * If the application context lookup throws, the stack trace is printed and globalApplication
     * stays null.
     */
    public VipGuideListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> objects) {
        super(activity, resource, objects);
        inflateLayoutResId = R.layout.custom_list_item_vip_grade;
        Collections.addAll(arrayListKeysTextView, keysTextView);//array to arrayList
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);//array to arrayList
        Collections.addAll(arrayListKeysImageView, keysImageView);//array to arrayList
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);//array to arrayList
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);//array to arrayList
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);//array to arrayList

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void customSetting(CustomHolder customHolder, View convertView, ViewGroup parent, int position) {
        // The row at position 1 gets 72 dp of height; every other row gets 60 dp.
        if(position == 1) {
            customHolder.mapRelativeLayout.get("list_box").getLayoutParams().height = (int)UtilityAndroid.getPixels(72);
        } else {
            customHolder.mapRelativeLayout.get("list_box").getLayoutParams().height = (int)UtilityAndroid.getPixels(60);
        }

        int vipLevel = currentData.getInt("vipLevel");
        // The icon drawable is looked up by a name padded to two digits, so level 3 gives
        // icon_vip_03.
        int resID = resources.getIdentifier(String.format("icon_vip_%02d",vipLevel) , "drawable", activity.getPackageName());
        customHolder.mapImageView.get("vipPic").setImageResource(resID);

        // The row for the player's current VIP level gets the yellow background; every other row
        // is white.
        if(vipLevel == globalApplication.vipLevel) {
            customHolder.mapRelativeLayout.get("list_box").setBackgroundColor(Color.rgb(244,218,0));
        } else {
            customHolder.mapRelativeLayout.get("list_box").setBackgroundColor(Color.WHITE);
        }

        int vipLevelGold = currentData.getInt("vipLevelGold");
        String goldString = Integer.toString(vipLevelGold) + " " + resources.getString(R.string.str_Gold);
        customHolder.mapTextView.get("vipRequisite").setText(goldString);

        // The first benefit line always comes from str_Add_mytournament. Each later benefit is
        // added only when its value is above 0, with a newline before it when text is already
        // present, and each Ⓩ placeholder is replaced with the number.
        sb.setLength(0);
        String text = resources.getString(R.string.str_Add_mytournament);
        text = text.replace("Ⓩ",Integer.toString(vipLevel));
        sb.append(text);

        int s = currentData.getInt("vipSponsorLevel");
        if(s > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            text = resources.getString(R.string.str_Provide_VIP_sponsor);
            text = text.replace("Ⓩ",Integer.toString(s));
            sb.append(text);
        }

        s = currentData.getInt("vipScouterLevel");
        if(s > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            text = resources.getString(R.string.str_Add_scouter);
            text = text.replace("Ⓩ",Integer.toString(s));
            sb.append(text);
        }

        s = currentData.getInt("vipScouterSlot");
        if(s > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            text = resources.getString(R.string.str_Scouter_slot_PLUS1);
            sb.append(text);
        }

        s = currentData.getInt("vipBonusGold");
        if(s > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            text = resources.getString(R.string.str_Purchase_Bonus);
            text = text.replace("Ⓩ",Integer.toString(s));
            sb.append(text);
        }

        // The squad limit line puts the new limit after an arrow, for example "text -> 30".
        s = currentData.getInt("vipPlayerSlot");
        if(s > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            text = resources.getString(R.string.str_Squad_Limit);
            sb.append(text);
            sb.append(" -> ");
            sb.append(Integer.toString(s));
        }
        customHolder.mapTextView.get("vipBenefit").setText(sb.toString());

        ProgressBar bar = (ProgressBar)convertView.findViewById(R.id.vipProgress);
        // A reached threshold fills the bar completely and hides the numeric label.
        if(vipTotalGold >= vipLevelGold) {
            customHolder.mapTextView.get("vipProgressLabel").setVisibility(View.INVISIBLE);
            bar.setProgress(100);
        } else {
            // This is gold gathered above the previous level's threshold in VIP_GRADE_GOLD. A negative
            // value means the level has not started, so the bar stays empty.
            int curVipGradeProgress = vipTotalGold - Define.VIP_GRADE_GOLD[vipLevel - 1];
            if(curVipGradeProgress >= 0) {
                // 그래프 표시. 100 기준이 아니면 100 기준으로 표시
                int v = Math.max(0, (curVipGradeProgress * 100 / (vipLevelGold - Define.VIP_GRADE_GOLD[vipLevel - 1])));
                Log.d("com.cytanor","cur:" + curVipGradeProgress + "/vip:" + vipLevelGold + "/level:" + vipLevel);
                sb.setLength(0);
                // The label shows total gold over this level's threshold, for example "150/300".
                sb.append(Integer.toString(vipTotalGold));
                sb.append("/");
                sb.append(Integer.toString(vipLevelGold));
                customHolder.mapTextView.get("vipProgressLabel").setText(sb.toString());
                customHolder.mapTextView.get("vipProgressLabel").setVisibility(View.VISIBLE);
                bar.setProgress(v);
            } else {
                // The label is hidden in this branch and the full-bar branch, and made visible again
                // in the progress branch.
                customHolder.mapTextView.get("vipProgressLabel").setVisibility(View.INVISIBLE);
                bar.setProgress(0);
            }
        }
    }
}
