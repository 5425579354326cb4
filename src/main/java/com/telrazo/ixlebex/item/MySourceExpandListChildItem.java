/*
 * Binds one child row of an expandable source list from a GoodsInfoResultZhong: update fills the
 * send and read counts, a route line with shortened place names, the remark, the creation time and
 * four status badges. The second update overwrites the count line with a grab count. Instances
 * come from build, which hands construction to MySourceExpandListChildItem_; that subclass
 * inflates the layout and assigns every view field, so both update methods must only be called on
 * a built instance. Layout choice depends on isMy3, and isSelectMode adds checkbox and highlight
 * handling inside that branch.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

public class MySourceExpandListChildItem extends LinearLayout {
    ImageView closeIMG;
    ImageView zhuanIMG;
    LinearLayout contentLL;
    TextView gongTV;
    TextView route;
    TextView info;
    TextView time;
    TextView yueduTV;

    RelativeLayout imgRL;
    CheckBox checkB;
    ImageView huiText;
    ImageView baoText;
    ImageView qiangText;
    TextView tip2;
    ImageView you;
    ImageView payImage;

    /**
     * Only sets up the bare LinearLayout; every view field stays null until the subclass inflates
     * the layout.
     */
    public MySourceExpandListChildItem(Context context) {
        super(context);
    }

    public static MySourceExpandListChildItem build(Context context) {
        return MySourceExpandListChildItem_.build(context);
    }

    public void afterView() {
    }

    public void update(GoodsInfoResultZhong goodsResultGroup, boolean isMy3, boolean hideState, boolean isSelectMode) {
        imgRL.setGravity(Gravity.CENTER);
        time.setVisibility(View.VISIBLE);
        if (goodsResultGroup == null)
            return;
        GoodsInfoSendCountBean countBean = goodsResultGroup.goodsInfoSentCount;
        gongTV.setText("共发送" + countBean.sentCount + "人");
        yueduTV.setText(countBean.readCount + "");

        String source = goodsResultGroup.goodsInfo.sourcename;
        String target = goodsResultGroup.goodsInfo.targetname;

        // The isMy3 layout truncates place names at 5 characters, the other layout at 6. Because
        // the test is >, a name of exactly 5 characters is shown whole: "ABCDE" stays
        // "ABCDE", and "ABCDEFG" becomes "ABCDE..".
        if (isMy3) {
            imgRL.setVisibility(View.VISIBLE);
            if (isSelectMode) {
                contentLL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                    }
                });
                imgRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                    }
                });
                // The checkbox state and the background both follow isSelected, so the highlight
                // matches the checkbox for a bound row.
                checkB.setChecked(goodsResultGroup.isSelected);
                if (goodsResultGroup.isSelected) {
                    contentLL.setBackgroundResource(R.drawable.src_selected);
                    // Padding is set again after each background change because setting a
                    // background resource can replace the view's padding with the drawable's own;
                    // both states use the same 12/13/12/8 left/top/right/bottom values.
                    contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));
                } else {
                    contentLL.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                    contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));
                }
            }
            if (source.length() > 5) {
                source = goodsResultGroup.goodsInfo.sourcename.substring(0, 5) + "..";
            }
            if (target.length() > 5) {
                target = goodsResultGroup.goodsInfo.targetname.substring(0, 5) + "..";
            }
            route.setText(source + "-" + target);
        } else {
            // Outside isMy3 the row always gets the plain background and the same padding,
            // whatever isSelectMode and isSelected hold.
            contentLL.setBackgroundResource(R.drawable.item_yuanjiao_selector);
            contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));
            if (source.length() > 6) {
                source = goodsResultGroup.goodsInfo.sourcename.substring(0, 6) + "..";
            }
            if (target.length() > 6) {
                target = goodsResultGroup.goodsInfo.targetname.substring(0, 6) + "..";
            }
            if (hideState) {
                imgRL.setVisibility(View.GONE);
                route.setText(source + "-" + target);
            } else {
                imgRL.setVisibility(View.GONE);
                route.setText(source + "-" + target);
            }

        }

        // A null remark, or one that is only whitespace, shows the fixed fallback text; otherwise
        // the trimmed text shows, so "  fragile  " becomes "fragile".
        info.setText(((goodsResultGroup.goodsInfo.stockdesc != null) && (!goodsResultGroup.goodsInfo.stockdesc.trim().equals(""))) ? goodsResultGroup.goodsInfo.stockdesc.trim() : "无备注");

        TimeStamp timeStamp = null;
        // createdate is a numeric string; a null or non-numeric value makes parseLong throw, the
        // exception is only printed, timeStamp stays null and the fallback text is shown instead.
        try {
            timeStamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsResultGroup.goodsInfo.createdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timeStamp != null) {
            time.setText(timeStamp.toStringBySimple4());
        } else {
            time.setText("时间未知");
        }

        int state = goodsResultGroup.goodsInfo.state;
        // Only state 0 hides closeIMG; every other value, including negative ones, shows it.
        if (state == 0) {
            closeIMG.setVisibility(View.GONE);
        } else {
            closeIMG.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats null and "" alike, so zhuanIMG shows only when parentStockCode
        // has at least one character.
        if (TextUtils.isEmpty(goodsResultGroup.goodsInfo.parentStockCode)) {
            zhuanIMG.setVisibility(View.GONE);
        } else {
            zhuanIMG.setVisibility(View.VISIBLE);
        }

        imgRL.setGravity(Gravity.CENTER);

        // Each of the four flags sets its badge in both branches, so a reused row never keeps a
        // badge from the previous data.
        boolean flag = goodsResultGroup.goodsInfo.isgrabed;
        if (flag) {//是否抢单
            qiangText.setVisibility(View.VISIBLE);
        } else {
            qiangText.setVisibility(View.GONE);
        }
        flag = goodsResultGroup.goodsInfo.isassured;
        if (flag) {//是否货款垫付
            baoText.setVisibility(View.VISIBLE);
        } else {
            baoText.setVisibility(View.GONE);
        }
        flag = goodsResultGroup.goodsInfo.isfavorabled;
        if (flag) {//是否预付优惠
            huiText.setVisibility(View.VISIBLE);
        } else {
            huiText.setVisibility(View.GONE);
        }
        flag = goodsResultGroup.goodsInfo.iscredit;
        if (flag) {//是否在线支付
            payImage.setVisibility(View.VISIBLE);
        } else {
            payImage.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the count text with the grab count and hides the read count and tip2; neither
     * update method makes those two visible again, so once hidden they stay hidden on this
     * instance.
     */
    public void update(int num) {
        gongTV.setText("有" + num + "人抢单");
        yueduTV.setVisibility(View.GONE);
        tip2.setVisibility(View.GONE);
    }
}
