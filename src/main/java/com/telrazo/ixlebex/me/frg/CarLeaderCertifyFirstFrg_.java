/*
 * Binds the fragment's views once its view exists, wires click handlers to the superclass actions,
 * runs uploadFile off the main thread, and provides a builder. During onCreate, init_ registers
 * this fragment with its own notifier. onViewCreated then fires that notifier, which calls
 * onViewChanged. onViewChanged looks up each view through internalFindViewById on contentView_,
 * attaches listeners and finishes with afterView. onDestroyView drops every view reference, and
 * the next view creation rebinds them.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarLeaderCertifyFirstFrg_ extends CarLeaderCertifyFirstFrg implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while onCreate runs and calls them when onViewCreated
     * fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans keyed by class; getBean returns null for a class never passed to putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the registration in
        // init_ lands here. The previous notifier is restored afterwards so that later
        // registrations elsewhere do not.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside the
        // view's lifetime yield null views.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The superclass view wins when it is non-null. attachToRoot is false because the
            // fragment manager attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.frg_car_leader_certify, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views after they are detached; onViewChanged assigns
        // them again when a new view is created.
        contentView_ = null;
        touxiangImage = null;
        nameEdit = null;
        idCardEdit = null;
        carNumberEdit = null;
        idCardFrontLayout = null;
        idCardBackLayout = null;
        coverView = null;
        submitTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass,T bean) {
        beans_.put(beanClass,bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks that id, which is why each listener below is
        // attached only to a non-null view.
        touxiangImage = hasViews.internalFindViewById(R.id.touxiang);
        nameEdit = hasViews.internalFindViewById(R.id.nameEdit);
        idCardEdit = hasViews.internalFindViewById(R.id.idCardEdit);
        carNumberEdit = hasViews.internalFindViewById(R.id.carNumberEdit);
        idCardFrontLayout = hasViews.internalFindViewById(R.id.idCardFrontLayout);
        idCardBackLayout = hasViews.internalFindViewById(R.id.idCardBackLayout);
        coverView = hasViews.internalFindViewById(R.id.coverView);
        submitTv = hasViews.internalFindViewById(R.id.submitText);
        if (touxiangImage != null) {
            touxiangImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarLeaderCertifyFirstFrg_.this.touxiang(view);
                }
            });
        }
        if (idCardFrontLayout != null) {
            idCardFrontLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarLeaderCertifyFirstFrg_.this.idCardFront(view);
                }
            });
        }
        if (idCardBackLayout != null) {
            idCardBackLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarLeaderCertifyFirstFrg_.this.idCardBack(view);
                }
            });
        }
        if (submitTv != null) {
            submitTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarLeaderCertifyFirstFrg_.this.submit();
                }
            });
        }
        // Called last so afterView sees every field already bound and every click listener in
        // place.
        afterView();
    }

    @Override
    public void uploadFile(final String file_path,final int isIdcardFront) {
        // The caller returns at once and the superclass upload body runs on the background
        // executor. Any Throwable it throws is passed to the default uncaught-exception handler
        // instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CarLeaderCertifyFirstFrg_.super.uploadFile(file_path,isIdcardFront);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CarLeaderCertifyFirstFrg>
    {


        @Override
        public CarLeaderCertifyFirstFrg build() {
            // Always builds this subclass so the binding above takes effect, carrying over the
            // arguments collected by the builder.
            CarLeaderCertifyFirstFrg_ fragment_ = new CarLeaderCertifyFirstFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
