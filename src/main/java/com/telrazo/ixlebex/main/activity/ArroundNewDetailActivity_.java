/*
 * Wraps ArroundNewDetailActivity so that afterView runs after its activity_base layout is set; no
 * views are bound before that call. onCreate temporarily makes this activity's notifier the
 * current one, registers itself, and runs the parent onCreate. It then restores the previous
 * notifier and sets content, and each setContentView overload forwards the change to
 * onViewChanged. A class-keyed map backs getBean and putBean, and the nested builder starts this
 * activity from a fragment, an activity or a plain context.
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

public final class ArroundNewDetailActivity_ extends ArroundNewDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; setContentView notifies it directly, so it keeps working after the
     * global notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public ArroundNewDetailActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Views injected during super.onCreate are reported to this activity's notifier
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Order matters: the static registration attaches to whichever notifier is current, here
        // this activity's.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_base);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        // Notification follows the super call so afterView sees the newly set view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> class1)
    {
        // Null for a class with no stored object.
        return (T) beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.main.activity.ArroundNewDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.telrazo.ixlebex.main.activity.ArroundNewDetailActivity_.class);
            // Kept so a result is returned to the fragment instead of its host activity.
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // With neither a fragment nor an activity, the request code is ignored and no result
            // comes back.
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent);
            return new PostActivityStarter(context);
        }
    }

}
