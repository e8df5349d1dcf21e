/*
 * Renders an activity's window into a new bitmap by having its root view draw itself onto a
 * Canvas.
 */
package com.cytanor.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures what an activity's window shows, for sharing.
 */
public class ScreenShot {

	/**
	 * Draws the activity's whole window (its decor view) into a new bitmap of the window's size.
	 * A window not laid out yet gives a 1x1 bitmap.
	 */
	public static Bitmap takeScreenshotBitmap(Activity activity) {
		View view = activity.getWindow().getDecorView().getRootView();

		// ARGB_8888 uses four bytes per pixel, so a 1080x1920 window takes about 8.3 MB.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
}
