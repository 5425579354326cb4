/*
 * Subclass that supplies the view wiring for NavBarFrg: it inflates the frg_navbar layout, finds
 * the tab and icon views, attaches click handlers that call the tab methods, and then calls
 * afterView. The hookup runs through an OnViewChangedNotifier: onCreate registers this fragment
 * with its own notifier, and onViewCreated fires it, which calls onViewChanged. onDestroyView
 * drops the view references, and the next view creation binds them again.
 */
package com.telrazo.ixlebex.base.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.event.AdEvent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavBarFrg_ extends NavBarFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Holds the listener registered in onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this instance's notifier is the current one so the registration
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it has one; frg_navbar is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_navbar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view be collected while the fragment lives on;
        // onViewChanged fills them again.
        contentView_ = null;
        tab1 = null;
        tab2 = null;
        tab4 = null;
        orderView = null;
        iv1 = null;
        iv2 = null;
        iv3 = null;
        iv4 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first so pos is read from the arguments before afterView calls
        // select(pos).
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build puts the collected arguments on a new instance; afterView reads "isLogin" from those
     * arguments.
     */
    public static NavBarFrg_.FragmentBuilder_ builder() {
        return new NavBarFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing tab view leaves its field null and gets no click handler; the icon views are
        // not checked, and afterView reads their backgrounds.
        tab1 = hasViews.internalFindViewById(R.id.tab1);
        tab2 = hasViews.internalFindViewById(R.id.tab2);
        tab4 = hasViews.internalFindViewById(R.id.tab4);
        orderView = hasViews.internalFindViewById(R.id.orderLayout);
        iv1 = ((ImageView) hasViews.internalFindViewById(R.id.iv1));
        iv2 = ((ImageView) hasViews.internalFindViewById(R.id.iv2));
        iv3 = ((ImageView) hasViews.internalFindViewById(R.id.iv3));
        iv4 = ((ImageView) hasViews.internalFindViewById(R.id.iv4));
        {
            View view = tab1;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NavBarFrg_.this.tab1();
                    }

                });
            }
        }
        {
            if (orderView!= null) {
                orderView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NavBarFrg_.this.orderLayout();
                    }

                });
            }
        }
        {
            View view = tab2;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NavBarFrg_.this.tab2();
                    }

                });
            }
        }
        {
            View view = tab4;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NavBarFrg_.this.tab4();
                    }

                });
            }
        }
        // Called last, once every field it reads has been bound.
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void adEvent(AdEvent adEvent) {
        super.adEvent(adEvent);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NavBarFrg_.FragmentBuilder_, NavBarFrg>
    {


        @Override
        public NavBarFrg build() {
            NavBarFrg_ fragment_ = new NavBarFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
