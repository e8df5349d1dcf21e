/*
 * Holds the three onActivityResult arguments unchanged and read-only; subscribers check the
 * request code to find results of the flow they started.
 */
package com.cytanor.common;

import android.content.Intent;

/**
 * One onActivityResult call, posted on BusProvider's bus so fragments and adapters that started a
 * sign-in or share flow can receive its result.
 */
public class ActivityResultEvent {
	private int requestCode;
	private int resultCode;
	/**
	 * Null when the finished activity returned no data.
	 */
	private Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Intent getData() {
		return data;
	}
}
