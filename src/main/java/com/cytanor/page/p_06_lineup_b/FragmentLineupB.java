/*
 * Builds the second lineup screen: it inflates a layout holding a swipeable pager and fills it
 * with the lineup sub-pages from FragmentLineupBAdapter. The fragment registers itself to receive
 * that pager's page-change events.
 */
package com.cytanor.page.p_06_lineup_b;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.page.base.FragmentBaseGameScreen;

public class FragmentLineupB extends FragmentBaseGameScreen {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_lineup_b, container, false);
		
		// Fixed identifier for this screen, stored in a field declared by the base class.
		mDefaultPageIdentifier = 601;

		activityGameScreen = (ActivityGameScreen) getActivity();
		// The child fragment manager is used because the sub-pages are nested inside this
		// fragment.
		mAdapter = new FragmentLineupBAdapter(getChildFragmentManager());

		mPager = (CustomViewPager) view.findViewById(R.id.pagerLineup);
		mPager.setAdapter(mAdapter);
		// Keeps three pages on each side alive, so all four sub-pages stay created while swiping.
		mPager.setOffscreenPageLimit(3);
		mPager.addOnPageChangeListener(this);
		
		return view;
	}

}
