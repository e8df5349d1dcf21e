/*
 * Shows one modal message popup from any Activity, either a single-button confirm or an OK/Cancel
 * decision. Each static show helper opens a transaction, removes any fragment already tagged
 * "dialog", pushes onto the back stack, builds an instance through newInstance (which packs type,
 * text and labels into the arguments Bundle), attaches listeners and shows it under the same tag.
 * onCreate reads the arguments back and fills default labels, then onCreateView inflates the
 * layout, plays a sound for warning texts, sizes the message area and wires the buttons. Listeners
 * live only in fields, not in the arguments, so a fragment recreated by the system has none.
 */
package com.cytanor.popup;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;

import java.util.HashMap;
import java.util.Map;

public class DialogFragmentBasic2 extends DialogFragment {
	private static final String TAG = DialogFragmentBasic2.class.getName();
	/**
	 * Stored in the Bundle as its int value and turned back by forValue; an int with no constant
	 * gives null, which onCreateView treats like Type_Decision.
	 */
	public enum DialogType {
		Type_Confirm(0), Type_Decision(1);

		/**
		 * Filled once by the static block from values(), so each constant is found by its own
		 * value.
		 */
		private static final Map<Integer, DialogType> typesByValue = new HashMap<Integer, DialogType>();

		static {
			for (DialogType type : DialogType.values()) {
				typesByValue.put(type.value, type);
			}
		}

		private final int value;

		private DialogType(int value) {
			this.value = value;
		}

		public static DialogType forValue(int value) {
			return typesByValue.get(value);
		}

		public int getValue() {
			return value;
		}
	}
	
	private DialogType dialogType;
	/**
	 * These three heights go through UtilityAndroid.getPixels before use as the message view's
	 * layout height.
	 */
	private static final int MAX_MESSAGE_HEIGHT = 246;
	private static final int MIDDLE_MESSAGE_HEIGHT = 120;
	private static final int MIN_MESSAGE_HEIGHT = 100;

	private String message;
	private Spannable spannable;

	private String okStr;
	private String cancelStr;

	/**
	 * Set in onCreate to the most recently created instance; nothing in this class clears it.
	 */
	public static DialogFragmentBasic2 dialogBasic;
	private OnOKClickListener parentOKListener = null;
	private OnCancelClickListener parentCancelListener = null;

	private TextView messageTextView;

	public interface OnOKClickListener {
		public void onDialogOKClick();
	}

	public interface OnCancelClickListener {
		public void onDialogCancelClick();
	}

	public static void showBasicAlertMessage(Activity act, String message) {
		showBasicAlertMessage(act, message, null);
	}
	
	public static void showBasicAlertMessage(Activity act, Spannable spannable){
		showBasicAlertMessage(act, spannable, null);
	}
	

	/**
	 * Any exception thrown while building or showing the transaction falls back to a short Toast
	 * of the text, and the OK listener is then never called.
	 */
	public static void showBasicAlertMessage(Activity act, String message, OnOKClickListener lis) {

		try{
			FragmentTransaction ft = act.getFragmentManager().beginTransaction();
			// Removing the old "dialog" fragment in the same transaction keeps at most one popup
			// under that tag; the back-stack entry lets Back undo the show.
			Fragment prev = act.getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			DialogFragmentBasic2 newBasic2 = DialogFragmentBasic2.newInstance(DialogType.Type_Confirm, message);
			newBasic2.setOKListener(lis);

			newBasic2.show(ft, "dialog");			
		}catch(Exception exception){
			Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same flow as the String variant; the Toast fallback shows the Spannable as a CharSequence,
	 * so its styling is kept.
	 */
	public static void showBasicAlertMessage(Activity act, Spannable spannable, OnOKClickListener lis){

		try{
			
			FragmentTransaction ft = act.getFragmentManager().beginTransaction();
			Fragment prev = act.getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			DialogFragmentBasic2 newBasic2 = DialogFragmentBasic2.newInstance(DialogType.Type_Confirm, spannable);
			newBasic2.setOKListener(lis);

			newBasic2.show(ft, "dialog");			
		}catch(Exception e){
			Toast.makeText(act, spannable, Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Unlike the confirm helpers, the decision helpers have no try/catch, so a failing show
	 * propagates to the caller.
	 */
	public static void showDecisionAlertMessage(Activity act, String message,String okStr, String cancelStr, OnOKClickListener oklis, OnCancelClickListener canclelis) {
		FragmentTransaction ft = act.getFragmentManager().beginTransaction();
		Fragment prev = act.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragmentBasic2 newBasic2 = DialogFragmentBasic2.newInstance(DialogType.Type_Decision, message, okStr, cancelStr);
		newBasic2.setOKListener(oklis);
		newBasic2.setCancelListener(canclelis);

		newBasic2.show(ft, "dialog");
	}


	public static void showDecisionAlertMessage(Activity act, String message, OnOKClickListener oklis, OnCancelClickListener canclelis) {
		FragmentTransaction ft = act.getFragmentManager().beginTransaction();
		Fragment prev = act.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragmentBasic2 newBasic2 = DialogFragmentBasic2.newInstance(DialogType.Type_Decision, message);
		newBasic2.setOKListener(oklis);
		newBasic2.setCancelListener(canclelis);

		newBasic2.show(ft, "dialog");
	}

	public static void showDecisionAlertMessage(Activity act, Spannable spannable, OnOKClickListener oklis, OnCancelClickListener canclelis){
		FragmentTransaction ft = act.getFragmentManager().beginTransaction();
		Fragment prev = act.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragmentBasic2 newBasic2 = DialogFragmentBasic2.newInstance(DialogType.Type_Decision, spannable);
		newBasic2.setOKListener(oklis);
		newBasic2.setCancelListener(canclelis);
		
		newBasic2.show(ft, "dialog");
	}
	

	/**
	 * Only the OK label is passed; the Cancel label falls back to R.string.str_CANCEL in onCreate.
	 */
	public static void showDecisionAlertMessage(Activity act, Spannable spannable, String okStr, OnOKClickListener oklis, OnCancelClickListener canclelis){
		FragmentTransaction ft = act.getFragmentManager().beginTransaction();
		Fragment prev = act.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragmentBasic2 newBasic2 = DialogFragmentBasic2.newInstance(DialogType.Type_Decision, spannable, okStr);
		newBasic2.setOKListener(oklis);
		newBasic2.setCancelListener(canclelis);
		
		newBasic2.show(ft, "dialog");
	}
	

	/**
	 * A null okStr or cancelStr is stored as null and read back as null, which triggers the
	 * default label in onCreate.
	 */
	public static DialogFragmentBasic2 newInstance(DialogType dialogType, String message, String okStr, String cancelStr) {
		DialogFragmentBasic2 f = new DialogFragmentBasic2();

		// Supply dialog settings as arguments.
		Bundle args = new Bundle();
		args.putInt("dialogType", dialogType.getValue());
		args.putString("message", message);
		args.putString("okStr", okStr);
		args.putString("cancelStr", cancelStr);

		f.setArguments(args);

		return f;
	}

	public static DialogFragmentBasic2 newInstance(DialogType dialogType, String message) {
		DialogFragmentBasic2 f = new DialogFragmentBasic2();

		// Supply dialog settings as arguments.
		Bundle args = new Bundle();
		args.putInt("dialogType", dialogType.getValue());
		args.putString("message", message);
		f.setArguments(args);

		return f;
	}
	
	
	/**
	 * Stored under "spannable" as a CharSequence; onCreate casts it back to Spannable and prefers
	 * it over "message".
	 */
	public static DialogFragmentBasic2 newInstance(DialogType dialogType, Spannable spannable) {
		DialogFragmentBasic2 f = new DialogFragmentBasic2();
		
		// Supply dialog settings as arguments.
		Bundle args = new Bundle();
		args.putInt("dialogType", dialogType.getValue());
		args.putCharSequence("spannable", spannable);
		
		f.setArguments(args);
		
		return f;
	}

	
	public static DialogFragmentBasic2 newInstance(DialogType dialogType, Spannable spannable, String okStr) {
		DialogFragmentBasic2 f = new DialogFragmentBasic2();
		
		// Supply dialog settings as arguments.
		Bundle args = new Bundle();
		args.putInt("dialogType", dialogType.getValue());
		args.putCharSequence("spannable", spannable);
		args.putString("okStr", okStr);
		f.setArguments(args);
		
		return f;
	}
	
	
	public void setOKListener(OnOKClickListener listener) {
		this.parentOKListener = listener;
	}

	public void setCancelListener(OnCancelClickListener listener) {
		this.parentCancelListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogBasic = this;
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		// Back presses and outside taps do not close the popup, so only the OK or Cancel handlers
		// dismiss it.
		setCancelable(false);
		dialogType = DialogType.forValue(getArguments().getInt("dialogType"));
		message = getArguments().getString("message");
		// Absent key gives null, which leaves onCreateView on the String message path.
		spannable = (Spannable) getArguments().getCharSequence("spannable");
		okStr = getArguments().getString("okStr");
		// Instances built without labels, such as every confirm popup, get the localized defaults
		// here.
		if (okStr == null) {
			okStr = getString(R.string.str_OK);
		}
		cancelStr = getArguments().getString("cancelStr");
		if (cancelStr == null) {
			cancelStr = getString(R.string.str_CANCEL);
		}
	}

	// True when the message is a known warning text or ends with a warning code such as "(900)".
	private boolean isWarningMessage(String message) {
		// A null message makes equals return false and endsWith throw; the catch turns that into
		// false. Example: "Purchase failed (700)" ends with "(700)" and matches, but "(7000)" does
		// not.
		try {
			int[] warningMsgs = new int[] { R.string.str_You_can_sign_only_one_sponsor_on_the_list, R.string.str_Short_gold, R.string.str_Short_money, R.string.str_Server_Error, R.string.str_Connection_Bad, R.string.str_Login_Error, R.string.str_FB_Info_Fetching_Error, R.string.str_FB_Session_Closed, R.string.str_FB_Login_Failed, R.string.str_Youth_Warning, R.string.str_Minimum_Build_Number_Dialog, R.string.str_System_Check };
			int[] warningNums = new int[] { 900, 700, 1001 };

			for (int i = 0; i < warningMsgs.length; i++) {
				String warningMsg = getResources().getString(warningMsgs[i]);
				if (warningMsg.equals(message))
					return true;
			}

			for (int i = 0; i < warningNums.length; i++) {
				String numStr = "(" + warningNums[i] + ")";
				if (message.endsWith(numStr))
					return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_basic, container, false);
		messageTextView = (TextView) v.findViewById(R.id.messageText);
		// When both texts exist the Spannable wins; its plain string is what the warning check
		// sees.
		if (spannable != null) {
			if (isWarningMessage(spannable.toString())) {
				// GlobalApplication effect 2 is played only when the text passes the warning
				// check.
				GlobalApplication.playEffect(2);
			}
			messageTextView.setText(spannable);
		} else {
			if (isWarningMessage(message)) {
				GlobalApplication.playEffect(2);
			}
			messageTextView.setText(message);
		}
		// Size the message area by its line count once the text is laid out.
		messageTextView.post(new Runnable() {

			@Override
			public void run() {
				// Run via post so the view is laid out and getLineCount counts wrapped lines.
				// Example: 3 lines (or 0 before layout) take MIN_MESSAGE_HEIGHT, 4 or 5 take
				// MIDDLE_MESSAGE_HEIGHT, 6 or more take MAX_MESSAGE_HEIGHT.
				int numLines = messageTextView.getLineCount();
				Log.d(TAG, "Number of Lines is " + numLines);

				if (numLines < 4) {
					messageTextView.getLayoutParams().height = (int) UtilityAndroid.getPixels(MIN_MESSAGE_HEIGHT);
				} else if (numLines == 4 || numLines == 5) {
					messageTextView.getLayoutParams().height = (int) UtilityAndroid.getPixels(MIDDLE_MESSAGE_HEIGHT);
				} else if (numLines > 5) {
					messageTextView.getLayoutParams().height = (int) UtilityAndroid.getPixels(MAX_MESSAGE_HEIGHT);
				}
			}
		});

		// All three button labels are set regardless of type; visibility below decides which ones
		// the user sees.
		RelativeLayout buttonsView = (RelativeLayout) v.findViewById(R.id.buttonsView);
		TextView confirmOkTextView = (TextView) v.findViewById(R.id.singleOKText);
		confirmOkTextView.setText(okStr);
		TextView okTextView = (TextView) v.findViewById(R.id.okText);
		okTextView.setText(okStr);
		TextView cancelTextView = (TextView) v.findViewById(R.id.cancelText);
		cancelTextView.setText(cancelStr);

		// Confirm shows only the single OK view; any other value, including a null type, shows the
		// OK/Cancel pair.
		if (dialogType == DialogType.Type_Confirm) {
			buttonsView.setVisibility(View.GONE);
			confirmOkTextView.setVisibility(View.VISIBLE);
			confirmOkTextView.setOnClickListener(onClickOKListener);
		} else {
			buttonsView.setVisibility(View.VISIBLE);
			confirmOkTextView.setVisibility(View.GONE);
			okTextView.setOnClickListener(onClickOKListener);
			cancelTextView.setOnClickListener(onCancelListener);
		}

		return v;
	}

	// When Ok button is clicked.
	private View.OnClickListener onClickOKListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismisses first, then delays the parent callback 100 ms on a Handler of the clicking
			// thread, so the callback runs after the dismissal is queued, for example before a new
			// "dialog" popup is shown from it.
			GlobalApplication.playEffect(14);
			dismiss();
			if (parentOKListener != null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						parentOKListener.onDialogOKClick();
					}
				}, 100);
			}
		}
	};

	// When Cancel button is clicked.
	private View.OnClickListener onCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mirrors the OK path with effect 15 and the cancel listener; a missing listener just
			// closes the popup.
			GlobalApplication.playEffect(15);
			dismiss();
			if (parentCancelListener != null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						parentCancelListener.onDialogCancelClick();
					}
				}, 100);
			}
		}
	};

}
