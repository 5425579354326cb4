/*
 * Connects ChoiceBankCardFrg to the frg_choice_bankcard layout and binds its single lvCard list.
 * onCreate registers this object with a notifier of its own. onCreateView keeps the root, and
 * onViewCreated makes that notifier call onViewChanged, which assigns lvCard and then runs
 * afterView(). onDestroyView clears both the root and lvCard. Instances come from builder(), whose
 * build() attaches the builder's argument bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoiceBankCardFrg_
    extends ChoiceBankCardFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap confines the registration in init_ to this fragment. The previous
        // notifier returns once super.onCreate completes.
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
        // The layout is inflated only when the superclass returns no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_choice_bankcard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, lookups return null until onCreateView runs again.
        contentView_ = null;
        lvCard = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ChoiceBankCardFrg_.FragmentBuilder_ builder() {
        return new ChoiceBankCardFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // lvCard is null when the layout lacks R.id.lvCard. afterView() runs right after, so it
        // sees that outcome.
        lvCard = ((ListView) hasViews.internalFindViewById(R.id.lvCard));
        afterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding is deferred to this point, when the root view is available.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> clazz) {
        // Returns null for any class with no stored bean.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChoiceBankCardFrg_.FragmentBuilder_, ChoiceBankCardFrg>
    {


        @Override
        public ChoiceBankCardFrg build() {
            // The new fragment takes the builder's args Bundle as its arguments.
            ChoiceBankCardFrg_ fragment_ = new ChoiceBankCardFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
