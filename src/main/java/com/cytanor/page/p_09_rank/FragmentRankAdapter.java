/*
 * Builds the ranking pager's sub-pages and tab titles as two parallel lists in the inherited
 * mSubFragment and mPageTitleResID. They pair by index: the first page added gets the first title,
 * and so on through all seven. Reordering one list without the other mislabels the pages.
 */
package com.cytanor.page.p_09_rank;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

public class FragmentRankAdapter extends FragmentPagerAdapterBaseGameScreen {
	public FragmentRankAdapter(FragmentManager fm) {
		super(fm);
		
		// Insertion order sets each page's pager position, which FragmentRank.onPageSelected uses
		// to look up the page to refresh.
		mSubFragment.add(new FragmentRankClub());				// Club ranking.
		mSubFragment.add(new FragmentRankLineup());				// Lineup ranking.
		mSubFragment.add(new FragmentRankTrophy());				// Trophy ranking.
		mSubFragment.add(new FragmentRankClubValue());			// Club value ranking.
		mSubFragment.add(new FragmentRankSupporters());			// Supporters ranking.
		mSubFragment.add(new FragmentRankRankedMatch());		// Ranked Match ranking.
		mSubFragment.add(new FragmentRankChallenge());			// Match Challenge ranking.
		
		// Page Title.
		mPageTitleResID.add(R.string.str_CLUB_RANKING);
		mPageTitleResID.add(R.string.str_OVERALL);
		mPageTitleResID.add(R.string.str_TROPHIES);
		mPageTitleResID.add(R.string.str_CLUB_VALUE);
		mPageTitleResID.add(R.string.str_Rank_Supporters);
		mPageTitleResID.add(R.string.str_Rank_RankedMatch);
		mPageTitleResID.add(R.string.str_Rank_Challenge);
	}

}
