/*
 * Hosts the player section's swipeable pager of sub-pages and asks whichever sub-page becomes
 * selected to reload its server data. Swiping between pages is switched off while the game is in
 * tutorial mode. The fragment registers itself as the pager's page-change listener, so
 * onPageSelected runs on every page switch.
 */
package com.cytanor.page.p_03_player;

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

public class FragmentPlayer extends FragmentBaseGameScreen {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mDefaultPageIdentifier = 301;

        activityGameScreen = (ActivityGameScreen) getActivity();

        mAdapter = new FragmentPlayerAdapter(getChildFragmentManager());

        mPager = (CustomViewPager) view.findViewById(R.id.pagerPlayer);
        mPager.setAdapter(mAdapter);
        // Keeps one neighbouring page on each side alive; pages further away may have their views
        // destroyed.
        mPager.setOffscreenPageLimit(1);

        // During the tutorial the pager cannot be swiped, so page changes must come from
        // elsewhere.
        if (GlobalApplication.isTutorial())
            mPager.setPagingEnabled(false);
        else
            mPager.setPagingEnabled(true);

        mPager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onPageSelected(int position) {
        // The base class handles the page change first; the refresh of the newly shown page
        // follows.
        super.onPageSelected(position);

        try {
            // An item that is not a FragmentBaseServerData throws ClassCastException here; it is
            // caught and only printed, so the page change itself still goes through.
            FragmentBaseServerData frag = (FragmentBaseServerData) mAdapter.getItem(position);
            if (frag != null) frag.onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
