/*
 * Shows a freight payment breakdown: a pie chart of the payment records and a vertical list with
 * one row for each record that has a nonzero ratio or fee. An optional "later pay" row can follow
 * the list. build stores the records, and optionally laterpaydays, in the arguments. afterView
 * draws the chart, adds the rows and sums the ratios of payNode 1 records. It shows the 100% label
 * when a single record or that sum reaches 100, then hides the point on any row whose node type
 * matches the row before it.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.TradePayRecord;
import com.telrazo.ixlebex.item.FreightNodeItem;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.PieChart;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_stock_freight_nodes)
public class StockFreightNodesFrg extends BaseFragment {

    public static StockFreightNodesFrg build(ArrayList<TradePayRecord> freightNodes) {
        StockFreightNodesFrg frg = new StockFreightNodesFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Adds laterpaydays. The first build leaves it out, so afterView reads -1 and adds no
     * later-pay row.
     */
    public static StockFreightNodesFrg build(ArrayList<TradePayRecord> freightNodes, int laterpaydays) {
        StockFreightNodesFrg frg = new StockFreightNodesFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("freightNodes", freightNodes);
        bundle.putInt("laterpaydays", laterpaydays);
        frg.setArguments(bundle);
        return frg;
    }

    @ViewById
    TextView tvHundredPercent;
    @ViewById
    PieChart pieChart;
    @ViewById
    LinearLayout llNodes;

    /**
     * Flips on each payNode 1 row, starting from false, so those rows alternate true, false, true;
     * rows for other nodes take the current value unchanged.
     */
    boolean isShowIcon;
    int laterpaydays;

    @AfterViews
    public void afterView() {
        ArrayList<TradePayRecord> freightNodes = getArguments().getParcelableArrayList("freightNodes");
        laterpaydays = getArguments().getInt("laterpaydays", -1);
        // The chart gets the full list, including records that get no row below.
        pieChart.setData(freightNodes);
        if(freightNodes != null){
            int sunAllPayRatio = 0;
            for(TradePayRecord item : freightNodes){
                // Any single record at exactly 100 shows the label, whatever its node.
                if(item.payRatio == 100){
                    tvHundredPercent.setVisibility(View.VISIBLE);
                }
                // Records with a zero ratio and a zero fee are skipped entirely: they get no row
                // and add nothing to the sum.
                if(item.payRatio > 0 || item.payFee > 0 ){
                    if(item.payNode == 1){
                        // For example, payNode 1 records of 30 and 70 sum to 100 and show the
                        // label.
                        sunAllPayRatio += item.payRatio;
                        if(isShowIcon){
                            isShowIcon = false;
                        }else{
                            isShowIcon = true;
                        }
                    }
                    llNodes.addView(createFreightNode(item, isShowIcon));
                }
            }
            if (sunAllPayRatio == 100){
                tvHundredPercent.setVisibility(View.VISIBLE);
            }

            // Zero counts as a value here, so laterpaydays 0 still adds the row; only the -1
            // default skips it.
            if (laterpaydays>=0){
                FreightNodeItem freightNodeItem=FreightNodeItem.build(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenTool.dip2px(getActivity(),20));
                freightNodeItem.setLayoutParams(layoutParams);
                freightNodeItem.updateLaterpay(laterpaydays);
                llNodes.addView(freightNodeItem);
            }

            // hide the point of a node that follows one of the same type
            if (llNodes.getChildCount()>0){
                // Compares each row with the one before it, so node types A, A, B, B hide the
                // points of rows 1 and 3. The casts rely on every child added above being a
                // FreightNodeItem.
                for (int i = 1; i < llNodes.getChildCount(); i++) {
                    if (((FreightNodeItem) llNodes.getChildAt(i)).getNodeType()==((FreightNodeItem) llNodes.getChildAt(i-1)).getNodeType()){
                        ((FreightNodeItem) llNodes.getChildAt(i)).setPoint(0,false);
                    }
                }
            }
        }
    }


    /**
     * Builds a full-width row 20dp high and fills it from the record.
     */
    private RelativeLayout createFreightNode(TradePayRecord node, boolean isShowIcon) {
        FreightNodeItem freightNodeItem=FreightNodeItem.build(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenTool.dip2px(getActivity(),20));
        freightNodeItem.setLayoutParams(layoutParams);
        freightNodeItem.update(node);
        return freightNodeItem;

    }

}
