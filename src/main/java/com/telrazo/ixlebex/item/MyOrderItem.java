/*
 * Fills one order row from an AssureOrders bundle and handles the row's clicks. update stores the
 * activity, group, order and assureOrder in fields, then sets the route, cargo, price, date, name
 * and driver views. detail and state, which MyOrderItem_ wires to clicks, later read those fields.
 * Instances come from build, which inflates the layout and binds the view fields before update can
 * use them. The user type comes from the activity or, failing that, from the local UserInfoDB
 * store; it decides both the name line and whether detail opens a group page.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.bean.DispatchDriver;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

//订单
public class MyOrderItem extends LinearLayout {
    TextView route;
    TextView info;
    TextView time;
    TextView createTimeText;
    TextView stateText;
    TextView nameText;
    TextView goodsText;
    TextView tonText;
    TextView yunJiaText;
    LinearLayout goodsLayout;
    TextView driverText;
    ImageView cheDuiImage;
    RelativeLayout leftLayout;
    ImageView selectImage;
    /**
     * Set by update only when the order passes its null checks; detail does nothing while it is
     * null.
     */
    UserInfo userInfo;
    AssureOrders assureOrders;
    Group group;
    AssureOrder assureOrder;
    boolean isHistoryOrder;
    BaseActivity activity;
    int position;
    boolean isEditable;

    public static MyOrderItem build(Context context) {
        return MyOrderItem_.build(context);
    }

    public MyOrderItem(Context context) {
        super(context);
    }
    /**
     * Returns silently for null orders. cheDuiImage is updated before the completeness check. An
     * order missing goods, company, group or assureOrder still gets that icon set, but every other
     * view stays as it was, though the group and assureOrder fields are still assigned.
     */
    public void update(boolean isHistoryOrder, AssureOrders orders, BaseActivity baseActivity, boolean isEditable){
        if (orders == null) {
            return;
        }
        activity = baseActivity;
        assureOrders = orders;
        GoodsInfo goodsInfo = orders.stockRspDTO;
        DDCompanyInfo info = orders.cmpnyInfo;
        group = orders.groupRspDTO;
        assureOrder = orders.assureOrderDTO;
        // 有指派司机时显示车队图标
        if (orders.assignedDriverDTO != null ) {
            cheDuiImage.setVisibility(View.VISIBLE);
        }else {
            cheDuiImage.setVisibility(View.GONE);
        }

        if (goodsInfo == null || info == null || group == null || assureOrder == null) {
            return;
        }
        this.isHistoryOrder = isHistoryOrder;
        this.isEditable = isEditable;
        // The selection column appears only for history orders in edit mode. Every other
        // combination hides it and clears the selected state.
        if (isHistoryOrder) {
            //历史订单的话
            if (isEditable) {
                //当前是编辑状态
                leftLayout.setVisibility(VISIBLE);
                if (orders.isSelected) {
                    selectImage.setSelected(true);
                }else {
                    selectImage.setSelected(false);
                }
            }else {
                leftLayout.setVisibility(GONE);
                selectImage.setSelected(false);
            }
        }else {
            leftLayout.setVisibility(GONE);
            selectImage.setSelected(false);
        }

        // Prefers the user held by the activity and falls back to the one stored in UserInfoDB.
        if (activity.getUserInfo() == null) {
            userInfo = UserInfoDB.getDaoSession(getContext()).getUserInfoDao().getUserInfo();
        }else {
            userInfo = activity.getUserInfo();
        }

        // userType 1 shows the company name. Any other type shows the order user's name after a
        // fixed prefix, or nothing when that name is empty.
        if (userInfo.userType == 1) {
            String name = info.companyName;
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }else {
                nameText.setText("");
            }
        }else {
            String userName = orders.userRspDTO.userName;
            if (!TextUtils.isEmpty(userName)) {
                nameText.setText("承运司机："+userName);
            }else {
                nameText.setText("");
            }
        }
        DispatchDriver dispatchDriver = orders.assignedDriverDTO;
        // The driver line appears only when an assigned driver exists and has a non-empty name.
        if (dispatchDriver != null && !TextUtils.isEmpty(dispatchDriver.driverName)) {
            driverText.setText("承运司机："+dispatchDriver.driverName);
            driverText.setVisibility(View.VISIBLE);
        }else {
            driverText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(goodsInfo.unit)) {
            tonText.setText("");
        }else {
            tonText.setText(goodsInfo.unit);
        }
        if (TextUtils.isEmpty(goodsInfo.stockkind)) {
            goodsText.setText("");
            goodsText.setVisibility(GONE);
        }else {
            goodsText.setText(goodsInfo.stockkind);
            goodsText.setVisibility(VISIBLE);
        }
        // The goods row is hidden only when both stockkind and unit are empty; either one alone
        // keeps it visible.
        if(TextUtils.isEmpty(goodsInfo.stockkind) && TextUtils.isEmpty(goodsInfo.unit)){
            goodsLayout.setVisibility(GONE);
        }else {
            goodsLayout.setVisibility(VISIBLE);
        }
        time.setVisibility(VISIBLE);
        // The route shows only when both endpoint names are non-empty. Names over ten characters
        // keep their first nine plus an ellipsis, so an eleven-character name becomes twelve long
        // while a ten-character one stays whole.
        if(!TextUtils.isEmpty(goodsInfo.sourcename) && !TextUtils.isEmpty(goodsInfo.targetname)){
            route.setVisibility(View.VISIBLE);
            String source = "";
            if (goodsInfo.sourcename.length() > 10) {
                source = goodsInfo.sourcename.substring(0, 9) + "...";
            }else {
                source = goodsInfo.sourcename;
            }
            String target = "";
            if (goodsInfo.targetname.length() > 10) {
                target = goodsInfo.targetname.substring(0, 9)+ "...";
            }else {
                target = goodsInfo.targetname;
            }
            String routeStr = source+"-"+target;
            route.setText(routeStr);
        }else {
            route.setVisibility(View.GONE);
        }
        route.setTextColor(getResources().getColor(R.color.theme_color));

        // goodsInfo is non-null by this point, so setData always hides the info view.
        setData(assureOrder, goodsInfo);

        // dispatchdate is parsed from a string. Any exception leaves timeStamp null, and the time
        // view then shows a single space.
        TimeStamp timeStamp = null;
        try {
            timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.dispatchdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timeStamp != null) {
            time.setText("配送时间:"+timeStamp.toStringMD());
        }else {
            time.setText(" ");
        }

        // Ranks 3 and 4 take their price from freightRates, where 0 gives the fixed placeholder
        // label. All other ranks use the price string, where an empty value gives the same
        // placeholder.
        if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
            if (goodsInfo.freightRates == 0) {
                yunJiaText.setText("面议");
            }else {
                yunJiaText.setText("￥"+goodsInfo.getFreightRates());
            }
        }else {
            String price = goodsInfo.price;
            if (TextUtils.isEmpty(price)) {
                yunJiaText.setText("面议");
            }else {
                yunJiaText.setText("￥"+price);
            }
        }

        if (goodsInfo.iscredit) {
            Drawable drawable = getResources().getDrawable(R.drawable.pay);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            yunJiaText.setCompoundDrawables(null, null, drawable, null);
            yunJiaText.setCompoundDrawablePadding(DimenTool.dip2px(getContext(), 5));
        }else {
            // Clearing the icon matters because the same row can be updated again with a
            // non-credit order.
            yunJiaText.setCompoundDrawables(null, null, null,  null);
        }

        stateText.setBackgroundColor(Color.TRANSPARENT);
        int padding = DimenTool.dip2px(getContext(), 3);
        stateText.setPadding(padding, padding, padding, padding);

        // createDate is integer-divided by 1000 for TimeStamp and shown with a fixed suffix.
        long l = assureOrder.createDate;
        TimeStamp timeStamp2 = new TimeStamp(l/1000);
        createTimeText.setText(timeStamp2.toStringBySimple4()+ "创建");
    }

    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {
        if ( goodsInfo == null) {
            return;
        }
        info.setVisibility(GONE);
    }


    /**
     * Opens GroupDetailActivity with the group's holderCode only for userType 1, and only after
     * update has stored the activity, group and user. Before that, or for other users, a click
     * does nothing.
     */
    public void detail() {
        if (activity == null || group == null || userInfo == null) {
            return;
        }
        if (userInfo.userType != 1) {
            return;
        }
        Intent intent = GroupDetailActivity.intentBuilder(activity);
        intent.putExtra("holderCode", group.holderCode);
        activity.startActivity(intent);
    }

    public void state() {
        if (assureOrder == null) {
            return;
        }
    }

}
