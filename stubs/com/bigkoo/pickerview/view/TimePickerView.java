// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (not served): shows
// the platform date picker when a date part is picked, else the time picker, starting at now, and
// calls back with the chosen moment (parts not picked keep today's values, seconds are zero).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String submitText;
    private final String cancelText;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        AlertDialog dialog;
        // When date and time parts are both picked, as in {true, true, true, true, true, false},
        // only the date dialog opens and hour and minute keep the current time. Android-PickerView
        // instead shows a wheel for every enabled part at once.
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog picker = new DatePickerDialog(context, (view, year, month, day) -> {
                calendar.set(year, month, day);
                listener.onTimeSelect(calendar.getTime(), null);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog = picker;
            setTexts(dialog, picker);
        } else {
            TimePickerDialog picker = new TimePickerDialog(context, (view, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                listener.onTimeSelect(calendar.getTime(), null);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
            dialog = picker;
            setTexts(dialog, picker);
        }
        dialog.show();
    }

    private void setTexts(AlertDialog dialog, DialogInterface.OnClickListener picker) {
        if (submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, picker);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, picker);
        }
    }
}
