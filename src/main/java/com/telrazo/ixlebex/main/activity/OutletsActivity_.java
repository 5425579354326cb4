/*
 * Gives OutletsActivity its view setup. During onCreate a notifier owned by this instance is made
 * current, the activity registers with it, the parent's onCreate runs, and the previous notifier
 * is restored before activity_base is set. Because every setContentView override notifies that
 * instance notifier, onViewChanged, and through it afterView, runs each time content is replaced.
 * IntentBuilder_ starts this class, and getBean and putBean share one class-keyed map.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutletsActivity_
        extends OutletsActivity
        implements HasViews, OnViewChangedListener, BeanHolder
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ has to run while the swap is in effect; otherwise the registration would go to
        // whichever notifier was current before.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_base);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // afterView is reached from all three overloads, so switching content by view rather than
        // by layout id still runs it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OutletsActivity_.IntentBuilder_ intent(Context context) {
        return new OutletsActivity_.IntentBuilder_(context);
    }

    public static OutletsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new OutletsActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when the class was never put.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        // Keys are classes, so at most one bean per class is held, and a repeat put replaces the
        // older one.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<OutletsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, OutletsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OutletsActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results reach the fragment when one was given. Otherwise an Activity context starts
            // for result with lastOptions, and any other context starts without a result, leaving
            // requestCode unused.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
