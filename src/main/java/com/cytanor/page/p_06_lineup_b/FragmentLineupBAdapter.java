/*
 * Supplies the four sub-pages of the second lineup screen and their tab titles, reusing the page
 * classes from the first lineup package. Entries in mSubFragment and mPageTitleResID pair up by
 * index, so both lists must grow in the same order.
 */
package com.cytanor.page.p_06_lineup_b;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;
import com.cytanor.page.p_02_lineup_a.FragmentLineupChemistry;
import com.cytanor.page.p_02_lineup_a.FragmentLineupFormation;
import com.cytanor.page.p_02_lineup_a.FragmentLineupPlayerRoles;
import com.cytanor.page.p_02_lineup_a.FragmentLineupStrategy;

public class FragmentLineupBAdapter extends 
		FragmentPagerAdapterBaseGameScreen {

	public FragmentLineupBAdapter(FragmentManager fm) {
		super(fm);
		
		mSubFragment.add(new FragmentLineupFormation());
		mSubFragment.add(new FragmentLineupPlayerRoles());
		mSubFragment.add(new FragmentLineupStrategy());
		mSubFragment.add(new FragmentLineupChemistry());
		
		// Titles follow the same order as the pages added above: formation, player roles,
		// strategy, chemistry.
		mPageTitleResID.add(R.string.str_Formation);
		mPageTitleResID.add(R.string.str_Player_Roles);
		mPageTitleResID.add(R.string.str_Strategy);
		mPageTitleResID.add(R.string.str_Chemistry);
	}

}
