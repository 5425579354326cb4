/*
 * Shows the billing details of a goods item: stock number, deposit, settlement cycle, transit time
 * and fee rows. Each row is hidden when its value is zero or missing. The build overloads store a
 * GoodsInfo, an AssureOrder and optionally an agent code in the arguments; afterView reads them
 * and passes them to setData. setData fills the rows and decides which agent code, if any, enables
 * the note icon. Tapping that icon posts a "stock.stockagent.query" request, and its listener
 * shows a one-button dialog listing the freight, information fee and business expansion fee.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.frg_source_bill_new)
public class SourceBillNewFrg extends BaseFragment {

    /**
     * Without an agent code, afterView reads "agentCode" as an empty string, and setData then
     * falls back to the order's agentcode.
     */
    public static SourceBillNewFrg build(GoodsInfo goodsInfo, AssureOrder assureOrder) {

        SourceBillNewFrg sourceBillNewFrg = new SourceBillNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        sourceBillNewFrg.setArguments(bundle);

        return sourceBillNewFrg;
    }

    public static SourceBillNewFrg build(GoodsInfo goodsInfo, AssureOrder assureOrder, String agentCode) {

        SourceBillNewFrg sourceBillNewFrg = new SourceBillNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("assureOrder", assureOrder);
        bundle.putString("agentCode", agentCode);
        sourceBillNewFrg.setArguments(bundle);

        return sourceBillNewFrg;
    }

    @ViewById(R.id.stockNumberLayout)
    LinearLayout stockNumberLayout;
    @ViewById(R.id.stockNumber)
    TextView stockNumber;
    @ViewById(R.id.line)
    TextView lineText;
    @ViewById(R.id.huiDanLayout)
    LinearLayout huiDanLayout;
    @ViewById(R.id.huiDanText)
    TextView huiDanText;
    @ViewById(R.id.huiDanLine)
    TextView huiDanLine;
    @ViewById(R.id.settlementLayout)
    LinearLayout settlementLayout;
    @ViewById(R.id.settlementText)
    TextView settlementText;
    @ViewById(R.id.settlementLine)
    TextView settlementLine;
    @ViewById(R.id.dealTimeLayout)
    RelativeLayout dealTimeLayout;
    @ViewById(R.id.dealTimeText)
    TextView dealTimeText;
    @ViewById(R.id.dealTimeLine)
    TextView dealTimeLine;
    @ViewById(R.id.emptyMarginLayout)
    LinearLayout emptyMarginLayout;
    @ViewById(R.id.emptyMargin)
    TextView emptyMerginText;
    @ViewById(R.id.emptyMarginLine)
    TextView emptyMarginLine;
    @ViewById(R.id.informationFeesLayout)
    LinearLayout informationFeesLayout;
    @ViewById(R.id.informationFees)
    TextView informationFeesText;
    @ViewById(R.id.informationFeesLine)
    TextView informationFeesLine;
    @ViewById(R.id.discountLayout)
    LinearLayout discountLayout;
    @ViewById(R.id.discount)
    TextView discountText;
    @ViewById(R.id.poundageLayout)
    LinearLayout poundageLayout;
    @ViewById(R.id.poundage)
    TextView poundageText;
    @ViewById(R.id.poundageLine)
    TextView poundageLine;
    /**
     * Visible only when an agent code is known, so tapping it always sends the query with a
     * non-empty agent code.
     */
    @ViewById(R.id.imgNote)
    ImageView noteImage;
    /**
     * Created in afterView; showDetail shows it, so the note click must come after the views are
     * bound.
     */
    LoadingDialog loadingDialog;
    /**
     * Set from goodsInfo.stockcode in setData and sent later as the "stockcode" query field.
     */
    String stockCode;
    /**
     * Chosen in setData: the explicit argument first, then the order's agentcode.
     */
    String agentCode;

    GoodsInfo goodsInfo;
    AssureOrder assureOrder;

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中");

        goodsInfo = getArguments().getParcelable("goodsInfo");
        assureOrder = getArguments().getParcelable("assureOrder");
        // The default of "" replaces an absent key, so setData only ever sees a non-null code from
        // this path.
        agentCode = getArguments().getString("agentCode", "");

        setData(assureOrder, goodsInfo,agentCode);
    }

    /**
     * Public and callable again. Each row is set visible or gone in most branches, so a second
     * call updates the screen instead of only hiding rows.
     */
    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo, String agentCode) {
        // With no GoodsInfo nothing is filled, and stockCode keeps its earlier value.
        if (goodsInfo == null) return;
        stockCode = goodsInfo.stockcode;
        if (!TextUtils.isEmpty(agentCode)) {
            noteImage.setVisibility(View.VISIBLE);
            this.agentCode = agentCode;
        }else{
            // Without an explicit code the note icon depends on the order: hidden when there is no
            // order or the order's agentcode is empty.
            if (assureOrder != null) {
                if (TextUtils.isEmpty(assureOrder.agentcode)) {
                    noteImage.setVisibility(View.GONE);
                } else {
                    this.agentCode = assureOrder.agentcode;
                    noteImage.setVisibility(View.VISIBLE);
                }
            } else {
                noteImage.setVisibility(View.GONE);
            }
        }


        // The stock number appears only for stockrank 3 or 4 and a non-empty stockorder; every
        // other case hides the row and its divider.
        if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
            stockNumberLayout.setVisibility(View.VISIBLE);
            lineText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodsInfo.stockorder))
                stockNumber.setText(goodsInfo.stockorder);
            else {
                stockNumberLayout.setVisibility(View.GONE);
                lineText.setVisibility(View.GONE);
            }
        } else {
            stockNumberLayout.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
        }
        // depositfee wins over depositratio: a fee of 200 with a ratio of 5 shows "200", and a fee
        // of 0 with a ratio of 5 shows "5". These branches never set the row visible, so it keeps
        // its layout visibility until both values are 0 hide it.
        if (goodsInfo.depositfee != 0)
            huiDanText.setText(goodsInfo.depositfee +"");
        else if (goodsInfo.depositratio != 0)
            huiDanText.setText(goodsInfo.depositratio + "");
        else {
            huiDanLayout.setVisibility(View.GONE);
            huiDanLine.setVisibility(View.GONE);
        }

        // Shows the clearing cycle as a count of days; for example, 7 is shown as "7天". Zero or
        // negative values hide the row.
        if (goodsInfo.clearingCycle > 0) {
            settlementLayout.setVisibility(View.VISIBLE);
            settlementText.setText(goodsInfo.clearingCycle + "天");
            settlementLine.setVisibility(View.VISIBLE);
        } else {
            settlementLayout.setVisibility(View.GONE);
            settlementLine.setVisibility(View.GONE);
        }

        // Transit time uses the same rule, with the same day suffix.
        if (goodsInfo.transitTime > 0) {
            dealTimeLayout.setVisibility(View.VISIBLE);
            dealTimeText.setText(goodsInfo.transitTime + "天");
            dealTimeLine.setVisibility(View.VISIBLE);
        } else {
            dealTimeLayout.setVisibility(View.GONE);
            dealTimeLine.setVisibility(View.GONE);
        }

        // Before an order exists, the fees come from goodsInfo through its formatted string
        // getters. Once an order exists, they come from the order's own getters.
        if (assureOrder == null) {
            if (goodsInfo.emptyMargin > 0) {
                emptyMarginLayout.setVisibility(View.VISIBLE);
                emptyMarginLine.setVisibility(View.VISIBLE);
                emptyMerginText.setText("￥" + goodsInfo.getEmptyMarginString());
            } else {
                emptyMarginLayout.setVisibility(View.GONE);
                emptyMarginLine.setVisibility(View.GONE);
            }

            if (goodsInfo.informationFees > 0) {
                informationFeesLayout.setVisibility(View.VISIBLE);
                informationFeesLine.setVisibility(View.VISIBLE);
                informationFeesText.setText("￥" + goodsInfo.getInformationFeesString());
            } else {
                informationFeesLayout.setVisibility(View.GONE);
                informationFeesLine.setVisibility(View.GONE);
            }

            // userType 1 selects the driver discount and poundage; any other type selects the
            // intermediary values. For example, userType 1 with driverFavorable 0 and
            // driverPoundage 500 hides the discount row and shows poundage as "￥" plus
            // getDriverPoundageString().
            if (getUserInfo().userType == 1) {
                if (goodsInfo.driverFavorable > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText("￥" + goodsInfo.getDriverFavorableString());
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                if (goodsInfo.driverPoundage > 0) {
                    poundageLayout.setVisibility(View.VISIBLE);
                    poundageText.setText("￥" + goodsInfo.getDriverPoundageString());
                } else {
                    poundageLayout.setVisibility(View.GONE);
                    poundageLine.setVisibility(View.GONE);
                }
            } else {
                if (goodsInfo.intermediaryFavorable > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText("￥" + goodsInfo.getIntermediaryFavorableString());
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                if (goodsInfo.intermediaryPoundage > 0) {
                    poundageLayout.setVisibility(View.VISIBLE);
                    poundageLine.setVisibility(View.VISIBLE);
                    poundageText.setText("￥" + goodsInfo.getIntermediaryPoundageString());
                } else {
                    poundageLayout.setVisibility(View.GONE);
                    poundageLine.setVisibility(View.GONE);
                }
            }
        } else {
            // Same row logic as above, but the amounts come from the order, with each value
            // checked to be greater than zero before its getter's text is shown.
            if (assureOrder.emptyMargin > 0) {
                emptyMarginLayout.setVisibility(View.VISIBLE);
                emptyMarginLine.setVisibility(View.VISIBLE);
                emptyMerginText.setText("￥" + assureOrder.getEmptyMargin());
            } else {
                emptyMarginLayout.setVisibility(View.GONE);
                emptyMarginLine.setVisibility(View.GONE);
            }

            if (assureOrder.informationfees > 0) {
                informationFeesLayout.setVisibility(View.VISIBLE);
                informationFeesLine.setVisibility(View.VISIBLE);
                informationFeesText.setText("￥" + assureOrder.getInformationfees());
            } else {
                informationFeesLayout.setVisibility(View.GONE);
                informationFeesLine.setVisibility(View.GONE);
            }
            if (getUserInfo().userType == 1) {
                if (assureOrder.driverFavorable > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText("￥" + assureOrder.getDriverFavorable());
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                if (assureOrder.driverPoundage > 0) {
                    poundageLayout.setVisibility(View.VISIBLE);
                    poundageLine.setVisibility(View.VISIBLE);
                    poundageText.setText("￥" + assureOrder.getDriverPoundage());
                } else {
                    poundageLayout.setVisibility(View.GONE);
                    poundageLine.setVisibility(View.GONE);
                }
            } else {
                if (assureOrder.intermediaryFavorable > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText("￥" + assureOrder.getIntermediaryFavorable());
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                if (assureOrder.intermediaryPoundage > 0) {
                    poundageLayout.setVisibility(View.VISIBLE);
                    poundageLine.setVisibility(View.VISIBLE);
                    poundageText.setText("￥" + assureOrder.getIntermediaryPoundage());
                } else {
                    poundageLayout.setVisibility(View.GONE);
                    poundageLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the stockCode and agentCode kept by setData, not the arguments.
     */
    @Click(R.id.imgNote)
    public void note() {
        showDetail(stockCode, agentCode);
    }

    private void showDetail(String stockCode, String agentCode) {
        // The dialog stays up until one of the two listeners dismisses it.
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // The method's parameters are captured by the anonymous request, so they are read when
        // Volley builds the body.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Signs after adding every field, so stockcode, agentcode and session are covered
                // by the signature.
                Map<String, String> params = getSysParams("stock.stockagent.query", "1.0", HttpTool.APP_CODE);
                params.put("stockcode", stockCode);
                params.put("agentcode", agentCode);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tags the request with this fragment so the queue can find it by that tag.
        request.setTag(this);
        requestQueue.add(request);

    }

    private StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                // Returns early when isNull() reports true, before the dialog or the activity is
                // used.
                if (isNull()) return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                try {
                    // Gson maps the body onto StockAgentResult, which carries the RopResult status
                    // and the fee amounts.
                    StockAgentResult stockAgentResult = new Gson().fromJson(response, StockAgentResult.class);
                    if (stockAgentResult.isSuccess()) {
                        showDialog(stockAgentResult);
                    }else if(stockAgentResult.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (stockAgentResult.needToast()) {

                        toastInfo(stockAgentResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // On malformed JSON a parse-failure toast is shown through ToastUtl with the
                    // app's toast background.
                    ToastUtl.showToast("解析失败", getActivity(), R.drawable.toast_background);
                }
            }
        };
    }

    /**
     * Amounts are longs passed to Wallet.format for display, and each is shown with a yuan suffix.
     */
    public class StockAgentResult extends RopResult {

        public long freightrates;//运费
        public long informationfees;//信息费
        public long vehiclefee;//业务拓展费

        public long agentmoney;


    }

    /**
     * Mirrors the success listener's guard and dismissal, then toasts the message that
     * VolleyErrorHelper derives from the error.
     */
    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (isNull()) return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Does nothing for a null result. Otherwise it builds a fresh dialog each time it is called.
     */
    public void showDialog(StockAgentResult error) {
        if (error == null) return;
        OneBtnDialog oneBtnDialog = new OneBtnDialog(getActivity());
        oneBtnDialog.setTitle("运费明细");
        oneBtnDialog.setContentTextColor(getResources().getColor(R.color.btn_disabled_color));
        // Builds three lines, one each for freight, information fee and business expansion fee,
        // each formatted by Wallet.format and followed by a yuan suffix.
        oneBtnDialog.setMessage("运费：" + Wallet.format(error.freightrates) + "元\n信息费：" + Wallet.format(error.informationfees) + "元\n业务拓展费：" + Wallet.format(error.vehiclefee) + "元");
        // The only button just dismisses the dialog, and nothing else runs on close.
        oneBtnDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();

            }
        });
        oneBtnDialog.show();


    }


}
