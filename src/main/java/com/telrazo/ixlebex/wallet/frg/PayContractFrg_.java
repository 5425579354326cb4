/*
 * Wraps PayContractFrg so it gets a view, its eight view fields and its click handlers before
 * afterView runs. onCreate installs this fragment's notifier just long enough for init_ to
 * register the fragment. onCreateView stores the root view, using frg_pay_contract when the
 * superclass returns none. onViewCreated fires the notifier, and onViewChanged binds the fields,
 * wires the agree and arrow clicks, and calls afterView. signResult is declared again here with
 * @Subscribe and forwards to the superclass.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayContractFrg_
    extends PayContractFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ registers the listener, then
        // restores the previous one so later registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null outside the view's lifetime, which makes onViewChanged skip the listeners of
        // views it cannot find.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_pay_contract, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every view field of the superclass; any PayContractFrg method that touches them
        // after this point sees null.
        super.onDestroyView();
        contentView_ = null;
        leftBtnImg = null;
        rightBtnImg = null;
        pagerTabLayout = null;
        agreeButton = null;
        checkCb = null;
        viewPager = null;
        contractPageText = null;
        operateBarView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass hook, so the bound fields come from the root view stored by
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PayContractFrg_.FragmentBuilder_ builder() {
        return new PayContractFrg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The two arrow images double as the page buttons, so each gets both a field and a click
        // listener below.
        leftBtnImg = ((ImageView) hasViews.internalFindViewById(R.id.leftBtn));
        rightBtnImg = ((ImageView) hasViews.internalFindViewById(R.id.rightBtn));
        pagerTabLayout = hasViews.internalFindViewById(R.id.pagerTab);
        agreeButton = hasViews.internalFindViewById(R.id.tv_agree);
        checkCb = ((CheckBox) hasViews.internalFindViewById(R.id.cb_check));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        contractPageText = ((TextView) hasViews.internalFindViewById(R.id.contractPage));
        operateBarView = hasViews.internalFindViewById(R.id.operate_bar);
        // A listener is attached only when its view exists in the layout; the agree view forwards
        // to agreeClick, which checks whether contracts has loaded.
        if (agreeButton!= null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PayContractFrg_.this.agreeClick();
                }

            }
            );
        }
        if (leftBtnImg!= null) {
            leftBtnImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PayContractFrg_.this.leftClick();
                }

            }
            );
        }
        if (rightBtnImg!= null) {
            rightBtnImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PayContractFrg_.this.rightClick();
                }

            }
            );
        }
        // Called last, because afterView uses viewPager, pagerTabLayout and operateBarView
        // directly and may start the network requests.
        afterView();
    }


    @Override
    @com.squareup.otto.Subscribe
    public void signResult(com.telrazo.ixlebex.sevice.SignService.SignEvent signEvent) {
        PayContractFrg_.super.signResult(signEvent);
    }

    /**
     * Creates PayContractFrg_ instances and attaches the argument bundle collected by the
     * inherited builder methods.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PayContractFrg_.FragmentBuilder_, PayContractFrg>
    {


        @Override
        public PayContractFrg build() {
            PayContractFrg_ fragment_ = new PayContractFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
