/*
 * Only the height spec changes: an open height becomes an AT_MOST bound so large that GridView
 * measures every row. Width and any bounded height pass through untouched.
 */
package com.cytanor.uibase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that, when its parent leaves its height open (inside a ScrollView), takes the full
 * height of all its rows instead of one row, so the enclosing scroll view scrolls them. With a
 * fixed or bounded height it behaves like a plain GridView.
 */
public class GridViewBase extends GridView {

	public GridViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top
			// two bits hold the mode.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
