/*
 * Generated subclass that supplies the fragment's view handling. onCreate registers it with its
 * own view-changed notifier, and onCreateView inflates frg_oil_pay_info when the parent returns no
 * view. onViewCreated then fires that notifier, and onViewChanged binds each view field of the
 * parent, wires the click handlers and calls afterView. onDestroyView clears those fields again,
 * and FragmentBuilder_ creates instances with an arguments bundle.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilPayInfoFrg_
    extends OilPayInfoFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to its own notifier. The previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why the listener
        // wiring in onViewChanged checks each view for null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.frg_oil_pay_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view reference together with contentView_, so the destroyed hierarchy
        // is not held by the fragment. They are rebound on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        sureText = null;
        moneyText = null;
        favomoneyText = null;
        actmoneyText = null;
        rlOilCard = null;
        oilpayText = null;
        tvWalletType = null;
        image0ilcard = null;
        tvOilCard = null;
        otherPayLayout = null;
        walletPayLayout = null;
        walletunPay = null;
        zhifubaoPay = null;
        rlWxpay = null;
        checkImage0 = null;
        checkImage1 = null;
        checkImage2 = null;
        tvForgetPwd = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is set, so internalFindViewById can resolve ids during
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilPayInfoFrg_.FragmentBuilder_ builder() {
        return new OilPayInfoFrg_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> clazz) {
        // Returns null for any class that was never passed to putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The click wiring below maps walletPayLayout to checkb0, rlWxpay to checkb1, zhifubaoPay
        // to checkb2, sureText to pay and iv_back to back.
        sureText = ((LinearLayout) hasViews.internalFindViewById(R.id.sureText));
        moneyText = ((TextView) hasViews.internalFindViewById(R.id.moneyText));
        favomoneyText = ((TextView) hasViews.internalFindViewById(R.id.favomoneyText));
        actmoneyText = ((TextView) hasViews.internalFindViewById(R.id.actmoneyText));
        rlOilCard = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlOilCard));
        oilpayText = ((TextView) hasViews.internalFindViewById(R.id.oilpayText));
        tvWalletType = ((TextView) hasViews.internalFindViewById(R.id.tvWalletType));
        image0ilcard = ((ImageView) hasViews.internalFindViewById(R.id.image0ilcard));
        tvOilCard = ((TextView) hasViews.internalFindViewById(R.id.tvOilCard));
        otherPayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.otherPayLayout));
        walletPayLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.walletPayLayout));
        walletunPay = ((RelativeLayout) hasViews.internalFindViewById(R.id.walletunPay));
        zhifubaoPay = ((RelativeLayout) hasViews.internalFindViewById(R.id.zhifubaoPay));
        rlWxpay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlWxpay));
        // The check image fields are bound to ids named checkb0 to checkb2, the same names as the
        // click methods that toggle them.
        checkImage0 = ((ImageView) hasViews.internalFindViewById(R.id.checkb0));
        checkImage1 = ((ImageView) hasViews.internalFindViewById(R.id.checkb1));
        checkImage2 = ((ImageView) hasViews.internalFindViewById(R.id.checkb2));
        tvForgetPwd = ((TextView) hasViews.internalFindViewById(R.id.tvForgetPwd));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OilPayInfoFrg_.this.back();
                    }

                }
                );
            }
        }
        if (walletPayLayout!= null) {
            walletPayLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OilPayInfoFrg_.this.checkb0();
                }
            }
            );
        }
        if (rlWxpay!= null) {
            rlWxpay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OilPayInfoFrg_.this.checkb1();
                }

            }
            );
        }
        if (zhifubaoPay!= null) {
            zhifubaoPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OilPayInfoFrg_.this.checkb2();
                }
            }
            );
        }
        if (sureText!= null) {
            sureText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OilPayInfoFrg_.this.pay(view);
                }
            }
            );
        }
        // Called last, after every field is bound and every listener is set, because calcute shows
        // the dialog and its response writes into these views.
        afterView();
    }


    @Override
    @com.squareup.otto.Subscribe
    public void tokenServiceEvent(com.telrazo.ixlebex.sevice.CheckPayTokenService.CheckTokenEvent event) {
        OilPayInfoFrg_.super.tokenServiceEvent(event);
    }

    /**
     * build creates the generated subclass and attaches whatever arguments the builder has
     * gathered.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<OilPayInfoFrg_.FragmentBuilder_, OilPayInfoFrg>
    {


        @Override
        public OilPayInfoFrg build() {
            OilPayInfoFrg_ fragment_ = new OilPayInfoFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
