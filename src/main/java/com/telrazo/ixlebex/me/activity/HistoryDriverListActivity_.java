/*
 * Wraps HistoryDriverListActivity so that afterView runs once its layout has been set. onCreate
 * installs this instance's notifier, registers itself as listener, runs the base onCreate,
 * restores the earlier notifier and sets the activity_base layout. Each setContentView overload
 * then notifies, which calls onViewChanged and so afterView. No views are bound here.
 * IntentBuilder_ starts the screen from a Context or a Fragment.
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

public final class HistoryDriverListActivity_ extends HistoryDriverListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class for BeanHolder; the same class stored twice keeps only the latest,
     * and a class never stored reads back as null.
     */
    private final Map beans_ = new HashMap();

    public HistoryDriverListActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The listener must be registered while this notifier is current, so init_ runs between
        // the swap and the restore. The layout is set last, so afterView sees a finished base
        // onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_base);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Runs after the new content is in place, so afterView is called again on each later
        // content change, not only from onCreate.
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
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // afterView is the only step here, since this screen binds no views.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.me.activity.HistoryDriverListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.telrazo.ixlebex.me.activity.HistoryDriverListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // A fragment gets the result through its own startActivityForResult. Without one, an
            // Activity context starts for a result with lastOptions, while any other context falls
            // back to startActivity and no result comes back.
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
