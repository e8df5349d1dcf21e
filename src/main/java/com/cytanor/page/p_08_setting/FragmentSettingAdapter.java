/*
 * Supplies the settings pager with exactly one page, FragmentSettingMySetting, and its title. Each
 * page and its title must be added to the two lists in the same order.
 */
package com.cytanor.page.p_08_setting;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

public class FragmentSettingAdapter extends FragmentPagerAdapterBaseGameScreen{
	public FragmentSettingAdapter(FragmentManager fm) {
		super(fm);

		mSubFragment.add(new FragmentSettingMySetting());
        mPageTitleResID.add(R.string.str_Settings);    								
	}
}
