/*
 * Generated subclass that gives IDCardResultFrg its layout and view binding. During onCreate it
 * swaps in its own notifier so that init_ registers this fragment as a view-change listener. Once
 * the view is created the notifier calls onViewChanged, which looks up the four views, attaches
 * click handlers for restart, submit and the two field layouts, and then calls afterView.
 * onDestroyView clears the view references again, so a recreated view goes through the same
 * lookup.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class IDCardResultFrg_ extends IDCardResultFrg implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Objects keyed by their class, used by getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, so init_'s static registration lands
        // on this fragment's notifier; restoring the old one afterwards leaves it unchanged for
        // other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class wins; otherwise frg_idcard_result is inflated without
        // attaching, because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_idcard_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views so the fragment does not keep them while it
        // has no view; they are found again on the next onViewCreated.
        contentView_ = null;
        nameText = null;
        idCardText = null;
        tipText = null;
        idcardImg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, the listener registered in init_, now that
        // contentView_ is set and lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanName) {
        return (T)beans_.get(beanName);
    }

    @Override
    public <T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and the null checks below then
        // skip the listeners.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from the field names: nameEdit fills nameText, idCardEdit fills
        // idCardText, tip fills tipText and idcardimg fills idcardImg.
        nameText = (TextView) hasViews.internalFindViewById(R.id.nameEdit);
        idCardText = (TextView) hasViews.internalFindViewById(R.id.idCardEdit);
        tipText = (TextView) hasViews.internalFindViewById(R.id.tip);
        idcardImg = (ImageView) hasViews.internalFindViewById(R.id.idcardimg);
        View view_restart = hasViews.internalFindViewById(R.id.restart);
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        View view_idCardLayout = hasViews.internalFindViewById(R.id.idCardLayout);
        View view_nameLayout = hasViews.internalFindViewById(R.id.nameLayout);
        // A handler is attached only when its id exists in the layout; a missing view is skipped
        // without error.
        if (view_restart!= null) {
            view_restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IDCardResultFrg_.this.restart();
                }
            });
        }
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IDCardResultFrg_.this.submit();
                }
            });
        }
        if (view_idCardLayout!= null) {
            view_idCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IDCardResultFrg_.this.idCardLayout();
                }
            });
        }
        if (view_nameLayout!= null) {
            view_nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IDCardResultFrg_.this.nameLayout();
                }
            });
        }
        // Runs last, so tipText is already set when afterView writes the hint and starts the scan.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IDCardResultFrg> {
        @Override
        public IDCardResultFrg build() {
            IDCardResultFrg_ fragment_ = new IDCardResultFrg_();
            // Hands the arguments collected by the builder to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
