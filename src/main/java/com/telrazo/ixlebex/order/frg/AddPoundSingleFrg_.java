/*
 * Extends AddPoundSingleFrg with its view plumbing. onCreate registers this object with its own
 * notifier, onCreateView supplies the root view, and onViewCreated fires the notifier so that
 * onViewChanged fills the nine view fields, attaches the click handlers and then calls afterView.
 * onDestroyView clears those fields again, so they are non-null only while a view exists.
 * proessImage is moved onto a background executor, and the nested builder creates instances
 * carrying an arguments bundle.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class AddPoundSingleFrg_
    extends AddPoundSingleFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Beans are keyed by class. getBean returns null for a class never stored, and putBean for the
     * same class replaces the earlier bean.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that the registration in init_ lands on it.
        // The previous notifier is restored after super.onCreate, so later registrations go back
        // to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and onViewChanged leaves the fields null and skips the listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins. Only a null result falls back to inflating the
        // layout, with attachToRoot false because the container attaches it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_add_pound_single, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference here stops the fragment from holding the destroyed view
        // tree while it stays alive without a view.
        contentView_ = null;
        signImage = null;
        takePhotoLayout = null;
        deleteImage = null;
        photoTipsText = null;
        photoTipsHeadText = null;
        shiFaLayout = null;
        shifaEdit = null;
        coverText = null;
        signText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after the parent's onViewCreated has run, and it calls onViewChanged
        // on this object.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddPoundSingleFrg_.FragmentBuilder_ builder() {
        return new AddPoundSingleFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        signImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.image));
        takePhotoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.takePhotoLayout));
        deleteImage = ((ImageView) hasViews.internalFindViewById(R.id.deleteImage));
        photoTipsText = ((TextView) hasViews.internalFindViewById(R.id.photoTips));
        photoTipsHeadText = ((TextView) hasViews.internalFindViewById(R.id.photoTipsHead));
        shiFaLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.shifa_layout));
        shifaEdit = ((EditText) hasViews.internalFindViewById(R.id.shifa_edit));
        coverText = ((TextView) hasViews.internalFindViewById(R.id.coverText));
        signText = ((TextView) hasViews.internalFindViewById(R.id.sign));
        // The takePhoto view is not kept in a field; it only gets a click listener. Each null
        // check skips a view the layout does not contain.
        View internalFindViewById = hasViews.internalFindViewById(R.id.takePhoto);
        if (internalFindViewById!= null) {
            internalFindViewById.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPoundSingleFrg_.this.takePhoto(view);
                }

            }
            );
        }
        if (signText!= null) {
            signText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPoundSingleFrg_.this.signBtn();
                }

            }
            );
        }
        if (deleteImage!= null) {
            deleteImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPoundSingleFrg_.this.delete();
                }

            }
            );
        }
        // afterView runs last, so every field lookup and click listener is already in place when
        // it starts.
        afterView();
    }

    @Override
    public void proessImage(final String imagePha) {
        // The parent's proessImage runs on a background thread with an empty id, zero delay and an
        // empty serial, so this call returns at once. Any Throwable goes to the default
        // uncaught-exception handler instead of being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddPoundSingleFrg_.super.proessImage(imagePha);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddPoundSingleFrg_.FragmentBuilder_, AddPoundSingleFrg>
    {


        @Override
        public AddPoundSingleFrg build() {
            // build creates this subclass, so the returned fragment gets the wiring above along
            // with the arguments gathered by the builder.
            AddPoundSingleFrg_ fragment_ = new AddPoundSingleFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
