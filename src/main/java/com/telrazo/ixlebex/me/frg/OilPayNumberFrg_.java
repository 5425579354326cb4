/*
 * Binds the widgets of OilPayNumberFrg and routes their clicks to its methods, in the same
 * lifecycle order as the other payment fragments here. While onCreate runs, the fragment's own
 * notifier is made current so the fragment can register as its listener. onCreateView stores the
 * root view, and onViewCreated then fires onViewChanged, which fills the fields, including
 * payTypeHeadText, before afterView runs. builder() is the entry point for creating instances with
 * arguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilPayNumberFrg_
        extends OilPayNumberFrg
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Private notifier, so view-changed events from other components do not reach this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Set in onCreateView and cleared in onDestroyView. All widget lookups go through it.
     */
    private View contentView_;
    /**
     * Bean objects held by this fragment, one per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is kept here so the same one
        // can be put back once creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration has to happen between the swap and the restore; after the restore it would
        // go to the other notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting back the previous notifier keeps the swap limited to this fragment's creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or when the view was destroyed; every lookup in
        // onViewChanged depends on that being handled by the null checks.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies its own view, the inflation below is skipped.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the container attaches the view the fragment
            // returns.
            contentView_ = inflater.inflate(R.layout.frg_oil_pay_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first and can still use the widgets before they are released.
        super.onDestroyView();
        contentView_ = null;
        storeImage = null;
        storeNameText = null;
        payTypeText = null;
        moneyText = null;
        favomoneyText = null;
        actmoneyText = null;
        carNumberText = null;
        goodsText = null;
        coverText = null;
        payText = null;
        // This field is bound only in this fragment, so it is cleared here along with the shared
        // ones.
        payTypeHeadText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged synchronously, after the superclass has handled onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilPayNumberFrg_.FragmentBuilder_ builder() {
        return new OilPayNumberFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Lookup by exact class key; a missing class gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Overwrites any object already stored under the same class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        storeImage = ((ImageView)hasViews.internalFindViewById(R.id.ivStation));
        storeNameText = ((TextView)hasViews.internalFindViewById(R.id.tvStation));
        payTypeText = ((TextView)hasViews.internalFindViewById(R.id.payTypeText));
        moneyText = ((TextView)hasViews.internalFindViewById(R.id.moneyText));
        favomoneyText = ((TextView)hasViews.internalFindViewById(R.id.favomoneyText));
        actmoneyText = ((TextView)hasViews.internalFindViewById(R.id.actmoneyText));
        carNumberText = ((TextView)hasViews.internalFindViewById(R.id.carNumberText));
        goodsText = ((TextView)hasViews.internalFindViewById(R.id.goodsText));
        coverText = ((TextView)hasViews.internalFindViewById(R.id.coverText));
        payText = ((TextView)hasViews.internalFindViewById(R.id.payText));
        // Header label bound in addition to the fields shared with the other payment fragment; it
        // stays null if the layout has no such id.
        payTypeHeadText = ((TextView)hasViews.internalFindViewById(R.id.payTypeHeadText));
        View view_carLayout = hasViews.internalFindViewById(R.id.carLayout);
        View view_goodsLayout = hasViews.internalFindViewById(R.id.goodsLayout);
        // Handlers are added only for views that were found, so a missing id leaves that action
        // without a handler instead of crashing.
        if (moneyText!= null) {
            moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNumberFrg_.this.inputMoney();
                }
            });
        }
        if (view_carLayout != null) {
            view_carLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNumberFrg_.this.car();
                }
            });
        }
        if (view_goodsLayout != null) {
            view_goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNumberFrg_.this.goods();
                }
            });
        }
        if (payText!= null) {
            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the clicked view on to pay.
                    OilPayNumberFrg_.this.pay(view);
                }
            });
        }
        // By this point every field is set, so afterView can use them without null risk for ids
        // present in the layout.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OilPayNumberFrg_.FragmentBuilder_, OilPayNumberFrg> {
        @Override
        public OilPayNumberFrg build() {
            OilPayNumberFrg_ fragment_ = new OilPayNumberFrg_();
            // Copies the arguments collected by the builder onto the fragment before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
