/*
 * Shows the details of one listing, chosen by an id passed in the intent, and lets the driver
 * apply for it with one of their vehicles. After the views are bound, two requests start: one for
 * the listing detail and one for the driver's vehicle list. The detail fills the views and reveals
 * the apply button. A tap on the button picks a plate, directly when there is one vehicle or
 * through a popup when there are several, then posts the application. On success it posts an event
 * on the bus and closes. The fields mCarListData and isManualRequestCar link the tap handling to
 * the vehicle-list response, which can arrive before or after the tap.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.me.frg.CarSelectFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.ylyy.bean.SignSuccessEvent;
import com.telrazo.ixlebex.ylyy.bean.YlyyDetailBean;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.fragment_yard_detail)
public class YlyyDetailActivity extends BaseActivity {
    ImageView img_company_logo;
    TextView tv_company_name,tv_info_from,tv_info_to,tv_date_begin,tv_goods_type,tv_date_end,tv_info_remark,tv_address_title1,tv_address_content1,tv_address_title2,tv_address_content2,tv_price,
    tv_sign;

    View layout_info,layout_remark,layout_address, layout_price, layout_button;

    String mInfoId;
    /**
     * Builds the intent for the generated YlyyDetailActivity_ subclass and stores the id under
     * "infoId", the key that afterView reads back.
     */
    public static Intent intentBuilder(Context context, String infoId) {
        Intent intent = YlyyDetailActivity_.intent(context).get();
        intent.putExtra("infoId", infoId);
        return intent;
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("信息详情", true));
        transaction.commit();
        setStatusBar();
        // The id must be read before getData runs, because getData sends it as a request
        // parameter.
        mInfoId = getIntent().getStringExtra("infoId");
        // Views are bound before any request starts, so the response callbacks find the view
        // fields set.
        initContentViews();
        getData();
        // This first fetch runs with isManualRequestCar false, so it shows no loading dialog and
        // opens no popup. It only fills mCarListData for a later tap.
        queryCarList();
    }

    private void initContentViews() {
        layout_info = findViewById(R.id.layout_info);
        img_company_logo = layout_info.findViewById(R.id.img_company_logo);
        tv_company_name = layout_info.findViewById(R.id.tv_company_name);
        tv_info_from = layout_info.findViewById(R.id.tv_info_from);
        tv_info_to = layout_info.findViewById(R.id.tv_info_to);
        tv_date_begin = layout_info.findViewById(R.id.tv_date_begin);
        tv_goods_type = layout_info.findViewById(R.id.tv_goods_type);
        tv_date_end = layout_info.findViewById(R.id.tv_date_end);
        layout_remark = layout_info.findViewById(R.id.layout_remark);
        tv_info_remark = layout_info.findViewById(R.id.tv_info_remark);
        layout_address = findViewById(R.id.layout_address);
        tv_address_title1 = layout_address.findViewById(R.id.tv_address_title1);
        tv_address_content1 = layout_address.findViewById(R.id.tv_address_content1);
        tv_address_title2 = layout_address.findViewById(R.id.tv_address_title2);
        tv_address_content2 = layout_address.findViewById(R.id.tv_address_content2);
        layout_price = findViewById(R.id.layout_price);
        tv_price = layout_price.findViewById(R.id.tv_price);
        layout_button = findViewById(R.id.layout_button);
        tv_sign = layout_button.findViewById(R.id.tv_sign);
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowCarListPop();
            }
        });
    }

    /**
     * Created on the first tap that finds several vehicles, then reused on later taps.
     */
    CarListPopup mCarListPop;
    private void onShowCarListPop() {
        // While a fetch started by a tap is still running, further taps do nothing. If no list has
        // arrived yet, the tap starts that fetch, which shows a loading dialog and opens the
        // chooser once a non-empty list returns.
        if (isManualRequestCar) return;
        if (mCarListData == null) {
            isManualRequestCar = true;
            queryCarList();
        } else {
            showCarListPop();
        }
    }
    private void showCarListPop() {
        // Example: with one vehicle the app applies at once with its plate and shows no popup.
        // With three vehicles the popup opens and its confirm callback applies with the chosen
        // plate.
        if (mCarListData == null || mCarListData.size() == 0) {
            toastInfo("暂无可用车辆");
        } else if (mCarListData.size() == 1) {
            doSign(mCarListData.get(0).platenumber);
        } else {
            if (mCarListPop == null) {
                mCarListPop = new CarListPopup(this, mCarListData);
                mCarListPop.setCallBack(new CarListPopup.CallBack() {
                    @Override
                    public void onConfirm(String carNo) {
                        doSign(carNo);
                    }
                });
            }
            mCarListPop.withShadow(this).show(tv_sign);
        }
    }

    /**
     * Asks for the detail of mInfoId with method "query.driver.find.stock.detail" through the
     * "sjbStockOrder/router" path.
     */
    private void getData() {
        HashMap params = new HashMap<>();
        params.put("method", "query.driver.find.stock.detail");
        params.put("infoId", mInfoId);

        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, this), this, (it) -> {
            onError(it);
            return null;
        }, (it) -> {
            // The response is parsed first and then dropped if the activity is already finishing.
            // The branches run in order: success fills the views, a session error sends the user
            // to login, and any other failure shows a toast only when needToast allows it.
            YlyyDetailBean bean = new Gson().fromJson(it, YlyyDetailBean.class);
            if (YlyyDetailActivity.this.isFinishing()) return null;
            if (bean.isSuccess()) {
                onSuccess(bean);
            } else if (bean.isValidateSession()) {
                toastInfo("账号异常，请重新登录");
                getActivity().toLogin();
            } else if (bean.needToast()) {
                toastInfo(bean.getErrorMsg());
            }
            return null;
        }, true, "sjbStockOrder/router", true);
    }

    private void onError(ResponseThrowable throwable) {
        toastInfo(throwable.getErrMsg());
    }

    /**
     * Fills every section from the bean. It is the only place that shows the apply button.
     */
    private void onSuccess(YlyyDetailBean bean) {
        if (bean == null) return;
        Glide.with(this).load(Rop.getUrl(this, bean.getCompanyLogoUrl())).into(img_company_logo);
        if (!TextUtils.isEmpty(bean.getCompanyName())) tv_company_name.setText(bean.getCompanyName());
        // City and region names are joined with no separator.
        tv_info_from.setText(bean.getLoadCityName() + bean.getLoadRegionName());
        tv_info_to.setText(bean.getUnloadCityName() + bean.getUnloadRegionName());
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日");
        // A delivery date of 0 counts as absent and leaves the begin-date text as laid out. Any
        // other value is epoch milliseconds shown as month and day, so 5 March gives "03月05日".
        if (bean.getDeliverDate() != 0) {
            String date = timeFormat.format(new Date(bean.getDeliverDate()));
            tv_date_begin.setText(date);
        }
        if (bean.getApplyDeadline() != 0) {
            String date = timeFormat.format(new Date(bean.getApplyDeadline()));
            tv_date_end.setText(date);
        } else {
            tv_date_end.setText("长期有效");
        }
        tv_goods_type.setText(bean.getFreightType());
        String remark = remarkWrap(bean);
        if (TextUtils.isEmpty(remark)) {
            layout_remark.setVisibility(View.GONE);
        } else {
            layout_remark.setVisibility(View.VISIBLE);
            tv_info_remark.setText(remark);
        }

        String loadAd = bean.getLoadCityName() + bean.getLoadRegionName();
        String unloadAd = bean.getUnloadCityName() + bean.getUnloadRegionName();
        tv_address_title1.setText(loadAd);
        tv_address_content1.setText(bean.getLoadAddress());
        tv_address_title2.setText(unloadAd);
        tv_address_content2.setText(bean.getUnloadAddress());
        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 gives "12.5", 3.456
        // gives "3.46" and 100.0 gives "100".
        DecimalFormat numFormat = new DecimalFormat("#.##");
        tv_price.setText(numFormat.format(bean.getFreightUnitPrice()));
        // The button becomes visible only after a successful detail load, so an application always
        // carries a loaded mInfoId.
        layout_button.setVisibility(View.VISIBLE);
    }

    /*
    车辆列表
     */
    boolean isManualRequestCar;
    /**
     * Stays null until a successful response with at least one vehicle. An empty list leaves it
     * null, so a later tap fetches again.
     */
    public List<VehicleInformation> mCarListData;

    /**
     * Posts to HttpTool.OTHER_URL through the shared Volley queue. The dialog shows only for
     * fetches started by a tap.
     */
    private void queryCarList() {
        if (isManualRequestCar) showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The parameters are built when the request is sent: system parameters for
                // "driver.query.vehiclelist", version "1.0", plus the session. sign runs after the
                // session entry is put, so that entry is in the map when it is signed.
                Map<String, String> hashMap = getSysParams("driver.query.vehiclelist", "1.0", HttpTool.APP_CODE);
                hashMap.put("session", YlyyDetailActivity.this.getUserInfo().sessionID);
                sign(hashMap, HttpTool.APP_SECRET);
                return hashMap;
            }
        };
        // Tagged with the activity, which lets the queue cancel it by that tag.
        request.setTag(this);
        mQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The dialog is dismissed on every response, whether or not one was shown.
                dismissLoadingDialog();
                try {
                    CarSelectFrg.Data data = new Gson().fromJson(response, CarSelectFrg.Data.class);
                    if (data.isSuccess()) {
                        if (data.list != null && data.list.size() > 0) {
                            mCarListData = data.list;
                            if (isManualRequestCar) showCarListPop();
                        }
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Cleared after every successful response, including unparseable ones, so the
                // button works again.
                isManualRequestCar = false;
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the activity is finishing it returns at once, before the flag and dialog
                // are reset.
                if (isFinishing()) return;
                isManualRequestCar = false;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /*
    报名
     */
    private void doSign(String carNo) {
        // Applies for mInfoId with the chosen plate, using method "driver.apply.stock" on the same
        // router path as the detail request.
        HashMap params = new HashMap<>();
        params.put("method", "driver.apply.stock");
        params.put("infoId", mInfoId);
        params.put("plateNumber", carNo);
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, this), this, (it) -> {
            onError(it);
            return null;
        }, (it) -> {
            RopStatusResult result = new Gson().fromJson(it, RopStatusResult.class);
            if (YlyyDetailActivity.this.isFinishing()) return null;
            // isSuccess covers the call itself, while state is the outcome of the application. A
            // refused application shows the server tips, or a default failure text when the tips
            // are empty.
            if (result.isSuccess()) {
                if (result.state) {
                    // The event is posted before finish so that bus subscribers hear about the new
                    // application.
                    getBus().post(new SignSuccessEvent());
                    toastInfo("报名成功");
                    finish();
                } else {
                    toastInfo(TextUtils.isEmpty(result.tips) ? "报名失败" : result.tips);
                }
            } else if (result.isValidateSession()) {
                toastInfo("账号异常，请重新登录");
                getActivity().toLogin();
            } else if (result.needToast()) {
                toastInfo(result.getErrorMsg());
            }
            return null;
        }, true, "sjbStockOrder/router", true);
    }

    /**
     * Joins the structure requirement, the length requirement, the plate rule and the free remark,
     * with a space after each of the first three. Example: structure "A", no length, plate rule 1
     * and no remark give "A 仅限本市车牌 " with a trailing space. Plate rule values other than 1 and 2
     * add nothing. An empty result returns "", which hides the remark row.
     */
    public String remarkWrap(YlyyDetailBean bean) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getTruckStructureRequirement())) {
            sb.append(bean.getTruckStructureRequirement());
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(bean.getTruckLengthRequirement())) {
            sb.append(bean.getTruckLengthRequirement());
            sb.append(" ");
        }
        if (bean.getPlateNumberRequirement() == 1) {
            sb.append("仅限本市车牌 ");
        } else if (bean.getPlateNumberRequirement() == 2) {
            sb.append("仅限本省车牌 ");
        }
        if (!TextUtils.isEmpty(bean.getRemark())) {
            sb.append(bean.getRemark());
        }
        if (TextUtils.isEmpty(sb)) {
            return "";
        } else {
            return sb.toString();
        }
    }
}
