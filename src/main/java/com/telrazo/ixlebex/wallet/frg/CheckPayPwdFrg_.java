/*
 * Connects CheckPayPwdFrg to the frg_checkpwd layout. It binds four views by id and sends taps on
 * three of them to the superclass's views(), next() and forgetPwd(). The calls follow the
 * lifecycle: onCreate registers this object with its own notifier, onCreateView keeps the root in
 * contentView_, and onViewCreated fires that notifier so onViewChanged binds the fields and then
 * runs afterView(). onDestroyView drops the root and each bound field. New instances come from
 * builder(), which carries its argument bundle over to the fragment.
 */
package com.telrazo.ixlebex.wallet.frg;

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

public final class CheckPayPwdFrg_
    extends CheckPayPwdFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // For the span of init_ and super.onCreate, this fragment's notifier is the current static
        // one, so registrations made there attach to it. The previous notifier is restored
        // afterwards, so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only inside the stored root. It returns null before onCreateView and after
     * onDestroyView. The cast to T is unchecked, so a type mismatch shows up as a
     * ClassCastException in the caller.
     */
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
        // A non-null view from the superclass is used as is. The layout is inflated only as a
        // fallback, with attachToRoot false because the fragment's container adds the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_checkpwd, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, any later internalFindViewById call yields null.
        contentView_ = null;
        views = null;
        nextView = null;
        tvForgetPwd = null;
        tipText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static CheckPayPwdFrg_.FragmentBuilder_ builder() {
        return new CheckPayPwdFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        views = hasViews.internalFindViewById(R.id.views);
        nextView = hasViews.internalFindViewById(R.id.next);
        tvForgetPwd = ((TextView) hasViews.internalFindViewById(R.id.tvForgetPwd));
        tipText = ((TextView) hasViews.internalFindViewById(R.id.tip));
        // A lookup is null when the layout lacks the id, so a listener is attached only when its
        // view was found.
        if (views!= null) {
            views.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPayPwdFrg_.this.views();
                }

            }
            );
        }
        if (nextView!= null) {
            nextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPayPwdFrg_.this.next();
                }

            }
            );
        }
        if (tvForgetPwd!= null) {
            tvForgetPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckPayPwdFrg_.this.forgetPwd();
                }

            }
            );
        }
        // Runs after every field is set and every listener is attached, so the superclass's setup
        // can rely on them.
        afterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, once the root view exists, through the listener that init_
        // registered.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        // A later put with the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CheckPayPwdFrg_.FragmentBuilder_, CheckPayPwdFrg>
    {


        @Override
        public CheckPayPwdFrg build() {
            // args is the Bundle filled through the builder's inherited setters. Callers get a
            // CheckPayPwdFrg reference, but at runtime it is this wired subclass.
            CheckPayPwdFrg_ fragment_ = new CheckPayPwdFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
