/*
 * Renders one vehicle row in a list, from either a CarInfoNew or a VehicleInformation. It sets the
 * plate, a default-vehicle marker, an optional road permit line, and a colored status label with
 * an icon and a row background. Both update methods run in the same order: the permit line, then
 * the plate and default marker, then a status chosen from the certify state (and from the update
 * state when the certify state is 4). Last comes an invalid-vehicle override that replaces that
 * status. showJoin and the two getters give callers the label and the background layout.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.CarInfoNew;
import com.telrazo.ixlebex.bean.VehicleInformation;

public class AddCarItem extends LinearLayout {
    /**
     * View references bound by AddCarItem_ after it inflates add_car_item; they stay null until
     * then, so update must not run before build returns.
     */
    TextView tvCarNum;
    ImageView tvDefault, arrowIv;
    TextView tvUnDefault;
    TextView tvState, roadStateTv;
    RelativeLayout parentLv;
    View lineView;

    /**
     * Returns an inflated, bound row through AddCarItem_.build; constructing AddCarItem directly
     * leaves every view field null.
     */
    public static AddCarItem builder(Context context) {
        return AddCarItem_.build(context);
    }

    public AddCarItem(Context context) {
        super(context);
    }

    public void update(CarInfoNew cin) {
        // The permit line and its divider are shown or hidden together; a null or empty
        // description hides both.
        if (TextUtils.isEmpty(cin.getRoadCertifyDesc())) {
            roadStateTv.setVisibility(GONE);
            lineView.setVisibility(GONE);
        } else {
            roadStateTv.setText("道路许可证：" + cin.getRoadCertifyDesc());
            roadStateTv.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        }
        tvCarNum.setText(cin.getPlateNumber());
        // The plate color is reset to the normal color first, because the uncertified branch and
        // the invalid override below may overwrite it and the last matching rule wins.
        tvCarNum.setTextColor(getResources().getColor(R.color.normal_txt_color));
        // Default vehicles show the tvDefault image and hide the tvUnDefault label; for other
        // vehicles the label shows only when the vehicle is not invalid.
        if (cin.getCommon()) {
            tvDefault.setVisibility(VISIBLE);
            tvUnDefault.setVisibility(GONE);
        } else {
            tvDefault.setVisibility(GONE);
            if (cin.getInvalidFlag()) {//车辆失效
                tvUnDefault.setVisibility(GONE);
            } else {
                tvUnDefault.setVisibility(VISIBLE);
            }
        }
        // Certify state 4 picks the label from the update state: 1, 2, 4 and 0-or-3 each get their
        // own text, color, icon and background. Any other update state leaves tvState exactly as
        // the previous bind left it.
        if (cin.getCertifyState() == 4) {//已认证
            if (cin.getUpdateState() == 1) {//更新中
                tvState.setVisibility(VISIBLE);
                tvState.setText("更新中");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_gxz);
                // setCompoundDrawables draws a drawable within its own bounds, so the bounds are
                // set to its minimum size first; without them the icon has zero size and does not
                // show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffff9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (cin.getUpdateState() == 2) {//更新未通过
                tvState.setVisibility(VISIBLE);
                tvState.setText("更新未通过");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_shwtg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xfff35856);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_shwtg);
            } else if (cin.getUpdateState() == 4) {//待更新
                // Update state 4 reuses the color and background of state 1 and differs only in
                // text and icon.
                tvState.setVisibility(VISIBLE);
                tvState.setText("需更新");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_xgx);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffff9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (cin.getUpdateState() == 3 || cin.getUpdateState() == 0) {//无更新 或更新通过
                tvState.setVisibility(VISIBLE);
                tvState.setText("已认证");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_yrz);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xff01d28e);
                parentLv.setBackgroundResource(0); // a reused row drops the last vehicle's background
            }
        } else {
            // Any certify state other than 4 darkens the plate text and forces the label visible.
            // States 1, 2 and 3 then set its content; any other value keeps the previous text,
            // icon and background.
            tvCarNum.setTextColor(0xff333333);
            tvState.setVisibility(VISIBLE);
            if (cin.getCertifyState() == 1) {
                tvState.setText("未认证");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_ysx);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffaaaaaa);
                // State 1 uses the same grey icon, color and background as the invalid override
                // below.
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_ysx);
            } else if (cin.getCertifyState() == 2) {
                tvState.setText("审核中");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_shz);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffff9900);
                // State 2 shares its color and background with update states 1 and 4.
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (cin.getCertifyState() == 3) {
                tvState.setText("审核未通过");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_shwtg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xfff35856);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_shwtg);
            }
        }
        // Runs after the status on purpose, so an invalid vehicle replaces whatever text, plate
        // color, icon and background were set above. Example: certifyState 4 with updateState 1
        // first gets the orange in-progress look, then ends grey with the ysx background.
        // Visibility is not touched here, so with certifyState 4 and an unlisted update state the
        // label keeps its earlier visibility.
        if (cin.getInvalidFlag()) {//车辆失效
            tvState.setText("已失效");
            tvCarNum.setTextColor(getResources().getColor(R.color.secondary_txt_color));
            Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_ysx);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); // 设置图片的位置
            tvState.setCompoundDrawables(drawable, null, null, null);
            tvState.setTextColor(0xffaaaaaa);
            parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_ysx);
        }
    }

    /**
     * Same status rules as update(CarInfoNew), but it reads public fields of VehicleInformation.
     * It also hides arrowIv, sets the plate color before the permit line, and never touches
     * tvUnDefault, which callers control through showJoin.
     */
    public void update(VehicleInformation information) {
        arrowIv.setVisibility(GONE);
        tvCarNum.setText(information.platenumber);
        tvCarNum.setTextColor(getResources().getColor(R.color.normal_txt_color));
        if (TextUtils.isEmpty(information.roadCertifyDesc)) {
            roadStateTv.setVisibility(GONE);
            lineView.setVisibility(GONE);
        } else {
            roadStateTv.setText("道路许可证：" + information.roadCertifyDesc);
            roadStateTv.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        }
        // Here common only switches the tvDefault image.
        if (information.common) {
            tvDefault.setVisibility(VISIBLE);
        } else {
            tvDefault.setVisibility(GONE);
        }
        // The mapping matches update(CarInfoNew) value for value, including leaving the label
        // untouched for unlisted update states.
        if (information.certifystate == 4) {//已认证
            if (information.updatestate == 1) {//更新中
                tvState.setVisibility(VISIBLE);
                tvState.setText("更新中");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_gxz);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffff9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (information.updatestate == 2) {//更新未通过
                tvState.setVisibility(VISIBLE);
                tvState.setText("更新未通过");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_shwtg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xfff35856);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_shwtg);
            } else if (information.updatestate == 4) {//待更新
                tvState.setVisibility(VISIBLE);
                tvState.setText("需更新");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_xgx);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffff9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (information.updatestate == 3 || information.updatestate == 0) {//无更新 或更新通过
                tvState.setVisibility(VISIBLE);
                tvState.setText("已认证");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_yrz);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xff01d28e);
                parentLv.setBackgroundResource(0); // a reused row drops the last vehicle's background
            }
        } else {
            tvCarNum.setTextColor(0xff333333);
            tvState.setVisibility(VISIBLE);
            if (information.certifystate == 1) {
                tvState.setText("未认证");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_ysx);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffaaaaaa);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_ysx);
            } else if (information.certifystate == 2) {
                tvState.setText("审核中");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_shz);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xffff9900);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_gxz);
            } else if (information.certifystate == 3) {
                tvState.setText("审核未通过");
                Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_shwtg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置图片的位置
                tvState.setCompoundDrawables(drawable, null, null, null);
                tvState.setTextColor(0xfff35856);
                parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_shwtg);
            }
        }
        // The invalid override again runs after the status, so it wins over the status.
        if (information.invalidflag) {//车辆失效
            tvState.setText("已失效");
            tvCarNum.setTextColor(getResources().getColor(R.color.secondary_txt_color));
            Drawable drawable = getResources().getDrawable(R.drawable.ico_wdcl_ysx);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); // 设置图片的位置
            tvState.setCompoundDrawables(drawable, null, null, null);
            tvState.setTextColor(0xffaaaaaa);
            parentLv.setBackgroundResource(R.drawable.pic_wdcl_bg_ysx);
        }
    }

    /**
     * Turns the tvUnDefault label into a join action; visibility takes View.VISIBLE, INVISIBLE or
     * GONE. update(CarInfoNew) also sets this label's visibility, so whichever runs last decides,
     * and the changed text stays for later binds.
     */
    public void showJoin(int visibility) {
        tvUnDefault.setText("加入车队");
        tvUnDefault.setVisibility(visibility);
    }

    /**
     * Returns parentLv, the rlItem layout whose background the update methods set.
     */
    public RelativeLayout getItemDefault() {
        return parentLv;
    }

    /**
     * Returns tvUnDefault, the label that showJoin fills, not the tvDefault image.
     */
    public TextView getTvDefault() {
        return tvUnDefault;
    }
}
