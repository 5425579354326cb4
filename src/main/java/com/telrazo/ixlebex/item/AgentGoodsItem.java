/*
 * Shows one goods listing in a LinearLayout row, filled from either a ReserveGoods or an
 * AgentGoods record through the two update overloads. Callers get an instance from builder, which
 * goes through AgentGoodsItem_ so that the layout is inflated and the TextView fields are bound
 * before update runs. On an instance made with the plain constructor those fields stay null. Both
 * overloads store the record and then set text and visibility view by view. The AgentGoods path
 * also drives the appointment, captain and unit-price views, and the ReserveGoods path also drives
 * the reservation-state view.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.AgentGoods;
import com.telrazo.ixlebex.bean.ReserveGoods;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class AgentGoodsItem extends LinearLayout {

    TextView startText;    //起点
    TextView endText;      //终点

    TextView requestText;           //货物kind|unit

    TextView shareTimeText;     //货单分享时间

    TextView etcImage;          //etc

    TextView oilImage;          //加油

    TextView memoText;              //备注

    TextView moneyText;             //运费

    TextView reserveStateText;  //已经被预订

    TextView infoImage;         //是否有详细信息

    TextView taskOrderImage; //是否有任务货单图片

    TextView jjrNameTv;//经纪人xxx分享

    TextView carLeaderTv;

    TextView yuyueTv;

    TextView loadTimeTv;

    TextView goodsPriceTv;


    ReserveGoods reserveGoods;
    AgentGoods agentGoods;

    public AgentGoodsItem(Context context) {
        super(context);
    }

    /**
     * Use this instead of the constructor: it returns an inflated AgentGoodsItem_ whose views are
     * bound, which both update overloads need.
     */
    public static AgentGoodsItem builder(Context context) {
        return AgentGoodsItem_.build(context);
    }

    /**
     * Null input returns at once and leaves the row as it was. The route and cargo texts are only
     * set when their source is non-empty, so a reused row keeps its earlier text there.
     */
    public void update(ReserveGoods goods) {
        if (goods == null) return;
        this.reserveGoods = goods;

        if (goods.orderagentextend != null) {
            // State 5 hides the freight even when agent data exists. Otherwise the amount is
            // freightrates minus agentmoney, so 1000 and 150 give 850 before Wallet.format.
            if (goods.appointstockstate == 5) {
                moneyText.setVisibility(View.GONE);
            } else {
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText(Wallet.format(goods.orderagentextend.freightrates - goods.orderagentextend.agentmoney));
            }
        } else {
            moneyText.setVisibility(View.GONE);
        }

        //经纪人xxx
        if (!TextUtils.isEmpty(goods.agentname)) {
            SpannableString ss = new SpannableString("经纪人" + goods.agentname + "分享");
            // The span starts after the three-character prefix and covers exactly the name. For a
            // two-character name the text is 7 characters long and indices 3 to 5 are orange.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 3, 3 + goods.agentname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            jjrNameTv.setText(ss);
        } else {
            jjrNameTv.setText("");
        }

        //预约情况
        if (goods.appointstockstate == 2) {
            if (!TextUtils.isEmpty(goods.appointstockstatedesc)) {
                reserveStateText.setVisibility(View.VISIBLE);
                reserveStateText.setText(goods.appointstockstatedesc);
            } else {
                reserveStateText.setVisibility(View.GONE);
            }
        } else {
            reserveStateText.setVisibility(View.GONE);
        }

        //etc图标是否存在
        if (goods.etc) {
            etcImage.setVisibility(View.VISIBLE);
        } else {
            etcImage.setVisibility(View.GONE);
        }

        //加油图标是否存在
        if (goods.oil) {
            oilImage.setVisibility(View.VISIBLE);
        } else {
            oilImage.setVisibility(View.GONE);
        }

        String startstr = goods.loadaddress;
        String endstr = goods.unloadaddress;
        // Addresses of six or more characters keep their first six plus "..". A 6-character
        // address grows to 8 characters and a 9-character one shrinks to 8, while shorter ones
        // pass through unchanged.
        if (startstr != null && startstr.length() >= 6) {
            startstr = startstr.substring(0, 6) + "..";
        }
        if (endstr != null && endstr.length() >= 6) {
            endstr = endstr.substring(0, 6) + "..";
        }
        if (!TextUtils.isEmpty(startstr)) {
            startText.setText(startstr);
        }
        if (!TextUtils.isEmpty(endstr)) {
            endText.setText(endstr);
        }

        if (TextUtils.isEmpty(goods.stockdesc)) {
            memoText.setVisibility(View.GONE);
        } else {
            memoText.setVisibility(View.VISIBLE);
            memoText.setText(goods.stockdesc);
        }

        StringBuilder requestInfo = new StringBuilder();

        // The tab-padded bar is added only after a kind. With only a unit there is no bar, and
        // with only a kind the text ends in the separator.
        if (!TextUtils.isEmpty(goods.stockkind)) {
            requestInfo.append(goods.stockkind);
            requestInfo.append("\t|\t");
        }
        if (!TextUtils.isEmpty(goods.stockunit)) {
            requestInfo.append(goods.stockunit);
        }

        String loadTimeString = "";
        try {
            long lTime = goods.loadtime;
            TimeStamp loadTimeStamp = TimeStamp.newInstanceHaomiao(lTime);

            // This exact millisecond value is treated as a marker: it shows "长期有效" instead of a
            // month-day date followed by "装货".
            if(lTime != 4689417599999l){
                loadTimeString = loadTimeStamp.toStringMD()+"装货";
            }else{
                loadTimeString = "长期有效";
            }

        } catch (Exception e) {
            // Any failure while building the timestamp leaves loadTimeString empty, which hides
            // loadTimeTv below.
            e.printStackTrace();
            requestInfo.append("");
        }

        if(!TextUtils.isEmpty(loadTimeString)){
            loadTimeTv.setText(loadTimeString);
            loadTimeTv.setVisibility(View.VISIBLE);
        }else{
            loadTimeTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(requestInfo.toString())) {
            requestText.setText(requestInfo.toString());
        }

        //货单分享时间
        TimeStamp timestamp = null;

        // A failed conversion leaves timestamp null, and the share time is then blanked rather
        // than kept from earlier data.
        try {
            timestamp = TimeStamp.newInstanceHaomiao(goods.stocksharetime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (timestamp != null) {
            shareTimeText.setText(timestamp.toStringBySimple4());
        } else {
            shareTimeText.setText("");
        }

    }

    /**
     * Follows the ReserveGoods overload, except that freight shows whenever agent data exists,
     * with no state check. This path also sets the appointment label, the captain tag and the unit
     * price, and never touches the reservation-state view.
     */
    public void update(AgentGoods goods) {
        if (goods == null) return;
        this.agentGoods = goods;

        if (goods.orderagentextend != null) {
            moneyText.setVisibility(View.VISIBLE);
            moneyText.setText(Wallet.format(goods.orderagentextend.freightrates - goods.orderagentextend.agentmoney));
        } else {
            moneyText.setVisibility(View.GONE);
        }

        // Not allowed hides the label. Otherwise it shows red "已约满" when full or blue "预约" when
        // open, and both text and color are set each time so a reused row never keeps the other
        // state's color.
        if(goods.allowAppointment){
            yuyueTv.setVisibility(VISIBLE);
            if(goods.appointFull){
                //红色
                yuyueTv.setText("已约满");
                yuyueTv.setTextColor(Color.parseColor("#f35856"));
            }else {
                //蓝色
                yuyueTv.setText("预约");
                yuyueTv.setTextColor(Color.parseColor("#869dc9"));
            }
        }else {
            yuyueTv.setVisibility(View.GONE);
        }

        // 经纪人分享
        if (!TextUtils.isEmpty(goods.agentname)) {
            SpannableString ss = new SpannableString("经纪人" + goods.agentname + "分享");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 3, 3 + goods.agentname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            jjrNameTv.setText(ss);
        } else {
            jjrNameTv.setText("");
        }

        //etc图标是否存在
        if (goods.etc) {
            etcImage.setVisibility(View.VISIBLE);
        } else {
            etcImage.setVisibility(View.GONE);
        }

        //加油图标是否存在
        if (goods.oil) {
            oilImage.setVisibility(View.VISIBLE);
        } else {
            oilImage.setVisibility(View.GONE);
        }

        //是否车队长可接
        if (goods.captainFlag) {
            carLeaderTv.setVisibility(VISIBLE);
        } else {
            carLeaderTv.setVisibility(View.GONE);
        }

        String startstr = goods.loadaddress;
        String endstr = goods.unloadaddress;
        if (startstr!=null && startstr.length() >= 6) {
            startstr = startstr.substring(0, 6) + "..";
        }
        if (endstr!=null && endstr.length() >= 6) {
            endstr = endstr.substring(0, 6) + "..";
        }
        if (!TextUtils.isEmpty(startstr)) {
            startText.setText(startstr);
        }
        if (!TextUtils.isEmpty(endstr)) {
            endText.setText(endstr);
        }

        if (TextUtils.isEmpty(goods.stockdesc)) {
            memoText.setVisibility(View.GONE);
        } else {
            memoText.setVisibility(View.VISIBLE);
            memoText.setText(goods.stockdesc);
        }

        StringBuilder requestInfo = new StringBuilder();

        if (!TextUtils.isEmpty(goods.stockkind)) {
            requestInfo.append(goods.stockkind);
            requestInfo.append("\t|\t");
        }
        if (!TextUtils.isEmpty(goods.stockunit)) {
            requestInfo.append(goods.stockunit);
        }

        String loadTimeString = "";
        try {
            long lTime = goods.loadtime;
            TimeStamp loadTimeStamp = TimeStamp.newInstanceHaomiao(lTime);

            if(lTime != 4689417599999l){
                loadTimeString = loadTimeStamp.toStringMD()+"装货";
            }else{
                loadTimeString = "长期有效";
            }

        } catch (Exception e) {
            e.printStackTrace();
            requestInfo.append("");
        }

        if(!TextUtils.isEmpty(loadTimeString)){
            loadTimeTv.setText(loadTimeString);
            loadTimeTv.setVisibility(View.VISIBLE);
        }else{
            loadTimeTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(requestInfo.toString())) {
            requestText.setText(requestInfo.toString());
        }

        //货单分享时间
        TimeStamp timestamp = null;

        try {
            timestamp = TimeStamp.newInstanceHaomiao(goods.stocksharetime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (timestamp != null) {
            shareTimeText.setText(timestamp.toStringBySimple4());
        } else {
            shareTimeText.setText("");
        }

        // The unit price is shown as its raw string after a fixed label, and an empty or null
        // value hides the view.
        if(!TextUtils.isEmpty(goods.unitPrice)){
            goodsPriceTv.setVisibility(View.VISIBLE);
            goodsPriceTv.setText("运费单价："+goods.unitPrice);
        }else{
            goodsPriceTv.setVisibility(View.GONE);
        }
    }
}
