/*
 * Shows the time left for a goods item or its order and keeps it updated each second. build packs
 * both objects into the arguments, afterView reads them back, and setData picks which limit
 * applies or shows the ended text at once. A MyHandler owns a java.util.Timer whose task counts
 * seconds in t and sends each count to the handler. handleMessage subtracts that count from the
 * limit, calls updateTime, and when the limit is reached stops the timer and posts an
 * UpdateOrderHistoryEvent after a short delay. onDestroyView saves the count in carriedTicks, and
 * the next handler resumes from it.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(R.layout.frg_source_bill_time)
public class SourceBillTimeFrg extends BaseFragment {

    @ViewById
    TextView timeText;

    @ViewById
    TextView timeLeftText;

    @ViewById
    TextView timeRightText;

    @ViewById
    LinearLayout parentLayout;

    MyHandler myHandler;
    GoodsInfo goodsInfo;
    AssureOrder assureOrder;
    /**
     * Not read or written in this class.
     */
    boolean isResidue;
    /**
     * Seconds counted before the last view was destroyed; handed to the next MyHandler and reset
     * to 0 there.
     */
    int carriedTicks;

    public static SourceBillTimeFrg build(GoodsInfo goodsInfo,AssureOrder assureOrder){
        // Creates SourceBillTimeFrg_ so that the @ViewById fields are bound and afterView runs;
        // the plain class would leave them null.
        SourceBillTimeFrg fragment=new SourceBillTimeFrg_();
        Bundle bundle=new Bundle();
        bundle.putParcelable("goodsInfo",goodsInfo);
        bundle.putParcelable("assureOrder",assureOrder);
        fragment.setArguments(bundle);
        return fragment;
    }
    @AfterViews
    public void afterView() {
        goodsInfo=getArguments().getParcelable("goodsInfo");
        assureOrder=getArguments().getParcelable("assureOrder");
        // Argument order is swapped against this method's own fields, matching setData's signature
        // (assureOrder first).
        setData(assureOrder,goodsInfo);
    }

    @UiThread
    public void setData(AssureOrder assureOrder,GoodsInfo goodsInfo) {
        // A null goodsInfo returns early, so parentLayout keeps whatever visibility it already
        // had.
        if (goodsInfo == null)
            return;
        // Made visible first because one branch below hides it again for order states it does not
        // handle.
        parentLayout.setVisibility(View.VISIBLE);
        //锁单状态，超时或者成功时候关闭定时器
        if (assureOrder == null) {
            timeText.setVisibility(View.VISIBLE);
            // With no order: state 1 ends at once; grabed 2 counts down residueTime; any other
            // grabed value counts down activeDealTime. A limit of zero or less shows the ended
            // text instead of starting a timer.
            if (goodsInfo.state == 1){
                cancelTimer();
                timeLeftText.setText("抢单已结束");
                timeRightText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
            }else if (goodsInfo.grabed == 2) {
                if (goodsInfo.residueTime > 0) {
                    myHandler = new MyHandler(goodsInfo, this, null);
                    myHandler.startTime();
                } else {
                    cancelTimer();
                    timeLeftText.setText("抢单已结束");
                    timeRightText.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                }
            } else {
                if (goodsInfo.activeDealTime>0){
                    myHandler = new MyHandler(goodsInfo, this, null);
                    myHandler.startTime();
                }else{
                    cancelTimer();
                    timeLeftText.setText("抢单已结束");
                    timeRightText.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                }
            }
        } else {
            // States 1 and 3 count down residueTime, and state 10 counts down dealCloseTime with
            // its own ended text; both also need grabed 2. Every other state hides the whole
            // layout.
            int simpleState = assureOrder.ordersimplestate;
            if (simpleState == 3 || simpleState == 10 || simpleState == 1) {
                timeText.setVisibility(View.VISIBLE);
                if (simpleState != 10) {
                    if (goodsInfo.residueTime > 0 && goodsInfo.grabed == 2) {
                        myHandler = new MyHandler(goodsInfo, this, assureOrder);
                        myHandler.startTime();
                    } else {
                        cancelTimer();
                        timeLeftText.setText("抢单已结束");
                        timeRightText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                    }
                } else {
                    if (assureOrder.dealCloseTime > 0 && goodsInfo.grabed == 2){
                        myHandler = new MyHandler(goodsInfo, this, assureOrder);
                        myHandler.startTime();
                    }else {
                        cancelTimer();
                        timeLeftText.setText("确认时间已结束");
                        timeRightText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                    }
                }
            }else{
                parentLayout.setVisibility(View.GONE);
            }
        }
    }

    @UiThread
    public void updateTime(long time, int grabed, boolean isGrabed) {
        // That exact activeTime value shows the fixed long-term text and returns before the
        // countdown branch, so no ended text is shown and the timer is not cancelled here.
        if (goodsInfo.activeTime == 4689417599999L){
            timeLeftText.setVisibility(View.GONE);
            timeRightText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("长期有效");
            return;
        }
        // A positive time shows the formatted remainder, for example residueTime 90 at elapsed 31
        // gives 59. Zero or less shows the ended text and stops the timer.
        if (time > 0) {
            timeLeftText.setText("还有");
            timeText.setText(""+ TimeStamp.changeTimeFromSecond(time));
            timeRightText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            // The right-hand label depends on grabed, the value handleMessage passes through from
            // goodsInfo.
            if (grabed == 2) {
                timeRightText.setText("抢单结束");
            } else {
                timeRightText.setText("操作运单");
            }
        } else {
            // Order state 10 gets the confirmation-ended text; every other case gets the
            // grab-ended text.
            if(assureOrder!=null && assureOrder.ordersimplestate == 10){
                timeLeftText.setText("确认时间已结束");
            }else{
                timeLeftText.setText("抢单已结束");
            }
            cancelTimer();
            timeRightText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment is held through a weak reference, so a running timer does not keep a discarded
     * fragment alive. Messages arrive on the Looper of the thread that created the handler, which
     * in setData is the UI thread.
     */
    static class MyHandler extends Handler {
        WeakReference<SourceBillTimeFrg> frg;
        Timer mTimer;
        int t = 0; // 秒数
        TimerTask timerTask;
        private GoodsInfo goodsInfo;
        private AssureOrder assureOrder;

        public MyHandler(GoodsInfo goodsInfo, SourceBillTimeFrg frg,AssureOrder assureOrder) {
            this.goodsInfo = goodsInfo;
            this.assureOrder = assureOrder;
            // Picks up the saved count and clears it, so only one handler resumes from it. With
            // carriedTicks 30, the first tick sends 31.
            this.t = frg.carriedTicks;
            frg.carriedTicks = 0;
            this.frg = new WeakReference<SourceBillTimeFrg>(frg);
        }

        @Override

        public void handleMessage(Message msg) {
            SourceBillTimeFrg tmpFrg = frg.get();
            // The fragment was collected, so the timer stops and nothing is shown.
            if (tmpFrg == null) {
                if (mTimer != null)
                    mTimer.cancel();
                mTimer = null;
                return;
            }

            // Seconds counted so far, including any carried over from an earlier view. t is
            // incremented before sending.
            int elapsed = msg.arg1;
            String orderNumber="";
            // The limit is chosen here, not by setData's branch: order state 10 uses
            // dealCloseTime, otherwise goodsInfo.isgrabed decides between residueTime and
            // activeDealTime.
            if (assureOrder != null && assureOrder.ordersimplestate == 10){
                // At or past the limit the timer stops, but updateTime still runs below with zero
                // or less, which shows the ended text.
                if (elapsed>=assureOrder.dealCloseTime){
                    if (mTimer != null)
                        mTimer.cancel();
                    mTimer = null;
                    if (assureOrder!=null){
                        orderNumber=assureOrder.orderNumber;
                    }
                    final String finalOrderNumber = orderNumber;
                    // The event is posted 2 seconds later; the handler is created on the thread
                    // running handleMessage.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UpdateOrderHistoryEvent event = new UpdateOrderHistoryEvent();
                            event.orderNumber= finalOrderNumber;
                            // goodsInfo is the handler's own copy from construction, not the
                            // fragment's field.
                            event.goodsNumber=goodsInfo.stockcode;
                            BusProvider.getInstance().post(event);
                        }
                    }, 2000);
                }
                tmpFrg.updateTime(assureOrder.dealCloseTime-elapsed,goodsInfo.grabed,false);
            }else if (goodsInfo.isgrabed) { //计算倒计时为抢单成功状态

                // Example: residueTime 90 and count 90 reach the limit; updateTime gets 0 and
                // shows the ended text.
                if (elapsed>=goodsInfo.residueTime){
                    if (mTimer != null)
                        mTimer.cancel();
                    mTimer = null;
                    if (assureOrder!=null){
                        orderNumber=assureOrder.orderNumber;
                    }
                    final String finalOrderNumber = orderNumber;
                    //延迟两秒发送
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UpdateOrderHistoryEvent event = new UpdateOrderHistoryEvent();
                            event.orderNumber= finalOrderNumber;
                            event.goodsNumber=goodsInfo.stockcode;
                            BusProvider.getInstance().post(event);
                        }
                    }, 2000);
                }
                tmpFrg.updateTime(goodsInfo.residueTime - elapsed, goodsInfo.grabed,goodsInfo.isgrabed);
            } else { //非抢单成功状态
                // This branch posts its event after 1 second instead of 2.
                if (elapsed>=goodsInfo.activeDealTime){
                    if (mTimer != null)
                        mTimer.cancel();
                    mTimer = null;
                    if (assureOrder!=null){
                        orderNumber=assureOrder.orderNumber;
                    }
                    final String finalOrderNumber = orderNumber;
                    //延迟一秒发送
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UpdateOrderHistoryEvent event = new UpdateOrderHistoryEvent();
                            event.orderNumber= finalOrderNumber;
                            event.goodsNumber=goodsInfo.stockcode;
                            BusProvider.getInstance().post(event);
                        }
                    }, 1000);
                }
                tmpFrg.updateTime(goodsInfo.activeDealTime - elapsed,goodsInfo.grabed,false);
            }
            super.handleMessage(msg);
        }

        public void startTime() {
            mTimer = new Timer();
            // The task runs on the Timer's own thread and only counts and sends, so the views are
            // touched only in handleMessage.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // t is incremented before sending, so a fresh handler's first message carries
                    // 1, not 0.
                    t++;
                    Message msg = Message.obtain();
                    msg.arg1 = t;
                    sendMessage(msg);
                }
            };
            // A delay of 0 makes the first tick immediate, then one per 1000 ms. A cancelled Timer
            // cannot be reused, so each start creates a new one.
            mTimer.schedule(timerTask, 0, 1000);
        }

        public void cancelTimer() {
            if (mTimer != null)
                mTimer.cancel();
            mTimer = null;
        }
    }

    public void cancelTimer(){
        if (myHandler != null)
            myHandler.cancelTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The count is saved before the timer is cancelled, so a view rebuilt later continues from
        // the same second.
        if (myHandler != null)
            carriedTicks = myHandler.t;
        cancelTimer();
    }
}
