/*
 * Date picker screen that lets the user pick one day or a range in a DataPickerView and returns it
 * with result code 999. The item listener turns the picker's selected dates into mStartTime and
 * mEndTime: start of day for the first date, end of day for the last. complete refuses to return
 * until a start is set. It then sends a display string together with the raw timestamps. Before
 * any pick, the start label follows the month being shown.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.month.datapicker.DataPickerView;
import com.month.datapicker.OnMonthChangeListener;
import com.telrazo.ixlebex.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.activity_choose_date_for_month)
public class ChooseDateForMonthActivity extends BaseActivity{

    @ViewById
    DataPickerView mDataPickerView;

    @ViewById
    TextView mStartTimeTv;
    @ViewById
    TextView mEndTimeTv;

    @ViewById
    ImageView iv;

    /**
     * 0 means no day is picked. mEndTime stays 0 when only one day is picked.
     */
    private long mStartTime=0;
    private long mEndTime=0;


    public static final int MAX=4;
    public static Intent buildIntent(Context ct) {
        return new ChooseDateForMonthActivity_.IntentBuilder_(ct).get();
    }

    @AfterViews
    public void afterViews(){

        setStatusBar();

        Calendar calendar=Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The label is year-month without zero
        // padding, so month index 2 shows as "-3".
        mStartTimeTv.setText(""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1));

        mDataPickerView.setMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onChanged(Date yearDate) {
                // Month scrolling updates the start label only while nothing is picked.
                if (mStartTime==0){
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(yearDate);
                    mStartTimeTv.setText(""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1));
                }
            }
        });

        mDataPickerView.setOnItemClickListener(new DataPickerView.OnItemClickListener() {

            @Override
            public void onItemClick(List<Date> dateList) {
                // The selection is read back from the view rather than from the callback argument.
                // Both bounds are reset first, so a new pick never keeps an old end.
                List<Date> dates = mDataPickerView.getSelectedDates();
                mStartTime=0;
                mEndTime=0;
                if (dates!=null){
                    // With two or more dates, the first and last entries become the range. The
                    // start snaps to 00:00:00.000 and the end to 23:59:59.999 of their days.
                    if (dates.size()>1){
                        mStartTime = getStartTimestampOfDay(dates.get(0).getTime());
                        mEndTime = getEndTimestampOfDay(dates.get(dates.size()-1).getTime());


                        iv.setVisibility(View.VISIBLE);
                        mEndTimeTv.setVisibility(View.VISIBLE);

                        mStartTimeTv.setText(""+getDateStr(mStartTime));
                        mEndTimeTv.setText(""+getDateStr(mEndTime));
                    }else {
                        // A single date sets only the start and hides the arrow and the end label.
                        mStartTime = getStartTimestampOfDay(dates.get(0).getTime());
                        iv.setVisibility(View.GONE);
                        mEndTimeTv.setVisibility(View.GONE);

                        mStartTimeTv.setText(""+getDateStr(mStartTime));
                    }
                }
            }
        });
    }

    @Click
    public void cancel(){
        finish();
    }

    @Click
    public void complete(){
        if (mStartTime==0){
            toastInfo("请选择日期");
            return;
        }
        Intent intent=new Intent();
        // For a single day, the end falls back to the start, so the string shows the same day on
        // both sides; the "endTime" extra still carries 0.
        intent.putExtra("time",getReturnStr(mStartTime,mEndTime==0?mStartTime:mEndTime));
        intent.putExtra("startTime",mStartTime);
        intent.putExtra("endTime",mEndTime);
        setResult(999,intent);
        finish();
    }

    /**
     * Formats both dates as year-month-day without zero padding, joined by " 至 ". For example,
     * month index 2 and day 5 give "-3-5".
     */
    private String getReturnStr(long start,long end){
        Date dt1=new Date(start);
        Date dt2=new Date(end);
        StringBuilder stringBuilder=new StringBuilder();

        Calendar calendar1=Calendar.getInstance();
        calendar1.setTime(dt1);

        stringBuilder.append(calendar1.get(Calendar.YEAR));
        stringBuilder.append("-");
        stringBuilder.append(calendar1.get(Calendar.MONTH)+1);
        stringBuilder.append("-");
        stringBuilder.append(calendar1.get(Calendar.DAY_OF_MONTH));

        stringBuilder.append(" 至 ");

        Calendar calendar2=Calendar.getInstance();
        calendar2.setTime(dt2);

        stringBuilder.append(calendar2.get(Calendar.YEAR));
        stringBuilder.append("-");
        stringBuilder.append(calendar2.get(Calendar.MONTH)+1);
        stringBuilder.append("-");
        stringBuilder.append(calendar2.get(Calendar.DAY_OF_MONTH));

        return stringBuilder.toString();
    }

    /**
     * Uses zero-padded yyyy-MM-dd in the default time zone, unlike the unpadded return string.
     */
    public static String getDateStr(long l){
        Date date=new Date(l);
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private long getStartTimestampOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }

    /**
     * Last millisecond of the same local day, so a range ending on that day includes all of it.
     */
    private long getEndTimestampOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }
}
