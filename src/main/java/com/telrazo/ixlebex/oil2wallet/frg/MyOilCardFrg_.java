/*
 * Subclass of MyOilCardFrg that binds its views and clicks through the AndroidAnnotations notifier
 * pattern. onCreate installs this fragment's own notifier while init_ registers the fragment as
 * its listener. onCreateView inflates frg_my_oilcard when the superclass returns no view.
 * onViewCreated fires the notifier, which calls onViewChanged to look up the two TextViews, attach
 * four click listeners and finally call afterView. onDestroyView clears the view references, and a
 * static builder applies arguments to new instances.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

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

public final class MyOilCardFrg_
    extends MyOilCardFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, so view-changed callbacks reach only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed bean store backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the result is cast to whatever
        // view type the caller expects.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to frg_my_oilcard only when the superclass supplied no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_my_oilcard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes later lookups return null and stops the fragment from holding
        // destroyed views.
        contentView_ = null;
        tvCertificate = null;
        tvJine = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so contentView_ is already set when onViewChanged looks
        // up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Builder for the {@link com.telrazo.ixlebex.oil2wallet.frg.MyOilCardFrg} fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    public final<T >T getBean(Class<T> beanClass) {
        // Returns null for any class that was never stored with putBean.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    public final<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either TextView can be null if the layout lacks the id, and reciceWallet calls setText
        // on them without checks.
        tvCertificate = hasViews.internalFindViewById(R.id.tvCertificate);
        tvJine = hasViews.internalFindViewById(R.id.tvJine);
        View view_rlOilCard = hasViews.internalFindViewById(R.id.rlOilCard);
        View view_tvOutToOilcard = hasViews.internalFindViewById(R.id.tvOutToOilcard);
        View view_detailsRow = hasViews.internalFindViewById(R.id.detailsRow);
        View view_rlUsingReading = hasViews.internalFindViewById(R.id.rlUsingReading);
        // Each click listener is attached only when its view exists in the layout.
        if (view_rlOilCard!= null) {
            view_rlOilCard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOilCardFrg_.this.toOilCard();
                }

            });
        }
        if (view_tvOutToOilcard!= null) {
            view_tvOutToOilcard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOilCardFrg_.this.outToOilcard();
                }

            });
        }
        if (view_detailsRow!= null) {
            view_detailsRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOilCardFrg_.this.oilDetails();
                }

            });
        }
        if (view_rlUsingReading!= null) {
            view_rlUsingReading.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOilCardFrg_.this.usingReading();
                }

            });
        }
        // afterView runs last, after every view and listener is bound.
        afterView();
    }

    /**
     * The fragment builder for the {@link com.telrazo.ixlebex.oil2wallet.frg.MyOilCardFrg} fragment.
     */

    @Override
    @com.squareup.otto.Subscribe
    public void reciceWallet(com.telrazo.ixlebex.sevice.GetOilwalletService.OilcardWalletEvent event) {
        // Otto looks up @Subscribe methods declared on the concrete class, so this override is
        // what lets events reach the superclass handler.
        MyOilCardFrg_.super.reciceWallet(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , MyOilCardFrg>
    {


        @Override
        public MyOilCardFrg build() {
            MyOilCardFrg_ fragment_ = new MyOilCardFrg_();
            // Copies the arguments collected by the builder onto the new fragment before returning
            // it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
