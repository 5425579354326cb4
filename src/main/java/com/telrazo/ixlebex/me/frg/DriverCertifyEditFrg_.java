/*
 * Subclass of DriverCertifyEditFrg that inflates frg_drvier_certify, fills its view fields and
 * click handlers, and runs uploadFile on a background executor. onCreate registers this fragment
 * with its own OnViewChangedNotifier. onViewCreated fires that notifier, and onViewChanged then
 * looks up each field by id, attaches the next and touxiangImage clicks, and calls afterView last.
 * onDestroyView drops the root view and every field, so the lookups only work between onCreateView
 * and onDestroyView. FragmentBuilder_ creates this subclass, passing the builder's arguments, so
 * that all of this wiring is in place.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public final class DriverCertifyEditFrg_
    extends DriverCertifyEditFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and calls them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean; lookups are keyed by the exact class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so the registration in init_ lands here, then
        // restores the previous one so registrations elsewhere are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView or after onDestroyView, when there is no root view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the layout only when the parent class returns no view; attachToRoot is
            // false because the fragment system adds the view itself.
            contentView_ = inflater.inflate(R.layout.frg_drvier_certify, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so a fragment kept without a view, for example on the back
        // stack, does not hold the old view tree.
        contentView_ = null;
        nameText = null;
        idCardText = null;
        touxiangImage = null;
        buttomLayout = null;
        stateContentText = null;
        hintLayout = null;
        zhengjianLayout = null;
        idCardFrontLayout = null;
        idCardBackLayout = null;
        nextText = null;
        coverView = null;
        nameHeadText = null;
        idCardHeadText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, so the parent's own setup has run before the
        // fields are filled.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DriverCertifyEditFrg_.FragmentBuilder_ builder() {
        return new DriverCertifyEditFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored; returns null for a class never put.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view type in the layout, and a different type throws
        // ClassCastException. An id missing from the layout leaves its field null.
        nameText = (EditText) hasViews.internalFindViewById(R.id.nameEdit);
        idCardText = (EditText) hasViews.internalFindViewById(R.id.idCardEdit);
        touxiangImage = (RoundedImageView) hasViews.internalFindViewById(R.id.touxiangImage);
        buttomLayout = (FrameLayout) hasViews.internalFindViewById(R.id.buttomLayout);
        stateContentText = (TextView) hasViews.internalFindViewById(R.id.stateContent);
        hintLayout = (LinearLayout) hasViews.internalFindViewById(R.id.hintLayout);
        zhengjianLayout = (LinearLayout) hasViews.internalFindViewById(R.id.zhengjianLayout);
        idCardFrontLayout = (FrameLayout) hasViews.internalFindViewById(R.id.idcard_front_layout);
        idCardBackLayout = (FrameLayout) hasViews.internalFindViewById(R.id.idcard_back_layout);
        nextText = (TextView) hasViews.internalFindViewById(R.id.next);
        coverView = hasViews.internalFindViewById(R.id.cover_view);
        nameHeadText = (TextView) hasViews.internalFindViewById(R.id.name);
        idCardHeadText = (TextView) hasViews.internalFindViewById(R.id.idCard);
        {
            View view = hasViews.internalFindViewById(R.id.next);
            // A missing view just gets no listener instead of causing a crash.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DriverCertifyEditFrg_.this.next();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.touxiangImage);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DriverCertifyEditFrg_.this.touxiang(view);
                    }

                }
                );
            }
        }
        // Called last so afterView sees every field and click handler already set.
        afterView();
    }

    @Override
    public void uploadFile(final String filePath, final int fileType, final int position) {
        // Queues the parent's uploadFile with no delay and returns at once, so callers must not
        // expect the upload to have finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DriverCertifyEditFrg_.super.uploadFile(filePath, fileType, position);
                } catch (Throwable e) {
                    // Passes failures to the thread's default uncaught-exception handler, so they
                    // are not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DriverCertifyEditFrg_.FragmentBuilder_, DriverCertifyEditFrg>
    {


        @Override
        public DriverCertifyEditFrg build() {
            DriverCertifyEditFrg_ fragment_ = new DriverCertifyEditFrg_();
            // Passes on the arguments gathered by the builder before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
