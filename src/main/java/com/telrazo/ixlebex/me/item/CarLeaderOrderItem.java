/*
 * Renders one fleet order row: driver, plate, order state, company, load and unload addresses,
 * order number, income, creation time and a transport state badge. afterView, called once views
 * are bound, stores the width the row may use; setData then fills each text view, blanking it when
 * the source field is empty, and sizes the two address views so they share that width beside the
 * middle route view. Text colors and the badge depend on the orderState and orderTransState codes.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.CarLeaderOrder;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

public class CarLeaderOrderItem extends LinearLayout {

    TextView driverNameTv;
    TextView carNumberTv;
    TextView statusTv;
    TextView cmyNameTv;
    TextView startTv;
    TextView endTv;
    TextView transStatusTv;
    TextView moneyTv;
    TextView orderNumTv;
    TextView timeTv;
    LinearLayout routeLv;
    TextView routeMiddleTv;
    TextView transStateTv;

    /**
     * Screen width minus 50dp, set in afterView; the width the route row may use.
     */
    int parentWidth;
    /**
     * parentWidth minus the middle view's width, the space the start and end addresses share.
     */
    int textWidth;
    int lineWith;


    public CarLeaderOrderItem(Context context) {
        super(context);
    }

    public static CarLeaderOrderItem build(Context context) {
        return CarLeaderOrderItem_.build(context);
    }

    public void afterView() {
        parentWidth = DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 50.0f);
    }

    /**
     * source must not be null, since each field is read from it directly, and afterView must have
     * run so parentWidth is set.
     */
    public void setData(CarLeaderOrder source) {
        String driverName = source.driverName;
        if (!TextUtils.isEmpty(driverName)) {
            driverNameTv.setText(driverName);
        } else {
            driverNameTv.setText("");
        }

        String vehicleNumber = source.vehicleNumber;
        if (!TextUtils.isEmpty(vehicleNumber)) {
            carNumberTv.setText(vehicleNumber);
            if(vehicleNumber.contains("临")){  //临时车牌
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        } else {
            carNumberTv.setText("");
        }

        String orderStateDesc = source.orderStateDesc;
        if (!TextUtils.isEmpty(orderStateDesc)) {
            statusTv.setText(orderStateDesc);
            // Codes 11 and 2 take one color, 10 another, and every other code a third; the color
            // changes only when a description is present.
            if (source.orderState == 11 || source.orderState == 2) {
                statusTv.setTextColor(Color.parseColor("#f35856"));
            } else if(source.orderState == 10){
                statusTv.setTextColor(Color.parseColor("#333333"));
            } else {
                statusTv.setTextColor(Color.parseColor("#01D28E"));
            }
        } else {
            // With no description the text is cleared but the previous color stays.
            statusTv.setText("");
        }

        String companyName = source.companyName;
        if (!TextUtils.isEmpty(companyName)) {
            cmyNameTv.setText(companyName);
        } else {
            cmyNameTv.setText("");
        }

        String start = source.loadAddress;
        if (!TextUtils.isEmpty(start)) {
            startTv.setText(start);
        } else {
            startTv.setText("");
        }

        String end = source.unloadAddress;
        if (!TextUtils.isEmpty(end)) {
            endTv.setText(end);
        } else {
            endTv.setText("");
        }

        // A spec of 0 is unspecified mode, so each address reports its full width on one line.
        startTv.measure(0, 0);
        endTv.measure(0, 0);
        routeLv.measure(LayoutParams.MATCH_PARENT, 0);
        routeMiddleTv.measure(LayoutParams.WRAP_CONTENT, 0);
        lineWith = routeMiddleTv.getMeasuredWidth();
        textWidth = parentWidth - lineWith;
        int startW = startTv.getMeasuredWidth();
        int endW = endTv.getMeasuredWidth();
        // Both addresses at least half: each gets exactly half. For example textWidth 600, startW
        // 400, endW 350 gives both 300.
        if (startW >= textWidth / 2 && endW >= textWidth / 2) {
            LayoutParams lp1 = new LayoutParams(textWidth / 2, LayoutParams.WRAP_CONTENT);
            startTv.setLayoutParams(lp1);
            endTv.setLayoutParams(lp1);
        } else if (startW >= textWidth / 2 && endW < textWidth / 2) {
            // Start long, end short: end keeps its width and start is cut to the rest only if it
            // does not fit. With textWidth 600 and endW 200, startW 450 is not below 400, so start
            // gets 400; startW 350 keeps 350.
            if (startW < textWidth - endW) {
                LayoutParams lp1 = new LayoutParams(startW, LayoutParams.WRAP_CONTENT);
                LayoutParams lp2 = new LayoutParams(endW, LayoutParams.WRAP_CONTENT);
                startTv.setLayoutParams(lp1);
                endTv.setLayoutParams(lp2);
            } else {
                LayoutParams lp1 = new LayoutParams(textWidth - endW, LayoutParams.WRAP_CONTENT);
                LayoutParams lp2 = new LayoutParams(endW, LayoutParams.WRAP_CONTENT);
                startTv.setLayoutParams(lp1);
                endTv.setLayoutParams(lp2);
            }
        } else if (startW < textWidth / 2 && endW >= textWidth / 2) {
            // Short start keeps its measured width, while the long end is given WRAP_CONTENT
            // instead of a fixed width.
            LayoutParams lp1 = new LayoutParams(startW, LayoutParams.WRAP_CONTENT);
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            startTv.setLayoutParams(lp1);
            endTv.setLayoutParams(lp2);
        } else {
            // Both below half, so together they are below textWidth and both simply wrap their
            // content.
            LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            startTv.setLayoutParams(lp1);
            endTv.setLayoutParams(lp2);
        }

        String orderNumber = source.orderNumber;
        if (!TextUtils.isEmpty(orderNumber)) {
            orderNumTv.setText("运单号：" + orderNumber);
        } else {
            orderNumTv.setText("");
        }

        // If a NumberFormatException is thrown while setting the time, the time line is cleared.
        try {
            // The money text is set before the time is parsed, so it stays even when the catch
            // clears the time.
            if (!TextUtils.isEmpty(source.incomeAmount)) {
                moneyTv.setText("￥" + source.incomeAmount);
            } else {
                moneyTv.setText("--");
            }

            // 处理时间
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(source.orderCreateTime);
            timeTv.setText(timeStamp.toStringBySimple6() + "创建");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            timeTv.setText("");
        }

        if (!TextUtils.isEmpty(source.orderTransStateDesc)){
            transStatusTv.setText(source.orderTransStateDesc);
        }else {
            transStatusTv.setText("");
        }

        // Codes 1 to 4 show the badge, with 2 and 3 sharing colors; any other code hides it, even
        // when a description was set above.
        if (source.orderTransState == 1){
            transStatusTv.setVisibility(VISIBLE);
            transStatusTv.setTextColor(Color.parseColor("#f35856"));
            transStatusTv.setBackgroundColor(Color.parseColor("#fef3f3"));
        } else if (source.orderTransState == 2){
            transStatusTv.setVisibility(VISIBLE);
            transStatusTv.setTextColor(Color.parseColor("#01D28E"));
            transStatusTv.setBackgroundColor(Color.parseColor("#effbf4"));
        } else if (source.orderTransState == 3){
            transStatusTv.setVisibility(VISIBLE);
            transStatusTv.setTextColor(Color.parseColor("#01D28E"));
            transStatusTv.setBackgroundColor(Color.parseColor("#effbf4"));
        } else if (source.orderTransState == 4){
            transStatusTv.setVisibility(VISIBLE);
            transStatusTv.setTextColor(Color.parseColor("#ff9900"));
            transStatusTv.setBackgroundColor(Color.parseColor("#fff9e8"));
        } else {
            transStatusTv.setVisibility(GONE);
        }
    }
}
