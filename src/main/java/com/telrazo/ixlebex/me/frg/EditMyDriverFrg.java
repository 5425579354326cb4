/*
 * Shows one fleet driver's record, taken from the host activity's intent extra "mydriverinfo", and
 * lets the user save a changed name and plate or remove the driver. Saving goes through confirm
 * and updateDriver, and deleting goes through delete and deleteDriver. Each path shows the shared
 * loading dialog, disables its trigger view and sends a signed POST to HttpTool.OTHER_URL, naming
 * either driver.fleet.update or driver.fleet.remove. Each request has its own success and error
 * listener that re-enables the trigger and hides the dialog. The success listener then finishes
 * the activity, shows a message or refreshes the session. Both requests read
 * data.userleaderdrivercode when their parameters are built.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverGroupItem;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.CarNumPop;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class EditMyDriverFrg extends BaseFragment {

    /**
     * The view fields are package-private so the binding subclass can assign them in onViewChanged
     * and clear them in onDestroyView. They are null before binding and after the view is
     * destroyed.
     */
    EditText etName;

    TextView tvSave;

    TextView tvPhone;

    TextView etCarNo;

    ImageView ivClearName;

    ImageView ivCarNo;

    TextView tvTitleRightContent;

    TextView titleContent;

    RelativeLayout rlLeft;

    RelativeLayout rlRight;

    /**
     * Holds the driver record read in afterView. Its userleaderdrivercode identifies the driver in
     * both the update and the remove request.
     */
    private DriverGroupItem data;

    /**
     * Returns the EditMyDriverFrg_ subclass, because only that subclass inflates the layout and
     * binds the view fields.
     */
    public static EditMyDriverFrg build() {
        return new EditMyDriverFrg_();
    }

    /**
     * Runs from the subclass's onViewChanged after every view field has been looked up, so the
     * views can be used here.
     */
    public void afterView() {

        data = getBaseActivity().getIntent().getParcelableExtra("mydriverinfo");

        initlistener();

        // The phone number is only displayed. Only the name and plate are sent back in an update.
        if (data != null) {
            etName.setText(data.drivername);
            tvPhone.setText(data.drivermobile);
            etCarNo.setText(data.vehicletrucknum);
        }
        tvTitleRightContent.setText("删除");
        titleContent.setText("成员详情");
        tvTitleRightContent.setTextColor(getResources().getColor(R.color.theme_color));
        // DimenTool.dip2px converts the 15dp horizontal and 10dp vertical padding to pixels for
        // the current screen density.
        rlLeft.setPadding(DimenTool.dip2px(getActivity(), 15f), DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 15f), DimenTool.dip2px(getActivity(), 10f));

        rlRight.setPadding(DimenTool.dip2px(getActivity(), 15f), DimenTool.dip2px(getActivity(), 10f), DimenTool.dip2px(getActivity(), 15f), DimenTool.dip2px(getActivity(), 10f));
    }

    private void initlistener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etName.getText())) {
                    ivClearName.setVisibility(View.INVISIBLE);
                } else {
                    ivClearName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Setting empty text fires the watcher above, which hides the clear icon.
     */
    public void clearName() {
        etName.setText("");
    }

    /**
     * Closes the soft keyboard first so it does not cover the plate picker. The early return stops
     * a second picker opening while one is showing.
     */
    public void carNumber(View v){
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        if(pop!=null && pop.isShowing())
            return;
        // The picker starts from the current trimmed plate text.
        pop = new CarNumPop(getActivity(),etCarNo.getText().toString().trim());
        pop.show(v,Gravity.CENTER,0,0);
        pop.setListener(new CarNumPop.DissmissListener() {
            @Override
            public void popDismissEvent(String value) {
                pop.dismiss();
                // An empty value leaves the plate field unchanged.
                if(!value.equals("")){
                    StringBuffer buffer = new StringBuffer();
                    // Joins characters 0–1 and 2–6, so the field receives the first seven
                    // characters of the value. For example, an eight-character value loses its
                    // last character.
                    buffer.append(value.substring(0,2)+value.substring(2,7));
                    etCarNo.setText(buffer.toString());
                }
            }
        });
    }

    /**
     * Keeps the open plate picker between clicks so carNumber can check whether one is already
     * showing.
     */
    CarNumPop pop;

    /**
     * Asks for confirmation first; only the positive button starts the removal. Disabling rlRight
     * stops repeat taps from sending a second remove while one is pending. Both delete listeners
     * re-enable it.
     */
    public void delete() {
        MyCustomDialog cdialog = MyCustomDialogFactory.createDialogNoContentWithTwoBtn(getBaseActivity(), "删除此成员？", "取消", "确定");
        cdialog.setContentColorRes(R.color.theme_color);
        cdialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                showLoadingDialog();
                rlRight.setEnabled(false);
                deleteDriver();
            }
        });
        if (cdialog != null)
            cdialog.show();
    }

    public void back() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Checks run in this order: empty name, trimmed name shorter than 2 characters, then empty
     * plate. For example, " a " is not empty, but it trims to one character and is rejected. The
     * name that is sent is the untrimmed text.
     */
    public void confirm() {
        if (TextUtils.isEmpty(etName.getText())) {
            toastInfo("姓名不能为空");
            return;
        }

        if (etName.getText().toString().trim().length() < 2) {
            toastInfo("姓名不能低于2个字符");
            return;
        }

        if (TextUtils.isEmpty(etCarNo.getText())) {
            toastInfo("车牌号不能为空");
            return;
        }

        String name = etName.getText().toString();
        String carnum = etCarNo.getText().toString();
        showLoadingDialog();
        // Save stays disabled until one of the update listeners re-enables it.
        tvSave.setEnabled(false);
        updateDriver(name, carnum);

    }

    private void updateDriver(final String drivername, final String vehicletrucknum) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        // The anonymous subclass supplies the form body. Volley calls getParams when it sends the
        // request, so data and the session ID are read at send time rather than here.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.fleet.update", "1.0", HttpTool.APP_CODE);
                params.put("drivername", drivername);
                params.put("vehicletrucknum", vehicletrucknum);
                params.put("userleaderdrivercode", data.userleaderdrivercode);
                params.put("session", getUserInfo().sessionID);
                // sign runs after every put, so anything it derives from the map sees all of the
                // parameters.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging the request with the fragment lets the queue cancel it together with the others
        // through cancelAll(this).
        request.setTag(this);
        //设置超时
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * Re-enables save and hides the dialog before parsing, so every outcome unlocks the form.
     * isSuccess is tested first. Only if it fails is a server message shown via needToast. Failing
     * that, the request goes to SessionHelper for a session refresh.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                tvSave.setEnabled(true);
                Gson gson = new Gson();
                RopStatusResult rop = gson.fromJson(response, RopStatusResult.class);
                if (rop.isSuccess()) {
                    toastInfo("成员信息修改成功");
                    getBaseActivity().finish();
                } else if (rop.needToast()) {
                    toastInfo(rop.getErrorMsg());
                } else if (rop.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                tvSave.setEnabled(true);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * 删除成员
     */
    private void deleteDriver() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.fleet.remove", "1.0", HttpTool.APP_CODE);
                // The remove call sends the same userleaderdrivercode, under the key "primarykey".
                params.put("primarykey", data.userleaderdrivercode);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        //设置超时
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        mQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            // A successful reply is split on state. If state is true, the driver was removed and
            // the activity closes. If state is false, a dialog reports that the member still has
            // unfinished waybills. Both success branches are tested before the error-message and
            // session branches.
            @Override
            public void onResponse(String response, Request request) {
                rlRight.setEnabled(true);
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult rop = gson.fromJson(response, RopStatusResult.class);

                if (rop.isSuccess() && rop.state) {
                    toastInfo("已删除");
                    getBaseActivity().finish();
                } else if (rop.isSuccess() && !rop.state) {
                    MyCustomDialog dialog1 = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "无法删除", "该成员还有未完成的运单", "确定");
                    if (dialog1 != null)
                        dialog1.show();
                } else if (rop.needToast()) {
                    toastInfo(rop.getErrorMsg());
                } else if (rop.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                rlRight.setEnabled(true);
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * Created on first use in showLoadingDialog and reused by both requests.
     */
    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    /**
     * Checking for null and isShowing makes the call a no-op when no dialog was shown, for example
     * from onDestroy.
     */
    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
