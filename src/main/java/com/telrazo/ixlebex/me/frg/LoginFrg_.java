/*
 * Binds LoginFrg to its layout through an AndroidAnnotations notifier. onCreate briefly installs
 * this fragment's own OnViewChangedNotifier so that init_ registers the fragment with it.
 * onCreateView inflates frg_login unless the superclass supplies a view, and onViewCreated fires
 * the notifier, which calls onViewChanged to look up views, wire clicks and finally run afterView.
 * onDestroyView drops the view references so a later view can be bound again. Instances come from
 * build() or from FragmentBuilder_, which attaches arguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFrg_
    extends LoginFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate means the registration in init_
        // goes only to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View > T internalFindViewById(int id) {
        // Lookups return null until onCreateView has stored the root view, and again after
        // onDestroyView clears it.
        return ((this.contentView_ == null)?null:((T) this.contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass takes precedence. Otherwise frg_login is inflated without
        // being attached to the container.
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.frg_login, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every reference bound in onViewChanged is nulled here and stays null until the next view
        // is created and bound.
        this.contentView_ = null;
        this.accountEdit = null;
        this.pwdEdit = null;
        this.ivClearAccount = null;
        this.ivClearPwd = null;
        this.contentLayout = null;
        this.parentLayout = null;
        this.logoLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so the bindings and afterView run once for each
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFrg_.FragmentBuilder_ builder() {
        return new LoginFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> clazz) {
        // Beans are keyed by class. A class with no bean returns null, and putBean replaces any
        // earlier bean for the same class.
        return ((T) beans_.get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id. Click handlers below are attached only
        // to views that were found.
        accountEdit = ((EditText) hasViews.internalFindViewById(R.id.accountEdit));
        pwdEdit = ((EditText) hasViews.internalFindViewById(R.id.pwd));
        ivClearAccount = ((ImageView) hasViews.internalFindViewById(R.id.ivClearAccount));
        ivClearPwd = ((ImageView) hasViews.internalFindViewById(R.id.ivClearPwd));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.content_layout));
        parentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_layout));
        logoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.logo_layout));
        View view_login_btn = hasViews.internalFindViewById(R.id.login_btn);
        View view_toRegisterTv = hasViews.internalFindViewById(R.id.toRegisterTv);
        View view_smsBtn = hasViews.internalFindViewById(R.id.smsBtn);
        View view_forgetPwdTv = hasViews.internalFindViewById(R.id.forgetPwdTv);
        if (view_login_btn!= null) {
            view_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFrg_.this.login();
                }

            });
        }
        if (ivClearAccount!= null) {
            ivClearAccount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFrg_.this.clearEtAccount();
                }

            });
        }
        if (ivClearPwd!= null) {
            ivClearPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFrg_.this.clearEtPwd();
                }

            });
        }
        if (view_toRegisterTv!= null) {
            view_toRegisterTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFrg_.this.register();
                }

            });
        }
        if (view_smsBtn!= null) {
            view_smsBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFrg_.this.sms();
                }

            });
        }
        if (view_forgetPwdTv!= null) {
            view_forgetPwdTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFrg_.this.forgetPwd();
                }

            });
        }
        // Runs last, once every field is assigned, because its listeners and prefill depend on
        // them.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginFrg_.FragmentBuilder_, LoginFrg>
    {


        @Override
        public LoginFrg build() {
            // Always creates the LoginFrg_ subclass, so the bindings above apply, and passes it
            // the builder's accumulated arguments.
            LoginFrg_ fragment_ = new LoginFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
