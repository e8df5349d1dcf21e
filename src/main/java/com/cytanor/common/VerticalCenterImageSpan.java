/*
 * Centres an image span on the middle of the text by stretching the line's font metrics in getSize
 * and offsetting the drawable in draw by the same centre.
 */
package com.cytanor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan whose image is centred on the middle of the text instead of sitting on the
 * baseline. An image taller than the text makes the line tall enough to hold it.
 */
public class VerticalCenterImageSpan extends ImageSpan {

	public VerticalCenterImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	public VerticalCenterImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();

		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			// Example: ascent -20 and descent 5 give a font height of 25; a 40-pixel image gives
			// half 20 and centre -8, so the line runs from ascent -28 to descent 12.
			int half = Math.max(fontHeight, rect.height()) / 2;
			// middle of the text, relative to the baseline
			int center = pfm.ascent + fontHeight / 2;

			fm.ascent = center - half;
			fm.top = fm.ascent;
			fm.descent = center + half;
			fm.bottom = fm.descent;
		}

		// This equals the image width when the bounds start at 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
		// With the same metrics and image, transY is y - 27, which puts the image's middle at y -
		// 7.
		int transY = y + (pfm.descent + pfm.ascent) / 2 - drawable.getBounds().height() / 2;

		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
