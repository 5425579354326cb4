/*
 * Generated AndroidAnnotations subclass that inflates the layout, binds webView and bar, and then
 * calls afterView. onCreate registers this fragment with its own view-change notifier.
 * onViewCreated fires that notifier, which runs onViewChanged to find the views in contentView_.
 * onDestroyView clears the view fields, and the class also re-declares popEvent for the bus and
 * supplies a builder.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.pop.SelectImgPop;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeFuWebFrg_
    extends KeFuWebFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed only while init_ registers the listener, then the
        // previous one is restored, so registration goes to this fragment alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when contentView_ is unset.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is used; otherwise frg_ewing_web_view is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_ewing_web_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling bar here is what the bar null checks in proHandler and in its delayed hide rely
        // on.
        webView = null;
        bar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; a class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain the ids webView and progress; afterView runs only after both are
        // bound because it uses webView at once.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
       bar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent e) {
        // Re-declared with @Subscribe so the bus finds the handler on this registered class, then
        // passes it to the parent logic.
        super.popEvent(e);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, KeFuWebFrg>
    {


        @Override
        public KeFuWebFrg build() {
            // The builder's arguments are attached to the fragment, though the page url is read
            // from the activity intent, not from these arguments.
            KeFuWebFrg_ fragment_ = new KeFuWebFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
