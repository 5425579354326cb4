/*
 * Adds view binding, click handling and a per-instance bean store to OilPayNewFrg, using the
 * AndroidAnnotations view-change callbacks. onCreate registers the fragment on its own notifier.
 * onCreateView keeps the root view in contentView_, and onViewCreated then fires onViewChanged.
 * That callback looks up each widget through internalFindViewById, attaches click handlers and
 * finally calls afterView. onDestroyView clears those references, so they are valid only between
 * onViewCreated and onDestroyView.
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

public final class OilPayNewFrg_
        extends OilPayNewFrg
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Notifier owned by this fragment: init_ registers the fragment on it, and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both of those windows.
     */
    private View contentView_;
    /**
     * Store for getBean and putBean, keyed by class, holding one object per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that the registration in init_ lands
        // on it. The previous notifier is put back afterwards so registrations made elsewhere do
        // not end up here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while the swapped notifier is in place, otherwise this fragment would never
        // receive onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong widget type only fails at the caller's cast.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; the layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.frg_oil_pay_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the widget references lets the old view tree be freed while the fragment
        // instance stays alive, for example on the back stack. onViewChanged binds them again for
        // the next view.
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
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this) right away; contentView_ is already set, so the lookups find
        // the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilPayNewFrg_.FragmentBuilder_ builder() {
        return new OilPayNewFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier object.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null instead of failing.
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
        // These two layouts are needed only for their click handlers, so they stay in locals.
        View view_carLayout = hasViews.internalFindViewById(R.id.carLayout);
        View view_goodsLayout = hasViews.internalFindViewById(R.id.goodsLayout);
        // Each handler is attached only when its view exists.
        if (moneyText!= null) {
            moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNewFrg_.this.inputMoney();
                }
            });
        }
        if (view_carLayout != null) {
            view_carLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNewFrg_.this.car();
                }
            });
        }
        if (view_goodsLayout != null) {
            view_goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNewFrg_.this.goods();
                }
            });
        }
        if (payText!= null) {
            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPayNewFrg_.this.pay(view);
                }
            });
        }
        // Runs last so that afterView can rely on every field above being bound.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OilPayNewFrg_.FragmentBuilder_, OilPayNewFrg> {
        @Override
        public OilPayNewFrg build() {
            // The instance created is this subclass, so the binding above applies even though the
            // declared return type is the base fragment.
            OilPayNewFrg_ fragment_ = new OilPayNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
