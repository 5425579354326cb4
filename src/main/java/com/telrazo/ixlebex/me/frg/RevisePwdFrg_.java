/*
 * Adds view lookup and click wiring on top of RevisePwdFrg, inflating frg_revise_pwd only when the
 * parent supplies no view. During onCreate the fragment registers itself on its own notifier.
 * onViewCreated then fires that notifier, and onViewChanged binds the two password fields, the
 * save text, the cover view and both show-password controls, attaches click handlers, and finally
 * runs afterView. onDestroyView clears the cached root and every bound view, so the lookups are
 * repeated for each new view.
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

public final class RevisePwdFrg_ extends RevisePwdFrg implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier. onCreate makes it the current static notifier only
     * around init_, so the registration in init_ lands here and not on another fragment's
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is swap, register, then restore. Putting the previous notifier back keeps
        // later registrations elsewhere from landing on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged checks each
        // view for null before attaching a listener.
        return (T) (contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins. The layout is inflated only as a fallback, with
        // attachToRoot false so the inflater does not add it to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_revise_pwd, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views keeps the fragment from holding a destroyed
        // hierarchy. They are bound again on the next onViewChanged.
        contentView_ = null;
        oldEdit = null;
        newEdit = null;
        saveText = null;
        coverView = null;
        showPwdIv = null;
        showPwdTv = null;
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

    /**
     * The cast is unchecked, so the caller must use the same class it passed to putBean. An
     * unknown class returns null.
     */
    public <T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        oldEdit = ((EditText) hasViews.internalFindViewById(R.id.oldPwd));
        newEdit = ((EditText) hasViews.internalFindViewById(R.id.newPwd));
        saveText = ((TextView) hasViews.internalFindViewById(R.id.save));
        coverView = hasViews.internalFindViewById(R.id.cover_view);
        showPwdIv = ((ImageView) hasViews.internalFindViewById(R.id.show_pwd_iv));
        showPwdTv = ((TextView) hasViews.internalFindViewById(R.id.show_pwd_tv));
        {
            // The forget-password link is held only in this local, because no field needs it after
            // the listener is set.
            View view = hasViews.internalFindViewById(R.id.tv_forget_pwd);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RevisePwdFrg_.this.forgetPwd();
                    }
                });
            }
        }
        {
            if (showPwdIv!= null) {
                showPwdIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RevisePwdFrg_.this.showPwdIv();
                    }
                });
            }
        }
        {
            if (showPwdTv!= null) {
                showPwdTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RevisePwdFrg_.this.showPwdTv();
                    }
                });
            }
        }
        {
            if (saveText!= null) {
                saveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RevisePwdFrg_.this.save();
                    }
                });
            }
        }
        // Runs last so that afterView finds every field above already bound.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RevisePwdFrg>
    {


        @Override
        public RevisePwdFrg build() {
            // Builds this subclass rather than RevisePwdFrg, so the view binding above takes
            // effect. Arguments collected by the builder become the fragment's arguments.
            RevisePwdFrg_ fragment_ = new RevisePwdFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
