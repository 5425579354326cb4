/*
 * Connects IdentityFrg to its layout by way of the AndroidAnnotations lifecycle hooks. onCreate
 * installs this fragment's own notifier and registers with it. onCreateView saves the root view in
 * contentView_. onViewCreated fires the notifier, so onViewChanged performs the binding and then
 * runs afterView(). The view lookups depend on contentView_, so they only succeed between
 * onCreateView and onDestroyView.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds tvName and etIDNo from frg_identity and sends taps on btn_next to next(). Create through
 * builder().
 */
public final class IdentityFrg_
    extends IdentityFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps the registration in init_ on this fragment's notifier. The previous
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when no root is stored. The cast to T is unchecked, so a wrong widget type
     * fails in the caller.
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
        // frg_identity is inflated only when the superclass returns null. It is not attached to
        // the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_identity, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment may outlive its view, so the bound fields are cleared. The btn_next view is
        // kept only as a local and needs no reset.
        super.onDestroyView();
        contentView_ = null;
        tvName = null;
        etIDNo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IdentityFrg_.FragmentBuilder_ builder() {
        return new IdentityFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may be null if the layout lacks the id. A view of another type fails the
        // cast with a ClassCastException.
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        etIDNo = ((EditText) hasViews.internalFindViewById(R.id.et_id_no));
        // The tap target is R.id.btn_next. Without that id no handler is set, and next() is never
        // reached from this view.
        View view_next_step = (hasViews.internalFindViewById(R.id.btn_next));
        if (view_next_step!= null) {
            view_next_step.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IdentityFrg_.this.next();
                }

            }
            );
        }
        // Runs after both fields are set and the tap handler is attached, if btn_next was found.
        afterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the listener registered in init_, now that the root
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. A later putBean with the same class
        // replaces the stored value.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<IdentityFrg_.FragmentBuilder_, IdentityFrg>
    {


        @Override
        public IdentityFrg build() {
            // The builder's args Bundle is attached before the generated subclass is returned as
            // an IdentityFrg.
            IdentityFrg_ fragment_ = new IdentityFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
