/*
 * Keeps stroke width and default size in dp so the ring looks the same at any density; setAngle
 * stores the sweep and invalidates, so onDraw repaints both arcs from it.
 */
package com.cytanor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge: a grey ring with a coloured arc drawn clockwise from twelve o'clock over angle
 * degrees (0 to 360). CircleAngleAnimation moves the angle.
 */
public class Circle extends View {
	private static final int DEFAULT_SIZE_DP = 80;
	private static final int STROKE_WIDTH_DP = 8;

	private final Paint paintTrack;
	private final Paint paintArc;
	private final RectF rect = new RectF();

	private float angle;

	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Converts dp to pixels: 8 dp at density 2.0 gives a 16-pixel stroke.
		float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;

		paintTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintTrack.setStyle(Paint.Style.STROKE);
		paintTrack.setStrokeWidth(strokeWidth);
		paintTrack.setColor(Color.rgb(221, 221, 221));

		paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintArc.setStyle(Paint.Style.STROKE);
		paintArc.setStrokeWidth(strokeWidth);
		paintArc.setColor(Color.rgb(0, 155, 152));

		angle = 0;
	}

	/**
	 * Without a fixed size (wrap_content) the gauge takes DEFAULT_SIZE_DP.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		// resolveSize keeps the default under UNSPECIFIED, takes the smaller of default and limit
		// under AT_MOST, and takes the given size under EXACTLY.
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The ring is square and centred, inset by half the stroke so it is not clipped.
		float size = Math.min(getWidth(), getHeight());
		float inset = paintArc.getStrokeWidth() / 2;
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		// Example: a 200x100 view with a 16-pixel stroke gives size 100 and inset 8, so the rect
		// runs from 58,8 to 142,92.
		rect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

		canvas.drawArc(rect, 0, 360, false, paintTrack);
		// Drawn after the track so the arc covers it; -90 starts at twelve o'clock because
		// Android's zero angle points to three o'clock.
		canvas.drawArc(rect, -90, angle, false, paintArc);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}
}
