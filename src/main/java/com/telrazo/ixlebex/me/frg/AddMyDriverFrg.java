/*
 * Collects a driver's name, phone number and plate number, validates them, and posts them with the
 * user's session as a signed driver.fleet.add call. The plate is picked in a CarNumPop instead of
 * being typed. A loading dialog stays up from submission until one of the two listeners answers.
 * On success the host activity gets result code 110 and finishes; on failure a message is shown or
 * the session is handed to SessionHelper.
 */
package com.telrazo.ixlebex.me.frg;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.CarNumPop;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.RegisterCheck;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
@EFragment(R.layout.frg_add_my_driver)
public class AddMyDriverFrg extends BaseFragment {
    @ViewById
    EditText etName;
    @ViewById
    EditText etPhone;
    @ViewById
    TextView etCarNo;
    /**
     * A new one is created on each carNo call that finds no picker showing.
     */
    CarNumPop pop;
    private LoadingDialog loadDialog;

    public static AddMyDriverFrg build() {
        return new AddMyDriverFrg_();
    }

    @AfterViews
    public void afterView() {
    }

    public void carNo(View view) {
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        // A tap while the picker is open is ignored, so only one picker exists at a time.
        if (pop != null && pop.isShowing()) {
            return;
        }
        // The picker is seeded with the current plate text.
        pop = new CarNumPop(getActivity(), etCarNo.getText().toString().trim());
        pop.show(view, Gravity.CENTER, 0, 0);
        pop.setListener(new CarNumPop.DissmissListener() {
            @Override
            public void popDismissEvent(String num) {
                pop.dismiss();
                // An empty result keeps the previous plate. Otherwise num must have at least seven
                // characters, since substring(2, 7) throws below that. The two pieces join to its
                // first seven characters, so an eight-character value loses its last one.
                if (!num.equals("")) {
                    StringBuffer sbf = new StringBuffer();
                    sbf.append(num.substring(0, 2)).append(num.substring(2, 7));
                    etCarNo.setText(sbf.toString());
                }
            }
        });
    }

    @Click
    public void confirm() {
        // Checks run in order and stop at the first failure. The emptiness test uses the raw text
        // while the length rule uses trimmed text, so a name of only spaces passes the first and
        // fails the second.
        if (TextUtils.isEmpty(etName.getText())) {
            toastInfo("姓名不能为空");
            return;
        }
        if (etName.getText().toString().trim().length() < 2) {
            toastInfo("姓名不能低于2个字符");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText())) {
            toastInfo("手机号不能为空");
            return;
        }
        if (!RegisterCheck.isPhone(etPhone.getText().toString())) {
            toastInfo("手机号格式错误");
            return;
        }
        if (TextUtils.isEmpty(etCarNo.getText())) {
            toastInfo("车牌号不能为空");
            return;
        }
        // Values are sent untrimmed.
        String phone = etPhone.getText().toString();
        String name = etName.getText().toString();
        String carNum = etCarNo.getText().toString();
        // The dialog is shown before the request so it covers the whole round trip; both listeners
        // dismiss it.
        showLoadingDialog();
        addDriver(phone, name, carNum);
    }

    private void addDriver(final String drivermobile, final String drivername, final String vehicletrucknum) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request, so the session is read at that
                // moment. sign runs last, after every field is in the map.
                Map<String, String> params = getSysParams("driver.fleet.add", "1.0", HttpTool.APP_CODE);
                params.put("drivermobile", drivermobile);
                params.put("drivername", drivername);
                params.put("vehicletrucknum", vehicletrucknum);
                params.put("session", AddMyDriverFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets the queue cancel this request by tag.
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // When isNull() is true the response is dropped without touching the dialog or the
                // activity.
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                RopStatusResult r = new Gson().fromJson(response, RopStatusResult.class);
                // Result code 110 tells the calling activity that a member was added.
                if (r.isSuccess()) {
                    toastInfo("成员添加成功");
                    getActivity().setResult(110);
                    getActivity().finish();
                } else {
                    // Errors flagged for display are shown as a toast. Otherwise an invalid
                    // session passes the failed request to SessionHelper, and any other failure
                    // shows nothing.
                    if (r.needToast()) {
                        toastInfo(r.getErrorMsg());
                    } else {
                        if (r.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                // The message shown comes from VolleyErrorHelper for the failed request.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, for example when the fragment is destroyed
        // before a response arrives.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
