/*
 * Hosts the settings pages in a swipeable pager. It inflates the layout, keeps the hosting
 * activity, and attaches a FragmentSettingAdapter built on the child fragment manager, because the
 * pages are nested inside this fragment.
 */
package com.cytanor.page.p_08_setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.page.base.FragmentBaseGameScreen;

public class FragmentSetting extends FragmentBaseGameScreen {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);

		mDefaultPageIdentifier = 901;

		activityGameScreen = (ActivityGameScreen)getActivity();
		
		mAdapter = new FragmentSettingAdapter(getChildFragmentManager());
		
		mPager = (CustomViewPager)view.findViewById(R.id.pagerSetting);
        mPager.setAdapter(mAdapter);
        
        // Keeps one page on each side of the current one alive while swiping.
        mPager.setOffscreenPageLimit(1);
        
        activityGameScreen.setGuidePageKind(-1);
        
		return view;
	}
}
