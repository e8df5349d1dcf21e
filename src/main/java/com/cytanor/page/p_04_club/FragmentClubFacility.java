/*
 * Lists the club's facilities for upgrade. onCreateView binds the list and creates the staff
 * query, and every onResume asks for category 3. QuerySuccess then builds a new
 * FacilityListViewAdapter from the returned "listStaff" rows, handing it this fragment and the
 * list view.
 */
package com.cytanor.page.p_04_club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.FacilityListViewAdapter;
import com.cytanor.network.server_query.QueryClubListStaff;
import com.cytanor.page.base.FragmentBaseServerData;

/**
 * Facility page (402): the club's facilities (staff types 100-105) to upgrade. The adapter calls
 * onResume to reload after an upgrade step.
 */
public class FragmentClubFacility extends FragmentBaseServerData {

	ListView listView;
	QueryClubListStaff query;
	FacilityListViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_facility, container, false);

		listView = (ListView)view.findViewById(R.id.listViewFacility);

		query = new QueryClubListStaff(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Category 3 asks for the facilities; training sends 1 and scouting 2.
		query.Query(3);
	}

	@Override
	public void QuerySuccess(String url) {
		// A response without "listStaff" leaves the list and adapter from the previous load in
		// place.
		if (query.serverData.mapDataArraySub.containsKey("listStaff")) {
			// A fresh adapter is built on every load rather than refilled, so each reload replaces
			// the rows wholesale.
			adapter = new FacilityListViewAdapter(getActivity(), this, listView, R.layout.custom_list_item_facility,
					query.serverData.mapDataArraySub.get("listStaff"));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
