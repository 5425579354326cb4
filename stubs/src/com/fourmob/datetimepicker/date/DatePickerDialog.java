// Stand-in for the datetimepicker library's date dialog (com.fourmob.datetimepicker), on androidx fragments: only the members this app calls.
package com.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** A dialog with a date picker; OK hands the picked date (month 0 to 11) to the listener. */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean vibrate;
    private int minYear = 1900;
    private int maxYear = 2100;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.vibrate = vibrate;
        return dialog;
    }

    /** Whether the picker ticks (haptic feedback) on each change. */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Only dates from 1 January of minYear to 31 December of maxYear can be picked. */
    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(requireContext());
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(maxYear, Calendar.DECEMBER, 31);
        picker.setMaxDate(bound.getTimeInMillis());
        bound.set(minYear, Calendar.JANUARY, 1);
        picker.setMinDate(bound.getTimeInMillis());
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                }
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picker.clearFocus();
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .create();
    }
}
