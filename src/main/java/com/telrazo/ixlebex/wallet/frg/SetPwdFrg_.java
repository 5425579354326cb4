/*
 * Supplies SetPwdFrg's view handling and event subscription. onCreateView inflates frg_setpwd when
 * the parent returns none, and onCreate registers this instance on its own OnViewChangedNotifier.
 * onViewCreated fires it, so onViewChanged binds the views, attaches three click handlers and then
 * calls afterView. onDestroyView clears the bound fields, and getResult re-declares the parent's
 * handler with the Otto Subscribe annotation so bus events reach it.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetPwdFrg_ extends SetPwdFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public SetPwdFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The listener is registered on this fragment's notifier while it is the static current
        // one; the earlier notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return (T) contentView_.findViewById(id);
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (contentView_ == null)
        {
            // Inflated unattached; the fragment manager adds the returned view to the container.
            contentView_ = layoutinflater.inflate(com.telrazo.ixlebex.R.layout.frg_setpwd, viewgroup, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // The views2 view is held only in a local inside onViewChanged, so it has no field to
        // clear here.
        views = null;
        tipText = null;
        tvConfirm = null;
        sureLayout = null;
        coverView = null;
        pwdTipTv = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> key)
    {
        return (T) beans_.get(key);
    }

    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    public void onViewChanged(HasViews hasviews)
    {
        views = hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.views);
        tipText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.tip);
        tvConfirm = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.tvConfirm);
        sureLayout = (FrameLayout)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.sure_layout);
        coverView = hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.cover_view);
        pwdTipTv = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.pwdTipTv);
        // Kept in a local, not a field; its click goes to views2() while the views field's click
        // goes to views().
        View view = hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.views2);
        if(views != null)
        {
            views.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    SetPwdFrg_.this.views();
                }

            });
        }
        if(view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    SetPwdFrg_.this.views2();
                }

            });
        }
        // tvConfirm clicks go to reConfirm; sureLayout, coverView, tipText and pwdTipTv get no
        // listener.
        if(tvConfirm != null)
        {
            tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    SetPwdFrg_.this.reConfirm();
                }

            });
        }
        // Called after all lookups so afterView sees bound fields.
        afterView();
    }


    /**
     * Overrides only to carry the Subscribe annotation on this class; the body defers straight to
     * SetPwdFrg.getResult.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void getResult(com.telrazo.ixlebex.sevice.CheckPayPwdService.CheckEvent event) {
        SetPwdFrg_.super.getResult(event);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SetPwdFrg>
    {

        public SetPwdFrg build()
        {
            SetPwdFrg_ frg_ = new SetPwdFrg_();
            // args is the bundle collected by the FragmentBuilder base.
            frg_.setArguments(args);
            return frg_;
        }
    }
}
