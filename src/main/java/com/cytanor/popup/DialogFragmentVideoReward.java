/*
 * Pop-up that asks whether to watch a video for a reward; its two text buttons are fetched by key
 * through the base class. Cancel only dismisses, while OK dismisses and, 100 ms later, calls
 * OnWatchVideo if a callback has been set by then.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.R;

public class DialogFragmentVideoReward extends DialogFragmentBasedServerData {
	public interface CallbaclFunc {
		public void OnWatchVideo();
	}

	/**
	 * Set through setCallbaclFunc; when null, OK just dismisses.
	 */
	private CallbaclFunc callbaclFunc;

	String[] keysImageView =
			new String[] {};
	int[] resIdsImageView =
			new int[] {};

	/**
	 * Keys for mapTextView, in the same order as the ids below.
	 */
	String[] keysTextView =
			new String[] {"btnCancel", "btnOk"};
	int[] resIdsTextView =
			new int[] {R.id.btnCancel, R.id.btnOk};

	String[] keysRelativeLayout = new String[] {};
	int[] resIdsRelativeLayout = new int[] {};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// load layout
		View view = inflater.inflate(R.layout.popup_video_reward, container, false);

		setImageView(view, keysImageView, resIdsImageView);
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

		mapTextView.get("btnCancel").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		mapTextView.get("btnOk").setOnClickListener(onOkClickListener);

		return view;
	}

	private View.OnClickListener onOkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The null check runs when the delayed task fires, so a callback set after the
					// press but before the delay ends is still called.
					if (callbaclFunc != null) {
						callbaclFunc.OnWatchVideo();
					}
				}
			}, 100);
		}
	};

	public void setCallbaclFunc(CallbaclFunc callbaclFunc) {
		this.callbaclFunc = callbaclFunc;
	}
}
