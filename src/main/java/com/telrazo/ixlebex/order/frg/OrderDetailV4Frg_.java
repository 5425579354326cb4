/*
 * Binds the large set of views declared by OrderDetailV4Frg, attaches twelve click handlers and
 * offers a static builder for new instances. The lifecycle order matches the other fragment
 * subclasses in this package. In onCreate, init_ registers this fragment on a notifier it owns
 * while that notifier is temporarily the current one. onCreateView stores the root view, inflating
 * frg_order_detal_v4 only if the superclass supplies none. onViewCreated fires the notifier, which
 * calls onViewChanged to fill the fields from that root and wire the handlers before afterView.
 * onDestroyView nulls every bound field, and the next view creation binds them again.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.view.TimerTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailV4Frg_ extends OrderDetailV4Frg
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view used by internalFindViewById; while it is null, lookups return null and
     * onViewChanged would leave every field null.
     */
    private View contentView_;

    /**
     * Per-instance notifier whose only registered listener is this fragment, added through init_
     * during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed storage for getBean/putBean; a second put with the same class overwrites the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one for the duration of init_ and
        // super.onCreate; the value returned is the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere are not routed to this
        // fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is checked only when the result is assigned.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a root view from the superclass; frg_order_detal_v4 is inflated only as a
        // fallback, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_order_detal_v4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass's onDestroyView runs before the fields are cleared, so it can still reach
        // the views.
        super.onDestroyView();
        // Clearing every view field releases the old hierarchy while the fragment instance may
        // persist; onViewChanged reassigns them all when a new view is created.
        contentView_ = null;
        srcNameTV = null;
        desNameTV = null;
        beizhuTV = null;
        topText3 = null;
        leftBtn = null;
        rightBtn = null;
        buttomLayout = null;
        buttomLine = null;
        topTextView = null;
        topLayout2 = null;
        topText1 = null;
        topText2 = null;
        addressLayout = null;
        timeTextLayout = null;
        heTongLayout = null;
        chengYunNameText = null;
        cyLv = null;
        chengYunNameLayout = null;
        leaderText = null;
        orderNumberText = null;
        createTimeText = null;
        orderAmountArrow = null;
        timeLimitText = null;
        dispatchNumberText = null;
        cmyImage = null;
        cmyNameText = null;
        taskText = null;
        goodsInfoText = null;
        agentLayout = null;
        agentNameText = null;
        orderAmountText = null;
        payTypeText = null;
        orderAmountHeadText = null;
        goodsInfoLayout = null;
        tonText = null;
        memoText = null;
        ivAuthImage = null;
        carNumberText = null;
        leaderLv = null;
        leaderTv = null;
        payTypeLayout = null;
        leaderLine = null;
        losePriceLv = null;
        losePriceTv = null;
        helpIv = null;
        goodsTypeLv = null;
        goodsTypeText = null;
        freightUnitPriceLv = null;
        freightUnitPriceText = null;
        topTv4 = null;
        preOrderLv = null;
        preOrderTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the superclass's onViewCreated returns, so that method cannot
        // rely on the fields below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderDetailV4Frg_.FragmentBuilder_ builder() {
        return new OrderDetailV4Frg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Yields null for a class that was never put.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // The value's type is tied to the key by the generic signature, which keeps the cast in
        // getBean consistent for entries added here.
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the id is absent, and each cast throws if the view
        // found has another type.
        srcNameTV = ((TextView) hasViews.internalFindViewById(R.id.srcNameTV));
        desNameTV = ((TextView) hasViews.internalFindViewById(R.id.desNameTV));
        beizhuTV = ((TextView) hasViews.internalFindViewById(R.id.beizhuTV));
        topText3 = ((TextView) hasViews.internalFindViewById(R.id.topText3));
        leftBtn = ((TextView) hasViews.internalFindViewById(R.id.leftBtn));
        rightBtn = ((TextView) hasViews.internalFindViewById(R.id.rightBtn));
        buttomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.buttomLayout));
        buttomLine = ((TextView) hasViews.internalFindViewById(R.id.buttomLine));
        // Several fields use a different id name than their field name: topTextView reads
        // R.id.topLayout, addressLayout R.id.address_frg, chengYunNameText R.id.chengYunName,
        // chengYunNameLayout R.id.chengYunLayout, agentNameText R.id.agentName and
        // orderAmountHeadText R.id.orderAmount.
        topTextView = ((TextView) hasViews.internalFindViewById(R.id.topLayout));
        topLayout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.topLayout2));
        topText1 = ((TextView) hasViews.internalFindViewById(R.id.topText1));
        // topText2 must be a TimerTextView in the layout; a plain TextView at this id makes the
        // cast fail.
        topText2 = ((TimerTextView) hasViews.internalFindViewById(R.id.topText2));
        // addressLayout binds the FrameLayout with id address_frg.
        addressLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.address_frg));
        timeTextLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.timeTextLayout));
        heTongLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.heTongLayout));
        chengYunNameText = ((TextView) hasViews.internalFindViewById(R.id.chengYunName));
        cyLv = ((LinearLayout) hasViews.internalFindViewById(R.id.cyLv));
        chengYunNameLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.chengYunLayout));
        leaderText = ((TextView) hasViews.internalFindViewById(R.id.leaderText));
        orderNumberText = ((TextView) hasViews.internalFindViewById(R.id.orderNumberText));
        createTimeText = ((TextView) hasViews.internalFindViewById(R.id.createTimeText));
        orderAmountArrow = ((ImageView) hasViews.internalFindViewById(R.id.orderAmountArrow));
        timeLimitText = ((TextView) hasViews.internalFindViewById(R.id.timeLimitText));
        dispatchNumberText = ((TextView) hasViews.internalFindViewById(R.id.dispatchNumberText));
        cmyImage = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.cmyImage));
        cmyNameText = ((TextView) hasViews.internalFindViewById(R.id.cmyNameText));
        taskText = ((TextView) hasViews.internalFindViewById(R.id.taskText));
        goodsInfoText = ((TextView) hasViews.internalFindViewById(R.id.goodsInfoText));
        agentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.agentLayout));
        agentNameText = ((TextView) hasViews.internalFindViewById(R.id.agentName));
        orderAmountText = ((TextView) hasViews.internalFindViewById(R.id.orderAmountText));
        payTypeText = ((TextView) hasViews.internalFindViewById(R.id.payTypeText));
        orderAmountHeadText = ((TextView) hasViews.internalFindViewById(R.id.orderAmount));
        goodsInfoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.goodsInfoLayout));
        tonText = ((TextView) hasViews.internalFindViewById(R.id.tonText));
        memoText = ((TextView) hasViews.internalFindViewById(R.id.memoText));
        // ivAuthImage reads R.id.ivAuth, and the leader fields below read lv_leader, tv_leader and
        // v_line_leader.
        ivAuthImage = ((ImageView) hasViews.internalFindViewById(R.id.ivAuth));
        carNumberText = ((TextView) hasViews.internalFindViewById(R.id.carNumberText));
        leaderLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_leader));
        leaderTv = ((TextView) hasViews.internalFindViewById(R.id.tv_leader));
        payTypeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.payTypeLayout));
        leaderLine = ((TextView) hasViews.internalFindViewById(R.id.v_line_leader));
        losePriceLv = ((LinearLayout) hasViews.internalFindViewById(R.id.losePriceLv));
        losePriceTv = ((TextView) hasViews.internalFindViewById(R.id.losePriceTv));
        // helpIv is bound to the losePriceHelp id and later receives the help() handler.
        helpIv = ((ImageView) hasViews.internalFindViewById(R.id.losePriceHelp));
        goodsTypeLv = ((LinearLayout) hasViews.internalFindViewById(R.id.goodsTypeLv));
        goodsTypeText = ((TextView) hasViews.internalFindViewById(R.id.goodsTypeText));
        freightUnitPriceLv = ((LinearLayout) hasViews.internalFindViewById(R.id.freightUnitPriceLv));
        freightUnitPriceText = ((TextView) hasViews.internalFindViewById(R.id.freightUnitPriceText));
        topTv4 = ((TextView) hasViews.internalFindViewById(R.id.topText4));
        preOrderLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.preOrderLv));
        preOrderTv = ((TextView) hasViews.internalFindViewById(R.id.preOrderTv));
        // These four views receive click handlers but are not kept in fields.
        View view_copyBtn = hasViews.internalFindViewById(R.id.copyBtn);
        View view_callCmyImage = hasViews.internalFindViewById(R.id.callCmyImage);
        View view_orderAmountLayout = hasViews.internalFindViewById(R.id.orderAmountLayout);
        View view_lv_qrcode = hasViews.internalFindViewById(R.id.lv_qrcode);
        // Each handler is attached only when its view exists; a layout missing an id simply has no
        // handler for that action.
        if (view_copyBtn != null) {
            view_copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.copy();
                }
            });
        }
        // leaderLv is both a stored field and the click target for leader().
        if (leaderLv != null) {
            leaderLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.leader();
                }
            });
        }
        if (view_callCmyImage != null) {
            view_callCmyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.call();
                }
            });
        }
        if (taskText != null) {
            taskText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.task();
                }
            });
        }
        if (view_orderAmountLayout != null) {
            view_orderAmountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.freight();
                }
            });
        }
        if (helpIv != null) {
            helpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.help();
                }
            });
        }
        // topLayout2 opens historyOrder(), while topTextView (id topLayout) further down calls
        // topLayout().
        if (topLayout2 != null) {
            topLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.historyOrder();
                }
            });
        }
        if (view_lv_qrcode != null) {
            view_lv_qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.qrcode();
                }
            });
        }
        if (topTextView != null) {
            topTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.topLayout();
                }
            });
        }
        // The two bottom buttons call the superclass methods of the same names, rightBtn() and
        // leftBtn().
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.rightBtn();
                }
            });
        }
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.leftBtn();
                }
            });
        }
        if (goodsInfoLayout != null) {
            goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.goodsInfo();
                }
            });
        }
        if (heTongLayout != null) {
            heTongLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.heTong();
                }
            });
        }
        // Runs only after all fields are bound and all handlers attached, so afterView can use any
        // of them.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderDetailV4Frg> {

        @Override
        public OrderDetailV4Frg build() {
            // Always builds this subclass so the binding above takes place; args is the argument
            // Bundle gathered by the builder.
            OrderDetailV4Frg_ fragment_ = new OrderDetailV4Frg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
