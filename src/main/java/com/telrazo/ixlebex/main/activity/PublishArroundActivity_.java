/*
 * Adds launch and view hooks to PublishArroundActivity. onCreate installs a notifier owned by this
 * instance, registers on it, runs the parent's onCreate, puts the earlier notifier back and sets
 * activity_base. The setContentView overrides notify after content changes, and onViewChanged
 * simply forwards to afterView. Beans sit in a class-keyed map, and IntentBuilder_ builds and
 * starts the intent for this class.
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

public final class PublishArroundActivity_
        extends PublishArroundActivity
        implements HasViews, OnViewChangedListener, BeanHolder
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeping this instance's notifier current only for init_ and the parent's onCreate
        // confines static registrations from that window to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers afterView through the override.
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
        // Each overload notifies after the content is swapped, so afterView sees the new views and
        // runs again on every call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PublishArroundActivity_.IntentBuilder_ intent(Context context) {
        return new PublishArroundActivity_.IntentBuilder_(context);
    }

    public static PublishArroundActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PublishArroundActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        // Holds one bean per class: a later put with the same class replaces the earlier value,
        // and getBean returns null for any class never put.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PublishArroundActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PublishArroundActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and holding the fragment lets
            // startForResult hand the result to it.
            super(fragment.getActivity(), PublishArroundActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment comes first, then an Activity context with lastOptions; a non-Activity
            // context falls back to a plain start without any result.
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
