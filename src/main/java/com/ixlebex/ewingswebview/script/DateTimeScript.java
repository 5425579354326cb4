/*
 * Gives page JavaScript date, time and combined date-time pickers, and returns the user's choice
 * as JSON under the caller's tag. Each entry point records the tag and shows a dialog on the
 * fragment's child fragment manager. This object is the listener for both dialogs, so the choices
 * come back through onDateSet and onTimeSet. The isDateTime flag picks the route: a date-only or
 * time-only pick posts at once. A date-time pick saves the date in resultDate, opens the time
 * picker, and posts the merged result from onTimeSet.
 */
package com.ixlebex.ewingswebview.script;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeScript implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    EwingWebViewFragment fragment;
    WebView webView;

    private DatePickerDialog datePickerDialog;
    private String tag;
    private Date temp_date;
    private boolean isDateTime = false;

    public DateTimeScript(EwingWebViewFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    //////////////////////////////date//////////////////////////////
    @JavascriptInterface
    public void datepick(String tag, String date) {
        // Input must match "yyyy-MM-dd". If parsing fails, the stack trace is printed, no picker
        // opens and the script gets no reply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            isDateTime = false;
            d = sdf.parse(date);
            openDatepick(tag, d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void datepick(String tag) {
        openDatepick(tag, new Date());
        isDateTime = false;
    }

    private void openDatepick(String tag, Date date) {
        this.tag = tag;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based and is passed on unchanged; onDateSet adds one back.
        datePickerDialog = DatePickerDialog.newInstance(DateTimeScript.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);//onDateSet
        datePickerDialog.setVibrate(true);
        // Only years 2013 through 2036 can be chosen in the dialog.
        datePickerDialog.setYearRange(2013, 2036);
        datePickerDialog.show(fragment.getChildFragmentManager(), "datepicker");
    }

    //////////////////////////////time//////////////////////////////
    private void openTimepick(String tag, Date date) {
        this.tag = tag;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the hour and minute of the given date seed the dialog; its day is ignored.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(DateTimeScript.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, true);
        timePickerDialog.show(fragment.getChildFragmentManager(), "timepicker");
    }

    @JavascriptInterface
    public void timepick(String tag) {
        openTimepick(tag, new Date());
        isDateTime = false;
    }

    @JavascriptInterface
    public void timepick(String tag, String time) {
        Date d = null;
        // Input must match "HH:mm". If parsing fails, no dialog opens and nothing is posted.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            isDateTime = false;
            d = sdf.parse(time);
            this.temp_date = d;
            openTimepick(tag, d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /////////////////////////////datetime///////////////////////////
    @JavascriptInterface
    public void datetimepick(String tag) {
        this.tag = tag;
        isDateTime = true;
        // Drops any time kept by an earlier call so it cannot seed this pick.
        temp_date = null;
        openDatepick(tag, new Date());
    }

    @JavascriptInterface
    public void datetimepick(String tag, String datetime) {
        this.tag = tag;
        isDateTime = true;
        // Input must match "yyyy-MM-dd HH:mm". The parsed value is kept in temp_date so the later
        // time picker starts at its hour and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = sdf.parse(datetime);
            this.temp_date = d;
            openDatepick(tag, d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dateTimerDialog, int year, int month, int day) {
        ResultDate date = new ResultDate();
        date.day = day;
        // The picker's months are zero-based, so a January pick arrives as 0 and is sent as 1.
        date.month = month + 1;
        date.year = year;

        if (!isDateTime) {
            // In date-only mode, hour and minute are never set and serialize as 0.
            String json = new Gson().toJson(date);
            fragment.postDataToScript(json, tag);
        } else {
            // The date is held here until onTimeSet adds the time and posts both.
            resultDate = date;
            // without a preset date/time the time picker starts at the current time
            openTimepick(tag, temp_date != null ? temp_date : new Date());
        }
    }

    //////////////////////////time callback//////////////////////////
    ResultDate resultDate;

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
        ResultDate date = new ResultDate();
        if (isDateTime) {
            // Reuses the date saved by onDateSet so the JSON carries both parts; temp_date is
            // cleared for the next call.
            date = resultDate;
            temp_date = null;
        }
        date.hour = hour;
        date.minute = minute;
        String json = new Gson().toJson(date);
        fragment.postDataToScript(json, tag);
    }

    /**
     * Gson serializes these public fields by name: day, month (1 to 12), year, hour and minute.
     */
    private class ResultDate {
        public int day;
        public int month;
        public int year;
        public int hour;
        public int minute;
    }
}
