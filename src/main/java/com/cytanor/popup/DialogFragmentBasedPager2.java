/*
 * Same pager setup as DialogFragmentBasedPager, but over the popup_pager2 layout, with one title
 * view and no close handler wired here. Page changes arrive at the three empty overridable
 * methods.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.page.p_20_club_editor.FragmentPagerAdapterBaseViewPager;

/**
 * Popup holding a pager under a plain title. The subclass fills adapter in onCreate and sets the
 * title; the close icon (R.id.close) starts hidden and is left to the subclass to show and handle.
 */
public class DialogFragmentBasedPager2 extends DialogFragmentBasedServerData implements ViewPager.OnPageChangeListener {
	public ViewPager pager;
	public FragmentPagerAdapterBaseViewPager adapter;
	protected TextView textViewTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_pager2, container, false);

		// Only looked up here; its text comes from the subclass.
		textViewTitle = (TextView) view.findViewById(R.id.title);

		pager = (ViewPager) view.findViewById(R.id.pager);
		// adapter must already be set, because it is handed to the pager only at this point.
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);

		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
