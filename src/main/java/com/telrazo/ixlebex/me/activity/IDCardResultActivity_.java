/*
 * Wraps IDCardResultActivity so that afterView runs once its layout is in place, and also requests
 * a window feature before anything is shown. onCreate swaps in this instance's notifier, runs
 * init_ to request the feature and register the listener, calls the base onCreate, restores the
 * earlier notifier and sets activity_base. Every setContentView overload notifies, which calls
 * onViewChanged and then afterView. IntentBuilder_ starts the screen from a Context or a Fragment.
 */
package com.telrazo.ixlebex.me.activity;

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

public final class IDCardResultActivity_ extends IDCardResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class object store for BeanHolder; putting a class again overwrites it and an absent
     * class reads as null.
     */
    private final Map beans_ = new HashMap();

    public IDCardResultActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // init_ must run while this notifier is current so the listener lands on it; the earlier
        // notifier is restored once the base onCreate returns, and the layout is set only after
        // that.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_base);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Firing after the super call means views exist when afterView runs, and any later content
        // change runs afterView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle bundle)
    {
        // Placed in init_, before the base onCreate and before any setContentView, because the
        // platform accepts window feature requests only before content is added.
        requestWindowFeature(1);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public Object getBean(Class class1)
    {
        return beans_.get(class1);
    }

    public void putBean(Class class1, Object obj)
    {
        beans_.put(class1, obj);
    }

    public View internalFindViewById(int i)
    {
        return findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // No views are bound on this screen; the callback only passes control to afterView.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.me.activity.IDCardResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.telrazo.ixlebex.me.activity.IDCardResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // With a fragment the result returns to that fragment. Otherwise an Activity context
            // starts for a result using lastOptions, and any other context just starts the
            // activity, so the request code is dropped.
            if (fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, i);
            } else
            {
                if (context instanceof Activity)
                {
                    ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                    return new PostActivityStarter(context);
                }
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
