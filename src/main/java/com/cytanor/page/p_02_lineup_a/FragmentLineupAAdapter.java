/*
 * Fills the base pager adapter with four lineup sub-pages and their title string IDs, added in the
 * same order so that each index pairs a page with its title: 0 Formation, 1 Player Roles, 2
 * Strategy, 3 Chemistry.
 */
package com.cytanor.page.p_02_lineup_a;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

public class FragmentLineupAAdapter extends FragmentPagerAdapterBaseGameScreen {
	public FragmentLineupAAdapter(FragmentManager fm) {
		super(fm);

		mSubFragment.add(new FragmentLineupFormation());
		mSubFragment.add(new FragmentLineupPlayerRoles());
		mSubFragment.add(new FragmentLineupStrategy());
		mSubFragment.add(new FragmentLineupChemistry());

		mPageTitleResID.add(R.string.str_Formation);
		mPageTitleResID.add(R.string.str_Player_Roles);
		mPageTitleResID.add(R.string.str_Strategy);
		mPageTitleResID.add(R.string.str_Chemistry);
	}
}
