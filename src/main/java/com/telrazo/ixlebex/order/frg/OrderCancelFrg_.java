/*
 * Binds OrderCancelFrg to its layout: onCreate registers the fragment with an
 * OnViewChangedNotifier, onCreateView inflates frg_order_cancel when the parent returns no view,
 * and onViewCreated triggers onViewChanged. onViewChanged looks up each view, attaches click
 * handlers to the three reason checks and the submit button, then calls afterView. onDestroyView
 * clears every view reference. proessImage is moved to a background executor, and checkPwdEvent is
 * declared again so Otto registers it on this class.
 */
package com.telrazo.ixlebex.order.frg;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class OrderCancelFrg_ extends com.telrazo.ixlebex.order.frg.OrderCancelFrg
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one for the duration of init_ and
        // super.onCreate, then restores the previous one, so registrations in that window reach
        // this fragment only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // null-checks each view before attaching listeners.
        return (contentView_ == null)
                ? null
                : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.frg_order_cancel, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view hierarchy is not held while the fragment
        // object lives on.
        contentView_ = null;
        moneyEdit = null;
        payLayout = null;
        otherReasonEdit = null;
        choiceImage1 = null;
        choiceImage2 = null;
        choiceImage3 = null;
        otherReasonText1 = null;
        otherReasonText2 = null;
        otherReasonText3 = null;
        limitText = null;
        peifu_jine = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that onViewChanged and then afterView see a complete
        // content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderCancelFrg_.FragmentBuilder_ builder() {
        return new OrderCancelFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // The unchecked cast relies on putBean storing each value under its own class key.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void proessImage(final List<ImageBean> urls) {
        // Moves the image preparation off the main thread; the superclass then posts orderConsult
        // back to the main looper.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    OrderCancelFrg_.super.proessImage(urls);
                } catch (Throwable e) {
                    // Any Throwable from the image work is passed to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the inflated layout.
        moneyEdit = (EditText) hasViews.internalFindViewById(R.id.money);
        payLayout = (LinearLayout) hasViews.internalFindViewById(R.id.payLayout);
        otherReasonEdit = (EditText) hasViews.internalFindViewById(R.id.otherReason);
        choiceImage1 = (ImageView) hasViews.internalFindViewById(R.id.choice1);
        choiceImage2 = (ImageView) hasViews.internalFindViewById(R.id.choice2);
        choiceImage3 = (ImageView) hasViews.internalFindViewById(R.id.choice3);
        otherReasonText1 = (TextView) hasViews.internalFindViewById(R.id.otherReason1);
        otherReasonText2 = (TextView) hasViews.internalFindViewById(R.id.otherReason2);
        otherReasonText3 = (TextView) hasViews.internalFindViewById(R.id.otherReason3);
        limitText = (TextView) hasViews.internalFindViewById(R.id.limitCount);
        peifu_jine = (TextView) hasViews.internalFindViewById(R.id.peifu_jine);
        View view_submit = hasViews.internalFindViewById(R.id.submit);

        if (choiceImage1 != null) {
            choiceImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelFrg_.this.choice1();
                }
            });
        }
        if (choiceImage2 != null) {
            choiceImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelFrg_.this.choice2();
                }
            });
        }
        if (choiceImage3 != null) {
            choiceImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelFrg_.this.choice3();
                }
            });
        }
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelFrg_.this.submit();
                }
            });
        }
        // afterView runs last, because it dereferences moneyEdit, payLayout and the other bound
        // fields.
        afterView();
    }

    // Otto finds @Subscribe methods on the registered class only, so the generated class declares them again.
    @Subscribe
    @Override
    public void checkPwdEvent(CheckPayPwdService.CheckEvent checkEvent) {
        // Delegates unchanged to the superclass handler.
        super.checkPwdEvent(checkEvent);
    }

    /**
     * Carries arguments collected by FragmentBuilder and applies them to a new OrderCancelFrg_, so
     * the built fragment gets the bound-view subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<OrderCancelFrg_.FragmentBuilder_, OrderCancelFrg> {

        @Override
        public OrderCancelFrg build() {
            OrderCancelFrg_ fragment_ = new OrderCancelFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
