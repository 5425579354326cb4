/*
 * Supplies the view side of OrderDataFrg. It inflates R.layout.frg_order_data, looks up each view
 * by id into the inherited fields, attaches click listeners that call the matching OrderDataFrg
 * handlers, and finally calls afterView. The order across the lifecycle matters: onCreate
 * registers this object on its own notifier, onViewCreated fires that notifier so that
 * onViewChanged runs, and onDestroyView clears every reference. Objects can be stored and fetched
 * by class through putBean and getBean.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDataFrg_
    extends OrderDataFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The root view exists only between onCreateView and onDestroyView; outside that window
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One object per class key; putBean with a class that is already present replaces the earlier
     * object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's own notifier while init_ registers the listener, so the
        // registration goes to onViewChangedNotifier_. The previous notifier is then put back so
        // that other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:(T)(contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass is asked for a view first, and the layout is inflated only if it returns
        // null. attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_order_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root view and every bound field, so none of them can be used after the view
        // is destroyed until onViewChanged runs again.
        contentView_ = null;
        refreshHead = null;
        refreshLayout = null;
        timeTv = null;
        timeTv2 = null;
        cmyTv = null;
        cmyTv2 = null;
        cmyLv = null;
        allOrderCountTv = null;
        finishOrderCountTv = null;
        yishouFeeTv = null;
        daishouFeeTv = null;
        shifaCountTv = null;
        shishouCountTv = null;
        orderSumLv = null;
        finishLv = null;
        detailTv = null;
        lineView = null;
        parentLv = null;
        hintTv1 = null;
        hintTv2 = null;
        clearCmyTv = null;
        exportTv = null;
        yinshouTv = null;
        dzzTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current; called from onCreate, that is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the superclass has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * An alternative to OrderDataFrg.build: unless the caller puts "type" into the builder's
     * arguments, afterView falls back to type 1.
     */
    public static OrderDataFrg_.FragmentBuilder_ builder() {
        return new OrderDataFrg_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T)beans_ .get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> aClass, T bean) {
        beans_ .put(aClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the id is missing from the layout. The finish-order view
        // is used only to attach its listener and is not kept in a field.
        refreshHead = ((ClassicsHeader) hasViews.internalFindViewById(R.id.refresh_head));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.smart_refresh));
        timeTv = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        timeTv2 = ((TextView) hasViews.internalFindViewById(R.id.tv_time2));
        cmyTv = ((TextView) hasViews.internalFindViewById(R.id.tv_cmy));
        cmyTv2 = ((TextView) hasViews.internalFindViewById(R.id.tv_cmy2));
        cmyLv = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_cmy));
        allOrderCountTv = ((TextView) hasViews.internalFindViewById(R.id.tv_all_order_count));
        finishOrderCountTv = ((TextView) hasViews.internalFindViewById(R.id.tv_finish_order_count));
        yishouFeeTv = ((TextView) hasViews.internalFindViewById(R.id.tv_yishou_fee));
        daishouFeeTv = ((TextView) hasViews.internalFindViewById(R.id.tv_daishou_fee));
        shifaCountTv = ((TextView) hasViews.internalFindViewById(R.id.tv_shifa_count));
        shishouCountTv = ((TextView) hasViews.internalFindViewById(R.id.tv_shishou_count));
        orderSumLv = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_order_sum));
        finishLv = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_finish));
        detailTv = ((TextView) hasViews.internalFindViewById(R.id.tv_detail));
        lineView = hasViews.internalFindViewById(R.id.v_line);
        parentLv = ((NestedScrollView) hasViews.internalFindViewById(R.id.lv_parent));
        hintTv1 = ((TextView) hasViews.internalFindViewById(R.id.tv_hint1));
        hintTv2 = ((TextView) hasViews.internalFindViewById(R.id.tv_hint2));
        clearCmyTv = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_cmy));
        exportTv = ((TextView) hasViews.internalFindViewById(R.id.tv_export));
        yinshouTv = ((TextView) hasViews.internalFindViewById(R.id.tv_yinshou_fee));
        dzzTv = ((TextView) hasViews.internalFindViewById(R.id.tv_dzz_fee));
        View view_Finish_order_tv = hasViews.internalFindViewById(R.id.tv_finish_order);
        // A listener is attached only when its view was found, so a missing view silently loses
        // its action and does not throw.
        if (orderSumLv!= null) {
            orderSumLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.orderSum();
                }

            }
            );
        }
        if (detailTv!= null) {
            detailTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.detail();
                }

            }
            );
        }
        if (timeTv!= null) {
            timeTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.time();
                }

            }
            );
        }
        if (timeTv2!= null) {
            timeTv2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.time2();
                }

            }
            );
        }
        if (cmyTv!= null) {
            cmyTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.cmy();
                }

            }
            );
        }
        if (cmyLv!= null) {
            cmyLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.cmy2();
                }

            }
            );
        }
        if (clearCmyTv!= null) {
            clearCmyTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.clearCmy();
                }

            }
            );
        }
        if (exportTv!= null) {
            exportTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.export();
                }

            }
            );
        }
        if (view_Finish_order_tv!= null) {
            view_Finish_order_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDataFrg_.this.finishOrder();
                }

            }
            );
        }
        // Called last because afterView reads the bound fields and starts the first refresh.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OrderDataFrg_.FragmentBuilder_, OrderDataFrg>
    {


        @Override
        public OrderDataFrg build() {
            // Passes the builder's collected arguments to a new instance of this subclass, so the
            // fragment it returns has its views bound.
            OrderDataFrg_ fragment_ = new OrderDataFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
