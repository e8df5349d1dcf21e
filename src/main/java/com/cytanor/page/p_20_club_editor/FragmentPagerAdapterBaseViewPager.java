/*
 * Supplies a ViewPager's pages from the public list, which callers fill directly; the adapter
 * itself never changes the list.
 */
package com.cytanor.page.p_20_club_editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments: page i is mSubFragment's entry i, so the list must
 * be filled before the pager asks for pages.
 */
public class FragmentPagerAdapterBaseViewPager extends FragmentPagerAdapter {
	public ArrayList<Fragment> mSubFragment;

	public FragmentPagerAdapterBaseViewPager(FragmentManager fm) {
		super(fm);

		mSubFragment = new ArrayList<Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for this only when the FragmentManager holds no fragment for
		// the page yet; a position past the list's end throws.
		return mSubFragment.get(position);
	}

	@Override
	public int getCount() {
		return mSubFragment.size();
	}
}
