/*
 * Shows three money figures. onCreateView binds the text views and creates the query, and both
 * onResume and a pull to refresh run it. QuerySuccess then writes each figure, with the money
 * icon, into the view of the same name.
 */
package com.cytanor.page.p_04_club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.QueryClubCurrentFinancial;
import com.cytanor.page.base.FragmentBaseServerData;

/**
 * Finance page (405): the club's current income, expense and balance from /club/currentFinancial.
 */
public class FragmentClubFinance extends FragmentBaseServerData {

	QueryClubCurrentFinancial query;

	/**
	 * Parallel to resIdsTextView: the key at index i names both the response field and the view at
	 * the same index, so the two arrays must keep the same length and order.
	 */
	String[] keysTextView = {"income", "expense", "balance"};
	int[] resIdsTextView = {R.id.income, R.id.expense, R.id.balance};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_finance, container, false);

		setTextView(view, keysTextView, resIdsTextView);

		query = new QueryClubCurrentFinancial(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		query.Query();
	}

	@Override
	public void onRefresh() {
		// Before onCreateView there is nothing to load; onResume will.
		if (query != null)
			query.Query();
	}

	@Override
	public void QuerySuccess(String url) {
		// Amounts are shown with the money icon, e.g. "ⓜ 1,250,000".
		for (int i = 0; i < keysTextView.length; i++) {
			String key = keysTextView[i];
			// getLong reads the response field with the same key as the text view being filled.
			String moneyText = "\u24dc " + UtilityString.getNumberFormat(query.getLong(key));
			mapTextView.get(key).setText(UtilityImage.getMoneyGoldImageText(getActivity(), moneyText));
		}
	}
}
