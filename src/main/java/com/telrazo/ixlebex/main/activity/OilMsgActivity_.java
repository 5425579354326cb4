/*
 * Extends OilMsgActivity so that creating it installs a per-instance view-change notifier,
 * registers the activity on it, runs the parent's onCreate and then sets activity_base. The
 * setContentView override fires the notifier, which leads onViewChanged into afterView. getBean
 * and putBean share one map keyed by class, and the nested IntentBuilder_ targets this class when
 * launched from a fragment, an activity or another context.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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

public final class OilMsgActivity_
        extends OilMsgActivity
        implements HasViews, OnViewChangedListener, BeanHolder
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ and super.onCreate run while this notifier is current, so static registrations
        // made then land on it. The old notifier comes back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier swap ends, yet afterView still runs, because the
        // override notifies the instance field directly.
        setContentView(R.layout.activity_base);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, which is why this comes
        // before any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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

    public static OilMsgActivity_.IntentBuilder_ intent(Context context) {
        return new OilMsgActivity_.IntentBuilder_(context);
    }

    public static OilMsgActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new OilMsgActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        // Putting a bean for a class that already has one overwrites it. getBean returns null for
        // classes never put.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<OilMsgActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, OilMsgActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context. The fragment itself is kept so
            // that a result started later goes back to it rather than to the host.
            super(fragment.getActivity(), OilMsgActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment or an Activity context, the plain start drops requestCode and no
            // result can come back.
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
