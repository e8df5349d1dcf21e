package com.cytanor.page.p_02_lineup_a;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.uibase.GridViewBase;
import com.cytanor.uibase.ScrollViewBase;

import java.util.ArrayList;

@SuppressWarnings("Convert2Diamond")
public class FragmentLineupFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback {

	public boolean formationLineupChanged;

	boolean playerViewingModeFlipped;

	ActivityGameScreen activityGameScreen;

	public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

    public boolean startingPlayersLoaded;
	GlobalApplication globalApplication;

	QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;

	ArrayList<Integer> arrayListPlayerChemistryOnFormation;
	ArrayList<Integer> arrayListPlayerChemistryOnSubstitute;

	long startTime = 0L;
	long playersDownloadEndTime = 0L;

	int countPlayersImageDownload = 0;

	@Override public Player getSelectedPrevPlayer() {return null;}
	@Override public Player getSelectedNextPlayer() {return null;}

	/**
	 * Clears stored player numbers that no longer match a loaded player, or that are red-carded or
	 * injured, by setting them to 0, and only redraws when the result differs from the previous
	 * lineup. Formation entries are appended before substitutes, so the lineup list is starters
	 * first, then substitutes.
	 */
	public void loadFromSaveFile() {
		try {
			activityGameScreen.indexActionBarFormationTitle = -1;
			activityGameScreen.indexActionBarFormationTitlePrevious = -1;

			ArrayList<Integer> arrayListPlayernoLineup = new ArrayList<Integer>();

            // Lineup B clears the formation and substitute slots only for players missing from
            // adapter.arrayListAllPlayers. Red-carded or injured players stay in those slots, and
            // only the B role slots drop them.
            if (globalApplication.isLineupB) {
                for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoFormationB.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoFormationB.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(playerno);
                }
                for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoSubstituteB.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoSubstituteB.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(playerno);
                }
                // Role slots are read at fixed indexes 0 to 12, so both role lists must hold at
                // least 13 entries or get() throws and the catch below shows the server error.
                for (int i = 0; i < 13; i++) {
                    int playerno = globalApplication.arrayListPlayernoRolesB.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesB.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesB.set(i, playerno);
                        }
                    }
                }
            }
            else {
                // Lineup A also clears red-carded or injured players from its formation and
                // substitute slots, not only from its role slots.
                for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoFormationA.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoFormationA.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoFormationA.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(playerno);
                }
                for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoSubstituteA.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoSubstituteA.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoSubstituteA.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoSubstituteA.get(i));
                }
                for (int i = 0; i < 13; i++) {
                    int playerno = globalApplication.arrayListPlayernoRolesA.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesA.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesA.set(i, playerno);
                        }
                    }
                }
            }

			// When nothing changed, chemistry, the display, the save button and
			// formationLineupChanged are all left as they were, although cleared slots have
			// already been written back to globalApplication.
			if (changedFromPreviousLineup()) {
				// Chemistry is reset to -1 before the redraw so the display does not show values
				// left over from the previous lineup.
				for (int i = 0; i < arrayListPlayerChemistryOnFormation.size(); i++) {
					arrayListPlayerChemistryOnFormation.set(i, -1);
				}
				for (int i = 0; i < arrayListPlayerChemistryOnSubstitute.size(); i++) {
					arrayListPlayerChemistryOnSubstitute.set(i, -1);
				}

				updateFormationDisplay(arrayListPlayernoLineup);
				updateTeamCostSpiritDisplay();
        	    if (globalApplication.isLineupB)
    		        rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
    		    else
    			    rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
				flipPlayersView(playerViewingModeFlipped);
				setFormationVisibility(false);
				if (activityGameScreen.currentSelectedPageIdentifier == 201 || activityGameScreen.currentSelectedPageIdentifier == 601)
					activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());
				enableSaveButton(true);

				formationLineupChanged = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
			activityGameScreen.TogglePage(2000);
		}
	}


    PlayerCardGridViewAdapter adapter;
	public void onPlayerImageComplete() {
		// The count is never reset, so the list is built only on the 11th callback. Later
		// callbacks, and any callbacks after a reload, never trigger it again.
		countPlayersImageDownload++;
		// show the player list once the images of the eleven starting players are ready
		if (countPlayersImageDownload == 11) {
			if (!startingPlayersLoaded) {
				// This logs before playersDownloadEndTime is set, so on the first pass it prints
				// the difference from the field's previous value, which starts at 0.
				Log.d("SC", "adapter.notifyDataSetChanged(): " + Long.toString(playersDownloadEndTime - startTime));
				textViewFormationLoading.setVisibility(View.INVISIBLE);
                displayAllPlayers(800L);
				playersDownloadEndTime = System.currentTimeMillis();
			}
		}
	}

	ScrollViewBase scrollView;
	GridViewBase listAllPlayers;
	/**
	 * The adapter is built only after the delay. Until then adapter is null, and loadFromSaveFile
	 * would fail on it.
	 */
	void displayAllPlayers(long delay) {
		// A Handler created with no arguments posts to the looper of the thread that constructs
		// it, so this method must be called from a thread that has a looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				adapter = new PlayerCardGridViewAdapter(getActivity(), queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers"), true, false, null);
				adapter.notifyDataSetChanged();
				listAllPlayers.setAdapter(adapter);
				// Set only inside the delayed task, so a second 11th-image callback that arrives
				// before the task runs would schedule another build. Because the count only rises,
				// this cannot happen with the shown code.
				startingPlayersLoaded = true;
				scrollView.scrollTo(0, 0);
				// Both the filter and the sort are reset to their first entry every time the list
				// is rebuilt, before the adapter reapplies them.
				globalApplication.indexManagePlayerFilter = 0;
				globalApplication.indexManagePlayerSort = 0;
				adapter.reloadListViewByFilterPosition();
				adapter.reloadListViewByFilterStatus(globalApplication.sortDescendingStatus);
			}
		}, delay);
	}

	TextView textViewFormationLoading;
	TextView teamCostNow;
	private void updateCostAchievement() {
		// The label text must be a plain integer. A formatted cost, such as one with separators,
		// makes parseInt throw NumberFormatException.
		int currCost = Integer.parseInt(teamCostNow.getText().toString());
		GooglePlayServiceMgr.getInstance().setAchivements("achievementCost", currCost);
	}

}
