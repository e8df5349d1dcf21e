// Stand-in for com.meetme.android:horizontallistview (HorizontalListView): an AdapterView that
// lays the adapter's item views out in a row and builds only the ones in sight, reusing those
// that scroll out (the emblem colour strip's adapter has Integer.MAX_VALUE items). It scrolls by
// drag, fling or scrollTo(x), and reports a tap on an item to the OnItemClickListener with its
// position.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollX;                // left edge of the visible part, in pixels from item 0
    private int itemWidth;              // items are taken to be as wide as the first one measured
    private int firstPosition;
    private final ArrayList<View> scrapViews = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(scrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                postOnAnimation(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX());
                postOnAnimation(this);
            }
        }
    };

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        removeAllViewsInLayout();
        scrapViews.clear();
        itemWidth = 0;
        scrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollTo(position * itemWidth);
    }

    /** Scrolls so that pixel x of the row is at the left edge (clamped to the row). */
    public void scrollTo(int x) {
        // Jumps at once here, whereas the library's scrollTo animates the move with its scroller.
        scrollX = x;
        requestLayout();
        invalidate();
    }

    private int maxScrollX() {
        if (adapter == null || itemWidth == 0) {
            return 0;
        }
        long max = (long) adapter.getCount() * itemWidth - getWidth();
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, max));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drags and taps are read here, before the item views see them.
        return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            scrapViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        if (itemWidth == 0) {
            View first = obtainView(0);
            measureItem(first, height);
            itemWidth = Math.max(1, first.getMeasuredWidth());
            scrapViews.add(first);
        }
        scrollX = Math.max(0, Math.min(maxScrollX(), scrollX));
        firstPosition = scrollX / itemWidth;
        int x = getPaddingLeft() + firstPosition * itemWidth - scrollX;
        int width = getWidth() - getPaddingRight();
        for (int position = firstPosition; position < adapter.getCount() && x < width; position++) {
            View child = obtainView(position);
            measureItem(child, height);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            // Every item gets itemWidth whatever its own measure, whereas the library places each
            // child at its own measured width.
            child.layout(x, getPaddingTop(), x + itemWidth, getPaddingTop() + child.getMeasuredHeight());
            x += itemWidth;
        }
        scrapViews.clear();
    }

    private View obtainView(int position) {
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View child = adapter.getView(position, convertView, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void measureItem(View child, int height) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }
}
