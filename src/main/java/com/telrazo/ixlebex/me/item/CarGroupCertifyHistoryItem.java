/*
 * Shows one certification history entry as a creation time plus a three-column grid of proof
 * pictures. afterView sets up the grid manager and spacing once the views are bound, so setData,
 * which installs a span lookup and feeds the pictures to an ImageGridAdapter2 created on first
 * use, must run after it. setListener reaches the adapter only once setData has created it, and
 * list opens the driver list screen for the entry last stored.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.me.activity.HistoryDriverListActivity;
import com.telrazo.ixlebex.me.adapter.ImageGridAdapter2;
import com.telrazo.ixlebex.me.bean.CertifyHistoryBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
@EViewGroup(R.layout.item_car_group_certify_history)
public class CarGroupCertifyHistoryItem extends LinearLayout {

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView timeTv;

    /**
     * Spacing in pixels, 2.5dp converted for the screen density; left and right insets use it
     * once, row gaps twice.
     */
    int gridSpace;

    ImageGridAdapter2 imageGridAdapter;
    CertifyHistoryBean data;
    GridLayoutManager gridLayoutManager;

    public CarGroupCertifyHistoryItem(Context context) {
        super(context);
    }

    public static CarGroupCertifyHistoryItem build(Context context) {
        return CarGroupCertifyHistoryItem_.build(context);
    }

    @AfterViews
    public void afterView(){

        gridSpace = DimenTool.dip2px(getContext(), 2.5f);

        gridLayoutManager = new GridLayoutManager(getContext(), 3);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = gridSpace;
                outRect.right = gridSpace;

                // Positions 3 and up lie past the first row of the 3-column grid, so only they get
                // a top gap of twice gridSpace, 5dp in all.
                if (parent.getChildLayoutPosition(view) >= 3) {
                    outRect.top = gridSpace * 2;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setData(CertifyHistoryBean data) {
        this.data = data;

        // Null data is still stored, but the time, span lookup and adapter stay as they were.
        if (data == null) {
            return;
        }

        TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(data.getCreateTime());
        timeTv.setText(timeStamp.toStringByChineseIngnoreSecond());

        // Without proof pictures the first cell spans the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the data captured by this call, so each setData replaces it;
                // every cell spans 1 column except the case handled by the return below.
                if (data.getProofMaterialPicture() != null && data.getProofMaterialPicture().size() != 0 || position != 0){
                    return 1;
                }
                return 3;
            }
        });


        // The adapter is made once and reused, and later calls only swap its image list.
        if (imageGridAdapter == null){
            imageGridAdapter =  new ImageGridAdapter2(getContext(), data.getProofMaterialPicture());
            recyclerView.setAdapter(imageGridAdapter);
        } else {
            imageGridAdapter.setImageUrl(data.getProofMaterialPicture());
        }

    }

    /**
     * Expects setData to have stored non-null data, since the list id is read from it.
     */
    public void list() {
        Intent intent = HistoryDriverListActivity.intentBuilder(getContext());
        intent.putExtra("vehicleMemberListId", data.getVehicleMemberListId());
        getContext().startActivity(intent);
    }

    /**
     * Does nothing until setData has created the adapter, so call it after setData.
     */
    public void setListener(ImageGridAdapter2.CloseListener closeListener) {
        if (imageGridAdapter != null){
            imageGridAdapter.setCloseListener(closeListener);
        }
    }
}
