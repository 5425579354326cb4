/*
 * Sets up PhotoViewActivity. onCreate makes this instance's notifier current, registers the
 * activity on it, runs the parent's onCreate, restores the previous notifier and sets
 * activity_photo_view. Setting content fires onViewChanged, which binds titleTv, hooks a click on
 * the image view to back() and finally calls afterView. getBean and putBean share a class-keyed
 * map, and IntentBuilder_ starts this class from a fragment, an activity or another context.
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

public final class PhotoViewActivity_
        extends PhotoViewActivity
        implements HasViews, OnViewChangedListener, BeanHolder
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This layout must hold the ids that onViewChanged looks up; if tv_title is missing,
        // titleTv becomes null.
        setContentView(R.layout.activity_photo_view);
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
        // Notifies after the parent inflates, so the lookups in onViewChanged find the new views;
        // each call rebinds them.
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

    public static PhotoViewActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoViewActivity_.IntentBuilder_(context);
    }

    public static PhotoViewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PhotoViewActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Null when no bean was put for that class.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Fields are bound first so that afterView, called last, can rely on them.
        titleTv = hasViews.internalFindViewById(R.id.tv_title);
        {
            View view = hasViews.internalFindViewById(R.id.iv_image);
            // The null check skips the click hook when the layout lacks iv_image, instead of
            // throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Qualified with the outer class because inside the listener, this refers
                        // to the anonymous OnClickListener.
                        PhotoViewActivity_.this.back();
                    }

                }
                );
            }
        }
        afterView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PhotoViewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PhotoViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host supplies the context, and the fragment is kept so results go
            // back to it.
            super(fragment.getActivity(), PhotoViewActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, only an Activity context can start for result; other contexts
            // start plainly and requestCode is lost.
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
