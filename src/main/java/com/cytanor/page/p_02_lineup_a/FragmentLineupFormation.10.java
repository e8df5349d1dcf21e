package com.cytanor.page.p_02_lineup_a;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.Utility;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;
import java.util.HashMap;


public class FragmentLineupFormation extends FragmentBaseServerData  implements DialogFragmentBasedServerData.DismissCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback {
	QueryClubSetLineup queryClubSetLineup;
	GlobalApplication globalApplication;
	
	// 참조
	ActivityGameScreen activityGameScreen;
	
    // UI
    TextView teamCostMax;
    TextView teamCostMaxWarning;
    TextView teamCostNow;
    TextView teamCostSlash;
    ImageView star_icon;
    
    ArrayList<Integer> arrayListPlayerCostOnFormation;
	ArrayList<Integer> arrayListPlayerChemistryOnFormation;
	ArrayList<Integer> arrayListPlayerChemistryOnFormationPrevious;
     
    ArrayList<Integer> arrayListPlayerCostOnSubstitute;
    ArrayList<Integer> arrayListPlayerChemistryOnSubstitute;
    ArrayList<Integer> arrayListPlayerChemistryOnSubstitutePrevious;
    
	public boolean formationLineupChanged;
	
	
	boolean playerViewingModeFlipped;
	
    int lineupCostMax;
	
    public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;
    Resources resources;
	
	PlayerCardGridViewAdapter adapter;

	FragmentLineupPlayerRoles fragmentLineupPlayerRoles;
	PopupWindow popupWindowAutoLineup;
	
	
	/**
	 * Swaps two bench entries of the active lineup. The playerno, cost and chemistry lists are
	 * swapped at the same two indexes so they stay parallel.
	 */
	public void updateSubstituteLineup(int indexPrevious, int playernoPrevious, int costPrevious, int spiritPrevious, int chemistryPrevious,
    		int indexCurrent, int playernoCurrent, int costCurrent, int spiritCurrent, int chemistryCurrent) {
		// 위치변동. substitute에서 뒤바뀜.
		if(globalApplication.isLineupB) {
			globalApplication.arrayListPlayernoSubstituteB.set(indexPrevious, playernoCurrent);
			globalApplication.arrayListPlayernoSubstituteB.set(indexCurrent, playernoPrevious);
		} else {
			globalApplication.arrayListPlayernoSubstituteA.set(indexPrevious, playernoCurrent);
			globalApplication.arrayListPlayernoSubstituteA.set(indexCurrent, playernoPrevious);
		}
		
		arrayListPlayerCostOnSubstitute.set(indexPrevious, costCurrent);
		arrayListPlayerCostOnSubstitute.set(indexCurrent, costPrevious);
		
		arrayListPlayerChemistryOnSubstitute.set(indexPrevious, chemistryCurrent);
		arrayListPlayerChemistryOnSubstitute.set(indexCurrent, chemistryPrevious);
	}
    
    /**
     * Returns every role slot whose assigned playerno matches, so a player can hold several roles.
     * The list is empty when the player holds none.
     */
    ArrayList<Integer> hasRoles(int playerno) {
    	ArrayList<Integer> rolesList = new ArrayList<Integer>();
    	int i;
    	if(globalApplication.isLineupB) {    		
    		for(i=0;i<globalApplication.arrayListPlayernoRolesB.size();i++) {
    			int rolePlayerno = globalApplication.arrayListPlayernoRolesB.get(i);
    			if(rolePlayerno == playerno) {
    				rolesList.add(i);
    			}
    		}
    	} else {
    		for(i=0;i<globalApplication.arrayListPlayernoRolesA.size();i++) {
    			int rolePlayerno = globalApplication.arrayListPlayernoRolesA.get(i);
    			if(rolePlayerno == playerno) {
    				rolesList.add(i);
    			}
    		}
    	}
    	return rolesList;
    }
    
    void removePlayerRoles(int playernoPrev, int playernoCurr) {
    	// 이전 선수의 역할 해제
    	ArrayList<Integer> rolesList = hasRoles(playernoPrev);
    	if (rolesList.size() > 0) {
    		for (int i = 0; i < rolesList.size(); i++) {
    			if (globalApplication.isLineupB) {
    				globalApplication.arrayListPlayernoRolesB.set(rolesList.get(i), -1);
    			} else {
    				globalApplication.arrayListPlayernoRolesA.set(rolesList.get(i), -1);
    			}
    		}
    	}

    	// 역할부여중인 선수들중에 이전선수와 현재선수 이동  
    	Player playerPrev = GlobalApplication.findPlayerFromPlayerno(fragmentLineupPlayerRoles.allPlayerArray, playernoPrev);
    	if(playerPrev != null) {
    		fragmentLineupPlayerRoles.allPlayerArray.remove(playerPrev);
    	}
    	Player playerCurr = new Player();
    	SERVER_DATA serverData = GlobalApplication.findServerDataFromPlayerno(globalApplication.arrayListMyPlayers, playernoCurr);
    	// The incoming player is added to the role candidates only when the slot is not empty and
    	// the player is found among the club's players.
    	if(playernoCurr > 0 && serverData != null) {
    		playerCurr.setInfo(serverData);
        	fragmentLineupPlayerRoles.allPlayerArray.add(playerCurr);
    	}
    	fragmentLineupPlayerRoles.setDisplayValues();
    }
    
    void removePlayerRoles(int newIndex, ArrayList<Integer> rolesList) {
    	boolean remove = false;
    	// The lineup index is turned into a position number first; every rule below compares
    	// positions, not slots. Each role held is checked separately, and only the roles that
    	// break a rule are cleared to -1.
    	newIndex = Player.getPlayerPosFromLineupIndex(newIndex);
    	for (int i = 0; i < rolesList.size(); i++) {
    		remove = false;
    		if (rolesList.get(i) == 1) {
    			// Role 1 is dropped on positions 10 to 15, role 2 off positions 0 to 2, role 3 off
    			// anything but 12, and roles 4 to 6 off positions 0 to 5. Roles 10 and 11 are
    			// dropped on 9, 12 or 15. Other role numbers are never removed here.
    			if (newIndex == 10 || newIndex == 11 || newIndex == 12 || newIndex == 13 || newIndex == 14 || newIndex == 15) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 2) {
    			if (newIndex != 0 && newIndex != 1 && newIndex != 2) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 3) {
    			if (newIndex != 12) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 4 || rolesList.get(i) == 5 || rolesList.get(i) == 6) {
    			if (newIndex != 0 && newIndex != 1 && newIndex != 2 && newIndex != 3 && newIndex != 4 && newIndex != 5) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 10 || rolesList.get(i) == 11) {
    			if (newIndex == 15 || newIndex == 12 || newIndex == 9) {
    				remove = true;
    			}
    		}

    		if (remove) {
    			if (globalApplication.isLineupB) {
    				globalApplication.arrayListPlayernoRolesB.set(rolesList.get(i), -1);
    			} else {
    				globalApplication.arrayListPlayernoRolesA.set(rolesList.get(i), -1);
    			}
    		}
    	}
    }
    
    
    // 역할부여 포지션에서 맞지 않는 역할들 삭제
    void updatePlayerRole(int indexPrevious, int playernoPrevious, int indexCurrent, int playernoCurrent) {
    	// After a swap, the previous player now stands at indexCurrent and the current one at
    	// indexPrevious. Each player's roles are therefore checked against the other's old index.
    	// A playernoCurrent of 0 or less is an empty slot and holds no roles.
    	ArrayList<Integer> rolesListPrev = hasRoles(playernoPrevious);
    	ArrayList<Integer> rolesListCurr = new ArrayList<Integer>();
    	if(playernoCurrent > 0) {
    		rolesListCurr = hasRoles(playernoCurrent);
    	}
    	if(rolesListPrev.size() > 0) {
    		removePlayerRoles(indexCurrent, rolesListPrev);
    	}
    	if(rolesListCurr.size() > 0) {
    		removePlayerRoles(indexPrevious, rolesListCurr);
    	}
    	
    	fragmentLineupPlayerRoles.setDisplayValues();
    }
    
    /**
     * Walks the active formation and strips roles that no longer fit each occupied slot; empty
     * slots (playerno 0 or less) are skipped.
     */
    public void updatePlayerRoles() {
    	int i;
    	int playerno;
    	ArrayList<Integer> rolesList;
    	if(globalApplication.isLineupB) {
    		for(i=0;i<globalApplication.arrayListPlayernoFormationB.size();i++) {
    			playerno = globalApplication.arrayListPlayernoFormationB.get(i);
    			if(playerno > 0) {
    				rolesList =  hasRoles(playerno);
    		    	if(rolesList.size() > 0) {
    		    		removePlayerRoles(i, rolesList);
    		    	}
    			}
    		}
    	} else {
    		for(i=0;i<globalApplication.arrayListPlayernoFormationA.size();i++) {
    			playerno = globalApplication.arrayListPlayernoFormationA.get(i);
    			if(playerno > 0) {
    				rolesList =  hasRoles(playerno);
    		    	if(rolesList.size() > 0) {
    		    		removePlayerRoles(i, rolesList);
    		    	}
    			}
    		}
    	}
    	
    	
    	fragmentLineupPlayerRoles.processOnClickResetLineup();
    }
	
    
    
    // 각종 업데이트
	
    
    public boolean checkTotalCostPossible() {
    	int i;
    	// 코스트 검사
    	int teamCostNew = 0;
    	for(i=0;i<arrayListPlayerCostOnFormation.size();i++) {
    		teamCostNew += arrayListPlayerCostOnFormation.get(i);
    	}
    	
    	// The cap is inclusive. With costs 10, 20 and 30 and lineupCostMax 60, the total 60 is
    	// still allowed; 61 would turn the star red and start the blinking.
    	boolean totalCostPossible = teamCostNew > lineupCostMax ? false : true;
    	if(totalCostPossible) {
    		star_icon.setImageResource(R.drawable.icon_greystar);	
    		teamCostMaxWarning.setVisibility(View.INVISIBLE);	
    		
    		UtilityAndroid.blinkView(star_icon, false);
    		UtilityAndroid.blinkView(teamCostNow, false);
    		UtilityAndroid.blinkView(teamCostSlash, false);
    		UtilityAndroid.blinkView(teamCostMax, false);
    		UtilityAndroid.blinkView(teamCostMaxWarning, false);
    	} else {
    		star_icon.setImageResource(R.drawable.icon_redstar);
    		teamCostMaxWarning.setVisibility(View.VISIBLE);
    		
    		UtilityAndroid.blinkView(star_icon, true);
    		UtilityAndroid.blinkView(teamCostNow, true);
    		UtilityAndroid.blinkView(teamCostSlash, true);
    		UtilityAndroid.blinkView(teamCostMax, true);
    		UtilityAndroid.blinkView(teamCostMaxWarning, true);
    	}
    	
    	return totalCostPossible;
    }
    
    public void checkLineupChange() {
    	
    	if(changedFromPreviousLineup()) {
    		enableSaveButton(true);
    		formationLineupChanged = true;
    	} else {
    		enableSaveButton(false);
    		formationLineupChanged = false;
    	}
    }
    

	/**
	 * The lineup counts as changed when either the formation or the bench differs from its saved
	 * copy.
	 */
	public boolean changedFromPreviousLineup() {
		boolean beSameA;
		boolean beSameB;
		if(globalApplication.isLineupB) {
			beSameA = Utility.isSame(globalApplication.arrayListPlayernoFormationB, globalApplication.arrayListPlayernoFormationBPrevious);
	    	beSameB = Utility.isSame(globalApplication.arrayListPlayernoSubstituteB, globalApplication.arrayListPlayernoSubstituteBPrevious);
		} else {
			beSameA = Utility.isSame(globalApplication.arrayListPlayernoFormationA, globalApplication.arrayListPlayernoFormationAPrevious);
	    	beSameB = Utility.isSame(globalApplication.arrayListPlayernoSubstituteA, globalApplication.arrayListPlayernoSubstituteAPrevious);
		}
    	if(beSameA && beSameB) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
	
	
	private int getPositionColor(int i) {
		return getPositionColor(resources, i);
	}
	
    /**
     * Positions 1 to 3, 4 to 10 and 11 to 15 share a colour per group. Any value outside 0 to 16
     * returns 0.
     */
    private static int getPositionColor(Resources resources, int i) {
    	int color = 0;
    	switch (i) {
		case 0: // GK
			color = resources.getColor(R.color.color_main_position_GK);
			break;
		case 1:
		case 2:
		case 3:
			color = resources.getColor(R.color.color_main_position_F);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			color = resources.getColor(R.color.color_main_position_M);
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			color = resources.getColor(R.color.color_main_position_B);
			break;
		case 16: // 서브
			color = resources.getColor(R.color.color_main_position_SUB);
			break;
		}
    	return color;
    }
    
    
    void processOnClickSaveLineUp() {
    	// Nothing is sent unless a change was recorded. The saved formation copy is updated before
    	// the query. The first Query argument is 1 for lineup B and 0 for lineup A.
    	if(formationLineupChanged) {	
    		int i;
    		// Previous들 업데이트.
    		if(globalApplication.isLineupB) {    			
    			for(i=0;i<globalApplication.arrayListPlayernoFormationB.size();i++) {
    				globalApplication.arrayListPlayernoFormationBPrevious.set(i, globalApplication.arrayListPlayernoFormationB.get(i));
    			}
    		} else {    			
    			for(i=0;i<globalApplication.arrayListPlayernoFormationA.size();i++) {
    				globalApplication.arrayListPlayernoFormationAPrevious.set(i, globalApplication.arrayListPlayernoFormationA.get(i));
    			}
    		}	    		
    		
        	// 서버에 저장
    		if(globalApplication.isLineupB) {        		    			
    			queryClubSetLineup.Query(1, 
    					globalApplication.arrayListStrategyB, 
    					globalApplication.arrayListPlayernoRolesB, 
    					globalApplication.arrayListPlayernoFormationB, 
    					globalApplication.arrayListPlayernoSubstituteB);
    		} else {
    			queryClubSetLineup.Query(0, 
    					globalApplication.arrayListStrategyA, 
    					globalApplication.arrayListPlayernoRolesA, 
    					globalApplication.arrayListPlayernoFormationA, 
    					globalApplication.arrayListPlayernoSubstituteA);
    		}
    	}
    }
    
    void processOnClickResetLineUp() {
    	// Both title indexes are reset before the try block, so they stay -1 even if the restore
    	// fails.
    	activityGameScreen.indexActionBarFormationTitle = -1;
    	activityGameScreen.indexActionBarFormationTitlePrevious = -1;
    	
    	try {
    		int i;
    		int playerno;
        	ArrayList<Integer> arrayListPlayernoLineup = new ArrayList<Integer>();
        	
	    	 // Previous 값들로 Formation, Substitute 채움.
        	if(globalApplication.isLineupB) {        		
        		globalApplication.arrayListPlayernoFormationB.clear();
        		globalApplication.arrayListPlayernoSubstituteB.clear();
        		for(i=0;i<globalApplication.arrayListPlayernoFormationBPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoFormationBPrevious.get(i);
        			// Each value is added one by one after clear() so the live list and the
        			// Previous list stay separate objects. Assigning the list itself would make
        			// later edits change the saved copy too.
        			globalApplication.arrayListPlayernoFormationB.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		for(i=0;i<globalApplication.arrayListPlayernoSubstituteBPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoSubstituteBPrevious.get(i);
        			globalApplication.arrayListPlayernoSubstituteB.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		
        	} else {
        		globalApplication.arrayListPlayernoFormationA.clear();
        		globalApplication.arrayListPlayernoSubstituteA.clear();
        		for(i=0;i<globalApplication.arrayListPlayernoFormationAPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoFormationAPrevious.get(i);
        			globalApplication.arrayListPlayernoFormationA.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		for(i=0;i<globalApplication.arrayListPlayernoSubstituteAPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoSubstituteAPrevious.get(i);
        			globalApplication.arrayListPlayernoSubstituteA.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		
        	}
        	

	    	 // Adapter 원상복귀.
	    	for(i=0;i<adapter.arrayListAllPlayersPrevious.size();i++) {
	    		// This assumes arrayListAllPlayers is at least as long as
	    		// arrayListAllPlayersPrevious and in the same order. Each card is overwritten from
	    		// its saved twin by index.
	    		Player playerPrevious = adapter.arrayListAllPlayersPrevious.get(i);
	    		Player player = adapter.arrayListAllPlayers.get(i);
	    		player.setPlayerInfo(playerPrevious);
        	}
        	adapter.notifyDataSetChanged();
        	
        	
        	for(i=0;i<arrayListPlayerChemistryOnFormationPrevious.size();i++) {
        		arrayListPlayerChemistryOnFormation.set(i, arrayListPlayerChemistryOnFormationPrevious.get(i));
        	}
        	for(i=0;i<arrayListPlayerChemistryOnSubstitutePrevious.size();i++) {
        		arrayListPlayerChemistryOnSubstitute.set(i, arrayListPlayerChemistryOnSubstitutePrevious.get(i));
        	}
        	
        	
        	updateFormationDisplay(arrayListPlayernoLineup);       
        	updateTeamCostSpiritDisplay();
        	
        	if(globalApplication.isLineupB) {
        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
        	} else {
        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
        	}
        	flipPlayersView(playerViewingModeFlipped);
        	
        	star_icon.setImageResource(R.drawable.icon_greystar);	
			teamCostMaxWarning.setVisibility(View.INVISIBLE);
			
			UtilityAndroid.blinkView(star_icon, false);
    		UtilityAndroid.blinkView(teamCostNow, false);
    		UtilityAndroid.blinkView(teamCostSlash, false);
    		UtilityAndroid.blinkView(teamCostMax, false);
    		UtilityAndroid.blinkView(teamCostMaxWarning, false);
    		
    		// 포메이션 리셋
    		setFormationVisibility(false);
    		
    		
    		// The action bar title is rewritten only on these two page identifiers; the adapter
    		// selection below is reset on every page.
    		if(activityGameScreen.currentSelectedPageIdentifier == 201
    				|| activityGameScreen.currentSelectedPageIdentifier == 601) {
    			activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());
        	}
    		activityGameScreen.adapterActionBarFormationTitle.setSelectedIndex(activityGameScreen.indexActionBarFormationTitlePrevious);
        	
        	
    		// previousFormationSelectedState 3 means the selection is held by the card grid, so
    		// the adapter cancels it; otherwise this fragment does.
    		if(globalApplication.previousFormationSelectedState == 3) {
    			adapter.cancelSelectPlayerCard();
    		} else {        		
    			cancelSelectPlayerCard();
    		}
        	
    		
    		
        	enableSaveButton(false);
        	formationLineupChanged = false;
        	
        	// 역할 리셋
        	updatePlayerRoles();
        	
    	} catch (Exception e) {
    		// Any failure during the restore shows the server error alert and switches to page
    		// 2000.
    		e.printStackTrace();
    		DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
    		activityGameScreen.TogglePage(2000);
    	}
    }
    
    
    
    void processOnClickAutoLineup(View v) {
    	UtilityCytaNor.filterViewClicked(getActivity(), v, popupWindowAutoLineup);
    }


	// indexFilter 0: Overall, 1: Class, 2: Position, 3: A 라인업으로 리셋
	void applyAutoLineup(int indexFilter) {
		if(indexFilter == 3) {
			resetLineupToA();
		} else {
			
			int i;
			int j;
	    	// lineupArray에 현재 라인업
	     	int[] lineupArray = new int[37];
	     	
	     	if(globalApplication.isLineupB) {
	     		for(j=0;j<globalApplication.arrayListPlayernoFormationB.size();j++) { 
	    			lineupArray[j] = globalApplication.arrayListPlayernoFormationB.get(j);
	            }
        	} else {
	      		for(i=0;i<globalApplication.arrayListPlayernoFormationA.size();i++) {
	      			lineupArray[i] = globalApplication.arrayListPlayernoFormationA.get(i);
	      		}
        	}
	    	
	    	// 사용 중인 포지션 인덱스를 모으고 그 자리를 비운다.
	    	int[] lineupIndexes = new int[30];
	    	int lineupIndexIndex = 0;
	    	for(i=0;i<lineupIndexes.length;i++) {
	    		lineupIndexes[i] = -1;
	    		// A slot holding -1 is not part of the current formation and is left as -1. Every
	    		// other slot is recorded in lineupIndexes and cleared to 0 so the auto-fill can
	    		// place someone there. For example, slots 0, 3 and 7 in use give lineupIndexes {0,
	    		// 3, 7, -1, ...}.
	    		if(lineupArray[i] > -1) {
		    		lineupIndexes[lineupIndexIndex++] = i;
		    		lineupArray[i] = 0;
	    		}
	    	}
	    	
	    	// 체력에 따라 선수들을 나눈다. 같은 원본 선수는 한 번만 넣는다.
	    	ArrayList<Player> strongPlayerArray = new ArrayList<>();
	    	ArrayList<Player> weakPlayerArray = new ArrayList<>();
			HashMap<Integer, Player> addedPlayerMap = new HashMap<>();
			for(i=0;i<adapter.arrayListAllPlayers.size();i++) {
	    		Player player = adapter.arrayListAllPlayers.get(i);
	    		// A player is added only once per playerOrigino, so duplicate cards of the same
	    		// original player are offered just once. For lineup B every such card goes to
	    		// strongPlayerArray without the red card, injury or health checks.
	    		if(addedPlayerMap.get(player.playerOrigino) == null) {
		    		if(globalApplication.isLineupB) {
		    			player.lineupBKind = 3;
    					player.index = i;
    					strongPlayerArray.add(player);
						addedPlayerMap.put(player.playerOrigino, player);
		    		} else {
		    			player.lineupAKind = 3;
			    		// For lineup A, only cards with no red card and no injury are candidates,
			    		// and they are split at health 7000. A card at exactly 7000.0 counts as
			    		// strong. Excluded cards get index -1.
			    		if(player.redCard == 0 && player.injury == 0) {
			    			player.index = i;
			    			if(player.health >= 7000.0) {
			    				strongPlayerArray.add(player);	
							} else {
								weakPlayerArray.add(player);	
							}
							addedPlayerMap.put(player.playerOrigino, player);
	    				} else { // 빨간카드나 부상
	    					player.index = -1; 
	    				}
		    		}
	    		}
	    	}
	    	
			ArrayList<Integer> notFoundPosArray = null;
	    	if(indexFilter == 0) { // Overall
	    		notFoundPosArray = autoByOverall(lineupArray, lineupIndexes, strongPlayerArray, weakPlayerArray);
	    	} else if(indexFilter == 1) { // Class
	    		notFoundPosArray = autoByClass(lineupArray, lineupIndexes, strongPlayerArray, weakPlayerArray);
	    	} else if(indexFilter == 2) { // Position
	    		notFoundPosArray = autoByPosition(lineupArray, lineupIndexes, strongPlayerArray, weakPlayerArray);
	    	}
	    	
	    	if(notFoundPosArray != null) {
	    		int[] posIndexes = new int[] {
		    		0, 0, 0, 0
		    	};
		    	// Backup filling runs only when every position was filled. posIndexes is shared by
		    	// both calls, so the weak pass picks up where the strong pass stopped. When
		    	// positions were left unfilled, the backups are skipped but the result is still
		    	// applied below.
		    	if(notFoundPosArray.size() == 0) {
		    		autoBackupFromPlayers(indexFilter, strongPlayerArray, posIndexes, lineupArray);
		    		autoBackupFromPlayers(indexFilter, weakPlayerArray, posIndexes, lineupArray);
	    		} 
	    		
				// lineupArray 적용.
				for(i=30;i<lineupArray.length;i++) {
					int playerno = lineupArray[i];
					if(playerno > 0) {				
						Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
						if(globalApplication.isLineupB) {
	    					player.lineupBKind = 2;
	    				} else {
	    					player.lineupAKind = 2;
	    				}
					}
				}
				
	    		

	         	updateFormationDisplay(lineupArray);
	        	updateTeamCostSpiritDisplay();
				flipPlayersView(playerViewingModeFlipped);
	            
	            // The save button is enabled only when the new lineup fits the cost cap and also
	            // differs from the saved lineup.
	            if(checkTotalCostPossible()) { // 코스트 체크
	        		checkLineupChange();
	        	} else {
	        		enableSaveButton(false);
	        	}
	            
	            
	            setFormationVisibility(false);

	            if(globalApplication.isLineupB) {
	        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
	        	} else {
	        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
	        	}
	            
	            adapter.notifyDataSetChanged();
	    	}
		}
	}
    
}
