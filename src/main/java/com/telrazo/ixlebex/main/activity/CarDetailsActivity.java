/*
 * Shows a vehicle's details in CarDetailNewFrg. A vehicle passed in the "vehicle" extra is shown
 * at once, and every onResume re-queries the server by plate number. The plate comes from that
 * extra, from "carNumber", or, in the registration flow, from the user's own vehicle. Each
 * successful response goes through writeInfo, which creates the fragment once and updates it after
 * that. isFirst limits the loading dialog to the first resume, and in the registration flow the
 * back key goes to CarManageActivity instead of returning.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.me.frg.CarDetailNewFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.Map;

@EActivity(R.layout.activity_base)
public class CarDetailsActivity extends BaseActivity {

    CarDetailNewFrg carDetailNewFrg;

    /**
     * Stays true until the end of the first onResume; the loading dialog is shown only while it is
     * true.
     */
    boolean isFirst = true;

    /**
     * Re-read from the "carNumber" extra on every onResume.
     */
    public String carNumber;

    public static Intent intentBuilder(final Context context) {

        return new CarDetailsActivity_.IntentBuilder_(context).get();
    }



    @Override
    public void onBackPressed() {
        // In the registration flow, back replaces this screen with CarManageActivity and carries
        // isRegister=true forward.
        if(getIntent().getBooleanExtra("isRegister",false)){
            Intent intent = CarManageActivity.intentBuilder(this);
            intent.putExtra("isRegister",true);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @AfterViews
    public void afterView(){

        // When there is no vehicle extra, the content area stays empty until a query response
        // calls writeInfo.
        VehicleInformation vehicleInformation = getIntent().getParcelableExtra("vehicle");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        setStatusBar(getResources().getColor(R.color.theme_color), false);
        if (vehicleInformation != null) {
            writeInfo(fragmentTransaction, vehicleInformation);
        }
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        VehicleInformation information = getIntent().getParcelableExtra("vehicle");
        carNumber = getIntent().getStringExtra("carNumber");
        if(information!=null){
            // The plate from the vehicle extra takes priority over "carNumber".
            queryVehicle(information.platenumber);
        }else if(!TextUtils.isEmpty(carNumber)){
            queryVehicle(carNumber);
        }

        // This third query runs only in the registration flow without a vehicle extra, and only
        // when the user's stored vehicle has a plate code.
        if(information==null&&getActivity().getIntent().getBooleanExtra("isRegister",false)&&getUserInfo()!=null&&getUserInfo().vehicle!=null&&!TextUtils.isEmpty(getUserInfo().vehicle.plateCode)) {
            queryVehicle(getUserInfo().vehicle.plateCode);
        }

        // Cleared after the first resume, so later resumes re-query without a dialog.
        isFirst = false;

    }


    /**
     * The first call builds the fragment, using the given transaction or a new one; later calls
     * only push data through setData and ignore the transaction.
     */
    public void writeInfo(FragmentTransaction transaction,
                          VehicleInformation vehicleInformation) {
        if (carDetailNewFrg == null) {
            FragmentTransaction fragmentTransaction = transaction;
            if(fragmentTransaction==null)
                fragmentTransaction= getSupportFragmentManager()
                        .beginTransaction();
            carDetailNewFrg = CarDetailNewFrg.build(vehicleInformation);
            fragmentTransaction.replace(R.id.content,carDetailNewFrg);
            // a transaction passed in is committed by the caller
            if(transaction==null)
                fragmentTransaction.commitAllowingStateLoss();
        } else {
            carDetailNewFrg.setData(vehicleInformation);
        }
    }


    /**
     * 查询车辆信息
     */
    private void queryVehicle(final String plateCode) {
        // The dialog is dismissed by both the success listener and the error listener.
        if(isFirst)
            showLoadingDialog("请稍后...");
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, RequestqueryOkListener(),
                RequestqueryErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                //获取通用系统参数
                Map<String, String> stringMap = getSysParams(
                        "driver.vehicle.query.byplatenumber", "1.0", HttpTool.APP_CODE);
                stringMap.put("platenumber", plateCode);
                // getUserInfo() must be non-null when Volley builds the request body.
                stringMap.put("session", getUserInfo().sessionID);
                sign(stringMap, HttpTool.APP_SECRET);
                return stringMap;
            }

        };
        // Tagging requests with the activity lets Volley's cancelAll(tag) target this screen's
        // requests.
        request.setTag(this);
        // 10s timeout with one retry; the retry's timeout grows by 1.2 times to 10000 + 12000 =
        // 22000ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.2f));
        mRequestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestqueryOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> mRequest) {
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    VehicleInformation information = gson.fromJson(result, VehicleInformation.class);
                    // On success the response updates the fragment. Otherwise it either shows the
                    // server's message or passes the request to SessionHelper when the session
                    // needs validating. A parse failure shows "查询失败" (query failed).
                    if (information.isSuccess()) {
                        writeInfo(null, information);
                    } else if (information.needToast())
                        toastInfo(information.getErrorMsg());
                    else if (information.isValidateSession())
                        SessionHelper.init(getActivity()).updateSession(mRequest);
                } catch (Exception e) {
                    toastInfo("查询失败");
                }

            }

        };

    }

    public Response.ErrorListener RequestqueryErrorListener() {
        return error -> {
            // A response arriving after the activity is gone is ignored.
            if (getActivity() == null)
                return;
            dismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(
                    error,
                    getActivity()));
        };
    }


}
