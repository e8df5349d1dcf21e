/*
 * Expandable list whose scrolling can be switched off while taps still get through. With scrolling
 * off, dispatchTouchEvent drops every move event and passes an up event only when it lands on the
 * same row as the down. Otherwise it clears the pressed state and consumes the up, so no click
 * fires.
 */
package com.cytanor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class ScrollDisabledExpandableListView extends ExpandableListView
{
    private boolean isScrollEnabled = true;
    /**
     * Row under the last down event, from pointToPosition; -1 (INVALID_POSITION) when the touch
     * falls between or past the rows.
     */
    private int mPosition;

    public ScrollDisabledExpandableListView(Context context)
    {
        super(context);
    }

    public ScrollDisabledExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollDisabledExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollEnabled(boolean enabled)
    {
        isScrollEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (isScrollEnabled)
        {
            return super.dispatchTouchEvent(ev);
        }
        else
        {
            switch (ev.getActionMasked() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

                    return super.dispatchTouchEvent(ev);
                }
                case MotionEvent.ACTION_UP:
                {
                    // If both the down and the up miss every row, both values are -1 and the up
                    // still goes through.
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) == mPosition)
                    {
                        super.dispatchTouchEvent(ev);
                    }
                    else
                    {
                        setPressed(false);
                        invalidate();
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    // swallow move events so the list does not scroll
                    return true;
                }
                default:
                {

                }
            }

            // Other actions, such as cancel, reach the list unchanged.
            return super.dispatchTouchEvent(ev);
        }
    }
}
