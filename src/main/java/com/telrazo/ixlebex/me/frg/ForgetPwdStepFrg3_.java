/*
 * Subclass built on the AndroidAnnotations API that supplies the layout, binds views and click
 * handlers, and then starts the base class's logic. onCreate registers this object with its own
 * notifier, onCreateView inflates frg_forget_pwd_step3 when the base class returns no view, and
 * onViewCreated fires the notifier, which calls onViewChanged. That method finds each view by id
 * and attaches clicks to back, showPwd, showPwd2 and save. It then calls afterView, so the base
 * class sees bound views. onDestroyView clears the content view and all seven bound fields.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * -设置新密码-
 */
public final class ForgetPwdStepFrg3_
    extends ForgetPwdStepFrg3
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this fragment's own while init_ registers this
        // object, then restored, so the registration lands on onViewChangedNotifier_ and not on
        // any outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, which is why onViewChanged
        // checks each clickable view for null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout itself when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_forget_pwd_step3, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the old views be collected; base-class callbacks that check
        // these fields for null then skip their work.
        contentView_ = null;
        newEdit = null;
        againEdit = null;
        successLayout = null;
        coverView = null;
        saveText = null;
        showImage1 = null;
        showImage2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the binding once the view exists; onViewChanged runs here, after super.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Fragment Builder
     */
    public static ForgetPwdStepFrg3_.FragmentBuilder_ builder() {
        return new ForgetPwdStepFrg3_.FragmentBuilder_();
    }

    /**
     * Builds a {@link com.telrazo.ixlebex.me.frg.ForgetPwdStepFrg3_} with the collected arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ForgetPwdStepFrg3_.FragmentBuilder_, ForgetPwdStepFrg3>
    {


        /**
         * Sets whatever arguments the builder collected, so a phone argument has to be supplied
         * there for afterView to read it.
         */
        @Override
        public ForgetPwdStepFrg3 build() {
            ForgetPwdStepFrg3_ fragment_ = new ForgetPwdStepFrg3_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> beanClass) {
        // Beans are stored by class in beans_; an unknown class returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onViewChanged(HasViews hasViews) {
        newEdit = hasViews.internalFindViewById(R.id.inputPwd);
        againEdit = hasViews.internalFindViewById(R.id.inputPwdAgain);
        successLayout = hasViews.internalFindViewById(R.id.successLayout);
        coverView = hasViews.internalFindViewById(R.id.cover_view);
        saveText = hasViews.internalFindViewById(R.id.save);
        showImage1 = hasViews.internalFindViewById(R.id.showImage);
        showImage2 = hasViews.internalFindViewById(R.id.showImage2);
        {
            // The back view id comes from another module's R class; if the layout has no such
            // view, no back handler is set.
            View view = hasViews.internalFindViewById(com.ixlebex.ewingswebview.R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ForgetPwdStepFrg3_.this.back();
                    }

                }
                );
            }
        }
        if (showImage1 != null) {
            showImage1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPwdStepFrg3_.this.showPwd();
                }

            }
            );
        }
        if (showImage2 != null) {
            showImage2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPwdStepFrg3_.this.showPwd2();
                }

            }
            );
        }
        if (saveText != null) {
            saveText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPwdStepFrg3_.this.save();
                }

            }
            );
        }
        // afterView runs last, once every field is bound and every listener attached.
        afterView();
    }

}
