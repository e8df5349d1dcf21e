/*
 * Shows a full-screen guide image chosen by the languageCode setting. On close it plays a sound
 * effect and dismisses itself. When a DismissCallback is set, it is called 100 ms later through
 * the Handler created in onCreate.
 */
package com.cytanor.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.SettingDataManager;

public class DialogFragmentMenuGuide extends DialogFragment {
	private static final String TAG = DialogFragmentMenuGuide.class.getName();

	public interface DismissCallback {
		void onDismissGuidePopup();
	}

	private DismissCallback dismissCallback = null;

	private Handler mHandler;

	/**
	 * Runs once the dialog exists, stretching its window to match the parent in both width and
	 * height.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;

			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

		mHandler = new Handler();
	}
	
	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_menu_guide, container, false);

		ImageView guideImageView = (ImageView)v.findViewById(R.id.guide_image);

		// load guide image by currentLanguage
		int resId = R.drawable.guide_en;
		// English is the default for any code not listed; "ja" maps to guide_jp, and both "sc" and
		// "zh" map to guide_ch. Codes are compared ignoring case.
		String currentLanguage = SettingDataManager.getSettingData("languageCode");
		if(currentLanguage.equalsIgnoreCase("ko"))
			resId = R.drawable.guide_ko;
		else if(currentLanguage.equalsIgnoreCase("de"))
			resId = R.drawable.guide_de;
		else if(currentLanguage.equalsIgnoreCase("fr"))
			resId = R.drawable.guide_fr;
		else if(currentLanguage.equalsIgnoreCase("pt"))
			resId = R.drawable.guide_pt;
		else if(currentLanguage.equalsIgnoreCase("es"))
			resId = R.drawable.guide_es;
		else if(currentLanguage.equalsIgnoreCase("it"))
			resId = R.drawable.guide_it;
		else if(currentLanguage.equalsIgnoreCase("ja"))
			resId = R.drawable.guide_jp;
		else if(currentLanguage.equalsIgnoreCase("sc") || 
				currentLanguage.equalsIgnoreCase("zh"))
			resId = R.drawable.guide_ch;

		
		Glide.with(this.getActivity()).load(resId).into(guideImageView);		

		ImageView btnClose = (ImageView)v.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				dismissPopup();
            }
        });
		
		return v;
	}

	/**
	 * The callback is checked at close time, so setting it after the dialog is shown still takes
	 * effect; the call runs on mHandler 100 ms after dismiss.
	 */
	private void dismissPopup()
	{
		GlobalApplication.playEffect(1);

		dismiss();

		if (dismissCallback != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissCallback.onDismissGuidePopup();
				}
			}, 100);
		}
	}

}
