/*
 * Subclass of WayBillFrg that binds the waybill detail screen for AndroidAnnotations. During
 * onCreate, init_ registers the fragment with its own notifier while that notifier is swapped in
 * as the current one. onCreateView keeps the superclass's view or inflates frg_way_bill, and
 * onViewCreated fires the notifier so that onViewChanged runs. onViewChanged fills every view
 * field of WayBillFrg, wires the transfer section, gps_info and fuzhi clicks, and then calls
 * afterView, which starts the two network requests. onDestroyView clears the root and all of those
 * fields.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 *  运单信息界面
 */
public final class WayBillFrg_
    extends WayBillFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired once per onViewCreated to run onViewChanged for the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * BeanHolder storage keyed by class; putBean replaces any bean already stored under the same
     * class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration land on this fragment's notifier, and the restore
        // puts back whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the span between onCreateView and onDestroyView, so lookups then yield null
        // and the guarded listener setup is skipped.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes priority; frg_way_bill is inflated only as a fallback, with
        // the container used just for layout params.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_way_bill, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the superclass tears down so the fragment holds no destroyed
        // views. setData would fail on these nulls if a response arrived now, unless isNull()
        // stops it first.
        super.onDestroyView();
        contentView_ = null;
        headPicIV = null;
        driverNameTV = null;
        carNumTV = null;
        waybillStatusTV = null;
        companyLogoIV = null;
        companyNameTV = null;
        startPointTV = null;
        endPointTV = null;
        waybillIdTV = null;
        createTimeTV = null;
        timeLoadingCheckInTV = null;
        timeUnloadingCheckInTV = null;
        timeCollectionOrderTV = null;
        sendNumTV = null;
        receiveNumTV = null;
        receiveFreightTV = null;
        oilCostTV = null;
        cashHintTV = null;
        cashCostTV = null;
        transLv = null;
        freigthLv = null;
        freightLine = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, and with it the first afterView and both network requests.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> clazz) {
        // Null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned even when its id is missing, in which case it becomes null.
        // setData calls methods on these fields without null checks.
        headPicIV = ((ImageView) hasViews.internalFindViewById(R.id.head_pic));
        driverNameTV = ((TextView) hasViews.internalFindViewById(R.id.driver_name));
        carNumTV = ((TextView) hasViews.internalFindViewById(R.id.car_num));
        waybillStatusTV = ((TextView) hasViews.internalFindViewById(R.id.waybill_status));
        companyLogoIV = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.company_logo));
        companyNameTV = ((TextView) hasViews.internalFindViewById(R.id.company_name));
        startPointTV = ((TextView) hasViews.internalFindViewById(R.id.start_point));
        endPointTV = ((TextView) hasViews.internalFindViewById(R.id.end_point));
        waybillIdTV = ((TextView) hasViews.internalFindViewById(R.id.waybill_id));
        createTimeTV = ((TextView) hasViews.internalFindViewById(R.id.create_time));
        timeLoadingCheckInTV = ((TextView) hasViews.internalFindViewById(R.id.time_loading_check_in));
        timeUnloadingCheckInTV = ((TextView) hasViews.internalFindViewById(R.id.time_unloading_check_in));
        timeCollectionOrderTV = ((TextView) hasViews.internalFindViewById(R.id.time_collection_order));
        sendNumTV = ((TextView) hasViews.internalFindViewById(R.id.send_num));
        receiveNumTV = ((TextView) hasViews.internalFindViewById(R.id.receive_num));
        receiveFreightTV = ((TextView) hasViews.internalFindViewById(R.id.receive_freight));
        oilCostTV = ((TextView) hasViews.internalFindViewById(R.id.oil_cost));
        cashHintTV = ((TextView) hasViews.internalFindViewById(R.id.cash_hint_content));
        cashCostTV = ((TextView) hasViews.internalFindViewById(R.id.cash_cost));
        transLv = ((ConstraintLayout) hasViews.internalFindViewById(R.id.transfer_info));
        freigthLv = ((ConstraintLayout) hasViews.internalFindViewById(R.id.freight_info));
        freightLine = hasViews.internalFindViewById(R.id.freight_line);
        // gps_info and fuzhi are needed only for their click listeners, so they stay local.
        View gps_info = hasViews.internalFindViewById(R.id.gps_info);
        View fuzhi = hasViews.internalFindViewById(R.id.fuzhi);
        // The transfer section opens transfer details, gps_info opens the map, and fuzhi copies
        // the order number.
        if (transLv!= null) {
            transLv.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement1();
                }

            });
        }
        if (gps_info!= null) {
            gps_info.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    agreement2();
                }

            });
        }
        if (fuzhi!= null) {
            fuzhi.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    copyNum();
                }

            });
        }
        // Runs only after all fields and listeners are set, because afterView's responses write
        // into these views.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WayBillFrg>
    {


        @Override
        public WayBillFrg build() {
            // Creating this subclass is what makes binding and afterView happen; the builder's
            // args bundle becomes the fragment's arguments.
            WayBillFrg_ fragment_ = new WayBillFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
