/*
 * Subclass of PublishThemeContentFrg that inflates the publishing layout, binds its controls and
 * routes three clicks to the base handlers. onCreate registers the fragment with its private
 * notifier, and onViewCreated fires that notifier so onViewChanged fills the fields before
 * afterView runs. Image processing is moved onto a background thread. Five bus handlers are
 * redeclared here with the Subscribe annotation, each passing its event straight to the base
 * implementation. onDestroyView nulls the bound controls, and builder() creates instances carrying
 * the builder's arguments.
 */
package com.telrazo.ixlebex.around.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.photoview.ImageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class PublishThemeContentFrg_
    extends PublishThemeContentFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the fragment's root view only while it exists. Lookups made before onCreateView or
     * after onDestroyView therefore yield null rather than stale views.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store keyed by class. A second put for the same class overwrites the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle bundle) {
        // Registration in init_ goes to whatever notifier is current, so this fragment's notifier
        // is installed first and the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the base class produced no view. It is not attached here
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_my_liu_yan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the base call, each control of the old hierarchy is released, so code running
        // later must tolerate these fields being null.
        super.onDestroyView();
        contentView_ = null;
        imageFlow = null;
        liuyanEditText = null;
        countText = null;
        locationEdit = null;
        successLayout = null;
        failLayout = null;
        locationStatusText = null;
        againImage = null;
        typeText = null;
        editParentLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the point where onViewChanged runs, so controls are not bound until the view has
        // actually been created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> clazz) {
        // The cast is unchecked, and a class with no stored bean yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type. A mismatched view type in the layout throws
        // ClassCastException, and an absent id leaves the field null.
        imageFlow = ((FlowLayout) hasViews.internalFindViewById(R.id.imageLayout));
        liuyanEditText = ((EditText) hasViews.internalFindViewById(R.id.liuyan));
        countText = ((TextView) hasViews.internalFindViewById(R.id.count));
        locationEdit = ((EditText) hasViews.internalFindViewById(R.id.location));
        successLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.successLayout));
        failLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.failLayout));
        locationStatusText = ((TextView) hasViews.internalFindViewById(R.id.locationStatus));
        againImage = ((ImageView) hasViews.internalFindViewById(R.id.again));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.typeText));
        editParentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.editParentLayout));
        // These two views only receive click handlers, so they are not kept as fields.
        View view_themeTypeLayout = hasViews.internalFindViewById(R.id.themeTypeLayout);
        View view_map = hasViews.internalFindViewById(R.id.map);
        // Each handler is set only if its view exists. themeType gets the clicked view, while
        // gotoMap and reLocation take none.
        if (view_themeTypeLayout!= null) {
            view_themeTypeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishThemeContentFrg_.this.themeType(view);
                }

            }
            );
        }
        if (view_map!= null) {
            view_map.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishThemeContentFrg_.this.gotoMap();
                }

            }
            );
        }
        // againImage is both a bound field and a click target, so the null check uses the field
        // assigned above.
        if (againImage!= null) {
            againImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublishThemeContentFrg_.this.reLocation();
                }

            }
            );
        }
        // Runs after every field and listener is set, which is what afterView depends on.
        afterView();
    }

    @Override
    public void proessImage(final List<ImageBean> imageSourceList) {
        // The task keeps the same list object rather than a copy, so changes the caller makes
        // after this call may be seen by the background work. Any Throwable goes to the default
        // uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PublishThemeContentFrg_.super.proessImage(imageSourceList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    // Otto finds @Subscribe methods on the registered class only, so this class declares them again.
    @com.squareup.otto.Subscribe
    @Override
    public void HidePop(com.telrazo.ixlebex.pop.ThemeFiltPop.HidePopEvent event) {
        // Body only delegates, so the event handling itself lives in the base class.
        super.HidePop(event);
    }
    /**
     * Delegates to the base handler. The annotation here is what makes the method visible to the
     * bus.
     */
    @com.squareup.otto.Subscribe
    @Override
    public void calculateImageWidthEvent(com.telrazo.ixlebex.main.activity.PublishThemeActivity.CalculateImageWidthEvent event) {
        super.calculateImageWidthEvent(event);
    }
    @com.squareup.otto.Subscribe
    @Override
    public void send(com.telrazo.ixlebex.base.frg.TitleFragment.TitleButton event) {
        super.send(event);
    }
    @com.squareup.otto.Subscribe
    @Override
    public void backEvent(com.telrazo.ixlebex.main.activity.PublishThemeActivity.BackEvent event) {
        super.backEvent(event);
    }
    @com.squareup.otto.Subscribe
    @Override
    public void popOprateEvent(com.telrazo.ixlebex.pop.PublishThemePop.PopOprateEvent event) {
        super.popOprateEvent(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PublishThemeContentFrg>
    {


        @Override
        public PublishThemeContentFrg build() {
            // The subclass is created so view binding and the bus handlers apply. The builder's
            // args become the fragment arguments.
            PublishThemeContentFrg_ fragment_ = new PublishThemeContentFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
