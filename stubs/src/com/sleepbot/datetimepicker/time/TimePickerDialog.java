// Stand-in for the datetimepicker library's time dialog (com.sleepbot.datetimepicker), on androidx fragments: only the members this app calls.
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

/** A dialog with a time picker; OK hands the picked hour (0 to 23) and minute to the listener. */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hour;
    private int minute;
    private boolean is24Hour;
    private boolean vibrate;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24Hour = is24HourMode;
        dialog.vibrate = vibrate;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout picker = new RadialPickerLayout(requireContext());
        picker.setHour(hour);
        picker.setMinute(minute);
        picker.setIs24HourView(is24Hour);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m) {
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
                        if (listener != null) {
                            listener.onTimeSet(picker, picker.getHour(), picker.getMinute());
                        }
                    }
                })
                .create();
    }
}
