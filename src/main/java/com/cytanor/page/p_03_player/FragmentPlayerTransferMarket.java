/*
 * Shows the transfer market as two tabs over one expandable list, querying either the open
 * auctions or the closed results depending on isResultTab. A tab tap flips isResultTab and calls
 * onRefresh, which sends the matching query; an onRefresh before the view exists only sets
 * needToRefresh, and onCreateView runs it once the queries are built. QuerySuccess picks the reply
 * by comparing its URL with each query's, and showList replaces the adapter with one built from
 * that reply's list, auction window and blind flag. The old adapter's progress is stopped when it
 * is replaced and when the view is destroyed.
 */
package com.cytanor.page.p_03_player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.TransferMarketListViewAdapter;
import com.cytanor.network.server_query.QueryMarketListAuction;
import com.cytanor.network.server_query.QueryMarketListResult;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.uibase.AnimatedExpandableListView;

import java.util.ArrayList;

/**
 * Transfer market page (306): an auction tab with the players up for bidding and a result tab
 * with the closed auctions. Both replies carry the auction window (startdt, enddt) and whether it
 * is in its blind (final) bidding phase (blindYN).
 */
public class FragmentPlayerTransferMarket extends FragmentBaseServerData {

	/**
	 * Both queries report back through this fragment's QuerySuccess and are only created in
	 * onCreateView, which is why onRefresh defers until the view is initialized.
	 */
	QueryMarketListAuction queryListAuction;
	QueryMarketListResult queryListResult;

	AnimatedExpandableListView listViewAuction;
	TransferMarketListViewAdapter adapter;

	/**
	 * Chooses which tab onRefresh asks for.
	 */
	private boolean isResultTab = false;

	/**
	 * Keys and ids pair up by index; the keys are the names later looked up in mapTextView.
	 */
	String[] keysTextView = {"tabAuction", "tabResult", "textNoAuction"};
	int[] resIdsTextView = {R.id.tabAuction, R.id.tabResult, R.id.textNoAuction};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_player_transfer_market, container, false);
		// Set before the deferred refresh so it actually runs the query.
		inInitialized = true;

		setTextView(view, keysTextView, resIdsTextView);

		listViewAuction = (AnimatedExpandableListView)view.findViewById(R.id.listViewAuction);

		queryListAuction = new QueryMarketListAuction(this);
		queryListResult = new QueryMarketListResult(this);

		mapTextView.get("tabAuction").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab already selected does nothing, so it plays no sound and sends no
				// repeat query.
				if (isResultTab) {
					GlobalApplication.playEffect(1);
					isResultTab = false;
					onRefresh();
				}
			}
		});
		mapTextView.get("tabResult").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isResultTab) {
					GlobalApplication.playEffect(1);
					isResultTab = true;
					onRefresh();
				}
			}
		});

		updateTab();

		// A refresh asked for before the view existed was only recorded, so it runs here now that
		// the queries exist.
		if (needToRefresh)
			onRefresh();

		return view;
	}

	@Override
	public void onRefresh() {
		if (!inInitialized) {
			needToRefresh = true;
		} else {
			needToRefresh = false;

			updateTab();
			// The empty-list message is hidden while the new query is pending, so the previous
			// tab's message does not linger until showList decides it again.
			mapTextView.get("textNoAuction").setVisibility(View.INVISIBLE);

			if (isResultTab)
				queryListResult.Query();
			else
				queryListAuction.Query();

			// 상단 바 경매 아이콘 제거
			ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
			activityGameScreen.setNewAuctionYN(false);
		}
	}

	@Override
	public void QuerySuccess(String url) {
		// A URL matching neither query is ignored.
		if (queryListAuction.getUrl().equals(url)) {
			showList(queryListAuction.serverData, "listAuction", TransferMarketListViewAdapter.AuctionType.TYPE_AUCTION_LIST);
		} else if (queryListResult.getUrl().equals(url)) {
			showList(queryListResult.serverData, "listResult", TransferMarketListViewAdapter.AuctionType.TYPE_AUCTION_RESULT);
		}
	}

	private void showList(SERVER_DATA data, String listKey, TransferMarketListViewAdapter.AuctionType auctionType) {
		// A reply without the list key counts as an empty list, which shows the no-auction message
		// below.
		ArrayList<SERVER_DATA> list = data.mapDataArraySub.get(listKey);
		if (list == null)
			list = new ArrayList<SERVER_DATA>();

		long startdt = data.getLong("startdt");
		long enddt = data.getLong("enddt");
		// Any blindYN other than "Y", including a missing one, gives open bidding.
		boolean isBlindBid = "Y".equals(data.getString("blindYN"));

		// The replaced adapter's progress is stopped before it is dropped; onDestroyView does the
		// same for the last one.
		if (adapter != null)
			adapter.stopProgress();
		adapter = new TransferMarketListViewAdapter(getActivity(), this, list, startdt, enddt, isBlindBid, auctionType);
		// A tap on a player row opens or closes the bidders' emblems under it.
		adapter.setOnClickGroupCallback(new TransferMarketListViewAdapter.OnClickGroupCallback() {
			@Override
			public void onClickGroup(int groupPosition) {
				if (listViewAuction.isGroupExpanded(groupPosition))
					listViewAuction.collapseGroupWithAnimation(groupPosition);
				else
					listViewAuction.expandGroupWithAnimation(groupPosition);
			}
		});
		listViewAuction.setAdapter(adapter);

		if (list.size() == 0) {
			// An empty reply on the result tab shows str_No_Auction_Result; on the auction tab it
			// shows str_Transfer_Closed.
			mapTextView.get("textNoAuction").setText(isResultTab ? R.string.str_No_Auction_Result : R.string.str_Transfer_Closed);
			mapTextView.get("textNoAuction").setVisibility(View.VISIBLE);
		} else {
			mapTextView.get("textNoAuction").setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null)
			adapter.stopProgress();
	}

	/**
	 * The selected tab is shown in white, the other dimmed.
	 */
	private void updateTab() {
		mapTextView.get("tabAuction").setTextColor(isResultTab ? Color.parseColor("#33ffffff") : Color.parseColor("#ffffff"));
		mapTextView.get("tabResult").setTextColor(isResultTab ? Color.parseColor("#ffffff") : Color.parseColor("#33ffffff"));
	}
}
