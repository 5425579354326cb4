/*
 * Shows a freight payment breakdown grouped by pay way: a total row for each way, plus an
 * expandable detail of the amount due at each payment node. build stores the records and flags as
 * arguments. afterView reads them, creates nodeMap and calls setData, which sums each record into
 * its way's total, keeps positive fees per node in nodeMap, shows or hides the total rows and
 * fills each detail layout with a StockFreightNodesDetailView. The row click handlers then toggle
 * those detail layouts depending on nodeMap, and the oil help button opens a dialog that can
 * launch OilStationActivity.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.TradePayRecord;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.oil2wallet.activity.OilStationActivity;
import com.telrazo.ixlebex.order.view.StockFreightNodesDetailView;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.annotations.AfterViews;

@EFragment(R.layout.frg_stock_freigth_nodes_new)
public class StockFreightNodesNewFrg extends BaseFragment {
    @ViewById(R.id.oilLineText)
    TextView oilLineText;

    @ViewById(R.id.normalPayLayout)
    LinearLayout normalPayLayout;

    @ViewById(R.id.oilLayout)
    RelativeLayout oilLayout;
    @ViewById(R.id.oilText)
    TextView oilText;
    @ViewById(R.id.zhankaiImage1)
    ImageView zhankaiImage1;
    @ViewById(R.id.oilDetailLayout)
    LinearLayout oilDetailLayout;

    //cash-现金
    @ViewById(R.id.cashLineText)
    TextView cashLineText;
    @ViewById(R.id.cashLayout)
    RelativeLayout cashLayout;
    @ViewById(R.id.cashText)
    TextView cashText;
    @ViewById(R.id.zhankaiImage3)
    ImageView zhankaiImage3;
    @ViewById(R.id.cashDetailLayout)
    LinearLayout cashDetailLayout;

    @ViewById(R.id.etcLineText)
    TextView etcLineText;
    @ViewById(R.id.etcLayout)
    RelativeLayout etcLayout;
    @ViewById(R.id.etcText)
    TextView etcText;
    @ViewById(R.id.zhankaiImage2)
    ImageView zhankaiImage2;
    @ViewById(R.id.etcDetailLayout)
    LinearLayout etcDetailLayout;

    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;
    @ViewById(R.id.accountPeriodDayText)
    TextView accountPeriodDayText;


    /**
     * Input records; when null or empty, setData changes no view and the layout's own state stays.
     */
    ArrayList<TradePayRecord> freightNodes;
    /**
     * Node amounts per pay way, keyed "1" for oil (payWay 1), "2" for cash (payWay 2) and "3" for
     * etc (payWay 4). A key is present only if that way had a record with a positive fee.
     */
    Map<String, NodeDetail> nodeMap;
    /**
     * When true, the cash row is hidden whatever its amount.
     */
    boolean isLeader;
    /**
     * Account period in days; -1 when the arguments do not carry it.
     */
    int laterpaydays;
    boolean isDr;

    /**
     * No arguments are set, so afterView falls back to an empty Bundle. freightNodes is then null,
     * setData fills nothing, and laterpaydays is -1.
     */
    public static StockFreightNodesNewFrg build() {
        return new StockFreightNodesNewFrg_();
    }

    /**
     * Does not store laterpaydays or isDr, so the account period row stays hidden.
     */
    public static StockFreightNodesNewFrg build(ArrayList<TradePayRecord> freightNodes, boolean isLeader) {
        StockFreightNodesNewFrg_ fragment = new StockFreightNodesNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        bundle.putBoolean("isLeader", isLeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static StockFreightNodesNewFrg build(ArrayList<TradePayRecord> freightNodes,int laterpaydays, boolean isLeader,boolean isDr) {
        StockFreightNodesNewFrg_ fragment = new StockFreightNodesNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        bundle.putBoolean("isLeader", isLeader);
        bundle.putInt("laterpaydays", laterpaydays);
        bundle.putBoolean("isDr",isDr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    public void afterView() {
        // Substitutes an empty Bundle so a fragment built without arguments reads default values
        // instead of calling methods on null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        freightNodes = args.getParcelableArrayList("freightNodes");
        // The -1 default marks the value as absent; any value of 0 or less hides the account
        // period row.
        laterpaydays = args.getInt("laterpaydays", -1);
        isLeader = args.getBoolean("isLeader");
        isDr = args.getBoolean("isDr");
        nodeMap = new HashMap<>();
        setData();
    }

    public void setData() {
        if (freightNodes != null && freightNodes.size() > 0) {
            // The period row is shown only for a positive day count with isDr set; for example,
            // laterpaydays 30 and isDr true shows 30 days.
            if (laterpaydays>0 && isDr==true){
                accountPeriodDayText.setVisibility(View.VISIBLE);
                accountPeriodDayText.setText("账期支付："+laterpaydays+"天");
            }
            else {
                accountPeriodDayText.setVisibility(View.GONE);
            }
            long oilFee = 0;
            long cashFee = 0;
            long ecfFee = 0;
            // Each record adds its payFee to its way's total even when the fee is zero or
            // negative, but only a positive fee reaches the node detail. payWay values other than
            // 1, 2 and 4 are skipped entirely.
            for (int i = 0; i < freightNodes.size(); i++) {
                TradePayRecord tpr = freightNodes.get(i);
                switch (tpr.payWay) {
                    case 1:
                        oilFee += tpr.payFee;
                        if (tpr.payFee > 0) {
                            NodeDetail nd = nodeMap.get("1");
                            if (nd == null) {
                                nd = new NodeDetail();
                            }
                            // Node 1 is load, 2 is unload and 3 is huiDan. A second record for the
                            // same way and node replaces the earlier amount instead of adding to
                            // it, while the total still counts both. Example: oil records of 100
                            // at node 1 and 200 at node 3 give oilFee 300 and a NodeDetail with
                            // load 100 and huiDan 200.
                            if (tpr.payNode == 1) {
                                nd.load = tpr.payFee;
                            } else if (tpr.payNode == 2) {
                                nd.unload = tpr.payFee;
                            } else if (tpr.payNode ==3){
                                nd.huiDan = tpr.payFee;
                            }
                            nodeMap.put("1", nd);
                        }
                        break;
                    case 2:
                        cashFee += tpr.payFee;
                        if (tpr.payFee > 0) {
                            NodeDetail nd = nodeMap.get("2");
                            if (nd == null) {
                                nd = new NodeDetail();
                            }
                            if (tpr.payNode == 1) {
                                nd.load = tpr.payFee;
                            } else if (tpr.payNode == 2) {
                                nd.unload = tpr.payFee;
                            } else if (tpr.payNode == 3) {
                                nd.huiDan = tpr.payFee;
                            }
                            nodeMap.put("2", nd);
                        }

                        break;
                    // payWay 4 is stored under key "3" and drives the etc views.
                    case 4:
                        ecfFee += tpr.payFee;
                        if (tpr.payFee > 0) {
                            NodeDetail nd = nodeMap.get("3");
                            if (nd == null) {
                                nd = new NodeDetail();
                            }
                            if (tpr.payNode == 1) {
                                nd.load = tpr.payFee;
                            } else if (tpr.payNode == 2) {
                                nd.unload = tpr.payFee;
                            } else if (tpr.payNode == 3) {
                                nd.huiDan = tpr.payFee;
                            }
                            nodeMap.put("3", nd);
                        }
                        break;
                }
            }


            // A total row and its divider line are shown only for a positive sum, with the amount
            // formatted by Wallet.format. Otherwise the row and its detail layout are both hidden.
            if (oilFee > 0) {
                oilLineText.setVisibility(View.VISIBLE);
                oilLayout.setVisibility(View.VISIBLE);
                oilText.setText("￥" + Wallet.format(oilFee));
            } else {
                oilLineText.setVisibility(View.GONE);
                oilLayout.setVisibility(View.GONE);
                oilDetailLayout.setVisibility(View.GONE);
            }
            if (ecfFee > 0) {
                etcLineText.setVisibility(View.VISIBLE);
                etcLayout.setVisibility(View.VISIBLE);
                etcText.setText("￥" + Wallet.format(ecfFee));
            } else {
                etcLineText.setVisibility(View.GONE);
                etcLayout.setVisibility(View.GONE);
                etcDetailLayout.setVisibility(View.GONE);
            }
            if (cashFee > 0) {
                cashLineText.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.VISIBLE);
                cashText.setText("￥" + Wallet.format(cashFee));
            } else {
                cashLineText.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                cashDetailLayout.setVisibility(View.GONE);
            }

            // Each detail layout is emptied before a fresh detail view is added, so a repeat
            // setData does not stack views. The layouts start collapsed so that a row click
            // expands them.
            if (nodeMap.get("1") != null) {
                oilDetailLayout.setVisibility(View.GONE);
                oilDetailLayout.removeAllViews();
                StockFreightNodesDetailView view = StockFreightNodesDetailView.build(getActivity());
                view.setData(nodeMap.get("1"));
                oilDetailLayout.addView(view);
            }
            if (nodeMap.get("2") != null) {
                cashDetailLayout.setVisibility(View.GONE);
                cashDetailLayout.removeAllViews();
                StockFreightNodesDetailView view = StockFreightNodesDetailView.build(getActivity());
                view.setData(nodeMap.get("2"));
                cashDetailLayout.addView(view);
            }
            if (nodeMap.get("3") != null) {
                etcDetailLayout.setVisibility(View.GONE);
                etcDetailLayout.removeAllViews();
                StockFreightNodesDetailView view = StockFreightNodesDetailView.build(getActivity());
                view.setData(nodeMap.get("3"));
                etcDetailLayout.addView(view);
            }

            // Runs after the totals, so it overrides the cash row shown above. When cash has a
            // positive sum and the oil and etc sums are exactly zero, the whole parentLayout is
            // hidden.
            if (isLeader == true) {
                cashLineText.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                cashDetailLayout.setVisibility(View.GONE);

                if (cashFee > 0 && ecfFee == 0 && oilFee == 0) {
                    parentLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Toggles the oil detail and swaps the arrow between the expanded and collapsed drawables.
     * Does nothing when nodeMap holds no oil detail.
     */
    @Click(R.id.oilLayout)
    public void oilLayout() {
        if (nodeMap.get("1") != null) {
            if (oilDetailLayout.getVisibility() == View.GONE) {
                oilDetailLayout.setVisibility(View.VISIBLE);
                zhankaiImage1.setImageResource(R.drawable.btn_zhankai_pre);
            } else {
                oilDetailLayout.setVisibility(View.GONE);
                zhankaiImage1.setImageResource(R.drawable.btn_zhankai);
            }
        }
    }

    /**
     * Same toggle for cash, using key "2" and zhankaiImage3.
     */
    @Click(R.id.cashLayout)
    public void cashLayout() {
        if (nodeMap.get("2") != null) {
            if (cashDetailLayout.getVisibility() == View.GONE) {
                cashDetailLayout.setVisibility(View.VISIBLE);
                zhankaiImage3.setImageResource(R.drawable.btn_zhankai_pre);
            } else {
                cashDetailLayout.setVisibility(View.GONE);
                zhankaiImage3.setImageResource(R.drawable.btn_zhankai);
            }
        }
    }

    /**
     * Same toggle for etc, using key "3" and zhankaiImage2.
     */
    @Click(R.id.etcLayout)
    public void etcLayout() {
        if (nodeMap.get("3") != null) {
            if (etcDetailLayout.getVisibility() == View.GONE) {
                etcDetailLayout.setVisibility(View.VISIBLE);
                zhankaiImage2.setImageResource(R.drawable.btn_zhankai_pre);
            } else {
                etcDetailLayout.setVisibility(View.GONE);
                zhankaiImage2.setImageResource(R.drawable.btn_zhankai);
            }
        }
    }

    /**
     * Explains the oil fee in a two-button dialog. The positive button starts OilStationActivity
     * from the hosting activity, and the negative button's listener runs no code of its own.
     */
    @Click(R.id.oil)
    public void oil() {
        final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("油费");
        dialog.setMessage("以油费的形式向司机支付部分运费，司机在指定油气站可用于加油/加气消费");
        dialog.setPositiveBtn("查看油气站", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = OilStationActivity.intentBuilder(getActivity());
                startActivity(intent);
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Amounts for one pay way at the load, unload and huiDan nodes, in the same units as payFee,
     * passed to StockFreightNodesDetailView.setData. Fields with no matching record stay 0.
     */
    public static class NodeDetail {
        public long load;
        public long unload;
        public long huiDan;
    }
}
