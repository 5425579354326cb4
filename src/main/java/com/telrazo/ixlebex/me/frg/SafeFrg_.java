/*
 * Binds SafeFrg to its layout, inflating frg_safe only when the parent returns no view. onCreate
 * registers this fragment on its own notifier, and onViewCreated fires it. onViewChanged binds the
 * phone text, switch, capture row and safeTv. It attaches click handlers to those views and to the
 * revise-password, revise-phone, pay-safety, bind and warrant rows, then calls afterView.
 * onDestroyView clears the root and the four bound fields, and the next view creation binds them
 * again.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.sevice.GetWalletService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SafeFrg_ extends SafeFrg implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * A notifier private to this fragment. During onCreate it briefly becomes the static current
     * notifier so that init_ registers on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations made elsewhere
        // later do not reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no content view is held, that is, before onCreateView or after
        // onDestroyView.
        return (T) (contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as is. Inflation with attachToRoot false happens
        // only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_safe, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the hierarchy so the fragment does not keep destroyed views. onViewChanged
        // rebinds them for the next view.
        contentView_ = null;
        phoneTv = null;
        switch1 = null;
        captureSetLv = null;
        safeTv = null;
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

    public <T> T getBean(Class<T> beanType) {
        // The cast is unchecked, so the requested class must match the one given to putBean. An
        // absent entry yields null.
        return ((T) beans_.get(beanType));
    }

    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneTv = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        switch1 = ((SwitchButton) hasViews.internalFindViewById(R.id.switch1));
        captureSetLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.captureSetLv));
        safeTv = ((ImageView) hasViews.internalFindViewById(R.id.safeTv));
        {
            // Rows that only need a click handler are kept in locals rather than fields, so
            // onDestroyView has nothing to clear for them.
            View view = hasViews.internalFindViewById(R.id.lv_revise_pwd);
            View view_revise_phone = hasViews.internalFindViewById(R.id.lv_revise_phone);
            View view_pay_safe = hasViews.internalFindViewById(R.id.lv_pay_safe);
            View lv_bind = hasViews.internalFindViewById(R.id.lv_bind);
            View warrantManagerLv = hasViews.internalFindViewById(R.id.warrantManagerLv);

            // Each handler is attached only when its view is found. A missing id leaves that
            // action unreachable instead of throwing.
            if (safeTv!= null) {
                safeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.setCcbPwd();
                    }
                });
            }

            if (captureSetLv!= null) {
                captureSetLv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.captureSet();
                    }
                });
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.revisePwd();
                    }
                });
            }
            if (view_revise_phone!= null) {
                view_revise_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.revisePhone();
                    }
                });
            }
            if (view_pay_safe!= null) {
                view_pay_safe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.paySafe();
                    }
                });
            }
            if (lv_bind!= null) {
                lv_bind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.bind();
                    }
                });
            }
            if (warrantManagerLv!= null) {
                warrantManagerLv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeFrg_.this.warrant();
                    }
                });
            }
        }
        // Must follow the bindings, because afterView calls setChecked on switch1 and hides
        // captureSetLv.
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent walletEvent) {
        super.reciceWallet(walletEvent);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SafeFrg>
    {


        @Override
        public SafeFrg build() {
            // Creating SafeFrg_ rather than SafeFrg is what gives the fragment its view binding.
            // The builder's collected args are set as the fragment's arguments.
            SafeFrg_ fragment_ = new SafeFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
