/*
 * Drives the look of a bottom menu whose item views are keyed to their item index. setSelect gives
 * the chosen index its selected icon and yellow title, and resets every other item to its normal
 * icon and a white title. setNewYN toggles the "new" badge on one item, and updateNewYN picks
 * those badges from the shared GameData. Both icon lists need an entry for every index stored in
 * the map.
 */
package com.cytanor.model;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BottomMenuData {
	/**
	 * Weak keys let an item view drop out of the map once nothing else holds it; each value
	 * indexes both icon lists.
	 */
	public WeakHashMap<View, Integer> menuRelatives;
	public List<Integer> menuImagesNormal;
	public List<Integer> menuImagesSel;
	
	public int pageIdentifier;
	public List<String> menuStrings;
	
	public void setSelect(int selectedNo) {
		if (menuRelatives != null) {
			for (Map.Entry<View, Integer> entry : menuRelatives.entrySet()) {
				View aView = entry.getKey();
				int viewNo = entry.getValue();
				
				TextView txtTitle = (TextView)aView.findViewById(R.id.menuTitle);
				ImageView image = (ImageView)aView.findViewById(R.id.menuIcon);
				if (selectedNo == viewNo) {
					image.setImageResource(menuImagesSel.get(viewNo));
					txtTitle.setTextColor(Color.rgb(255, 210, 0));	// text color: yellow
				} else {
					image.setImageResource(menuImagesNormal.get(viewNo));
					txtTitle.setTextColor(Color.WHITE);
				}
			}
		}
	}
	
	/**
	 * Unlike setSelect, this has no null check on menuRelatives; a menuId that matches no entry
	 * changes nothing.
	 */
	public void setNewYN(int menuId, boolean isNew) {
		for (Map.Entry<View, Integer> entry : menuRelatives.entrySet()) {
			View aView = entry.getKey();
			int viewNo = entry.getValue();
			
			if (menuId == viewNo) {
				ImageView iconNew = (ImageView)aView.findViewById(R.id.iconNew);
				if (isNew)
					iconNew.setVisibility(View.VISIBLE);
				else
					iconNew.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void updateNewYN(int menuIdentifier) {
		// Integer division keeps the hundreds and up, e.g. 2003 / 100 = 20, so only identifiers
		// for this menu's page go on.
		int menuid = menuIdentifier / 100;
		if (menuid != this.pageIdentifier) {
			return;
		}
		
		GameData gameData = ActivityGameScreen.activityGameScreen.gameData;
		
		// Page 20 shows summary badges: item 3 lights when any page 3 condition below holds, item
		// 4 when any page 4 condition does.
		if (menuid == 20) {
			if (gameData.newTimelineCount > 0)
				setNewYN(1, true);
			else
				setNewYN(1, false);
			
			if (gameData.trainingReportCount > 0 || gameData.scoutingReportCount > 0 || gameData.rentalYN || gameData.newAuctionYN || gameData.newYouthYN)
				setNewYN(3, true);
			else
				setNewYN(3, false);
			
			if (gameData.facilityReportCount > 0 || !gameData.sponsorYN)
				setNewYN(4, true);
			else
				setNewYN(4, false);
		}
		
		if (menuid == 2) {
			if (gameData.youthAYN)
				setNewYN(0, true);
			else
				setNewYN(0, false);
		}
		
		if (menuid == 6) {
			if (gameData.youthBYN)
				setNewYN(0, true);
			else
				setNewYN(0, false);
		}
		
		if (menuid == 3) {
			setNewYN(1, gameData.trainingReportCount > 0);
			setNewYN(2, gameData.scoutingReportCount > 0);
			setNewYN(4, gameData.rentalYN);
			setNewYN(5, gameData.newAuctionYN);
			setNewYN(6, gameData.newYouthYN);
		}
		if (menuid == 4) {
			setNewYN(1, gameData.facilityReportCount > 0);
			setNewYN(3, !gameData.sponsorYN);
		}
		if (menuid == 7) {
			setNewYN(1, gameData.numIncomeFriends > 0);
			setNewYN(2, gameData.newReplyCount > 0);
		}
	}
}
