/*
 * Shows a season popup with a title and one composed emblem image for each entry in a SERVER_DATA
 * list. newInstance stores the title and list in the arguments, onCreate restores them, and
 * onCreateView draws each entry into an ImageView whose id is looked up by name in list order.
 * Closing by the close icon or by canceling dismisses the dialog and, when a DismissCallback is
 * set, calls onDismissSeasonEmblem 100 ms later on the thread that handled the close.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;

public class DialogFragmentSeasonEmblem extends DialogFragment {

	private final static String TAG = DialogFragmentSeasonEmblem.class.getName();
	
	/**
	 * Points at the most recently created instance, overwritten in each onCreate.
	 */
	public static DialogFragmentSeasonEmblem dialogSeasonEmblem;
	private Fragment parentFrag;
	public void setPopupParent(Fragment parent) {
		parentFrag = parent;
	}

	/****************************************
	 * Variables
	 ****************************************/
	String title;
	ArrayList<SERVER_DATA> emblemList = new ArrayList<SERVER_DATA>();

	/****************************************
	 * Static function for internal new instance
	 ****************************************/
	public static DialogFragmentSeasonEmblem newInstance(String title, ArrayList<SERVER_DATA> data) {
		DialogFragmentSeasonEmblem f = new DialogFragmentSeasonEmblem();
		Bundle args = new Bundle();
		args.putString("name", title);
		args.putSerializable("sData", data);
		f.setArguments(args);
		return f;
	}

	/****************************************
	 * Dialog setup
	 ****************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogSeasonEmblem = this;
		// A normal-style dialog using the app's DialogTheme, so unlike the reward popup it can be
		// canceled.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

		Bundle bundle = getArguments();			
		title = bundle.getString("name");		
		// The list comes back through the Bundle's serialization, cast to the type newInstance
		// stored.
		emblemList = (ArrayList<SERVER_DATA>) bundle.getSerializable("sData");
	}

	/****************************************
	 * Dialog popup view creation
	 ****************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_season_result_next, container, false);		

		TextView titleText = (TextView)v.findViewById(R.id.title);
		titleText.setText(title);

		// Close
		final ImageView closeImgView = (ImageView)v.findViewById(R.id.close);
		closeImgView.setVisibility(View.VISIBLE);
		closeImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses first and delays the callback by 100 ms, so the listener runs after
				// the dialog has closed.
				DialogFragmentSeasonEmblem.this.dismiss();
				if (dismissCallback != null) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							dismissCallback.onDismissSeasonEmblem();
						}
					}, 100);
				}
			}
		});
				
		// Emblem images, looked up by id name "emblem<i>"
		for (int i=0; i<emblemList.size(); i++){		
		
		// Entry i is drawn into the view with id name "emblem" plus i, e.g. the third entry goes
		// to emblem2, so the layout needs one such view for each entry.
		String emblemIndex = "emblem" + Integer.toString(i);
		
		int resourceId = getResources().getIdentifier(emblemIndex, "id", getActivity().getBaseContext().getPackageName());
		SERVER_DATA currenData = (SERVER_DATA)emblemList.get(i);
				
					Drawable drawableEmblem;
					// Each entry supplies three emblem parts and their three colors, which
					// UtilityImage combines into one drawable.
					int pic1 = currenData.getInt("emblem1");
					int pic2 = currenData.getInt("emblem2");
					int pic3 = currenData.getInt("emblem3");
					int color1 = currenData.getInt("emblem1Color");
					int color2 = currenData.getInt("emblem2Color");
					int color3 = currenData.getInt("emblem3Color");
					drawableEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), pic1, pic2, pic3, color1, color2, color3);
						
		ImageView emblemmgView = (ImageView)v.findViewById(resourceId);
		emblemmgView.setImageDrawable(drawableEmblem);
		
		}
		
		return v;
	}

	/****************************************
	 * Dismiss callback objects
	 ****************************************/	
	private DismissCallback dismissCallback = null;
	public void setDismissCallback(DismissCallback listener) {
		dismissCallback = listener;
	}
	public interface DismissCallback {
		public void onDismissSeasonEmblem();
	}
	
	/**
	 * Handles back presses and outside touches the same way as the close icon: dismiss, then call
	 * the listener 100 ms later.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		this.dismiss();
		if (dismissCallback != null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dismissCallback.onDismissSeasonEmblem();
				}
			}, 100);
		}
	}
	
	
}
