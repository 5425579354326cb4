/*
 * Renders one stock posting as a list row: route, freight type with delivery day, unit price, an
 * optional remark line and issue time. Instances come from build, which goes through YlyyListItem_
 * to inflate the row layout and fill the TextView fields. update must run only after that, since
 * it writes to those fields.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.ylyy.bean.YlyyListBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YlyyListItem extends FrameLayout {
    /**
     * Bound by YlyyListItem_ after inflation; they stay null on an instance made with the plain
     * constructors.
     */
    TextView tv_from_to;
    TextView tv_type_date;
    TextView tv_price;
    TextView tv_remark;
    TextView tv_time;

    public static YlyyListItem build(Context context) {
        return YlyyListItem_.build(context);
    }

    public YlyyListItem(Context context) {
        super(context);
    }

    public YlyyListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hook run right after the fields are bound; it does nothing here.
     */
    public void afterView() {
    }


    public void update(YlyyListBean data) {
        String from = data.getLoadCityName() + data.getLoadRegionName();
        String to = data.getUnloadCityName() + data.getUnloadRegionName();
        tv_from_to.setText(from + " - " + to);
        String type = data.getFreightType();
        // Both dates are epoch milliseconds, formatted in the device's default time zone.
        SimpleDateFormat sdfByMonthAndDay = new SimpleDateFormat("MM-dd");
        String time = sdfByMonthAndDay.format(new Date(data.getDeliverDate()));
        tv_type_date.setText(type + "|" + time);
        // Shows at most two decimals with no trailing zeros, e.g. 12.0 shows as 12 and 3.456 as
        // 3.46.
        DecimalFormat df = new DecimalFormat("#.##");
        tv_price.setText(df.format(data.getFreightUnitPrice()));
        String remark = remarkWrap(data);
        // The remark line is hidden rather than left blank when there is nothing to show.
        if (TextUtils.isEmpty(remark)) {
            tv_remark.setVisibility(View.GONE);
        } else {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText("备注：" + remark);
        }
        SimpleDateFormat sdfMinute = new SimpleDateFormat("MM-dd HH:mm");
        tv_time.setText(sdfMinute.format(new Date(data.getIssueTime())));

    }

    /**
     * Joins truck structure, truck length, plate limit and free remark, with a space after each of
     * the first three. Plate code 1 adds a city-only note, 2 a province-only note, and any other
     * value adds nothing. For example, structure 高栏, length 9.6米, code 1 and no remark give "高栏
     * 9.6米 仅限本市车牌 ", with its trailing space.
     */
    public String remarkWrap(YlyyListBean data) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(data.getTruckStructureRequirement())) {
            builder.append(data.getTruckStructureRequirement());
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(data.getTruckLengthRequirement())) {
            builder.append(data.getTruckLengthRequirement());
            builder.append(" ");
        }

        if (data.getPlateNumberRequirement() == 1) {
            builder.append("仅限本市车牌 ");
        } else if (data.getPlateNumberRequirement() == 2) {
            builder.append("仅限本省车牌 ");
        }


        if (!TextUtils.isEmpty(data.getRemark())) {
            builder.append(data.getRemark());
        }
        // When all four parts are empty this yields an empty string, which update uses to hide the
        // remark line.
        if (TextUtils.isEmpty(builder)) {
            return "";
        } else {
            return builder.toString();
        }
    }
}
