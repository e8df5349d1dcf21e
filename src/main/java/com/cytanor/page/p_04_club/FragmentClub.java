/*
 * Sets up the club pager with page 401 as the default, turns swiping off during the tutorial, and
 * refreshes each page as it becomes selected.
 */
package com.cytanor.page.p_04_club;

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

/**
 * Pager host for the club pages: information, facility, staff, sponsor and finance (401-405).
 * Each page loads its data when it resumes, which is also how the list adapters reload it, and
 * again when it is selected (a page next to the shown one is kept resumed).
 */
public class FragmentClub extends FragmentBaseGameScreen {
	public FragmentClub() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club, container, false);

		// Marks page 401, club information, as the default page.
		mDefaultPageIdentifier = 401;

		activityGameScreen = (ActivityGameScreen)getActivity();

		mAdapter = new FragmentClubAdapter(getChildFragmentManager());

		mPager = (CustomViewPager)view.findViewById(R.id.pagerClub);
		mPager.setAdapter(mAdapter);
		// Keeps one page on each side of the shown page alive, so its neighbours stay created
		// while off screen.
		mPager.setOffscreenPageLimit(1);

		// 튜토리얼 모드일 때 Paging 금지.
		if( GlobalApplication.isTutorial() ) {
			mPager.setPagingEnabled(false);
		}
		else {
			mPager.setPagingEnabled(true);
		}

		// The fragment listens itself, so onPageSelected below runs on every page change.
		mPager.addOnPageChangeListener(this);

		return view;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);

		try {
			// Any failure in the lookup, cast or refresh is printed and swallowed, so a page that
			// cannot refresh never stops the page change.
			FragmentBaseServerData fragmentBase = (FragmentBaseServerData)mAdapter.getItem(position);

			if( fragmentBase != null ) {
				fragmentBase.onRefresh();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
}
