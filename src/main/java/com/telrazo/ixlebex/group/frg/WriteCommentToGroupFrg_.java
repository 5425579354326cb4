/*
 * Subclass of WriteCommentToGroupFrg that supplies its view wiring. onCreate registers this
 * fragment with its own OnViewChangedNotifier. onCreateView keeps the parent's view or inflates
 * frg_write_comment_to_group. onViewCreated fires the notifier, so onViewChanged looks up the
 * rating, text, limit, comment, submit and add-image views, hooks submit() to the submit text and
 * then calls afterView(). proessImage is moved onto BackgroundExecutor, beans are kept per
 * instance in a map keyed by class, and the nested builder creates instances carrying the
 * builder's arguments.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.photoview.ImageBean;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WriteCommentToGroupFrg_ extends WriteCommentToGroupFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle bundle)
    {
        // The static notifier is swapped for this fragment's own one only while init_ registers
        // the listener, so the registration lands in onViewChangedNotifier_; restoring the
        // previous notifier afterwards leaves any outer registration context as it was.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Before onCreateView and after onDestroyView this returns null, so a lookup made then
        // would give null for every field.
        if(contentView_ == null)
            return null;
        else
            return (T)contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        // Inflation here is only a fallback for when the superclass returns no view; attachToRoot
        // is false, so adding the view to the container is left to the fragment system.
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_write_comment_to_group, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // The view references are dropped once the view is gone, and onViewChanged fills them
        // again the next time a view is created.
        contentView_ = null;
        ratingView = null;
        editText = null;
        limitText = null;
        commentLayout = null;
        submitText = null;
        addImageLayout = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // This runs after onCreateView has stored contentView_, so the lookups in onViewChanged go
        // through internalFindViewById against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * The cast is unchecked, and a class with no stored bean gives null.
     */
    public <T extends Object> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    public <T extends Object> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        ratingView = (CustomizeRatingView)hasviews.internalFindViewById(R.id.ratingView);
        editText = (EditText)hasviews.internalFindViewById(R.id.editText);
        limitText = (TextView)hasviews.internalFindViewById(R.id.limitCount);
        commentLayout = (RelativeLayout)hasviews.internalFindViewById(R.id.commentLayout);
        submitText = (TextView)hasviews.internalFindViewById(R.id.submit);
        addImageLayout = (FrameLayout)hasviews.internalFindViewById(R.id.addImageLayout);
        // The click listener is only attached when the layout actually contains the submit view.
        if(submitText != null)
            submitText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submit();
                }

            }
);
        // afterView runs after every field has been assigned; a field whose id is missing from the
        // layout is null at that point.
        afterView();
    }

    public void proessImage(List<ImageBean> list)
    {
        // The superclass's proessImage runs inside the executor task instead of on the caller's
        // thread, and any throwable it raises is passed to the default uncaught-exception handler.
        final BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    WriteCommentToGroupFrg_.super.proessImage(list);
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
;
        BackgroundExecutor.execute(task);
    }

    private HashMap<Class<? extends Object>, Object> beans_;

    public WriteCommentToGroupFrg_()
    {
        // Each instance starts with an empty bean map.
        beans_ = new HashMap();
    }

    // Otto finds @Subscribe methods on the registered class only, so this class declares them again.
    @com.squareup.otto.Subscribe
    @Override
    public void titleEvent(com.telrazo.ixlebex.base.frg.TitleFragment.TitleButton event) {
        super.titleEvent(event);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WriteCommentToGroupFrg>
    {

        /**
         * Creating the subclass rather than the base class is what makes the wiring above run; the
         * arguments collected by the builder become the fragment's arguments.
         */
        public WriteCommentToGroupFrg build()
        {
            WriteCommentToGroupFrg_ fragment = new WriteCommentToGroupFrg_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
