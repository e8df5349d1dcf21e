/*
 * Shows the trophy history list of one club, loaded from the server. onCreate reads the club
 * number from the launching intent, sets up a custom action bar with a back button, and creates
 * the history query. onResume reports to GlobalApplication and runs the query again on every
 * resume, so the list refreshes after returning to this screen. When the result arrives,
 * QuerySuccess builds a list adapter from the "listHistory" entries. Leaving the screen slides to
 * the right, and opening it slides in from the left.
 */
package com.cytanor.page.p_07_friend;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ClubTrophyListViewAdapter;
import com.cytanor.network.server_query.QueryClubGetHistory;

public class ActivityFriendClubTrophy extends ActivityBaseServerData {
	
	/**
	 * Club whose history is shown; it is read from the "userno" intent extra.
	 */
	int clubNo;
	ListView listView;
	QueryClubGetHistory query;
	ClubTrophyListViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any exception while clearing this global flag is ignored so creation goes on.
			GlobalApplication.getGlobalApplicationContext().activityWillBeChanged = false;
		} catch(Exception e) {
			
		}
		
		// The launching intent must carry extras; if the key is absent, getInt yields 0.
		clubNo = getIntent().getExtras().getInt("userno");
		
		// ActionBar ///////////////////////////////////////////////////////////////////////////
		final ActionBar actionBar = getSupportActionBar();
		// Shows only the custom view, so the default title is hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_club_trophy);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.menu);
		////////////////////////////////////////////////////////////////////////////////////////
		
		// Set Content View ///////////////////////////////////////////////////////////////////
		setContentView(R.layout.activity_club_information_trophy);
		////////////////////////////////////////////////////////////////////////////////////////
		
		listView = (ListView)findViewById(R.id.trophyList);
		query = new QueryClubGetHistory(this);
		
		
		// The back button lives inside the custom action bar view, so setCustomView must run
		// before this lookup.
		RelativeLayout backButton = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionBarButton);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				finish();
				
				overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
			}
		});		
				
		// Called at the end of onCreate, so it sets the opening animation of this activity.
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		GlobalApplication controller = (GlobalApplication)getApplicationContext();
		// Paired with onActivityResumed below, so the application can track which activity is in
		// the foreground.
		controller.onActivityPaused(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		GlobalApplication controller = (GlobalApplication)getApplicationContext();
		controller.onActivityResumed(this);
		
		query.Query(clubNo);		
		
	}
	
	@Override
	public void QuerySuccess(String url) {
		// Callbacks are matched by request URL, so other responses are ignored.
		if(url.equals(query.getUrl())) {
			// Each successful response replaces the previous adapter with a new one.
			adapter = new ClubTrophyListViewAdapter(this, 
					 R.layout.custom_list_item_club_trophy, 
					 query.serverData.mapDataArraySub.get("listHistory"));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Same exit as the action bar back button, including the right-slide animation.
		finish();
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	}

}
