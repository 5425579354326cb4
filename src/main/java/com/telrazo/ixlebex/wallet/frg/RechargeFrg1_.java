/*
 * Extends RechargeFrg1 to supply its view handling. onCreateView inflates frg_recharge1 when the
 * parent returns no view, and onCreate registers this instance on a private OnViewChangedNotifier.
 * onViewCreated fires that notifier, so onViewChanged looks up each widget by id, attaches click
 * handlers and then calls afterView. onDestroyView clears the stored root and every bound widget,
 * and the next onViewChanged binds them again. The builder creates this subclass and hands it the
 * collected argument bundle, and the bean map keeps at most one object per class.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class RechargeFrg1_ extends RechargeFrg1
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, so lookups
     * return null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public RechargeFrg1_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The static current notifier is swapped for this fragment's own so that init_ registers
        // the listener on it; the previous notifier is put back after super.onCreate so other
        // components keep theirs.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return (T) contentView_.findViewById(i);
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        // When the parent class supplies no view, the layout is inflated with attachToRoot false
        // because the fragment manager adds the returned view to the container itself.
        if (contentView_ == null)
        {
            contentView_ = layoutinflater.inflate(R.layout.frg_recharge1, viewgroup, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the widget references lets the destroyed view hierarchy be released while the
        // fragment instance stays alive, for example on the back stack.
        contentView_ = null;
        rlAlipay = null;
        rlWxpay = null;
        rlUnionpay = null;
        ivCheck1 = null;
        ivCheck2 = null;
        ivCheck3 = null;
        tvPay = null;
        coverView = null;
        rechargeEdit = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> class1)
    {
        // Unchecked cast; returns null when nothing was stored for that class.
        return (T) beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        rlAlipay = (RelativeLayout)hasviews.internalFindViewById(R.id.rlAlipay);
        rlWxpay = (RelativeLayout)hasviews.internalFindViewById(R.id.rlWxpay);
        rlUnionpay = (RelativeLayout)hasviews.internalFindViewById(R.id.rlUnionpay);
        ivCheck1 = (ImageView)hasviews.internalFindViewById(R.id.ivCheck1);
        ivCheck2 = (ImageView)hasviews.internalFindViewById(R.id.ivCheck2);
        ivCheck3 = (ImageView)hasviews.internalFindViewById(R.id.ivCheck3);
        tvPay = (TextView)hasviews.internalFindViewById(R.id.tvPay);
        coverView = hasviews.internalFindViewById(R.id.cover_view);
        rechargeEdit = (EditText)hasviews.internalFindViewById(R.id.recharge_edit);
        // Each listener is attached only when the lookup found the view, so a layout without one
        // of these ids is tolerated; the check images, coverView and rechargeEdit are bound but
        // get no listener.
        if(rlAlipay != null)
        {
            rlAlipay.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    selectAlipay();
                }
            });
        }
        if(rlWxpay != null)
        {
            rlWxpay.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    selectWxpay();
                }
            });
        }
        if(rlUnionpay != null)
        {
            rlUnionpay.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    selectUnionpay();
                }
            });
        }
        if(tvPay != null)
        {
            tvPay.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    submitPay();
                }

            });
        }
        // Runs last so that every widget field is already bound when afterView uses it.
        afterView();
    }


    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RechargeFrg1>
    {

        public RechargeFrg1 build()
        {
            RechargeFrg1_ frg_ = new RechargeFrg1_();
            // args is the bundle gathered by the FragmentBuilder base class.
            frg_.setArguments(args);
            return frg_;
        }
    }
}
