/*
 * Counts down a number of seconds in a TextView. When time is up, it shows an expiry message and
 * posts an UpdateOrderHistoryEvent carrying the stored order number. setTime replaces any running
 * countdown with a new MyHandler, whose Timer sends the elapsed seconds once per second.
 * handleMessage turns those into remaining seconds for updateTime. setTimeNoTimer only shows a
 * value without counting, and cancelTimer stops the countdown.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTextView extends TextView {
    public TimerTextView(Context context) {
        this(context, null);
    }

    public TimerTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    long time;
    /**
     * Positive seconds are shown as formatted by TimeStamp.changeTimeFromSecond. Zero or less
     * shows the expiry text and posts the event after a 1000 ms delay on a Handler for the current
     * thread.
     */
    private void updateTime(long second) {
        if (second > 0) {
            setText(""+ TimeStamp.changeTimeFromSecond(second));
        } else {
            setText("时间已截止");
            // ask the order history to refresh once the countdown has expired
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateOrderHistoryEvent event = new UpdateOrderHistoryEvent();
                    event.orderNumber = orderNumber;
                    BusProvider.getInstance().post(event);
                }
            },1000);
        }
    }

    String orderNumber;

    /**
     * Any earlier countdown is cancelled first, so only the newest timer updates the text. The new
     * handler is tied to the calling thread's looper.
     */
    public void setTime(long time) {
        if (myHandler != null)
            myHandler.cancelTimer();
        this.time = time;
        myHandler = new MyHandler(time, this);
        myHandler.startTime();
    }

    /**
     * Shows time formatted by TimeStamp.secondToString without starting a countdown.
     */
    public void setTimeNoTimer(long time) {
        this.time = time;
        setText(""+TimeStamp.secondToString(time));
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Static and holding the view through a WeakReference, so pending ticks do not keep the view
     * reachable. Once the view is collected, the next message cancels the timer.
     */
    static class MyHandler extends Handler {

        public MyHandler(long time,TimerTextView text) {
            viewRef = new WeakReference<>(text);
            this.time = time;
        }

        /**
         * Seconds elapsed, incremented on the Timer thread before each message is sent.
         */
        int durationTime = 0;
        TimerTask task;
        Timer timer;
        WeakReference<TimerTextView> viewRef;
        long time;

        @Override
        public void handleMessage(Message message) {
            TimerTextView viewPager = viewRef.get();
            if (viewPager == null) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                return;
            }
            // Worked example with time 3: messages carry 1, 2, 3, 4, and so on. The text shows 2,
            // then 1, then updateTime(0) shows the expiry text and posts the event. The message
            // with 4 exceeds time and cancels the timer.
            if (message.arg1 > time) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                return;
            }
            viewPager.updateTime(time - message.arg1);
            super.handleMessage(message);
        }

        // ticks once per second, sending the elapsed seconds to the handler
        public void startTime() {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    durationTime++;
                    Message message = Message.obtain();
                    message.arg1 = durationTime;
                    sendMessage(message);
                }
            };
            // Delay 0 means the first message, with arg1 of 1, goes out at once, so the first
            // value displayed is time minus one.
            timer.schedule(task, 0, 1000);
        }

        public void cancelTimer() {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        }
    }

    MyHandler myHandler;

    /**
     * Stops the countdown, and does nothing before setTime has been called.
     */
    public void cancelTimer() {
        if (myHandler != null)
            myHandler.cancelTimer();
    }
}
