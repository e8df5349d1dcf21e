/*
 * Binds rows of a club challenge ranking list from server records. It highlights the player's own
 * row and shows rank, rank movement, emblem, club initial and the round result. The constructor
 * registers view keys with the inherited holder setup, and customSetting fills each row by looking
 * views up through those keys. Tapping another club's row stores that record and sends a club
 * query. When QuerySuccess sees that query's URL, it opens a club dialog built from the reply.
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

public class RankChallengeListViewAdapter extends ServerDataArrayListViewAdapter {
	/**
	 * Each key pairs by index with the view id in the matching resIds array, such as "title_team"
	 * with R.id.title_team, so both arrays must keep the same order and length.
	 */
	String [] keysTextView = {"rank", "clubInitial", "title_round", "title_team", "title_result", "prev_rank_text"};
	Integer [] resIdsTextView = {R.id.rank_text, R.id.clubInitial, R.id.title_round, R.id.title_team, R.id.title_result, R.id.prev_rank_text};
	String [] keysImageView = {"emblem", "icon_prev_rank"};
	Integer [] resIdsImageView = {R.id.emblem, R.id.icon_prev_rank};
	String [] keysRelativeLayout = {"club_relative", "prevRankBox"};
	Integer [] resIdsRelativeLayout = {R.id.club_relative, R.id.prevRankBox};

	private QueryClubGetClub queryClubGetClub;

	public RankChallengeListViewAdapter(FragmentActivity activity, int layoutResourceId, ArrayList<SERVER_DATA> serverDataArrayList)
	{
		super(activity, layoutResourceId, serverDataArrayList);
		
		// Sets the inherited layout field to the challenge row layout after super has run.
		inflateLayoutResId = R.layout.custom_list_item_rank_club_challenge;

		Collections.addAll(arrayListKeysTextView, keysTextView);
		Collections.addAll(arrayListResIdsTextView, resIdsTextView);
		Collections.addAll(arrayListKeysImageView, keysImageView);
		Collections.addAll(arrayListResIdsImageView, resIdsImageView);
		Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
		Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

		// Passing the adapter lets the query report back through QuerySuccess.
		queryClubGetClub = new QueryClubGetClub(this);
	}
	
	public void setArrayList(ArrayList<SERVER_DATA> sourceArrayList) {
		// Clears, then copies, so later changes to sourceArrayList do not alter the adapter's
		// list; it does not call notifyDataSetChanged.
		arrayList.clear();
		arrayList.addAll(sourceArrayList);
	}
	
	public void addRowData(SERVER_DATA data) {
		arrayList.add(data);
	}
	
	@Override
    public void customSetting(CustomHolder holder, View row, ViewGroup parent, int position)
    {
		ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
        int userno = currentData.getInt("userno");
		int myUserno = GlobalApplication.getMyUserno();
        
        // The background is set on both branches so a recycled row does not keep the highlight.
        if (userno == myUserno)
        {
	        row.setBackgroundColor(Color.rgb(212, 244, 234));
        }
        else
        {
        	row.setBackgroundColor(Color.WHITE);
        }
        
        int rank = currentData.getInt("rank");
		int prevRank = currentData.getInt("preRank");
        
		// A rank of 0 is shown as a dash.
		if (rank == 0)
			holder.mapTextView.get("rank").setText("-");
		else
			holder.mapTextView.get("rank").setText(""+rank);
		
		// A positive diff means the club moved up: prevRank 10 and rank 4 give 6, which takes the
		// double-up icon, while prevRank 4 and rank 6 give -2 and the single down icon.
		int diff = prevRank - rank;
		// A prevRank of 0 or below means there is no earlier ranking, so the movement box is
		// hidden.
		if (prevRank <= 0 || diff == 0)
		{
			// the same or first...
			holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.mapRelativeLayout.get("prevRankBox").setVisibility(View.VISIBLE);

			int prevRankResId = 0;
			if (diff >= 5)
			{
				prevRankResId = R.drawable.icon_rank_2up;
			}
			else if (diff > 0)
			{
				prevRankResId = R.drawable.icon_rank_up;
			}
			else if (diff <= -5)
			{
				prevRankResId = R.drawable.icon_rank_2down;
			}
			else
			{
				prevRankResId = R.drawable.icon_rank_down;
			}
			holder.mapImageView.get("icon_prev_rank").setImageResource(prevRankResId);
			
			if (userno == GlobalApplication.getMyUserno())
			{
				holder.mapTextView.get("prev_rank_text").setVisibility(View.VISIBLE);
				// Only the player's own row shows the size of the move, coloured one way for gains
				// and another for drops.
				holder.mapTextView.get("prev_rank_text").setText("" + Math.abs(diff));
				if (diff > 0)
					holder.mapTextView.get("prev_rank_text").setTextColor(Color.rgb(255, 18, 18));
				else
					holder.mapTextView.get("prev_rank_text").setTextColor(Color.rgb(60, 166, 247));
			}
			else
			{
				holder.mapTextView.get("prev_rank_text").setVisibility(View.INVISIBLE);
			}
		}
        
        // The player's own emblem and initial come from the live game data of the static game
        // screen instance rather than the row record.
        if (userno == GlobalApplication.getMyUserno())
        {
	        Drawable drawableEmblem = UtilityImage.GetEmblemImage(context,
	        		activityGameScreen.gameData.emblem1, activityGameScreen.gameData.emblem2, activityGameScreen.gameData.emblem3,
	        		activityGameScreen.gameData.emblem1Color, activityGameScreen.gameData.emblem2Color, activityGameScreen.gameData.emblem3Color);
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
        	
	        Drawable drawableEmblem = UtilityImage.GetEmblemImage(context,
	        		emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
	        holder.mapImageView.get("emblem").setImageDrawable(drawableEmblem);
        }
        
        if (userno == GlobalApplication.getMyUserno())
        {
			holder.mapTextView.get("clubInitial").setText(activityGameScreen.gameData.clubInitial);
        }
        else
        {
        	holder.mapTextView.get("clubInitial").setText(currentData.getString("clubInitial"));
        }
        
		holder.mapTextView.get("title_round").setText(currentData.getString("roundno"));
		holder.mapTextView.get("title_team").setText(currentData.getString("roundClubName"));
		holder.mapTextView.get("title_result").setText(String.format("%d - %d",
				currentData.getInt("goal"),
				currentData.getInt("lost")));

        // 클릭 처리
		holder.mapRelativeLayout.get("club_relative").setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
				  // The row is found from the tapped view at click time, and its record is kept in
				  // selectedServerData for QuerySuccess to read.
				  int position = UtilityAndroid.findListViewPosition(v);
	
				  selectedServerData = arrayList.get(position);
	
				  int userno = selectedServerData.getInt("userno");
				  int myUserno = GlobalApplication.getMyUserno();
				  
				  // Rows without a valid user number, and the player's own row, do nothing when
				  // tapped.
				  if (userno <= 0 || userno == myUserno)
					  return;

				  GlobalApplication.playEffect(1);

				  queryClubGetClub.Query(userno);
		      }
      	});
    }
	
	@Override
	public void QuerySuccess(String url)
	{
		// Replies to other queries are ignored here.
		if (queryClubGetClub.getUrl().equals(url))
		{
			int clubNo = selectedServerData.getInt("userno");

			// Copies the tapped club's number into the reply as a string before the dialog
			// receives it.
			queryClubGetClub.serverData.mapData.put("userno", "" + clubNo);

			// Any fragment already tagged "dialog" is removed in the same transaction, so a new
			// club dialog replaces an open one; addToBackStack puts the transaction on the back
			// stack.
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);

	        DialogFragmentFriendClub friendClubFragment = DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData);
	        friendClubFragment.show(ft, "dialog");
		}
	}
}
