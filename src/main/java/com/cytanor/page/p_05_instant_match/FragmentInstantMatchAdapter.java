/*
 * Builds the instant-match pager's pages and their titles as two parallel lists, index for index.
 */
package com.cytanor.page.p_05_instant_match;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

/**
 * Page order follows PageIdentifier: rank (501), challenge (502), my league (503), rank2 (504).
 * Titles must stay in the same order as the pages.
 */
public class FragmentInstantMatchAdapter extends FragmentPagerAdapterBaseGameScreen {
	public FragmentInstantMatchAdapter(FragmentManager fm) {
		super(fm);

		// A page's position in this list is its pager position, so the host's default page 501 is
		// index 0.
		mSubFragment.add(new FragmentInstantMatchRank());			// Ranked match.
		mSubFragment.add(new FragmentInstantMatchChallenge());		// Challenge league.
		mSubFragment.add(new FragmentInstantMatchMyTournament());	// My tournament.
		mSubFragment.add(new FragmentInstantMatchRank2());			// Ranked match 2.

		mPageTitleResID.add(R.string.str_Ranked_Match);
		mPageTitleResID.add(R.string.str_Challenge);
		mPageTitleResID.add(R.string.str_My_Tournament);
		// The second ranked page reuses the ranked match title.
		mPageTitleResID.add(R.string.str_Ranked_Match);
	}
}
