/*
 * Subclasses TixianFrg to supply its view binding and click wiring. onCreate registers the
 * instance with its own OnViewChangedNotifier. onCreateView returns the base class's view or else
 * inflates frg_tixian. onViewCreated then fires onViewChanged, which binds the amount field, the
 * two text labels, the next button and the bank icon, hooks three click targets to next, all and
 * selectCard, and calls afterView. onDestroyView clears every bound reference, and
 * FragmentBuilder_ creates instances that carry an argument Bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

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

public final class TixianFrg_ extends TixianFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TixianFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier makes onViewChangedNotifier_ the static current notifier and returns the
        // old one, so the registration in init_ lands on this fragment's notifier. The old
        // notifier is restored after super.onCreate, so other objects created later do not
        // register here.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null instead of throwing.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A view returned by the base class wins. Only a null result triggers inflation, with
        // attachToRoot false because the fragment manager adds the view to its container itself.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_tixian, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        // Bound fields are nulled after teardown so the fragment holds no destroyed views while it
        // is detached. They are bound again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        jineEdit = null;
        moneyText = null;
        accountText = null;
        tvNext = null;
        bankIconIv = null;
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

    public <T> T getBean(Class<T> clazz)
    {
        // Returns null when nothing was stored under clazz. A later putBean with the same class
        // replaces the earlier entry.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each lookup yields null when the id is absent from the layout. A cast throws
        // ClassCastException if the view under that id has another type.
        jineEdit = (EditText)hasviews.internalFindViewById(R.id.jine);
        moneyText = (TextView)hasviews.internalFindViewById(R.id.money);
        accountText = (TextView)hasviews.internalFindViewById(2131296418);
        tvNext = (TextView)hasviews.internalFindViewById(R.id.next);
        bankIconIv = (ImageView)hasviews.internalFindViewById(R.id.bankIcoIv);
        View view = hasviews.internalFindViewById(R.id.allText);
        View view1 = hasviews.internalFindViewById(R.id.accountLayout);
        // Listeners go only on views that exist, so a layout without one of these ids leaves that
        // action unwired.
        if(tvNext != null)
            tvNext.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    next();
                }
            });
		if(view != null)
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					all();
				}
			});
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    selectCard();
                }

                
            });
        // afterView runs last, so it sees every field bound and every listener in place.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TixianFrg>
    {

        public TixianFrg build()
        {
            TixianFrg_ tixianfrg_ = new TixianFrg_();
            // args is the Bundle the builder has filled, and it becomes the new fragment's
            // arguments before the fragment is returned.
            tixianfrg_.setArguments(args);
            return tixianfrg_;
        }

    }

}
