/*
 * Lists the sponsor rows. Every resume asks for category 4. QuerySuccess counts the signed regular
 * sponsors, then hands the rows, that count and this fragment to SponsorListViewAdapter.
 */
package com.cytanor.page.p_04_club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.SponsorListViewAdapter;
import com.cytanor.network.server_query.QueryClubListStaff;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

/**
 * Sponsor page (404): sponsors (staff types 200 and 500), the daily sponsor video (600) and the
 * broadcast rights (999). Only one sponsor can be under contract at a time. The adapter calls
 * onResume to reload after a signing.
 */
public class FragmentClubSponsor extends FragmentBaseServerData {

	ListView listView;
	QueryClubListStaff query;
	SponsorListViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_sponsor, container, false);

		listView = (ListView)view.findViewById(R.id.listViewSponsor);

		query = new QueryClubListStaff(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Category 4 asks for the sponsors.
		query.Query(4);
	}

	@Override
	public void QuerySuccess(String url) {
		if (query.serverData.mapDataArraySub.containsKey("listStaff")) {
			ArrayList<SERVER_DATA> listSponsor = query.serverData.mapDataArraySub.get("listStaff");

			// Signed regular sponsors; any at all makes the other sponsors unavailable.
			int numContractSponsor = 0;
			// Only types 200 and 500 are counted; the video (600) and broadcast (999) rows never
			// add to it. For example, rows of type 200 signed Y, 500 signed N and 600 give a count
			// of 1.
			for (int i = 0; i < listSponsor.size(); i++) {
				SERVER_DATA sponsor = listSponsor.get(i);
				int staffType = sponsor.getInt("staffType");
				// The literal comes first, so a null sponsorSignYN counts as unsigned instead of
				// throwing.
				if ((staffType == 200 || staffType == 500) && "Y".equalsIgnoreCase(sponsor.getString("sponsorSignYN")))
					numContractSponsor++;
			}

			adapter = new SponsorListViewAdapter(getActivity(), R.layout.custom_list_item_sponsor, listSponsor, this, numContractSponsor);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
