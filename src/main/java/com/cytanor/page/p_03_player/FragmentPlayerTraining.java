/*
 * Shows the club's staff list in training mode, with a footer whose button opens page (3, 1) and a
 * blinking badge. onRefresh defers through needToRefresh until onCreateView has built the view,
 * then creates a new query and sends it. QuerySuccess reads the same server keys as the scouting
 * page and builds an adapter with the training view type.
 */
package com.cytanor.page.p_03_player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.TrainingScoutingListViewAdapter;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.QueryClubListStaff;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentPlayerTraining extends FragmentBaseServerData {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_player_training, container, false);
	    // This is set before the replayed onRefresh below, so that call sends the query instead of
	    // setting the flag again.
	    inInitialized = true;
	    
	    listView = (ListView)view.findViewById(R.id.listViewStaff);
		
	    View footer = (View)getActivity().getLayoutInflater().inflate(R.layout.custom_list_item_staff_footer, null, false);
	    
		RelativeLayout btnLink = (RelativeLayout)footer.findViewById(R.id.btnLink);
		btnLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityGameScreen)getActivity()).goToPage(3, 1);
			}
		});

		listView.addFooterView(footer);
        listView.setFooterDividersEnabled(false);
        
		ImageView iconImage = (ImageView)footer.findViewById(R.id.iconBadge);
		UtilityAndroid.blinkView(iconImage, true);
		
        // This is true only when onRefresh ran before this view existed.
        if(needToRefresh) {
    		onRefresh();
		}
        
		return view;
	}
	
	@Override
	public void onRefresh() {
		// for first time onCreateView is after onRefresh
		if(!inInitialized) {
			needToRefresh = true;
		} else {
			needToRefresh = false;
			// A new query is made on every refresh, and QuerySuccess reads from whichever query
			// was assigned last.
			query = new QueryClubListStaff(this);
			// The argument is 1 here and 2 in the scouting fragment.
			query.Query(1);
		}
	}
	
	ListView listView;
	QueryClubListStaff query;
	TrainingScoutingListViewAdapter adapter;

	@Override
	public void QuerySuccess(String url) {
        // Without "listStaff", the current adapter stays in place.
        if(query.serverData.mapDataArraySub.containsKey("listStaff")) {

			long headCoachUpgradedt = query.serverData.getLong("headCoachUpgradedt");
			ArrayList<SERVER_DATA> listStaff = query.serverData.mapDataArraySub.get("listStaff");
			ArrayList<SERVER_DATA> listPrevStaff = query.serverData.mapDataArraySub.get("listPrevStaff");
			adapter = new TrainingScoutingListViewAdapter(
					getActivity(), 
					R.layout.custom_list_item_staff, 
					listStaff, 
					listView,
					TrainingScoutingListViewAdapter.ViewType.ViewType_Training,
					listPrevStaff,
					headCoachUpgradedt
					);
			((ListView)listView).setAdapter(adapter);
			// Unlike the scouting page, this adapter is not given a parent fragment.
			adapter.notifyDataSetChanged();
		}
	}

}
