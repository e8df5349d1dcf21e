/*
 * Fills each row of a club ranking list from one SERVER_DATA record and opens a club detail dialog
 * when another club's row is tapped. The constructor registers view keys and ids with the base
 * adapter's holder lists, and customSetting then looks the views up by key for the row in
 * currentData. The player's own club takes its emblem and initial from the game screen's gameData
 * instead of the row. A tap stores the row in selectedServerData and starts queryClubGetClub.
 * QuerySuccess, given that query's URL, builds the dialog from the stored row, so it relies on the
 * click having run first.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentFriendClub;

import java.util.ArrayList;
import java.util.Collections;

public class RankClubRankingListViewAdapter extends ServerDataArrayListViewAdapter
{
	// TEXTVIEW 관련data
	String[] keysTextView =
		   { "rank", "clubInitial", "title_points", "title_play", "title_win",
			 "title_draw", "title_lose","title_winRate", "prev_rank_text"   };
	/**
	 * Listed in the same order as keysTextView, so the id at each index belongs to the key at that
	 * index; customSetting fetches these views from holder.mapTextView by key.
	 */
	Integer[] resIdsTextView =
		   { R.id.rank_text, R.id.clubInitial, R.id.title_points, R.id.title_play,
			 R.id.title_win, R.id.title_draw, R.id.title_lose,
			 R.id.title_winRate, R.id.prev_rank_text };

	// IMAGEVIEW 관련data
	String[] keysImageView =
		   {  "emblem", "icon_prev_rank" };
	Integer[] resIdsImageView =
		   {  R.id.emblem, R.id.icon_prev_rank };

	String[] keysRelativeLayout =
		   {  "club_relative", "prevRankBox" };
	/**
	 * Keys and ids pair by index here too; "club_relative" is the tap target and "prevRankBox"
	 * wraps the rank-change icon and number.
	 */
	Integer[] resIdsRelativeLayout =
		   {  R.id.club_relative, R.id.prevRankBox };

	// 서버 쿼리
	private QueryClubGetClub queryClubGetClub;


	//-----------------------------------------------------------------------------
	public RankClubRankingListViewAdapter(FragmentActivity _activity, int _textViewResourceId, ArrayList<SERVER_DATA> _arrayList)
	{
		// The layout and the key/id lists must be filled after the base constructor, and each list
		// gets its keys before its ids.
		super(_activity, _textViewResourceId, _arrayList);

		//--- 현재 리스트 아이템의 리소스 인플래이션 설정한다.
		inflateLayoutResId = R.layout.custom_list_item_rank_club_ranking;

		//--- Custom Holder에 들어가는 Child 설정
		Collections.addAll( arrayListKeysTextView, keysTextView );
		Collections.addAll( arrayListResIdsTextView, resIdsTextView );

		Collections.addAll( arrayListKeysImageView, keysImageView );
		Collections.addAll( arrayListResIdsImageView, resIdsImageView );

		Collections.addAll( arrayListKeysRelativeLayout, keysRelativeLayout  );
		Collections.addAll( arrayListResIdsRelativeLayout, resIdsRelativeLayout  );

		//-----------------------
		// 서버 쿼리 객체 생성
		queryClubGetClub = new QueryClubGetClub(RankClubRankingListViewAdapter.this);
	}


	/**
	 * The contents are replaced in place, so the adapter keeps the same arrayList object;
	 * arrayList_ must be a different list, since it is read only after arrayList is cleared.
	 */
	public void setArrayList(ArrayList<SERVER_DATA> arrayList_)
	{
		arrayList.clear();
		arrayList.addAll(arrayList_);
	}

	public void addRowData(SERVER_DATA rowData_)
	{
		arrayList.add(rowData_);
	}



	//-----------------------------------------------------------------------------
	public void customSetting( CustomHolder holder, View convertView, ViewGroup parent, int position)
	{
		// Read from a static field; only the player's own row uses it, for the emblem and the club
		// initial.
		ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;

		//----------
		// 백그라운드 설정
		int userno = currentData.getInt("userno");
		int myBackUserno = GlobalApplication.getMyUserno();
		// Both branches set a color because a reused row view would otherwise keep the highlight
		// of the row it showed before.
		if ( userno == myBackUserno )
			convertView.setBackgroundColor( Color.rgb(212, 244, 234));
		else
			convertView.setBackgroundColor( Color.WHITE );


		//----------
		// 일반 TextView 세팅 : 순위
		int rank = currentData.getInt("rank");
		int prevRank = currentData.getInt("preRank");
		// A rank of 0 is shown as "-" instead of a number.
		if ( rank == 0 )
			holder.mapTextView.get("rank").setText( "-" );
		else
			holder.mapTextView.get("rank").setText( ""+rank );


		// 이전 대비 순위 정보
		//-- 이전기록이 없거나 순위변동이 없을 때
		int prevRankingDiff = prevRank - rank;
		// The difference is positive when the club moved up, since a smaller rank is better:
		// previous 10 and now 4 gives 6. A previous rank of 0 or less counts as no record, and the
		// box is hidden.
		if ( prevRank<=0 || prevRankingDiff==0 )
		{
			holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.INVISIBLE);
		}
		//-- 변했을 때
		else
		{
			holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.VISIBLE);

			// 이미지 정보
			int resId;
			// 5 or more gives the double-up icon, 1 to 4 the single up, -5 or less the double
			// down, and -1 to -4 the single down; for example, previous 3 and now 7 gives -4, the
			// single down icon.
			if ( prevRankingDiff >= 5 )
				resId = R.drawable.icon_rank_2up;
			else if ( prevRankingDiff > 0 )
				resId = R.drawable.icon_rank_up;
			else if ( prevRankingDiff <= -5 )
				resId = R.drawable.icon_rank_2down;
			else
				resId = R.drawable.icon_rank_down;
			holder.mapImageView.get("icon_prev_rank").setImageResource(resId);


			// 이전 대비 변화폭 정보 (본인만 표시)
			if ( userno  == GlobalApplication.getMyUserno() )
			{
				// Only the player's own row shows how many places it moved; other rows hide the
				// number.
				holder.mapTextView.get("prev_rank_text").setVisibility( View.VISIBLE );
				holder.mapTextView.get("prev_rank_text").setText( ""+Math.abs(prevRankingDiff) );

				// The number is always positive: a difference of 6 shows "6" in red, and -4 shows
				// "4" in blue.
				if ( prevRankingDiff >0 )
					holder.mapTextView.get("prev_rank_text").setTextColor( Color.rgb(255,18,18) );
				else
					holder.mapTextView.get("prev_rank_text").setTextColor( Color.rgb(60,166,247) );
			}
			else
			{
				holder.mapTextView.get("prev_rank_text").setVisibility( View.INVISIBLE );
			}
		}


		//----------
		// IMAGE 세팅 : 클럽 엠블렘
		// 본인의 데이터라면, 게임 데이터( activityGameScreen.gameData )를 이용한다.
		if ( userno  == GlobalApplication.getMyUserno() )
		{
			Drawable emblem = UtilityImage.GetEmblemImage( context,
					activityGameScreen.gameData.emblem1, activityGameScreen.gameData.emblem2, activityGameScreen.gameData.emblem3,
					activityGameScreen.gameData.emblem1Color, activityGameScreen.gameData.emblem2Color, activityGameScreen.gameData.emblem3Color );
			holder.mapImageView.get("emblem").setImageDrawable(emblem);
		}
		// 다른 플레이어 데이터라면, 리스트 아이템의 아래 항목들을 이용한다.
		else
		{
			// Other clubs' emblem parts and colors come from the row's own fields.
			int emblem1 = currentData.getInt("emblem1");
			int emblem2 = currentData.getInt("emblem2");
			int emblem3 = currentData.getInt("emblem3");
			int emblem1Color = currentData.getInt("emblem1Color");
			int emblem2Color = currentData.getInt("emblem2Color");
			int emblem3Color = currentData.getInt("emblem3Color");

			Drawable emblem = UtilityImage.GetEmblemImage(context, emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
			holder.mapImageView.get("emblem").setImageDrawable(emblem);
		}


		//----------
		// 일반 TextView 세팅 : 클럽이니셜
		// 본인의 데이터라면, 게임 데이터( activityGameScreen.gameData )를 이용한다.
		if ( userno  == GlobalApplication.getMyUserno() )
			holder.mapTextView.get("clubInitial").setText( activityGameScreen.gameData.clubInitial );
		// 다른 플레이어 데이터라면, 리스트 아이템의 항목을 이용한다.
		else
			holder.mapTextView.get("clubInitial").setText( currentData.getString("clubInitial") );


		//----------
		// 일반 TextView 세팅 : "승점", "전적"
		holder.mapTextView.get("title_points").setText( currentData.getString("winPoint") );
		// matchCount is shortened by getShortNumberFormatAll, while winPoint is shown as its raw
		// string.
		holder.mapTextView.get("title_play").setText( UtilityString.getShortNumberFormatAll( currentData.getLong("matchCount") ) );



		//----------
		// 일반 TextView 세팅 : 승,무,패,승률
		holder.mapTextView.get("title_win").setText( currentData.getString("win") );
		holder.mapTextView.get("title_draw").setText( currentData.getString("draw") );
		holder.mapTextView.get("title_lose").setText( currentData.getString("lose") );

		//------ "승률" 계산 및 세팅
		double matchCount = currentData.getDouble("matchCount");

		// The win rate stays 0.0 when no matches were played, so no division by zero happens; for
		// example, 7 wins in 20 matches gives 35.0.
		double winRate = 0.00;
		if ( matchCount>0 )
			winRate = currentData.getDouble("win")*100.0 / matchCount;

		// One decimal and a literal percent sign, as in "35.0%"; String.format uses the default
		// locale, so the decimal separator can vary.
		holder.mapTextView.get("title_winRate").setText( String.format("%.1f%%", winRate) );



		//----------
		// 클럽클릭시
		holder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The row is found from the clicked view, and the listener is set again on every
				// bind.
				int position = UtilityAndroid.findListViewPosition(v);

				//-------
				// 선택된 ROW 데이터 저장
				selectedServerData = arrayList.get(position);

				int usernoSelected = selectedServerData.getInt("userno");
			   	int myuserno = GlobalApplication.getMyUserno();

			   	// 본인이 아닌 클럽을 클릭했을 경우 : 클럽 정보 조회
			   	if ( usernoSelected>0 && usernoSelected != myuserno )
			   	{
			   		GlobalApplication.playEffect(1);

			   		// Only clubs with a positive userno other than the player's own start a query;
			   		// clicks on your own row or on unnumbered rows do nothing.
			   		queryClubGetClub.Query( usernoSelected );
			   	}
			}
		});
	}







	//-----------------------------------------------------------------------------
	public void QuerySuccess(String url)
	{
		// Responses to other URLs are ignored.
		if ( queryClubGetClub.getUrl().equals(url) )
		{
			int clubNo = selectedServerData.getInt("userno");
			// The selected row's userno is written as a string into the response data before the
			// dialog receives it.
			queryClubGetClub.serverData.mapData.put("userno", ""+clubNo );

			// Create and show the dialog.
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Any fragment already tagged "dialog" is removed in the same transaction, so only one
			// dialog is open; the back stack entry lets Back undo it.
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null)
				ft.remove(prev);
			ft.addToBackStack(null);

			DialogFragmentFriendClub newFragment = DialogFragmentFriendClub.newInstance( false, queryClubGetClub.serverData );
			newFragment.show(ft, "dialog");
		}
	}



}
