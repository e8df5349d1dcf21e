package com.cytanor.page.p_02_lineup_a;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.model.Player;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

public class FragmentLineupFormation extends FragmentBaseServerData
				implements DialogFragmentBasedServerData.DismissCallback,
		DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener,
		PlayerImage.PlayerImageCallback
{
	ActivityGameScreen activityGameScreen;
	PlayerCardGridViewAdapter adapter;
	public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

	public LinearLayout layoutSubPlayers;
	boolean previouslyRedcardInjurySelected;

	RelativeLayout selectedPlayerCardPrev = null;
	public RelativeLayout selectedPlayerCardCurr = null;
	int selectedIndexOnFormationPrevious = -1;
	int selectedIndexOnFormation = -2;
	int selectedPlayernoPrevious = -3;
	int selectedPlayerno = -4;

	Handler handler = new Handler();
	int duration = 250;
	int time = 0;
	boolean once;
	int timeProgress = 0;
	GlobalApplication globalApplication;

	public void processClickedAllToFormation(
			int prevIndex,
			int prevPlayerno,
			int prevCost,
			int prevSpirit,
			int prevChemistry,
			int currIndex,
			int currPlayerno,
			int currCost,
			int currSpirit,
			int currChemistry)
	{
		if (!checkPlayerRedcardInjury(prevPlayerno))
		{
			updateFormationLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);

			View viewPlayerFormation = getFormationPlayerView(currIndex, prevPlayerno);

			RelativeLayout rlParent = (RelativeLayout)selectedPlayerCardCurr.getParent();
			rlParent.removeViewAt(1);
			rlParent.addView(viewPlayerFormation);
		}
		else
		{
			previouslyRedcardInjurySelected = true;
		}
	}

	void processOnClickPlayerOnSubstitute(View v)
	{
		try
		{
			selectedIndexOnFormation = Integer.parseInt(UtilityAndroid.getIDName(v, R.id.class).replace("position_", ""));

			if (globalApplication.isLineupB)
			{
				selectedPlayerno = globalApplication.arrayListPlayernoSubstituteB.get(selectedIndexOnFormation - 30).intValue();
			}
			else
			{
				selectedPlayerno = globalApplication.arrayListPlayernoSubstituteA.get(selectedIndexOnFormation - 30).intValue();
			}
			selectedPlayerCardCurr = (RelativeLayout)v;

			if (globalApplication.previousFormationSelectedState == 3)
			{
				selectedPlayernoPrevious = adapter.selectedPlayerno;
			}
			
			processSubstituteLogic(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, selectedIndexOnFormation, selectedPlayerno);

			if (globalApplication.previousFormationSelectedState != 0)
			{
				selectedIndexOnFormationPrevious = selectedIndexOnFormation;
				selectedPlayernoPrevious = selectedPlayerno;
				selectedPlayerCardPrev = selectedPlayerCardCurr;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
			activityGameScreen.TogglePage(2000);
		}
	}

	void processSubstituteLogic(int prevIndex, int prevPlayerno, int currIndex, int currPlayerno)
	{
		boolean checkDuplicate;
		if (prevIndex == currIndex)
		// same position clicked again: cancel the selection.
		{
			cancelSelectPlayerCard();
		}
		else
		{
			// Substitute positions are identified by ids "position_30" upward, so subtracting 30
			// turns the current index into a bench slot; e.g. "position_32" becomes slot 2.
			currIndex -= 30;
			if (globalApplication.previousFormationSelectedState == 2)
			{
				// Only a bench-to-bench move has a previous index in the 30+ range; from a
				// formation spot it is already a formation slot, and from all players it is -1.
				prevIndex -= 30;
			}

			if (globalApplication.previousFormationSelectedState == 0)
			// if 1st time selecting from source
			{
				processClickedSubstitute(currPlayerno);
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 1)
				{
					// The GK check takes the current index back in the 30+ form, and the previous
					// index as it stands, because the previous selection was a formation slot.
					if (checkGKPositionError(prevIndex, prevPlayerno, currIndex + 30, currPlayerno))
					{
						return;
					}
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					// Both indexes were shifted down by 30 above, so both are shifted back up
					// before the GK check.
					if (checkGKPositionError(prevIndex + 30, prevPlayerno, currIndex + 30, currPlayerno))
					{
						return;
					}
				}
				else
				{
					if (checkGKPositionError(prevIndex, prevPlayerno, currIndex + 30, currPlayerno))
					{
						return;
					}
				}

				Player playerPrev = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayerno);
				Player playerCurr = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, currPlayerno);
				Player lineupPlayer = null;

				// Duplicate checking is on by default and is switched off below when the move
				// cannot bring a new player into the lineup: both ends are lineup positions, or
				// the kinds show the player is already in it.
				checkDuplicate = true;
				if (prevIndex != -1 && currIndex != -1)
				// From position to position
				{	
					checkDuplicate = false;
				}
				else if (prevIndex == -1)
				// From all to position
				{
					lineupPlayer = playerPrev;
				}
				else if (currIndex == -11)
				// From position to all
				{
					lineupPlayer = playerCurr;
				}
				if (playerPrev != null && playerCurr != null)
				{
					if (globalApplication.isLineupB)
					{
						if (playerPrev.lineupBKind != 3 && playerCurr.lineupBKind != 3)
						{
							checkDuplicate = false;
						}
					}
					else
					{
						if (playerPrev.lineupAKind != 3 && playerCurr.lineupAKind != 3)
						{
							checkDuplicate = false;
						}
					}
				}
				else if (playerPrev == null && playerCurr != null)
				{
					if (globalApplication.isLineupB)
					{
						if (playerCurr.lineupBKind == 1 || playerCurr.lineupBKind == 2)
						{
							checkDuplicate = false;
						}
					}
					else
					{
						if (playerCurr.lineupAKind == 1 || playerCurr.lineupAKind == 2)
						{
							checkDuplicate = false;
						}
					}
				}
				else if (playerCurr == null && playerPrev != null)
				{
					if (globalApplication.isLineupB)
					{
						if (playerPrev.lineupBKind == 1 || playerPrev.lineupBKind == 2)
						{
							checkDuplicate = false;
						}
					}
					else
					{
						if (playerPrev.lineupAKind == 1 || playerPrev.lineupAKind == 2)
						{
							checkDuplicate = false;
						}
					}
				}

				if (checkDuplicate)
				{
					ArrayList<Integer> arrayListPlayerno = new ArrayList<Integer>();
					if (globalApplication.isLineupB)
					{
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoFormationB);
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoSubstituteB);
					}
					else
					{
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoFormationA);
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoSubstituteA);
					}

					for (int a = 0; a < arrayListPlayerno.size(); a++)
					{
						int playerno = arrayListPlayerno.get(a);
						if (playerno == -1)
						{
							continue;
						}
						Player findPlayer = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
						// This relies on lineupPlayer being set by one of the branches above;
						// checkDuplicate stays true in the remaining cases, so a null lineupPlayer
						// here would throw.
						if (findPlayer != null && findPlayer.playerOrigino == lineupPlayer.playerOrigino)
						// a player of the same origin is already in the formation or on the bench.
						{
							DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, getString(R.string.str_Error_DuplicatePlayer));
							if (globalApplication.previousFormationSelectedState == 3)
							// check if selected from AllPlayer.
							{
								adapter.cancelSelectPlayerCard();
							}
							else
							{
								cancelSelectPlayerCard();
							}
							return;
						}
					}
				}

				int prevCost = 0;
				int currCost = 0;
				int prevSpirit = 0;
				int currSpirit = 0;
				int prevChemistry = -1;
				int currChemistry = -1;

				// Player number 0 is an empty slot, which counts as cost 1 and spirit 50 with no
				// chemistry (-1).
				if (prevPlayerno == 0)
				{
					prevCost = 1;
					prevSpirit = 50;
				}
				else if (playerPrev != null)
				{
					prevCost = playerPrev.cost;
					prevSpirit = playerPrev.spirit;
					prevChemistry = playerPrev.teamColor;
				}

				if (currPlayerno == 0)
				{
					currCost = 1;
					currSpirit = 50;
				}
				else if (playerCurr != null)
				{
					currCost = playerCurr.cost;
					currSpirit = playerCurr.spirit;
					currChemistry = playerCurr.teamColor;
				}

				if (globalApplication.previousFormationSelectedState == 1)
				{
					// Formation to Substitute
					processClickedFormationToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
							currCost, currSpirit, currChemistry);
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					// Substitute to Substitute
					processClickedSubstituteToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
							currCost, currSpirit, currChemistry);
				}
				else if (globalApplication.previousFormationSelectedState == 3)
				{
					// A card picked from the all-players grid may already sit in the formation or
					// on the bench; in that case the move is handled as a swap from that slot, and
					// prevIndex is replaced by its slot there.
					boolean previousPlayerOnFormation = false;
					boolean previousPlayerOnSubstitute = false;

					if (globalApplication.isLineupB)
					{
						for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++)
						{
							if (globalApplication.arrayListPlayernoFormationB.get(i) == prevPlayerno)
							{
								previousPlayerOnFormation = true;
								prevIndex = i;
								break;
							}
						}
						if (!previousPlayerOnFormation)
						{
							for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++)
							{
								if (globalApplication.arrayListPlayernoSubstituteB.get(i) == prevPlayerno)
								{
									previousPlayerOnSubstitute = true;
									prevIndex = i;
									break;
								}
							}
						}
					}
					else
					{
						for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++)
						{
							if (globalApplication.arrayListPlayernoFormationA.get(i) == prevPlayerno)
							{
								previousPlayerOnFormation = true;
								prevIndex = i;
								break;
							}
						}
						if (!previousPlayerOnFormation)
						{
							for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++)
							{
								if (globalApplication.arrayListPlayernoSubstituteA.get(i) == prevPlayerno)
								{
									previousPlayerOnSubstitute = true;
									prevIndex = i;
									break;
								}
							}
						}
					}
					if (previousPlayerOnFormation)
					{
						processClickedFormationToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
								currCost, currSpirit, currChemistry);
					}
					else if (previousPlayerOnSubstitute)
					{
						processClickedSubstituteToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex,
								currPlayerno, currCost, currSpirit, currChemistry);
					}
					else
					// if didn't pick from Formation/Substitute
					{
						processClickedAllToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
								currCost, currSpirit, currChemistry);
						// When the chosen player has a red card or injury, the all-to-bench move
						// was refused, so no kinds, cost or selection are updated.
						if (previouslyRedcardInjurySelected)
						{
							previouslyRedcardInjurySelected = false;
							return;
						}
					}
				}				
				// Lineup kinds follow the swap: a filled slot that takes an empty one becomes kind
				// 2, a player moved out of the formation onto an empty bench slot becomes kind 1,
				// and two players trade their kinds.
				if (globalApplication.isLineupB)
				{
					if (playerPrev == null && playerCurr == null)
					{
						;
					}
					else if (playerPrev == null && playerCurr != null)
					// if blank is selected.
					{
						if (globalApplication.previousFormationSelectedState == 1)
						{
							playerCurr.lineupBKind = 1;
						}
					}
					else if (playerPrev != null && playerCurr == null)
					// if selects normal from blank.
					{
						playerPrev.lineupBKind = 2;
					}
					else
					// changing source kind.
					{
						int temp = playerPrev.lineupBKind;
						playerPrev.lineupBKind = playerCurr.lineupBKind;
						playerCurr.lineupBKind = temp;
					}					
				}
				else
				{
					if (playerPrev == null && playerCurr == null)
					{
						;
					}
					else if (playerPrev == null && playerCurr != null)
					// if blank is selected.
					{
						if (globalApplication.previousFormationSelectedState == 1)
						{
							playerCurr.lineupAKind = 1;
						}
					}
					else if (playerPrev != null && playerCurr == null)
					// if selects normal from blank.
					{
						playerPrev.lineupAKind = 2;
					}
					else
					// changing source kind.
					{
						int temp = playerPrev.lineupAKind;
						playerPrev.lineupAKind = playerCurr.lineupAKind;
						playerCurr.lineupAKind = temp;
					}
				}
				// The save button stays disabled while the total team cost is over the limit;
				// otherwise it depends on whether the lineup changed.
				if (checkTotalCostPossible())
				{
					checkLineupChange();
				}
				else
				{
					enableSaveButton(false);
				}
				updateTeamCostSpiritDisplay();
				// The selection to clear is the one in the grid adapter when the first pick came
				// from all players, otherwise the one on this page.
				if (globalApplication.previousFormationSelectedState == 3)
				// player selected from AllPlayers.
				{
					adapter.cancelSelectPlayerCard();
				}
				else
				{
					cancelSelectPlayerCard();
				}
				// The grid is redrawn so the changed lineup kinds and selection state show on the
				// cards.
				adapter.notifyDataSetChanged();
			}
		}
	}

	void processClickedSubstitute(int currPlayerno)
	{
		setSubstitutePlayerClickedVisibility(selectedPlayerCardCurr, currPlayerno);

		// State 2 records that the first pick was a bench card, so the next click is handled as a
		// move from the bench.
		globalApplication.previousFormationSelectedState = 2;
	}

	public void processClickedFormationToSubstitute(int prevIndex, int prevPlayerno, int prevCost, int prevSpirit, int prevChemistry, int currIndex,
			int currPlayerno, int currCost, int currSpirit, int currChemistry)
	{
		// The data model is updated at once; the views are only swapped after the animation
		// finishes.
		updateFormationLineup(prevIndex, currPlayerno, currCost, currSpirit, currChemistry);
		updateSubstituteLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);

		View viewPlayerFormation = getFormationPlayerView(prevIndex, currPlayerno);
		View viewPlayerSubstitute = getSubstitutePlayerView(currIndex, prevPlayerno);
		RelativeLayout rlPrev = arrayListPositionViewOnFormation.get(prevIndex);

		once = false;
		time = 0;
		timeProgress = 0;
		// The worker thread sleeps in steps of duration until more than duration has passed, which
		// is two sleeps of 250 ms, while the animation runs on the UI thread; every view change is
		// posted through handler because views may only be touched on the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				while (timeProgress <= duration)
				{
					timeProgress = doSomeWork();
					handler.post(new Runnable()
					{
						public void run()
						{
							// Each loop step posts a runnable, and the once flag makes sure only
							// the first one starts the animations.
							if (!once)
							{
								Rect rectPrev = new Rect();
								Rect rectCurr = new Rect();
								rlPrev.getGlobalVisibleRect(rectPrev);
								layoutSubPlayers.getChildAt(currIndex).getGlobalVisibleRect(rectCurr);

								// Each card moves by the difference of the two on-screen
								// rectangles, so the two cards appear to trade places; e.g. left
								// 100 and 400 gives +300 for one and -300 for the other.
								TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
								anim1.setDuration(duration);
								layoutSubPlayers.getChildAt(currIndex).startAnimation(anim1);

								TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
								anim2.setDuration(duration);
								rlPrev.startAnimation(anim2);

								once = true;
							}
						}
					});
				}

				handler.post(new Runnable()
				{
					public void run()
					{
						layoutSubPlayers.getChildAt(currIndex).clearAnimation();
						rlPrev.clearAnimation();

						// Child 1 of a formation position holds the player card, which is replaced
						// by the card for the player who arrives there.
						RelativeLayout childPlayer = (RelativeLayout)rlPrev.getChildAt(1);
						rlPrev.removeView(childPlayer);
						rlPrev.addView(viewPlayerFormation);

						// The bench card is replaced at the same index so the order of bench slots
						// stays the same.
						layoutSubPlayers.removeViewAt(currIndex);
						layoutSubPlayers.addView(viewPlayerSubstitute, currIndex);
					}
				});
			}

			private int doSomeWork()
			{
				try
				{
					Thread.sleep(duration);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				time += duration;
				return time;
			}
		}).start();
	}

	public void processClickedSubstituteToSubstitute(
			int prevIndex,
			int prevPlayerno,
			int prevCost,
			int prevSpirit,
			int prevChemistry,
			int currIndex,
			int currPlayerno,
			int currCost,
			int currSpirit,
			int currChemistry)
	{
		updateSubstituteLineup(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);

		// The new views are built swapped, each player's card for the slot it moves to, before the
		// animation starts.
		final View rlPrev = getSubstitutePlayerView(currIndex, prevPlayerno);
		final View rlCurr = getSubstitutePlayerView(prevIndex, currPlayerno);

		once = false;
		time = 0;
		timeProgress = 0;
		new Thread(new Runnable()
		{
			public void run()
			{
				while (timeProgress <= duration)
				{
					timeProgress = doSomeWork();
					handler.post(new Runnable()
					{
						public void run()
						{
							if (!once)
							{
								Rect rectPrev = new Rect();
								Rect rectCurr = new Rect();
								layoutSubPlayers.getChildAt(prevIndex).getGlobalVisibleRect(rectPrev);
								layoutSubPlayers.getChildAt(currIndex).getGlobalVisibleRect(rectCurr);

								TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
								anim1.setDuration(duration);
								layoutSubPlayers.getChildAt(currIndex).startAnimation(anim1);

								TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
								anim2.setDuration(duration);
								layoutSubPlayers.getChildAt(prevIndex).startAnimation(anim2);

								once = true;
							}
						}
					});
				}

				handler.post(new Runnable()
				{
					public void run()
					{
						layoutSubPlayers.getChildAt(currIndex).clearAnimation();
						layoutSubPlayers.getChildAt(prevIndex).clearAnimation();

						// The current slot is replaced before the previous one; each remove and
						// add at one index leaves the other index where it was.
						layoutSubPlayers.removeViewAt(currIndex);
						layoutSubPlayers.addView(rlPrev, currIndex);
						layoutSubPlayers.removeViewAt(prevIndex);
						layoutSubPlayers.addView(rlCurr, prevIndex);
					}
				});
			}

			private int doSomeWork()
			{
				try
				{
					Thread.sleep(duration);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				time += duration;
				return time;
			}
		}).start();
	}

	public void processClickedAllToSubstitute(
			int prevIndex,
			int prevPlayerno,
			int prevCost,
			int prevSpirit,
			int prevChemistry,
			int currIndex,
			int currPlayerno,
			int currCost,
			int currSpirit,
			int currChemistry)
	{
		// Players with a red card or injury cannot go on the bench; the flag tells
		// processSubstituteLogic to stop after this call.
		if (!checkPlayerRedcardInjury(prevPlayerno))
		{
			updateSubstituteLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);

			View viewPlayerSubstitute = getSubstitutePlayerView(currIndex, prevPlayerno);
			layoutSubPlayers.removeViewAt(currIndex);
			layoutSubPlayers.addView(viewPlayerSubstitute, currIndex);
		}
		else
		{
			previouslyRedcardInjurySelected = true;
		}
	}

	public void processOnClickAllPlayers(int playernoFromAll)
	{
		processAllPlayersLogic(playernoFromAll);
	}
}
