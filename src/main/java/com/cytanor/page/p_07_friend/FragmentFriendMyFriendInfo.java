/*
 * Shows a club and coach profile from the "sData" argument, with friend actions, a trophy link and
 * a friendly-match option. onCreateView fills the views and, for user numbers of at least 1000000
 * when "fButtton" is "Y", shows one of three friend buttons chosen from friendYN and
 * friendRequestYN. The choice is tracked in friend_state: 0 for unfriend, 1 for request, 2 for
 * pending. QuerySuccess moves that state and the visible button after a delete or request query
 * completes. Guestbook and match actions go to the host through OnButtonClickListener, which has
 * to be set before those buttons are tapped.
 */
package com.cytanor.page.p_07_friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.QueryFriendDeleteFriend;
import com.cytanor.network.server_query.QueryFriendRequestFriend;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;

public class FragmentFriendMyFriendInfo extends FragmentBaseServerData {

	SERVER_DATA serverData;
	
	/**
	 * Keys are paired by index with view ids. setTextViewData fills these views from serverData
	 * using the same keys, and several of them are overwritten further down.
	 */
	String[] keysTextView = {"coachName", "leagueLevel", "clubLevel", "country", "clubHometown", "homeArena", "clubRanking", "trophyCount", "fan", "regdt"};
    int[] resIdsTextView = {R.id.coachName, R.id.leagueLevel, R.id.clubLevel, R.id.country, R.id.clubHometown, R.id.homeArena, R.id.clubRanking, R.id.trophyCount, R.id.fan, R.id.regdt};	
	String[] keysImageView = {"clubEmblem", "vsMatch", "profilePic", "commentView", "countryPic", "bottomLineArrow"};
	int[] resIdsImageView = {R.id.clubEmblem, R.id.vsMatch, R.id.profilePic, R.id.commentView, R.id.countryPic, R.id.bottomLineArrow};
    String[] keysRelativeLayout = { "status_unfriend", "status_request", "status_pending"};
	int[] resIdsRelativeLayout = {R.id.status_unfriend, R.id.status_request, R.id.status_pending};
	
    QueryFriendDeleteFriend queryDelteFriend;
    QueryFriendRequestFriend queryFriendRequestFriend;
    
	Boolean isFriendButton;
	/**
	 * Which friend button is active: 0 unfriend, 1 request, 2 pending. The click handlers check
	 * this value before sending a query.
	 */
	int friend_state;
	
	/**
	 * Host callback. Index 0 opens the guestbook and index 1 starts a friendly match.
	 */
	public interface OnButtonClickListener {
		void onDialogButtonClick(int buttonIndex);
	}
	
	private OnButtonClickListener buttonListener = null;
	public void setButtonClickCallback(OnButtonClickListener callback) {
		this.buttonListener = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.popup_friend_info, container, 
				false);
		Bundle bundle = getArguments();
		serverData = (SERVER_DATA)bundle.getSerializable("sData");
		// Requires a "fButtton" string argument; isFriendButton is true only when it equals "Y".
		isFriendButton = bundle.getString("fButtton").equals("Y");
		
		setTextView(view, keysTextView, resIdsTextView);
		setTextViewData(keysTextView, 	serverData);
		setImageView(view, keysImageView, resIdsImageView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

		// The emblem is built from three part ids and three colours taken from the profile data.
		Drawable	drawableEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), 
				serverData.getInt("emblem1"), serverData.getInt("emblem2"), serverData.getInt("emblem3"), 
				serverData.getInt("emblem1Color"), serverData.getInt("emblem2Color"), serverData.getInt("emblem3Color") );
		mapImageView.get("clubEmblem").setImageDrawable(drawableEmblem);
		
		// The displayed league level is 6 minus the stored value. For example, a stored 1 shows as
		// 5.
		int leagueLevel = 6 - serverData.getInt("leagueLevel");
		mapTextView.get("leagueLevel").setText(Integer.toString(leagueLevel));
		
		// The photo is loaded only for a non-empty URL; the placeholder is shown until it arrives.
		String url = serverData.getString("profilePic");
		if( url != null && url.length() > 0 ) {
			Glide.with(getActivity()).load(url)
			.placeholder(R.drawable.manager_img)
	        .into(mapImageView.get("profilePic"));
			
		}
		
		// Looks up a drawable named "icon_country_" plus the lowercased country code, so "US"
		// becomes icon_country_us.
		int countryID = getResources( ).getIdentifier(String.format("icon_country_%s", serverData.getString("country").toLowerCase()),"drawable",  getActivity().getPackageName());
		mapImageView.get("countryPic").setImageResource(countryID);

		String country = UtilityAndroid.getLocalCountryNameForCode(getActivity(), serverData.getString("country"));
		mapTextView.get("country").setText(country);
		
		// The arrow to the trophy screen blinks only when the trophy count is above zero.
		if( serverData.getInt("trophyCount")> 0)  // Trophy Count > 0, Blink
			UtilityAndroid.blinkView(mapImageView.get("bottomLineArrow"), true);
		else
			UtilityAndroid.blinkView(mapImageView.get("bottomLineArrow"), false);
		
		int userno = serverData.getInt("userno");
		// Below 1000000 the guestbook button is hidden. At or above, it pulses and reports index 0
		// to the host.
		if( userno < 1000000 ) {
			mapImageView.get("commentView").setVisibility(View.INVISIBLE);
		}
		else
		{
			UtilityAndroid.scaleAniView(mapImageView.get("commentView"), true);
			mapImageView.get("commentView").setOnClickListener(new View.OnClickListener() 
			{              
	              @Override
	              public void onClick(View v) 
	              {  
	  		        GlobalApplication.playEffect(1);   // Button Effect Sound

					buttonListener.onDialogButtonClick( 0 ); // 0 : My GuestBook
	              }
			});
		}
		
		// Below 1000000 the ranking reads N/A, and a ranking of 0 or less reads No Rank. Otherwise
		// the value set by setTextViewData stays.
		int ranking = serverData.getInt("clubRanking");
		if( userno < 1000000 ) {
			mapTextView.get("clubRanking").setText(R.string.str_N_A);
		}
		else if (ranking <= 0 )	{
			mapTextView.get("clubRanking").setText(R.string.str_No_Rank);
		}
		
		mapImageView.get("bottomLineArrow").setOnClickListener(new View.OnClickListener() {              
            @Override
            public void onClick(View v) {  
            	GlobalApplication.playEffect(1);   // Button Effect Sound
            	
            	// Opens the trophy screen for this profile's user number.
            	Intent intent = new Intent( getActivity(), ActivityFriendClubTrophy.class );
        		intent.putExtra("userno", serverData.getInt("userno") );
        		startActivity(intent);
            }
		});  	

		String regdt = UtilityAndroid.getLocalDateStringByLocale( serverData.getLong("regdt"));
		mapTextView.get("regdt").setText(regdt);
		
		queryDelteFriend = new QueryFriendDeleteFriend(this);
		queryFriendRequestFriend = new QueryFriendRequestFriend(this);
		
		int clubNo = serverData.getInt("userno");
		// The match button always gets a listener; its visibility is changed only in the
		// non-friend-button branch below.
		mapImageView.get("vsMatch").setOnClickListener(new View.OnClickListener() 
		{              
              @Override
              public void onClick(View v) {
            	  showFriendMatch( ); 
              }
        }); 
		
		if( clubNo >= 1000000 && isFriendButton ) { 
	        mapRelativeLayout.get("status_unfriend").setOnClickListener(new View.OnClickListener() 
            {              
                @Override
                public void onClick(View v) {
    		        GlobalApplication.playEffect(1);   // Button Effect Sound
    		        
                	showUnFriend();
                }
            }); 
	        mapRelativeLayout.get("status_request").setOnClickListener(new View.OnClickListener() 
            {              
                @Override
                public void onClick(View v) {
                	// The request button acts only in state 1 and sends false. The pending button
                	// acts only in state 2 and sends true.
                	if( friend_state==1 ) {
        		        GlobalApplication.playEffect(1);   // Button Effect Sound
        		        
	                	queryFriendRequestFriend.Query(serverData.getInt("userno"), false);
                	}
                }
            }); 
	        mapRelativeLayout.get("status_pending").setOnClickListener(new View.OnClickListener() 
            {              
                @Override
                public void onClick(View v) {
                	if( friend_state==2 ) {
        		        GlobalApplication.playEffect(1);   // Button Effect Sound
        		        
		        	    queryFriendRequestFriend.Query(serverData.getInt("userno"), true);
                	}
                }
            }); 
	        
	        // All three buttons are hidden first, so exactly one becomes visible below.
	        mapRelativeLayout.get("status_unfriend").setVisibility(View.GONE);
			mapRelativeLayout.get("status_request").setVisibility(View.GONE);
			mapRelativeLayout.get("status_pending").setVisibility(View.GONE);
			
			String strFriend = serverData.getString("friendYN");
			if( strFriend.equals("Y")){
				friend_state = 0;	// Un_Friend button
				mapRelativeLayout.get("status_unfriend").setVisibility(View.VISIBLE);  
			}
			else {
				String strRequest = serverData.getString("friendRequestYN");
				if( strRequest.equals("Y")) {
					friend_state = 2;	// Pending button
					mapRelativeLayout.get("status_pending").setVisibility(View.VISIBLE);
				}
				else {
					friend_state = 1;	// Request button
					mapRelativeLayout.get("status_request").setVisibility(View.VISIBLE);
				}
			}
		}
        else {
        	// Without friend buttons, the match button is shown only for user numbers of at least
        	// 1000000.
        	friend_state = 0;
        	mapRelativeLayout.get("status_unfriend").setVisibility(View.GONE);
			mapRelativeLayout.get("status_request").setVisibility(View.GONE);
			mapRelativeLayout.get("status_pending").setVisibility(View.GONE);
			if( clubNo >= 1000000) {
				mapImageView.get("vsMatch").setVisibility(View.VISIBLE);
			}
			else {
				mapImageView.get("vsMatch").setVisibility(View.GONE);
			}
	   	}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
    public void QuerySuccess(String url) {
		// After a successful unfriend, the request button replaces the unfriend button.
		if (url.equals(queryDelteFriend.getUrl())) {
        	friend_state = 1;	// Request button
			mapRelativeLayout.get("status_unfriend").setVisibility(View.GONE);
			mapRelativeLayout.get("status_request").setVisibility(View.VISIBLE);
			
		} 
		else if (url.equals(queryFriendRequestFriend.getUrl())) {
			// Both request and cancel use the same query URL, so friend_state decides which way to
			// switch: 1 becomes 2 and 2 becomes 1.
			if( friend_state == 1 ) {		// Request button
	        	friend_state = 2;	// Pending button
				mapRelativeLayout.get("status_request").setVisibility(View.GONE);
				mapRelativeLayout.get("status_pending").setVisibility(View.VISIBLE);
			}
			else if( friend_state == 2 ) {	// Pending button
	        	friend_state = 1;	// Request button
				mapRelativeLayout.get("status_pending").setVisibility(View.GONE);
				mapRelativeLayout.get("status_request").setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * If currBall is 0 or less, an alert is shown and nothing else happens. If reading it throws,
	 * the error is ignored and the confirmation dialog still opens. Pressing OK reports index 1 to
	 * the host.
	 */
	public void showFriendMatch( )
	{
        try {
            int currBall = GlobalApplication.getGlobalApplicationContext().currBall;
            if( currBall <= 0 ) {
				String messageStr = getResources().getString(R.string.str_Not_Enough_Ball);
				DialogFragmentBasic.showBasicAlertMessage(getActivity(), messageStr, null, false);
            	return;
            }
        }catch(Exception e) {
        }
		
		String messageStr = getResources().getString(R.string.str_Start_a_friendly_match);
		String okMsgStr = getResources().getString(R.string.str_OK);
		String cancelMsgStr = getResources().getString(R.string.str_Cancel);
		
		
		DialogFragmentBasic.showDecisionAlertMessage(getActivity(), messageStr, okMsgStr, cancelMsgStr, new DialogFragmentBasic.OnOKClickListener() {
			@Override
			public void onDialogOKClick() {
				buttonListener.onDialogButtonClick( 1 ); // 1 : FriendMatch Start
			}
		}, null, false);
	}
	/**
	 * Only in state 0 does this ask for confirmation; pressing OK sends the delete query for this
	 * profile's user number.
	 */
	public void showUnFriend( )
	{
		if( friend_state == 0 ) {
			String messageStr = getResources().getString(R.string.str_Are_You_Sure);
			String okMsgStr = getResources().getString(R.string.str_OK);
			String cancelMsgStr = getResources().getString(R.string.str_Cancel);
			
			
			DialogFragmentBasic.showDecisionAlertMessage(getActivity(), messageStr, okMsgStr, cancelMsgStr, new DialogFragmentBasic.OnOKClickListener() {
				@Override
				public void onDialogOKClick() {
					queryDelteFriend.Query(serverData.getInt("userno"));
				}
			}, null, false);
		}
	}
}
