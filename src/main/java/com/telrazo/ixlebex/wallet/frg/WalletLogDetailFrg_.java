/*
 * Subclasses WalletLogDetailFrg to bind two linear layouts and a retry text from
 * frg_walletlog_detail and to send taps on that text to again. Registration happens during
 * onCreate, while this fragment's notifier is temporarily the current one. onViewCreated later
 * notifies it, which runs onViewChanged: views are looked up, the listener is attached, and
 * afterView is called. onDestroyView clears the root view and the three bound fields.
 * FragmentBuilder_ yields instances whose arguments are the builder's Bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class WalletLogDetailFrg_ extends WalletLogDetailFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public WalletLogDetailFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Holding the previous notifier and reinstating it after super.onCreate confines the
        // effect of init_ to onViewChangedNotifier_.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // A null contentView_ means there is no view yet or it has been destroyed, and the method
        // then returns null.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The base class may supply the view itself. frg_walletlog_detail is inflated only when it
        // returns null, and it is not attached to the container.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_walletlog_detail, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // Each field set in onViewChanged is cleared here, so references to the destroyed
        // hierarchy do not outlive it.
        layout2 = null;
        layout1 = null;
        againTv = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notification comes after super.onViewCreated, so the base class has finished with the
        // view before binding starts.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz)
    {
        // Returns null when no bean of that class was stored.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Any id missing from the layout leaves its field null instead of failing.
        layout2 = (LinearLayout)hasviews.internalFindViewById(R.id.layout2);
        layout1 = (LinearLayout)hasviews.internalFindViewById(R.id.layout1);
        againTv = (TextView)hasviews.internalFindViewById(R.id.tv_again);
        // again is reachable only when tv_again exists, and the listener is attached before
        // afterView runs.
        if(againTv != null)
            againTv.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    again();
                }
            });
        // afterView runs last, so the layouts and the retry text are already bound.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WalletLogDetailFrg>
    {

        public WalletLogDetailFrg build()
        {
            WalletLogDetailFrg_ walletlogdetailfrg_ = new WalletLogDetailFrg_();
            // args carries whatever the builder collected, and it becomes the fragment's
            // arguments.
            walletlogdetailfrg_.setArguments(args);
            return walletlogdetailfrg_;
        }
    }

}
