/*
 * Static helpers that build and show Android dialogs: a progress dialog the user cannot dismiss,
 * optionally with a cancel button wired to the caller's listener, and a list selector whose rows
 * are centered and sized from a dimension resource. The resource-id selector loads a string array
 * and hands it to the array version. Both progress helpers return the shown dialog, or null if
 * building or showing it threw, so callers must null-check before dismissing.
 */
package com.cytanor.uibase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;

public class AlertDialog {

	public static ProgressDialog showDialogProgress(Context context, String message) {

		ProgressDialog dialog = null;

		try {

			dialog = new ProgressDialog(context);
			dialog.setMessage(message);
			// With cancelable off, the back key does not close the dialog, so the caller owns
			// dismissing the returned instance.
			dialog.setCancelable(false);

			if (!dialog.isShowing()) {
				dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Null is the failure signal returned to the caller instead of a half-built dialog.
			dialog = null;
		}

		return dialog;
	}

	public static ProgressDialog showDialogProgress(Context context, String message,
		DialogInterface.OnClickListener listener) {

		ProgressDialog dialog = null;

		try {

			dialog = new ProgressDialog(context);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			// The neutral button is labeled with the cancel string and its clicks go to the
			// caller's listener.
			dialog.setButton(ProgressDialog.BUTTON_NEUTRAL,
				context.getString(R.string.str_CANCEL), listener);

			if (!dialog.isShowing()) {
				dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}

		return dialog;
	}

	public static void showDialogSelector(Context context, int item, DialogInterface.OnClickListener listener){
		String[] items = context.getResources().getStringArray(item);
		showDialogSelector(context, items, listener);
	}

	public static void showDialogSelector(final Context context, final String[] item, final DialogInterface.OnClickListener listener) {

		ListAdapter adapter = new ArrayAdapter<String>(
			context, android.R.layout.select_dialog_item, android.R.id.text1, item) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);

				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setText(item[position]);
				// The resource gives pixels, while setTextSize(float) reads sp, hence the
				// conversion.
				tv.setTextSize(UtilityAndroid.pixelToSp(context.getResources().getDimensionPixelSize(R.dimen.base_dialog_font)));
				tv.setGravity(Gravity.CENTER);
				tv.setCompoundDrawablePadding((int) UtilityAndroid.getPixels(5.0F));
				return v;

			}
		};

		// The listener's which argument is the tapped row index; Cancel has no listener and only
		// closes.
		final android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(context)
				.setAdapter(adapter, listener)
				.setNeutralButton(R.string.str_CANCEL, null)
				.create();

		// Dialog buttons exist only once shown, so the Cancel text size is set in onShow.
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button mButton = mDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				mButton.setTextSize(UtilityAndroid.pixelToSp(context.getResources().getDimensionPixelSize(R.dimen.base_dialog_font)));
			}
		});

		mDialog.show();
	}

}
