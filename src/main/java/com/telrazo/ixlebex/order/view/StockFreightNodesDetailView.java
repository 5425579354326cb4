/*
 * Shows a breakdown of up to three fee amounts: load, unload and huiDan. Each amount has its own
 * row, which is visible only when the amount is above zero and then shows it through
 * Wallet.format. loadLineText and unloadLineText each appear only when their own row and at least
 * one later row are visible. Fields are bound by the subclass used through build, so setData needs
 * build first.
 */
package com.telrazo.ixlebex.order.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.order.frg.StockFreightNodesNewFrg;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class StockFreightNodesDetailView extends LinearLayout {

    LinearLayout loadLayout;
    TextView loadLineText;
    TextView loadMoneyText;

    LinearLayout unloadLayout;
    TextView unloadLineText;
    TextView unloadMoneyText;

    LinearLayout receiptLayout;
    TextView receiptMoneyText;

    public StockFreightNodesDetailView(Context context) {
        super(context);
    }

    public static StockFreightNodesDetailView build(Context context) {
        return StockFreightNodesDetailView_.build(context);
    }

    /**
     * detail must not be null. Zero or negative amounts hide their row. For example, load 0,
     * unload 200 and huiDan 50 hide the load row and show the unload row, its unloadLineText and
     * the receipt row.
     */
    public void setData(StockFreightNodesNewFrg.NodeDetail detail) {
        if (detail.load > 0) {
            loadLayout.setVisibility(VISIBLE);
            loadMoneyText.setText("￥" + Wallet.format(detail.load));

            // With a load row shown, loadLineText appears whenever unload or huiDan follows, and
            // unloadLineText only when huiDan is also positive.
            if (detail.unload > 0) {//卸货费有
                loadLineText.setVisibility(VISIBLE);

                if (detail.huiDan > 0) {
                    unloadLineText.setVisibility(VISIBLE);
                } else {
                    unloadLineText.setVisibility(GONE);
                }

            } else {//卸货费没有
                if (detail.huiDan > 0) {
                    loadLineText.setVisibility(VISIBLE);
                    unloadLineText.setVisibility(GONE);
                } else {
                    loadLineText.setVisibility(GONE);
                    unloadLineText.setVisibility(GONE);
                }
            }
        } else {

            // Without a load row, loadLineText is always hidden; both huiDan branches below it set
            // the same result.
            if (detail.unload > 0) {//卸货费有
                loadLineText.setVisibility(GONE);
                if (detail.huiDan > 0) {
                    unloadLineText.setVisibility(VISIBLE);
                } else {
                    unloadLineText.setVisibility(GONE);
                }

            } else {//卸货费没有
                if (detail.huiDan > 0) {
                    loadLineText.setVisibility(GONE);
                    unloadLineText.setVisibility(GONE);
                } else {
                    loadLineText.setVisibility(GONE);
                    unloadLineText.setVisibility(GONE);
                }
            }

            loadLayout.setVisibility(GONE);
        }

        // These two checks run after the load branches, so row visibility does not depend on the
        // load amount.
        if (detail.unload > 0) {
            unloadLayout.setVisibility(VISIBLE);
            unloadMoneyText.setText("￥" + Wallet.format(detail.unload));
        } else {
            unloadLayout.setVisibility(GONE);
        }

        if (detail.huiDan > 0) {
            receiptLayout.setVisibility(VISIBLE);
            receiptMoneyText.setText("￥" + Wallet.format(detail.huiDan));
        } else {
            receiptLayout.setVisibility(GONE);
        }
    }
}
