/*
 * Lets the player pick the three emblem parts, stored in the app-wide clubCreate as emblem1 base,
 * emblem2 pattern and emblem3 symbol. selectEmblem is the single path that writes a choice. It
 * updates the activity's preview images and flags, redraws the grid and asks the activity to
 * update its buttons. Because the pattern list depends on the base, it is refilled whenever the
 * base changes or the pattern page is shown.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.ClubMakeEmblemGridViewAdapter;
import com.cytanor.common.CustomViewPager;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;

import java.util.ArrayList;

/**
 * The emblem part picker of ActivityClubEditorEmblem: three grid pages, 0 base, 1 pattern and 2
 * symbol. The activity's tabs choose the page (swiping is off); a tap on a grid item, or the
 * activity's left and right buttons, choose that part for clubCreate and update the preview.
 * Stored emblem numbers are one-based, grid positions zero-based.
 */
public class FragmentClubEditorEmblem extends Fragment {
	/**
	 * Public so the activity can move it when a tab is chosen.
	 */
	public CustomViewPager mPager;
	/**
	 * The page the prev and next buttons act on; set only through onPageSelected.
	 */
	private int selectedPage = 0;
	private GlobalApplication globalApplication;

	private ArrayList<Integer> resIdsBase = new ArrayList<Integer>();
	/**
	 * Cleared and refilled rather than replaced, since the pattern adapter was built with this
	 * list object.
	 */
	private ArrayList<Integer> resIdsPattern = new ArrayList<Integer>();
	private ArrayList<Integer> resIdsSymbol = new ArrayList<Integer>();
	private ClubMakeEmblemGridViewAdapter[] gridAdapters = new ClubMakeEmblemGridViewAdapter[3];
	/**
	 * The grid now on screen for each page, or null once the pager has destroyed it.
	 */
	private GridView[] gridViews = new GridView[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_editor_emblem, container, false);

		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
		}

		Context context = getActivity();
		// Emblem numbers run from 1 to the count, so list index i holds emblem i+1.
		for (int i = 1; i <= Define.NUM_EMBLEM_BASE; i++)
			resIdsBase.add(UtilityImage.getEmblemBaseResID(context, i));
		for (int i = 1; i <= Define.NUM_EMBLEM_SYMBOL; i++)
			resIdsSymbol.add(UtilityImage.getEmblemSymbolResID(context, i));
		loadPatternResIds();

		gridAdapters[0] = new ClubMakeEmblemGridViewAdapter(context, resIdsBase, 0);
		gridAdapters[1] = new ClubMakeEmblemGridViewAdapter(context, resIdsPattern, 1);
		gridAdapters[2] = new ClubMakeEmblemGridViewAdapter(context, resIdsSymbol, 2);

		mPager = (CustomViewPager)view.findViewById(R.id.pagerEmblem);
		mPager.setPagingEnabled(false);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				GridView gridView = new GridView(container.getContext());
				// The adapter's checkerboard assumes four columns.
				gridView.setNumColumns(4);
				gridView.setAdapter(gridAdapters[position]);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
						GlobalApplication.playEffect(1);
						// position is the pager page, pos the grid cell.
						selectEmblem(position, pos);
					}
				});
				gridViews[position] = gridView;
				container.addView(gridView);
				return gridView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
				// Cleared so selectEmblem does not scroll a grid that is no longer attached.
				gridViews[position] = null;
			}
		});

		return view;
	}

	/**
	 * Called by the activity when one of its tabs is chosen, before it moves the pager.
	 */
	public void onPageSelected(int position) {
		selectedPage = position;

		// Patterns belong to a base, so the pattern page follows the base chosen meanwhile.
		if (position == 1) {
			loadPatternResIds();
			gridAdapters[1].notifyDataSetChanged();
		}
	}

	/**
	 * Chooses the part before the current one on the shown page, wrapping from the first to the
	 * last.
	 */
	public void onPrevSelect() {
		// Example: with 12 parts and part 1 chosen, position 0 minus 1 is -1, so the choice wraps
		// to part 12.
		int count = gridAdapters[selectedPage].getCount();
		int pos = getSelectedPosition(selectedPage) - 1;
		// Also taken when nothing is chosen yet on this page.
		if (pos < 0 || pos >= count)
			pos = count - 1;
		selectEmblem(selectedPage, pos);
	}

	/**
	 * Chooses the part after the current one on the shown page, wrapping from the last to the
	 * first.
	 */
	public void onNextSelect() {
		int count = gridAdapters[selectedPage].getCount();
		// Example: with 12 parts and part 12 chosen, position 11 plus 1 is 12, so the choice wraps
		// to part 1.
		int pos = getSelectedPosition(selectedPage) + 1;
		// Also taken when nothing is chosen yet on this page.
		if (pos < 0 || pos >= count)
			pos = 0;
		selectEmblem(selectedPage, pos);
	}

	private int getSelectedPosition(int page) {
		// Converts the stored one-based number to a grid position; an emblem1 of -1 gives -2.
		if (page == 0)
			return globalApplication.clubCreate.emblem1 - 1;
		else if (page == 1)
			return globalApplication.clubCreate.emblem2 - 1;
		else
			return globalApplication.clubCreate.emblem3 - 1;
	}

	/**
	 * Stores the part at grid position pos for the page, shows it in the activity's preview and
	 * lets the activity enable its next step once all three parts are chosen.
	 */
	private void selectEmblem(int page, int pos) {
		ActivityClubEditorEmblem activity = (ActivityClubEditorEmblem)getActivity();
		Context context = activity.getBaseContext();

		if (page == 0) {
			globalApplication.clubCreate.emblem1 = pos + 1;
			// selectedEmblemBaseID keeps the zero-based position, unlike emblem1.
			globalApplication.selectedEmblemBaseID = pos;
			activity.imageViewEmblemBasePreview.setImageResource(UtilityImage.getEmblemBaseResID(context, globalApplication.clubCreate.emblem1));
			activity.emblemBaseSelected = true;

			// A chosen pattern is redrawn in the new base; patterns past its count fall back to 1.
			loadPatternResIds();
			gridAdapters[1].notifyDataSetChanged();
			// Example: pattern 7 with a new base that has only 5 patterns becomes pattern 1.
			if (globalApplication.clubCreate.emblem2 > resIdsPattern.size())
				globalApplication.clubCreate.emblem2 = 1;
			// The pattern preview is redrawn only once a pattern has been chosen, since its image
			// depends on the base.
			if (activity.emblemPatternSelected)
				activity.imageViewEmblemPatternPreview.setImageResource(UtilityImage.getEmblemPatternResId(context, globalApplication.clubCreate.emblem1, globalApplication.clubCreate.emblem2));
		}
		else if (page == 1) {
			globalApplication.clubCreate.emblem2 = pos + 1;
			activity.imageViewEmblemPatternPreview.setImageResource(UtilityImage.getEmblemPatternResId(context, globalApplication.clubCreate.emblem1, globalApplication.clubCreate.emblem2));
			activity.emblemPatternSelected = true;
		}
		else if (page == 2) {
			globalApplication.clubCreate.emblem3 = pos + 1;
			activity.imageViewEmblemSymbolPreview.setImageResource(UtilityImage.getEmblemSymbolResID(context, globalApplication.clubCreate.emblem3));
			activity.emblemSymbolSelected = true;
		}

		// Redraws the page's grid, and scrolls to the choice when that grid exists.
		gridAdapters[page].notifyDataSetChanged();
		if (gridViews[page] != null)
			gridViews[page].smoothScrollToPosition(pos);

		// emblemComplete decides; until all parts are chosen, only the bottom prev and next
		// buttons are updated.
		if (activity.emblemComplete())
			activity.enableNextStepButton(true);
		else
			activity.updateBottomPrevNextButton();
	}

	/**
	 * Fills the pattern list for the chosen base; before any base is chosen (emblem1 of -1) the
	 * first base's patterns are listed.
	 */
	private void loadPatternResIds() {
		// Example: an emblem1 of 3 lists NUM_EMBLEM_PATTERN_SUB[2] patterns, numbered from 1.
		int base = Math.max(1, globalApplication.clubCreate.emblem1);
		Context context = getActivity();

		resIdsPattern.clear();
		for (int i = 1; i <= Define.NUM_EMBLEM_PATTERN_SUB[base - 1]; i++)
			resIdsPattern.add(UtilityImage.getEmblemPatternResId(context, base, i));
	}
}
