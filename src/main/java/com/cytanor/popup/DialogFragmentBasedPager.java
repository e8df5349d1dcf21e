/*
 * Inflates the pager layout, keeps the two title views for subclasses to fill, and connects the
 * pager to the adapter and to this popup as its page listener. The three listener methods are
 * empty hooks, so a subclass overrides only the ones it needs.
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
 * Popup holding a pager under a club title (initials and name). The subclass fills adapter in
 * onCreate; onCreateView shows its pages and reports page changes to the subclass. The close
 * icon dismisses the popup.
 */
public class DialogFragmentBasedPager extends DialogFragmentBasedServerData implements ViewPager.OnPageChangeListener {
	public ViewPager pager;
	public FragmentPagerAdapterBaseViewPager adapter;
	protected TextView textViewTitleClubName;
	protected TextView textViewTitleCluInitial;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_pager, container, false);

		textViewTitleClubName = (TextView) view.findViewById(R.id.titleClubName);
		textViewTitleCluInitial = (TextView) view.findViewById(R.id.titleClubInitial);

		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DialogFragment.dismiss leads to onDismiss in the base class, so a
				// DismissCallback also hears this close.
				dismiss();
			}
		});

		pager = (ViewPager) view.findViewById(R.id.pager);
		// adapter is read only here, so it must be set before the view is created; a later
		// assignment does not reach the pager.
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
