/*
 * Shows the fee lines and a countdown for a goods source. Fee amounts come from the AssureOrder
 * when one is given and from the GoodsInfo otherwise. build stores both beans as fragment
 * arguments; afterView reads them back once the views are injected and hands them to setData,
 * which fills or hides each fee row and decides whether a countdown starts. MyHandler drives the
 * countdown: a Timer thread counts seconds and passes each count to the handler's thread. The
 * handler calls updateTime with the seconds left, and posts an UpdateOrderHistoryEvent two seconds
 * after time runs out.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import org.androidannotations.annotations.AfterViews;

@EFragment(R.layout.frg_source_detail_bill)
public class SourceDetailBillFrg extends BaseFragment {

    @ViewById(R.id.timeText)
    TextView timeText;
    @ViewById(R.id.emptyMerginText)
    TextView emptyMerginText;
    @ViewById(R.id.informationFeesText)
    TextView informationFeesText;
    @ViewById(R.id.discountText)
    TextView discountText;
    @ViewById(R.id.poundageText)
    TextView poundageText;
    /**
     * Filled from the arguments in afterView; updateTime reads assureOrder again to choose which
     * ended message to show.
     */
    GoodsInfo goodsInfo;
    AssureOrder assureOrder;

    /**
     * Returns the generated SourceDetailBillFrg_ subclass, which performs the view injection.
     * Either bean may be null, and afterView reads them back under the same two keys.
     */
    public static SourceDetailBillFrg build(GoodsInfo goodsInfo, AssureOrder assureOrder) {
        SourceDetailBillFrg_ fragment = new SourceDetailBillFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    public void afterView() {
        // Runs after the views are bound, so setData can touch the TextViews. It relies on
        // arguments having been set through build.
        goodsInfo = getArguments().getParcelable("goodsInfo");
        assureOrder = getArguments().getParcelable("assureOrder");
        setData(assureOrder, goodsInfo);
    }

    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {
        // Without a GoodsInfo nothing is filled, and the layout keeps its own defaults.
        if (goodsInfo == null) return;

        timeText.setVisibility(View.VISIBLE);

        // No order yet: amounts come from GoodsInfo's formatted-string getters. Each row is filled
        // only when its raw amount is positive and is set GONE otherwise.
        if (assureOrder == null) {

            if (goodsInfo.emptyMargin > 0) {
                emptyMerginText.setText("中介放空保证金：" + goodsInfo.getEmptyMarginString() + "元");
            } else {
                emptyMerginText.setVisibility(View.GONE);
            }

            if (goodsInfo.informationFees > 0) {
                informationFeesText.setText("信息费：" + goodsInfo.getInformationFeesString() + "元");
            } else {
                informationFeesText.setVisibility(View.GONE);
            }

            // userType 1 takes the driver discount and poundage fields, and any other value takes
            // the intermediary ones. The order branch below repeats the same split.
            if (getUserInfo().userType == 1) {

                if (goodsInfo.driverFavorable > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("优惠补贴：" + goodsInfo.getDriverFavorableString() + "元");
                } else {
                    discountText.setVisibility(View.GONE);
                }

                if (goodsInfo.driverPoundage > 0) {
                    poundageText.setVisibility(View.VISIBLE);
                    poundageText.setText("平台手续费：" + goodsInfo.getDriverPoundageString() + "元");
                } else {
                    poundageText.setVisibility(View.GONE);
                }

            } else {

                if (goodsInfo.intermediaryFavorable > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("优惠补贴：" + goodsInfo.getIntermediaryFavorableString() + "元");
                } else {
                    discountText.setVisibility(View.GONE);
                }

                if (goodsInfo.intermediaryPoundage > 0) {
                    poundageText.setVisibility(View.VISIBLE);
                    poundageText.setText("平台手续费：" + goodsInfo.getIntermediaryPoundageString() + "元");
                } else {
                    poundageText.setVisibility(View.GONE);
                }
            }

            timeText.setVisibility(View.VISIBLE);
            // A countdown starts only when time remains and grabed is 2. For example, residueTime
            // 0 or grabed 1 shows the ended text at once.
            if (goodsInfo.residueTime > 0 && goodsInfo.grabed == 2) {
                new MyHandler(goodsInfo, this, assureOrder).startTime();
            } else {
                timeText.setText("抢单已结束");
            }

        } else {


            // With an order, amounts come from the AssureOrder getters instead, under the same
            // positive-only rule.
            if (assureOrder.emptyMargin > 0) {
                emptyMerginText.setText("中介放空保证金：" + assureOrder.getEmptyMargin() + "元");
            } else {
                emptyMerginText.setVisibility(View.GONE);
            }

            if (assureOrder.informationfees > 0) {
                informationFeesText.setText("信息费：" + assureOrder.getInformationfees() + "元");
            } else {
                informationFeesText.setVisibility(View.GONE);
            }

            if (getUserInfo().userType == 1) {

                if (assureOrder.driverFavorable > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("优惠补贴：" + assureOrder.getDriverFavorable() + "元");
                } else {
                    discountText.setVisibility(View.GONE);
                }
                if (assureOrder.driverPoundage > 0) {
                    poundageText.setVisibility(View.VISIBLE);
                    poundageText.setText("平台手续费：" + assureOrder.getDriverPoundage() + "元");
                } else {
                    poundageText.setVisibility(View.GONE);
                }
            } else {
                if (assureOrder.intermediaryFavorable > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("优惠补贴：" + assureOrder.getIntermediaryFavorable() + "元");
                } else {
                    discountText.setVisibility(View.GONE);
                }
                if (assureOrder.intermediaryPoundage > 0) {
                    poundageText.setVisibility(View.VISIBLE);
                    poundageText.setText("平台手续费：" + assureOrder.getIntermediaryPoundage() + "元");
                } else {
                    poundageText.setVisibility(View.GONE);
                }
            }

            // 仅在状态为1、3、10时显示时间
            int state = assureOrder.ordersimplestate;
            // States 1 and 3 count down GoodsInfo.residueTime, while state 10 counts down the
            // order's dealCloseTime.
            if (state == 1 || state == 3 || state == 10) {

                timeText.setVisibility(View.VISIBLE);

                if (state != 10) {
                    if (goodsInfo.residueTime > 0 && goodsInfo.grabed == 2) {
                        new MyHandler(goodsInfo, this, assureOrder).startTime();
                    } else {
                        timeText.setText("抢单已结束");
                    }
                } else {
                    // grabed must still be 2 in state 10 too, because updateTime checks it on
                    // every tick and shows the ended text otherwise.
                    if (assureOrder.dealCloseTime > 0 && goodsInfo.grabed == 2) {
                        new MyHandler(goodsInfo, this, assureOrder).startTime();
                    } else {
                        timeText.setText("确认时间已结束");
                    }
                }
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新剩余时间显示
     */
    public void updateTime(long time, int grabed) {
        // time is the seconds left as computed by MyHandler. Zero or less, or any grabed other
        // than 2, shows the ended message, with the confirmation wording when the order is in
        // state 10.
        if (time > 0 && grabed == 2) {
            timeText.setText(TimeStamp.changeTimeFromSecond(time) + "");
        } else {
            if (assureOrder != null && assureOrder.ordersimplestate == 10) {
                timeText.setText("确认时间已结束");
            } else {
                timeText.setText("抢单已结束");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Holds the fragment only through a WeakReference, so a running timer does not keep a
     * discarded fragment reachable. It keeps its own references to the beans it was built with.
     */
    static class MyHandler extends Handler {

        /**
         * Elapsed seconds, incremented on the Timer thread and handed over as arg1. handleMessage
         * reads only the message copy, never this field.
         */
        int durationTime;
        TimerTask task;
        Timer timer;
        GoodsInfo goodsInfo;
        AssureOrder assureOrder;
        WeakReference<SourceDetailBillFrg> frg;

        public MyHandler(GoodsInfo goodsInfo, SourceDetailBillFrg fragment, AssureOrder assureOrder) {
            this.goodsInfo = goodsInfo;
            this.assureOrder = assureOrder;
            frg = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected, the timer is cancelled and the tick is
            // dropped.
            SourceDetailBillFrg fragment = frg.get();
            if (fragment == null) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                return;
            }

            int time = msg.arg1;

            // 状态为10时按确认时间倒计时
            if (assureOrder != null && assureOrder.ordersimplestate == 10) {
                // Example: dealCloseTime 3 gives ticks 1, 2, 3, which show 2, 1, 0 seconds left.
                // On tick 3 the timer is cancelled and updateTime(0, …) shows the ended text.
                if (time >= assureOrder.dealCloseTime) { // 确认时间结束
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    // Captured in a final local so the delayed Runnable can read it. Together with
                    // goodsInfo.stockcode it identifies the history entry to refresh.
                    final String orderNumber = (assureOrder != null) ? assureOrder.orderNumber : "";

                    // 延迟下
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            UpdateOrderHistoryEvent updataorderevent = new UpdateOrderHistoryEvent();
                            updataorderevent.orderNumber = orderNumber;
                            updataorderevent.goodsNumber = goodsInfo.stockcode;
                            BusProvider.getInstance().post(updataorderevent);
                        }
                    };
                    handler.postDelayed(r, 2000);
                }
                // Runs on the finishing tick as well, so the final remaining value of 0 reaches
                // updateTime and switches the text.
                fragment.updateTime(assureOrder.dealCloseTime - time, goodsInfo.grabed);

            // 其他情况按照抢单时间进行倒计时
            } else {
                // Same flow as state 10, but against GoodsInfo.residueTime.
                if (time >= goodsInfo.residueTime) { // 抢单时间结束
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    // With no order, the event carries an empty order number and only the goods
                    // stockcode.
                    final String orderNumber = (assureOrder != null) ? assureOrder.orderNumber : "";

                    // 延迟下
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            UpdateOrderHistoryEvent updataorderevent = new UpdateOrderHistoryEvent();
                            updataorderevent.orderNumber = orderNumber;
                            updataorderevent.goodsNumber = goodsInfo.stockcode;
                            BusProvider.getInstance().post(updataorderevent);
                        }
                    };
                    handler.postDelayed(r, 2000);
                }
                fragment.updateTime(goodsInfo.residueTime - time, goodsInfo.grabed);
            }

            super.handleMessage(msg);
        }

        /**
         * Schedules the task with zero delay and a one-second period. The first message therefore
         * carries 1 immediately, and the first value shown is already one second below the
         * starting time.
         */
        public void startTime() {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    durationTime++;
                    // 需要做界面上的改变
                    Message message = Message.obtain();
                    message.arg1 = durationTime;
                    // sendMessage hands the count from the Timer thread to this handler's Looper
                    // thread, where the TextView can be updated.
                    sendMessage(message);
                }
            };
            timer.schedule(task, 0, 1 * 1000);
        }
    }
}
