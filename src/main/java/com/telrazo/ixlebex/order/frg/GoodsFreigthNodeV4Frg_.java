/*
 * Subclass that binds GoodsFreigthNodeV4Frg to its layout. During onCreate it registers itself
 * with its own view-change notifier. onCreateView inflates frg_goods_freigth_node_v4 when the
 * parent returns no view. onViewCreated then fires the notifier, so onViewChanged looks up every
 * @ViewById field and calls afterView. onDestroyView sets those fields back to null, which the
 * parent's hint setters check before touching views.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsFreigthNodeV4Frg_
    extends GoodsFreigthNodeV4Frg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This fragment's own notifier; onViewChanged is registered on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, then the previous one
        // is restored, so the registration lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container; the fragment framework adds the
            // returned view itself.
            contentView_ = inflater.inflate(R.layout.frg_goods_freigth_node_v4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated; this is where the fields get bound and afterView runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone return null; the hint setters then only
        // store their values.
        contentView_ = null;
        oilText = null;
        etcText = null;
        cashText = null;
        oilLayout = null;
        etcLayout = null;
        cashLayout = null;
        accountPeriodDayText = null;
        payTypeImage = null;
        yunFeiText = null;
        oilDetailText = null;
        etcDetailText = null;
        cashDetailText = null;
        yunFeiUnitPriceText = null;
        yunFeiUnitPriceLv = null;
        qxdHintTv = null;
        zqHintTv = null;
    }

    public static GoodsFreigthNodeV4Frg_.FragmentBuilder_ builder() {
        return new GoodsFreigthNodeV4Frg_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Binds each field by its id before calling afterView, so afterView and setData see bound
     * views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        oilText = ((TextView) hasViews.internalFindViewById(R.id.oilText));
        etcText = ((TextView) hasViews.internalFindViewById(R.id.etcText));
        cashText = ((TextView) hasViews.internalFindViewById(R.id.cashText));
        oilLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.oilLayout));
        etcLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.etcLayout));
        cashLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.cashLayout));
        accountPeriodDayText = ((TextView) hasViews.internalFindViewById(R.id.accountPeriodDayText));
        payTypeImage = ((ImageView) hasViews.internalFindViewById(R.id.payTypeImage));
        yunFeiText = ((TextView) hasViews.internalFindViewById(R.id.yunFeiText));
        oilDetailText = ((TextView) hasViews.internalFindViewById(R.id.oilDetailText));
        etcDetailText = ((TextView) hasViews.internalFindViewById(R.id.etcDetailText));
        cashDetailText = ((TextView) hasViews.internalFindViewById(R.id.cashDetailText));
        yunFeiUnitPriceText = ((TextView) hasViews.internalFindViewById(R.id.yunFeiUnitPriceText));
        yunFeiUnitPriceLv = ((LinearLayout) hasViews.internalFindViewById(R.id.yunFeiUnitPriceLv));
        qxdHintTv = ((TextView) hasViews.internalFindViewById(R.id.qxdHintTv));
        zqHintTv = ((TextView) hasViews.internalFindViewById(R.id.zqHintTv));
        afterView();
    }

    /**
     * build passes the builder's args bundle as the fragment's arguments; afterView expects the
     * keys written by GoodsFreigthNodeV4Frg.build(GoodsInfo, AgentExtend, boolean).
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GoodsFreigthNodeV4Frg_.FragmentBuilder_, GoodsFreigthNodeV4Frg>
    {


        @Override
        public GoodsFreigthNodeV4Frg build() {
            GoodsFreigthNodeV4Frg_ fragment_ = new GoodsFreigthNodeV4Frg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
