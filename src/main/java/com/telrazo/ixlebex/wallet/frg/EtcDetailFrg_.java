/*
 * Connects EtcDetailFrg to the frg_etc_detail layout. It binds eight TextViews into superclass
 * fields and attaches no click handlers. onCreate registers this object with its own notifier, and
 * onCreateView stores the root. onViewCreated fires the notifier so onViewChanged assigns all
 * eight fields and then calls afterView(). onDestroyView sets the root and all eight fields back
 * to null. Instances are built through builder(), which passes its argument bundle on.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EtcDetailFrg_
    extends EtcDetailFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier during init_ and super.onCreate scopes the
        // registration to it. The previous notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // frg_etc_detail is inflated only as a fallback for a null superclass view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_etc_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field bound in onViewChanged is released here along with the root.
        contentView_ = null;
        incomeText = null;
        etcTypeText = null;
        carNumText = null;
        etcNoText = null;
        timeText = null;
        orderInfoText = null;
        orderNoText = null;
        dingDanText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static EtcDetailFrg_.FragmentBuilder_ builder() {
        return new EtcDetailFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        incomeText = ((TextView) hasViews.internalFindViewById(R.id.tv_income));
        // Field names differ from their ids. For example, etcTypeText reads R.id.tv_etc_type and
        // etcNoText reads R.id.tv_end_time.
        etcTypeText = ((TextView) hasViews.internalFindViewById(R.id.tv_etc_type));
        carNumText = ((TextView) hasViews.internalFindViewById(R.id.tv_car_num));
        etcNoText = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time));
        // timeText likewise reads R.id.tv_etc_period.
        timeText = ((TextView) hasViews.internalFindViewById(R.id.tv_etc_period));
        orderInfoText = ((TextView) hasViews.internalFindViewById(R.id.tv_order_info));
        orderNoText = ((TextView) hasViews.internalFindViewById(R.id.tv_order_no));
        dingDanText = ((TextView) hasViews.internalFindViewById(R.id.tv_dingdan));
        // All eight assignments happen before this call. Any whose id is missing from the layout
        // is null at that point.
        afterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until this point, when the root view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> clazz) {
        // Returns null for any class never put.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EtcDetailFrg_.FragmentBuilder_, EtcDetailFrg>
    {


        @Override
        public EtcDetailFrg build() {
            // The args Bundle filled on the builder becomes this fragment's arguments.
            EtcDetailFrg_ fragment_ = new EtcDetailFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
