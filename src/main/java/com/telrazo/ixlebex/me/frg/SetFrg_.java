/*
 * Wires the settings fragment's views and click actions on top of SetFrg. onCreate installs this
 * instance's own OnViewChangedNotifier while init_ registers the fragment as its listener.
 * onCreateView then keeps or inflates the root view, and onViewCreated fires that notifier, which
 * runs onViewChanged to look up views, attach click handlers and call afterView. onDestroyView
 * clears the root and the bound fields. deleteDB moves the inherited work onto a
 * BackgroundExecutor thread, and doLoginOutOK is re-declared so Otto sees a @Subscribe method.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.sevice.LogoutService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetFrg_
    extends SetFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whatever notifier is current, so swapping first makes this
        // fragment land in its own onViewChangedNotifier_; the previous notifier is restored right
        // after so other components building views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and the null checks in onViewChanged skip wiring.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins; frg_set is inflated only when it returns null, with
        // attachToRoot false because the fragment manager adds the view itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_set, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Dropping these references stops the fragment from holding a destroyed view hierarchy
        // until the next onCreateView.
        switch1 = null;
        versionTV = null;
        logLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is already set and onViewChanged can
        // find the views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends Object >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if an id resolves to another view type; an id absent
        // from the layout gives null.
        switch1 = ((SwitchButton) hasViews.internalFindViewById(R.id.switch1));
        versionTV = ((TextView) hasViews.internalFindViewById(R.id.versionTV));
        logLayout = ((TextView) hasViews.internalFindViewById(R.id.logLayout));
        // These four views are only needed to attach click listeners, so they stay local instead
        // of becoming fields.
        View RevisePwdLayout = hasViews.internalFindViewById(R.id.RevisePwdLayout);
        View aboutUsLayout = hasViews.internalFindViewById(R.id.aboutUsLayout);
        View exit = hasViews.internalFindViewById(R.id.exit);
        View versionRL = hasViews.internalFindViewById(R.id.versionRL);
        if (logLayout!= null) {
            logLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    logLayout();
                }

            });
        }
        if (RevisePwdLayout!= null) {
            RevisePwdLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    reviseLayout();
                }

            });
        }
        if (aboutUsLayout!= null) {
            aboutUsLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutUs();
                }

            });
        }
        if (exit!= null) {
            exit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    exit();
                }

            });
        }
        if (versionRL!= null) {
            versionRL.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    version();
                }

            });
        }
        // Called last, so afterView can rely on switch1, versionTV and logLayout being bound and
        // every listener being attached.
        afterView();
    }

    @Override
    public void deleteDB() {
        // Returns at once with zero delay; callers must not assume the database is gone when this
        // method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SetFrg_.super.deleteDB();
                } catch (Throwable e) {
                    // Any failure in the background task goes to the default uncaught handler
                    // rather than vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void doLoginOutOK(LogoutService.LogoutEvent mEvent) {
        super.doLoginOutOK(mEvent);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SetFrg_.FragmentBuilder_, SetFrg>
    {


        @Override
        public SetFrg build() {
            // Passes the arguments collected by the builder to a new SetFrg_, typed as SetFrg for
            // callers.
            SetFrg_ fragment_ = new SetFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
