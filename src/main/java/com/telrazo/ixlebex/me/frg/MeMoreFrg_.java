/*
 * Extends MeMoreFrg with view lookup, click wiring and background dispatch, driven by the
 * AndroidAnnotations runtime. onCreate makes this fragment's own OnViewChangedNotifier current
 * while init_ registers the fragment as a listener, then restores the previous notifier.
 * onCreateView keeps the root view in contentView_. onViewCreated then fires the notifier, which
 * calls onViewChanged to bind versionLv and versionTv, attach the click handlers and finally run
 * afterView. onDestroyView drops every view reference, and FragmentBuilder_ creates instances
 * carrying the builder's argument bundle.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeMoreFrg_ extends MeMoreFrg implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and is fired once per created view from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier is static, so registerOnViewChangedListener in init_ lands on whichever
        // notifier is current; swapping ours in before init_ and restoring the old one after keeps
        // other components' registrations out of this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find nothing;
        // the cast is unchecked, so a wrong view type only fails where the result is assigned.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may return its own view; frg_me_more is inflated only when it returns
        // null, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_me_more, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be collected while the fragment instance
        // lives on, for example on the back stack; onViewChanged rebinds them for the next view.
        contentView_ = null;
        versionLv = null;
        versionTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so every
        // internalFindViewById call in onViewChanged resolves against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MeMoreFrg_.FragmentBuilder_ builder() {
        return new MeMoreFrg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null here, and the matching click handler is then
        // simply not attached.
        versionLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.lv_version));
        versionTv = ((TextView) hasViews.internalFindViewById(R.id.tv_version));
        View view_helpLayout = hasViews.internalFindViewById(R.id.helpLayout);
        View view_lv_about = hasViews.internalFindViewById(R.id.lv_about);
        View view_tv_exist = hasViews.internalFindViewById(R.id.tv_exist);
        View view_shareLayout = hasViews.internalFindViewById(R.id.shareLayout);
        if (versionLv!= null) {
            versionLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeMoreFrg_.this.version();
                }

            });
        }
        if (view_helpLayout!= null) {
            view_helpLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeMoreFrg_.this.help();
                }

            });
        }
        if (view_lv_about!= null) {
            view_lv_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeMoreFrg_.this.about();
                }

            });
        }
        if (view_tv_exist!= null) {
            view_tv_exist.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeMoreFrg_.this.exist();
                }

            });
        }
        if (view_shareLayout!= null) {
            view_shareLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeMoreFrg_.this.share();
                }

            });
        }
        // Called last, so afterView can rely on the bound fields and listeners already being in
        // place.
        afterView();
    }

    @Override
    public void deleteDB() {
        // The superclass deleteDB body runs on a BackgroundExecutor thread and this call returns
        // at once; a throwable is passed to the default uncaught-exception handler instead of
        // being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MeMoreFrg_.super.deleteDB();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<MeMoreFrg_.FragmentBuilder_, MeMoreFrg>
    {


        /**
         * Passes the arguments collected by the builder to the new fragment before returning it.
         */
        @Override
        public MeMoreFrg build() {
            MeMoreFrg_ fragment_ = new MeMoreFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
