/*
 * Loads and lists a friend's games. onCreateView reads a SERVER_DATA from the arguments, binds the
 * placeholder views through the base-class helpers, finds the list and creates the query object.
 * Each onResume sends a query with that data's "userno" value. The base class then calls
 * QuerySuccess, which fills the list only when the reply belongs to that query.
 */
package com.cytanor.page.p_07_friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.FriendMatchInfoListViewAdapter;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

public class FragmentFriendMyFriendMatchInfo extends FragmentBaseServerData {
	
	/**
	 * Each key array pairs by index with the resource id array after it, so both must stay the
	 * same length and order.
	 */
	String[] keysImageView = {
			"viewDummy"
	};
	int[] resIdsImageView = {
			R.id.viewDummy
	};
	
	String[] keysTextView = {
			"textDummy"
	};
	int[] resIdsTextView = {
			R.id.textDummy
	};
	
	String[] keysRelativeLayout = {
			"relativeDummy"
	};
	int[] resIdsRelativeLayout = {
			R.id.relativeDummy
	};

	FriendMatchInfoListViewAdapter adapter;
	ListView listView;
	SERVER_DATA serverData;
	QueryGameListGameFriend queryListGameFriend;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_friend_match_info, container, false);
		
		// The fragment must be created with arguments holding a SERVER_DATA under "sData", because
		// onResume reads it on every resume.
		serverData = (SERVER_DATA)getArguments().getSerializable("sData");
		setImageView(view, keysImageView, resIdsImageView);
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
		
		
		listView = (ListView)view.findViewById(R.id.matchInfoList);
		// The query is created once per view, so onResume has to run after onCreateView.
		queryListGameFriend = new QueryGameListGameFriend(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on every resume, the list is fetched again each time the fragment
		// comes back into view.
		queryListGameFriend.Query(serverData.getInt("userno"));
	}
	
	@Override
	public void QuerySuccess(String url) {
		// The URL check ignores replies to other queries that share this callback. A reply without
		// "listGame" leaves the current list unchanged.
		if (url.equals(queryListGameFriend.getUrl()) && queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame")) {
			// Each matching reply builds a new adapter and replaces the old one.
			adapter = new FriendMatchInfoListViewAdapter(getActivity(), R.layout.custom_list_item_schedule, queryListGameFriend.serverData.mapDataArraySub.get("listGame"));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
