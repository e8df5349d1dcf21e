/*
 * Configures the generic ServerDataArrayListViewAdapter to show saved chemistry lineups. The
 * constructor selects the row layout and appends to the base-class lists one SERVER_DATA key and
 * one view id per bound view. Each array pair is matched by index: "name" goes to a text view and
 * "tag_icon" to an image view. customSetting then sets the grade tag image for the row being
 * bound.
 */
package com.cytanor.adapter.array_list_view;

import android.support.v4.app.FragmentActivity;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

public class ChemistryLineupSaveListViewAdapter extends ServerDataArrayListViewAdapter {

    GlobalApplication globalApplication;

    String[] keysImageView = new String[]{"tag_icon"};
    Integer[] resIdsImageView = new Integer[]{R.id.tag_icon};
    String[] keysTextView = new String[]{"name"};
    Integer[] resIdsTextView = new Integer[]{R.id.name};
    String[] keysRelativeLayout = new String[]{};
    Integer[] resIdsRelativeLayout = new Integer[]{};

    public ChemistryLineupSaveListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> arrayList) {
        super(activity, resource, arrayList);

        // If the lookup throws, globalApplication stays null.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
        }

        this.inflateLayoutResId = R.layout.custom_list_item_lineup_save_chemistry;

        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);

        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);

        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    @Override
    public void customSetting(CustomHolder customHolder) {
        // Grade tag drawable is looked up by name, e.g. "tag_a"
        int resTagID = resources.getIdentifier(String.format("tag_%s", currentData.getString("grade").toLowerCase()), "drawable", activity.getPackageName());
        customHolder.mapImageView.get("tag_icon").setImageResource(resTagID);
    }

    @Override
    public void QuerySuccess(String url) {
    }

}
