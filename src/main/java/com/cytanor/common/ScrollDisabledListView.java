/*
 * List whose scrolling can be switched off without blocking taps. With scrolling off, move events
 * are swallowed, and an up event reaches the list only when it lands on the row recorded at the
 * down. Otherwise the pressed state is cleared and the up is consumed, so the row is not clicked.
 */
package com.cytanor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView
{
    private boolean isScrollEnabled = true;
    /**
     * Row recorded at the down event by pointToPosition; -1 (INVALID_POSITION) when no row was
     * under the touch.
     */
    private int mPosition;

    public ScrollDisabledListView(Context context)
    {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle)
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
                    // A down and an up that both miss every row compare equal at -1, so that up is
                    // still dispatched.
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

            // Remaining actions, such as cancel, are dispatched normally.
            return super.dispatchTouchEvent(ev);
        }
    }
}
