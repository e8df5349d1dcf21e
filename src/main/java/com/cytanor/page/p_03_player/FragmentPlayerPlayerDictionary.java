/*
 * Loads the youth center players, sorts those with a player number to the front, and lists them
 * with a label shown when the list is empty. Timeline events returned by the same query are shown
 * one at a time as dialogs, with each next dialog opening 200 ms after the previous one is
 * dismissed. Each refresh also clears the activity's new-youth indicator. A refresh requested
 * before the view exists is deferred through needToRefresh.
 */
package com.cytanor.page.p_03_player;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.YouthCenterPlayerListViewAdapter;
import com.cytanor.network.server_query.QueryPlayerListYouthCenterPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentEventView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentPlayerPlayerDictionary extends FragmentBaseServerData {

	private YouthCenterPlayerListViewAdapter adapter;
	private ListView listView;
	private QueryPlayerListYouthCenterPlayers query;
	/**
	 * Works as a queue that showTimeline consumes from the head. It is replaced whenever a
	 * response contains listTimeLine.
	 */
	private ArrayList<SERVER_DATA> timeLineList = new ArrayList<SERVER_DATA>();
	private TextView noYouth;

	public FragmentPlayerPlayerDictionary() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_player_dictionary, container, false);
		inInitialized = true;
		listView = (ListView)view.findViewById(R.id.listViewYouthPlayers);
		noYouth = (TextView) view.findViewById(R.id.textNoYouth);
		
		if (needToRefresh)
			onRefresh();
		
		return view;
	}

	@Override
	public void onRefresh() {
		if ((inInitialized == false)) {
			needToRefresh = true;
		} else {
			needToRefresh = false;
			// A new query object is made on each refresh, and QuerySuccess reads whichever one is
			// latest.
			query = new QueryPlayerListYouthCenterPlayers(this);
			query.Query();
			
			// 상단 바 유소년 아이콘 제거
			ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
			// The indicator is cleared as soon as the query is sent, not when it returns.
			activityGameScreen.setNewYouthYN(false);
		}
	}
	
	@Override
	public void QuerySuccess(String url) {
	    // Each key is handled only when present. A response without listPlayers leaves the
	    // previous list and label untouched.
	    if (query.serverData.mapDataArraySub.containsKey("listPlayers")) {
			ArrayList<SERVER_DATA> listYouth = query.serverData.mapDataArraySub.get("listPlayers");
			// Sorts the server's list in place. Collections.sort is stable, so players within each
			// group keep the server's order.
			Collections.sort(listYouth,comparatorListYouthPlayers);
			
			adapter = new YouthCenterPlayerListViewAdapter(getActivity(),R.layout.custom_list_item_youth, listView, listYouth);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			if(listYouth.size() == 0){
				noYouth.setVisibility(View.VISIBLE);
			}else{
				noYouth.setVisibility(View.INVISIBLE);
			}
		}
	    
	    if (query.serverData.mapDataArraySub.containsKey("listTimeLine")) {
            timeLineList = query.serverData.mapDataArraySub.get("listTimeLine");
            
        	showTimeline();
	    }
	}
	
	/**
	 * Takes the head event and replaces any dialog tagged "dialog" with a new one showing that
	 * event. On dismiss, a Handler on the calling thread schedules the next call, so events chain
	 * through callbacks rather than the call stack and stop once the list is empty.
	 */
	private void showTimeline(){
		if(timeLineList.size() != 0){
			SERVER_DATA timelineData = timeLineList.get(0);
            timeLineList.remove(0);
            
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Lets the back button undo the transaction that shows the dialog.
            ft.addToBackStack(null);

            DialogFragmentEventView fragment = DialogFragmentEventView.newInstance(timelineData);
            fragment.show(ft, "dialog");
			fragment.setDismissCallback(new DialogFragmentEventView.DismissCallback() {
				@Override
				public void onDismissDialog() {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showTimeline();
						}
					}, 200); // 0.2초 딜레이
				}
			});
		}
	}
	
	//선수 번호(playerno)가 있는 선수를 앞으로 정렬
	public static final Comparator<SERVER_DATA> comparatorListYouthPlayers = new Comparator<SERVER_DATA>() {
		// Only a numbered player against a player numbered 0 is ordered; any other pair, including
		// two numbered players, compares equal. For example, numbers {0, 12, 0, 7} sort to 12, 7,
		// 0, 0.
		@Override
		public int compare(SERVER_DATA object1, SERVER_DATA object2) {
			int playerno1 = object1.getInt("playerno");
			int playerno2 = object2.getInt("playerno");

			if (playerno1 > 0 && playerno2 == 0) {
				return -1;
			}

			if (playerno2 > 0 && playerno1 == 0) {
				return 1;
			}
			return 0;
		}
	};
	
}
