/*
 * Subclass of SourceBillNewFrg that supplies its view, binds its view fields and wires a click
 * handler, then hands control to afterView. onCreate registers this object with its own notifier
 * while that notifier is temporarily the current one. onCreateView keeps the root view in
 * contentView_, and onViewCreated fires the notifier, which calls onViewChanged. onViewChanged
 * looks each view up by id through internalFindViewById, sets the note image's click to note(),
 * then calls afterView. onDestroyView clears every bound reference, and the nested builder creates
 * instances carrying an arguments bundle.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceBillNewFrg_
    extends SourceBillNewFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Root view used for all id lookups; it is null before onCreateView and again after
     * onDestroyView, and lookups made then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class: putBean replaces any earlier bean for the same class, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap();

    public SourceBillNewFrg_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own so that the registration
        // in init_ attaches to it; the previous one is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, while this fragment's notifier is still the current one.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type only fails at the caller's cast, as in
        // onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only when it
        // returns null, with attachToRoot false so the container is not attached twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_source_bill_new, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so every view reference is dropped here and bound
        // again by onViewChanged when a new view is created.
        contentView_ = null;
        emptyMerginText = null;
        informationFeesText = null;
        discountText = null;
        poundageText = null;
        stockNumber = null;
        huiDanText = null;
        emptyMarginLayout = null;
        emptyMarginLine = null;
        informationFeesLayout = null;
        informationFeesLine = null;
        huiDanLayout = null;
        huiDanLine = null;
        poundageLayout = null;
        poundageLine = null;
        discountLayout = null;
        stockNumberLayout = null;
        lineText = null;
        dealTimeText = null;
        settlementText = null;
        dealTimeLayout = null;
        settlementLayout = null;
        settlementLine = null;
        dealTimeLine = null;
        noteImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated and calls onViewChanged, so the bound fields stay null
        // until this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SourceBillNewFrg_ .FragmentBuilder_ builder() {
        return new SourceBillNewFrg_ .FragmentBuilder_();
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the layout; of all these fields, only
        // noteImage is checked for null before it is used.
        emptyMerginText = ((TextView) hasViews.internalFindViewById(R.id.emptyMargin));
        informationFeesText = ((TextView) hasViews.internalFindViewById(R.id.informationFees));
        discountText = ((TextView) hasViews.internalFindViewById(R.id.discount));
        poundageText = ((TextView) hasViews.internalFindViewById(R.id.poundage));
        stockNumber = ((TextView) hasViews.internalFindViewById(R.id.stockNumber));
        huiDanText = ((TextView) hasViews.internalFindViewById(R.id.huiDan));
        emptyMarginLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyMarginLayout));
        emptyMarginLine = ((TextView) hasViews.internalFindViewById(R.id.emptyMarginLine));
        informationFeesLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.informationFeesLayout));
        informationFeesLine = ((TextView) hasViews.internalFindViewById(R.id.informationFeesLine));
        huiDanLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.huiDanLayout));
        huiDanLine = ((TextView) hasViews.internalFindViewById(R.id.huiDanLine));
        poundageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.poundageLayout));
        poundageLine = ((TextView) hasViews.internalFindViewById(R.id.poundageLine));
        discountLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.discountLayout));
        stockNumberLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.stockNumberLayout));
        lineText = ((TextView) hasViews.internalFindViewById(R.id.line));
        dealTimeText = ((TextView) hasViews.internalFindViewById(R.id.dealTime));
        settlementText = ((TextView) hasViews.internalFindViewById(R.id.settlement));
        dealTimeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.dealTimeLayout));
        settlementLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.settlementLayout));
        settlementLine = ((TextView) hasViews.internalFindViewById(R.id.settlementLine));
        dealTimeLine = ((TextView) hasViews.internalFindViewById(R.id.dealTimeLine));
        noteImage = ((ImageView) hasViews.internalFindViewById(R.id.note));
        if (noteImage != null) {
            noteImage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SourceBillNewFrg_.this.note();
                }

            }
            );
        }
        // Called last, so afterView sees every field assigned and the note click already set.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SourceBillNewFrg_ .FragmentBuilder_, SourceBillNewFrg>
    {


        public SourceBillNewFrg build() {
            // Instantiates this subclass rather than the base class so that view binding happens,
            // and attaches the arguments collected by the builder.
            SourceBillNewFrg_ fragment_ = new SourceBillNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
