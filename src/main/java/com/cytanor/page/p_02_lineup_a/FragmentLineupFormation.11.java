package com.cytanor.page.p_02_lineup_a;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentLineupFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback,
		DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback {
	QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
	ActivityGameScreen activityGameScreen;
	ImageView save_btn;

	boolean playerViewingModeFlipped;
	boolean movePage = false;
	GlobalApplication globalApplication;
	Resources resources;
	PlayerCardGridViewAdapter adapter;

	// widget on formation
	public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

	/**
	 * Fills the 11 starting slots in order. Each slot takes the best player from the strong list,
	 * or from the weak list if the strong list has no candidate. Returns the slot numbers that
	 * stayed empty. The order of the slots matters, because earlier slots get first pick.
	 */
	ArrayList<Integer> autoByOverall(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> strongPlayerArray, ArrayList<Player> weakPlayerArray) {
		ArrayList<Integer> notFoundPosArray = new ArrayList<>();

		for (int i = 0; i < 11; i++) {
			Player selectedPlayer = autoByOverall(lineupArray, lineupIndexes, strongPlayerArray, i);
			if (selectedPlayer == null) {
				selectedPlayer = autoByOverall(lineupArray, lineupIndexes, weakPlayerArray, i);
			}
			if (selectedPlayer != null) {
				selectedPlayer.index = -1;
				if (globalApplication.isLineupB) {
					selectedPlayer.lineupBKind = 1;
				} else {
					selectedPlayer.lineupAKind = 1;
				}
			} else {
				notFoundPosArray.add(i);
			}
		}

		return notFoundPosArray;
	}
	/**
	 * Picks the unplaced player with the highest overall for slot number index. Only a goalkeeper
	 * may fill lineup index 27, and a goalkeeper may fill only that index. The chosen player's
	 * playerno is written into lineupArray, but the caller must mark the player as used.
	 */
	Player autoByOverall(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> subPlayerArray, int index) {
		Player selectedPlayer = null;
		// This starts at 0 and the comparison is strict, so a player whose overall for this slot
		// is 0 or less is never chosen.
		int maxOverall = 0;
		for (int i = 0; i < subPlayerArray.size(); i++) {
			Player player = subPlayerArray.get(i);
			// An index of -1 marks a player who is already placed, so every assignment below sets
			// it to keep one player from filling two slots.
			if (player.index == -1) {
				continue;
			}

			// lineup index 27 is the goalkeeper slot
			if (lineupIndexes[index] < 27 && Define.isGK(player.mainPosition)) {
				continue;
			}
			if (lineupIndexes[index] == 27 && !Define.isGK(player.mainPosition)) {
				continue;
			}

			int tmpOverall = player.playerValue.getOverallFromIndex(lineupIndexes[index]);
			if (tmpOverall > maxOverall) {
				selectedPlayer = player;
				maxOverall = tmpOverall;
				// This is written on every new maximum, so when the loop ends lineupArray holds
				// the best candidate's playerno for this slot. If no candidate beats an overall of
				// 0, the slot is left as it was and null is returned.
				lineupArray[lineupIndexes[index]] = player.playerno;
			}
		}
		return selectedPlayer;
	}


	/**
	 * Fills the slots class first: within each position group, higher cost is used before higher
	 * overall. It runs a strong pass over all 30 slot numbers, then a weak pass over only the
	 * slots the strong pass left empty. Returns null after showing an alert when the squad lacks a
	 * needed position, so callers must check for null before using the result.
	 */
	ArrayList<Integer> autoByClass(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> strongPlayerArray, ArrayList<Player> weakPlayerArray) {
		ArrayList<Player> strongDFArray = new ArrayList<>();
		ArrayList<Player> weakDFArray = new ArrayList<>();
		ArrayList<Player> strongMFArray = new ArrayList<>();
		ArrayList<Player> weakMFArray = new ArrayList<>();
		ArrayList<Player> strongFWArray = new ArrayList<>();
		ArrayList<Player> weakFWArray = new ArrayList<>();
		ArrayList<Player> strongGKArray = new ArrayList<>();
		ArrayList<Player> weakGKArray = new ArrayList<>();

		for (int i = 0; i < strongPlayerArray.size(); i++) {
			Player player = strongPlayerArray.get(i);
			if (Define.isGK(player.mainPosition)) {
				strongGKArray.add(player);
			} else if (Define.isFW(player.mainPosition)) {
				strongFWArray.add(player);
			} else if (Define.isMF(player.mainPosition)) {
				strongMFArray.add(player);
			} else if (Define.isDF(player.mainPosition)) {
				strongDFArray.add(player);
			}
		}
		for (int i = 0; i < weakPlayerArray.size(); i++) {
			Player player = weakPlayerArray.get(i);
			if (Define.isGK(player.mainPosition)) {
				weakGKArray.add(player);
			} else if (Define.isFW(player.mainPosition)) {
				weakFWArray.add(player);
			} else if (Define.isMF(player.mainPosition)) {
				weakMFArray.add(player);
			} else if (Define.isDF(player.mainPosition)) {
				weakDFArray.add(player);
			}
		}
		String errorMessage = checkEnoughFormation(strongDFArray.size()+weakDFArray.size()
				, strongMFArray.size()+weakMFArray.size()
				, strongFWArray.size()+weakFWArray.size()
				, strongGKArray.size()+weakGKArray.size());
		if (errorMessage.length() > 0) {
			// Clearing this keeps the page in place while the shortage alert is shown.
			movePage = false;
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), errorMessage, this);
			return null;
		}

		ArrayList<Integer> notFoundPosArray = new ArrayList<>();
		ArrayList<Integer> finalNotFoundPosArray = new ArrayList<>();
		ArrayList<Integer> indexArray = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			indexArray.add(i);
		}
		for (int i = 0; i < 2; i++) {
			ArrayList<Integer> searchIndexArray = new ArrayList<>();
			ArrayList<Player> sortedGKArray = null;
			ArrayList<Player> sortedDFArray = null;
			ArrayList<Player> sortedMFArray = null;
			ArrayList<Player> sortedFWArray = null;
			if (i == 0) {
				searchIndexArray = indexArray;
				sortedGKArray = sortArrayByClassAndOverall(strongGKArray);
				sortedDFArray = sortArrayByClassAndOverall(strongDFArray);
				sortedMFArray = sortArrayByClassAndOverall(strongMFArray);
				sortedFWArray = sortArrayByClassAndOverall(strongFWArray);
			} else if (i == 1) {
				// When the strong pass filled every slot there is no weak pass, and the empty list
				// is returned at once.
				if (notFoundPosArray.size() == 0) {
					return finalNotFoundPosArray;
				}
				searchIndexArray = notFoundPosArray;
				sortedGKArray = sortArrayByClassAndOverall(weakGKArray);
				sortedDFArray = sortArrayByClassAndOverall(weakDFArray);
				sortedMFArray = sortArrayByClassAndOverall(weakMFArray);
				sortedFWArray = sortArrayByClassAndOverall(weakFWArray);
			}

			int gkIndex = 0;
			int dfIndex = 0;
			int mfIndex = 0;
			int fwIndex = 0;
			for (int j = 0; j < searchIndexArray.size(); j++) {
				Player player = null;
				int index = searchIndexArray.get(j);
				// lineupIndexes maps a slot number to an index into lineupArray; a value of -1
				// means the slot is unused, and the step below then skips it without recording it
				// as unfilled.
				int index1 = lineupIndexes[index];

				int position = Player.getPlayerPosFromLineupIndex(index1);
				position = Player.serverValueFromPosition(position);
				// Each group has its own cursor into a list sorted best first, so players are
				// handed out in rank order. When a group runs out, the slot falls through and is
				// recorded as not found.
				if (Define.isDF(position) && dfIndex < sortedDFArray.size()) {
					player = sortedDFArray.get(dfIndex++);
				} else if (Define.isMF(position) && mfIndex < sortedMFArray.size()) {
					player = sortedMFArray.get(mfIndex++);
				} else if (Define.isFW(position) && fwIndex < sortedFWArray.size()) {
					player = sortedFWArray.get(fwIndex++);
				} else if (Define.isGK(position) && gkIndex < sortedGKArray.size()) {
					player = sortedGKArray.get(gkIndex++);
				}

				if (index1 > -1) {
					if (player != null) {
						lineupArray[index1] = player.playerno;
						player.index = -1;
						if (globalApplication.isLineupB) {
							player.lineupBKind = 1;
						} else {
							player.lineupAKind = 1;
						}
					} else {
						if (i == 0) {
							notFoundPosArray.add(index);
						} else if (i == 1) {
							finalNotFoundPosArray.add(index);
						}
					}
				}
			}
		}
		return finalNotFoundPosArray;

	}
	/**
	 * Fills the bench from players who are still unplaced, by type: 0 or 2 sorts by overall, 1
	 * sorts by class and then overall. Any other type leaves sortArray empty, and nothing is
	 * placed.
	 */
	void autoBackupFromPlayers(int autoType, ArrayList<Player> playerArray, int[] posIndexes, int[] lineupArray) {
		ArrayList<Player> tmpArray = new ArrayList<>();
		for (int i = 0; i < playerArray.size(); i++) {
			if (playerArray.get(i).index != -1) {
				tmpArray.add(playerArray.get(i));
			}
		}
		ArrayList<Player> sortArray = new ArrayList<>();
		if (autoType == 0 || autoType == 2) {
			sortArray = sortArrayByOverall(tmpArray);
		} else if (autoType == 1) {
			sortArray = sortArrayByClassAndOverall(tmpArray);
		}

		// substitute slots start at lineup index 30: 1 GK, 2 DF, 2 MF, 2 FW
		int numStart = 30;
		for (int i = 0; i < sortArray.size(); i++) {
			Player player = sortArray.get(i);
			int playerPosition = player.mainPosition;
			// posIndexes holds running counts per group (GK, DF, MF, FW), and the caller owns it,
			// so counts carry over between calls. With numStart 30, the GK goes to 30, the DFs to
			// 31 and 32, the MFs to 33 and 34, and the FWs to 35 and 36.
			if (Define.isGK(playerPosition) && posIndexes[0] < 1) {
				lineupArray[posIndexes[0]+numStart] = player.playerno;
				posIndexes[0]++;
				player.index = -1;
			} else if (Define.isDF(playerPosition) && posIndexes[1] < 2) {
				lineupArray[posIndexes[1]+numStart+1] = player.playerno;
				posIndexes[1]++;
				player.index = -1;
			} else if (Define.isMF(playerPosition) && posIndexes[2] < 2) {
				lineupArray[posIndexes[2]+numStart+3] = player.playerno;
				posIndexes[2]++;
				player.index = -1;
			} else if (Define.isFW(playerPosition) && posIndexes[3] < 2) {
				lineupArray[posIndexes[3]+numStart+5] = player.playerno;
				posIndexes[3]++;
				player.index = -1;
			}
		}
	}
	/**
	 * Fills the 11 slots with players whose main position string matches the slot exactly, best
	 * overall first. Slots left unmatched in each pass then take the best overall from the same
	 * list. Only slots still unmatched after the strong pass go on to the weak pass.
	 */
	ArrayList<Integer> autoByPosition(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> strongPlayerArray, ArrayList<Player> weakPlayerArray) {
		ArrayList<Integer> tmpNotFoundPosArray = new ArrayList<>();
		ArrayList<Integer> firstNotFoundPosArray = new ArrayList<>();
		ArrayList<Integer> finalNotFoundPosArray = new ArrayList<>();

		ArrayList<Integer> indexArray = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			indexArray.add(i);
		}

		for (int i = 0; i < 2; i++) {
			ArrayList<Player> playerArray = null;
			ArrayList<Integer> searchIndexArray = null;

			if (i == 0) {
				playerArray = strongPlayerArray;
				searchIndexArray = indexArray;
			} else if (i == 1) {
				if (firstNotFoundPosArray.size() == 0) {
					return finalNotFoundPosArray;
				}
				playerArray = weakPlayerArray;
				searchIndexArray = firstNotFoundPosArray;
			}

			ArrayList<Player> sortedArray = sortArrayByOverall(playerArray);
			tmpNotFoundPosArray.clear();

			for (int j = 0; j < searchIndexArray.size(); j++) {
				int index = searchIndexArray.get(j);

				int position = Player.getPlayerPosFromLineupIndex(lineupIndexes[index]);
				position = Player.serverValueFromPosition(position);
				// Both the slot position and the player position are shifted down by one, with -1
				// mapped to 15, before the string lookup. Keep the two shifts identical, or no
				// slot will ever match a player.
				position -= 1;
				if (position == -1) {
					position = 15;
				}
				String imagePosStr = Player.mainStringFromPos(position);

				boolean isFound = false;
				for (int k = 0; k < sortedArray.size(); k++) {
					Player player = sortedArray.get(k);
					if (player.index == -1) {
						continue;
					}

					int playerPosition = player.mainPosition;
					playerPosition -= 1;
					if (playerPosition == -1) {
						playerPosition = 15;
					}

					if (imagePosStr.equals(Player.mainStringFromPos(playerPosition))) {
						lineupArray[lineupIndexes[index]] = player.playerno;
						player.index = -1;
						if (globalApplication.isLineupB) {
							player.lineupBKind = 1;
						} else {
							player.lineupAKind = 1;
						}
						isFound = true;
						break;
					}
				}

				if (isFound == false) {
					tmpNotFoundPosArray.add(index);
				}
			}

			if (i == 0) {
				// firstNotFoundPosArray is never added to in this method, so the check at the
				// start of the second pass always returns after the first pass.
				ArrayList<Integer> notFoundPosArray = autoByOverallFromAutoPosition(lineupArray, lineupIndexes, strongPlayerArray, tmpNotFoundPosArray);
				for (int j = 0; j < notFoundPosArray.size(); j++) {
					finalNotFoundPosArray.add(notFoundPosArray.get(j));
				}
			} else {
				ArrayList<Integer> notFoundPosArray = autoByOverallFromAutoPosition(lineupArray, lineupIndexes, weakPlayerArray, tmpNotFoundPosArray);
				for (int j = 0; j < notFoundPosArray.size(); j++) {
					finalNotFoundPosArray.add(notFoundPosArray.get(j));
				}
			}
		}

		return finalNotFoundPosArray;
	}
	/**
	 * Runs the overall-based pick for each slot listed in indexArray. For each slot it cannot
	 * fill, it records that slot's position in indexArray, not the slot number itself.
	 */
	ArrayList<Integer> autoByOverallFromAutoPosition(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> subPlayerArray, ArrayList<Integer> indexArray) {
		ArrayList<Integer> notFoundPosArray = new ArrayList<>();

		for (int i = 0; i < indexArray.size(); i++) {
			int index = indexArray.get(i);
			Player selectedPlayer = autoByOverall(lineupArray, lineupIndexes, subPlayerArray, index);
			if (selectedPlayer != null) {
				selectedPlayer.index = -1;
				if (globalApplication.isLineupB) {
					selectedPlayer.lineupBKind = 1;
				} else {
					selectedPlayer.lineupAKind = 1;
				}
			} else {
				notFoundPosArray.add(i);
			}
		}

		return notFoundPosArray;
	}
	/**
	 * This sorts the given list in place and returns the same reference, so the caller's list
	 * order changes. Players are ordered from the highest overall to the lowest.
	 */
	ArrayList<Player> sortArrayByOverall(ArrayList<Player> arrayList) {
		ArrayList<Player> arrayListSorted = arrayList;
		Collections.sort(arrayListSorted, UtilityCytaNor.comparatorOverallDescPlayer);

		return arrayListSorted;
	}

	/**
	 * Returns a new list with cost 7 first and cost 1 last, ordered by overall within each cost.
	 * Players whose cost is outside 1 to 7 are dropped.
	 */
	ArrayList<Player> sortArrayByClassAndOverall(ArrayList<Player> arrayList) {
		ArrayList<Player> arrayListSortedClass7 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass6 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass5 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass4 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass3 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass2 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass1 = new ArrayList<>();

		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).cost == 7) {
				arrayListSortedClass7.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 6) {
				arrayListSortedClass6.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 5) {
				arrayListSortedClass5.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 4) {
				arrayListSortedClass4.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 3) {
				arrayListSortedClass3.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 2) {
				arrayListSortedClass2.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 1) {
				arrayListSortedClass1.add(arrayList.get(i));
			}
		}

		Collections.sort(arrayListSortedClass7, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass6, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass5, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass4, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass3, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass2, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass1, UtilityCytaNor.comparatorOverallDescPlayer);

		ArrayList<Player> arrayListSorted = new ArrayList<>();
		for (int i = 0; i < arrayListSortedClass7.size(); i++) {
			arrayListSorted.add(arrayListSortedClass7.get(i));
		}
		for (int i = 0; i < arrayListSortedClass6.size(); i++) {
			arrayListSorted.add(arrayListSortedClass6.get(i));
		}
		for (int i = 0; i < arrayListSortedClass5.size(); i++) {
			arrayListSorted.add(arrayListSortedClass5.get(i));
		}
		for (int i = 0; i < arrayListSortedClass4.size(); i++) {
			arrayListSorted.add(arrayListSortedClass4.get(i));
		}
		for (int i = 0; i < arrayListSortedClass3.size(); i++) {
			arrayListSorted.add(arrayListSortedClass3.get(i));
		}
		for (int i = 0; i < arrayListSortedClass2.size(); i++) {
			arrayListSorted.add(arrayListSortedClass2.get(i));
		}
		for (int i = 0; i < arrayListSortedClass1.size(); i++) {
			arrayListSorted.add(arrayListSortedClass1.get(i));
		}

		return arrayListSorted;
	}





	/**
	 * Copies saved lineup A into the lineup B lists. Elements 0 and up fill the formation, and
	 * elements from 30 on fill the substitutes. The saved array must be long enough for both. Each
	 * player's lineupBKind is then rebuilt: 1 for a starter, 2 for a substitute, 3 for anyone
	 * else.
	 */
	void resetLineupToA() {
		String keyPlayerNo = "formationA";
		ArrayList<Integer> arrayListPlayernoLineup = queryPlayerGetMyPlayers.serverData.getIntegerArray(keyPlayerNo);

		for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
			int playerno = arrayListPlayernoLineup.get(i);
			globalApplication.arrayListPlayernoFormationB.set(i, playerno);
		}
		for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
			int playerno = arrayListPlayernoLineup.get(i+30);
			globalApplication.arrayListPlayernoSubstituteB.set(i, playerno);
		}

		for (int i = 0; i < adapter.arrayListAllPlayers.size(); i++) {
			Player player = adapter.arrayListAllPlayers.get(i);
			if (globalApplication.arrayListPlayernoFormationB.contains(player.playerno)) {
				player.lineupBKind = 1;
			} else if (globalApplication.arrayListPlayernoSubstituteB.contains(player.playerno)) {
				player.lineupBKind = 2;
			} else {
				player.lineupBKind = 3;
			}
		}
		// The data is updated before the display refresh, change check and adapter notify, so the
		// views read the new lineup.
		updateFormationDisplay(arrayListPlayernoLineup);
		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
		updateTeamCostSpiritDisplay();
		flipPlayersView(playerViewingModeFlipped);
		setFormationVisibility(false);
		activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());

		checkLineupChange();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Compares the counts available with what the current formation needs. Element 4 gives the DF
	 * count, elements 1 to 3 together give MF, element 0 gives FW, and one GK is always required.
	 * Returns an empty string when nothing is short. Otherwise it lists the shortfalls, for
	 * example "… Defender, Midfielder & Forward".
	 */
	String checkEnoughFormation(int numDF, int numMF, int numFW, int numGK) {
		int[] formationsCount = getFormationPositionCount();
		int numNeedDF = formationsCount[4];
		int numNeedMF = formationsCount[1] + formationsCount[2] + formationsCount[3];
		int numNeedFW = formationsCount[0];

		ArrayList<String> shortPosStrArray = new ArrayList<>();
		if (numDF < numNeedDF) {
			shortPosStrArray.add(resources.getString(R.string.str_Defender));
		}
		if (numMF < numNeedMF) {
			shortPosStrArray.add(resources.getString(R.string.str_Midfielder));
		}
		if (numFW < numNeedFW) {
			shortPosStrArray.add(resources.getString(R.string.str_Forward));
		}
		if (numGK < 1) {
			shortPosStrArray.add(resources.getString(R.string.str_Goalkeeper));
		}

		String error = "";
		if (shortPosStrArray.size() == 0) {

		} else {
			error = resources.getString(R.string.str_You_have_not_enough);
			error += " ";
			if (shortPosStrArray.size() == 1) {
				error += shortPosStrArray.get(0);
			} else if (shortPosStrArray.size() == 2) {
				error += shortPosStrArray.get(0);
				error += " & ";
				error += shortPosStrArray.get(1);
			} else if (shortPosStrArray.size() == 3) {
				error += shortPosStrArray.get(0);
				error += ", ";
				error += shortPosStrArray.get(1);
				error += " & ";
				error += shortPosStrArray.get(2);
			} else if (shortPosStrArray.size() == 4) {
				error += shortPosStrArray.get(0);
				error += ", ";
				error += shortPosStrArray.get(1);
				error += ", ";
				error += shortPosStrArray.get(2);
				error += " & ";
				error += shortPosStrArray.get(3);
			}
		}

		return error;
	}

	/**
	 * The blink is stopped as well as started, so a hidden button does not keep animating.
	 */
	public void enableSaveButton(boolean enable) {
		if (enable) {
			UtilityAndroid.blinkView(save_btn, true);
			save_btn.setVisibility(View.VISIBLE);
		} else {
			UtilityAndroid.blinkView(save_btn, false);
			save_btn.setVisibility(View.INVISIBLE);
		}
	}
}
