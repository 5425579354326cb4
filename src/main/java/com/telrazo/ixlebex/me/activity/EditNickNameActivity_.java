/*
 * Wraps EditNickNameActivity so its views are bound and its click handlers attached once the
 * layout is in place, and then hands control to afterView. onCreate installs this instance's
 * notifier, registers itself as the listener, runs the base onCreate, puts the previous notifier
 * back and sets the layout. Each setContentView overload then fires onViewChanged, which finds
 * views through internalFindViewById. IntentBuilder_ starts this activity from a Context or a
 * Fragment, and beans_ keeps one object per class for BeanHolder.
 */
package com.telrazo.ixlebex.me.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public final class EditNickNameActivity_ extends EditNickNameActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance: it holds the listener registered in init_ and is fired after each
     * content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Raw map from a class to one object. A second putBean with the same class replaces the first,
     * and getBean returns null for a class never put.
     */
    private final Map beans_ = new HashMap();

    public EditNickNameActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Order matters: this notifier must be current while init_ registers the listener, and the
        // returned previous notifier is restored right after the base onCreate. setContentView
        // comes last, so onViewChanged, and with it afterView, runs only after the base onCreate
        // has finished.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.activity_edit_name);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after the layout is set means any later call, not just the one in onCreate,
        // rebinds contentEdit, reattaches the listeners and runs afterView again.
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
        // Registers on whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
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
        // Assigned before afterView runs so afterView can use it; it is null if the layout has no
        // view with that id.
        contentEdit = (EditText)hasviews.internalFindViewById(R.id.frg_edit_nick_content);
        View view = hasviews.internalFindViewById(R.id.frg_save);
        View view2 = hasviews.internalFindViewById(R.id.frg_delete_nick);
        View view1 = hasviews.internalFindViewById(R.id.frg_close);
        // Each listener is attached only when its view exists, so a layout without one of these
        // buttons skips it instead of throwing.
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    save();
                }

            });
        }
        if (view2 != null)
        {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    deleteImage();
                }

            });
        }
        if (view1 != null)
        {
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    close();
                }

            });
        }
        // Runs last, after all three listeners are in place.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.telrazo.ixlebex.me.activity.EditNickNameActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.telrazo.ixlebex.me.activity.EditNickNameActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int i)
        {
            // When built from a fragment, the activity is started through that fragment so the
            // result goes back to it. Otherwise an Activity context starts it for a result with
            // lastOptions, and any other context only starts it, with no request code and no
            // result.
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
