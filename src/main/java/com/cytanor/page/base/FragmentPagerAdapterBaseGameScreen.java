/*
 * Pager adapter over lists that its users fill. getItem returns the stored fragment at a position
 * instead of creating one, and the page count is the number of stored fragments. The title and
 * icon lists are indexed by the same positions, and FragmentBaseGameScreen writes selectedIndex on
 * each selection.
 */
package com.cytanor.page.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentPagerAdapterBaseGameScreen extends FragmentPagerAdapter{
	public int selectedIndex = 0;

	public ArrayList<Fragment> mSubFragment;
	public ArrayList<Integer> mPageTitleResID;
	public ArrayList<Integer> mPageIconResIDNormal;
	public ArrayList<Integer> mPageIconResIDSelected;

	public FragmentPagerAdapterBaseGameScreen(FragmentManager fm) {
		super(fm);
		
		mSubFragment = new ArrayList<Fragment>();
		mPageTitleResID = new ArrayList<Integer>();
		mPageIconResIDNormal = new ArrayList<Integer>();
		mPageIconResIDSelected = new ArrayList<Integer>();
	}
	

	@Override
	public Fragment getItem(int position) {
		return mSubFragment.get(position);
	}

	@Override
	public int getCount() {
		return mSubFragment.size();
	}
}
