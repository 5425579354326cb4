/*
 * Binds the views of StockFreightNodesNewFrg, keeps a per-fragment bean map and provides a builder
 * that creates this subclass with arguments. onCreate makes this fragment's own notifier current
 * while init_ registers the fragment as a listener on it. onCreateView stores the root view, and
 * onViewCreated then fires onViewChanged. onViewChanged looks up every view field by id, attaches
 * the click handlers and finally calls afterView. onDestroyView clears the root and every bound
 * field, so they are null until the next onCreateView and onViewCreated pass binds them again.
 */
package com.telrazo.ixlebex.order.frg;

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

public final class StockFreightNodesNewFrg_ extends StockFreightNodesNewFrg
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; it is non-null only between onCreateView and onDestroyView, and
     * id lookups depend on it.
     */
    private View contentView_;

    /**
     * Owned by this fragment, so registration during onCreate and notification in onViewCreated
     * use the same notifier instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by their class; a key that was never stored yields null from getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and it is restored once
        // super.onCreate returns. init_ runs before super.onCreate, so the listener is registered
        // on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before the view exists or after it is destroyed. The cast is unchecked, so a
        // view of the wrong type fails only where the caller assigns the result.
        return (contentView_== null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; the layout is inflated only when
        // it returns null. attachToRoot is false because the fragment host attaches the returned
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_stock_freigth_nodes_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound field stops the fragment from holding the destroyed
        // hierarchy; the fields stay null until onViewChanged runs again.
        contentView_ = null;
        normalPayLayout = null;
        oilLineText = null;
        oilLayout = null;
        oilText = null;
        oilDetailLayout = null;
        zhankaiImage1 = null;
        etcLineText = null;
        etcLayout = null;
        etcText = null;
        etcDetailLayout = null;
        zhankaiImage2 = null;
        cashLineText = null;
        cashLayout = null;
        cashText = null;
        cashDetailLayout = null;
        zhankaiImage3 = null;
        accountPeriodDayText = null;
        parentLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current; because onCreate swapped in
        // onViewChangedNotifier_ first, that is this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is already set when onViewChanged looks
        // up ids through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from contentView_, which is why each listener
        // below is attached only after a null check.
        normalPayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.normalPayLayout));
        oilLineText = ((TextView) hasViews.internalFindViewById(R.id.oilLineText));
        oilLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.oilLayout));
        oilText = ((TextView) hasViews.internalFindViewById(R.id.oilText));
        oilDetailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.oilDetailLayout));
        zhankaiImage1 = ((ImageView) hasViews.internalFindViewById(R.id.zhankaiImage1));
        etcLineText = ((TextView) hasViews.internalFindViewById(R.id.etcLineText));
        etcLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.etcLayout));
        etcText = ((TextView) hasViews.internalFindViewById(R.id.etcText));
        etcDetailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.etcDetailLayout));
        zhankaiImage2 = ((ImageView) hasViews.internalFindViewById(R.id.zhankaiImage2));
        cashLineText = ((TextView) hasViews.internalFindViewById(R.id.cashLineText));
        cashLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.cashLayout));
        cashText = ((TextView) hasViews.internalFindViewById(R.id.cashText));
        cashDetailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.cashDetailLayout));
        zhankaiImage3 = ((ImageView) hasViews.internalFindViewById(R.id.zhankaiImage3));
        accountPeriodDayText = ((TextView) hasViews.internalFindViewById(R.id.accountPeriodDayText));
        parentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.parentLayout));
        // Clicks on the oil, cash and ETC rows and on oilText are routed to the superclass methods
        // oilLayout, cashLayout, etcLayout and oil.
        if (oilLayout!= null) {
            oilLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockFreightNodesNewFrg_.this.oilLayout();
                }

            }
            );
        }
        if (cashLayout!= null) {
            cashLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockFreightNodesNewFrg_.this.cashLayout();
                }

            }
            );
        }
        if (etcLayout!= null) {
            etcLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockFreightNodesNewFrg_.this.etcLayout();
                }

            }
            );
        }
        if (oilText!= null) {
            oilText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockFreightNodesNewFrg_.this.oil();
                }

            }
            );
        }
        // Called last, so every field is assigned and every click handler attached before
        // afterView runs.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StockFreightNodesNewFrg> {


        @Override
        public StockFreightNodesNewFrg build() {
            // Creates the subclass so the binding above applies, handing over the argument bundle
            // collected by the builder.
            StockFreightNodesNewFrg_ fragment_ = new StockFreightNodesNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
