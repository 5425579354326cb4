/*
 * Shows how a goods order's freight is paid. Each payment record's fee is summed per channel (oil,
 * cash, etc), and for etc and cash it is split into load and unload amounts for a detail line.
 * Inputs arrive in the argument bundle from build(GoodsInfo, AgentExtend, boolean). afterView
 * reads them, runs setData once, then replays any hint that showQxdHint or showZqHint stored
 * before the views existed. When agentExtend is present, its agentmoney is subtracted from the
 * cash figures and the total; offline payment shows a single price with every channel row hidden.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AgentExtend;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.TradePayRecord;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.frg_goods_freigth_node_v4)
public class GoodsFreigthNodeV4Frg extends BaseFragment {
    @ViewById
    TextView oilText;
    @ViewById
    TextView etcText;
    @ViewById
    TextView cashText;
    @ViewById
    LinearLayout oilLayout;
    @ViewById
    LinearLayout etcLayout;
    @ViewById
    LinearLayout cashLayout;
    @ViewById
    TextView accountPeriodDayText;
    @ViewById
    ImageView payTypeImage;
    @ViewById
    TextView yunFeiText;
    @ViewById
    TextView oilDetailText;
    @ViewById
    TextView etcDetailText;
    @ViewById
    TextView cashDetailText;
    @ViewById
    TextView yunFeiUnitPriceText;
    @ViewById
    LinearLayout yunFeiUnitPriceLv;
    @ViewById
    TextView qxdHintTv;
    @ViewById
    TextView zqHintTv;

    /**
     * Payment records taken from goodsInfo.freightDataDTO; each carries a payWay channel, a
     * payNode stage and a payFee amount.
     */
    ArrayList<TradePayRecord> freightNodes;
    boolean isLeader;
    /**
     * Defaults to -1 when the argument is missing; it is shown, followed by the day unit, only in
     * the account period branch of setData.
     */
    int laterpaydays;

    /**
     * Per-channel stage amounts keyed "1" for payWay 1, "2" for payWay 2 and "3" for payWay 4.
     * afterView creates a new map before each setData call.
     */
    Map<String, NodeDetail> nodeMap;

    boolean isDr;
    AgentExtend agentExtend;
    boolean offlinepay;
    GoodsInfo goodsInfo;
    /**
     * Qxd hint visibility stored by showQxdHint; -1 means never set, a value that cannot clash
     * with View.VISIBLE, INVISIBLE or GONE (0, 4, 8).
     */
    int visible=-1;
    /**
     * Zq hint visibility stored by showZqHint, with -1 likewise meaning never set.
     */
    int zQvisible=-1;
    String tips;
    String zqTips;
    int laterpaystate;
    public static GoodsFreigthNodeV4Frg build() {
        return new GoodsFreigthNodeV4Frg_();
    }
    /**
     * Packs everything afterView reads into the argument bundle. Key names here must match the
     * ones read there; note that "offline" carries goodsInfo.offlinepay. goodsInfo must be
     * non-null.
     */
    public static GoodsFreigthNodeV4Frg build(GoodsInfo goodsInfo,AgentExtend agentExtend,boolean isLeader) {
        GoodsFreigthNodeV4Frg fragment = new GoodsFreigthNodeV4Frg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", goodsInfo.freightDataDTO);
        bundle.putBoolean("isLeader", isLeader);
        bundle.putInt("laterpaydays", goodsInfo.laterpaydays);
        bundle.putBoolean("isDr", goodsInfo.isdr);
        bundle.putParcelable("agentExtend", agentExtend);
        bundle.putBoolean("offline", goodsInfo.offlinepay);
        bundle.putParcelable("goodsInfo", goodsInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Amounts for one payment channel by stage: load, unload and huiDan, for payNode 1, 2 and 3. A
     * later record for the same stage replaces the earlier value instead of adding to it.
     */
    public static class NodeDetail {
        public long load;
        public long unload;
        public long huiDan;
    }

    /**
     * Reads the arguments and calls setData with a fresh nodeMap, then applies stored hints. The
     * zq hint is applied only when the qxd hint is not VISIBLE, so the qxd hint wins when both
     * were requested.
     */
    @AfterViews
    public void afterView() {
        freightNodes = getArguments().getParcelableArrayList("freightNodes");
        laterpaydays = getArguments().getInt("laterpaydays",-1);
        isLeader = getArguments().getBoolean("isLeader");
        isDr = getArguments().getBoolean("isDr");
        offlinepay = getArguments().getBoolean("offline",false);
        goodsInfo=(GoodsInfo)getArguments().getParcelable("goodsInfo");
        if(goodsInfo!=null){
            laterpaystate=goodsInfo.laterpaystate;
        }
        agentExtend=(AgentExtend)getArguments().getParcelable("agentExtend");
        nodeMap = new HashMap<>();
        setData();
        if(visible!=-1){
            qxdHintTv.setVisibility(visible);
            if(visible==View.VISIBLE){
                if(!TextUtils.isEmpty(tips)){
                    qxdHintTv.setText(tips);
                }
            }

        }
        if(zQvisible!=-1){
            if(visible!=View.VISIBLE){
                zqHintTv.setVisibility(zQvisible);
                if(zQvisible==View.VISIBLE){
                    if(!TextUtils.isEmpty(zqTips)){
                        zqHintTv.setText(zqTips);
                    }
                }
            }
        }
    }
    /**
     * May be called before the views are bound; the values are stored for afterView, and the view
     * is updated at once only if it already exists. Empty tips keep the current text.
     */
    public void showQxdHint(int visible,String tips){
       this.tips=tips;
        this.visible=visible;
        if(qxdHintTv!=null) {
            qxdHintTv.setVisibility(visible);
            if (visible == View.VISIBLE) {
                if (!TextUtils.isEmpty(tips)) {
                    qxdHintTv.setText(tips);
                }
            }
        }
    }
    /**
     * Stores and applies its values the same way as showQxdHint, but touches the view only while
     * the qxd hint is not VISIBLE; otherwise the request is just remembered.
     */
    public void showZqHint(int visible,String tips){
      this.zqTips=tips;
        this.zQvisible=visible;
        if(zqHintTv!=null&&this.visible!=View.VISIBLE) {
            zqHintTv.setVisibility(visible);
            if (visible == View.VISIBLE) {
                if (!TextUtils.isEmpty(tips)) {
                    zqHintTv.setText(tips);
                }
            }
        }
    }
    /**
     * Needs at least one payment record and a non-null goodsInfo; otherwise nothing is filled in.
     * The unit price row is set before the offline check, so it applies in both modes.
     */
    public void setData() {
        if (freightNodes == null || freightNodes.size() <= 0 || goodsInfo==null)
            return;

        if(!TextUtils.isEmpty(goodsInfo.freightUnitPrice)){
            yunFeiUnitPriceLv.setVisibility(View.VISIBLE);
            yunFeiUnitPriceText.setText(goodsInfo.freightUnitPrice);
        }else {
            yunFeiUnitPriceLv.setVisibility(View.GONE);
        }

        // Offline payment shows goodsInfo.price as the total and hides all three channel rows; no
        // record is summed.
        if(offlinepay){
            payTypeImage.setImageResource(R.drawable.ico_hyxq_ye_copy);
            accountPeriodDayText.setVisibility(View.GONE);
            oilLayout.setVisibility(View.GONE);
            etcLayout.setVisibility(View.GONE);
            cashLayout.setVisibility(View.GONE);
            yunFeiText.setText(goodsInfo.price);
            return;
        }
        // companyCreditLoan takes precedence over laterpaystate. The day count appears only when
        // laterpaystate is 2 and isDr is false.
        if(goodsInfo.companyCreditLoan){
            payTypeImage.setImageResource(R.drawable.ico_hyxq_zq);
            accountPeriodDayText.setVisibility(View.GONE);
        }else{
            if (laterpaystate == 2&&!isDr) {
                payTypeImage.setImageResource(R.drawable.ico_pay_zq);
                accountPeriodDayText.setVisibility(View.VISIBLE);
                accountPeriodDayText.setText(laterpaydays + "天");
            } else {
                payTypeImage.setImageResource(R.drawable.ico_pay_ye);
                accountPeriodDayText.setVisibility(View.GONE);
            }
        }
        long oilFee = 0L;
        long etcFee = 0L;
        long cashFee = 0L;
        NodeDetail nodeDetail=null;

        // Sums each channel's fees over all records and stores positive fees per stage in nodeMap;
        // payWay values other than 1, 2 and 4 are skipped. Example: records (1, node 1, 500), (4,
        // node 1, 300) and (4, node 2, 200) give oilFee 500, etcFee 500, and a nodeMap "3" entry
        // with load 300 and unload 200.
        for (int i = 0; i < freightNodes.size(); i++) {
            TradePayRecord tradePayRecord = freightNodes.get(i);
            switch (tradePayRecord.payWay) {
                case 1:
                    oilFee += tradePayRecord.payFee;
                    if (tradePayRecord.payFee > 0) {
                        nodeDetail = nodeMap.get("1");
                        if (nodeDetail == null)
                            nodeDetail = new NodeDetail();
                        //装车
                        if (tradePayRecord.payNode == 1) {
                            nodeDetail.load = tradePayRecord.payFee;

                        } else if (tradePayRecord.payNode == 2) {//卸车
                            nodeDetail.unload = tradePayRecord.payFee;

                        } else if (tradePayRecord.payNode == 3) {//回单
                            nodeDetail.huiDan = tradePayRecord.payFee;
                        }
                        nodeMap.put("1", nodeDetail);
                    }
                    break;
                case 2:
                    cashFee += tradePayRecord.payFee;
                    if (tradePayRecord.payFee > 0) {
                        nodeDetail = nodeMap.get("2");
                        if (nodeDetail == null)
                            nodeDetail = new NodeDetail();
                        //装车
                        if (tradePayRecord.payNode == 1) {
                            nodeDetail.load = tradePayRecord.payFee;

                        } else if (tradePayRecord.payNode == 2) {//卸车
                            nodeDetail.unload = tradePayRecord.payFee;

                        } else if (tradePayRecord.payNode == 3) {//回单
                            nodeDetail.huiDan = tradePayRecord.payFee;
                        }
                        nodeMap.put("2", nodeDetail);
                    }
                    break;
                case 4:
                    etcFee += tradePayRecord.payFee;
                    if (tradePayRecord.payFee > 0) {
                        nodeDetail = nodeMap.get("3");
                        if (nodeDetail == null)
                            nodeDetail = new NodeDetail();
                        //装车
                        if (tradePayRecord.payNode == 1) {
                            nodeDetail.load = tradePayRecord.payFee;

                        } else if (tradePayRecord.payNode == 2) {//卸车
                            nodeDetail.unload = tradePayRecord.payFee;

                        }
                        else if (tradePayRecord.payNode == 3) {//回单
                            nodeDetail.huiDan = tradePayRecord.payFee;
                        }
                        nodeMap.put("3", nodeDetail);
                    }
                    break;
            }
        }
        String nodeText;
        // The oil detail line stays hidden in both branches; only the total is shown.
        if (oilFee > 0) {
            oilText.setText(Wallet.format(oilFee));
            oilDetailText.setVisibility(View.GONE);
        } else {
            oilText.setText("0.00");
            oilDetailText.setVisibility(View.GONE);
        }

        // The detail line reads: load part, then a plus sign only when both parts exist, then
        // unload part. huiDan amounts count in etcFee but do not appear here. Example: load 300
        // with unload 0 gives only the load part; load 0 with unload 200 gives only the unload
        // part.
        if (etcFee > 0) {
            etcText.setText(Wallet.format(etcFee));
            String load =null;
            String unload=null;
            String etcDetail=null;
                // The entry exists here because etcFee above zero means at least one payWay 4
                // record had a positive fee.
                nodeDetail = nodeMap.get("3");
                load = nodeDetail.load == 0L ? "" : "装货" + Wallet.format(nodeDetail.load) + "元";
                unload = nodeDetail.unload == 0L ? "" : "卸货" + Wallet.format(nodeDetail.unload) + "元";
                etcDetail = load.equals("") || unload.equals("") ? load : load + "+";
                etcDetail += unload.equals("") ? "" : unload;
            etcDetailText.setText(etcDetail);
            etcDetailText.setVisibility(View.VISIBLE);
        } else {
            etcText.setText("0.00");
            etcDetailText.setVisibility(View.GONE);
        }
        if (cashFee > 0) {
            // agentmoney comes out of the load amount first. If load covers it, load shows the
            // remainder (omitted when zero) and unload is unchanged: load 300, unload 200,
            // agentmoney 100 gives load 200 plus unload 200. Otherwise the load part is dropped
            // and the rest comes out of unload: load 50, unload 200, agentmoney 100 shows only
            // unload 150.
            if(agentExtend!=null){
                String load = "";
                String unload = "";
                long loadFee=nodeMap.get("2").load;
                long unloadFee=nodeMap.get("2").unload;
                if(loadFee>=agentExtend.agentmoney){
                    load = (loadFee-agentExtend.agentmoney) == 0 ? "" : "装货" + Wallet.format(loadFee-agentExtend.agentmoney) + "元";
                     unload = unloadFee == 0L ? "" : "卸货" + Wallet.format(unloadFee) + "元";
                    nodeText="";
                    if(TextUtils.isEmpty(unload)){
                        nodeText = load.equals("") ? "" : load;
                    }else{
                        nodeText = load.equals("") ? "" : load + "+";
                        nodeText+=unload;
                    }
                    cashDetailText.setText(nodeText);

                }else{
                    long last=loadFee+unloadFee-agentExtend.agentmoney;
                    unload= last== 0L ? "" : "卸货" + Wallet.format(last) + "元";
                    nodeText =unload.equals("") ? "" : unload;
                    cashDetailText.setText(nodeText);
                }
                // The cash total also drops agentmoney; for example, cashFee 500 with agentmoney
                // 100 shows 400.
                cashText.setText(Wallet.format(cashFee-agentExtend.agentmoney));
            }else{
                String load = "";
                String unload = "";
                String cashDetail="";
                nodeDetail = nodeMap.get("2");
                load = nodeDetail.load == 0L ? "" : "装货" + Wallet.format(nodeDetail.load) + "元";
                unload = nodeDetail.unload == 0L ? "" : "卸货" + Wallet.format(nodeDetail.unload) + "元";
                cashDetail = load.equals("") || unload.equals("") ? load : load + "+";
                cashDetail += unload.equals("") ? "" : unload;
                cashDetailText.setText(cashDetail);
                cashText.setText(Wallet.format(cashFee));
            }

            cashDetailText.setVisibility(View.VISIBLE);
        } else {
            cashText.setText("0.00");
            cashDetailText.setVisibility(View.GONE);
        }
        // With agentExtend, the total is freightrates minus agentmoney, not the sum of the channel
        // fees.
        if(agentExtend!=null){
            yunFeiText.setText(Wallet.format(agentExtend.freightrates-agentExtend.agentmoney));
        }else{
            yunFeiText.setText(Wallet.format(cashFee + etcFee + oilFee));
        }

    }
}
