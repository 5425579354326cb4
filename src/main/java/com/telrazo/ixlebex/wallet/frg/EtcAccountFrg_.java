/*
 * Connects EtcAccountFrg to the frg_etc_account_list layout and binds one PullToRefreshListView
 * from the handmark pull-to-refresh library into etcList. onCreate registers this object with its
 * own notifier. onCreateView stores the root, and onViewCreated fires the notifier so
 * onViewChanged binds etcList before calling afterView(). onDestroyView clears the root and
 * etcList. builder() creates instances with the builder's argument bundle attached.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EtcAccountFrg_
    extends EtcAccountFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ and super.onCreate go to this fragment's notifier. The
        // prior notifier is restored afterwards.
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
        // A non-null superclass view takes precedence. Otherwise the layout is inflated without
        // being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_etc_account_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing etcList keeps the destroyed list view from being reachable through this
        // fragment.
        etcList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static EtcAccountFrg_.FragmentBuilder_ builder() {
        return new EtcAccountFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast requires R.id.etcList to be a PullToRefreshListView. If the id is absent,
        // etcList is null when afterView() runs.
        etcList = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.etcList));
        afterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the listener registered in init_, after the root exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> clazz) {
        // Returns null for any class that was not put. A repeated putBean overwrites the earlier
        // value.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EtcAccountFrg_.FragmentBuilder_, EtcAccountFrg>
    {


        @Override
        public EtcAccountFrg build() {
            // Returns the generated subclass, typed as EtcAccountFrg, with args set as its
            // arguments.
            EtcAccountFrg_ fragment_ = new EtcAccountFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
