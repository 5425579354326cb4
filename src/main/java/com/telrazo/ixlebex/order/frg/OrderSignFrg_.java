/*
 * Subclass of OrderSignFrg that adds view binding, click wiring, background image processing and a
 * builder through the AndroidAnnotations runtime API. During onCreate the fragment registers
 * itself on its own OnViewChangedNotifier, and onCreateView keeps the root view in contentView_.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up each view field,
 * attach click listeners and call afterView. onDestroyView drops the root and every bound field,
 * so lookups return null until a new view exists.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderSignFrg_ extends OrderSignFrg implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it the current notifier so that init_ registers this
     * fragment on it rather than on whatever notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class; there is one object per class, and a second
     * putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Null before onCreateView and after onDestroyView, which is when internalFindViewById returns
     * null.
     */
    private View contentView_;

    public OrderSignFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The previous notifier is kept so that it can be restored after super.onCreate; init_ has
        // to run in between, while this fragment's notifier is the current one.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return (T)contentView_.findViewById(i);
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The superclass gets the first chance to supply the view, and frg_order_sign is inflated
        // only when it returns null. attachToRoot is false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (contentView_ == null)
        {
            contentView_ = layoutinflater.inflate(com.telrazo.ixlebex.R.layout.frg_order_sign, viewgroup, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        // Superclass teardown runs while the fields still point at the old views; they are cleared
        // afterwards so the destroyed hierarchy is no longer reachable from the fragment.
        super.onDestroyView();
        contentView_ = null;
        addressText = null;
        signText = null;
        locationAgain = null;
        takePhotoLayout = null;
        deleteImage = null;
        locationHintText = null;
        coverText = null;
        signImage = null;
        photoTipsText = null;
        photoTipsHeadText = null;
        numLv = null;
        numEt = null;
        tonLv = null;
        sendEt = null;
        receiveEt = null;
        sendHeadTv = null;
        scrollView = null;
        parentLv = null;
    }

    public void onViewChanged(HasViews hasviews)
    {
        // A field becomes null when its id is not in the layout. The listener wiring below checks
        // for that, but afterView is called either way.
        addressText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.address);
        signText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.sign);
        locationAgain = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.locationAgain);
        takePhotoLayout = (LinearLayout)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.takePhotoLayout);
        deleteImage = (ImageView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.delete);
        locationHintText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.locationHintText);
        coverText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.coverText);
        signImage = (RoundedImageView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.image);
        photoTipsText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.photoTipsText);
        photoTipsHeadText = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.photoTipsHead);
        numLv = (ConstraintLayout)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.numLv);
        numEt = (EditText)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.numEt);
        tonLv = (LinearLayout)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.tonLv);
        sendEt = (EditText)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.sendEt);
        receiveEt = (EditText)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.receiveEt);
        sendHeadTv = (TextView)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.sendHeadTv);
        scrollView = (ScrollView)hasviews.internalFindViewById(com.ralmetra.R.id.scrollView);
        parentLv = (ConstraintLayout)hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.parentLv);
        // This container is needed only for its click listener, so it stays a local variable
        // instead of a field.
        View view = hasviews.internalFindViewById(com.telrazo.ixlebex.R.id.takePhotoBtnLayout);
        if (locationAgain != null)
        {
            locationAgain.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    loacationAgain();
                }
            });
        }
        if (locationHintText != null)
        {
            locationHintText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    locationSet();
                }
            });
        }
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    takePhoto(view1);
                }
            });
        }
        if (signText != null)
        {
            signText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    signBtn();
                }
            });
        }
        if (deleteImage != null)
        {
            deleteImage.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    delete();
                }
            });
        }
        // Runs last so that afterView sees every field and listener already bound.
        afterView();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs onViewChanged on this fragment, because init_ registered it on this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns at once while the superclass proessImage runs on BackgroundExecutor with no delay,
     * so its work is not finished when the caller continues.
     */
    public void proessImage(final String imgPath, final String imgNew)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    OrderSignFrg_.super.proessImage(imgPath, imgNew);
                    return;
                }
                catch (Throwable throwable)
                {
                    // Any Throwable, including Errors, is passed to the default uncaught-exception
                    // handler so it is not lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Returns null when no bean was stored for the class; the cast is unchecked.
     */
    public <T> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T t)
    {
        beans_.put(beanClass, t);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderSignFrg>
    {

        /**
         * args is the Bundle the builder has filled in; it becomes the new fragment's arguments
         * before the fragment is returned.
         */
        public OrderSignFrg build()
        {
            OrderSignFrg_ ordersignfrg_ = new OrderSignFrg_();
            ordersignfrg_.setArguments(args);
            return ordersignfrg_;
        }
    }

}
