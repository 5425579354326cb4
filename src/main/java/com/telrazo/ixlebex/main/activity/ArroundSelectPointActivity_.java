/*
 * Wraps ArroundSelectPointActivity so that, once the activity_arround_select_point layout is set,
 * its view fields are bound, three click handlers are wired and afterView runs. onCreate registers
 * this activity with its own notifier and requests window feature 1 before the parent onCreate. It
 * then restores the outer notifier and sets the layout, and the setContentView override triggers
 * onViewChanged. Each click handler forwards to a parent method: delete, locationMe or head. The
 * nested builder starts this activity from a fragment, an activity or a plain context.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArroundSelectPointActivity_ extends ArroundSelectPointActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public ArroundSelectPointActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Views injected during super.onCreate are reported to this activity's notifier
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // The layout must contain the ids looked up in onViewChanged; any missing id leaves its
        // field null or its handler unwired.
        setContentView(R.layout.activity_arround_select_point);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Comes before super.onCreate and setContentView because window features must be requested
        // before content is added.
        requestWindowFeature(1);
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
        // Null when nothing was stored under that class.
        return (T) beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each cast fails with ClassCastException if the id names a view of another type; missing
        // ids yield null.
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.addressList);
        maplayout = (RelativeLayout)hasviews.internalFindViewById(R.id.maplayout);
        editText = (EditText)hasviews.internalFindViewById(R.id.addressEdit);
        addressLayout = (LinearLayout)hasviews.internalFindViewById(R.id.addressListLayout);
        // This id comes from a different R class than the others.
        contentFrameLayout = (FrameLayout)hasviews.internalFindViewById(com.ralmetra.R.id.content);
        deleteImage = (ImageView)hasviews.internalFindViewById(R.id.delete);
        arrowImage = (ImageView)hasviews.internalFindViewById(R.id.arrow);
        // Held only as locals: these two views are used here for click listeners and are not
        // stored.
        View view = hasviews.internalFindViewById(R.id.locationMe);
        View view1 = hasviews.internalFindViewById(R.id.addressHead);
        // The null checks mean a layout without the view simply gets no handler, with no error.
        if(deleteImage != null)
            deleteImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    ArroundSelectPointActivity_.this.delete();
                }
            });
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    ArroundSelectPointActivity_.this.locationMe();
                }
            });
        if(view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    ArroundSelectPointActivity_.this.head();
                }
            });
        // Runs last, after all fields are bound and listeners set, so afterView can rely on them.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.main.activity.ArroundSelectPointActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment must be attached for getActivity() to return its host.
            super(fragment.getActivity(), com.telrazo.ixlebex.main.activity.ArroundSelectPointActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // Fragment first, then activity; a plain context starts the intent without a result.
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
