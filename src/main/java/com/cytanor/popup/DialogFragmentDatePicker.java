/*
 * Lets the user pick a birth date in a bottom-anchored dialog and writes the choice into
 * GlobalApplication. The picker opens on the stored birth date where one exists, with -1 marking
 * an unset part, and otherwise on today; it cannot go past today. The date-changed listener keeps
 * birthYear, birthMonth and birthDay in sync. OK copies them, a birthChanged flag and an age into
 * the global object and then notifies the OK listener, while Cancel only clears birthChanged.
 * Dismissal is forwarded to the host activity when it listens for it.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;

public class DialogFragmentDatePicker extends DialogFragment {
    GlobalApplication globalApplication;
    DatePicker  datePicker;
    int thisYear;
    int birthYear;
    int birthMonth;
    int birthDay;

    public interface OnOKClickListener {
        void onDialogOKClick();
    }
    OnOKClickListener okClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        // Any exception while fetching the global object is ignored here.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
        }
    }

    public void setOkClickListener(OnOKClickListener listener) {
        this.okClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_datepicker, container, false);

        TextView textViewDatePickerCancel = (TextView) view.findViewById(R.id.textViewDatePickerCancel);
        textViewDatePickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentDatePicker.this.globalApplication.birthChanged = false;
                DialogFragmentDatePicker.this.dismiss();
            }
        });

        TextView textViewDatePickerOK = (TextView) view.findViewById(R.id.textViewDatePickerOK);
        textViewDatePickerOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentDatePicker.this.globalApplication.birthChanged = true;
                DialogFragmentDatePicker.this.globalApplication.birthYear = birthYear;
                // The picker's month is 0-based while the stored month is 1-based, so picker month
                // 0 is saved as 1; the load step below subtracts 1 again.
                DialogFragmentDatePicker.this.globalApplication.birthMonth = birthMonth + 1;
                DialogFragmentDatePicker.this.globalApplication.birthDay = birthDay;
                // Age is the difference in years only, without comparing month or day, and
                // thisYear comes from the picker's initial date.
                DialogFragmentDatePicker.this.globalApplication.birthAge = thisYear - birthYear;

                if (okClickListener != null) {
                    okClickListener.onDialogOKClick();
                }
                DialogFragmentDatePicker.this.dismiss();
            }
        });

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // The picker starts on the current date, so thisYear and the birth fields default to
        // today; setMaxDate stops any later date being picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        thisYear = datePicker.getYear();
        birthYear = datePicker.getYear();
        birthMonth = datePicker.getMonth();
        birthDay = datePicker.getDayOfMonth();

        // Stored parts override today's value one by one, so a stored year with an unset month
        // keeps today's month.
        if(globalApplication.birthYear != -1)birthYear = globalApplication.birthYear;
        if(globalApplication.birthMonth != -1)birthMonth = globalApplication.birthMonth-1;
        if(globalApplication.birthDay != -1)birthDay = globalApplication.birthDay;

        datePicker.init(birthYear, birthMonth, birthDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfMonth;
            }
        });

        // Posted with zero delay so it runs after onCreateView returns, once the dialog and its
        // window exist. It anchors the dialog to the bottom and removes the dimming behind it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
            }
        }, 0);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // Passes the dismiss on only when the host activity implements
        // DialogInterface.OnDismissListener, so the activity can react to either button closing
        // the dialog.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
