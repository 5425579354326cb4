/*
 * Extends OilPaySuccessFrg to supply its view, bind its text fields and wire its two click
 * handlers. During onCreate it puts its own OnViewChangedNotifier in place and registers itself
 * with it. onViewCreated then notifies that notifier, which calls onViewChanged. onViewChanged
 * finds each view through internalFindViewById on the stored content view, attaches the back and
 * finish handlers, and finally calls afterView(). onDestroyView drops the content view and all
 * thirteen bound TextView fields, so none of them outlives its view tree. The nested builder
 * creates instances that carry the builder's argument bundle, and getBean/putBean keep one object
 * per class in a map.
 */
package com.telrazo.ixlebex.me.frg;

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

public final class OilPaySuccessFrg_
    extends OilPaySuccessFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was active, so the registration made inside
        // init_ goes to this fragment's own notifier. The previous one is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view tree, so lookups return
        // null and the fields bound from them stay null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view. Only when it returns null is the
        // layout inflated, with attachToRoot false because the fragment's container attaches the
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_oil_pay_success, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets a destroyed view hierarchy be collected while the fragment instance
        // lives on, for example in the back stack. onViewChanged binds them again when a new view
        // is created.
        contentView_ = null;
        priceText = null;
        storeNameText = null;
        addressText = null;
        timeText = null;
        payTypeText = null;
        orderInfoText = null;
        unitPriceText = null;
        countText = null;
        orderNumText = null;
        unitPriceHeadText = null;
        countHeadText = null;
        orderNoHeadText = null;
        hintTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means field binding and afterView run only once the
        // view exists and the superclass has handled the callback.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored for that class, or null when nothing was
        // stored.
        return((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        priceText = ((TextView) hasViews.internalFindViewById(R.id.priceText));
        storeNameText = ((TextView) hasViews.internalFindViewById(R.id.storeNameText));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.addressText));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        payTypeText = ((TextView) hasViews.internalFindViewById(R.id.payTypeText));
        orderInfoText = ((TextView) hasViews.internalFindViewById(R.id.orderInfoText));
        unitPriceText = ((TextView) hasViews.internalFindViewById(R.id.unitPriceText));
        countText = ((TextView) hasViews.internalFindViewById(R.id.countText));
        orderNumText = ((TextView) hasViews.internalFindViewById(R.id.orderNumText));
        unitPriceHeadText = ((TextView) hasViews.internalFindViewById(R.id.unitPriceHeadText));
        countHeadText = ((TextView) hasViews.internalFindViewById(R.id.countHeadText));
        orderNoHeadText = ((TextView) hasViews.internalFindViewById(R.id.orderNoHeadText));
        hintTv = ((TextView) hasViews.internalFindViewById(R.id.hintTv));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_finish = hasViews.internalFindViewById(R.id.finishText);
        // Looking up a view id absent from the layout returns null, and that view then simply gets
        // no listener.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }
            }
            );
        }
        if (view_finish!= null) {
            view_finish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    click();
                }
            }
            );
        }
        // Called last, so afterView can rely on every field and click listener already being set.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.telrazo.ixlebex.me.frg.OilPaySuccessFrg >
    {


        @Override
        public com.telrazo.ixlebex.me.frg.OilPaySuccessFrg build() {
            OilPaySuccessFrg_ fragment_ = new OilPaySuccessFrg_();
            // args holds whatever was put through the builder's inherited setters, and the
            // fragment reads it via getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
