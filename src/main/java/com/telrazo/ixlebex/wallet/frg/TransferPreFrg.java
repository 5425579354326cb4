/*
 * Shows a list of recent transfer recipients fetched from the finance endpoint, plus a button for
 * a transfer to a new bank card. Both open ZhuanzhangActivity, passing the balance read from the
 * host activity's intent. On setup it also queries the user's licence status; when the result
 * calls for it, a dialog offers to fetch certification info, and that response picks which OCR
 * certification screen to open. The two Volley requests send signed parameters built with the
 * session id and close their loading dialog in both the success and error listener.
 * historyBeanList is replaced as a whole by each successful history response and read directly by
 * MyAdapter.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserResult;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarLeaderOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.me.bean.ActRouter;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.ZhuanzhangActivity;
import com.telrazo.ixlebex.wallet.bean.TransferHistoryBean;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.transfer_pre_layout)
public class TransferPreFrg extends BaseFragment {

    @ViewById(R.id.list_view)
    ListView listView;

    @ViewById(R.id.emptyView)
    EmptyView emptyView;

    /**
     * Created in afterView; getTransferHistory builds a new one if it is still null.
     */
    LoadingDialog loadingDialog;

    /**
     * Null until the history response arrives. getCount treats null as zero rows, so the empty
     * view shows meanwhile.
     */
    List<TransferHistoryBean> historyBeanList;
    MyAdapter myAdapter;
    /**
     * Read from the host intent under balance, defaulting to 0, and forwarded unchanged to the
     * transfer screen.
     */
    long balance;

    public static TransferPreFrg build() {
        return new TransferPreFrg_();
    }

    @AfterViews
    public void afterView() {
        // Page-view event for this screen. The click handlers below send their own cl events with
        // related codes.
        staticsEvent("转账", "", "100400013.0", "pv", "plt_user_behavior");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        balance = getActivity().getIntent().getLongExtra("balance", 0);
        emptyView.setImage(-1);
        emptyView.setHint("最近转账的人都会在这里");
        emptyView.setbackground(R.color.white);
        emptyView.setOprate("");
        // The empty view spans the full width and the screen height minus 120 dp, both converted
        // to pixels through DimenTool.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(getActivity()) - DimenTool.dip2px(getActivity(), 120));
        emptyView.setLayoutParams(params);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                staticsEvent("选择最近转账人", "", "100400013.1", "cl", "plt_user_behavior");
                Intent intent = new Intent(ZhuanzhangActivity.intentBuilder(getActivity()));
                intent.putExtra("balance", balance);
                // A plain ListView has no header row, so position indexes historyBeanList
                // directly. The chosen record is passed as historyBean alongside balance.
                intent.putExtra("historyBean", historyBeanList.get(position));
                startActivity(intent);
            }
        });
        // The licence check and the history fetch are sent one after the other without waiting, so
        // either response may arrive first.
        isHoldingLicense();

        // 获取最近转账记录
        getTransferHistory();
    }


    public void isHoldingLicense() {
        // The error lambda just returns null, so a thrown failure in this query shows nothing to
        // the user.
        RequestUtil.Companion.getInstance().queryIsHoldingLicense(getBaseActivity(), throwable -> null, result2 -> {
            if (result2.isSuccess()) {
                // The hint appears only when the licence tag is set, certifyState is not 2 and
                // updateState is not 5; if any of the three fails, it is skipped.
                if (result2.getDrivingLicenseTag() && result2.getCertifyState() != 2 && result2.getUpdateState() != 5) {
                    showHintDialog();
                }
            } else {
                // Here an invalid session is checked before needToast, and it sends the user to
                // login instead of only renewing the session as the history listener does.
                if (result2.isValidateSession()) {
                    toastInfo("账号异常，请重新登录");
                    getBaseActivity().toLogin();
                } else if (result2.needToast()) {
                    toastInfo(result2.getErrorMsg());
                }
            }
            return null;
        }, true, true);
    }

    public void showHintDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        // Neither the back key nor a touch outside closes the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("温馨提示");
        dialog.setMessage(" 根据最新法规要求，需补充上传二代居民身份证照片，为不影响您的使用，请您尽快更新认证信息");
        dialog.setPositiveBtn("去更新", dialog1 -> {
            dialog1.dismiss();
            // Dismisses first, then starts the certification lookup, which shows its own wait
            // dialog.
            getCertifyInfo();
        });
        dialog.setNegativeBtn("下次再说", dialog12 -> dialog12.dismiss());
        dialog.show();
    }


    /**
     * 获取认证信息
     */
    public void getCertifyInfo() {
        frgShowLoadingDialog("请稍后");
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest r = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GetUserInfoRequestOkListener(), GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Uses version 3.0 of the certification query. Only the session is added before
                // signing.
                Map<String, String> params = getSysParams("driver.query.certify.vehiclelist", "3.0", HttpTool.APP_CODE);

                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        //20秒超时
        r.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        r.setTag(this);
        queue.add(r);
    }

    private Response.ErrorListener GetUserInfoRequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when isNull() is true. Otherwise it closes the wait dialog and
                // shows VolleyErrorHelper's message for the error.
                if (isNull()) return;
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Also stops when the fragment has no activity, since the routing below calls
                // getActivity().getClass().
                if (getActivity() == null || isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    UserResult r = new Gson().fromJson(response, UserResult.class);
                    if (r.isSuccess() && null != r.driverCertiryUser) {
                        // Records the current activity class with ActRouter before either
                        // certification screen starts.
                        ActRouter.Companion.setRouter(getActivity().getClass());
                        // A non-empty drivinglicence selects the driver OCR screen, otherwise the
                        // car-leader one. Both are started with request code 120.
                        if (!TextUtils.isEmpty(r.driverCertiryUser.drivinglicence)) {
                            Intent intent = new Intent(getActivity(), DriverOcrCertifyAct.class);
                            startActivityForResult(intent, 120);
                        } else {
                            Intent intent = new Intent(getActivity(), CarLeaderOcrCertifyAct.class);
                            startActivityForResult(intent, 120);
                        }


                    } else if (r.isValidateSession()) {
                        // Reached on failure or on a success without driverCertiryUser. Session
                        // renewal is checked before a toast.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (r.needToast()) {
                        toastInfo(r.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body is only printed; the wait dialog was already closed above.
                    e.printStackTrace();
                }
            }
        };
    }

    @Click(R.id.tv_tarnsport_bank)
    public void tarnsportBank() {
        // Opens the same transfer screen as a row tap, but without historyBean, as a result
        // request with code 999.
        staticsEvent("选择转到新的银行卡", "", "100400013.2", "cl", "plt_user_behavior");
        Intent intent = new Intent(ZhuanzhangActivity.intentBuilder(getActivity()));
        intent.putExtra("balance", balance);
        startActivityForResult(intent, 999);
    }

    //获取最近转账记录
    public void getTransferHistory() {
        // Builds the dialog again if the instance from afterView is missing.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest r = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, getOkListener(), getErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The latest-transfer query carries only the session as a business parameter. sign
                // is applied after it is added.
                Map<String, String> params = getSysParams("transfer.latest.query", "1.0", HttpTool.APP_CODE);

                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        r.setTag(this);
        // 45-second timeout with no retries and a backoff multiplier of 1.0.
        r.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
        queue.add(r);
    }

    public StringRequest.MyListener<String> getOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                TransferHistoryResult result;
                try {
                    result = new Gson().fromJson(response, TransferHistoryResult.class);
                    if (result.isSuccess()) {
                        // The parsed list replaces the old one as a whole. A null list brings
                        // getCount back to 0, so the empty view shows.
                        historyBeanList = result.list;
                        myAdapter.notifyDataSetChanged();
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    // Unparsable JSON is printed and reported with a generic failure toast, and
                    // historyBeanList keeps its previous contents.
                    e.printStackTrace();
                    toastInfo("获取数据失败!");
                }
            }
        };
    }

    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // The dialog is dismissed without checking whether it is showing. The text comes
                // from VolleyErrorHelper for the given error.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == historyBeanList ? 0 : historyBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads historyBeanList directly, so getItem and getItemId return
            // fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // New rows are inflated without attaching to the parent and tag themselves; recycled
            // rows come back through that tag. The child views are looked up again on every call.
            if (null == convertView) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_transfer_history, parent, false);
                view.setTag(view);
            } else {
                view = (View) convertView.getTag();
            }

            ImageView bankIcon = view.findViewById(R.id.bank_ico_image);
            TextView peopleName = view.findViewById(R.id.people_name_tv);
            TextView bankName = view.findViewById(R.id.bank_name_tv);
            TransferHistoryBean bean = historyBeanList.get(position);

            // Icons load through Volley's ImageLoader at up to 38 dp square, with default_bank_ico
            // shown while loading and on failure. An empty URL sets the default image at once.
            if (!TextUtils.isEmpty(bean.bankIcon)) {
                BaseVolley.getImageLoader(getActivity()).get(bean.bankIcon, ImageLoader.getImageListener(bankIcon, R.drawable.default_bank_ico, R.drawable.default_bank_ico), DimenTool.dip2px(getActivity(), 38), DimenTool.dip2px(getActivity(), 38));
            } else {
                bankIcon.setImageResource(R.drawable.default_bank_ico);
            }
            // Empty fields are set to an empty string instead of being skipped, because a recycled
            // row would otherwise keep the previous recipient's text.
            if (!TextUtils.isEmpty(bean.realName)) {
                peopleName.setText(bean.realName);
            } else {
                peopleName.setText("");
            }
            if (!TextUtils.isEmpty(bean.bankName)) {
                bankName.setText(bean.bankName);
            } else {
                bankName.setText("");
            }
            return view;
        }
    }


    /**
     * Gson target for the history response. The package-private list is filled by reflection, and
     * RopResult supplies the status methods used in getOkListener.
     */
    public class TransferHistoryResult extends RopResult {
        List<TransferHistoryBean> list;
    }

}
