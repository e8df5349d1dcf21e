/*
 * Hosts the lineup pager: it makes sure the global lineup data is loaded, attaches an adapter of
 * four sub-pages to the pager and listens for page changes, so it can refresh the second page when
 * player info has changed.
 */
package com.cytanor.page.p_02_lineup_a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.page.base.FragmentBaseGameScreen;

public class FragmentLineupA extends FragmentBaseGameScreen {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lineup_a, container, false);						
		mDefaultPageIdentifier = 201;
		activityGameScreen = (ActivityGameScreen) getActivity();
		
		try {
			// Exception 에 대한 보호 코드.
			GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
			// Reloads the global data when arrayListPlayernoFormationAPrevious is null or has
			// fewer than 30 entries; any exception here is swallowed so the view still builds.
			if (globalApplication.arrayListPlayernoFormationAPrevious == null ||
					globalApplication.arrayListPlayernoFormationAPrevious.size() < 30) {
				globalApplication.initData();
			}
		}
		catch (Exception e) { }
		
		mAdapter = new FragmentLineupAAdapter(getChildFragmentManager());
		
		mPager = (CustomViewPager) view.findViewById(R.id.pagerLineup);
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(3);
		mPager.addOnPageChangeListener(this);		

		return view;
	}
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		
		// Index 1 is the Player Roles page in the adapter's order; its onResume is called by hand
		// to refresh it, and the changedPlayerInfo flag is not cleared here.
		if (position == 1 && FragmentLineupFormation.changedPlayerInfo == true)
		{
			mAdapter.getItem(position).onResume();
		}
	};
}
