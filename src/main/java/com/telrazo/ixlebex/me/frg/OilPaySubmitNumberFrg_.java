/*
 * Binds the widgets of OilPaySubmitNumberFrg and routes its back, car, goods and pay clicks to
 * that class. The same lifecycle order applies here. In onCreate the fragment's notifier is made
 * current so the fragment can register as listener. In onCreateView the root view is stored for
 * lookups. In onViewCreated the notifier fires onViewChanged, which binds nine fields, attaches
 * handlers and finally calls afterView. onDestroyView clears the root and all bound fields.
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

public final class OilPaySubmitNumberFrg_
        extends OilPaySubmitNumberFrg
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Fires this fragment's onViewChanged once its view has been created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root of the current view; the lookups return null while it is null.
     */
    private View contentView_;
    /**
     * Objects keyed by class, at most one per key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here so it can be restored once creation is done;
        // otherwise this fragment's notifier would stay current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Has to come before the restore so that the listener lands on onViewChangedNotifier_.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // After this line, registrations go back to the earlier notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast: the caller's cast decides the type, and a mismatch fails there.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a null result from the superclass leads to inflating this layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached here; the fragment manager places the returned view in the container.
            contentView_ = inflater.inflate(R.layout.frg_oil_submit_numebr_pay_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass handles destruction first, while the fields are still set.
        super.onDestroyView();
        contentView_ = null;
        storeNameText = null;
        moneyPic = null;
        payTypeText = null;
        moneyText = null;
        carNumberText = null;
        goodsText = null;
        payText = null;
        payTypeHeadText = null;
        // Every field that onViewChanged binds is cleared, so nothing keeps the destroyed view
        // tree alive.
        root_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, right after the superclass has handled onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilPaySubmitNumberFrg_.FragmentBuilder_ builder() {
        return new OilPaySubmitNumberFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Gives null if putBean was never called for this class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A later put with the same class overwrites the earlier entry.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        storeNameText = ((TextView)hasViews.internalFindViewById(R.id.tvStation));
        moneyPic = ((ImageView)hasViews.internalFindViewById(R.id.moneyPic));
        payTypeText = ((TextView)hasViews.internalFindViewById(R.id.payTypeText));
        // Bound as an editable field, so the amount can be typed in.
        moneyText = ((EditText)hasViews.internalFindViewById(R.id.moneyText));
        carNumberText = ((TextView)hasViews.internalFindViewById(R.id.carNumberText));
        goodsText = ((TextView)hasViews.internalFindViewById(R.id.goodsText));
        payText = ((TextView)hasViews.internalFindViewById(R.id.payText));
        // Extra header label next to payTypeText; it is null if the id is absent from this layout.
        payTypeHeadText = ((TextView)hasViews.internalFindViewById(R.id.payTypeHeadText));
        root_view = ((RelativeLayout)hasViews.internalFindViewById(R.id.activity_rootview));
        View view_carLayout = hasViews.internalFindViewById(R.id.carLayout);
        View view_goodsLayout = hasViews.internalFindViewById(R.id.goodsLayout);
        // The back arrow is looked up only to attach its handler.
        View view_backLayout = hasViews.internalFindViewById(R.id.iv_back);
        // Each handler is set only when its view was found, so missing ids are skipped silently.
        if (view_backLayout!= null) {
            view_backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPaySubmitNumberFrg_.this.back();
                }
            });
        }
        if (view_carLayout != null) {
            view_carLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPaySubmitNumberFrg_.this.car();
                }
            });
        }
        if (view_goodsLayout != null) {
            view_goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OilPaySubmitNumberFrg_.this.goods();
                }
            });
        }
        if (payText!= null) {
            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is handed to pay.
                    OilPaySubmitNumberFrg_.this.pay(view);
                }
            });
        }
        // Runs last, once every field and handler is in place.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OilPaySubmitNumberFrg_.FragmentBuilder_, OilPaySubmitNumberFrg> {
        @Override
        public OilPaySubmitNumberFrg build() {
            OilPaySubmitNumberFrg_ fragment_ = new OilPaySubmitNumberFrg_();
            // The builder's argument bundle becomes the fragment's arguments before the fragment
            // is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
