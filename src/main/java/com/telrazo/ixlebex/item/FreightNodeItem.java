/*
 * A row for one freight payment step. update fills the percentage label, amount and payment method
 * from a TradePayRecord according to its payNode. updateLaterpay instead turns the row into a
 * single label that shows only a day count. setPoint lets the caller change the marker icon, and
 * getNodeType reads back the node last passed to update. Views are bound by FreightNodeItem_, so
 * rows come from build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.TradePayRecord;
import com.telrazo.ixlebex.utl.DimenTool;

public class FreightNodeItem extends RelativeLayout {

    ImageView iconImage;

    TextView tvPercent;
    TextView tvMoney;
    TextView tvPayType;

    /**
     * Holds payNode from the last update, and is 0 until update runs.
     */
    private int payNode;

    public static FreightNodeItem build(Context context) {
        return FreightNodeItem_.build(context);
    }

    public FreightNodeItem(Context context) {
        super(context);
    }

    public FreightNodeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreightNodeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the method label and the amount, hides the icon as INVISIBLE so its space stays, and
     * shifts the label right by 5dp.
     */
    public void updateLaterpay(int day) {
        tvPayType.setVisibility(View.GONE);
        iconImage.setVisibility(View.INVISIBLE);
        tvPercent.setText("账期支付（" + day + "天）");
        tvPercent.setTextColor(getResources().getColor(R.color.new_msg_tip_color));
        tvPercent.setPadding(DimenTool.dip2px(getContext(), 5), 0, 0, 0);
        tvMoney.setVisibility(View.GONE);
    }

    public void update(TradePayRecord tradePayRecord) {

        payNode = tradePayRecord.payNode;

        // payNode values other than 1, 2 and 3 leave every view unchanged.
        switch (tradePayRecord.payNode) {
            case 1:
                // A ratio below 1 shows fixed less-than-1% text instead of the number; 0 reads as
                // below 1% and 30 reads as 30%.
                if (tradePayRecord.payRatio < 1) {
                    tvPercent.setText("装货—付 小于1%");
                } else {
                    tvPercent.setText("装货—付" + tradePayRecord.payRatio + "%");
                }
                // Integer division by 10000 drops any remainder, so a payFee of 1234567 shows
                // ￥123.
                tvMoney.setText("￥" + tradePayRecord.payFee / 10000L);
                // Only payWay 1, 2 and 4 set the method label; any other value leaves the previous
                // text. Node 1 keeps whatever icon the view already shows.
                if (tradePayRecord.payWay == 1) {
                    tvPayType.setText("[油卡]");
                }
                else if (tradePayRecord.payWay == 2)
                {
                    tvPayType.setText("[现金]");
                }
                else if (tradePayRecord.payWay == 4)
                {
                    tvPayType.setText("[ETC]");
                }
                break;
            case 2:
                if (tradePayRecord.payRatio < 1) {
                    tvPercent.setText("卸货—付 小于1%");
                    tvPercent.setText("卸货—付 小于1%");
                } else {
                    tvPercent.setText("卸货—付" + tradePayRecord.payRatio + "%");
                }
                iconImage.setImageResource(R.drawable.pie_chart_yellow_point);
                tvMoney.setText("￥" + tradePayRecord.payFee / 10000L);
                tvPayType.setText("[现金]");
                break;
            case 3:
                if (tradePayRecord.payRatio < 1) {
                    tvPercent.setText("回单—付 小于1%");
                } else {
                    tvPercent.setText("回单—付" + tradePayRecord.payRatio + "%");
                }
                iconImage.setImageResource(R.drawable.pie_chart_blue_point);
                tvMoney.setText("￥" + tradePayRecord.payFee / 10000L);
                tvPayType.setText("[现金]");
                break;
        }
    }
     public void setPoint(int id,boolean isShow){
        if(isShow){
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(id);
        }else{
            iconImage.setVisibility(View.INVISIBLE);
        }
     }


     public int getNodeType(){
        return  payNode;
     }

    public void afterView(){

    }

}
