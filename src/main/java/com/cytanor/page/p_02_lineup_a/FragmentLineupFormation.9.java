package com.cytanor.page.p_02_lineup_a;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.model.Player;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

public class FragmentLineupFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback,
		DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback
{
	ActivityGameScreen activityGameScreen;

	GlobalApplication globalApplication;

	Resources resources;

	// FOR FORMATION VIEW

	public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

	// FOR TEAM MEMBERS LIST

	PlayerCardGridViewAdapter adapter;

	public LinearLayout layoutSubPlayers;

	// FOR REPLACE PLAYERS

	RelativeLayout selectedPlayerCardPrev = null;
	int selectedIndexOnFormationPrevious = -1;
	int selectedPlayernoPrevious = -3;

	int selectedPlayerno = -4;

	ArrayList<Integer> arrayListPlayerCostOnFormation;
	ArrayList<Integer> arrayListPlayerSpiritOnFormation;
	ArrayList<Integer> arrayListPlayerChemistryOnFormation;
	ArrayList<Integer> arrayListPlayerCostOnSubstitute;
	ArrayList<Integer> arrayListPlayerChemistryOnSubstitute;

	void processAllPlayersLogic(int playernoFromAll)
	{
		selectedPlayerno = playernoFromAll;

		if (checkPlayerRedcardInjury(playernoFromAll))
			return;

		if (checkGKPositionError(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, -1, playernoFromAll))
			return;

		// State 2: a substitute slot was selected; its index is stored with an offset of 30
		if (globalApplication.previousFormationSelectedState == 2)
		{
			// From here on this index is a 0-based substitute slot, which is what
			// getSubstitutePlayerView, updateSubstituteLineup and layoutSubPlayers expect.
			// Subtracting again would go out of range.
			selectedIndexOnFormationPrevious -= 30;
		}

		Player playerPrev = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, selectedPlayernoPrevious);
		Player playerCurr = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playernoFromAll);

		// The duplicate check stays on unless the swap cannot add a second copy of a player. It is
		// turned off when both cards share playerOrigino, or when the kinds show that both players
		// are already in this lineup (kind not 3). It is also turned off when the one known player
		// is already kind 1 or 2.
		boolean checkDuplicate = true;
		if (playerPrev != null && playerPrev.playerOrigino == playerCurr.playerOrigino)
			checkDuplicate = false;
		else
		{
			if (playerPrev != null && playerCurr != null)
			{
				if (globalApplication.isLineupB)
				{
					if (playerPrev.lineupBKind != 3 &&
							playerCurr.lineupBKind != 3)
					{
						checkDuplicate = false;
					}
				}
				else
				{
					if (playerPrev.lineupAKind != 3 &&
							playerCurr.lineupAKind != 3)
					{
						checkDuplicate = false;
					}
				}
			}
			else if (playerPrev == null && playerCurr != null)
			{
				if (globalApplication.isLineupB)
				{
					if (playerCurr.lineupBKind == 1
							||
							playerCurr.lineupBKind == 2)
					{
						checkDuplicate = false;
					}
				}
				else
				{
					if (playerCurr.lineupAKind == 1
							||
							playerCurr.lineupAKind == 2)
					{
						checkDuplicate = false;
					}
				}
			}
			else if (playerCurr == null && playerPrev != null)
			{
				if (globalApplication.isLineupB)
				{
					if (playerPrev.lineupBKind == 1
							||
							playerPrev.lineupBKind == 2)
					{
						checkDuplicate = false;
					}
				}
				else
				{
					if (playerPrev.lineupAKind == 1
							||
							playerPrev.lineupAKind == 2)
					{
						checkDuplicate = false;
					}
				}
			}
		}

		// Only the formation list is searched, matching on playerOrigino rather than playerno.
		// This means two cards of the same origin are refused even when their playerno differs.
		if (checkDuplicate)
		{
			Player player = playerCurr;

			ArrayList<Integer> arrayListPlayerno;
			if (globalApplication.isLineupB)
				arrayListPlayerno = globalApplication.arrayListPlayernoFormationB;
			else
				arrayListPlayerno = globalApplication.arrayListPlayernoFormationA;

			for (int i = 0; i < arrayListPlayerno.size(); i++)
			{
				int playerno = arrayListPlayerno.get(i);
				if (playerno != -1)
				{
					Player findPlayer = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
					if (findPlayer != null && findPlayer.playerOrigino == player.playerOrigino)
					{
						DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, getString(R.string.str_Error_DuplicatePlayer));

						// State 3 means the selection was made in the grid adapter, so the adapter
						// clears it. Otherwise the fragment's own formation or substitute
						// selection is cleared.
						if (globalApplication.previousFormationSelectedState == 3)
						{
							adapter.cancelSelectPlayerCard();
						}
						else
						{
							cancelSelectPlayerCard();
						}

						// Returning here leaves every list and view unchanged. The only side
						// effect is that selectedPlayerno was set at the top.
						return;
					}
				}
			}
		}

		int playerCost = -1;
		int playerSpirit = -1;
		int playerChemistry = -1;
		// Placing an empty pick uses fixed slot values: cost 1, spirit 50 and chemistry -1. This
		// keeps the cost and spirit lists fully populated.
		if (playerCurr == null)
		{
			playerCost = 1;
			playerSpirit = 50;
			playerChemistry = -1;
		}
		else
		{
			playerCost = playerCurr.cost;
			playerSpirit = playerCurr.spirit;
			playerChemistry = playerCurr.teamColor;
		}

		// A placeholder stands in for an empty previous slot. Later code can then read its cost,
		// spirit and teamColor and swap kinds without null checks. Its kind is 2 when a substitute
		// slot was selected and 1 otherwise.
		if (playerPrev == null)
		{
			playerPrev = new Player();
			if (globalApplication.isLineupB)
			{
				if (globalApplication.previousFormationSelectedState == 2)
				{
					playerPrev.lineupBKind = 2;
				}
				else
				{
					playerPrev.lineupBKind = 1;
				}
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 2)
				{
					playerPrev.lineupAKind = 2;
				}
				else
				{
					playerPrev.lineupAKind = 1;
				}
			}
		}

		boolean allPlayerOnFormation = false;
		boolean allPlayerOnSubstitute = false;

		// The formation list is searched first. The substitute list is searched only if the player
		// was not found there, so at most one of the two flags is set.
		int index = 0;
		if (globalApplication.isLineupB)
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
			{
				if (globalApplication.arrayListPlayernoFormationB.get(index) == playernoFromAll)
				{
					allPlayerOnFormation = true;
					break;
				}
			}
			if (!allPlayerOnFormation)
			{
				for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
				{
					if (globalApplication.arrayListPlayernoSubstituteB.get(index) == playernoFromAll)
					{
						allPlayerOnSubstitute = true;
						break;
					}
				}
			}
		}
		else
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
			{
				if (globalApplication.arrayListPlayernoFormationA.get(index) == playernoFromAll)
				{
					allPlayerOnFormation = true;
					break;
				}
			}
			if (!allPlayerOnFormation)
			{
				for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
				{
					if (globalApplication.arrayListPlayernoSubstituteA.get(index) == playernoFromAll)
					{
						allPlayerOnSubstitute = true;
						break;
					}
				}
			}
		}

		// State 1 means a formation slot was selected first. The target player's current location
		// decides whether this is a swap within the formation, a swap with the substitute list, or
		// a plain placement from the full list.
		if (globalApplication.previousFormationSelectedState == 1)
		{
			if (allPlayerOnFormation)
			{
				//Find position index of player on formation

				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationB.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationA.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}

				// The previous side passes the placeholder's values when the slot was empty. The
				// current side passes the values chosen above.
				processClickedFormationToFormation(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else if (allPlayerOnSubstitute)
			{
				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteB.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteA.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}

				processClickedFormationToSubstitute(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else
			{
				processClickedFormationToAll(playernoFromAll, playerCost, playerSpirit, playerChemistry);
			}
		}
		else if (globalApplication.previousFormationSelectedState == 2)
		{
			if (allPlayerOnFormation)
			{
				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationB.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationA.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}

				processClickedSubstituteToFormation(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else if (allPlayerOnSubstitute)
			{
				// These loops do not break, so the last matching slot wins. The previous player's
				// index is looked up again here instead of using selectedIndexOnFormationPrevious.
				int newPrevIndex = -1;
				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
					{
						if (playerPrev.playerno == globalApplication.arrayListPlayernoSubstituteB.get(index))
						{
							newPrevIndex = index;
						}
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteB.get(index))
						{
							newCurrIndex = index;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
					{
						if (playerPrev.playerno == globalApplication.arrayListPlayernoSubstituteA.get(index))
						{
							newPrevIndex = index;
						}
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteA.get(index))
						{
							newCurrIndex = index;
						}
					}
				}

				// newPrevIndex comes from the loop above, not from the stored selection index.
				processClickedSubstituteToSubstitute(newPrevIndex, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else
			{
				processClickedSubstituteToAll(playernoFromAll, playerCost, playerSpirit, playerChemistry);
			}
		}

		// The kinds are swapped so that each player records the area it now occupies. This keeps
		// the duplicate check above correct on the next move.
		if (globalApplication.isLineupB)
		{
			if (playerPrev != null)
			{
				int temp = playerCurr.lineupBKind;
				playerCurr.lineupBKind = playerPrev.lineupBKind;
				playerPrev.lineupBKind = temp;
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 1)
				{
					playerCurr.lineupBKind = 1;
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					playerCurr.lineupBKind = 2;
				}
			}
		}
		else
		{
			if (playerPrev != null)
			{
				int temp = playerCurr.lineupAKind;
				playerCurr.lineupAKind = playerPrev.lineupAKind;
				playerPrev.lineupAKind = temp;
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 1)
				{
					playerCurr.lineupAKind = 1;
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					playerCurr.lineupAKind = 2;
				}
			}
		}

		//Update team cost / spirit
		updateTeamCostSpiritDisplay();

		// Save is enabled only when the total cost is allowed. Otherwise it is forced off,
		// whatever checkLineupChange would decide.
		if (checkTotalCostPossible())
		{
			checkLineupChange();
		}
		else
		{
			enableSaveButton(false);
		}

		// The selection is cleared only after the lists and views are updated, because the steps
		// above read the stored previous index and playerno.
		cancelSelectPlayerCard();

		adapter.notifyDataSetChanged();
	}

	/**
	 * This writes playernoFromAll into the selected substitute slot and replaces that slot's view
	 * in place.
	 */
	void processClickedSubstituteToAll(int playernoFromAll, int playerCost, int playerSpirit, int playerChemistry)
	{
		View viewPlayer = getSubstitutePlayerView(selectedIndexOnFormationPrevious, playernoFromAll);
		updateSubstituteLineup(selectedIndexOnFormationPrevious, playernoFromAll, playerCost, playerSpirit, playerChemistry);

		// The view is removed and then added at the same index, so the order of the substitute row
		// stays the same.
		layoutSubPlayers.removeViewAt(selectedIndexOnFormationPrevious);
		layoutSubPlayers.addView(viewPlayer, selectedIndexOnFormationPrevious);
	}

	/**
	 * This writes playernoFromAll into the selected formation slot and swaps the card view inside
	 * that slot's parent.
	 */
	void processClickedFormationToAll(int playernoFromAll, int playerCost, int playerSpirit, int playerChemistry)
	{
		View viewPlayer = getFormationPlayerView(selectedIndexOnFormationPrevious, playernoFromAll);
		updateFormationLineup(selectedIndexOnFormationPrevious, playernoFromAll, playerCost, playerSpirit, playerChemistry);

		RelativeLayout rlParent = (RelativeLayout) selectedPlayerCardPrev.getParent();
		if (rlParent != null)
		{
			// Child 0 of the slot parent is kept. Only the card at index 1, if present, is
			// replaced, so repeated placements never stack cards.
			if (rlParent.getChildCount() > 1)
			{
				rlParent.removeViewAt(1);
			}
			rlParent.addView(viewPlayer);
		}
	}

	/**
	 * This toggles between the normal and flipped status panels of a formation card. INVISIBLE is
	 * used instead of GONE, so the card keeps its size.
	 */
	void flipFormationPlayerView(View rl, boolean flip)
	{
		RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatus);
		RelativeLayout relativeLayoutPlayerStatus0 = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatus0);

		RelativeLayout relativeLayoutPlayerStatusFlip = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatusFlip);
		RelativeLayout relativeLayoutPlayerStatusFlip0 = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatusFlip0);

		if (flip)
		{
			relativeLayoutPlayerStatus.setVisibility(View.INVISIBLE);
			relativeLayoutPlayerStatus0.setVisibility(View.INVISIBLE);

			relativeLayoutPlayerStatusFlip.setVisibility(View.VISIBLE);
			relativeLayoutPlayerStatusFlip0.setVisibility(View.VISIBLE);
		}
		else
		{
			relativeLayoutPlayerStatus.setVisibility(View.VISIBLE);
			relativeLayoutPlayerStatus0.setVisibility(View.VISIBLE);

			relativeLayoutPlayerStatusFlip.setVisibility(View.INVISIBLE);
			relativeLayoutPlayerStatusFlip0.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null view is ignored. When unflipped, the background is coloured by the player's main
	 * position, or by the slot's group if the slot is empty. Flipped cards use the dark
	 * background.
	 */
	void flipSubstitutePlayerView(int index, int playerno, RelativeLayout rl, boolean flip)
	{
		if (rl != null)
		{
			RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatus);
			RelativeLayout relativeLayoutPlayerStatusFlip = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatusFlip);

			ImageView imageViewBackground = (ImageView) rl.findViewById(R.id.imageViewBackground);

			if (relativeLayoutPlayerStatus != null)
			{
				int resId = 0;
				if (flip)
				{
					resId = R.drawable.rect_000000_r4;

					relativeLayoutPlayerStatus.setVisibility(View.INVISIBLE);
					relativeLayoutPlayerStatusFlip.setVisibility(View.VISIBLE);
				}
				else
				{
					Player player = null;
					// Only positive playerno values are looked up. Any other value is treated as
					// an empty slot.
					if (playerno > 0)
						player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);

					if (player != null)
					{
						int colorByPosition = getPositionColor(player.mainPosition);
						// When no colour matches, resId stays 0 and the background is cleared.
						if (colorByPosition == resources.getColor(R.color.color_main_position_GK))
							resId = R.drawable.rect_ffde00_r4;
						else if (colorByPosition == resources.getColor(R.color.color_main_position_B))
							resId = R.drawable.rect_3ca6f7_r4;
						else if (colorByPosition == resources.getColor(R.color.color_main_position_M))
							resId = R.drawable.rect_6dde5e_r4;
						else if (colorByPosition == resources.getColor(R.color.color_main_position_F))
							resId = R.drawable.rect_e84e4e_r4;
					}
					else
					{
						// Empty slot: colour by the slot's position group
						if (index == 0)
							resId = R.drawable.rect_ffde00_r4;
						else if (index >= 1 && index <= 2)
							resId = R.drawable.rect_3ca6f7_r4;
						else if (index >= 3 && index <= 4)
							resId = R.drawable.rect_6dde5e_r4;
						else if (index >= 5 && index <= 6)
							resId = R.drawable.rect_e84e4e_r4;
					}

					relativeLayoutPlayerStatus.setVisibility(View.VISIBLE);
					relativeLayoutPlayerStatusFlip.setVisibility(View.INVISIBLE);
				}

				imageViewBackground.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * This copies the active lineup's playernos into arrays, then flips every occupied formation
	 * card and all seven substitute cards.
	 */
	void flipPlayersView(boolean flip)
	{
		//Formation
		int[] arrayFormationPlayerno = new int[globalApplication.arrayListPlayernoFormationB.size()];
		int[] arraySubstitutePlayerno = new int[globalApplication.arrayListPlayernoSubstituteB.size()];

		int index = 0;

		if (globalApplication.isLineupB)
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
			{
				arrayFormationPlayerno[index] = globalApplication.arrayListPlayernoFormationB.get(index).intValue();
			}

			for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
			{
				arraySubstitutePlayerno[index] = globalApplication.arrayListPlayernoSubstituteB.get(index).intValue();
			}
		}
		else
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
			{
				arrayFormationPlayerno[index] = globalApplication.arrayListPlayernoFormationA.get(index).intValue();
			}

			for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
			{
				arraySubstitutePlayerno[index] = globalApplication.arrayListPlayernoSubstituteA.get(index).intValue();
			}
		}

		for (index = 0; index < arrayListPositionViewOnFormation.size(); index++)
		{
			// Formation slots holding a negative playerno are skipped, so empty positions keep
			// their face.
			if (arrayFormationPlayerno[index] >= 0)
				flipFormationPlayerView(arrayListPositionViewOnFormation.get(index), flip);
		}

		//Substitute (slot ids 30..36)
		for (index = 30; index < 37; index++)
		{
			switch (index)
			{
				case 30:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_30), flip);
					break;
				case 31:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_31), flip);
					break;
				case 32:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_32), flip);
					break;
				case 33:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_33), flip);
					break;
				case 34:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_34), flip);
					break;
				case 35:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_35), flip);
					break;
				case 36:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_36), flip);
					break;
			}
		}
	}

	/**
	 * This places one player into a formation position. The roles of the outgoing playerno are
	 * cleared first, while it can still be read from the list.
	 */
	public void updateFormationLineup(int position, int playerno, int playerCost, int playerSpirit, int playerChemistry)
	{
		if (globalApplication.isLineupB)
		{
			removePlayerRoles(globalApplication.arrayListPlayernoFormationB.get(position).intValue(), playerno);

			globalApplication.arrayListPlayernoFormationB.set(position, Integer.valueOf(playerno));
		}
		else
		{
			removePlayerRoles(globalApplication.arrayListPlayernoFormationA.get(position).intValue(), playerno);

			globalApplication.arrayListPlayernoFormationA.set(position, Integer.valueOf(playerno));
		}

		// The cost, spirit and chemistry lists are indexed by the same position as the playerno
		// list and must stay the same length.
		arrayListPlayerCostOnFormation.set(position, Integer.valueOf(playerCost));
		arrayListPlayerSpiritOnFormation.set(position, Integer.valueOf(playerSpirit));
		arrayListPlayerChemistryOnFormation.set(position, Integer.valueOf(playerChemistry));
	}

	/**
	 * This swaps two formation positions. Each position gets the other's playerno, cost, spirit
	 * and chemistry.
	 */
	public void updateFormationLineup(int prevPosition, int prevPlayerno, int prevPlayerCost, int prevPlayerSpirit, int prevPlayerChemistry, int nextPosition,
									  int nextPlayerno, int nextPlayerCost, int nextPlayerSpirit, int nextPlayerChemistry)
	{
		// Roles are updated before the lists change, so the old position-to-player mapping can
		// still be read.
		updatePlayerRole(prevPosition, prevPlayerno, nextPosition, nextPlayerno);

		if (globalApplication.isLineupB)
		{
			globalApplication.arrayListPlayernoFormationB.set(prevPosition, Integer.valueOf(nextPlayerno));
			globalApplication.arrayListPlayernoFormationB.set(nextPosition, Integer.valueOf(prevPlayerno));
		}
		else
		{
			globalApplication.arrayListPlayernoFormationA.set(prevPosition, Integer.valueOf(nextPlayerno));
			globalApplication.arrayListPlayernoFormationA.set(nextPosition, Integer.valueOf(prevPlayerno));
		}

		arrayListPlayerCostOnFormation.set(prevPosition, Integer.valueOf(nextPlayerCost));
		arrayListPlayerCostOnFormation.set(nextPosition, Integer.valueOf(prevPlayerCost));

		arrayListPlayerSpiritOnFormation.set(prevPosition, Integer.valueOf(nextPlayerSpirit));
		arrayListPlayerSpiritOnFormation.set(nextPosition, Integer.valueOf(prevPlayerSpirit));

		arrayListPlayerChemistryOnFormation.set(prevPosition, Integer.valueOf(nextPlayerChemistry));
		arrayListPlayerChemistryOnFormation.set(nextPosition, Integer.valueOf(prevPlayerChemistry));
	}

	/**
	 * Substitute slots keep cost and chemistry only. No spirit list exists for them.
	 */
	public void updateSubstituteLineup(int position, int playerno, int playerCost, int playerSpirit, int playerChemistry)
	{
		if (globalApplication.isLineupB)
			globalApplication.arrayListPlayernoSubstituteB.set(position, Integer.valueOf(playerno));
		else
			globalApplication.arrayListPlayernoSubstituteA.set(position, Integer.valueOf(playerno));

		arrayListPlayerCostOnSubstitute.set(position, Integer.valueOf(playerCost));
		arrayListPlayerChemistryOnSubstitute.set(position, Integer.valueOf(playerChemistry));
	}
}
