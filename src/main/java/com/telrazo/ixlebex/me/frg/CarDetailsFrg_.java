/*
 * Subclass of CarDetailsFrg that binds its views and click handlers through the AndroidAnnotations
 * OnViewChangedNotifier. onCreate installs this fragment's own notifier and registers the fragment
 * as its listener. onCreateView supplies the frg_car_details layout when the superclass gives no
 * view. onViewCreated fires the notifier, which calls onViewChanged to fill the seven view fields,
 * attach click handlers to three rows and then run afterView. onDestroyView drops every view
 * reference, and instances come from FragmentBuilder_, which hands the builder's arguments to
 * setArguments.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarDetailsFrg_
    extends CarDetailsFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is a static call that attaches to whichever notifier is
        // current, so this fragment's notifier is swapped in only around init_. The previous
        // notifier is restored afterwards so code outside this fragment keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // With no view, before onCreateView or after onDestroyView, every lookup yields null, and
        // onViewChanged then leaves all fields null and attaches no listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and the layout is inflated only when it returns
        // null. attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_car_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields keeps the fragment from holding the destroyed view tree;
        // onViewChanged fills them again when the next view is created.
        contentView_ = null;
        ivCarInfoState = null;
        tvCarInfoDes = null;
        ivCarPhotoState = null;
        tvCarPhotoDes = null;
        ivRoadLicenceState = null;
        tvRoadLicenceDes = null;
        commonSwitch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CarDetailsFrg_ .FragmentBuilder_ builder() {
        return new CarDetailsFrg_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class that was never passed to putBean.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field rather than an exception. A widget of the wrong type
        // under one of these ids throws ClassCastException here.
        ivCarInfoState = ((ImageView) hasViews.internalFindViewById(R.id.ivCarInfoState));
        tvCarInfoDes = ((TextView) hasViews.internalFindViewById(R.id.tvCarInfoDes));
        ivCarPhotoState = ((ImageView) hasViews.internalFindViewById(R.id.ivCarPhotoState));
        tvCarPhotoDes = ((TextView) hasViews.internalFindViewById(R.id.tvCarPhotoDes));
        ivRoadLicenceState = ((ImageView) hasViews.internalFindViewById(R.id.ivRoadLicenceState));
        tvRoadLicenceDes = ((TextView) hasViews.internalFindViewById(R.id.tvRoadLicenceDes));
        commonSwitch = ((SwitchButton) hasViews.internalFindViewById(R.id.commonSwitch));
        {
            View view = hasViews.internalFindViewById(R.id.rlCarInfo);
            // Rows absent from the layout are skipped, so carInfo, carPhoto and roadLicence are
            // wired only for ids that exist.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        carInfo();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlCarPhoto);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        carPhoto();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlRoadLicence);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        roadLicence();
                    }

                }
                );
            }
        }
        // afterView runs last, once all fields and click handlers are in place, so it can rely on
        // them.
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton button) {
        super.titleBtn(button);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CarDetailsFrg_.FragmentBuilder_, CarDetailsFrg>
    {


        @Override
        public CarDetailsFrg build() {
            // build returns this subclass so the view binding above takes effect. args holds
            // whatever was set through the builder.
            CarDetailsFrg_ fragment_ = new CarDetailsFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
