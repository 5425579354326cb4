/*
 * Connects CheckPhoneFrg to the frg_forget_pay_pwd layout. It binds six views into superclass
 * fields and routes four kinds of tap to the superclass's clear(), next(), countDownTime() and
 * sendAgain(). onCreate registers this object with its own notifier, onCreateView stores the root,
 * and onViewCreated triggers onViewChanged. That method assigns the fields, attaches the listeners
 * and then calls afterView(). onDestroyView clears the root and the six fields. builder() yields
 * instances that already carry the builder's argument bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckPhoneFrg_
    extends CheckPhoneFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ attach to it rather
        // than to another class's. Restoring the old one afterwards keeps unrelated registrations
        // out.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own root. The layout is inflated only when it returns
        // null, and is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_forget_pay_pwd, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clear and next views are held only as locals in onViewChanged, so only the fields
        // listed here need clearing.
        contentView_ = null;
        phoneText = null;
        sendLayout = null;
        secondText = null;
        oprateText = null;
        codeText = null;
        tvGetCode = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static CheckPhoneFrg_.FragmentBuilder_ builder() {
        return new CheckPhoneFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may yield null if the layout lacks that id. Each cast assumes the declared
        // widget type, so a different type fails here with a ClassCastException.
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.phone));
        sendLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.sendAgain));
        secondText = ((TextView) hasViews.internalFindViewById(R.id.second));
        oprateText = ((TextView) hasViews.internalFindViewById(R.id.oprate));
        codeText = ((EditText) hasViews.internalFindViewById(R.id.inputCode));
        tvGetCode = ((TextView) hasViews.internalFindViewById(R.id.tvGetCode));
        View view_clear = (hasViews.internalFindViewById(R.id.clear));
        View view_next = (hasViews.internalFindViewById(R.id.next));
        if (view_clear!= null) {
            view_clear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPhoneFrg_.this.clear();
                }

            }
            );
        }
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPhoneFrg_.this.next();
                }

            }
            );
        }
        // tvGetCode is both a bound field and a tap target. Its taps go to countDownTime(), while
        // taps on the sendLayout container go to sendAgain().
        if (tvGetCode!= null) {
            tvGetCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPhoneFrg_.this.countDownTime();
                }

            }
            );
        }
        if (sendLayout!= null) {
            sendLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPhoneFrg_.this.sendAgain();
                }

            }
            );
        }
        // Called last, so the superclass sees all six fields set and all present listeners
        // attached.
        afterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_. Binding therefore waits until
        // the root exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> clazz) {
        // Yields null for any class that was never put, and casts without a check.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CheckPhoneFrg_.FragmentBuilder_, CheckPhoneFrg>
    {


        @Override
        public CheckPhoneFrg build() {
            // Copies the builder's args Bundle onto the fresh generated subclass before returning
            // it under the CheckPhoneFrg type.
            CheckPhoneFrg_ fragment_ = new CheckPhoneFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
