/*
 * Renders one vehicle record (CarInfoNew) into a row of the vehicle management list. The row shows
 * the road-permit line and its divider, the common and owner markers, the plate number, and a
 * certification or update status with its own icon, text colour and row background. No views are
 * looked up here: CarManagerAuthItem_ inflates the layout and assigns the view fields, so a row
 * must come from build() before update() is called. plateDefaultColors carries the plate's
 * original text colours across calls, so a row reused for a valid record after an invalid one gets
 * them back.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.CarInfoNew;

/**
 * 车辆管理列表item
 */
public class CarManagerAuthItem extends LinearLayout {

    /**
     * Inflates nothing and binds no views, so the fields below stay null; use build() instead.
     */
    public CarManagerAuthItem(Context context) {
        super(context);
    }

    /**
     * Returns a CarManagerAuthItem_ that has already inflated its layout and bound the view
     * fields.
     */
    public static CarManagerAuthItem build(Context context) {
        return CarManagerAuthItem_.build(context);
    }

    /**
     * Bound by CarManagerAuthItem_.onViewChanged(): carNumberText from R.id.carNumber, tvState
     * from R.id.state_tv and lineView from R.id.line. They are null until then.
     */
    TextView zycImage;
    ImageView cyImage;
    TextView carNumberText;
    TextView tvUnDefault;
    TextView tvState;
    RelativeLayout parentLv;
    TextView roadStateTv;
    View lineView;
    /**
     * Null until the first update(), then holds the plate colours as they were before any greying.
     */
    private ColorStateList plateDefaultColors;

    /**
     * A null record returns at once and leaves the row as it was. The road-permit, common, owner
     * and plate sections each set both their shown and hidden cases, so a recycled row does not
     * keep those values from an earlier record.
     */
    public void update(CarInfoNew cin) {
        if (cin == null) {
            return;
        }

        // TextUtils.isEmpty treats null as empty, so a missing description hides the permit text
        // together with its divider.
        if (TextUtils.isEmpty(cin.getRoadCertifyDesc())) {
            roadStateTv.setVisibility(View.GONE);
            //隐藏分割线
            lineView.setVisibility(View.GONE);
        } else {
            roadStateTv.setText("道路许可证：" + cin.getRoadCertifyDesc());
            roadStateTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }


        // tvUnDefault shows only for a vehicle that is neither common nor invalid. For example,
        // common=false and invalidFlag=false shows tvUnDefault and hides cyImage, while
        // common=true hides tvUnDefault whatever the invalid flag is.
        if (cin.getCommon()) {
            tvUnDefault.setVisibility(View.GONE);
            cyImage.setVisibility(View.VISIBLE);
        } else {
            if (cin.getInvalidFlag()) {
                tvUnDefault.setVisibility(View.GONE);
            } else {
                tvUnDefault.setVisibility(View.VISIBLE);
            }
            cyImage.setVisibility(View.GONE);
        }

        // isOwner() is an int, so any non-zero value counts as owner and shows zycImage.
        if (cin.isOwner() != 0) {
            zycImage.setVisibility(VISIBLE);
        } else {
            zycImage.setVisibility(GONE);
        }

        // An empty or null plate hides carNumberText rather than showing a blank field.
        if (TextUtils.isEmpty(cin.getPlateNumber())) {
            carNumberText.setVisibility(View.GONE);
        } else {
            carNumberText.setVisibility(View.VISIBLE);
            carNumberText.setText(cin.getPlateNumber());
        }

        //认证状态 1:未认证 2:审核中 3:审核未通过 4:已认证
        if (cin.getCertifyState() == 4) {
            //更新状态 1:更新中 2:更新未通过 4:需更新 0、3:已认证
            if (cin.getUpdateState() == 1) {
                tvState.setVisibility(VISIBLE);
                tvState.setText("更新中");
                // setCompoundDrawables() draws with the drawable's current bounds, so the bounds
                // are first set to its minimum size; without them the icon would not appear.
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_gxz);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvState.setCompoundDrawables(drawableLeft, null, null, null);
                tvState.setTextColor(0xFFFF9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (cin.getUpdateState() == 2) {
                tvState.setVisibility(VISIBLE);
                tvState.setText("更新未通过");
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_shwtg);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvState.setCompoundDrawables(drawableLeft, null, null, null);
                tvState.setTextColor(0xFFF35856);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_shwtg);
            } else if (cin.getUpdateState() == 4) {
                tvState.setVisibility(VISIBLE);
                tvState.setText("需更新");
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_xgx);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvState.setCompoundDrawables(drawableLeft, null, null, null);
                tvState.setTextColor(0xFFFF9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (cin.getUpdateState() == 3 || cin.getUpdateState() == 0) {
                tvState.setVisibility(VISIBLE);
                tvState.setText("已认证");
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_yrz);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvState.setCompoundDrawables(drawableLeft, null, null, null);
                tvState.setTextColor(0xFF01D28E);
            }
        } else if (cin.getCertifyState() == 1) {
            tvState.setText("未认证");
            Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_ysx);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tvState.setCompoundDrawables(drawableLeft, null, null, null);
            tvState.setTextColor(0xFFAAAAAA);
            parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_ysx);
        } else if (cin.getCertifyState() == 2) {
            tvState.setText("审核中");
            Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_shz);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tvState.setCompoundDrawables(drawableLeft, null, null, null);
            tvState.setTextColor(0xFFFF9900);
            parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
        } else if (cin.getCertifyState() == 3) {
            tvState.setText("审核未通过");
            Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_shwtg);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tvState.setCompoundDrawables(drawableLeft, null, null, null);
            tvState.setTextColor(0xFFF35856);
            parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_shwtg);
        }

        // This runs after the certify-state block, so an invalid record always overrides the text,
        // icon, colour and background chosen above. carNumberText's colour is greyed in this
        // branch and restored to its original colour otherwise.
        if (plateDefaultColors == null) {
            // Captured only once, on the first update() and before the branch below can grey the
            // text, so later calls never store the greyed colour as the default.
            plateDefaultColors = carNumberText.getTextColors();
        }
        if (cin.getInvalidFlag()) {
            tvState.setText("已失效");
            carNumberText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
            Drawable drawableLeft = getResources().getDrawable(R.drawable.ico_wdcl_ysx);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tvState.setCompoundDrawables(drawableLeft, null, null, null);
            tvState.setTextColor(0xffaaaaaa);
            parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_ysx);
        } else {
            carNumberText.setTextColor(plateDefaultColors);
        }
    }

    /**
     * 获取到item父容器
     */
    public RelativeLayout getItemDefault() {
        // Returns the container whose background update() changes; it is null until the layout is
        // bound.
        return parentLv;
    }

    /**
     * 获取非默认车辆标记控件
     */
    public TextView getTvDefault() {
        // Callers get the same view whose visibility update() sets from the common and invalid
        // flags.
        return tvUnDefault;
    }

}
