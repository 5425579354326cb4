/*
 * Header view for certification details that shows either one driver's plate, name and phone, or a
 * horizontal two-row grid of several drivers. Its child views are bound by CertifyInfoHeadItem_,
 * so it must be made through build before setData is called. setData picks the mode and stores the
 * driver data in fields. setSingleData and setMultipleData then read those fields and toggle
 * lv_single and lv_multiple so only one section shows.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.adapter.CarGridAdapter;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

public class CertifyInfoHeadItem extends LinearLayout {

    /**
     * Horizontal grid of drivers used in multi-driver mode; its layout manager, decoration and
     * adapter are all set in setMultipleData.
     */
    RecyclerView driverRecyclerView;
    //单车辆
    LinearLayout singleDriverLv;
    TextView carNumberTv;
    TextView nameTv;
    TextView phoneTv;
    //多车辆
    LinearLayout multipleDriverLv;
    TextView countTv;
    CarGridAdapter carAdapter;
    /**
     * True after setData took the single-driver branch; it is left unchanged when neither a driver
     * nor a non-empty list is given.
     */
    boolean isSingle;
    DriverBean driverBean;
    /**
     * Rebuilt on each mode change; in single mode it gets one remote entry per non-empty certify
     * file path.
     */
    List<CarCertifyImage> imageList;
    List<DriverBean> driverList;

    //grid布局相关
    int gridSpace;
    //item水平距离
    int gridHorizontal;
    //item垂直距离
    int gridVertical;

    public CertifyInfoHeadItem(Context context) {
        super(context);
    }

    public static CertifyInfoHeadItem build(Context context) {
        return CertifyInfoHeadItem_.build(context);
    }

    /**
     * Called by CertifyInfoHeadItem_ right after the views are bound; it converts 2.5 dp to pixels
     * for the current display.
     */
    public void afterView() {
        gridSpace = DimenTool.dip2px(getContext(), 2.5f);
    }

    /**
     * A non-null driverBean wins even when driverList is also given. If driverBean is null and
     * driverList is null or empty, no branch runs and the views keep whatever they showed before.
     */
    public void setData(DriverBean driverBean, List<DriverBean> driverList) {
        this.driverBean = driverBean;
        this.driverList = driverList;
        if (driverBean != null) {
            isSingle = true;
            setSingleData();
        } else if (driverList != null && driverList.size() > 0) {
            isSingle = false;
            setMultipleData();
        }
    }

    /**
     * Reads the driverBean field, so it must only run after setData has stored a non-null driver.
     */
    public void setSingleData() {
        singleDriverLv.setVisibility(View.VISIBLE);
        multipleDriverLv.setVisibility(View.GONE);
        imageList = new ArrayList<>();
        if (driverBean.getCertifyFiles() != null && driverBean.getCertifyFiles().size() > 0) {
            for (int i = 0; i < driverBean.getCertifyFiles().size(); i++) {
                // Empty or null paths are skipped, so a certify file list of three paths with one
                // empty gives two images.
                if (!TextUtils.isEmpty(driverBean.getCertifyFiles().get(i))) {
                    CarCertifyImage ci = new CarCertifyImage();
                    ci.setLocal(false);
                    ci.setNetUrl(driverBean.getCertifyFiles().get(i));
                    imageList.add(ci);
                }
            }
        }
        if (!TextUtils.isEmpty(driverBean.getPlateNumber())) {
            carNumberTv.setText(driverBean.getPlateNumber());
            carNumberTv.setVisibility(View.VISIBLE);
            // Plates containing the character in this literal get lin_car_number_bg; all other
            // non-empty plates get car_number_bg.
            if (driverBean.getPlateNumber().contains("临")) {
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        } else {
            carNumberTv.setVisibility(View.GONE);
        }
        // Each text field hides itself when its value is empty, so no blank row is left in the
        // single-driver section.
        if (!TextUtils.isEmpty(driverBean.getDriverName())) {
            nameTv.setText(driverBean.getDriverName());
            nameTv.setVisibility(View.VISIBLE);
        } else {
            nameTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(driverBean.getDriverMobile())) {
            phoneTv.setText(driverBean.getDriverMobile());
            phoneTv.setVisibility(View.VISIBLE);
        } else {
            phoneTv.setVisibility(View.GONE);
        }
    }

    public void setMultipleData() {
        singleDriverLv.setVisibility(View.GONE);
        multipleDriverLv.setVisibility(View.VISIBLE);
        // The label embeds the driver count, so three drivers put 3 between the two literal parts.
        countTv.setText("合计" + driverList.size() + "辆车");
        imageList = new ArrayList<>();
        gridHorizontal = DimenTool.dip2px(getContext(), 2f);
        gridVertical = DimenTool.dip2px(getContext(), 2f);
        // With two spans in horizontal orientation the grid has two rows and grows sideways.
        // Positions fill column by column: 0 and 1 in the first column, 2 and 3 in the second.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        driverRecyclerView.setLayoutManager(manager);
        // The decoration is added only once, so calling setMultipleData again does not stack the
        // offsets.
        if (driverRecyclerView.getItemDecorationCount() == 0) {
        driverRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Odd positions sit in the second row and get gridVertical above them. Positions
                // from 2 on are in the second column or later and get gridHorizontal on the left.
                // Position 3 gets both offsets and position 0 neither. The fields are read at
                // layout time, which is why they are set first.
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.top = gridVertical;
                }
                if (parent.getChildLayoutPosition(view) >= 2) {
                    outRect.left = gridHorizontal;
                }
            }
        });
        }
        // A fresh adapter over driverList replaces any earlier one on each call.
        carAdapter = new CarGridAdapter(getContext(), driverList);
        carAdapter.setHidden(true);
        carAdapter.setGridDeleteListener(new CarGridAdapter.GridDeleteListener() {
            @Override
            public void delete(DriverBean driverBean) {

            }
        });
        driverRecyclerView.setAdapter(carAdapter);
    }
}
