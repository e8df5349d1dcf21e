/*
 * Binds one row of the lineup ranking list from a SERVER_DATA record, drawing rank, rank-change
 * badge, emblem, club initials and six stat texts. The constructor registers the view keys and
 * ids, and customSetting then looks views up by those keys in the holder maps. For the signed-in
 * user's row, emblem and initials come from the game screen's gameData, not the record. Tapping
 * another club sets selectedServerData and starts a club query. QuerySuccess then reads that same
 * field to open the club dialog, so the tap must come before the reply.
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
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentFriendClub;

import java.util.ArrayList;
import java.util.Collections;

public class RankLineupRankingListViewAdapter extends ServerDataArrayListViewAdapter {
	
	/**
	 * Each key sits at the same index as its view id in the matching Integer array below;
	 * customSetting fetches views by these key strings.
	 */
	String[] keysTextView = {"rank",	"clubInitial",	"title_ovr",	"title_att",	"title_def",	"title_phy",	"title_mtl",	"title_tec",	"prev_rank_text"};
	Integer[] resIdsTextView = {R.id.rank_text,	R.id.clubInitial,	R.id.title_ovr, R.id.title_att, R.id.title_def, R.id.title_phy,	R.id.title_mtl,	R.id.title_tec,	R.id.prev_rank_text};
	String[] keysImageView = {"emblem",	"icon_prev_rank"};
	Integer[] resIdsImageView = {R.id.emblem,	R.id.icon_prev_rank};
	String[] keysRelativeLayout = {"club_relative",	"prevRankBox"};
	Integer[] resIdsRelativeLayout = {R.id.club_relative,	R.id.prevRankBox};
	
	/**
	 * One query object is shared by every row; replies arrive through QuerySuccess.
	 */
	private QueryClubGetClub queryClubGetClub;
	
	public RankLineupRankingListViewAdapter(FragmentActivity myActivity, int layout, ArrayList<SERVER_DATA> arList)
	{
		super(myActivity, layout, arList);
		
		inflateLayoutResId = R.layout.custom_list_item_rank_lineup_ranking;
		
		Collections.addAll(arrayListKeysTextView,		keysTextView);
		Collections.addAll(arrayListResIdsTextView,	resIdsTextView);
		
		Collections.addAll(arrayListKeysImageView,		keysImageView);
		Collections.addAll(arrayListResIdsImageView,	resIdsImageView);
		
		Collections.addAll(arrayListKeysRelativeLayout, 	keysRelativeLayout);
		Collections.addAll(arrayListResIdsRelativeLayout,	resIdsRelativeLayout);
		
		queryClubGetClub = new QueryClubGetClub(this);
	}
	
	/**
	 * Replaces the contents in place rather than swapping the list reference, so code holding
	 * arrayList keeps seeing the current rows.
	 */
	public void setArrayList(ArrayList<SERVER_DATA> arList)
	{
		arrayList.clear();
		arrayList.addAll(arList);
	}
	
	public void addRowData(SERVER_DATA rowData)
	{
		arrayList.add(rowData);
	}

	@Override
	public void customSetting(CustomHolder holder, View convertView, ViewGroup parent, int position) {
		
		// Holds the game screen, whose gameData supplies the signed-in user's own emblem and
		// initials further down.
		ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
		
		int userno = currentData.getInt("userno");
		int myUserno = GlobalApplication.getMyUserno();
		
		// Both branches set a colour, so a recycled row never keeps the highlight from a previous
		// owner.
		if(userno == myUserno)
		{
			convertView.setBackgroundColor(Color.rgb(212, 244, 234));
		}
		else
		{
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		int rank = currentData.getInt("rank");
		int prevRank = currentData.getInt("preRank");
		
		// A rank of 0 is shown as "-" instead of a number.
		if(rank == 0)
		{
			holder.mapTextView.get("rank").setText("-");
		}
		else
		{
			holder.mapTextView.get("rank").setText("" + rank);
		}
		
		// A positive difference means the club moved up, e.g. preRank 12 and rank 5 give 7.
		int rankDiff = prevRank - rank;
		
		// No badge when there is no earlier rank (0 or less) or the rank is unchanged.
		if(prevRank <= 0 || rankDiff == 0) {
			holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.VISIBLE);
			
			int iconResId;
			
			// Moves of 5 or more places get the double arrow: 7 selects icon_rank_2up, 2 selects
			// icon_rank_up, -2 selects icon_rank_down and -6 selects icon_rank_2down.
			if(rankDiff >= 5)
			{
				iconResId = R.drawable.icon_rank_2up;
			}
			else if(rankDiff > 0)
			{
				iconResId = R.drawable.icon_rank_up;
			}
			else if(rankDiff <= -5)
			{
				iconResId = R.drawable.icon_rank_2down;
			}
			else
			{
				iconResId = R.drawable.icon_rank_down;
			}
			holder.mapImageView.get("icon_prev_rank").setImageResource(iconResId);
			
			// Only the signed-in user's own row shows the number of places moved; other rows show
			// just the arrow.
			if(userno == GlobalApplication.getMyUserno())
			{
				holder.mapTextView.get("prev_rank_text").setVisibility(View.VISIBLE);
				holder.mapTextView.get("prev_rank_text").setText("" + Math.abs(rankDiff));
				
				// Red for a rise, blue for a fall; rankDiff is never 0 here.
				if(rankDiff > 0)
				{
					holder.mapTextView.get("prev_rank_text").setTextColor(Color.rgb(255, 18, 18));
				}
				else
				{
					holder.mapTextView.get("prev_rank_text").setTextColor(Color.rgb(60, 166, 247));
				}
			}
			else
			{
				holder.mapTextView.get("prev_rank_text").setVisibility(View.INVISIBLE);
			}
		}
		
		if(userno == GlobalApplication.getMyUserno())
		{
			Drawable drawableEmblem = UtilityImage.GetEmblemImage(
					context,
					activityGameScreen.gameData.emblem1,
					activityGameScreen.gameData.emblem2,
					activityGameScreen.gameData.emblem3,
					activityGameScreen.gameData.emblem1Color,
					activityGameScreen.gameData.emblem2Color,
					activityGameScreen.gameData.emblem3Color);
			holder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);
		}
		else
		{
			int emblem1 = currentData.getInt("emblem1");
			int emblem2 = currentData.getInt("emblem2");
			int emblem3 = currentData.getInt("emblem3");
			int emblem1Color = currentData.getInt("emblem1Color");
			int emblem2Color = currentData.getInt("emblem2Color");
			int emblem3Color = currentData.getInt("emblem3Color");
			
			Drawable drawableEmblem = UtilityImage.GetEmblemImage(
					context,
					emblem1,
					emblem2,
					emblem3,
					emblem1Color,
					emblem2Color,
					emblem3Color);
			holder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);
		}
		
		if(userno == GlobalApplication.getMyUserno())
		{
			holder.mapTextView.get("clubInitial").setText(activityGameScreen.gameData.clubInitial);
		}
		else
		{
			holder.mapTextView.get("clubInitial").setText(currentData.getString("clubInitial"));
		}
		holder.mapTextView.get("title_ovr")	.setText(currentData.getString("overall"));
		holder.mapTextView.get("title_att")		.setText(currentData.getString("attack"));
		holder.mapTextView.get("title_def")		.setText(currentData.getString("defence"));
		holder.mapTextView.get("title_phy")		.setText(currentData.getString("physical"));
		holder.mapTextView.get("title_mtl")		.setText(currentData.getString("mental"));
		holder.mapTextView.get("title_tec")		.setText(currentData.getString("technique"));
		
		holder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The row is found from the clicked view when the tap happens, not from the
				// position captured at bind time.
				int position = UtilityAndroid.findListViewPosition(v);
				
				selectedServerData = arrayList.get(position);
				
				int userno = selectedServerData.getInt("userno");
				int myUserno = GlobalApplication.getMyUserno();
				
				// Taps on the user's own club or on rows without a positive userno do nothing.
				if(userno > 0 && userno != myUserno) {
					GlobalApplication.playEffect(1);
					queryClubGetClub.Query(userno);
				}
			}
		});
	}

	@Override
	public void QuerySuccess(String url) {
		// Ignores replies to any other query that reports to this adapter.
		if(queryClubGetClub.getUrl().equals(url)) {
			int clubNo = selectedServerData.getInt("userno");
			// Copies the tapped row's userno into the reply data before it goes to the dialog.
			queryClubGetClub.serverData.mapData.put("userno", "" + clubNo);
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Removes any dialog already shown under the "dialog" tag so only one is open; the
			// back stack entry lets Back undo the transaction.
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
			    ft.remove(prev);
			}
			ft.addToBackStack(null);
			
			DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData).show(ft, "dialog");
		}
	}
}
