/*
 * A confirm view showing the name, phone and bank account from a DriverCaptainBean, with its
 * confirm button locked behind a cover during a short countdown. Instances come from builder,
 * which creates the ChoiceCarLeaderPop_ subclass; that subclass binds the views and then calls
 * afterView. setData fills the fields and starts a one-second Timer whose ticks go to MyHandler.
 * When the tick count reaches timeout, the button unlocks, the cover hides and the timer stops.
 * The three buttons report through PopClickListener: true for confirm, false for cancel or close.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.util.AlignedTextUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ChoiceCarLeaderPop extends LinearLayout {

    /**
     * These view fields are assigned by ChoiceCarLeaderPop_.onViewChanged and stay null until
     * then, so afterView and setData depend on that binding having run.
     */
    TextView nameTv;
    TextView phoneTv;
    TextView accountTv;
    TextView nameHeadTv;
    TextView phoneHeadTv;
    TextView accountHeadTv;
    public TextView sureTv;
    View coverView;
    public ImageView closeIv;
    TextView cancelTv;

    MyHandler myHandler;
    Timer timer;
    /**
     * Countdown length in one-second ticks; the confirm button unlocks on the tick whose count
     * reaches this value.
     */
    int timeout = 6;

    public ChoiceCarLeaderPop(Context context) {
        super(context);
    }

    public static ChoiceCarLeaderPop builder(Activity act) {
        return ChoiceCarLeaderPop_.build(act);
    }

    /**
     * Sets the locked starting state (button disabled, cover shown), which the countdown keeps
     * until it ends.
     */
    public void afterView() {
        //头名称按中间对齐方式
        nameHeadTv.setText(AlignedTextUtils.formatText("车队长"));
        phoneHeadTv.setText(AlignedTextUtils.formatText("手机号"));
        accountHeadTv.setText(AlignedTextUtils.formatText("账号"));

        //确定按钮禁用
        sureTv.setEnabled(false);
        //遮罩显示
        coverView.setVisibility(VISIBLE);
    }


    /**
     * 设置数据
     */
    public void setData(DriverCaptainBean bean, Activity activity) {
        if (!TextUtils.isEmpty(bean.userName)) {
            nameTv.setText(bean.userName);
        } else {
            nameTv.setText("");
        }
        if (!TextUtils.isEmpty(bean.userMobile)) {
            phoneTv.setText(bean.userMobile);
        } else {
            phoneTv.setText("");
        }
        StringBuffer sb = new StringBuffer();
        // The account text is the bank name followed by the last four digits in brackets. A number
        // of four characters or fewer is left out, so a bank "ABC" with number "6222001234" gives
        // "ABC(1234)".
        if (bean.account != null && !TextUtils.isEmpty(bean.account.bank)) {
            sb.append(bean.account.bank);
        }

        if (bean.account != null && !TextUtils.isEmpty(bean.account.accountNumber)
                && bean.account.accountNumber.length() > 4) {
            sb.append("(" + bean.account.accountNumber.substring(bean.account.accountNumber.length() - 4) + ")");
        }
        accountTv.setText(sb.toString());

        // Each call schedules another repeating task; the Timer itself is created only when none
        // exists.
        timing(activity);
    }

    public void cancel() {
        if (popClickListener != null) {
            popClickListener.clickListener(false);
        }
    }

    public void close() {
        if (popClickListener != null) {
            popClickListener.clickListener(false);
        }
    }

    public void sure() {
        if (popClickListener != null) {
            popClickListener.clickListener(true);
        }
    }


    public void timing(final Activity activity) {


        // The handler binds to the calling thread's Looper, so timing must be called from a thread
        // that has one (normally the main thread) for the view updates to run there.
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        myHandler = new MyHandler(reference);
        if (timer == null) {
            timer = new Timer();
        }
        // Fires at once and then every 1000 ms on the Timer thread. pathSecond lives inside each
        // task, so every scheduled task counts up from 1 on its own.
        timer.schedule(new TimerTask() {

            int pathSecond = 0;

            @Override
            public void run() {


                pathSecond++;
                Message message = Message.obtain();
                message.arg1 = pathSecond;
                myHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    //取消定时器
    public void cancelTimer() {
        // Cancelling drops all scheduled tasks. Nulling the field lets a later timing call create
        // a fresh Timer, since a cancelled Timer cannot accept new tasks.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    public class MyHandler extends Handler {

        WeakReference context;

        public MyHandler(WeakReference context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context != null && sureTv != null) {
                // With timeout 6, ticks 1 to 5 show "(5秒)确定" down to "(1秒)确定" and keep the button
                // disabled and covered. Tick 6 arrives about five seconds after the start, unlocks
                // the button and stops the timer.
                if (msg.arg1 < timeout) {
                    String further = "(" + (timeout - msg.arg1) + "秒)确定";
                    sureTv.setText(further);
                    if (sureTv.isEnabled())
                        sureTv.setEnabled(false);
                    if (coverView.getVisibility() == GONE) {
                        coverView.setVisibility(VISIBLE);
                    }
                } else {
                    sureTv.setText("确定");
                    sureTv.setEnabled(true);
                    coverView.setVisibility(GONE);
                    cancelTimer();
                }

            }
        }
    }

    //接口调用
    PopClickListener popClickListener;

    public void setPopClickListener(PopClickListener popClickListener) {
        this.popClickListener = popClickListener;
    }

    /**
     * isSure is true only from sure; cancel and close both pass false.
     */
    public interface PopClickListener {
        void clickListener(boolean isSure);
    }


}
