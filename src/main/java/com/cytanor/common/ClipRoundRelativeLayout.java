/*
 * Clips this layout's drawing to a rounded rectangle whose corner radius is half the height taken
 * from its layout params. On platform levels below JELLY_BEAN_MR2 the view is switched to a
 * software layer, where clipPath works. If clipPath still throws, the error is logged and the view
 * draws unclipped.
 */
package com.cytanor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipRoundRelativeLayout extends RelativeLayout {
    public ClipRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Disable hardware acceleration for this view.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // Integer division happens before the float conversion, so a height of 101 gives a
            // radius of 50.0, not 50.5.
            float radius = params.height / 2;
            Path path = new Path();
            path.addRoundRect(new RectF(canvas.getClipBounds()), radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
            Log.e(getClass().getSimpleName(), "clipPath() not supported");
        }
        // The clip is applied before super.onDraw, so everything the superclass draws stays inside
        // the rounded shape.
        super.onDraw(canvas);
    }
}
