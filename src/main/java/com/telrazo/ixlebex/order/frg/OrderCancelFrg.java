/*
 * Runs the screen where a user proposes settling an assured order: they pick one or more preset
 * reasons, may add free text of up to 140 characters, may enter an amount, and may attach evidence
 * images through a child AddImageFrg. submit validates the input. When the order has neither a
 * margin nor an information fee, the request is sent at once; otherwise PayTipDialog and then
 * PayPwdPop collect a pay password, CheckPayPwdService checks it, and its Otto event re-enters
 * through checkPwdEvent. The images become pathList, which is zipped and posted with the form as a
 * multipart request. requestOk parses the Result, and on success deletes the files and finishes
 * the activity with result 111.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.PayTipDialog;
import com.telrazo.ixlebex.me.frg.AddImageFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View fields are bound by OrderCancelFrg_ in onViewChanged, and build returns that subclass, so
 * instances must come from build or the subclass for views and click handlers to exist.
 */
public class OrderCancelFrg extends BaseFragment {

    ImageView choiceImage1, choiceImage2, choiceImage3;

    EditText otherReasonEdit, moneyEdit;

    TextView otherReasonText1, otherReasonText2, otherReasonText3, limitText, peifu_jine;

    /**
     * Each field holds its reason label plus a comma, or "" when unselected; the third gets no
     * comma, so choosing 1 and 3 sends "label1,label3", while 1 and 2 sends "label1,label2,".
     */
    String otherReason1 = "", otherReason2 = "", otherReason3 = "";

    /**
     * Set only when PayPwdPop is dismissed; orders with no margin and no fee never pass through
     * the popup.
     */
    String payPassword;

    AssureOrder assureOrder;

    LoadingDialog dialog;

    PayPwdPop pop;

    LinearLayout payLayout;

    public static OrderCancelFrg build() {
        return new OrderCancelFrg_();
    }

    /**
     * Called by OrderCancelFrg_.onViewChanged after every view field is bound. The order comes
     * from the hosting activity's intent; when the extra is absent, the amount field and pay
     * layout keep their layout visibility.
     */
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("提交数据中...");
        urls = new ArrayList<>();
        pathList = new ArrayList<>();
        // A plain number class without the decimal flag gives a digits-only keyboard.
        moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");
        if (assureOrder != null) {
            // A fee of zero or less hides the amount input, and submit then skips the amount
            // checks because they require a visible field.
            if (assureOrder.informationfees <= 0) {
                moneyEdit.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);

            } else {
                moneyEdit.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);

            }
        }

        if (assureOrder != null) {
            peifu_jine.setText("（信息费" + assureOrder.getInformationfees() + "元）");
        }
        otherReasonText1.setText("临时有事不能前往");
        otherReasonText2.setText("车辆故障不能前往");
        otherReasonText3.setText("线路改变不能前往");

        otherReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed text, so surrounding spaces don't count; cutting back to 140
                // characters with setText fires this watcher again, and the counter then reads
                // 140/140.
                String tem = otherReasonEdit.getText().toString().trim();
                if (tem.length() <= 140) {
                    limitText.setText(tem.length() + "/140");
                } else {
                    otherReasonEdit.setText(tem.substring(0, 140));
                    // Moves the cursor to the end of the shortened text.
                    otherReasonEdit.setSelection(140);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The millisecond timestamp gives each fragment instance its own archive name; the same
        // file is overwritten on every submit from this instance.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);

        // The child picker is placed into addImageLayout, and its list is read only at submit time
        // or after the password check.
        addImageFrg = AddImageFrg.build("证据",5);
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.addImageLayout, addImageFrg);
        mFragmentTransaction.commit();
    }

    AddImageFrg addImageFrg;

    /**
     * Toggles the check image and mirrors the choice into otherReason1, reading the label text at
     * click time.
     */
    public void choice1() {
        if (choiceImage1.isSelected()) {
            choiceImage1.setSelected(false);
            otherReason1 = "";
        } else {
            choiceImage1.setSelected(true);
            otherReason1 = otherReasonText1.getText().toString() + ",";
        }
    }

    public void choice2() {
        if (choiceImage2.isSelected()) {
            choiceImage2.setSelected(false);
            otherReason2 = "";
        } else {
            choiceImage2.setSelected(true);
            otherReason2 = otherReasonText2.getText().toString() + ",";
        }
    }

    public void choice3() {
        if (choiceImage3.isSelected()) {
            choiceImage3.setSelected(false);
            otherReason3 = "";
        } else {
            choiceImage3.setSelected(true);
            otherReason3 = otherReasonText3.getText().toString();
        }
    }

    String money;

    /**
     * Validation runs in this order: a required amount, amount parsing and bounds, then at least
     * one reason. Any failure shows a toast and returns before any dialog or request.
     */
    public void submit() {
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        long inputMoney = 0;

        money = moneyEdit.getText().toString().trim();

        // The amount is required only when its field is visible and the order carries a positive
        // fee.
        if (moneyEdit.getVisibility() == View.VISIBLE && money.equals("") && assureOrder.informationfees > 0) {
            toastInfo("赔付金额不能为空");
            return;
        }

        if (!TextUtils.isEmpty(money) && moneyEdit.getVisibility() == View.VISIBLE) {
            try {
                // 金额按元的万分之一计
                inputMoney = Math.round(Double.valueOf(money) * 10000);
                if (getUserInfo().userType == 1) {
                    if (inputMoney > assureOrder.informationfees) {
                        toastInfo("输入金额不能大于信息费");
                        return;
                    }
                } else if (getUserInfo().userType == 2) {
                    if (inputMoney > assureOrder.emptyMargin) {
                        toastInfo("输入金额不能大于保证金");
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                toastInfo("请输入正确的金额");
                e.printStackTrace();
                return;
            }
        }
        if (otherReason1.equals("") && otherReason2.equals("") && otherReason3.equals("")) {
            toastInfo("请选择协商理由");
            return;
        }
        // With neither margin nor fee, there is no password step: the loading dialog opens and the
        // upload path starts at once, the same one checkPwdEvent takes on success.
        if (assureOrder.emptyMargin == 0 && assureOrder.informationfees == 0) {
            dialog.show();
            urls = addImageFrg.getImagePathList();
            if (urls != null && urls.size() > 0) {
                proessImage(urls);
            } else {
                // An empty pathList makes orderConsult skip zipping and send no file part.
                pathList.clear();
                String content = otherReasonEdit.getText().toString().trim();
                orderConsult(money, content, payPassword);
            }
        } else {
            final long finalmoney = inputMoney;
            PayTipDialog dialog = new PayTipDialog(getActivity());
            // The converted amount goes to the tip dialog with operation code 3.
            dialog.setOrderAndMoney(assureOrder, getUserInfo().userType, new PayTipDialog.OprateType(finalmoney, 3));
            dialog.setPositiveBtn("密码验证", new PayTipDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    pop = new PayPwdPop(getActivity());
                    ColorDrawable dw = new ColorDrawable(0x000000);
                    // Dims the window while the popup is up; the dismiss listener restores full
                    // opacity.
                    backgroundAlpha(0.5f);
                    pop.setBackgroundDrawable(dw);
                    pop.setFocusable(true);
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                            // The password is read only on dismissal; any length but 6 closes
                            // without submitting.
                            payPassword = pop.getPwd();
                            if (payPassword.length() == 6) {
                                pop.dismiss();
                                // Qualified because the local PayTipDialog and the DialogInterface
                                // parameter, both named dialog, hide the loading-dialog field.
                                OrderCancelFrg.this.dialog.show();
                                Intent intent = new Intent(getActivity(), CheckPayPwdService.class);
                                intent.putExtra("payPassword", payPassword);
                                // The check result arrives asynchronously as a CheckEvent in
                                // checkPwdEvent.
                                getActivity().startService(intent);
                            }
                        }
                    });
                    pop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                }
            });
            dialog.setNegativeBtn("取消");
            dialog.show();

        }
    }

    /**
     * zipFile and zipFilePath name the per-instance archive; pathList holds the files to zip; urls
     * holds the image beans read from the child picker.
     */
    public File zipFile;
    List<String> pathList;
    List<ImageBean> urls;
    String zipFilePath;

    /**
     * Local images are replaced by the file BitmapUtil.getAuthFile returns for them with argument
     * 90; other images keep their stored path. OrderCancelFrg_ runs this on a background thread,
     * so the text fields are read and orderConsult is called from a Runnable posted to the main
     * looper.
     */
    public void proessImage(List<ImageBean> urls) {
        pathList = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).isLocal) {
                String authFile = BitmapUtil.getAuthFile(getActivity(), urls.get(i).path, 90);
                pathList.add(authFile);
            } else {
                pathList.add(urls.get(i).path);
            }
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String content = otherReasonEdit.getText().toString().trim();
                String money_str = moneyEdit.getText().toString().trim();
                orderConsult(money_str, content, payPassword);
            }
        });
    }

    /**
     * On success this continues exactly like the no-fee branch of submit; on failure it hides the
     * loading dialog and shows the service's message.
     */
    @Subscribe
    public void checkPwdEvent(CheckPayPwdService.CheckEvent checkEvent) {
        if (checkEvent.isSuccess) {
            urls = addImageFrg.getImagePathList();
            if (urls != null && urls.size() > 0) {
                proessImage(urls);
            } else {
                pathList.clear();
                String content = otherReasonEdit.getText().toString().trim();
                orderConsult(money, content, payPassword);
            }
        } else {
            dialog.dismiss();
            toastInfo(checkEvent.msg);
        }
    }

    /**
     * Builds the request URL with the order number, app code, amount, reasons and free text in the
     * query string; the session and password go in the multipart body, and the zip goes in as a
     * file part.
     */
    public void orderConsult(String money_str, String content, String payPassword) {
        String url = HttpTool.URL + "/assureOrder/assureOrderConsultCreate";
        if (pathList != null && pathList.size() > 0) {
            List<File> filelist = new ArrayList<>();
            for (String str : pathList) {
                filelist.add(new File(str));
            }
            try {
                // Every path is zipped into zipFile, replacing the previous archive.
                ZipUtil.zipFiles(filelist, zipFile);
                // The limit is 20 * 1024 * 1024 = 20,971,520 bytes; an archive that large or
                // larger aborts the upload with a toast, and so does a zipping IOException.
                if (zipFile.length() >= ( 20 * 1024 * 1024)) {
                    dialog.dismiss();
                    toastInfo("您选择的文件过大请适当的删除某些图片");
                    return;
                }
                zipFilePath = zipFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                dialog.dismiss();
                toastInfo("文件处理失败，请重试");
                return;
            }
        }
        url += "?consultReq.orderNumber=" + assureOrder.orderNumber;
        url += "&consultReq.appcode=" + HttpTool.APP_CODE;
        if (TextUtils.isEmpty(money_str)) {
            url += "&consultReq.consulMoeny=0";
        } else {
            // Same ten-thousandths conversion as submit: "3" is sent as 30000; an empty amount is
            // sent as 0.
            url += "&consultReq.consulMoeny=" + Math.round(Double.valueOf(money_str) * 10000);
        }
        try {
            // URL-encoding as UTF-8 keeps the commas and non-ASCII label text intact inside the
            // query string.
            url += "&consultReq.consultReason=" + URLEncoder.encode(otherReason1 + otherReason2 + otherReason3, "utf-8");
            url += "&consultReq.consultOthersReason=" + URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());


        MultiPartRequest<String> mMultiPartRequest = new MultiPartRequest<String>(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    // Decodes the body with the charset from the response headers, falling back to
                    // the platform default when that charset is unsupported.
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    str = new String(response.data);
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ClientInfo.build(getActivity()).getHeadMap();
            }
        };
        mMultiPartRequest.addMultipartParam("consultReq.session", "application/octet-stream", getUserInfo().sessionID);
        mMultiPartRequest.addMultipartParam("consultReq.payPassword", "application/octet-stream", String.valueOf(payPassword));
        // The file is attached only when this call produced a non-empty pathList and the archive
        // exists and is not empty.
        if (zipFile.exists() && zipFile.length() > 0 && pathList != null && pathList.size() > 0) {
            mMultiPartRequest.addFile("consultReq.file", zipFilePath);
        }

        // A two-minute timeout with zero retries means a slow upload is not sent a second time.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1.0f));
        mMultiPartRequest.setTag(this);
        mQueue.add(mMultiPartRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when isNull() is true, before touching the dialog or the activity.
                if (isNull()) return;
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * StringRequest counterpart of RequestOkListener2, routed to the same requestOk.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                requestOk(response, request);
            }
        };
    }

    private MultiPartRequest.MyListener<String> RequestOkListener2() {
        return new MultiPartRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, MultiPartRequest request) {
                if (isNull()) return;
                requestOk(response, request);
            }
        };
    }

    /**
     * The loading dialog is dismissed first, so every outcome below leaves it closed. Status 0
     * deletes the archive and each file in pathList, then finishes the activity with result 111;
     * statuses 20 and 21 pass the request to SessionHelper.updateSession; any other status shows
     * the server message. If the JSON is malformed, the exception is logged and no message is
     * shown.
     */
    public void requestOk(String st, Request request) {
        if (isNull()) return;
        if (dialog != null) {
            dialog.dismiss();
        }
        Gson gson = new Gson();
        Result result;
        try {
            result = gson.fromJson(st, Result.class);
            if (result.resultStatus == 0) {
                Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                for (int i = 0; i < pathList.size(); i++) {
                    if (pathList.get(i) != null) {
                        File file = new File(pathList.get(i));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                getActivity().setResult(111);
                getActivity().finish();
            } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                SessionHelper.init(getActivity()).updateSession(request);
            } else {
                toastInfo(result.message);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }

    }

}
