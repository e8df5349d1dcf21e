/*
 * Fills the base pager adapter's page and title lists once, in the constructor, with the five club
 * pages.
 */
package com.cytanor.page.p_04_club;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

/**
 * Page order follows PageIdentifier 401-405; titles must stay in the same order as the pages.
 */
public class FragmentClubAdapter extends FragmentPagerAdapterBaseGameScreen {
	public FragmentClubAdapter(FragmentManager fm) {
		super(fm);

		// Position 0 is the information page, matching the default 401 set in FragmentClub.
		mSubFragment.add(new FragmentClubInformation());	// Club information.
		mSubFragment.add(new FragmentClubFacility());		// Facilities.
		mSubFragment.add(new FragmentClubStaff());			// Staff.
		mSubFragment.add(new FragmentClubSponsor());		// Sponsors.
		mSubFragment.add(new FragmentClubFinance());		// Finance.

		// Five titles for five pages; adding a page means adding its title at the same index.
		mPageTitleResID.add(R.string.str_Club_Information);
		mPageTitleResID.add(R.string.str_Facilities);
		mPageTitleResID.add(R.string.str_Staff);
		mPageTitleResID.add(R.string.str_Sponsors);
		mPageTitleResID.add(R.string.str_Finance);
	}
}
