/*
 * Wraps IdleCarActivity so that afterView runs after its layout is set. onCreate makes this
 * instance's notifier current, registers the activity on it, runs the base onCreate, restores the
 * earlier notifier and then sets activity_base. The content change fires onViewChanged, which only
 * calls afterView. IntentBuilder_ builds the intent for this class and starts it from a Context or
 * a Fragment.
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

public final class IdleCarActivity_ extends IdleCarActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean: one object per class, later puts replacing earlier ones, missing
     * classes giving null.
     */
    private final Map beans_ = new HashMap();

    public IdleCarActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The swap and restore bracket init_ and the base onCreate, so the listener is registered
        // on this activity's own notifier; the layout is set after the restore so afterView
        // follows the base onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_base);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Because each overload notifies after the super call, afterView runs again whenever
        // content is replaced later.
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
        // Registers with the notifier made current in onCreate; if it ran outside that window,
        // onViewChanged would not be called for this activity.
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
        // Nothing is bound here; control passes straight to afterView.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.me.activity.IdleCarActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.telrazo.ixlebex.me.activity.IdleCarActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // The fragment path sends the result to the fragment. Without a fragment, an Activity
            // context starts for a result with lastOptions; a plain context only calls
            // startActivity and no result is delivered.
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
