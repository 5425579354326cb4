/*
 * Binds the views and click handlers of the freight-negotiation screen onto FreightConsultFrg and
 * lets callers build instances with arguments. onCreate installs this fragment's own notifier
 * while init_ registers the fragment as a listener, then restores the previous notifier.
 * onCreateView keeps the root view in contentView_. onViewCreated then fires the notifier, so
 * onViewChanged looks up every view field inside that root, attaches the click handlers and
 * finally calls afterView. onDestroyView drops the root and all view fields, and getBean/putBean
 * keep a per-class object map.
 */
package com.telrazo.ixlebex.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.view.PieChartView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightConsultFrg_ extends FreightConsultFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view that internalFindViewById searches; it is set in onCreateView and cleared in
     * onDestroyView, so it is non-null only while the view exists.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one object per class key; putting the same class twice replaces the earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier makes this fragment's notifier the current one and returns the previous
        // one. init_ registers with whatever notifier is current, so it must run between this swap
        // and the restore below.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Putting the previous notifier back keeps listeners registered later by other components
        // off this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        View contentView = this.contentView_;
        // Yields null before onCreateView or after onDestroyView, so any lookup outside the view's
        // lifetime returns null instead of throwing.
        return contentView == null ? null : contentView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The superclass gets the first chance to supply a view. Only if it returns null is the
        // layout inflated, with attachToRoot false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_freight_consult_new, viewgroup, false);
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the root and every bound view lets the old hierarchy be freed while the
        // fragment instance itself lives on, for example on the back stack.
        contentView_ = null;
        parentLv = null;
        freightTv = null;
        freightTv0 = null;
        balanceTv = null;
        sumFreightTv = null;
        deuctionTv = null;
        deuctionTypeTv = null;
        deuctionReasonTv = null;
        memoTv = null;
        freightTv2 = null;
        cashTv = null;
        oilTv = null;
        etcTv = null;
        cmyFreightTv = null;
        balanceTv2 = null;
        pzTv1 = null;
        pzTv2 = null;
        loadImage = null;
        unloadImage = null;
        refuseTv = null;
        agreeTv = null;
        hintLv = null;
        hintLv2 = null;
        pieChartView = null;
        bottomLv = null;
        statusTv = null;
        cmyFreightLv = null;
        balanceLv = null;
    }

    private void init_(Bundle bundle)
    {
        // Registration goes to the notifier current at this moment, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Binding runs only after the superclass's onViewCreated, so code there cannot yet use the
        // view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        // Arguments set on the returned builder end up in the fragment's arguments bundle when
        // build is called.
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> type)
    {
        // Unchecked cast; returns null when nothing was stored under exactly this class.
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T obj)
    {
        beans_.put(type, obj);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // An id absent from the layout leaves its field null. An id that maps to a different view
        // type throws ClassCastException at the cast.
        parentLv = (RelativeLayout)hasviews.internalFindViewById(R.id.lv_parent);
        freightTv = (TextView)hasviews.internalFindViewById(R.id.tv_freight);
        freightTv0 = (TextView)hasviews.internalFindViewById(R.id.tv_freight0);
        balanceTv = (TextView)hasviews.internalFindViewById(R.id.tv_balance);
        sumFreightTv = (TextView)hasviews.internalFindViewById(R.id.tv_freight_sum);
        deuctionTv = (TextView)hasviews.internalFindViewById(R.id.tv_deduction);
        deuctionTypeTv = (TextView)hasviews.internalFindViewById(R.id.tv_deduction_type);
        deuctionReasonTv = (TextView)hasviews.internalFindViewById(R.id.tv_deduction_reason);
        memoTv = (TextView)hasviews.internalFindViewById(R.id.tv_memo);
        freightTv2 = (TextView)hasviews.internalFindViewById(R.id.tv_freight2);
        cashTv = (TextView)hasviews.internalFindViewById(R.id.tv_cash);
        oilTv = (TextView)hasviews.internalFindViewById(R.id.tv_oil);
        etcTv = (TextView)hasviews.internalFindViewById(R.id.tv_etc);
        cmyFreightTv = (TextView)hasviews.internalFindViewById(R.id.tv_cmy_freight);
        balanceTv2 = (TextView)hasviews.internalFindViewById(R.id.tv_balance2);
        pzTv1 = (TextView)hasviews.internalFindViewById(R.id.pzTv1);
        pzTv2 = (TextView)hasviews.internalFindViewById(R.id.pzTv2);
        loadImage = (RoundedImageView)hasviews.internalFindViewById(R.id.loadImage);
        unloadImage = (RoundedImageView)hasviews.internalFindViewById(R.id.unloadImage);
        refuseTv = (TextView)hasviews.internalFindViewById(R.id.tv_refuse);
        agreeTv = (TextView)hasviews.internalFindViewById(R.id.tv_agree);
        hintLv = (LinearLayout)hasviews.internalFindViewById(R.id.lv_hint);
        hintLv2 = (LinearLayout)hasviews.internalFindViewById(R.id.lv_hint2);
        pieChartView = (PieChartView)hasviews.internalFindViewById(R.id.pie_chart);
        bottomLv = (LinearLayout)hasviews.internalFindViewById(R.id.lv_bottom);
        statusTv = (TextView)hasviews.internalFindViewById(R.id.tv_status);
        cmyFreightLv = (LinearLayout)hasviews.internalFindViewById(R.id.lv_cmy_freight);
        balanceLv = (LinearLayout)hasviews.internalFindViewById(R.id.lv_balance);
        // These three header views are only needed to receive click handlers, so they are kept as
        // locals rather than fields.
        View view = hasviews.internalFindViewById(R.id.tv_oil_head);
        View view1 = hasviews.internalFindViewById(R.id.tv_etc_head);
        View view2 = hasviews.internalFindViewById(R.id.tv_cash_head);
        // Each handler is attached only when its view exists, so a layout without one of these ids
        // simply has no handler for it.
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    FreightConsultFrg_.this.oil();
                }
            });
        if(view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    FreightConsultFrg_.this.etc();
                }
            });
        if(view2 != null)
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    FreightConsultFrg_.this.cash();
                }
            });
        if(refuseTv != null)
            refuseTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    FreightConsultFrg_.this.refuse();
                }
            });
        if(agreeTv != null)
            agreeTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Tapping the agree view routes to jieshou.
                    FreightConsultFrg_.this.jieshou();
                }
            });
        // Called last, so afterView can rely on every field assigned and every click handler
        // attached above.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FreightConsultFrg>
    {

        @Override
        public FreightConsultFrg build()
        {
            // Creating the subclass rather than the base class is what makes the view binding
            // above take effect; the args collected by the builder become the fragment's
            // arguments.
            FreightConsultFrg_ fragment = new FreightConsultFrg_();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
