/*
 * Lists the loading and unloading addresses of a goods item in two vertical layouts. One of the
 * build overloads stores a GoodsInfo, and optionally an AssureOrder, in the fragment arguments.
 * After the views are bound, afterView reads those arguments and adds one AddressDetailItem for
 * each address whose text is non-empty. Each item receives a flag telling it whether it is a
 * source address, along with both beans.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.item.AddressDetailItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.frg_source_address)
public class SourceAddressFrg extends BaseFragment {

    /**
     * Leaves "assureOrder" out of the arguments, so afterView reads it back as null.
     */
    public static SourceAddressFrg build(GoodsInfo goodsInfo) {

        SourceAddressFrg sourceAddressFrg = new SourceAddressFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        sourceAddressFrg.setArguments(bundle);

        return sourceAddressFrg;
    }

    public static SourceAddressFrg build(GoodsInfo goodsInfo, AssureOrder assureOrder) {

        SourceAddressFrg sourceAddressFrg = new SourceAddressFrg_();

        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        sourceAddressFrg.setArguments(bundle);

        return sourceAddressFrg;
    }

    @ViewById(R.id.llSourceAddresses)
    LinearLayout llSourceAddresses;
    @ViewById(R.id.llTargetAddresses)
    LinearLayout llTargetAddresses;
    private GoodsInfo goodsInfo;
    private AssureOrder assureOrder;

    /**
     * Taken from goodsInfo; both stay null when no GoodsInfo was supplied, and then nothing is
     * added.
     */
    private List<DDZoneBean> srcAddressList, targetAddressList;

    @AfterViews
    public void afterView() {

        // Arguments are read here, after the views are bound, because the address rows are added
        // straight into the bound layouts.
        if (getArguments() != null) {
            goodsInfo = getArguments().getParcelable("goodsInfo");

            assureOrder = getArguments().getParcelable("assureOrder");
        }

        if (goodsInfo != null) {
            srcAddressList = goodsInfo.sourceaddresses;
            targetAddressList = goodsInfo.targetaddresses;
        }


        if (srcAddressList != null) {
            for (int i = 0; i < srcAddressList.size(); i++) {
                // Skips entries whose address is null or empty, so a list of three with one blank
                // entry produces two rows.
                if (!TextUtils.isEmpty(srcAddressList.get(i).address))
                    llSourceAddresses.addView(createDDAddressItem(srcAddressList.get(i), true));
            }
        }
        if (targetAddressList != null) {
            for (int i = 0; i < targetAddressList.size(); i++) {
                if (!TextUtils.isEmpty(targetAddressList.get(i).address))
                    llTargetAddresses.addView(createDDAddressItem(targetAddressList.get(i), false));
            }
        }

    }


    private AddressDetailItem createDDAddressItem(DDZoneBean ddZoneBean, boolean isSource) {
        AddressDetailItem view = AddressDetailItem.build(getActivity());
        // Passes both beans so that each row can render with or without an order.
        view.updateItem(ddZoneBean, isSource, assureOrder, goodsInfo);
        return view;
    }

}
