/*
 * Extends the sign-up fragment to inflate its layout, bind each view field by id, wire the four
 * click targets and then call afterView. onCreate registers this object with its own notifier;
 * onViewCreated fires that notifier, which calls onViewChanged, which finds each view through
 * internalFindViewById on contentView_. onDestroyView clears the content view and every view
 * field, so later lookups return null and guarded code skips them.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
 * The bean methods keep values in a map keyed by class.
 */
public final class RegisterV4Frg_
    extends RegisterV4Frg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only for the length of this call, so init_ registers this
        // fragment on it, then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed; onViewChanged's null
        // checks then skip those listeners.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; the layout is inflated only when it
        // returns null, with attachToRoot false so the fragment system does the attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_register_v4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets the countdown handler see the view is gone through its
        // getCodeText null check.
        contentView_ = null;
        accountText = null;
        vertifyCodeText = null;
        pwdText = null;
        getCodeText = null;
        maskView = null;
        nextText = null;
        agreeTv = null;
        showPwdIv = null;
        invitePhoneEt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, once contentView_ is set, so the lookups in onViewChanged find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null for a class never stored.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Fields are bound first and listeners second, and afterView runs last because it uses those
     * fields. Each new view gets this whole pass again, including new text watchers.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        accountText = ((EditText) hasViews.internalFindViewById(R.id.account));
        vertifyCodeText = ((EditText) hasViews.internalFindViewById(R.id.vertifyCode));
        pwdText = ((EditText) hasViews.internalFindViewById(R.id.pwd));
        getCodeText = ((TextView) hasViews.internalFindViewById(R.id.getCodeText));
        maskView = hasViews.internalFindViewById(R.id.mask_view);
        nextText = ((TextView) hasViews.internalFindViewById(R.id.nextText));
        agreeTv = ((TextView) hasViews.internalFindViewById(R.id.agreeTv));
        showPwdIv = ((ImageView) hasViews.internalFindViewById(R.id.showPwdIv));
        invitePhoneEt = ((EditText) hasViews.internalFindViewById(R.id.invitePhoneEt));
        // Listeners are attached only to views present in the layout; a missing id is skipped, not
        // an error.
        View view_toLoginText = hasViews.internalFindViewById(R.id.toLoginText);
        if (view_toLoginText != null) {
            view_toLoginText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    toLogin();
                }

            });
        }
        View view_nextText = hasViews.internalFindViewById(R.id.nextText);
        if (view_nextText != null) {
            view_nextText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    next();
                }

            });
        }
        View view_getCodeText = hasViews.internalFindViewById(R.id.getCodeText);
        if (view_getCodeText != null) {
            view_getCodeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    getCode();
                }

            });
        }
        View view_showPwdIv = hasViews.internalFindViewById(R.id.showPwdIv);
        if (view_showPwdIv != null) {
            view_showPwdIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showOrHidePwd();
                }

            });
        }
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RegisterV4Frg>
    {


        @Override
        public RegisterV4Frg build() {
            RegisterV4Frg_ fragment_ = new RegisterV4Frg_();
            // Passes the arguments collected by the builder to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
