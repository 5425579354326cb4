/*
 * Supplies SecurityFrg's view handling. onCreateView inflates frg_security when the parent returns
 * none, and onCreate registers this instance on its own OnViewChangedNotifier. onViewCreated fires
 * it, so onViewChanged binds the eight views by id and routes six row clicks to the parent's
 * same-named methods. onDestroyView clears each bound reference, which the next onViewChanged
 * reassigns. builder creates this subclass with the collected arguments.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecurityFrg_ extends SecurityFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root kept for internalFindViewById; null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public SecurityFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Registration must happen while this fragment's notifier is the static current one; the
        // previous one is restored afterwards.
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
        // attachToRoot is false because the fragment manager attaches the returned view.
        if (contentView_ == null)
        {
            contentView_ = layoutinflater.inflate(R.layout.frg_security, viewgroup, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        // Clearing the fields keeps a fragment that outlives its view from holding the destroyed
        // views.
        super.onDestroyView();
        contentView_ = null;
        findPwdRow = null;
        setPwdRow = null;
        initPwdRow = null;
        findCcbPwdRow = null;
        modifyCcbPwdRow = null;
        initCcbPwdRow = null;
        ccbTv = null;
        parentLv = null;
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

    /**
     * One bean per class; putBean replaces an earlier one, and getBean returns null for an absent
     * class.
     */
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
        // Views other than parentLv stay as plain View since the parent only toggles visibility
        // and click handlers on them.
        findPwdRow = hasviews.internalFindViewById(R.id.findPwdRow);
        setPwdRow = hasviews.internalFindViewById(R.id.setPwdRow);
        initPwdRow = hasviews.internalFindViewById(R.id.initPwdRow);
        findCcbPwdRow = hasviews.internalFindViewById(R.id.findCcbPwdRow);
        modifyCcbPwdRow = hasviews.internalFindViewById(R.id.modifyCcbPwdRow);
        initCcbPwdRow = hasviews.internalFindViewById(R.id.initCcbPwdRow);
        ccbTv = hasviews.internalFindViewById(R.id.ccbTv);
        parentLv = (LinearLayout)hasviews.internalFindViewById(R.id.parentLv);
        // Null checks let a layout that lacks a row skip its listener; ccbTv and parentLv get
        // none, and unlike the other fragments no afterView call follows the binding.
        if(setPwdRow != null)
        {
            setPwdRow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    SecurityFrg_.this.setPwdRow();
                }

            });
        }
        if(findPwdRow != null)
        {
            findPwdRow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    SecurityFrg_.this.findPwdRow();
                }

            });
        }
        if(initPwdRow != null)
        {
            initPwdRow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    SecurityFrg_.this.initPwdRow();
                }

            });
        }
        if(findCcbPwdRow != null)
        {
            findCcbPwdRow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    SecurityFrg_.this.findCcbPwdRow();
                }

            });
        }
        if(initCcbPwdRow != null)
        {
            initCcbPwdRow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    SecurityFrg_.this.initCcbPwdRow();
                }

            });
        }
        if(modifyCcbPwdRow != null)
        {
            modifyCcbPwdRow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    SecurityFrg_.this.modifyCcbPwdRow();
                }

            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SecurityFrg>
    {

        public SecurityFrg build()
        {
            SecurityFrg_ frg_ = new SecurityFrg_();
            // args comes from the FragmentBuilder base.
            frg_.setArguments(args);
            return frg_;
        }
    }
}
