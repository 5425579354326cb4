/*
 * Extends DriverCertifyFristFrg with the view binding and threading the parent's annotations call
 * for. onCreate swaps in this fragment's own OnViewChangedNotifier just long enough to register
 * itself, and onViewCreated fires that notifier, which runs onViewChanged. onViewChanged looks up
 * every view field by id, attaches click handlers that call the parent's methods, then calls
 * afterView. uploadFile is moved onto a background executor.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DriverCertifyFristFrg_
        extends DriverCertifyFristFrg
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is replaced only around init_ and restored afterwards, so the registration
        // lands on this fragment's notifier and any notifier active in the caller is left
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so lookups return null
        // and onViewChanged skips the listeners of missing views.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the frg_driver_not_certify layout is
        // inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_driver_not_certify, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound field after the view is destroyed keeps no reference
        // to views that are no longer shown.
        contentView_ = null;
        touxiangImage = null;
        nameEdit = null;
        idCardEdit = null;
        carNumberEdit = null;
        idCardFrontLayout = null;
        idCardBackLayout = null;
        jiashizhengLayout = null;
        xingshizhengLayout = null;
        secondDrivingLayout = null;
        coverView = null;
        submitTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated so the root view already exists when onViewChanged
        // looks up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are stored per class in a plain map, so one instance per class is kept and a
        // second putBean replaces the first.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        touxiangImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.touxiang));
        nameEdit = ((EditText) hasViews.internalFindViewById(R.id.nameEdit));
        idCardEdit = ((EditText) hasViews.internalFindViewById(R.id.idCardEdit));
        carNumberEdit = ((TextView) hasViews.internalFindViewById(R.id.carNumberEdit));
        idCardFrontLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.idCardFrontLayout));
        idCardBackLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.idCardBackLayout));
        jiashizhengLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.jiashizhengLayout));
        xingshizhengLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.xingshizhengLayout));
        // secondDrivingLayout is bound from the id lv_second_driving and, unlike the other
        // layouts, gets no click handler here.
        secondDrivingLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.lv_second_driving));
        coverView = ((View) hasViews.internalFindViewById(R.id.coverView));
        submitTv = ((TextView) hasViews.internalFindViewById(R.id.submitText));
        // Each handler is attached only if its view was found, so a layout lacking an id does not
        // cause a NullPointerException.
        if (carNumberEdit!= null) {
            carNumberEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.carNumber(view);
                }
            });
        }
        if (touxiangImage!= null) {
            touxiangImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.touxiang(view);
                }
            });
        }
        if (idCardFrontLayout!= null) {
            idCardFrontLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.idCardFront(view);
                }
            });
        }
        if (idCardBackLayout!= null) {
            idCardBackLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.idCardBack(view);
                }
            });
        }
        if (jiashizhengLayout!= null) {
            jiashizhengLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.jiashizhengLayout(view);
                }
            });
        }
        if (xingshizhengLayout!= null) {
            xingshizhengLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.xingshizhengLayout(view);
                }
            });
        }
        if (submitTv!= null) {
            submitTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverCertifyFristFrg_.this.submit();
                }
            });
        }
        // Runs last, after all fields and click handlers are set, so the parent's afterView can
        // rely on them.
        afterView();
    }

    @Override
    public void uploadFile(final String path, final int layoutID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DriverCertifyFristFrg_.super.uploadFile(path, layoutID);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught exception handler, so a
                    // failed upload surfaces there instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<DriverCertifyFristFrg_.FragmentBuilder_, DriverCertifyFristFrg> {


        @Override
        public DriverCertifyFristFrg build() {
            DriverCertifyFristFrg_ fragment_ = new DriverCertifyFristFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
