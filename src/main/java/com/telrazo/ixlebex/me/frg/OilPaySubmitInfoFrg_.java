/*
 * Binds the widgets of OilPaySubmitInfoFrg and routes its back, car, goods and pay clicks to that
 * class, within the fragment lifecycle. The fragment registers on its own notifier during
 * onCreate. The root view is kept from onCreateView, and onViewCreated fires onViewChanged to look
 * up the fields, attach the handlers and call afterView. onDestroyView releases the root and every
 * bound field.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class OilPaySubmitInfoFrg_
        extends OilPaySubmitInfoFrg
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Notifier reserved for this fragment; it fires onViewChanged once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Non-null only while a view exists; it is the search root for internalFindViewById.
     */
    private View contentView_;
    /**
     * Class-keyed object store behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current for the duration of creation so that init_
        // registers on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whichever notifier was current before, even if it was null.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null while no view is held, so calling it outside the view lifetime gives null,
        // not an exception.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority over the inflated layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.frg_oil_submit_pay_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this, the fields are unusable until the next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        storeNameText = null;
        moneyPic = null;
        moneyText = null;
        carNumberText = null;
        goodsText = null;
        payText = null;
        root_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Synchronous dispatch to onViewChanged, which reads contentView_ as set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilPaySubmitInfoFrg_.FragmentBuilder_ builder() {
        return new OilPaySubmitInfoFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Stores or replaces the object for that class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        storeNameText = ((TextView)hasViews.internalFindViewById(R.id.tvStation));
        moneyPic = ((ImageView)hasViews.internalFindViewById(R.id.moneyPic));
        // Here the amount field is editable, so it is cast to EditText rather than TextView.
        moneyText = ((EditText)hasViews.internalFindViewById(R.id.moneyText));
        carNumberText = ((TextView)hasViews.internalFindViewById(R.id.carNumberText));
        goodsText = ((TextView)hasViews.internalFindViewById(R.id.goodsText));
        payText = ((TextView)hasViews.internalFindViewById(R.id.payText));
        // Root layout bound from the activity_rootview id; it is cleared again in onDestroyView.
        root_view = ((RelativeLayout)hasViews.internalFindViewById(R.id.activity_rootview));
        View view_carLayout = hasViews.internalFindViewById(R.id.carLayout);
        View view_goodsLayout = hasViews.internalFindViewById(R.id.goodsLayout);
        // The back arrow is bound only for its click handler and is not kept in a field.
        View view_backLayout = hasViews.internalFindViewById(R.id.iv_back);
        // Each handler is added only if its view is in the layout.
        if (view_backLayout!= null) {
            view_backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPaySubmitInfoFrg_.this.back();
                }
            });
        }
        if (view_carLayout != null) {
            view_carLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPaySubmitInfoFrg_.this.car();
                }
            });
        }
        if (view_goodsLayout != null) {
            view_goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPaySubmitInfoFrg_.this.goods();
                }
            });
        }
        if (payText!= null) {
            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This fragment's pay takes no view argument, unlike the other payment
                    // fragments.
                    OilPaySubmitInfoFrg_.this.pay();
                }
            });
        }
        // Called after all binding and handler setup, so afterView sees complete fields.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OilPaySubmitInfoFrg_.FragmentBuilder_, OilPaySubmitInfoFrg> {
        @Override
        public OilPaySubmitInfoFrg build() {
            OilPaySubmitInfoFrg_ fragment_ = new OilPaySubmitInfoFrg_();
            // args holds whatever the builder collected; the fragment reads it later through
            // getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
