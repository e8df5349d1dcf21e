// Stand-in for com.daasuu:BubbleLayout (BubbleLayout): a FrameLayout that draws itself as a
// speech bubble, a rounded box with a small arrow on the side given by setArrowDirection, and
// keeps its children inside the box. Inflated from the popover layouts by class name.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float cornerRadius;
    private final float arrowWidth;
    private final float arrowHeight;
    private final int basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom;
    private ArrowDirection arrowDirection;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * The library reads corner radius, arrow size and colours from layout attributes. This stub
     * ignores attrs for these and always uses the fixed values below.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        arrowWidth = 16 * density;
        arrowHeight = 8 * density;
        fillPaint.setColor(0xFFF4F4F4);
        strokePaint.setColor(0xFF9E9E9E);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        // The content keeps clear of the rounded corners.
        int inset = (int) (cornerRadius / 2);
        basePaddingLeft = getPaddingLeft() + inset;
        basePaddingTop = getPaddingTop() + inset;
        basePaddingRight = getPaddingRight() + inset;
        basePaddingBottom = getPaddingBottom() + inset;
        setPadding(basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom);
        setWillNotDraw(false);
    }

    public BubbleLayout setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        int arrow = (int) arrowHeight;
        // The arrow takes room on its side, so the children move into the box.
        setPadding(basePaddingLeft, basePaddingTop + (arrowDirection == ArrowDirection.TOP ? arrow : 0),
                basePaddingRight, basePaddingBottom);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokePaint.getStrokeWidth() / 2;
        float width = getWidth();
        float top = arrowDirection == ArrowDirection.TOP ? arrowHeight : 0;
        box.set(half, top + half, width - half, getHeight() - half);

        canvas.drawRoundRect(box, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, strokePaint);
        if (arrowDirection == ArrowDirection.TOP) {
            // A triangle centred on the top edge, pointing up at the view the popover hangs under;
            // its fill covers the box's edge where the two join.
            path.reset();
            // The library places the arrow at a set position along its edge, while this stub
            // always centres it.
            path.moveTo(width / 2 - arrowWidth / 2, top + half * 3);
            path.lineTo(width / 2, half);
            path.lineTo(width / 2 + arrowWidth / 2, top + half * 3);
            path.close();
            canvas.drawPath(path, fillPaint);
            canvas.drawLine(width / 2 - arrowWidth / 2, top + half, width / 2, half, strokePaint);
            canvas.drawLine(width / 2, half, width / 2 + arrowWidth / 2, top + half, strokePaint);
        }
        super.onDraw(canvas);
    }
}
