/*
 * Shows one driver of a car group: plate number, name, phone, a join status or a reminder, a
 * repair note and, in edit mode, a delete icon with the info block shifted right. setData fills
 * the views from a DriverBean and stores the row position, which delete later passes to the
 * DeleteListener. afterView must run before setData because it computes the edit-mode offset.
 */
package com.telrazo.ixlebex.me.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.utl.DimenTool;

public class MyCarGroupItem extends LinearLayout {
    TextView carNumberTv;
    TextView nameTv;
    TextView phoneTv;
    TextView remindTv;
    TextView memoTv;
    TextView statusTv;
    ImageView deleteIv;
    LinearLayout infoLv;

    /**
     * Row position from the last setData, reported on delete.
     */
    int position;
    DeleteListener deleteListener;

    /**
     * Edit-mode shift of infoLv in pixels, set to 36 dp in afterView.
     */
    int right;
    int width;

    public MyCarGroupItem(Context context) {
        super(context);
    }

    public static MyCarGroupItem build(Context context) {
        return MyCarGroupItem_.build(context);
    }

    public void afterView() {
        // For example, if dip2px converts at density 3, this is 108 px.
        right = DimenTool.dip2px(getContext(), 36.0F);
    }

    public void setData(DriverBean driverBean, boolean edit, int position) {
        // A null bean leaves every view as it was, and position keeps its old value.
        if (driverBean == null) {
            return;
        }
        this.position = position;

        // Edit mode moves infoLv right by the offset and shows the delete icon; otherwise infoLv
        // goes back to 0 and the icon is hidden.
        if (edit) {
            infoLv.setX(right);
            deleteIv.setVisibility(View.VISIBLE);
        } else {
            infoLv.setX(0);
            deleteIv.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(driverBean.getPlateNumber())) {
            carNumberTv.setVisibility(View.GONE);
        } else {
            carNumberTv.setVisibility(View.VISIBLE);
            carNumberTv.setText(driverBean.getPlateNumber());
            // Plates containing 临 get a separate background drawable.
            if (driverBean.getPlateNumber().contains("临")) {
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        }

        if (TextUtils.isEmpty(driverBean.getDriverName())) {
            nameTv.setVisibility(View.GONE);
        } else {
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(driverBean.getDriverName());
        }

        if (TextUtils.isEmpty(driverBean.getDriverMobile())) {
            phoneTv.setVisibility(View.GONE);
        } else {
            phoneTv.setVisibility(View.VISIBLE);
            phoneTv.setText(driverBean.getDriverMobile());
        }

        // DRIVER_UNAGREE shows only the reminder, HAS_JOINED shows the status text in its colour,
        // and any other state hides both.
        if (driverBean.getState() == DriverBean.DRIVER_UNAGREE) {
            statusTv.setVisibility(View.GONE);
            remindTv.setVisibility(View.VISIBLE);
        } else if (driverBean.getState() == DriverBean.HAS_JOINED) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("已加入");
            statusTv.setTextColor(Color.parseColor("#869dc9"));
            remindTv.setVisibility(View.GONE);
        } else {
            statusTv.setVisibility(View.GONE);
            remindTv.setVisibility(View.GONE);
        }

        if (driverBean.isNeedRepair()) {
            memoTv.setVisibility(View.VISIBLE);
        } else {
            memoTv.setVisibility(View.GONE);
        }


    }

    /**
     * Animates infoLv's left edge from from to to over 3 seconds, then sets left to to again when
     * the animation ends.
     */
    public void animation(int from, int to) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(infoLv, "left", from, to);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                infoLv.setLeft(to);
            }
        });
        objectAnimator.setDuration(3000);
        objectAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Reports the position stored by setData, not one looked up at tap time.
     */
    public void delete() {
        if (deleteListener != null) {
            deleteListener.delete(position);
        }
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void delete(int position);
    }

}
