/*
 * Shows the details of one goods record: route, dispatch time, type, unit, vehicle, price and
 * notes. build stores the GoodsInfo and a flag in the fragment arguments on the
 * SourceDetailStockFrg_ subclass. afterView reads them back and calls setData, so it must run
 * after the view fields are bound. Blank text fields show a dash placeholder, and the price,
 * credit icon, deposit section and close icon each depend on fields of the record.
 */
package com.telrazo.ixlebex.source.frg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.main.activity.OrderBaoExplainActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

public class SourceDetailStockFrg extends BaseFragment {

    ImageView closeIMG;
    TextView srcNameTV;
    TextView desNameTV;
    TextView peisongTimeTV;
    TextView sourceTypeTV;
    TextView toneTV;
    TextView cheXingTV;
    TextView chechangTV;
    TextView YunJiaTV;
    TextView beizhuTV;
    LinearLayout baoLayout;

    GoodsInfo data;
    boolean isDetailStart = false;

    /**
     * Stores the record under "goodsInfo" and the flag under "detailStart". afterView reads them
     * back with the same keys.
     */
    public static SourceDetailStockFrg build(GoodsInfo inf, boolean isDetailStart) {
        SourceDetailStockFrg_ f = new SourceDetailStockFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", inf);
        bundle.putBoolean("detailStart", isDetailStart);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Reads the arguments into the fields before filling the views, so setData and
     * setCloseImageShow see the flag that was passed to build.
     */
    public void afterView() {
        data = getArguments().getParcelable("goodsInfo");
        isDetailStart = getArguments().getBoolean("detailStart");
        setData(data);
    }

    private void setData(GoodsInfo inf) {
        if (inf == null) {
            return;
        }
        setSiji(false);
        srcNameTV.setText(inf.sourcename);
        desNameTV.setText(inf.targetname);
        try {
            // dispatchdate is parsed as a long and formatted by TimeStamp. A null or non-numeric
            // value throws, and the time view shows a dash instead.
            TimeStamp ts = TimeStamp.newInstanceHaomiao(Long
                    .parseLong(inf.dispatchdate));
            peisongTimeTV.setText(ts
                    .toStringMD());
        } catch (Exception e) {
            e.printStackTrace();
            peisongTimeTV.setText("—");
        }
        sourceTypeTV.setText(inf.stockkind == null
                || inf.stockkind.equals("") ? "——" : inf.stockkind);
        if (TextUtils.isEmpty(inf.unit)) {
            toneTV.setText("——");
        } else {
            toneTV.setText(inf.unit );
        }
        cheXingTV.setText(inf.construct == null || inf.construct.equals("") ? "——" : inf.construct);
        chechangTV.setText(inf.length == null || inf.length.equals("") ? "——" : inf.length + "米");

        // For stock rank 3 or 4, the numeric freightRates is used and 0 shows the negotiable text.
        // Other ranks use the price string, and an empty price shows the same text.
        if (inf.stockrank == 3 || inf.stockrank == 4) {
            if (inf.freightRates == 0) {
                YunJiaTV.setText("面议");
            } else {
                YunJiaTV.setText("￥" + inf.getFreightRates());
            }
        } else {
            if (TextUtils.isEmpty(inf.price)) {
                YunJiaTV.setText("面议");
            } else {
                YunJiaTV.setText("￥" + inf.price);
            }
        }
        if (inf.iscredit) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size first. The else branch removes any icon set earlier.
            Drawable drawable = getResources().getDrawable(R.drawable.pay);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            YunJiaTV.setCompoundDrawables(null, null, drawable, null);
            YunJiaTV.setCompoundDrawablePadding(DimenTool.dip2px(getActivity(), 5));
        } else {
            YunJiaTV.setCompoundDrawables(null, null, null, null);
        }

        beizhuTV.setText(inf.stockdesc == null
                || inf.stockdesc.trim().equals("") ? "——" : inf.stockdesc.trim());
        // The deposit explanation section appears for stock rank 3 or 4, or whenever emptyMargin
        // is positive.
        if (inf.stockrank == 3 || inf.stockrank == 4 || inf.emptyMargin > 0) {
            baoLayout.setVisibility(View.VISIBLE);
        } else {
            baoLayout.setVisibility(View.GONE);
        }
        beizhuTV.setText(inf.stockdesc == null
                || inf.stockdesc.trim().equals("") ? "——" : inf.stockdesc.trim());
        setCloseImageShow(inf.state, isDetailStart);
    }

    public void setCloseImageShow(int state, boolean isDetailStart) {
        // The close icon shows only when state is nonzero and the screen was not opened from the
        // detail view. Example: state 1 with isDetailStart false shows it; state 0 hides it.
        if (state != 0 && !isDetailStart) {
            closeIMG.setVisibility(View.VISIBLE);
        } else {
            closeIMG.setVisibility(View.GONE);
        }
    }

    private void setSiji(boolean deal) {
    }

    /**
     * Opens the deposit explanation screen.
     */
    public void bao() {
        startActivity(OrderBaoExplainActivity.intentBuilder(getActivity()));
    }


}
