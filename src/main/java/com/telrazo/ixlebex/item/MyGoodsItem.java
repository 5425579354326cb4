/*
 * Fills one goods row view from a GoodsInfoResultZhong in one of two modes. Callers get an
 * instance through build, which hands off to MyGoodsItem_ to inflate the layout and assign every
 * view field, and only then call update, which needs those fields set. With isAttention set,
 * update reads result.watchingInfo and cmpnyInfo and shows the bottom bar and the second time.
 * Otherwise it reads result.goodsInfo and groupInfo and hides them. The isEditable flag separately
 * controls the checkbox column and the selected background.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

public class MyGoodsItem extends LinearLayout {
    TextView route;
    TextView info;
    TextView time;
    TextView groupName;
    TextView time2TV;
    RelativeLayout checkLayout;
    CheckBox checkBox;
    LinearLayout contentlayout;
    //已评价  待评价
    TextView reasonStateText;
    ImageView goodsStateImage;
    TextView buttomLine;
    RelativeLayout buttomLayout;
    /**
     * Container around groupName; in non-attention mode it is shown only when a group name exists.
     */
    RelativeLayout gonsiRL;
    public MyGoodsItem(Context context) {
        super(context);
    }

    /**
     * Returns a MyGoodsItem_ whose layout is already inflated and whose fields are bound; the
     * plain constructor leaves every view field null.
     */
    public static MyGoodsItem build(Context context) {
        return MyGoodsItem_.build(context);
    }

    /**
     * Runs right after the view fields are bound, once per inflated item; it does nothing here.
     */
    public void afterView() {

    }
    /**
     * Returns at once for a null result and leaves every view as it was.
     */
    public void update(GoodsInfoResultZhong result, boolean isAttention, boolean isEditable){
        if (result == null) {
            return;
        }
        // Padding is set again right after each setBackgroundResource call because assigning a
        // background drawable can replace the view's padding with the drawable's own. The 10dp
        // inset on all sides is the same in every branch.
        if (isEditable) {
            checkLayout.setVisibility(View.VISIBLE);
            if (result.isSelected) {
                checkBox.setChecked(true);
                contentlayout.setBackgroundResource(R.drawable.src_selected);
                contentlayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
            }else {
                checkBox.setChecked(false);
                contentlayout.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                contentlayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
            }
        } else{
            contentlayout.setBackgroundResource(R.drawable.item_yuanjiao_selector);
            contentlayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
            checkLayout.setVisibility(View.GONE);
        }
        // Shared fallback text for an empty description in both modes.
        String noRemark = "无备注";
        if (isAttention) {
            buttomLine.setVisibility(View.VISIBLE);
            buttomLayout.setVisibility(View.VISIBLE);
            MyGoods goods = result.watchingInfo;
            if (goods.reported) {
                reasonStateText.setText("已评价");
            }else {
                reasonStateText.setText("待评价");
            }

            // Only a stockState of exactly 1 shows the state image; 0, 2 or any other value hides
            // it.
            if (goods.stockState ==1) {
                goodsStateImage.setVisibility(View.VISIBLE);
            }else {
                goodsStateImage.setVisibility(View.GONE);
            }
            time2TV.setVisibility(View.VISIBLE);
            groupName.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(goods.stockName)) {
                route.setText("");
            } else {
                route.setText(goods.stockName);
            }
            route.setTextColor(getResources().getColor(R.color.theme_color));
            if (TextUtils.isEmpty(goods.stockDesc)) {
                info.setText(noRemark);
            }else {
                info.setText(goods.stockDesc);
            }
            info.setTextColor(getResources().getColor(R.color.black));
            // When cmpnyInfo is null, groupName is neither set nor cleared and keeps whatever text
            // it held before.
            if (result.cmpnyInfo != null) {
                String name = result.cmpnyInfo.companyName;
                if (!TextUtils.isEmpty(name)) {
                    groupName.setText(name);
                }else {
                    groupName.setText("");
                }
            }

            // createDate is integer-divided by 1000 before it reaches TimeStamp, so the remainder
            // is dropped: 1700999 becomes 1700.
            long l = goods.createDate;
            TimeStamp timeStamp = new TimeStamp(l/1000);
            time.setText(timeStamp.toStringBySimple());
            // A null or non-numeric watchingTime throws NumberFormatException, and then time2TV
            // is cleared.
            try {
                long v = Long.parseLong(goods.watchingTime);
                TimeStamp timeStamp2 = new TimeStamp(v/1000);
                time2TV.setText(timeStamp2.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                time2TV.setText("");
            }

        } else {
            buttomLine.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.GONE);
            time2TV.setVisibility(View.GONE);
            groupName.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            String source = "";
            // Endpoint names longer than six characters are cut to their first five plus an
            // ellipsis. A seven-character name therefore becomes eight characters long, while a
            // name of exactly six stays whole.
            if (result.goodsInfo.sourcename.length() > 6) {
                source = result.goodsInfo.sourcename.substring(0, 5) + "...";
            }else {
                source = result.goodsInfo.sourcename;
            }
            String target = "";
            if (result.goodsInfo.targetname.length() > 6) {
                target = result.goodsInfo.targetname.substring(0, 5) + "...";
            }else {
                target = result.goodsInfo.targetname;
            }
            String routeStr = source + "-" + target;
            route.setText(routeStr);
            route.setTextColor(getResources().getColor(R.color.theme_color));
            // A null or whitespace-only stockdesc shows noRemark; otherwise the trimmed text is
            // shown.
            if (result.goodsInfo.stockdesc == null || result.goodsInfo.stockdesc.trim().equals("")) {
                info.setText(noRemark);
            } else {
                String infoStr = result.goodsInfo.stockdesc.trim();
                info.setText(infoStr);
            }
            info.setTextColor(getResources().getColor(R.color.black));

            // 显示伙伴信息
            if (result.groupInfo != null) {
                // Hides the whole gonsiRL container, not just groupName, when there is no group or
                // its name is empty.
                String name = result.groupInfo.getGroupName();
                if (!TextUtils.isEmpty(name)) {
                    groupName.setText(name);
                    gonsiRL.setVisibility(VISIBLE);
                }else {
                    gonsiRL.setVisibility(GONE);
                }
            }else {
                gonsiRL.setVisibility(GONE);
            }

            // Same rule as stockState in attention mode: only state 1 shows the image.
            if (result.goodsInfo.state == 1) {
                goodsStateImage.setVisibility(View.VISIBLE);
            }else {
                goodsStateImage.setVisibility(View.GONE);
            }

            // createdate is a string. Any exception from parsing or from newInstanceHaomiao leaves
            // timeStamp null, and the time view then shows a single space instead of earlier text.
            TimeStamp timeStamp = null;
            try {
                timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(result.goodsInfo.createdate));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (timeStamp != null) {
                time.setText(timeStamp.toStringBySimple4());
            }else {
                time.setText(" ");
            }

        }
    }

}
