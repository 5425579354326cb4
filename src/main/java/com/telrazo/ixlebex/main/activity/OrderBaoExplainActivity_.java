/*
 * Wraps OrderBaoExplainActivity with view hooks. onCreate registers the activity on its own
 * view-change notifier while that notifier is current, runs the parent's onCreate, restores the
 * prior notifier and sets activity_base. Each setContentView override then notifies, so
 * onViewChanged runs afterView once content is in place. Beans live in a class-keyed map, and
 * IntentBuilder_ starts this class from a fragment, an activity or another context.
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

public final class OrderBaoExplainActivity_
        extends OrderBaoExplainActivity
        implements HasViews, OnViewChangedListener, BeanHolder
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap returns whichever notifier was current before. It is reinstated once the
        // parent's onCreate finishes, so outside registrations do not land on this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers afterView, since the notifier fires on every
        // setContentView call.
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderBaoExplainActivity_.IntentBuilder_ intent(Context context) {
        return new OrderBaoExplainActivity_.IntentBuilder_(context);
    }

    public static OrderBaoExplainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new OrderBaoExplainActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // A class that was never put returns null rather than failing.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<OrderBaoExplainActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, OrderBaoExplainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity supplies the context. The fragment itself is kept so
            // startForResult delivers the result to it.
            super(fragment.getActivity(), OrderBaoExplainActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of preference is the fragment first, then an Activity context with the
            // builder's options. Last comes a plain start that ignores requestCode, because a
            // non-Activity context offers no start-for-result call.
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
