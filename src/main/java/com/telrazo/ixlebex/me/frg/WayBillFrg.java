/*
 * Shows the details of one waybill. afterView reads the "orderNumber" extra from the hosting
 * activity's intent and, when it is present, issues two requests back to back without waiting for
 * either to finish. queryDetail renders driver, route, times, quantities and freight through
 * setData, while transforDetail shows or hides the transfer section depending on whether a
 * transfer list came back. The freight and transfer sections share the divider freightLine, and
 * whichever response arrives second hides it when both sections are gone. Click handlers open the
 * transfer-detail or map screen with the order number or copy it to the clipboard. The view fields
 * are filled by WayBillFrg_ before afterView runs.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.me.activity.CarLeaderOrderMapActivity;
import com.telrazo.ixlebex.me.bean.CarLeaderOrderDetail;
import com.telrazo.ixlebex.me.bean.TransferDetailBean;
import com.telrazo.ixlebex.me.request.QueryOrderDetailRequest;
import com.telrazo.ixlebex.me.request.QueryTransferRequest;
import com.telrazo.ixlebex.order.activity.TransferDetailActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

/**
 *  运单信息界面
 */

public class WayBillFrg extends BaseFragment{
    public ImageView headPicIV;//头像
    public TextView driverNameTV;//司机名字
    public TextView carNumTV;//车牌号
    public TextView waybillStatusTV;//运单状态
    public SimpleDraweeView companyLogoIV;//公司图标
    public TextView companyNameTV;//公司名称
    public TextView startPointTV;//起点
    public TextView endPointTV;//终点
    public TextView waybillIdTV;//运单ID
    public TextView createTimeTV;//创建时间
    public TextView timeLoadingCheckInTV; //装货签到时间
    public TextView timeUnloadingCheckInTV; //卸货签到时间
    public TextView timeCollectionOrderTV; //回单采集时间
    public TextView sendNumTV;//发货数量
    public TextView receiveNumTV;//收货数量
    public TextView receiveFreightTV;//收货运费
    public TextView oilCostTV;//油费
    public TextView cashHintTV;//现金比例
    public TextView cashCostTV;//油费现金
    /**
     * Transfer section; shown only when transforDetail gets a non-empty list, and clicking it runs
     * agreement1.
     */
    ConstraintLayout transLv;
    /**
     * Freight section; hidden by setData when displayIncome is 0.
     */
    ConstraintLayout freigthLv;
    /**
     * Divider shared by the freight and transfer sections; hidden only once both of them are gone.
     */
    View freightLine;
    /**
     * Read once in afterView and reused by the click handlers; it stays null when the extra is
     * missing, in which case no request is sent.
     */
    String orderNumber;



    /**
     * Returns WayBillFrg_ because only that subclass binds the views and calls afterView; a bare
     * WayBillFrg would have null fields.
     */
    public static WayBillFrg build() {
        return new WayBillFrg_();
    }

    public void afterView(){
        // getActivity() is used without a null check, which relies on afterView running from view
        // binding while the fragment is attached.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        if (orderNumber != null) {
            queryDetail(orderNumber);
            transforDetail(orderNumber);
        }

    }

    /**
     * 请求接口，获取数据
     * @param orderNumber
     */
    public void queryDetail(String orderNumber) {
        // Each callback dismisses this dialog, except when isNull() makes it return first.
        frgShowLoadingDialog("请稍后", false);
        QueryOrderDetailRequest request = new QueryOrderDetailRequest(getActivity(), orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String response, Request<String> req) {
                // The early return skips the dialog and all view updates.
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // A success response is stored and rendered. A session-invalid response hands
                    // the original request to SessionHelper.updateSession, and any other response
                    // shows its error message only when needToast() says so. Malformed JSON shows
                    // a failure toast instead.
                    CarLeaderOrderDetail detal = gson.fromJson(response, CarLeaderOrderDetail.class);
                    if (detal.isSuccess()) {
                        carLeaderOrderDetail = detal;
                        setData(carLeaderOrderDetail);
                    }else if (detal.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(req);

                    }else if (detal.needToast()){
                        toastInfo(detal.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    toastInfo("查询失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError errorInfo) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                // Network failures show the message VolleyErrorHelper derives from the error.
                toastInfo(VolleyErrorHelper.getMessage(errorInfo, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * 设置数据给到
     */
    public void setData(CarLeaderOrderDetail data) {
        // With no data or no order block the views keep whatever they showed before.
        if (data == null || data.order == null)
            return;
        CarLeaderOrderDetail.OrderInfo info = data.order;
        // The order-level texts below fall back to an empty string when null or empty, whereas the
        // detail-level fields further down fall back to "-".
        if (!TextUtils.isEmpty(info.driverName)) {
            driverNameTV.setText(info.driverName);
        } else {
            driverNameTV.setText("");
        }
        if (!TextUtils.isEmpty(info.vehicleNumber)) {
            carNumTV.setText(info.vehicleNumber);
        } else {
            carNumTV.setText("");
        }
        if (!TextUtils.isEmpty(info.orderStateDesc)) {
            waybillStatusTV.setText(info.orderStateDesc);
        } else {
            waybillStatusTV.setText("");
        }
        // The logo is drawn as a circle from the URL that Rop.getUrl builds from companyLogo; with
        // no logo the view is GONE, so it takes no space.
        if (!TextUtils.isEmpty(info.companyLogo)) {
            companyLogoIV.setVisibility(View.VISIBLE);
            companyLogoIV.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
            loadImage(Uri.parse(Rop.getUrl(getActivity(), info.companyLogo)), companyLogoIV);
        } else {
            companyLogoIV.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.companyName)) {
            companyNameTV.setText(info.companyName);
        } else {
            companyNameTV.setText("");
        }
        if (!TextUtils.isEmpty(info.loadAddress)){
            startPointTV.setText(info.loadAddress);
        } else {
            startPointTV.setText("");
        }
        if (!TextUtils.isEmpty(info.unloadAddress)){
            endPointTV.setText(info.unloadAddress);
        } else {
            endPointTV.setText("");
        }
        if (!TextUtils.isEmpty(info.orderNumber)){
            waybillIdTV.setText(info.orderNumber);
        } else {
            waybillIdTV.setText("");
        }
        //运单创建时间
        TimeStamp timeStample = TimeStamp.newInstanceHaomiao(info.orderCreateTime);
        createTimeTV.setText(timeStample.toStringBySimple6());
        //装货签到时间
        if (data.loadTime == 0) {
            timeLoadingCheckInTV.setText("-");
        }else {
            timeStample = TimeStamp.newInstanceHaomiao(data.loadTime);
            timeLoadingCheckInTV.setText(timeStample.toStringByDate2());
        }
        //卸货签到时间
        if (data.unloadTime == 0) {
            timeUnloadingCheckInTV.setText("-");
        }else {
            timeStample = TimeStamp.newInstanceHaomiao(data.unloadTime);
            timeUnloadingCheckInTV.setText(timeStample.toStringByDate2());
        }
        //回单采集时间
        if (data.clientCheckTime == 0) {
            timeCollectionOrderTV.setText("-");
        }else {
            timeStample = TimeStamp.newInstanceHaomiao(data.clientCheckTime);
            timeCollectionOrderTV.setText(timeStample.toStringByDate2());
        }
        //发货数量
        if (!TextUtils.isEmpty(data.originalTonnage)) {
            sendNumTV.setText(data.originalTonnage);
        }else {
            sendNumTV.setText("-");
        }
        //收货数量
        if (!TextUtils.isEmpty(data.actualTonnage)) {
            receiveNumTV.setText(data.actualTonnage);
        }else {
            receiveNumTV.setText("-");
        }
        //司机运费
        if (!TextUtils.isEmpty(data.orderIncome)) {
            receiveFreightTV.setText(data.orderIncome);
        }else {
            receiveFreightTV.setText("-");
        }
        //油费支出
        if (!TextUtils.isEmpty(data.oilIncome)) {
            oilCostTV.setText(data.oilIncome);
        }else {
            oilCostTV.setText("-");
        }
        //运费信息展示
        if (data.displayIncome == 0){
            freigthLv.setVisibility(View.GONE);
            if (transLv.getVisibility() == View.GONE)
                freightLine.setVisibility(View.GONE);
        }else {
            freigthLv.setVisibility(View.VISIBLE);
        }
        //油卡比例相关
        if (!TextUtils.isEmpty(data.cashComp)) {
            cashHintTV.setVisibility(View.VISIBLE);
            cashHintTV.setText(data.cashComp);
        }else {
            cashHintTV.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.signRatesMoney)) {
            cashCostTV.setText(data.signRatesMoney);
        } else {
            cashCostTV.setText("-");
        }
    }

    /**
     * 加载图片
     * @param uri
     * @param iv
     */
    public void loadImage(Uri uri, SimpleDraweeView iv) {
        // Decoding is downsized to 20dp on each side. setOldController lets Fresco reuse the
        // view's previous controller, and the cast is needed because that builder method returns
        // the more general builder type.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(DimenTool.dip2px(getActivity(), 20),
                DimenTool.dip2px(getActivity(), 20))).build();
        iv.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().
                setImageRequest(request).setOldController(iv.getController()))
                .setControllerListener(new BaseControllerListener<>()).build());
    }

    /**
     * 点击查看转单信息相关调转，传递订单号，及声明是从此页面进入
     */
    public void agreement1(){
        Intent intent = TransferDetailActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("isOrderDetailTo", true);
        startActivity(intent);
    }

    /**
     * 点击查看gps信息，传递订单号跳转到地图页面
     */
    public void agreement2(){
        Intent intent = CarLeaderOrderMapActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }


    /**
     * 拷贝订单号到剪切板
     */
    public void copyNum(){
        // Does nothing when there is no order number or the fragment is detached; the success
        // toast appears only after the clip is set.
        if (!TextUtils.isEmpty(orderNumber) && getActivity() != null) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("orderNumber", orderNumber);
            if (cmb != null){
                cmb.setPrimaryClip(clip);
                toastInfo("复制成功");
            }
        }
    }

    /**
     * Last successfully parsed detail; assigned only in queryDetail's success branch, just before
     * setData.
     */
    CarLeaderOrderDetail carLeaderOrderDetail;

    /**
     * 请求接口获取转单信息,展示查看完整信息选项时用到
     * @param orderNumber
     */
    public void transforDetail(String orderNumber) {
        // A second loading dialog, dismissed in this request's own callbacks.
        frgShowLoadingDialog("请稍后...");
        QueryTransferRequest request = new QueryTransferRequest(getActivity());
        request.setParam(orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    TransferDetailBean object = gson.fromJson(response, TransferDetailBean.class) ;
                    if (object.isSuccess()) {
                        // A null or empty list hides the transfer section. The divider goes as
                        // well when the freight section is already GONE, which mirrors the check
                        // in setData.
                        if (object.getList() !=null && object.getList().size()!= 0){
                            transLv.setVisibility(View.VISIBLE);
                        }else {
                            transLv.setVisibility(View.GONE);
                            if (freigthLv.getVisibility() == View.GONE)
                                freightLine.setVisibility(View.GONE);
                        }
                    }else if (object.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                    else if (object.needToast()) {
                        // Error toasts here go through ToastUtils directly; malformed JSON only
                        // prints the stack trace and shows nothing.
                        ToastUtils.show(object.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError errorInfo) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(errorInfo, getActivity()));
            }

        });
        request.fetchDataByNetwork();
    }
}
