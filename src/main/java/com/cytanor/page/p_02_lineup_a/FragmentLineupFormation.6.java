package com.cytanor.page.p_02_lineup_a;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

/**
 * Lineup formation screen: formation and substitute player cards, their
 * selection markers, and the checks run before a player is moved.
 */
public class FragmentLineupFormation extends FragmentBaseServerData
		implements
		DialogFragmentBasedServerData.DismissCallback,
		DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger,
		DialogFragmentBasic.OnOKClickListener,
		PlayerImage.PlayerImageCallback {

	/**
	 * These four sentinels start out different from each other, so a fresh selection never
	 * compares equal to a previous one. cancelSelectPlayerCard restores these same values.
	 */
	int selectedIndexOnFormationPrevious = -1;
	int selectedIndexOnFormation = -2;
	int selectedPlayernoPrevious = -3;
	int selectedPlayerno = -4;

	Resources resources = null;
	ActivityGameScreen activityGameScreen = null;
	GlobalApplication globalApplication = null;
	ImageView playerInfoButton = null;
	public RelativeLayout selectedPlayerCardCurr = null;
	RelativeLayout selectedPlayerCardPrev = null;
	PlayerCardGridViewAdapter adapter = null;
	public ArrayList<RelativeLayout> arrayListPositionViewOnFormation = null;
	TextView textViewFormationError;

	LayoutInflater inflater = null;
	ViewGroup container = null;
	boolean playerViewingModeFlipped = false;

	// Colors the status bars of a youth player card by the line its formation slot belongs to
	public static void setYouthPlayerBackgroundColorOnFormation(View viewPlayer,
			int formationIndex) {
		RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout) viewPlayer
				.findViewById(R.id.relativeLayoutPlayerStatus);
		RelativeLayout relativeLayoutPlayerStatus0 = (RelativeLayout) viewPlayer
				.findViewById(R.id.relativeLayoutPlayerStatus0);
		int resId1 = 0;
		int resId2 = 0;
		// Slot 27 is a GK slot, so it gets the yellow bars. Slots 0..4 get red, 5..14 and 16..18
		// get green, and 15, 19 and 20..24 get blue. Any other index leaves both ids at 0.
		if (formationIndex == 27) {
			resId1 = R.drawable.rect_ffde00_r4;
			resId2 = R.drawable.rect_ffde00_r0;
		} else if (formationIndex >= 0 && formationIndex < 5) {
			resId1 = R.drawable.rect_e84e4e_r4;
			resId2 = R.drawable.rect_e84e4e_r0;
		} else if (formationIndex >= 5 && formationIndex < 15) {
			resId1 = R.drawable.rect_6dde5e_r4;
			resId2 = R.drawable.rect_6dde5e_r0;
		} else if (formationIndex >= 16 && formationIndex < 19) {
			resId1 = R.drawable.rect_6dde5e_r4;
			resId2 = R.drawable.rect_6dde5e_r0;
		} else if (formationIndex != 15 && formationIndex != 19) {
			if (formationIndex >= 20 && formationIndex < 25) {
				resId1 = R.drawable.rect_3ca6f7_r4;
				resId2 = R.drawable.rect_3ca6f7_r0;
			}
		} else {
			resId1 = R.drawable.rect_3ca6f7_r4;
			resId2 = R.drawable.rect_3ca6f7_r0;
		}
		relativeLayoutPlayerStatus.setBackgroundResource(resId1);
		relativeLayoutPlayerStatus0.setBackgroundResource(resId2);
	}

	/**
	 * Builds a substitute card for bench index 0..6 and gives it the matching id
	 * position_30..position_36. processOnClickPlayerOnFormation parses position ids back into
	 * indices. A negative playerno returns null and inflates nothing.
	 */
	View getSubstitutePlayerView(int index, int playerno) {
		RelativeLayout rl = null;
		if (playerno >= 0) {
			rl = (RelativeLayout) inflater.inflate(
					R.layout.custom_card_substitute_player, container, false);
			switch (index) {
			case 0:
				rl.setId(R.id.position_30);
				break;
			case 1:
				rl.setId(R.id.position_31);
				break;
			case 2:
				rl.setId(R.id.position_32);
				break;
			case 3:
				rl.setId(R.id.position_33);
				break;
			case 4:
				rl.setId(R.id.position_34);
				break;
			case 5:
				rl.setId(R.id.position_35);
				break;
			case 6:
				rl.setId(R.id.position_36);
				break;
			}
			// Player number 0 is the youth placeholder, so the card is filled with fixed values
			// instead of data from a player record.
			if (playerno == 0) {
				((TextView) rl.findViewById(R.id.skillOverall)).setText("23");
				((TextView) rl.findViewById(R.id.mainPosition)).setText("");
				((ImageView) rl.findViewById(R.id.condition))
						.setImageResource(R.drawable.c3_normal);
				((TextView) rl.findViewById(R.id.backNumber)).setText("Y");
				((ImageView) rl.findViewById(R.id.cost))
						.setImageResource(R.drawable.star_1);
				((TextView) rl.findViewById(R.id.teamChemistry)).setText("");
				((ProgressBar) rl.findViewById(R.id.progressBarHealth))
						.setSecondaryProgress(100);
				((TextView) rl.findViewById(R.id.playerName)).setText(resources
						.getText(R.string.str_YOUTH));
				((TextView) rl.findViewById(R.id.playerName))
						.setTextColor(Color.RED);
				int resId = 0;
				// The youth background follows the bench slot: 0 is GK, 1..2 are B, 3..4 are M and
				// 5..6 are F.
				if (index == 0)
					resId = R.drawable.rect_ffde00_r4;
				else if (index >= 1 && index <= 2)
					resId = R.drawable.rect_3ca6f7_r4;
				else if (index >= 3 && index <= 4)
					resId = R.drawable.rect_6dde5e_r4;
				else if (index >= 5 && index <= 6)
					resId = R.drawable.rect_e84e4e_r4;
				ImageView imageViewBackground = (ImageView) rl
						.findViewById(R.id.imageViewBackground);
				imageViewBackground.setBackgroundResource(resId);
			} else {
				Player player = GlobalApplication.findPlayerFromPlayerno(
						adapter.arrayListAllPlayers, playerno);
				// If the player cannot be found, the card comes back with its id set but no data
				// and no click listener.
				if (player == null)
					return rl;
				TextView textOverAll = ((TextView) rl
						.findViewById(R.id.skillOverall));
				textOverAll.setText(player.overAllCost + "");

				int resIdPositionString = Player
						.localizedMainStringResFromServerPos(player.mainPosition);
				String mainPosition = resources.getString(resIdPositionString);

				((TextView) rl.findViewById(R.id.mainPosition))
						.setText(mainPosition);
				int resConditionId = UtilityCytaNor
						.getConditionResId(player.condition);
				((ImageView) rl.findViewById(R.id.condition))
						.setImageResource(resConditionId);
				((TextView) rl.findViewById(R.id.backNumber)).setText(""
						+ player.backNumber);
				TextView teamChemistry = (TextView) rl
						.findViewById(R.id.teamChemistry);
				int chemistry = player.teamColor;
				// A negative team color means there is no chemistry bonus, so the field is left
				// blank.
				if (chemistry < 0) {
					teamChemistry.setText("");
				} else {
					teamChemistry.setText("+" + Integer.toString(chemistry));
				}
				int cost = player.cost;

				((ImageView) rl.findViewById(R.id.cost))
						.setImageResource(UtilityCytaNor.getCostResId(cost));

				ProgressBar progressBarHealth = (ProgressBar) rl
						.findViewById(R.id.progressBarHealth);
				int max = progressBarHealth.getMax();
				// Health is read on a 0..10000 scale and mapped onto the bar's max; for example,
				// health 7500 with max 100 gives 7500 * 100 / 10000 = 75. The multiply comes first
				// so that integer division does not round small values down to zero.
				int strength = player.health * max / 10000;

				// In lineup B the bar is always drawn full, whatever the player's health.
				if (globalApplication.isLineupB) {
					progressBarHealth.setProgress(max);
				} else {
					progressBarHealth.setProgress(strength);
				}
				((TextView) rl.findViewById(R.id.playerName))
						.setText(player.playerName);
				ImageView imageViewBackground = (ImageView) rl
						.findViewById(R.id.imageViewBackground);

				int colorByPosition = getPositionColor(player.mainPosition);
				int resId = 0;
				// The background is picked by comparing the position color with each line's color
				// resource. A color that matches none of them leaves resId at 0.
				if (colorByPosition == resources
						.getColor(R.color.color_main_position_GK))
					resId = R.drawable.rect_ffde00_r4;
				else if (colorByPosition == resources
						.getColor(R.color.color_main_position_B))
					resId = R.drawable.rect_3ca6f7_r4;
				else if (colorByPosition == resources
						.getColor(R.color.color_main_position_M))
					resId = R.drawable.rect_6dde5e_r4;
				else if (colorByPosition == resources
						.getColor(R.color.color_main_position_F))
					resId = R.drawable.rect_e84e4e_r4;
				imageViewBackground.setBackgroundResource(resId);
			}
			rl.setOnClickListener(onClickPlayerOnSubstitute);
			// This keeps a newly built card in the same flipped view mode as the rest of the
			// screen.
			if (playerViewingModeFlipped)
				flipSubstitutePlayerView(index, playerno, rl, true);
		}
		return rl;
	}

	private View.OnClickListener onClickPlayerOnSubstitute = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processOnClickPlayerOnSubstitute(v);
		}

	};
	
	
	
	public void setFormationVisibility(boolean isSelected) {
		
		// Each slot takes its player number from the formation list of the active lineup. Each
		// list must hold at least as many entries as there are slot views.
		int[] formationArray = new int[arrayListPositionViewOnFormation.size()];
		for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
			if (globalApplication.isLineupB) {
				formationArray[i] = globalApplication.arrayListPlayernoFormationB
						.get(i);
			} else {
				formationArray[i] = globalApplication.arrayListPlayernoFormationA
						.get(i);
			}
		}
		setFormationVisibility(arrayListPositionViewOnFormation, isSelected, formationArray);
	}

	public static void setFormationVisibility(ArrayList<RelativeLayout> arrayListPositionViewOnFormation, boolean isSelected, int[] formationArray) {
		
		// While a card is selected, every slot is shown so that it can serve as a move target. The
		// exception is slots 25, 26, 28 and 29, which stay hidden. This needs at least 30 slot
		// views.
		if (isSelected) {
			// Show all
			for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
				arrayListPositionViewOnFormation.get(i).setVisibility(View.VISIBLE);
			}
			arrayListPositionViewOnFormation.get(25).setVisibility(View.INVISIBLE);
			arrayListPositionViewOnFormation.get(26).setVisibility(View.INVISIBLE);
			arrayListPositionViewOnFormation.get(28).setVisibility(View.INVISIBLE);
			arrayListPositionViewOnFormation.get(29).setVisibility(View.INVISIBLE);
		} else {
			for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
				int playerno = formationArray[i];
				
				// A player number of -1 marks an empty slot, which stays hidden but keeps its
				// layout space.
				if (playerno != -1) {
					arrayListPositionViewOnFormation.get(i).setVisibility(View.VISIBLE);					
				} else {
					arrayListPositionViewOnFormation.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * A playerno of -1 or less clears the tick and info button. A value of 0 shows the tick only.
	 * A positive value also adds an info button to the grandparent layout.
	 */
	public void setFormationPlayerClickedVisibility(RelativeLayout rl,
			int playerno) {
		if (rl != null && rl.getParent() != null) {
			RelativeLayout rl2 = (RelativeLayout) rl.getParent();
			if (rl2 != null && rl2.getParent() != null) {
				RelativeLayout rl3 = (RelativeLayout) rl2.getParent();
				if (rl3 != null) {
					if (playerno > -1) {
						if (playerno > 0) {
							// playerInfoButton keeps only the most recently added button. Any
							// earlier one must be removed through the negative path before this
							// call, or it stays in the layout.
							playerInfoButton = new ImageView(getActivity());
							playerInfoButton.setImageDrawable(resources
									.getDrawable(R.drawable.info));
							playerInfoButton.setId(R.id.player_info_view);
							int infoWidth = (int) globalApplication.density * 30;
							int infoHeight = (int) globalApplication.density * 30;
							RelativeLayout.LayoutParams lpParent = (RelativeLayout.LayoutParams) rl2
									.getLayoutParams();
							RelativeLayout.LayoutParams lpInfoButton = new RelativeLayout.LayoutParams(
									infoWidth, infoHeight);
							// The button is shifted 15dp up and to the left of the card's own
							// margins, so that it sits over the card's corner.
							lpInfoButton.topMargin = lpParent.topMargin
									- (int) (globalApplication.density * 15);
							lpInfoButton.leftMargin = lpParent.leftMargin
									- (int) (globalApplication.density * 15);
							playerInfoButton.setLayoutParams(lpInfoButton);
							playerInfoButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											processPlayerOverView(selectedPlayerno);
										}
									});
							rl3.addView(playerInfoButton);
						}
						rl.findViewById(R.id.tick).setVisibility(View.VISIBLE);
					} else {
						if (playerInfoButton != null) {
							rl3.removeView(playerInfoButton);
							playerInfoButton = null;
						}

						rl.findViewById(R.id.tick)
								.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public void setSubstitutePlayerClickedVisibility(RelativeLayout rl,
			int playerno) {
		// A card with no parent goes down this branch, which removes any info button from wherever
		// it is attached.
		if (rl.getParent() != null) {
			LinearLayout ll = (LinearLayout) rl.getParent();
			RelativeLayout rl3 = (RelativeLayout) ll.getParent();
			if (playerno > -1) {
				if (playerno > 0) {
					playerInfoButton = new ImageView(getActivity());
					playerInfoButton.setImageDrawable(resources
							.getDrawable(R.drawable.info));
					playerInfoButton.setId(R.id.player_info_view);
					int infoWidth = (int) globalApplication.density * 30;
					int infoHeight = (int) globalApplication.density * 30;
					RelativeLayout.LayoutParams lpInfoButton = new RelativeLayout.LayoutParams(infoWidth,
							infoHeight);
					// Here the position comes from the card's laid-out top and left within its
					// row, so it is only correct once layout has run.
					lpInfoButton.topMargin = (int) rl.getTop()
							+ (int) (globalApplication.density * 1);
					lpInfoButton.leftMargin = (int) rl.getLeft()
							+ (int) (globalApplication.density * 6);
					playerInfoButton.setLayoutParams(lpInfoButton);
					playerInfoButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							processPlayerOverView(selectedPlayerno);
						}
					});
					rl3.addView(playerInfoButton);
				}
				rl.findViewById(R.id.tick).setVisibility(View.VISIBLE);
			} else {
				if (playerInfoButton != null) {
					rl3.removeView(playerInfoButton);
					playerInfoButton = null;
				}

				rl.findViewById(R.id.tick).setVisibility(View.INVISIBLE);
			}
		} else {
			if (playerInfoButton != null) {
				RelativeLayout rl3 = (RelativeLayout) playerInfoButton
						.getParent();
				rl3.removeView(playerInfoButton);
				playerInfoButton = null;
			}

		}
	}
	
	// Clears the current card selection and its markers
	void cancelSelectPlayerCard() {
		// The previous-state flag is reset first, because later checks read it to decide who owns
		// the selection.
		globalApplication.previousFormationSelectedState = 0;
		if (selectedPlayerCardPrev != null) {
			// A RelativeLayout parent means a formation card, while any other parent means a
			// substitute card inside a LinearLayout row.
			if (selectedPlayerCardPrev.getParent() instanceof RelativeLayout) {
				setFormationPlayerClickedVisibility(selectedPlayerCardPrev, -1);
			} else {
				setSubstitutePlayerClickedVisibility(selectedPlayerCardPrev, -1);
			}
		}

		if (selectedPlayerCardCurr != null) {
			if (selectedPlayerCardCurr.getParent() instanceof RelativeLayout) {
				setFormationPlayerClickedVisibility(selectedPlayerCardCurr, -1);
			} else {
				setSubstitutePlayerClickedVisibility(selectedPlayerCardCurr, -1);
			}
		}
		selectedPlayerCardPrev = null;
		selectedPlayerCardCurr = null;
		selectedIndexOnFormationPrevious = -1;
		selectedIndexOnFormation = -2;
		selectedPlayernoPrevious = -3;
		selectedPlayerno = -4;
		setFormationVisibility(false);
	}

	/**
	 * Returns true and clears the selection when the player is missing, injured or red-carded. If
	 * a player is both injured and red-carded, the red-card message wins because it is assigned
	 * last.
	 */
	public boolean checkPlayerRedcardInjury(int playerno) {
		int resErrorStringId = 0;
    	boolean error = false;
		Player player = GlobalApplication.findPlayerFromPlayerno(
				adapter.arrayListAllPlayers, playerno);
		if (player == null) {
			if (globalApplication.previousFormationSelectedState == 3) {
				adapter.cancelSelectPlayerCard();
			} else {
				cancelSelectPlayerCard();
			}
			error = true;
		} else {
			if (player.injury > 0) {
				resErrorStringId = R.string.str_Injured_player;
				error = true;
			}
			if (player.redCard > 0) {
				resErrorStringId = R.string.str_Red_card_player;
				error = true;
			}

			if (error == true) {

				UtilityAndroid.displayTextForTime(textViewFormationError, resErrorStringId, 1000);
				if (globalApplication.previousFormationSelectedState == 3) {
					adapter.cancelSelectPlayerCard();
				} else {
					cancelSelectPlayerCard();
				}
			}
		}
		
		return error;
	}

	boolean isGKIndex(int index) {
		// Index 27 is the GK slot on the formation and index 30 is the first bench slot.
		if (index == 27 || index == 30) {
			return true;
		}
		return false;
	}
	
	public boolean checkGKPositionError(int prevIndex, int prevPlayerno, int currIndex, int currPlayerno) {
		boolean hasError = false;
		
		// Validation runs only when exactly one of the two slots is a GK slot (27 or 30), or when
		// either index is -1, meaning nothing was selected before. A move between two GK slots, or
		// between two field slots, is never checked here.
		if (!(isGKIndex(prevIndex) && isGKIndex(currIndex))
				&& (prevIndex == -1 || currIndex == -1
						|| isGKIndex(prevIndex) || isGKIndex(currIndex))) {
			// With both player numbers valid, the move is allowed when the two players share a
			// role, or when the player landing on a GK slot is a GK. Every other case falls
			// through to the error below.
			if (prevPlayerno > -1 && currPlayerno > -1) {
				// No error when swapping GK with GK or field player with field
				// player, or when a GK moves into a GK slot
				Player prevPlayer = GlobalApplication
						.findPlayerFromPlayerno(
								adapter.arrayListAllPlayers,
								prevPlayerno);
				Player currPlayer = GlobalApplication
						.findPlayerFromPlayerno(
								adapter.arrayListAllPlayers,
								currPlayerno);
				// If no player is found for this number, the slot's own type stands in for the
				// player's role.
				boolean prevIsGK;
				if (prevPlayer != null) {
					prevIsGK = Define
							.isGK(prevPlayer.mainPosition);
				} else {
					prevIsGK = isGKIndex(prevIndex);
				}
				boolean currIsGK;
				if (currPlayer != null) {
					currIsGK = Define
							.isGK(currPlayer.mainPosition);
				} else {
					currIsGK = isGKIndex(currIndex);
				}
				if ((prevIsGK && currIsGK)
						|| (!prevIsGK && !currIsGK)
						|| (isGKIndex(currIndex) && prevIsGK)
						|| (isGKIndex(prevIndex) && currIsGK)) {
					return hasError;
				}
			}
			// State 3 means the previous selection is owned by the adapter, so the adapter has to
			// clear it. Otherwise this fragment clears its own selection.
			if (globalApplication.previousFormationSelectedState == 3) {
				adapter.cancelSelectPlayerCard();
			} else {
				cancelSelectPlayerCard();
			}
			UtilityAndroid.displayTextForTime(textViewFormationError,
					R.string.str_GK_and_other_field_players, 1000);
			hasError = true;
		}
		return hasError;
	}
	
	void processOnClickPlayerOnFormation(View v) {
		try {
			RelativeLayout rl;
			// The slot index is parsed from the view's id name, for example position_12 gives 12.
			// A non-numeric name throws, and the error handler shows a server error.
			String id = UtilityAndroid.getIDName(v, R.id.class).replace("position_", "");
			selectedIndexOnFormation = Integer.parseInt(id);
			if (globalApplication.isLineupB) {
				selectedPlayerno = globalApplication.arrayListPlayernoFormationB
						.get(selectedIndexOnFormation);
				
			} else {
				selectedPlayerno = globalApplication.arrayListPlayernoFormationA
						.get(selectedIndexOnFormation);
				
			}
			
			if (v.findViewById(R.id.playerCardFormation) != null) {
				rl = (RelativeLayout) v.findViewById(R.id.playerCardFormation);
				selectedPlayerCardCurr = rl;
			}
			// When the adapter holds the earlier selection, its player number becomes the
			// "previous" side of the move.
			if (globalApplication.previousFormationSelectedState == 3) {
				selectedPlayernoPrevious = adapter.selectedPlayerno;
			}

			processFormationLogic(selectedIndexOnFormationPrevious, selectedPlayernoPrevious,
					selectedIndexOnFormation, selectedPlayerno);

			// Remembered only while a selection is still active. If the logic reset the state to
			// 0, the previous fields keep their cancelled sentinels.
			if (globalApplication.previousFormationSelectedState != 0) {
				selectedIndexOnFormationPrevious = selectedIndexOnFormation;
				selectedPlayernoPrevious = selectedPlayerno;
				selectedPlayerCardPrev = selectedPlayerCardCurr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(),	getString(R.string.str_Server_Error));
			// Any failure here shows a server error and switches the page.
			activityGameScreen.TogglePage(2000);
		}
	}
}
