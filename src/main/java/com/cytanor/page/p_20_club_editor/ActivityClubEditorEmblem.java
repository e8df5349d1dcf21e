/*
 * Runs the emblem step of a club editor, where three layers (base, pattern and symbol) each get a
 * tint from a strip of 24 colours. A click on a tab sets selectedPage, moves the strip to that
 * layer's remembered or default position and switches the pager in FragmentClubEditorEmblem. The
 * bottom Prev and Next buttons only trigger those tab clicks, and Next on the last tab opens
 * ActivityClubEditorUniform. Each chosen colour is written straight into
 * globalApplication.clubCreate, the state shared with the rest of the editor, and the matching
 * preview image is tinted. onCreate either seeds a new emblem or restores palette positions from
 * the saved colours; the adapter, fragment and preview views are assigned before its first
 * performClick, which needs them.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ClubEditorColorPickerListViewAdapter;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentEventView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.ArrayList;

public class ActivityClubEditorEmblem extends AppCompatActivity {
	/**
	 * Set on the first onResume, so the event dialog for timeLineData is offered only once per
	 * activity instance.
	 */
	private boolean initialized = false;
	/**
	 * Filled only from the "timeline" extra; stays null otherwise, and then no dialog is shown.
	 */
	private SERVER_DATA timeLineData;
	Resources resources;
	Context context;
	GlobalApplication globalApplication;
	ImageView imageViewClubMakeLeft;
	ImageView imageViewClubMakeRight;
	TextView textDone;
	public TextView textViewClubEditorEmblemImageBase;
	public TextView textViewClubEditorEmblemImagePattern;
	public TextView textViewClubEditorEmblemImageSymbol;
	/**
	 * Current tab: 0 base, 1 pattern, 2 symbol. The same value is given to the fragment's pager
	 * and picks which clubCreate colour applyEmblemColor writes.
	 */
	int selectedPage;
	public ImageView imageViewEmblemBasePreview;
	public ImageView imageViewEmblemPatternPreview;
	public ImageView imageViewEmblemSymbolPreview;
	public FragmentClubEditorEmblem mFragmentClubEditorEmblem;
	/**
	 * These three flags gate Next in updateBottomPrevNextButton and together make up
	 * emblemComplete.
	 */
	boolean emblemBaseSelected;
	boolean emblemPatternSelected;
	boolean emblemSymbolSelected;
	ClubEditorColorPickerListViewAdapter colorPickerAdapter;
	ArrayList<Integer> colorArray;
	HorizontalListView colorPickerListView;
	HorizontalScrollView horizontalScrollView;
	private RelativeLayout btnPrev;
	private RelativeLayout btnNext;
	private RelativeLayout btnEmblemLeft;
	private RelativeLayout btnEmblemRight;

	int colorCurrentSelectedIndex;
	/**
	 * Palette position last picked for each layer, or -1 for none. A tab click restores it; -1
	 * makes the tab fall back to its default position and apply that colour.
	 */
	int colorPreviousSelectedBase = -1;
	int colorPreviousSelectedPattern = -1;
	int colorPreviousSelectedSymbol = -1;
	/**
	 * Default palette position for the base layer; the pattern and symbol tabs use 1013 and 1015.
	 * Since 1011 % 24 = 3, the restore loop in onCreate treats 1008 as the start of a 24-colour
	 * block.
	 */
	int initColorPosition = 1011;
	
	@Override
	protected void onPause() {
		super.onPause();
		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityResumed(this);
		
		// Runs only on the first resume that has timeline data. Any fragment tagged "dialog" is
		// removed in the same transaction, so an earlier one is not left under the new one.
		// addToBackStack lets Back pop the transaction.
		if(timeLineData != null && !initialized) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DialogFragmentEventView.newInstance(timeLineData).show(ft,"dialog");
        }
		// Set even when there is no timeline data, so later resumes never show the dialog.
		initialized = true;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with TypekitContextWrapper so that library can apply its
		// typefaces to views inflated by this activity.
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_editor_emblem);

		try {
			globalApplication = (GlobalApplication) GlobalApplication.getGlobalApplicationContext ();
			globalApplication.activityWillBeChanged = false;
		} catch (Exception e) {
		}

		globalApplication.activityWillBeChanged = false;
		resources 	= getResources();
		context 	= getBaseContext();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("timeline")) {
			timeLineData = (SERVER_DATA) bundle.getSerializable("timeline");
		}
		btnPrev = (RelativeLayout) findViewById(R.id.btnPrev);
		btnNext = (RelativeLayout) findViewById(R.id.btnNext);
		// Prev does nothing on the base tab. On the pattern or symbol tab it clicks the previous
		// tab view, so palette restore and pager switching run through the tab listeners.
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedPage == 1) {
					textViewClubEditorEmblemImageBase.performClick();
				}
				else if (selectedPage == 2) {
					textViewClubEditorEmblemImagePattern.performClick();
				}
			}
		});
		// Next clicks the following tab view. On the symbol tab it opens ActivityClubEditorUniform
		// without finishing this activity, so Back returns here.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedPage == 0) {
					textViewClubEditorEmblemImagePattern.performClick();
				}
				else if (selectedPage == 1) {
					textViewClubEditorEmblemImageSymbol.performClick();
				}
				else if (selectedPage == 2) {
					Intent intent = new Intent(ActivityClubEditorEmblem.this, ActivityClubEditorUniform.class);
					startActivity(intent);
				}
			}
		});
		// Replaces the standard action bar content with the club-make layout, whose title view is
		// centred and set to the emblem string.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_club_make);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.menu);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(11, 51, 63)));
		TextView textViewActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewClubMakeActionBarTitle);
		textViewActionBarTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textViewActionBarTitle.setText(resources.getString(R.string.str_EMBLEM));

		imageViewClubMakeLeft = (ImageView) findViewById(R.id.imageViewClubMakeLeft);
		// The back arrow finishes with the right-slide animation, the reverse of the left-slide
		// one set at the end of onCreate.
		imageViewClubMakeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityClubEditorEmblem.this.finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);			}
		});
		// The forward arrow opens the uniform step; enableNextStepButton shows or hides it.
		imageViewClubMakeRight = (ImageView) findViewById(R.id.imageViewClubMakeRight);
		imageViewClubMakeRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityClubEditorEmblem.this, ActivityClubEditorUniform.class);
				startActivity(intent);
			}
		});
		textDone = (TextView) findViewById(R.id.textDone);
		// Stays hidden until enableNextStepButton(true) is called.
		textDone.setVisibility(View.INVISIBLE);
		textViewClubEditorEmblemImageBase = (TextView) findViewById(R.id.textViewClubEditorEmblemImageBase);
		// Restores the base layer's remembered position without reapplying its colour, which
		// applyEmblemColor already stored. With nothing remembered, it moves to 1011 and applies
		// that colour at once. Then the fragment is told the page, its pager is switched and the
		// buttons are refreshed.
		textViewClubEditorEmblemImageBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPage = 0;
				
				if (colorPreviousSelectedBase != -1 ) {
					moveColorPalette(colorPreviousSelectedBase);
					colorCurrentSelectedIndex = colorPreviousSelectedBase;
				}
				else {
					colorCurrentSelectedIndex = initColorPosition;
					moveColorPalette(colorCurrentSelectedIndex);
					applyEmblemColor(selectedPage, colorPickerAdapter.getItem(colorCurrentSelectedIndex));
				}
				
				mFragmentClubEditorEmblem.onPageSelected(selectedPage);
				mFragmentClubEditorEmblem.mPager.setCurrentItem(selectedPage);
				updateBottomPrevNextButton();
			}
		});

		textViewClubEditorEmblemImagePattern = (TextView) findViewById(R.id.textViewClubEditorEmblemImagePattern);
		// Same flow as the base tab, for the pattern layer, with default position 1013
		// (initColorPosition + 2).
		textViewClubEditorEmblemImagePattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPage = 1;
				
				if (colorPreviousSelectedPattern != -1 ) {
					moveColorPalette(colorPreviousSelectedPattern);
					colorCurrentSelectedIndex = colorPreviousSelectedPattern;
				}
				else {
					colorCurrentSelectedIndex = initColorPosition + 2;
					moveColorPalette(colorCurrentSelectedIndex);
					applyEmblemColor(selectedPage, colorPickerAdapter.getItem(colorCurrentSelectedIndex));
				}
				mFragmentClubEditorEmblem.onPageSelected(selectedPage);
				mFragmentClubEditorEmblem.mPager.setCurrentItem(selectedPage);
				updateBottomPrevNextButton();
			}
		});
		textViewClubEditorEmblemImageSymbol = (TextView) findViewById(R.id.textViewClubEditorEmblemImageSymbol);
		// Same flow for the symbol layer, with default position 1015 (initColorPosition + 4).
		textViewClubEditorEmblemImageSymbol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPage = 2;
				moveColorPalette(colorCurrentSelectedIndex);
				
				if (colorPreviousSelectedSymbol != -1 ) {
					moveColorPalette(colorPreviousSelectedSymbol);					
					colorCurrentSelectedIndex = colorPreviousSelectedSymbol;
				}
				else {
					colorCurrentSelectedIndex = initColorPosition + 4;
					moveColorPalette(colorCurrentSelectedIndex);
					applyEmblemColor(selectedPage, colorPickerAdapter.getItem(colorCurrentSelectedIndex));
				}
				mFragmentClubEditorEmblem.onPageSelected(selectedPage);
				mFragmentClubEditorEmblem.mPager.setCurrentItem(selectedPage);
				updateBottomPrevNextButton();
			}
		});

		// Looked up after the tab listeners are attached but before any performClick, because
		// those listeners call into the fragment.
		mFragmentClubEditorEmblem = (FragmentClubEditorEmblem) getSupportFragmentManager().findFragmentById(R.id.fragmentClubEditorEmblem);

		// The 24 palette colours in order. Strip positions are read back through
		// colorPickerAdapter.getItem, and the restore loop below maps colour index i to position
		// 1008 + i.
		colorArray			= new ArrayList<Integer>();
		resources 			= getResources();
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_0));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_1));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_2));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_3));   	
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_4));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_5));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_6));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_7));    	
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_8));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_9));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_10));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_11));    	
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_12));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_13));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_14));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_15));    	
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_16));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_17));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_18));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_19));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_20));    	
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_21));    	
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_22));
		colorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_23));
		
		// Width of one palette item: 68 passed through UtilityAndroid.getPixels. Scroll offsets
		// are multiples of it, which assumes every item has this width.
		final int itemWidth = (int) UtilityAndroid.getPixels(68);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		colorPickerListView = (HorizontalListView) findViewById(R.id.colorPickerListView);
		colorPickerAdapter  = new ClubEditorColorPickerListViewAdapter(this, colorArray);    	
		colorPickerListView.setAdapter(colorPickerAdapter);
		// Selects the tapped colour, applies it to the current layer and records pos for that
		// layer, so going back to its tab restores it. Scrolling to itemWidth * (pos - 2) leaves
		// two items to the left of the selection: for pos 1011 the strip scrolls 1009 widths, so
		// 1009 and 1010 show before it.
		colorPickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				int color = colorPickerAdapter.getItem(pos);
				colorPickerAdapter.setSelection(pos);
				colorPickerListView.scrollTo(itemWidth * (pos - 2));
				applyEmblemColor(selectedPage, color);
				
				if (selectedPage == 0) {
					colorPreviousSelectedBase = pos;
				}
				else if (selectedPage == 1) {
					colorPreviousSelectedPattern = pos;
				}
				else if (selectedPage == 2) {
					colorPreviousSelectedSymbol = pos;
				}
			}
		});

		// Found before the branch below, because performClick and applyEmblemColor tint these
		// views.
		imageViewEmblemBasePreview 		= (ImageView) findViewById(R.id.imageViewEmblemBasePreview);
		imageViewEmblemPatternPreview 	= (ImageView) findViewById(R.id.imageViewEmblemPatternPreview);
		imageViewEmblemSymbolPreview 	= (ImageView) findViewById(R.id.imageViewEmblemSymbolPreview);
		// A new emblem has emblem1 == -1. Clicking the base tab selects page 0 and applies the
		// colour at 1011. Then emblem1 becomes 1 and selectedEmblemBaseID 0, the same emblem1 - 1
		// relation the restore branch uses.
		if ( globalApplication.clubCreate.emblem1 == -1 ) {
			textViewClubEditorEmblemImageBase.performClick();
			int initialEmblemBaseID = 0;
			globalApplication.clubCreate.emblem1 = 1;
			globalApplication.selectedEmblemBaseID = initialEmblemBaseID;
			int resId = UtilityImage.getEmblemBaseResID(context, initialEmblemBaseID);
			imageViewEmblemBasePreview.setImageResource(resId);
			emblemBaseSelected = true;

			colorCurrentSelectedIndex = initColorPosition;
			moveColorPalette(colorCurrentSelectedIndex);
			imageViewEmblemBasePreview.setImageResource(UtilityImage.getEmblemBaseResID(context, globalApplication.clubCreate.emblem1));
		}
		else {
			// Restore path for an existing emblem. mod is 1011 % 24 = 3, so initColorPosition -
			// mod is 1008, a multiple of 24, and colour index i maps to position 1008 + i. For
			// example, a saved base colour equal to colorArray.get(5) gives position 1013.
			selectedPage = 0;
			int mod = initColorPosition % 24; 
			for (int i = 0; i < colorArray.size(); i ++ ) {
				int color = colorArray.get(i);
				// Saved emblem colours may or may not carry the alpha byte, so it is masked off on
				// both sides before comparing. A saved colour that matches no palette entry leaves
				// its index at -1.
				int colorHex = color & 0xFFFFFF;
				if ((globalApplication.clubCreate.emblem1Color & 0xFFFFFF) == colorHex ) {
					colorPreviousSelectedBase = initColorPosition - mod + i;
				}
				if ((globalApplication.clubCreate.emblem2Color & 0xFFFFFF) == colorHex ) {
					colorPreviousSelectedPattern = initColorPosition - mod + i;
				}
				if ((globalApplication.clubCreate.emblem3Color & 0xFFFFFF) == colorHex ) {
					colorPreviousSelectedSymbol = initColorPosition - mod + i;	
				}
			}
			// An unmatched base colour falls back to 1011. An unmatched pattern or symbol colour
			// stays -1, so the first click on that tab replaces the saved colour with its default
			// at 1013 or 1015.
			if ( colorPreviousSelectedBase == -1 ) {
				colorPreviousSelectedBase = initColorPosition;
			}
			colorPickerAdapter.setSelection(colorPreviousSelectedBase);
			moveColorPalette(colorPreviousSelectedBase);

			// selectedEmblemBaseID is kept one below emblem1, matching the 1 and 0 set for a new
			// emblem.
			globalApplication.selectedEmblemBaseID = globalApplication.clubCreate.emblem1 - 1;
			imageViewEmblemBasePreview.setImageResource(UtilityImage.getEmblemBaseResID(context, globalApplication.clubCreate.emblem1));
			imageViewEmblemPatternPreview.setImageResource(UtilityImage.getEmblemPatternResId(context, globalApplication.clubCreate.emblem1, globalApplication.clubCreate.emblem2));
			imageViewEmblemSymbolPreview.setImageResource(UtilityImage.getEmblemSymbolResID(context, globalApplication.clubCreate.emblem3));
			emblemBaseSelected = true;
			emblemPatternSelected = true;
			emblemSymbolSelected = true;

			// OR with 0xFF000000 forces full opacity for colours saved without an alpha byte.
			// Pattern and symbol colours are applied only when emblem2 and emblem3 are not -1.
			applyEmblemColor(0, globalApplication.clubCreate.emblem1Color | 0xFF000000);
			if ( globalApplication.clubCreate.emblem2 != -1 ) {
				applyEmblemColor(1, globalApplication.clubCreate.emblem2Color | 0xFF000000);	
			}
			if ( globalApplication.clubCreate.emblem3 != -1 ) {
				applyEmblemColor(2, globalApplication.clubCreate.emblem3Color | 0xFF000000);	
			}
		}

		// The left and right emblem arrows only forward to the fragment's onPrevSelect and
		// onNextSelect.
		btnEmblemLeft = (RelativeLayout) findViewById(R.id.btnEmblemLeft);
		btnEmblemLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentClubEditorEmblem.onPrevSelect();
			}
		});
		btnEmblemRight = (RelativeLayout) findViewById(R.id.btnEmblemRight);
		btnEmblemRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentClubEditorEmblem.onNextSelect();
			}
		});

		// The done label and forward arrow are shown only when pattern and symbol are both already
		// chosen; otherwise textDone stays hidden.
		if ( globalApplication.clubCreate.emblem2 != -1 && globalApplication.clubCreate.emblem3 != -1 ) {
			enableNextStepButton(true);
		}

		// Refreshes Prev and Next for selectedPage after every flag above is set, so Next reflects
		// them on first display.
		updateBottomPrevNextButton();

		// The entering animation slides in from the left, the counterpart of the right-slide used
		// when the back arrow finishes.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}
	/**
	 * True only when the base, pattern and symbol flags are all set.
	 */
	public boolean emblemComplete() {
		return emblemBaseSelected && emblemPatternSelected && emblemSymbolSelected;
	}
	/**
	 * Shows or hides the done label and forward arrow together and starts or stops the arrow's
	 * blinking, then refreshes Prev and Next clickability.
	 */
	public void enableNextStepButton(boolean enableButton) {
		if (enableButton == true) {
			textDone.setVisibility(View.VISIBLE);
			imageViewClubMakeRight.setVisibility(View.VISIBLE);
			UtilityAndroid.blinkView(imageViewClubMakeRight, true);
		}
		else {
			textDone.setVisibility(View.INVISIBLE);
			imageViewClubMakeRight.setVisibility(View.INVISIBLE);
			UtilityAndroid.blinkView(imageViewClubMakeRight, false);
		}
		updateBottomPrevNextButton();
	}
	/**
	 * Stores the colour in the clubCreate field for that page's layer and tints the layer's
	 * preview with SRC_ATOP, so only the image's non-transparent pixels take the colour. A page
	 * outside 0 to 2 changes nothing.
	 */
	private void applyEmblemColor(int page, int color) {
		try {
			if (page == 0) {
				globalApplication.clubCreate.emblem1Color = color; 
				imageViewEmblemBasePreview.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
			}
			else if (page == 1) {
				globalApplication.clubCreate.emblem2Color = color; 
				imageViewEmblemPatternPreview.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
			}
			else if (page == 2) {
				globalApplication.clubCreate.emblem3Color = color; 
				imageViewEmblemSymbolPreview.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
			}
		}
		catch ( Exception e ) {
		}
	}
	/**
	 * Used by the tab handlers and onCreate. It marks the position selected in the adapter and
	 * scrolls with the same (position - 2) * itemWidth formula as the item click listener, so both
	 * paths place the selection the same way.
	 */
	private void moveColorPalette(int position) {
		final int itemWidth = (int) UtilityAndroid.getPixels(68);
		colorPickerAdapter.setSelection(position);
		colorPickerListView.scrollTo((position - 2 ) * itemWidth);
	}

	/**
	 * Prev is clickable only on the pattern and symbol tabs. Next is clickable when the current
	 * tab's layer flag is set. Any other selectedPage disables both.
	 */
	public void updateBottomPrevNextButton() {
		if (selectedPage == 0) {
			enableButtomButtom(btnPrev, false);
			enableButtomButtom(btnNext, this.emblemBaseSelected);
		}
		else if (selectedPage == 1) {
			enableButtomButtom(btnPrev, true);
			enableButtomButtom(btnNext, this.emblemPatternSelected);
		}
		else if (selectedPage == 2) {
			enableButtomButtom(btnPrev, true);
			enableButtomButtom(btnNext, this.emblemSymbolSelected);
		}
		else {
			enableButtomButtom(btnPrev, false);
			enableButtomButtom(btnNext, false);
		}
	}

	/**
	 * Changes only clickability; the button's look stays the same.
	 */
	private void enableButtomButtom ( RelativeLayout btn, boolean enable ) {
		btn.setClickable(enable);
	}

}
