/*
 * Shows a short-lived popup listing the team chemistry entries found in a SERVER_DATA object
 * passed through the fragment arguments. onCreateView shows either the sorted list or a
 * no-chemistry message, then schedules its own dismissal after three seconds. The public dismissed
 * flag reports whether that timed close has run.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ChemistryLineupSaveListViewAdapter;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_02_lineup_a.FragmentLineupChemistry;

import java.util.ArrayList;
import java.util.Collections;

public class DialogFragmentLineupSaveChemistry extends DialogFragmentBasedServerData {
    /**
     * False from the end of onCreateView until the timed close runs, then true even if dismiss()
     * threw.
     */
    public boolean dismissed;

    SERVER_DATA serverData;

    TextView textViewNoChemistry;

    ListView listView;
    ChemistryLineupSaveListViewAdapter adapter;

    /**
     * All key and id arrays are empty, so the base-class binding helpers are given nothing to
     * bind; the views this popup uses are looked up directly.
     */
    public String[] keysTextView = new String[]{};
    public int[] resIdsTextView = new int[]{};

    public String[] keysImageView = new String[]{};
    public int[] resIdsImageView = new int[]{};

    public String[] keysRelativeLayout = new String[]{};
    public int[] resIdsRelativeLayout = new int[]{};

    public static DialogFragmentLineupSaveChemistry newInstance(SERVER_DATA serverData) {
        DialogFragmentLineupSaveChemistry dialogFragment = new DialogFragmentLineupSaveChemistry();
        Bundle bundle = new Bundle();
        bundle.putSerializable("serverData", serverData);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_lineup_save_chemistry, container, false);
        setTextView(v, keysTextView, resIdsTextView);
        setImageView(v, keysImageView, resIdsImageView);

        serverData = (SERVER_DATA) getArguments().getSerializable("serverData");

        textViewNoChemistry = (TextView) v.findViewById(R.id.textViewNoChemistry);
        listView = (ListView) v.findViewById(R.id.listViewChemistryList);

        // Expects a "listTeamColors" entry in mapDataArraySub; an empty list takes the message
        // branch.
        ArrayList<SERVER_DATA> listTeamColors = serverData.mapDataArraySub.get("listTeamColors");
        if (listTeamColors.size() > 0) {
            textViewNoChemistry.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            // Sorts the deserialized list in place before it reaches the adapter, so the rows
            // appear in the comparator's order.
            Collections.sort(listTeamColors, FragmentLineupChemistry.comparatorListTeamColors);

            adapter = new ChemistryLineupSaveListViewAdapter(getActivity(), R.layout.custom_list_item_lineup_save_chemistry, listTeamColors);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            textViewNoChemistry.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }

        // Close the popup automatically after three seconds
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The handler already runs on the main looper, so runOnUiThread executes the close
                // runnable at once rather than queueing it.
                ActivityGameScreen.activityGameScreen.runOnUiThread(new closeResultRewardRunnable());
            }
        }, 3000L);

        dismissed = false;
        return v;
    }

    class closeResultRewardRunnable implements Runnable {
        @Override
        public void run() {
            // Any exception from dismiss() is printed instead of propagated, and the flag is set
            // either way.
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dismissed = true;
        }
    }
}
