/*
 * Debounces scroll changes through the view's message queue with one reusable Runnable, so a burst
 * of changes ends in a single call to the listener.
 */
package com.cytanor.uibase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports when scrolling has come to rest: OnEndScrollListener.onEndScroll runs
 * once the scroll position has not changed for END_SCROLL_DELAY ms, after a drag, a fling or a
 * scroll set in code.
 */
public class ScrollViewBase extends ScrollView {
	private static final int END_SCROLL_DELAY = 100;

	public interface OnEndScrollListener {
		void onEndScroll();
	}

	/**
	 * While null, the report still runs but does nothing.
	 */
	private OnEndScrollListener onEndScrollListener = null;

	private Runnable endScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (onEndScrollListener != null) {
				onEndScrollListener.onEndScroll();
			}
		}
	};

	public ScrollViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEndScrollListener(OnEndScrollListener listener) {
		onEndScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Each change pushes the report back, so it runs only after the last one.
		removeCallbacks(endScrollRunnable);
		// Changes at 0, 16 and 32 ms lead to one report near 132 ms.
		postDelayed(endScrollRunnable, END_SCROLL_DELAY);
	}
}
