/*
 * Shows a bill breakdown for one AssureOrder and its GoodsInfo, both passed in by build as
 * fragment arguments. afterView reads the arguments into fields and calls setData, which clears
 * the three layouts and then adds one SourceBillItem row for each non-empty amount that is not
 * "0.00". It finishes with one text block holding order numbers, contact and creation time. A
 * non-empty agentCode suppresses every money row. A non-empty leaderdrivercode suppresses the
 * money rows in linearLayout2 and, for userType 1, hides linearLayout1.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.item.SourceBillItem;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_source_bill_new2)
public class SourceBillNewFrg2 extends BaseFragment
{

    public SourceBillNewFrg2()
    {
    }

    /**
     * Stores no agentCode, so afterView reads the empty default and the money rows can still
     * appear.
     */
    public static SourceBillNewFrg2 build(AssureOrder assureorder, GoodsInfo goodsinfo)
    {
        SourceBillNewFrg2 sourcebillnewfrg2 = new SourceBillNewFrg2_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("assureOrder", assureorder);
        bundle.putParcelable("goodsInfo", goodsinfo);
        sourcebillnewfrg2.setArguments(bundle);
        return sourcebillnewfrg2;
    }

    public static SourceBillNewFrg2 build(AssureOrder assureorder, GoodsInfo goodsinfo, String agentCode)
    {
        SourceBillNewFrg2 sourcebillnewfrg2 = new SourceBillNewFrg2_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("assureOrder", assureorder);
        bundle.putParcelable("goodsInfo", goodsinfo);
        bundle.putString("agentCode", agentCode);
        sourcebillnewfrg2.setArguments(bundle);
        return sourcebillnewfrg2;
    }

    @AfterViews
    public void afterView()
    {
        assureOrder = (AssureOrder)getArguments().getParcelable("assureOrder");
        goodsInfo = (GoodsInfo)getArguments().getParcelable("goodsInfo");
        // A missing key yields "", which TextUtils.isEmpty treats the same as no code.
        agentCode = getArguments().getString("agentCode", "");
        setData(assureOrder, goodsInfo);
    }

    public void setData(AssureOrder assureorder, GoodsInfo goodsinfo)
    {
        // When either argument is null nothing happens, not even the clearing below, so rows from
        // an earlier call stay on screen.
        if (assureorder != null && goodsinfo != null)
        {
            // setData is public and may run more than once; clearing first keeps rows from being
            // added twice.
            linearLayout1.removeAllViews();
            linearLayout2.removeAllViews();
            linearLayout3.removeAllViews();
            // Only userType 1 gets the rows from getInformationfees through getEmptyMargin; the
            // deposit row and everything after it apply to every user type.
            if (getUserInfo().userType == 1)
            {
                String amount = assureorder.getInformationfees();
                // The zero test compares text, so only the exact string "0.00" is skipped; "0" or
                // "0.0" would still add a row.
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00") && TextUtils.isEmpty(agentCode))
                {
                    SourceBillItem sourcebillitem = SourceBillItem.build(getActivity());
                    sourcebillitem.update("\u4E2D\u4ECB\u4FE1\u606F\u8D39", (new StringBuilder()).append("\uFFE5").append(amount).toString(), 0);
                    linearLayout1.addView(sourcebillitem);
                }
                amount = assureorder.getDriverPoundage();
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00") && TextUtils.isEmpty(agentCode))
                {
                    SourceBillItem sourcebillitem1 = SourceBillItem.build(getActivity());
                    sourcebillitem1.update("\u5E73\u53F0\u670D\u52A1\u8D39", (new StringBuilder()).append("\uFFE5").append(amount).toString(), 0);
                    linearLayout1.addView(sourcebillitem1);
                }
                amount = assureorder.getDriverFavorable();
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00") && TextUtils.isEmpty(agentCode))
                {
                    SourceBillItem sourcebillitem2 = SourceBillItem.build(getActivity());
                    // This amount is the only one shown with a leading minus sign.
                    sourcebillitem2.update("\u4F18\u60E0\u8865\u8D34", (new StringBuilder()).append("-\uFFE5").append(amount).toString(), 0);
                    linearLayout1.addView(sourcebillitem2);
                }
                // A long formatted by Wallet.format, where 0 means no row. This is the only row
                // given a color resource as the third argument to update.
                long sijiPay = assureorder.getSijiPay();
                if (sijiPay != 0L && TextUtils.isEmpty(agentCode))
                {
                    SourceBillItem sourcebillitem3 = SourceBillItem.build(getActivity());
                    sourcebillitem3.update("\u5B9E\u4ED8\u6B3E", (new StringBuilder()).append("\uFFE5").append(Wallet.format(sijiPay)).toString(), getResources().getColor(R.color.txt_yellow));
                    linearLayout1.addView(sourcebillitem3);
                }
                // freightRates goes through Wallet.format1 first, so the "0.00" test applies to
                // its formatted output.
                amount = Wallet.format1(assureorder.freightRates);
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00") && TextUtils.isEmpty(assureorder.leaderdrivercode) && TextUtils.isEmpty(agentCode))
                {
                    SourceBillItem sourcebillitem4 = SourceBillItem.build(getActivity());
                    sourcebillitem4.update("\u8FD0\u8D39", (new StringBuilder()).append("\uFFE5").append(amount).toString(), 0);
                    linearLayout2.addView(sourcebillitem4);
                }
                amount = assureorder.getEmptyMargin();
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00") && TextUtils.isEmpty(assureorder.leaderdrivercode) && TextUtils.isEmpty(agentCode))
                {
                    SourceBillItem sourcebillitem5 = SourceBillItem.build(getActivity());
                    sourcebillitem5.update("\u653E\u7A7A\u4FDD\u8BC1\u91D1", (new StringBuilder()).append("\uFFE5").append(amount).toString(), 0);
                    linearLayout2.addView(sourcebillitem5);
                }
                // The rows were already added to linearLayout1 above; with a leader driver code
                // the whole section is hidden instead of left empty.
                if (!TextUtils.isEmpty(assureorder.leaderdrivercode))
                {
                    linearLayout1.setVisibility(View.GONE);
                }
            }
            String depositRates = assureorder.getDepositRates();
            if (!TextUtils.isEmpty(depositRates) && !depositRates.equals("0.00") && TextUtils.isEmpty(assureorder.leaderdrivercode) && TextUtils.isEmpty(agentCode))
            {
                SourceBillItem sourcebillitem6 = SourceBillItem.build(getActivity());
                sourcebillitem6.update("\u56DE\u5355\u62BC\u6B3E", (new StringBuilder()).append("\uFFE5").append(depositRates).toString(), 0);
                linearLayout2.addView(sourcebillitem6);
            }
            int clearingCycle = goodsinfo.clearingCycle;
            // A zero cycle adds no row; 30 gives a row that reads 30 followed by the unit label.
            if (clearingCycle != 0)
            {
                SourceBillItem sourcebillitem7 = SourceBillItem.build(getActivity());
                sourcebillitem7.update("\u7ED3\u7B97\u5468\u671F", (new StringBuilder()).append(clearingCycle).append("\u5929").toString(), 0);
                linearLayout2.addView(sourcebillitem7);
            }
            StringBuffer stringbuffer = new StringBuffer();
            if (!TextUtils.isEmpty(assureorder.orderNumber))
            {
                stringbuffer.append((new StringBuilder()).append("\u8FD0\u5355\u53F7\uFF1A").append(assureorder.orderNumber).append("\n").toString());
            }
            if (!TextUtils.isEmpty(goodsinfo.stockorder))
            {
                stringbuffer.append((new StringBuilder()).append("\u53D1\u8D27\u5355\u53F7\uFF1A").append(goodsinfo.stockorder).append("\n").toString());
            } else
            {
                stringbuffer.append("\u53D1\u8D27\u5355\u53F7\uFF1A\u65E0\n");
            }
            // The contact line needs both name and mobile; if either is missing the line is left
            // out.
            if (!TextUtils.isEmpty(goodsinfo.holdername) && !TextUtils.isEmpty(goodsinfo.holdermobile))
            {
                stringbuffer.append((new StringBuilder()).append("\u8D27\u6E90\u8054\u7CFB\u4EBA\uFF1A").append(goodsinfo.holdername).append("\t\t").append(goodsinfo.holdermobile).append("\n").toString());
            }
            if (assureorder.createDate != 0L)
            {
                // Integer division: a createDate of 1234567 passes 1234 to TimeStamp. This line
                // has no trailing newline because it is the last one.
                stringbuffer.append((new StringBuilder()).append("\u521B\u5EFA\u65F6\u95F4\uFF1A").append(((new TimeStamp(assureorder.createDate / 1000L)).toString())).toString());
            }
            if (!TextUtils.isEmpty(stringbuffer.toString()))
            {
                TextView textview = new TextView(getActivity());
                textview.setText(stringbuffer.toString());
                linearLayout3.addView(textview);
            }
        }
    }

    @ViewById
    LinearLayout linearLayout1;
    @ViewById
    LinearLayout linearLayout2;
    @ViewById
    LinearLayout linearLayout3;
    String agentCode;
    AssureOrder assureOrder;
    GoodsInfo goodsInfo;
}
