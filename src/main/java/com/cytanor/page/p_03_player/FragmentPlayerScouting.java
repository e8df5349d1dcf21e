/*
 * Shows the club's staff list in scouting mode, with a footer whose button opens page (3, 1) and
 * whose badge blinks. onRefresh runs the staff query only once the view exists. If it is called
 * earlier, it sets needToRefresh, and onCreateView replays the refresh after the list and query
 * are ready. QuerySuccess then reads the server lists and a long value and builds a new adapter
 * for the list.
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

public class FragmentPlayerScouting extends FragmentBaseServerData {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_player_scouting, container, false);
	    // This is set before the replayed onRefresh below, so that call takes the query branch
	    // instead of deferring again.
	    inInitialized = true;
	    
	    listView = (ListView)view.findViewById(R.id.listViewStaff);
		
	    // The footer is inflated without a parent and attached to the list just below.
	    View footer = (View)getActivity().getLayoutInflater().inflate(R.layout.custom_list_item_scouter_footer, null, false);
	    
		RelativeLayout btnLink = (RelativeLayout)footer.findViewById(R.id.btnLink);
		btnLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityGameScreen)getActivity()).goToPage(3, 1);
			}
		});

		// The footer is added here, before QuerySuccess sets any adapter.
		listView.addFooterView(footer);
        listView.setFooterDividersEnabled(false);
        
		ImageView iconImage = (ImageView)footer.findViewById(R.id.iconBadge);
		UtilityAndroid.blinkView(iconImage, true);
		
		// One query is made per view creation and reused by every later onRefresh, so it must
		// exist before the replay below.
		query = new QueryClubListStaff(this);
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
			// The argument is 2 here and 1 in the training fragment, and the response arrives in
			// QuerySuccess.
			query.Query(2);
		}
	}
	
	ListView listView;
	QueryClubListStaff query;
	TrainingScoutingListViewAdapter adapter;

	@Override
	public void QuerySuccess(String url) {
		// Without "listStaff", the list keeps its previous adapter and contents.
		if(query.serverData.mapDataArraySub.containsKey("listStaff")) {

			long headCoachUpgradedt = query.serverData.getLong("headCoachUpgradedt");
			ArrayList<SERVER_DATA> listStaff = query.serverData.mapDataArraySub.get("listStaff");
			ArrayList<SERVER_DATA> listPrevStaff = query.serverData.mapDataArraySub.get("listPrevStaff");
			// Each success replaces the whole adapter rather than updating the old one.
			adapter = new TrainingScoutingListViewAdapter(
					getActivity(), 
					R.layout.custom_list_item_staff, 
					listStaff, 
					listView,
					TrainingScoutingListViewAdapter.ViewType.ViewType_Scouting, 
					listPrevStaff,
					headCoachUpgradedt
					);
			// Only the scouting adapter is given its parent fragment.
			adapter.setParentFragment(this);
			((ListView)listView).setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

}
