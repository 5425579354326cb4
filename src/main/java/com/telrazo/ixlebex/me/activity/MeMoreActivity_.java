/*
 * Wraps MeMoreActivity so that afterView runs once its layout is in place. onCreate makes this
 * instance's notifier current, registers itself, runs the base onCreate, restores the earlier
 * notifier and sets activity_base; each setContentView overload then notifies, leading to
 * onViewChanged and afterView. IntentBuilder_ starts the screen from a Context or a Fragment, and
 * beans_ serves BeanHolder lookups.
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

public final class MeMoreActivity_ extends MeMoreActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One object per class; putBean overwrites an existing entry and getBean returns null for an
     * unknown class.
     */
    private final Map beans_ = new HashMap();

    public MeMoreActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Registration has to happen while this notifier is current, hence init_ between swap and
        // restore; the layout is set only after the base onCreate returns so afterView follows it.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_base);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after the super call means afterView runs whenever content changes, so it can
        // run more than once.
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
        // Used by onViewChanged through HasViews to look up views.
        return findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // This screen binds no views, so afterView is the whole callback.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.me.activity.MeMoreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.telrazo.ixlebex.me.activity.MeMoreActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // When started from a fragment, its startActivityForResult delivers the result there.
            // Otherwise an Activity context starts for a result with lastOptions, and any other
            // context falls back to startActivity without a result.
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
