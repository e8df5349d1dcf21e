/*
 * Shows player cards for a trade and tracks which players the user has picked. The constructor
 * turns each server record into a Player once, so later changes to the passed list do not reach
 * the grid. Tapping a card adds its playerno to listSelectedPlayers and reports it through
 * SelectionCallback. Picked cards then show a dimming overlay and an info button that opens the
 * player overview dialog. The dialog's callbacks update the shown Player and redraw the grid.
 */
package com.cytanor.adapter.grid_view;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.model.PlayerUserLabel;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

public class TradePlayerCardGridViewAdapter extends BaseAdapter {

	ArrayList<Player> arrayList = new ArrayList<Player>();
	/**
	 * Holds playernos, not grid positions, so a selection stays with its player whatever the
	 * card's place in the grid.
	 */
	ArrayList<Integer> listSelectedPlayers = new ArrayList<Integer>();

	LayoutInflater inflater;
	private FragmentActivity activity;
	private Resources resources;
	SelectionCallback selectionCallback;

	public TradePlayerCardGridViewAdapter(FragmentActivity activity, ArrayList<SERVER_DATA> arrayList,
			SelectionCallback callback) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
		this.selectionCallback = callback;

		for (int i = 0; i < arrayList.size(); i++) {
			Player player = new Player();
			player.setInfo(arrayList.get(i));
			this.arrayList.add(player);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlayerCardView viewHolder;
		if (convertView != null && convertView.getTag() instanceof PlayerCardView) {
			viewHolder = (PlayerCardView) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.custom_card_player_info, parent, false);
			viewHolder = new PlayerCardView();
			viewHolder.setPlayerCardView(convertView);
			// Raising the info button keeps it drawn above the card content that setPlayerCardView
			// lays out.
			viewHolder.playerInfo.bringToFront();
			convertView.setTag(viewHolder);
		}

		Player player = (Player) getItem(position);
		viewHolder.setPlayerInfo(activity, player);

		if (this.listSelectedPlayers.contains(player.playerno)) {
			viewHolder.disableBG.setVisibility(View.VISIBLE);
		} else {
			viewHolder.disableBG.setVisibility(View.INVISIBLE);
		}

		// Label type 0 means no color label, so the marker is hidden; any other value shows that
		// label's small image.
		int labeType = PlayerUserLabel.getInstance().getPlayerLabel(player.playerno);
		if (labeType == 0) {
			viewHolder.category_color.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.category_color.setVisibility(View.VISIBLE);
			viewHolder.category_color
					.setImageResource(PlayerUserLabel.getInstance().getPlayerLabelSmallImageResId(player.playerno));
		}

		// The same listener is set on every bind; it finds the card's position from the view it is
		// given, not from a captured position.
		convertView.setOnClickListener(onClickPlayerListener);

		// Only picked cards get the info button and its listener; clearing the listener stops a
		// recycled, unpicked card from still opening the dialog.
		if (this.listSelectedPlayers.contains(player.playerno)) {
			viewHolder.playerInfo.setVisibility(View.VISIBLE);
			viewHolder.playerInfo.setOnClickListener(onClickPlayerInformation);
		} else {
			viewHolder.playerInfo.setVisibility(View.INVISIBLE);
			viewHolder.playerInfo.setOnClickListener(null);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	public void removeSelectedPlayer(int playerno) {
		// remove is called with an Integer object so the list removes by value; remove(5) with a
		// plain int would drop whatever is at index 5.
		if (listSelectedPlayers.contains(playerno))
			listSelectedPlayers.remove(Integer.valueOf(playerno));
	}

	public void addSelectedPlayer(int playerno) {
		if (!listSelectedPlayers.contains(playerno))
			listSelectedPlayers.add(Integer.valueOf(playerno));
	}

	public void clearAllItems() {
		// Only the cards are cleared: the selections are kept and the grid is not notified.
		arrayList.clear();
	}

	public interface SelectionCallback {
		public void onPlayerSelection(Player player);
	}

	View.OnClickListener onClickPlayerListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = UtilityAndroid.findGridViewPosition(view);
			Player player = (Player) getItem(position);

			// A card already picked is ignored, so the callback fires at most once per player
			// until removeSelectedPlayer is called.
			if (listSelectedPlayers.contains(player.playerno))
				return;

			// Without a callback the tap neither marks the card nor reports it. The grid is not
			// redrawn here, so the overlay shows on the next refresh.
			if (selectionCallback != null) {
				addSelectedPlayer(player.playerno);
				selectionCallback.onPlayerSelection(player);
			}
		}
	};

	View.OnClickListener onClickPlayerInformation = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = UtilityAndroid.findGridViewPosition(view);
			final Player selectedPlayer = (Player) getItem(position);

			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			if (prev != null)
				ft.remove(prev);
			ft.addToBackStack(null);

			final DialogFragmentPlayerOverview dialogPlayerOverView = DialogFragmentPlayerOverview
					.newInstance(selectedPlayer, selectedPlayer.playerno, false, false);
			dialogPlayerOverView.show(ft, "dialog");
			// The callback is attached after show; it mutates the Player held in arrayList, so
			// notifyDataSetChanged redraws the card with the new values.
			dialogPlayerOverView.setDialogCallback(new DialogFragmentPlayerOverview.DialogCallback() {
				@Override
				public void onSellPlayer(int playerno) {
					
				}
				
				@Override
				public void onReleasePlayer(int playerno) {
					
				}
				
				@Override
				public void onContract(int playerno, int leftContract) {
				}

				@Override
				public void onChangePlayerName(String newPlayerName) {
					selectedPlayer.playerName = newPlayerName;
					notifyDataSetChanged();
				}

				@Override
				public void onChangeColorLabel(int playerno, int labelType) {
					// The label lives in PlayerUserLabel, which getView reads on each bind, so a
					// redraw is enough to show the change.
					notifyDataSetChanged();
				}

				@Override
				public void onChangeBackNumber(int number, int otherPlayerno, int otherNumber) {
					selectedPlayer.backNumber = number;

					// A positive otherPlayerno names the player whose back number changed along
					// with this one; that card in this grid, if present, gets otherNumber.
					if (otherPlayerno > 0) {
						for (int i = 0; i < arrayList.size(); i++) {
							Player blo_player = arrayList.get(i);
							if (blo_player.playerno == otherPlayerno)
								blo_player.backNumber = otherNumber;
						}
					}
					notifyDataSetChanged();
				}

				@Override
				public void onChangeLoanType(int playerno, int loanType) {
				}

				@Override
				public void onChangeSkillUpgradeCount(int playerno, int skillUpgradeCount,
						int skillOverall) {
					// The new skillOverall is stored in the player's overAllCost field.
					selectedPlayer.overAllCost = skillOverall;
					notifyDataSetChanged();
				}

				@Override
				public void onChangeCondition(int playerno, int condition) {
					selectedPlayer.condition = condition;
					notifyDataSetChanged();
				}
			});
		}
	};
}
