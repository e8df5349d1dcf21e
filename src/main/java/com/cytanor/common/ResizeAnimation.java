/*
 * Animates a view's layout width, height or both between two sizes, rewriting its layout params on
 * each frame and asking for a new layout. setParams, or one of its width or height shortcuts, must
 * be called before the animation starts.
 */
package com.cytanor.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation{
    private View view;
    private int startWidth, deltaWidth;
    private int startHeight, deltaHeight;

    public ResizeAnimation(View v) {
        this.view = v;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A zero delta leaves that dimension alone, so setWidthParams never touches the height.
        // For example, width 100 to 300 at interpolatedTime 0.5 sets 200.
        if (deltaWidth != 0) {
            view.getLayoutParams().width = (int)(startWidth + deltaWidth * interpolatedTime);
        }
        if (deltaHeight != 0) {
            view.getLayoutParams().height = (int)(startHeight + deltaHeight * interpolatedTime);
        }
        this.view.requestLayout();
    }

    public void setParams(int startWidth, int endWidth, int startHeight, int endHeight) {
        this.startWidth = startWidth;
        deltaWidth = endWidth - startWidth;
        this.startHeight = startHeight;
        deltaHeight = endHeight - startHeight;
    }

    public void setWidthParams(int startWidth, int endWidth) {
        setParams(startWidth, endWidth, 0, 0);
    }
    public void setHeightParams(int startHeight, int endHeight) {
        setParams(0, 0, startHeight, endHeight);
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
