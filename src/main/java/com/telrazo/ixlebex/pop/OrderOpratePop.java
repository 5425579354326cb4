/*
 * A drop-down of order actions built as a LinearLayout, whose labels are set to "指派" and "投诉" in
 * afterView. Instances come from build, which returns OrderOpratePop_.build. setDriverSigned then
 * chooses which entries and separators show, based on order status, complaint count and whether
 * the driver signed. comment and clearLayout post an OrderOprateEvent with type 1 or 2 on the
 * BusProvider bus.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

public class OrderOpratePop extends LinearLayout {
    boolean isDriverSigned;
    LinearLayout zhiPaiLayout;
    LinearLayout touSuLayout;
    LinearLayout complainLayout;
    TextView iconText1;
    TextView iconText2;
    TextView iconText3;
    TextView lineText;
    TextView lineText2;
    TextView zhiPaiTextView;
    TextView touSuTextView;

    /**
     * Sets both entries' icons and labels and hides complainLayout and the first separator;
     * iconText2 is left unchanged.
     */
    public void afterView(){
        iconText1.setBackgroundResource(R.drawable.ico_navxiala_zhipai);
        iconText3.setBackgroundResource(R.drawable.ico_navxiala_tousu);
        complainLayout.setVisibility(View.GONE);
        lineText.setVisibility(View.GONE);
        zhiPaiTextView.setText("指派");
        touSuTextView.setText("投诉");

    }
    public OrderOpratePop(Context context) {
        super(context);
    }

    public static OrderOpratePop build(Context context) {
        return OrderOpratePop_.build(context);
    }

    /**
     * Status 6 with ifComplaintz at or below 0 shows both entries and both separators. Status 6
     * with a positive count shows only zhiPaiLayout when the driver signed, and neither entry
     * otherwise. Any other status shows only touSuLayout.
     */
    public void setDriverSigned(boolean isDriverSigned, int orderStatus, int ifComplaintz) {
        this.isDriverSigned = isDriverSigned;

        if (orderStatus == 6) {
            if (ifComplaintz <= 0) {
                zhiPaiLayout.setVisibility(View.VISIBLE);
                touSuLayout.setVisibility(View.VISIBLE);
                lineText.setVisibility(View.VISIBLE);
                lineText2.setVisibility(View.VISIBLE);
            } else {
                if (!isDriverSigned) {
                    // touSuLayout is still restyled as a single item even though it is hidden
                    // below.
                    touSuLayout.setBackgroundResource(R.drawable.g_detail_menu_single);
                    touSuLayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 5), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 3));
                    touSuLayout.setVisibility(View.GONE);
                    touSuLayout.setGravity(Gravity.CENTER_VERTICAL);
                    zhiPaiLayout.setVisibility(View.GONE);
                    lineText.setVisibility(View.GONE);
                    lineText2.setVisibility(View.GONE);
                } else {
                    zhiPaiLayout.setVisibility(View.VISIBLE);
                    // Shown alone, so it gets the single-item background and 10/5/10/3 dp padding.
                    zhiPaiLayout.setBackgroundResource(R.drawable.g_detail_menu_single);
                    zhiPaiLayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 5), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 3));
                    zhiPaiLayout.setGravity(Gravity.CENTER_VERTICAL);
                    touSuLayout.setVisibility(View.GONE);
                    lineText.setVisibility(View.GONE);
                    lineText2.setVisibility(View.GONE);
                }
            }
        } else {
            // Example: orderStatus 3 takes this branch whatever the other two arguments are.
            touSuLayout.setBackgroundResource(R.drawable.g_detail_menu_single);
            touSuLayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 5), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 3));
            touSuLayout.setVisibility(View.VISIBLE);
            touSuLayout.setGravity(Gravity.CENTER_VERTICAL);
            zhiPaiLayout.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
            lineText2.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribers tell the actions apart by type: 1 comes from comment and 2 from clearLayout.
     */
    public class OrderOprateEvent {
        public int type;
        public OrderOprateEvent(int type){
            this.type = type;
        }
    }

    public void comment() {
        BusProvider.getInstance().post(new OrderOprateEvent(1));
    }

    public void clearLayout() {
        BusProvider.getInstance().post(new OrderOprateEvent(2));
    }

    public void complainLayout() {
    }
}
