/*
 * Binds each youth-center player record to a list row and lets the user open a scouting dialog
 * from the row's status button. The constructor registers paired key and view-id arrays with the
 * base adapter, and customSetting then finds each view by those keys and fills it from
 * currentData. Only rows with decisionType 0 get a click listener on the status button. When the
 * dialog reports a decision, the listener writes it into the matching record and re-binds just
 * that row.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentYouthPlayer;

import java.util.ArrayList;
import java.util.Collections;

public class YouthCenterPlayerListViewAdapter extends ServerDataArrayListViewAdapter {
	
	/**
	 * Each key is paired with the view id at the same index in the matching Integer array, and
	 * customSetting looks views up by these same keys, so a key renamed in one place must be
	 * renamed in both.
	 */
	String[] keysImageView = { 
			"playerPic", 
			"cost",
			"new_tag",
			"iconSign" };
	
	Integer[] resIdsImageView = { 
			R.id.playerPic, 
			R.id.cost,
			R.id.new_tag,
			R.id.iconSign };
	
	String[] keysTextView = { 
			"playerName", 
			"skillOverall", 
			"mainPosition",
			"textSign" };		
	
	Integer[] resIdsTextView = { 
			R.id.playerName, 
			R.id.skillOverall, 
			R.id.mainPosition, 
			R.id.textSign };
	
	String[] keysRelativeLayout = { 
			"status" };
	
	Integer[] resIdsRelativeLayout = { 
			R.id.status };
	

//	decisionType  0 협상, 1 협상완료, 2 협상불가
	
	
	public YouthCenterPlayerListViewAdapter( FragmentActivity activity, int textViewResourceId, ListView listView, ArrayList<SERVER_DATA> arrayList ) {
		super(activity, textViewResourceId, arrayList);
		this.listView = listView;
		inflateLayoutResId = R.layout.custom_list_item_youth;
		Collections.addAll(this.arrayListKeysTextView, keysTextView );
		Collections.addAll(this.arrayListResIdsTextView, resIdsTextView );
		Collections.addAll(this.arrayListKeysImageView, keysImageView );
		Collections.addAll(this.arrayListResIdsImageView, resIdsImageView );
		
		Collections.addAll(this.arrayListKeysRelativeLayout, keysRelativeLayout );
		Collections.addAll(this.arrayListResIdsRelativeLayout, resIdsRelativeLayout );
	}

	@Override
	public void customSetting( CustomHolder customHolder ) {

		// Rows are recycled, so every view state set here must be set again on each bind, or a
		// reused row keeps the previous player's state.
		customHolder.mapTextView.get("playerName").setText( currentData.getString("playerName") );
		int mainPosition = currentData.getInt("mainPosition");
		String posStr = resources.getString( Player.localizedMainStringResFromServerPos(mainPosition));
		customHolder.mapTextView.get("mainPosition").setText( posStr );
		customHolder.mapTextView.get("mainPosition").setBackgroundResource( UtilityCytaNor.getPositionBackgroundResID( mainPosition ) );
		customHolder.mapImageView.get("cost").setImageResource( UtilityCytaNor.getCostResId( currentData.getInt("cost") ) );

		new PlayerImage( context, customHolder.mapImageView.get("playerPic"), 
				currentData.getString("playerPic"), Define.PLAYER_FACE_CROP_RECT );
		
		// The new tag is shown whenever playerno is nonzero and hidden, still keeping its space,
		// when it is 0.
		int playerno = currentData.getInt("playerno");
		if( playerno != 0 ) {
			customHolder.mapImageView.get("new_tag").setVisibility( View.VISIBLE );
		} else {
			customHolder.mapImageView.get("new_tag").setVisibility( View.INVISIBLE );
		}
		
		// The strike-through is cleared first because only decisionType 2 adds it, and a recycled
		// row would otherwise keep it. Any decisionType other than 0, 1 or 2 changes none of the
		// status views below.
		customHolder.mapTextView.get("textSign").setPaintFlags( customHolder.mapTextView.get("textSign").getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG) );
		int decisionType = currentData.getInt("decisionType");
		
		if( decisionType == 0 ) {
			customHolder.mapRelativeLayout.get("status").setBackgroundResource( R.drawable.rect_82ccba_r3 );
			customHolder.mapImageView.get("iconSign").setVisibility( View.VISIBLE );
			customHolder.mapTextView.get("textSign").setText( R.string.str_SIGN );
			customHolder.mapTextView.get("textSign").setTextSize( 9 );
			customHolder.mapRelativeLayout.get("status").setOnClickListener( onClickGoToPopup );
		}
		else if( decisionType == 1 ) {
			customHolder.mapRelativeLayout.get("status").setBackgroundResource( R.drawable.rect_e69393_r3 );
			customHolder.mapImageView.get("iconSign").setVisibility( View.GONE );
			customHolder.mapTextView.get("textSign").setText( R.string.str_SIGNED );
			customHolder.mapTextView.get("textSign").setTextSize( 12 );
			// Clearing the listener stops a recycled row that once had decisionType 0 from still
			// opening the dialog.
			customHolder.mapRelativeLayout.get("status").setOnClickListener( null );
		}
		else if( decisionType == 2 ) {
			customHolder.mapRelativeLayout.get("status").setBackgroundResource( R.drawable.rect_96a9a4_r3 );
			customHolder.mapImageView.get("iconSign").setVisibility( View.VISIBLE );
			customHolder.mapTextView.get("textSign").setText( R.string.str_SIGN );
			customHolder.mapTextView.get("textSign").setPaintFlags( customHolder.mapTextView.get("textSign").getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
			customHolder.mapTextView.get("textSign").setTextSize( 9 );
			customHolder.mapRelativeLayout.get("status").setOnClickListener( null );
		}
	}
		
	private View.OnClickListener onClickGoToPopup = new View.OnClickListener() {		
		@Override
		public void onClick( View v ) {
			GlobalApplication.playEffect(1);
			
			// The clicked status view is mapped back to its adapter position, and the record is
			// read from arrayList by that position.
			selectedPosition = UtilityAndroid.findListViewPosition(v);
			selectedServerData = arrayList.get(selectedPosition);
			
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		    // Any dialog already shown under the tag "dialog" is removed in the same transaction,
		    // and adding the transaction to the back stack lets Back undo the show.
		    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		    if ( prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack( null );
		    
		    
		    dialogFragment = DialogFragmentYouthPlayer.newInstance( selectedServerData,
		    		new DialogFragmentYouthPlayer.OnDecideScoutListener() {
						
						@Override
						public void onDecideScoutSuccess( int decision, SERVER_DATA mPlayer ) {
							
							// Records are matched by playerMasterno, and only the first match is
							// updated. The decision is stored as a string, the form mapData holds
							// its values in.
							for( int i=0; i<arrayList.size(); i++ ) {
								if( arrayList.get(i).getInt("playerMasterno") == mPlayer.getInt("playerMasterno") ) {									
									arrayList.get(i).mapData.remove("decisionType");
									arrayList.get(i).mapData.put("decisionType", Integer.toString( decision ));
									break;
								}
							}
							
							// ListView children exist only for visible rows, so the child index is
							// the adapter position minus the first visible position; with
							// selectedPosition 7 and first visible 5, the child at index 2 is
							// used. getChildAt returns null if the row is no longer on screen.
							int v_position = listView.getFirstVisiblePosition();
							
							View v = listView.getChildAt(selectedPosition - v_position);
							
							// Re-binding this one view refreshes the changed row without
							// rebuilding the whole list.
							getView( selectedPosition, v, listView );
						}
					}); 
		    
		    dialogFragment.show(ft, "dialog");
		}
	};
	
	DialogFragmentYouthPlayer dialogFragment;
	
	private ListView listView;
	
	/**
	 * Holds the record of the last clicked row, which is passed to the dialog.
	 */
	SERVER_DATA selectedServerData;
}
