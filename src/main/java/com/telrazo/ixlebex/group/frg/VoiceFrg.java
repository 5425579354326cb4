/*
 * Push-to-talk voice recorder. Pressing the fragment's view starts SoundMeter under a timestamped
 * .amr name, plus a 100 ms Timer that counts tenths of a second in time. Each tick is passed to a
 * main-thread Handler, which updates the clock and the level images. Dragging up past 100 dp marks
 * the take as cancelled. On release, stop ends recording and posts a RecordCompleteEvent on the
 * bus. The event carries the file and its whole seconds, or a null file when the take was short,
 * cancelled or missing. A cancelled gesture or onPause sets isPause, and then no event is posted.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音
 *
 */
@EFragment(R.layout.state_record)
public class VoiceFrg extends BaseFragment {

    public File file;

    public static VoiceFrg build() {
        VoiceFrg frg = new VoiceFrg_();
        frg.setArguments(new Bundle());
        return frg;
    }

    @ViewById
    public ImageView leftimageView;

    @ViewById
    public ImageView midimageView;

    @ViewById
    public ImageView rightimageView;

    @ViewById
    public TextView timeTextView;

    @ViewById
    public TextView tipTextView;

    @AfterViews
    void afterView() {
        timeTextView.setVisibility(View.GONE);
        leftimageView.setVisibility(View.GONE);
        rightimageView.setVisibility(View.GONE);

        soundMeter = new SoundMeter(getActivity());
        mMoveDetector = new MoveGestureDetector(getActivity(), new MoveListener());
        // Created in afterView on the main thread, so the timer thread's messages run here where
        // views can change. The clock text only changes every 10 ticks: at time 30 it shows 00:03,
        // and ticks 31 to 39 leave it as is.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (time % 10 == 0) {
                    timeTextView.setText(getTimeString(time / 10));
                }
                double amp = soundMeter.getAmplitude();
                leftimageView.setImageResource(getResoures(amp, true));
                rightimageView.setImageResource(getResoures(amp, false));
            }
        };
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The move detector sees each event first, so isCancel is already current when
                // ACTION_UP calls stop. Returning true keeps the later move and up events coming
                // to this listener.
                mMoveDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isStart = true;
                    start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isStart = false;
                    stop();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isStart = false;
                    isPause = true;
                    stop();
                }
                return true;
            }
        });
    }

    private SoundMeter soundMeter;
    private boolean isStart;//是否开始录音
    private MoveGestureDetector mMoveDetector;
    private Timer timer;
    private int time;
    private Handler handler;
    private Timer timerVoice;
    private Handler handlerVoice;
    private String voiceName;
    private boolean isCancel = false;
    public boolean isPause = false;

    /**
     * The name is made to the second, so two takes started in the same second get the same name.
     */
    private String getName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date();
        return "Voice_" + simpleDateFormat.format(date) + ".amr";
    }

    /**
     * Clears the pause and cancel flags and any running timer before a new take, so state left
     * from the last take cannot affect it.
     */
    public void start() {
        isPause = false;
        voiceName = getName();
        isCancel = false;
        if (null != timer)
            timer.cancel();
        timeTextView.setText(getTimeString(0));
        time = 0;
        try {
            soundMeter.start(voiceName);
        } catch (Exception e) {
            e.printStackTrace();
            // Leaving timer null tells stop not to show the "too short" toast for a take that
            // never began.
            timer = null;
            toastInfo("录音失败");
            return;
        }
        // The first tick comes after 100 ms and then one every 100 ms, so time counts tenths of a
        // second.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                time++;
                handler.sendEmptyMessage(0);
            }
        }, 100, 100);
        timeTextView.setText(getTimeString(time));
        timeTextView.setVisibility(View.VISIBLE);
        leftimageView.setVisibility(View.VISIBLE);
        rightimageView.setVisibility(View.VISIBLE);
        tipTextView.setText("向上移动取消发送");
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Cancels the timer and stops the meter first, then resets the UI, then decides which event to
     * post.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        // Under 10 ticks, that is under one second, the take counts as cancelled. The toast shows
        // only for a real release after a successful start.
        if (time < 10) {
            isCancel = true;
            if (!isPause && timer != null)
                toastInfo("时间太短");
        }
        soundMeter.stop();
        timeTextView.setText(getTimeString(0));
        timeTextView.setVisibility(View.GONE);
        leftimageView.setVisibility(View.GONE);
        rightimageView.setVisibility(View.GONE);
        tipTextView.setText("按下开始说话");
        if (isPause) {
            return;
        }
        // The file is looked for under ixlebex in external storage by the name given to
        // soundMeter.start. If it is absent, a null-file event is posted.
        File voiceFile = new File(Environment.getExternalStorageDirectory() + "/ixlebex/" + voiceName);
        if (!voiceFile.exists()) {
            getBus().post(new RecordCompleteEvent(null));
        } else {
            if (isCancel == false)
                getBus().post(new RecordCompleteEvent(voiceName, time / 10));
            else
                getBus().post(new RecordCompleteEvent(null));
        }
    }

    /**
     * Turns whole seconds into mm:ss, so 75 gives "01:15". Minutes are not wrapped, so 6000 gives
     * "100:00".
     */
    private String getTimeString(int timeCount) {
        int min = timeCount / 60;
        int sec = timeCount % 60;
        return to2(min) + ":" + to2(sec);
    }

    private String to2(int n) {
        return n > 9 ? n + "" : "0" + n;
    }

    /**
     * Picks one of three level images for a side: below 0.5 is level 1, from 0.5 to below 2 is
     * level 2, and 2 or more is level 3. For example, 1.2 gives voice_left2 or voice_right2.
     */
    public int getResoures(double amp, boolean left) {
        int resoures = 0;
        if (left) {
            if (amp < 0.5) {
                resoures = R.drawable.voice_left1;
            } else if (amp >= 0.5 && amp < 2) {
                resoures = R.drawable.voice_left2;
            } else {
                resoures = R.drawable.voice_left3;
            }
        } else {
            if (amp < 0.5) {
                resoures = R.drawable.voice_right1;
            } else if (amp >= 0.5 && amp < 2) {
                resoures = R.drawable.voice_right2;
            } else {
                resoures = R.drawable.voice_right3;
            }
        }
        return resoures;
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // An upward focus move (negative y) larger than 100 dp switches to release-to-cancel.
            // Any smaller move turns the cancel flag off again.
            if (detector.getFocusDelta().y < -DimenTool.dip2px(getActivity(), 100)) {
                tipTextView.setText("松开取消发送");
                isCancel = true;
            } else {
                tipTextView.setText("向上移动取消发送");
                isCancel = false;
            }
            return false;
        }
    }

    /**
     * Result posted on the bus. A null file means no usable recording, and time is in whole
     * seconds.
     */
    public static class RecordCompleteEvent {
        public File file;
        public int time;

        public RecordCompleteEvent(String filename) {
            this(filename, 0);
        }

        public RecordCompleteEvent(String filename, int time) {
            // A null name leaves both file and time at their defaults, null and 0.
            if (filename == null) {
                this.file = null;
                return;
            }
            this.time = time;
            this.file = new File(Environment.getExternalStorageDirectory() + "/ixlebex/" + filename);
        }
    }
}
