/*
 * Extends PayWebFrg with view binding and lifecycle wiring. In onCreate it makes its own notifier
 * current, so the listener registration in init_ attaches this fragment to that notifier.
 * onCreateView stores the root view, and every view lookup goes through it. onViewCreated fires
 * the notifier, which runs onViewChanged: it binds webView and progress and then calls afterView.
 * onDestroyView clears these references, and the builder creates this subclass with its argument
 * bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayWebFrg_
        extends PayWebFrg
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, because registration goes to whichever notifier is
        // current; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent class may supply its own view; only when it returns null is the layout
        // inflated, without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_ewing_web_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These are cleared together, so lookups return null until the next onCreateView and no
        // destroyed view stays referenced.
        contentView_ = null;
        webView = null;
        progress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come after super.onViewCreated; it calls onViewChanged on this fragment, the
        // listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored with putBean.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = (WebView)hasViews.internalFindViewById(R.id.webView);
        progress = (ProgressBar)hasViews.internalFindViewById(R.id.progress);
        // afterView runs only after both fields are assigned; either one is null if its id is not
        // in the inflated layout.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PayWebFrg> {

        @Override
        public PayWebFrg build() {
            // The builder creates the generated subclass so all the wiring above applies, and
            // passes on the builder's argument bundle.
            PayWebFrg_ fragment_ = new PayWebFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
