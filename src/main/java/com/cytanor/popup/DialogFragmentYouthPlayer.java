/*
 * Shows a scouted youth player, passed in as SERVER_DATA, and lets the user sign or abandon them.
 * newInstance stores the data in the arguments bundle and attaches the listener. onCreateView
 * binds views through the three key/id array pairs, fills in the text, flag, club emblem and
 * player picture, and wires the buttons. The sign and abandon handlers record the choice in
 * selectedDecision and send QueryClubDecideScoutedYouthPlayers. QuerySuccess then updates money,
 * adds a signed player to the owned list, tells the listener the decision and closes the dialog.
 */
package com.cytanor.popup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.network.server_query.QueryClubDecideScoutedYouthPlayers;
import com.cytanor.network.server_query.SERVER_DATA;

public class DialogFragmentYouthPlayer extends DialogFragmentBasedServerData{
	
	/**
	 * The sign and abandon handlers send Scout_Sign and Scout_Abandon as the query's decision and
	 * report the same value to the listener.
	 */
	public static final int Scout_Defer			= 0;
	public static final int Scout_Sign			= 1;
	public static final int Scout_Abandon		= 2;
	
	//Listener Interface
	public interface OnDecideScoutListener {
		void onDecideScoutSuccess(int nType, SERVER_DATA playerData);
	}
	
	private GlobalApplication globalApplication;
	QueryClubDecideScoutedYouthPlayers query;
	/**
	 * Set by the sign or abandon handler just before the query is sent. QuerySuccess reads it to
	 * decide whether the player joins the owned list and what the listener is told.
	 */
	private int selectedDecision;
	
	SERVER_DATA serverData;

    public static DialogFragmentYouthPlayer newInstance(SERVER_DATA playerData, OnDecideScoutListener Listener) {        
    	DialogFragmentYouthPlayer f = new DialogFragmentYouthPlayer();
                
        Bundle args = new Bundle();
        args.putSerializable("serverData", playerData);
        f.setArguments(args);
        f.setOnDecideScoutListener(Listener);
        
        return f;
    }
    
    private OnDecideScoutListener onDecideScoutListener = null;

	public void setOnDecideScoutListener(OnDecideScoutListener decideSLstener) {
		onDecideScoutListener = decideSLstener;
	}
	
	/**
	 * Parallel arrays: the key at index i is paired with the view id at the same index when passed
	 * to setTextView, and later lookups in mapTextView use these keys, so both arrays must keep
	 * the same length and order.
	 */
	String[] keysTextView = {"staffName", "strBalance", "transferFee", "textCancel", "textSign", 
			"skillName1", "skillName2", "skillName3", "skillValue1", "skillValue2", "skillValue3",
			"oldClubName1", "oldClubName2", "oldClubName3"};
	int[] resIdsTextView = {R.id.staffName, R.id.strBalance, R.id.transferFee, R.id.textCancel, R.id.textSign, 
			R.id.skillName1, R.id.skillName2, R.id.skillName3, R.id.skillValue1, R.id.skillValue2, R.id.skillValue3,
			R.id.oldClubName1, R.id.oldClubName2, R.id.oldClubName3};

	String[] keysImageView = {"playerPic", "countryPic", "emblemPic"};
	int[] resIdsImageView = {R.id.playerPic, R.id.countryPic, R.id.emblemPic};
	
	String[] keysRelativeLayout = {"rlStrongPoint", "rlExClub"};
	int[] resIdsRelativeLayout = {R.id.rlStrongPoint, R.id.rlExClub};

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.popup_player_youth_academy, container, false);
		
		setTextView(view, keysTextView, resIdsTextView);
		setImageView(view, keysImageView, resIdsImageView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
		
		//Get instance
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) { }
		
		query = new QueryClubDecideScoutedYouthPlayers(this);
		
		ActivityGameScreen gameActivity = (ActivityGameScreen) getActivity();
		// Read back from the arguments written by newInstance; every later lookup in this
		// fragment, including the query callbacks, uses this object.
		serverData = (SERVER_DATA) getArguments().getSerializable("serverData");
		
		String countryCode = serverData.getString("country");
		String strCountry = UtilityAndroid.getLocalCountryNameForCode(getActivity(), countryCode) + ", " + getResources().getString(R.string.str_PlayerAge);

		// The marker character in the age resource string is replaced by the player's age, giving
		// one line of country name and age.
		String replaceCountry = strCountry.replace("\u24a9", serverData.getString("age"));
		
		// 텍스트 Size 지정
		int lenName;
		// Length is measured in EUC-KR bytes, where a Korean character counts as two, so ten
		// Korean characters give 20 bytes and the size-9 font. If the encoding is unavailable, the
		// character count is used instead.
		try { lenName = replaceCountry.getBytes("EUC-KR").length;} catch (Exception e) { lenName = replaceCountry.length(); }
		if (lenName >= 18) mapTextView.get("staffName").setTextSize(9);
		else				mapTextView.get("staffName").setTextSize(12);
		
		mapTextView.get("staffName").setText(replaceCountry);

		mapTextView.get("transferFee").setText(UtilityString.getShortNumberFormat(serverData.getLong("transferFee")));
		mapTextView.get("strBalance").setText(UtilityString.getShortNumberFormat(gameActivity.gameData.getMoney()));
		
		mapTextView.get("skillName1").setText(serverData.getString("skillName1"));
		mapTextView.get("skillName2").setText(serverData.getString("skillName2"));
		mapTextView.get("skillName3").setText(serverData.getString("skillName3"));
		
		mapTextView.get("skillValue1").setText(serverData.getString("skillValue1"));
		mapTextView.get("skillValue2").setText(serverData.getString("skillValue2"));
		mapTextView.get("skillValue3").setText(serverData.getString("skillValue3"));

		mapTextView.get("oldClubName1").setText(serverData.getString("oldClubName1"));
		mapTextView.get("oldClubName2").setText(serverData.getString("oldClubName2"));
		mapTextView.get("oldClubName3").setText(serverData.getString("oldClubName3"));

		// The flag drawable name is built from the lowercased country code, so code BR looks up
		// icon_country_br among this package's drawables.
		int countryID = getResources().getIdentifier(String.format("icon_country_%s", countryCode.toLowerCase()), "drawable", getActivity().getPackageName());
		mapImageView.get("countryPic").setImageResource(countryID);

		//내 구단 엠블럼 이미지 가져오기
		Drawable myEmblem = UtilityImage.GetEmblemImage(gameActivity.getBaseContext(), gameActivity.gameData.emblem1, gameActivity.gameData.emblem2, gameActivity.gameData.emblem3, 
				gameActivity.gameData.emblem1Color, gameActivity.gameData.emblem2Color, gameActivity.gameData.emblem3Color);
		mapImageView.get("emblemPic").setImageDrawable(myEmblem);
		
		new PlayerImage(getActivity(), mapImageView.get("playerPic"), 
				serverData.getString("playerPic"), Define.PLAYER_CROP_RECT);

	    ImageView close = (ImageView) view.findViewById(R.id.close);
	    close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				dismiss();
			}
	    });
    
	    // Cancel is wired to the abandon handler, so tapping it sends Scout_Abandon to the server;
	    // only the close icon dismisses without a query.
	    mapTextView.get("textCancel").setOnClickListener(onClickAbadonListener);
	    mapTextView.get("textSign").setOnClickListener(onClickSignListener);
	    
	    // Each panel hands over to the other when tapped: the tapped panel is hidden and the other
	    // is shown.
	    mapRelativeLayout.get("rlStrongPoint").setOnClickListener(onClickStrongPointListener);
	    mapRelativeLayout.get("rlExClub").setOnClickListener(onClickExClubListener);
		
		return view;
	}
	
	@Override
	public void QuerySuccess(String url)
	{
		//영입처리 후 결과 쿼리
		if (query.getUrl().equals(url))
		{
			// The achievement counter and money update run for both sign and abandon, since this
			// branch checks only the URL and not selectedDecision.
			GooglePlayServiceMgr.getInstance().increaseAchivements("achievementScout", 1);
			//서버데이터에서 현재 보유금 가져오가 활동 업데이트
			ActivityGameScreen gameActivity = (ActivityGameScreen) getActivity();
			gameActivity.setMoney(query.serverData.getLong("currMoney"));
			//보유한 선수리스트 갱신
			if (selectedDecision == Scout_Sign) globalApplication.arrayListMyPlayers.add(serverData);
			
			// The listener runs before dismiss and receives the same serverData object that was
			// added to the owned list on a sign.
			if (onDecideScoutListener != null) onDecideScoutListener.onDecideScoutSuccess(selectedDecision, serverData);
			dismiss();
		}
	}
	
	private View.OnClickListener onClickSignListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(8);
			
//			활성:oid, playerno, decision
//			비활성:oid, playerno, decision, playerMasterno
			
			boolean isMater;
			// A positive playerno identifies an existing player record and is sent with isMater
			// false. Otherwise playerMasterno is sent with isMater true; for example, playerno 0
			// sends the master number.
			int playerno;
			
			//영입,지명,포기 선수
			if (serverData.getInt("playerno") > 0)
			{
				isMater = false;
				playerno = serverData.getInt("playerno");
			}
			else
			{
				isMater = true;
				playerno = serverData.getInt("playerMasterno");
			}
			
			// Stored before the query so that QuerySuccess sees this decision when the reply
			// arrives.
			selectedDecision = Scout_Sign;
			
			query.Query(playerno, Scout_Sign, isMater);
		}
	};
    
	private View.OnClickListener onClickAbadonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(8);
			
			//			활성:oid, playerno, decision
			//			비활성:oid, playerno, decision, playerMasterno
			
			boolean isMater;
			int playerno;
			
			//영입,지명,포기 선수
			if (serverData.getInt("playerno") > 0)
			{
				isMater = false;
				playerno = serverData.getInt("playerno");
			}
			else
			{
				isMater = true;
				playerno = serverData.getInt("playerMasterno");
			}
			
			selectedDecision = Scout_Abandon;
			
			query.Query(playerno, Scout_Abandon, isMater);
		}
	};    
	
	private View.OnClickListener onClickStrongPointListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mapRelativeLayout.get("rlStrongPoint").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("rlExClub").setVisibility(View.VISIBLE);
		}
	};
	
	private View.OnClickListener onClickExClubListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mapRelativeLayout.get("rlStrongPoint").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("rlExClub").setVisibility(View.INVISIBLE);
		}
	};
}
