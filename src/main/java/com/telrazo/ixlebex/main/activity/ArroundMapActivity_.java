/*
 * Wraps ArroundMapActivity so that afterView runs once the activity_base layout is set. Before the
 * parent onCreate, init_ requests window feature 1 and registers the activity with its own
 * notifier, which is swapped in for that span. Each setContentView overload then reports the
 * change, and onViewChanged calls afterView. getBean and putBean keep objects per class, and the
 * nested builder starts this activity from a fragment, an activity or a plain context.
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

public final class ArroundMapActivity_ extends ArroundMapActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public ArroundMapActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Views injected during super.onCreate are reported to this activity's notifier
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Restores the outer notifier before the layout is set; the notification still reaches
        // this activity because setContentView uses its own notifier field directly.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_base);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Looks up in the window's content; null when the id is absent.
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Window features must be requested before any content is added, which is why this sits
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(1);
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
        // Null when nothing was stored for that class; the unchecked cast defers type errors to
        // the caller.
        return (T) beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Called for each content change; no fields are bound here before afterView.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.main.activity.ArroundMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment must be attached so getActivity() returns its host activity.
            super(fragment.getActivity(), com.telrazo.ixlebex.main.activity.ArroundMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // Order of choice is fragment, then activity, then plain context, which cannot return
            // a result, so the request code is unused there.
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
