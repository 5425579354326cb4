/*
 * Subclass of CarDetailNewFrg that supplies the fragment's view, binds its view fields by id,
 * attaches click handlers and clears those references when the view is destroyed. In onCreate it
 * briefly makes its own OnViewChangedNotifier the current one, so init_ registers this fragment as
 * a listener on it. onViewCreated then fires that notifier, which calls onViewChanged with this
 * fragment as the HasViews source. The lookups there go through internalFindViewById, which reads
 * contentView_, so they find views only after onCreateView has stored it. onViewChanged ends by
 * calling afterView, so the parent's setup runs once every field is bound.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.view.ScrollListenerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarDetailNewFrg_
        extends CarDetailNewFrg
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it receives the registrations made while it is current in
     * onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; internalFindViewById searches it, and onDestroyView sets it
     * back to null.
     */
    private View contentView_;
    /**
     * Backing store for BeanHolder keyed by class; a second putBean with the same class replaces
     * the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier so the registration in init_, and any made during
        // super.onCreate, land on it; the previous notifier is put back before onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the default layout is inflated only when
        // super returns null, with attachToRoot false so the framework attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_car_detail_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Release the old view tree's references; onViewChanged binds them again when a new view
        // is created.
        super.onDestroyView();
        contentView_ = null;
        tvCarInfoDes = null;
        tvCarPhotoDes = null;
        tvRoadLicenceDes = null;
        xingshiImage = null;
        secondDrivingIv = null;
        xingShiLayout = null;
        secondDrivingLv = null;
        carFrontImage = null;
        carFrontLayout = null;
        carBackImage = null;
        carBackLayout = null;
        xukezhengImage = null;
        xukezhengLayout = null;
        nianshengImage = null;
        nianshengLayout = null;
        carNumberTv = null;
        cyImage = null;
        roadLicenceNoTv = null;
        parentLv = null;
        carNumTv = null;
        backIv = null;
        deleteTv = null;
        titleBg = null;
        permitNoTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // Fired after super.onViewCreated so the binding and afterView run after the parent's own
       // view setup.
       onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        // Unchecked cast; returns null for a type that was never put.
        return((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view with that id has the matching type, otherwise
        // ClassCastException is thrown here; an id absent from the layout leaves the field null.
        tvCarInfoDes = ((TextView) hasViews.internalFindViewById(R.id.tvCarInfoDes));
        tvCarPhotoDes = ((TextView) hasViews.internalFindViewById(R.id.tvCarPhotoDes));
        tvRoadLicenceDes = ((TextView) hasViews.internalFindViewById(R.id.tvRoadLicenceDes));
        xingshiImage = ((ImageView) hasViews.internalFindViewById(R.id.xingshi_image));
        secondDrivingIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_second_driving));
        xingShiLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.xingshi_layout));
        secondDrivingLv = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_second_driving));
        carFrontImage = ((ImageView) hasViews.internalFindViewById(R.id.car_front_image));
        carFrontLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.car_front_layout));
        carBackImage = ((ImageView) hasViews.internalFindViewById(R.id.car_back_image));
        carBackLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.car_back_layout));
        xukezhengImage = ((ImageView) hasViews.internalFindViewById(R.id.xukezheng_image));
        xukezhengLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.xukezheng_layout));
        nianshengImage = ((ImageView) hasViews.internalFindViewById(R.id.niansheng_image));
        nianshengLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.niansheng_layout));
        carNumberTv = ((TextView) hasViews.internalFindViewById(R.id.car_number_tv));
        cyImage = ((ImageView) hasViews.internalFindViewById(R.id.cyImage));
        roadLicenceNoTv = ((TextView) hasViews.internalFindViewById(R.id.roadLicenceNoTv));
        parentLv = ((ScrollListenerView) hasViews.internalFindViewById(R.id.parentLv));
        carNumTv = ((TextView) hasViews.internalFindViewById(R.id.carNumTv));
        backIv = ((ImageView) hasViews.internalFindViewById(R.id.backIv));
        deleteTv = ((TextView) hasViews.internalFindViewById(R.id.deleteTv));
        titleBg = ((View) hasViews.internalFindViewById(R.id.titleBg));
        permitNoTv = ((TextView) hasViews.internalFindViewById(R.id.permitNoTv));
        // These rows are only clicked, never stored, so local variables are enough.
        View view_rlCarInfo = hasViews.internalFindViewById(R.id.rlCarInfo);
        View view_rlCarPhoto = hasViews.internalFindViewById(R.id.rlCarPhoto);
        View view_rlRoadLicence = hasViews.internalFindViewById(R.id.rlRoadLicence);
        // A layout without one of these ids still binds; that handler is simply not attached.
        if (view_rlCarInfo!= null) {
            view_rlCarInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    carInfo();
                }
            });
        }
        if (view_rlCarPhoto!= null) {
            view_rlCarPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    carPhoto();
                }
            });
        }
        if (view_rlRoadLicence!= null) {
            view_rlRoadLicence.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    roadLicence();
                }
            });
        }
        if (deleteTv!= null) {
            deleteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    titleBtn();
                }
            });
        }
        if (backIv!= null) {
            backIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    backIv();
                }
            });
        }
        // Called last so afterView can rely on every field and listener set above.
        afterView();
    }

    /**
     * Builder whose build returns this subclass typed as CarDetailNewFrg, with the accumulated
     * args set as the fragment's arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, CarDetailNewFrg> {


        @Override
        public CarDetailNewFrg build() {
            // The subclass is the one instantiated, so the view binding above applies to the built
            // fragment.
            CarDetailNewFrg_ fragment_ = new CarDetailNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
