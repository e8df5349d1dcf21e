/*
 * Builds the friend screen: it inflates a pager that holds the three friend tabs from
 * FragmentFriendAdapter and listens to its page changes. When swiping stops on the first tab, it
 * calls notifyDataSetChanged. Together with the adapter's getItemPosition, this rebuilds the
 * pages, so the friend list is reloaded each time the user comes back to it.
 */
package com.cytanor.page.p_07_friend;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.page.base.FragmentBaseGameScreen;

public class FragmentFriend extends FragmentBaseGameScreen {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_friend, container, false);
		
		// Fixed identifier for this screen, stored in a field declared by the base class.
		mDefaultPageIdentifier = 701;
		
		activityGameScreen = (ActivityGameScreen) getActivity();
		mAdapter = new FragmentFriendAdapter(getChildFragmentManager());
		
		mPager = (CustomViewPager) view.findViewById(R.id.pagerFriend);
		mPager.setAdapter(mAdapter);
		// Keeps only the neighbouring tab alive on each side.
		mPager.setOffscreenPageLimit(1);
		mPager.addOnPageChangeListener(this);
		
		return view;
	}

	/**
	 * Replaces the base class handling of scroll-state changes for this pager.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling is completely stopped
		if(state == ViewPager.SCROLL_STATE_IDLE) {
			int position = mPager.getCurrentItem();
			
			// It should be refresh whenever the user returns my friend tab
			if(position == 0) {
				// Because FragmentFriendAdapter returns POSITION_NONE, this call makes the pager
				// recreate its pages instead of reusing them.
				mAdapter.notifyDataSetChanged();
			}
		} 
	}

}
