/*
 * Hosts the ranking screen: a CustomViewPager filled by FragmentRankAdapter, with this fragment
 * listening to its own pager so that each sub-page reloads its server data when it becomes
 * current. Swiping between sub-pages is switched off while the tutorial is running.
 */
package com.cytanor.page.p_09_rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.page.base.FragmentBaseGameScreen;
import com.cytanor.page.base.FragmentBaseServerData;

public class FragmentRank extends FragmentBaseGameScreen {
	public FragmentRank() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rank, container, false);

		mDefaultPageIdentifier = 801;
		
		activityGameScreen = (ActivityGameScreen)getActivity();
		
        mAdapter = new FragmentRankAdapter(getChildFragmentManager());
		
        mPager = (CustomViewPager)view.findViewById(R.id.pagerRank);
        mPager.setAdapter(mAdapter);
		// Keeps one page on each side of the current one alive, so neighbours keep their views
		// while off screen.
		mPager.setOffscreenPageLimit(1);

    	// 튜토리얼 모드일 때 Paging 금지.
    	if( GlobalApplication.isTutorial() ) {
    	    mPager.setPagingEnabled(false);
    	}
    	else {
    	    mPager.setPagingEnabled(true);
    	}
        
		// Registers this fragment, so onPageSelected below runs on every page change.
		mPager.addOnPageChangeListener(this);

		return view;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);

		// Any exception from the cast or the refresh is printed and swallowed, so a page change
		// never stops here.
		try {
			// Sub page가 바뀔 때 마다 refresh 호출.
			FragmentBaseServerData fragmentBase = (FragmentBaseServerData)mAdapter.getItem(position);
			
			if( fragmentBase != null ) {
				fragmentBase.onRefresh();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
}
