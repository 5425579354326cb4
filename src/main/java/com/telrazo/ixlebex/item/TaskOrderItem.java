/*
 * Renders one TaskOrder as a list row: company name, status, stock name, kind and unit, a row of
 * badges for fleet leader, oil and ETC, an optional task number, the creation time, and a
 * highlighted trip count. update resets each label from the order so reused rows carry nothing
 * over. A null order leaves the row unchanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.TaskOrder;
import com.telrazo.ixlebex.utl.TimeStamp;

public class TaskOrderItem extends LinearLayout {

    TextView nameText;
    TextView stateText;
    TextView routeText;
    TextView stockKindText;
    TextView tonText;
    RelativeLayout taskTypeLayout;
    ImageView oilImage;
    ImageView carGroupImage;
    ImageView etcImage;
    TextView createTimeText;
    TextView taskOrderNumberText;
    TextView countText;

    public TaskOrderItem(Context context) {
        super(context);
    }

    /**
     * Returns the TaskOrderItem_ instance, which is already inflated and bound.
     */
    public static TaskOrderItem build(Context context) {
        return TaskOrderItem_.build(context);
    }

    public void update(TaskOrder taskOrder) {
        if (taskOrder == null) {
            return;
        }

        String name = taskOrder.companyname;
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }

        //订单状态 1、进行中、2、待结算、3、已完成
        switch (taskOrder.state) {
            case 1:
                stateText.setText("进行中");
                break;
            case 2:
                stateText.setText("待结算");
                break;
            case 3:
                stateText.setText("已完成");
                break;
        }

        String stockName = taskOrder.stockname;
        if (TextUtils.isEmpty(stockName)) {
            routeText.setText("");
        } else {
            routeText.setText(stockName);
        }

        String stockKind = taskOrder.stockkind;
        if (TextUtils.isEmpty(stockKind)) {
            stockKindText.setText("");
        } else {
            // The appended tab separates the kind from the unit text shown next to it.
            stockKindText.setText(stockKind + "\t");
        }

        String stockUnit = taskOrder.stockunit;
        if (TextUtils.isEmpty(stockUnit)) {
            tonText.setText("");
        } else {
            tonText.setText(stockUnit);
        }

        String leaderdrivercode = taskOrder.leaderdrivercode;
        // The badge row is hidden only when there is no leaderdrivercode and neither the oil nor
        // the ETC flag is set. Otherwise each of the three badges is set on its own, so a reused
        // row resets all three.
        if (TextUtils.isEmpty(leaderdrivercode) && !taskOrder.isoil && !taskOrder.isetc) {
            taskTypeLayout.setVisibility(View.GONE);
        } else {
            taskTypeLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(leaderdrivercode)) {
                carGroupImage.setVisibility(View.VISIBLE);
            } else {
                carGroupImage.setVisibility(View.GONE);
            }

            if (taskOrder.isoil) {
                oilImage.setVisibility(View.VISIBLE);
            } else {
                oilImage.setVisibility(View.GONE);
            }

            if (taskOrder.isetc) {
                etcImage.setVisibility(View.VISIBLE);
            } else {
                etcImage.setVisibility(View.GONE);
            }
        }

        // The field name orderschedulecole is used as it stands. The label is hidden when it is
        // null or empty.
        if (!TextUtils.isEmpty(taskOrder.orderschedulecole)) {
            taskOrderNumberText.setText("任务编号：" + taskOrder.orderschedulecole);
            taskOrderNumberText.setVisibility(View.VISIBLE);
        } else {
            taskOrderNumberText.setVisibility(View.GONE);
        }

        // createtime is divided by 1000 before TimeStamp formats it, and a fixed suffix is added
        // after the formatted text.
        TimeStamp timeStamp = new TimeStamp(taskOrder.createtime / 1000);
        createTimeText.setText(timeStamp.toStringByChineseNoNian() + "创建");

        // transporttimes 7 gives "实运7次", length 4, so the span from 2 to 3 colours just "7". A
        // two-digit count widens the span to match.
        String content = "实运" + taskOrder.transporttimes + "次";
        SpannableString spannableStringContent = new SpannableString(content);
        // highlight the count between the prefix and the suffix
        spannableStringContent.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, content
                        .length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setText("");
        countText.append(spannableStringContent);
    }
}
