/*
 * Binds one row of the ranked-match club ranking, working in one of two modes chosen by setHOF. In
 * normal mode it draws rank, rank-change badge, emblem, initials and formatted totalCount,
 * avgPoint and maxPoint values. Tapping another club sets selectedServerData and queries that
 * club, and QuerySuccess uses the same field to open the club dialog. In hall-of-fame mode it
 * hides the ranking block and shows a season label that opens the hall-of-fame dialog for that
 * year and season. For the signed-in user's row, emblem and initials come from the game screen's
 * gameData instead of the record.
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
import com.cytanor.popup.DialogFragmentHallOfFame;

import java.util.ArrayList;
import java.util.Collections;

public class RankRankedMatchListViewAdapter extends ServerDataArrayListViewAdapter {
	
	/**
	 * Starts false, so rows bind in ranking mode until setHOF(true) is called.
	 */
	private boolean isHOF = false;
	
	/**
	 * Keys line up by index with the view ids in the next array; customSetting fetches views from
	 * the holder maps by these strings.
	 */
	String[] keysTextView = {"rank",	"clubInitial",	"seasonText",	"title_hof",	"title_average",	"title_best",	"prev_rank_text"};
	Integer[] resIdsTextView = {R.id.rank_text,	R.id.clubInitial,	R.id.seasonText,	R.id.title_hof,	R.id.title_average,	R.id.title_best,	R.id.prev_rank_text};
	String[] keysImageView = {"emblem",	"icon_prev_rank"};
	Integer[] resIdsImageView = {R.id.emblem,	R.id.icon_prev_rank};
	String[] keysRelativeLayout = {"club_relative",	"rankingView",	"prevRankBox"};
	Integer[] resIdsRelativeLayout = {R.id.club_relative,	R.id.rankingView,	R.id.prevRankBox};
	
	/**
	 * Shared by all rows; its reply is handled in QuerySuccess.
	 */
	private QueryClubGetClub queryClubGetClub;
	
	public RankRankedMatchListViewAdapter(FragmentActivity myActivity, int layout, ArrayList<SERVER_DATA> arList)
	{
		super(myActivity, layout, arList);
		
		inflateLayoutResId = R.layout.custom_list_item_rank_club_ranked_match;
		
		Collections.addAll(arrayListKeysTextView,		keysTextView);
		Collections.addAll(arrayListResIdsTextView,	resIdsTextView);
		
		Collections.addAll(arrayListKeysImageView,		keysImageView);
		Collections.addAll(arrayListResIdsImageView,	resIdsImageView);
		
		Collections.addAll(arrayListKeysRelativeLayout, 	keysRelativeLayout);
		Collections.addAll(arrayListResIdsRelativeLayout,	resIdsRelativeLayout);
		
		queryClubGetClub = new QueryClubGetClub(this);
	}
	
	/**
	 * Keeps the same list object and only replaces its rows.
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
	
	/**
	 * The flag is read during binding, so rows already drawn keep their old mode until they are
	 * bound again.
	 */
	public void setHOF(boolean flag)
	{
		isHOF = flag;
	}

	@Override
	public void customSetting(CustomHolder holder, View convertView, ViewGroup parent, int position) {
		
		ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
		
		int userno = currentData.getInt("userno");
		int myUserno = GlobalApplication.getMyUserno();
		
		// Own row gets a tinted background and every other row white; in hall-of-fame mode the
		// tint is overwritten below.
		if(userno == myUserno)
		{
			convertView.setBackgroundColor(Color.rgb(212, 244, 234));
		}
		else
		{
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		if(isHOF) {
			holder.mapTextView.get("seasonText").setVisibility(View.VISIBLE);
			holder.mapRelativeLayout.get("rankingView").setVisibility(View.INVISIBLE);
			
			// Hall-of-fame rows are always white, even the user's own.
			convertView.setBackgroundColor(Color.WHITE);
			
			int year = currentData.getInt("year");
			int season = currentData.getInt("season");
			
			// For example, year 2 and season 1 produce "2 - 1S".
			String seasonStr = year + " - " + season + "S";
			
			holder.mapTextView.get("seasonText").setText(seasonStr);
			// The listener captures this row's year and season, so the dialog opens for the tapped
			// entry.
			holder.mapTextView.get("seasonText").setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					GlobalApplication.playEffect(1);
					
					FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
					Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
					    ft.remove(prev);
					}
					ft.addToBackStack(null);
					
					// The tag "dialog" matches the lookup above, so showing it again replaces the
					// open dialog instead of stacking a second one.
					DialogFragmentHallOfFame.newInstance(year, season, DialogFragmentHallOfFame.HOFType.Type_RankMaster.getValue()).show(ft, "dialog");
				}
			});
		} else {
			holder.mapTextView.get("seasonText").setVisibility(View.INVISIBLE);
			holder.mapRelativeLayout.get("rankingView").setVisibility(View.VISIBLE);
			
			int rank = currentData.getInt("rank");
			int prevRank = currentData.getInt("preRank");
			
			// Rank 0 is shown as "-".
			if(rank == 0)
			{
				holder.mapTextView.get("rank").setText("-");
			}
			else
			{
				holder.mapTextView.get("rank").setText("" + rank);
			}
			
			// Positive means the club rose: preRank 8 and rank 2 give 6, which selects
			// icon_rank_2up.
			int rankDiff = prevRank - rank;
			
			// The badge is hidden when there is no earlier rank (0 or less) or no change.
			if(prevRank <= 0 || rankDiff == 0) {
				holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.VISIBLE);
				
				int iconResId;
				
				// Five places or more in either direction picks the double arrow; smaller moves
				// pick the single arrow.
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
				
				// The numeric change appears only on the signed-in user's row, in red for a rise
				// and blue for a fall.
				if(userno == GlobalApplication.getMyUserno())
				{
					holder.mapTextView.get("prev_rank_text").setVisibility(View.VISIBLE);
					holder.mapTextView.get("prev_rank_text").setText("" + Math.abs(rankDiff));
					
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
			// Counts and points pass through UtilityString.getNumberFormat before display, while
			// the rank stays a plain number.
			holder.mapTextView.get("title_hof")	.setText(UtilityString.getNumberFormat(currentData.getInt("totalCount")));
			holder.mapTextView.get("title_average")	.setText(UtilityString.getNumberFormat(currentData.getInt("avgPoint")));
			holder.mapTextView.get("title_best")		.setText(UtilityString.getNumberFormat(currentData.getInt("maxPoint")));
			
			holder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position is resolved from the tapped view at click time.
					int position = UtilityAndroid.findListViewPosition(v);
					
					selectedServerData = arrayList.get(position);
					
					int userno = selectedServerData.getInt("userno");
					int myUserno = GlobalApplication.getMyUserno();
					
					// Only other clubs with a positive userno are queried.
					if(userno > 0 && userno != myUserno) {
						GlobalApplication.playEffect(1);
						queryClubGetClub.Query(userno);
					}
				}
			});
		}
	}
	
	@Override
	public void QuerySuccess(String url) {
		// Acts only on the club query's own reply.
		if(queryClubGetClub.getUrl().equals(url)) {
			int clubNo = selectedServerData.getInt("userno");
			// Adds the tapped row's userno to the reply before the dialog receives it.
			queryClubGetClub.serverData.mapData.put("userno", "" + clubNo);
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Clears any dialog under the "dialog" tag first; adding to the back stack lets Back
			// undo this transaction.
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
			    ft.remove(prev);
			}
			ft.addToBackStack(null);
			
			DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData).show(ft, "dialog");
		}
	}
}
