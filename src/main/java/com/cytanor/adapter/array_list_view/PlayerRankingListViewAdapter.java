/*
 * Binds player-ranking rows from SERVER_DATA records and can reorder them. The constructor appends
 * this adapter's keys and view ids to lists held by the base class. customSetting styles one row
 * from the currentData record: it highlights the user's own row, writes the rank, and shows either
 * an emblem image or the club initial. sortArrayList reorders arrayList in place, descending by
 * goals, assists or grade.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlayerRankingListViewAdapter extends ServerDataArrayListViewAdapter
{
	/**
	 * Chooses between the emblem image and the club-initial text in every row.
	 */
	private boolean isShowEmblem = true;
	/**
	 * The user's own row is highlighted only while this is true.
	 */
	private boolean isAllPlayer = true;
	
	/**
	 * Sort codes for sortArrayList; any other value makes the comparator return 0 for every pair,
	 * so the order stays as it was.
	 */
	public static final int sortBy_Goal = 0;
	public static final int sortBy_Assist = 1;
	public static final int sortBy_Rating = 2;

	/**
	 * Keys pair with resIdsTextView by index, so both arrays must keep the same length and order.
	 */
	String [] keysTextView = { "ranking", "clubInitial", "playerName", "goal", "assist", "grade" };
	Integer [] resIdsTextView = { R.id.rank, R.id.clubInitial, R.id.playerName, R.id.goal, R.id.assist, R.id.grade };
	String[] keysImageView = { "emblem" };
	Integer[] resIdsImageView = { R.id.emblem };

	public PlayerRankingListViewAdapter( FragmentActivity activity, int textViewResourceId, ArrayList<SERVER_DATA> arrayList )
	{
		super( activity, textViewResourceId, arrayList );
		inflateLayoutResId = R.layout.custom_list_item_player_ranking;
		// Appends to the base class's lists rather than replacing them.
		Collections.addAll( arrayListKeysTextView, keysTextView );
		Collections.addAll( arrayListResIdsTextView, resIdsTextView );
		
		Collections.addAll( arrayListKeysImageView, keysImageView );
		Collections.addAll( arrayListResIdsImageView, resIdsImageView );
	}
	
	public void setIsShowEmblem( boolean isShow )
	{
		isShowEmblem = isShow;
	}
	
	public void setIsAllPlayer( boolean isAllPlayer )
	{
		this.isAllPlayer = isAllPlayer;
	}

	@Override
	public void customSetting( CustomHolder holder, View convertView, ViewGroup parent, int position )
	{
		int userno = currentData.getInt( "userno" );
		int myUserno = GlobalApplication.getMyUserno();
		if( isAllPlayer && userno == myUserno )
			convertView.setBackgroundColor( Color.rgb( 212, 244, 234 ) );
		else
			convertView.setBackgroundColor( Color.WHITE );
		
		// The hosting activity must be an ActivityGameScreen, or this cast throws
		// ClassCastException.
		ActivityGameScreen activity = (ActivityGameScreen)this.activity; 
		
		TextView rankTextView = holder.mapTextView.get( "ranking" );
		// The rank comes from the list position, so it follows the current sort: position 0 shows
		// "1".
		rankTextView.setText( (position+1) + "" );
		
		ImageView emblemImgView = holder.mapImageView.get( "emblem" );
		TextView clubInitialTextView = holder.mapTextView.get( "clubInitial" );
		
		if(isShowEmblem)
		{
			emblemImgView.setVisibility( View.VISIBLE );
			clubInitialTextView.setVisibility( View.GONE );
			
			// The three layer numbers and their three colours together build the emblem drawable.
			int shape = currentData.getInt( "emblem1" );
			int pattern = currentData.getInt( "emblem2" );
			int frame = currentData.getInt( "emblem3" );

			int shapeColor = currentData.getInt( "emblem1Color" );
			int patternColor = currentData.getInt( "emblem2Color" );
			int frameColor = currentData.getInt( "emblem3Color" );
					
			Drawable drawableEmblem = UtilityImage.GetEmblemImage(context, shape, pattern, frame, shapeColor, patternColor, frameColor);
			emblemImgView.setImageDrawable( drawableEmblem );
		}
		else
		{
			// Without an emblem, the club initial takes its place.
			emblemImgView.setVisibility( View.GONE );
			clubInitialTextView.setVisibility( View.VISIBLE );
		}
	}
	
	public void sortArrayList( final int sortType )
	{
		Collections.sort(arrayList, new Comparator<SERVER_DATA>() {
		    @Override
		    public int compare(SERVER_DATA data1, SERVER_DATA data2) {

		    	// Integer stats are sorted descending: goals 5 against 3 returns -1, so the player
		    	// with 5 goals comes first.
		    	if( sortType == sortBy_Goal || sortType == sortBy_Assist )
		    	{
		    		String sortKey;
		    		if( sortType == sortBy_Goal )
		    			sortKey = "goal";
		    		else
		    			sortKey = "assist";
			    	if (data1.getInt(sortKey) > data2.getInt(sortKey)) {
			            return -1;
			        } else if (data1.getInt(sortKey) < data2.getInt(sortKey)) {
			            return 1;
			        } else {
			            return 0;
			        }
		    	}
		    	else if( sortType == sortBy_Rating )
		    	{
			    	// Grade is read as a double and sorted high to low, in the same way.
			    	if (data1.getDouble("grade") > data2.getDouble("grade"))
			    	{
			            return -1;
			        } 
			    	else if (data1.getDouble("grade") < data2.getDouble("grade")) {
			            return 1;
			        } 
			    	else
			    	{
			            return 0;
			        }
		    	}
		    	else
		    		return 0;
		    }
		});
	}
}
