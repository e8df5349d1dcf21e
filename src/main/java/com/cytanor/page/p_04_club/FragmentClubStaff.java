/*
 * Lists the whole staff. Each resume runs the staff query with no category. QuerySuccess builds
 * StaffListViewAdapter from the current staff rows, the previous staff rows, and the money and
 * gold prices of a scout slot.
 */
package com.cytanor.page.p_04_club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.StaffListViewAdapter;
import com.cytanor.network.server_query.QueryClubListStaff;
import com.cytanor.page.base.FragmentBaseServerData;

/**
 * Staff page (403): every staff slot of the club (coaches, scouts and the rest) to hire, replace
 * or unlock.
 */
public class FragmentClubStaff extends FragmentBaseServerData {

	ListView listView;
	QueryClubListStaff query;
	StaffListViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_staff, container, false);

		listView = (ListView)view.findViewById(R.id.listViewClubStaff);

		query = new QueryClubListStaff(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without a category the whole staff is listed.
		query.Query();
	}

	@Override
	public void QuerySuccess(String url) {
		// Without "listStaff" nothing is rebuilt and the previous list stays shown.
		if (query.serverData.mapDataArraySub.containsKey("listStaff")) {
			// listPrevStaff, scouterSlotMoney and scouterSlotGold come from the same response as
			// listStaff and are passed straight through.
			adapter = new StaffListViewAdapter(getActivity(), R.layout.custom_list_item_club_staff,
					query.serverData.mapDataArraySub.get("listStaff"), listView,
					query.serverData.mapDataArraySub.get("listPrevStaff"),
					query.getLong("scouterSlotMoney"), query.getInt("scouterSlotGold"));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
