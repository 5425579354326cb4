/*
 * Cycles the image through signal frames on a Timer. setRunning loops the four-frame list every
 * 200 ms. stop either shows a fixed send image (type -1) or loops the two-frame list every 1500 ms
 * (types 0 and 1). Each timer task posts to the main looper, changes the image there and schedules
 * its successor on the shared myTimer, so cancelling and nulling myTimer ends a chain. Detaching
 * cancels the timer, and attaching restarts whichever loop was active, using isRunning and
 * cycleOnAttach.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrazo.ixlebex.R;

import java.util.Timer;
import java.util.TimerTask;

public class RunningXinhaoIMG extends ImageView {
    private boolean isRunning;
    Timer myTimer;
    TimerTask myTimerTask;
    MyRunningTimerTask myRunningTask;
    private boolean cycleOnAttach;
    private int[] imgs = {R.drawable.signal0, R.drawable.signal1, R.drawable.signal2, R.drawable.signal3};
    private int[] imgs2 = {R.drawable.signal2, R.drawable.signal3};
    public RunningXinhaoIMG(Context context) {
        super(context);
    }

    public RunningXinhaoIMG(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RunningXinhaoIMG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancels any earlier task and timer before starting a fresh chain at frame 0, so calling this
     * twice does not leave two loops running.
     */
    public void setRunning(){
        isRunning = true;
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
        myTimerTask = new MyTimerTask(0);

        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        myTimer = new Timer();
        // A delay of 0 shows the first frame at once; each later frame is scheduled by the task
        // itself.
        myTimer.schedule(myTimerTask, 0);

    }
    public void stop(int type){
        isRunning = false;
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
        if (myTimer!=null){
            myTimer.cancel();
            myTimer = null;
        }
        // Any other type only stops the animation and leaves the current image in place.
        if (type == -1) {
            setImageResource(R.drawable.qiuhuo_send);
        }else if (type == 1||type==0){
            myRunningTask = new MyRunningTimerTask(0);

            if (myTimer != null) {
                myTimer.cancel();
                myTimer = null;
            }
            myTimer = new Timer();
            myTimer.schedule(myRunningTask, 0);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Records whether the idle two-frame loop was active, since isRunning is false then but a
        // timer exists. stop(-1) leaves myTimer null, so that state is not resumed.
        cycleOnAttach = !isRunning && myTimer != null;
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null timer means a loop is already active, so nothing is restarted.
        if (myTimer == null) {
            if (isRunning) {
                setRunning();
            } else if (cycleOnAttach) {
                stop(0);
            }
        }
        cycleOnAttach = false;
    }

    private class MyTimerTask extends TimerTask {
        int position;

        public MyTimerTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // Drops a post from a task that setRunning or stop has since replaced, so a
                    // late post cannot revive a stopped running loop.
                    if (myTimerTask != MyTimerTask.this) {
                        return;
                    }
                    setImageResource(imgs[position]);
                    position++;
                    // Position wraps, so after frame 3 it returns to 0.
                    position %= imgs.length;
                    if (myTimerTask != null) {
                        myTimerTask.cancel();
                        myTimerTask = null;
                    }
                    myTimerTask = new MyTimerTask(position);
                    if (myTimer != null) {
                        // Rescheduling only while myTimer exists is what lets cancelling the timer
                        // end the chain.
                        myTimer.schedule(myTimerTask, 200);
                    }
                }
            });
        }
    }
    private class MyRunningTimerTask extends TimerTask {
        int position;

        public MyRunningTimerTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // There is no current-task check here; this chain ends when myTimer is null at
                    // reschedule time.
                    setImageResource(imgs2[position]);
                    position++;
                    position %= imgs2.length;
                    if (myRunningTask != null) {
                        myRunningTask.cancel();
                        myRunningTask = null;
                    }
                    myRunningTask = new MyRunningTimerTask(position);
                    if (myTimer != null) {
                        // Waits 1500 ms between the two idle frames, against 200 ms in the running
                        // loop.
                        myTimer.schedule(myRunningTask, 1500);
                    }
                }
            });
        }
    }
}
