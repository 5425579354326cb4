/*
 * Lists the driver's vehicles from the server and lets the driver choose one for a cargo offer,
 * returning it to the host activity as result code 100 with a "vehicle" extra and finishing it.
 * Host intent extras read in afterView steer the flow: isETCGoods picks the confirm dialog,
 * stockId and captainCode feed the fleet-leader lookup, and isQxd presets the popup. The list
 * reloads on every onResume and pull-down, and AddedCarAdapter splits it into two sections under
 * header rows. For non-ETC goods, a confirmed vehicle with leaders opens a popup choosing self or
 * a leader, and the leader path returns through onActivityResult.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.CarSelectDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.AddCarItem;
import com.telrazo.ixlebex.item.CarSelectHeadItem;
import com.telrazo.ixlebex.main.activity.AddEtcActivity;
import com.telrazo.ixlebex.me.activity.AddCarAct;
import com.telrazo.ixlebex.me.activity.CarLeaderListActivity;
import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.me.request.QueryCarLeaderListV2Request;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.car_select_frg)
public class CarSelectFrg extends BaseFragment {
    AddedCarAdapter adapter;
    /**
     * View types from getItemViewType: CATEGORY_TYPE for section header rows, ITEM_TYPE for
     * vehicle rows.
     */
    private static final int CATEGORY_TYPE = 0;
    private static final int ITEM_TYPE = 1;

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    String stockId;//货源id
    String captainCode;//队长code
    boolean isETCGoods; //该货源为etc货源
    /**
     * When true, showTypePop preselects the self option and ignores taps on the leader option.
     */
    boolean isQxd;

    @ViewById(R.id.lv_empty)
    LinearLayout emptyLv;
    @ViewById(R.id.tv_empty)
    TextView emptyTv;

    @ViewById(R.id.rl_parent)
    RelativeLayout parentLv;

    /**
     * Replaced by the response list on each successful non-empty fetch; the adapter reads this
     * field on every call, so the new reference is picked up after notifyDataSetChanged.
     */
    public List<VehicleInformation> vehicleList;
    /**
     * Holds the most recent popup from showTypePop; its close and confirm handlers dismiss it
     * through this field.
     */
    PopupWindow popupWindow;
    private LoadingDialog loadDialog;

    /**
     * Set while a CarSelectDialog is open so repeated row taps don't stack a second one; cleared
     * by that dialog's dismiss listener.
     */
    boolean dialogIsShow = false;

    public static CarSelectFrg build() {
        return new CarSelectFrg_();
    }

    @AfterViews
    public void afterView() {
        // Extras fall back to false or null when the host intent lacks them, and stay unset if the
        // fragment has no activity.
        if (getActivity() != null) {
            isETCGoods = getActivity().getIntent().getBooleanExtra("isETCGoods", false);
            stockId = getActivity().getIntent().getStringExtra("stockId");
            captainCode = getActivity().getIntent().getStringExtra("captainCode");
            isQxd = getActivity().getIntent().getBooleanExtra("isQxd", false);
        }

        // The list and adapter are set up here because listView is only bound once @ViewById
        // injection has run.
        vehicleList = new ArrayList<VehicleInformation>();
        adapter = new AddedCarAdapter();
        listView.setAdapter(adapter);
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestVehicles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including returns from AddCarAct and CarLeaderListActivity.
        requestVehicles();
    }

    /**
     * Posts a signed "driver.query.vehiclelist" (version 1.0) call carrying the session ID; the
     * loading dialog shown first is closed by either listener. Volley calls getParams when it
     * builds the body, so the session is read at send time.
     */
    private void requestVehicles() {
        showLoadingDialog();
        RopStringRequest request;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = getSysParams("driver.query.vehiclelist", "1.0", HttpTool.APP_CODE);
                params.put("session", CarSelectFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 comes from the empty-state link that opens AddCarAct; the list is refetched
        // whatever the result code.
        if (requestCode == 100) {
            requestVehicles();
        } else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    VehicleInformation vehicle = data.getParcelableExtra("inVehicle");
                    String leaderCode = data.getStringExtra("leaderCode");
                    Intent intent = new Intent();
                    intent.putExtra("vehicle", vehicle);
                    intent.putExtra("leaderCode", leaderCode);
                    if (getActivity() != null) {
                        getActivity().setResult(100, intent);
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Builds the success handler for requestVehicles; a new listener is created for each request.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {

                // A response that arrives when isNull() holds or listView is gone is dropped
                // before any view is touched.
                if (isNull() || listView == null) {
                    return;
                }

                listView.onRefreshComplete();
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // Gson fills Data's RopResult fields plus list; a malformed body throws
                    // JsonSyntaxException, caught below, leaving the previous rows and empty view
                    // as they were.
                    Data data = gson.fromJson(response, Data.class);
                    if (data.isSuccess()) {
                        if (data.list != null && data.list.size() > 0) {
                            // clear() runs on the old list object before the field is repointed at
                            // data.list.
                            vehicleList.clear();
                            vehicleList = data.list;
                            adapter.notifyDataSetChanged();
                            emptyLv.setVisibility(View.GONE);
                        } else {
                            // A missing or empty list clears the rows and shows emptyLv with a
                            // link for adding a vehicle.
                            vehicleList.clear();
                            adapter.notifyDataSetChanged();
                            emptyLv.setVisibility(View.VISIBLE);
                            ClickableSpan clickableSpan = new ClickableSpan() {

                                @Override
                                public void onClick(View v) {
                                    // The add screen is opened with request code 100, so
                                    // onActivityResult refetches when it returns.
                                    Intent intent = new Intent(getBaseActivity(), AddCarAct.class);
                                    intent.putExtra("isSelect", true);
                                    startActivityForResult(intent, 100);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            };
                            SpannableString spanableInfo = new SpannableString("无可用车辆，请添加");
                            // Indices 7 to 9 cover the last two characters of the nine-character
                            // prompt, so only those are coloured and clickable.
                            spanableInfo.setSpan(new ForegroundColorSpan(getBaseActivity().getResources().getColor(R.color.theme_color)), 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spanableInfo.setSpan(clickableSpan, 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            emptyTv.setText(spanableInfo);
                            // LinkMovementMethod is what delivers taps to the ClickableSpan;
                            // without it the text is styled but inert.
                            emptyTv.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network failures end the pull-to-refresh, close the loading dialog and toast the message
     * VolleyErrorHelper builds for the error.
     */
    public Response.ErrorListener RequestErrorListener() {
        return error -> {
            if (isNull()) {
                return;
            }
            listView.onRefreshComplete();
            dismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    // ------------dialog------------------

    private void showLoadingDialog() {
        // The dialog is created once and reused for later requests.
        if (loadDialog == null)
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already closed.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Shown for ETC goods when the tapped vehicle has no ETC card number; its button opens
     * AddEtcActivity and leaves this screen as it is.
     */
    public void showETCNeeded() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("运单包含ETC支付金额，车辆须开通司机宝ETC卡才能接单");
        dialog.setTitle("车辆不支持此运单");
        dialog.setPositiveBtn("开通ETC", dialog1 -> {
            startActivity(AddEtcActivity.intentBuilder(getActivity()));
        });
        dialog.show();
    }

    /**
     * Confirms a vehicle that has an ETC card for ETC goods; the positive button returns it to the
     * host without a leaderCode.
     */
    public void showSelectedCarETC(VehicleInformation vehicle) {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("使用车辆 " + vehicle.platenumber + "?");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(vehicle.etccardnumber)) {
            // Cards longer than four characters show only the last four behind "****", so
            // "1234567890" becomes "****7890"; shorter ones are shown whole.
            if (vehicle.etccardnumber.length() > 4) {
                sb.append("****").append(vehicle.etccardnumber.substring(vehicle.etccardnumber.length() - 4));
            } else {
                sb.append(vehicle.etccardnumber);
            }
        }
        // With no card number the message leaves out the bracketed card.
        if (TextUtils.isEmpty(sb.toString())) {
            dialog.setMessage("运单包含ETC支付金额，运单完结后将直接充值到车辆的ETC卡");
        } else {
            dialog.setMessage("运单包含ETC支付金额，运单完结后将直接充值到车辆的ETC卡（" + sb + "）");
        }
        dialog.setPositiveBtn("确定", dialog1 -> {
            Intent intent = new Intent();
            intent.putExtra("vehicle", vehicle);
            if (getActivity() != null) {
                getActivity().setResult(100, intent);
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Non-ETC path: the confirm button hands the vehicle to queryCarLeader instead of returning it
     * directly.
     */
    public void showSelectedCarNoETC(VehicleInformation vehicle) {
        if (!dialogIsShow) {
            dialogIsShow = true;
            CarSelectDialog dialog = new CarSelectDialog(getActivity());
            dialog.setCarNumber(vehicle.platenumber);
            dialog.setPositiveBtn("确定", dialog1 -> {
                queryCarLeader(vehicle.platenumber, vehicle);
            });
            dialog.setOnDismissListener(dialog1 -> dialogIsShow = false);
            dialog.show();
        }
    }

    // 车队长
    public void queryCarLeader(String plateNumber, VehicleInformation vehicleInformation) {
        // Uses the base fragment's loading dialog rather than loadDialog, so it is closed with
        // frgDismissLoadingDialog.
        frgShowLoadingDialog("请稍后...");
        QueryCarLeaderListV2Request queryCarLeaderListRequest = new QueryCarLeaderListV2Request(getActivity());
        queryCarLeaderListRequest.setParam(plateNumber, stockId, captainCode, "");
        queryCarLeaderListRequest.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String result, Request<String> request) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    // The response is parsed with DriverCaptainBean as the element type, though
                    // only the list's size is used here.
                    ListResponse response = gson.fromJson(result, new TypeToken<ListResponse<DriverCaptainBean>>() {
                    }.getType());
                    if (response.isSuccess()) {
                        if (response.list != null && response.list.size() > 0) {
                            showTypePop(vehicleInformation);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("vehicle", vehicleInformation);
                            if (getActivity() != null) {
                                getActivity().setResult(100, intent);
                                getActivity().finish();
                            }
                        }
                    } else if (response.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (response.needToast()) {
                        toastInfo(response.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // The dialog is closed before the isNull check, so it goes away even when the
                // fragment can no longer show a toast.
                frgDismissLoadingDialog();
                if (isNull()) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });

        queryCarLeaderListRequest.fetchDataByNetwork();
    }

    /**
     * Builds a bottom popup offering two exclusive choices: taking the order oneself (meLayout,
     * iv_me) or through a fleet leader (leader2Layout, iv_leader2). The selected state of iv_me
     * and iv_leader2 decides what confirm does; confirm is enabled only while one of them is
     * selected, and bottomView shows only while neither is.
     */
    public void showTypePop(VehicleInformation vehicleInformation) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_order_receipt_type, null);
        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
        View bottomView = v.findViewById(R.id.bottomView);

        LinearLayout meLayout = (LinearLayout) v.findViewById(R.id.lv_me);
        ImageView iv_me = (ImageView) v.findViewById(R.id.iv_me);
        RelativeLayout leader2Layout = (RelativeLayout) v.findViewById(R.id.lv_leader2);
        ImageView iv_leader2 = (ImageView) v.findViewById(R.id.iv_leader2);
        LinearLayout tipsLl = (LinearLayout) v.findViewById(R.id.tipsLl);
        TextView qxdHintTv = (TextView) v.findViewById(R.id.qxdHintTv);
        // Tapping the tips row hides it and reveals the leader option.
        tipsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsLl.setVisibility(View.GONE);
                leader2Layout.setVisibility(View.VISIBLE);
            }
        });
        // With isQxd the self choice starts selected and confirmable and the leader check image is
        // hidden; otherwise nothing starts selected and confirm is disabled.
        if (isQxd) {
            qxdHintTv.setVisibility(View.VISIBLE);
            iv_leader2.setVisibility(View.GONE);
            iv_me.setSelected(true);
            meLayout.setSelected(true);
            tvConfirm.setEnabled(true);
            bottomView.setVisibility(View.GONE);
        } else {
            qxdHintTv.setVisibility(View.GONE);
            iv_leader2.setVisibility(View.VISIBLE);
            iv_me.setSelected(false);
            meLayout.setSelected(false);
            tvConfirm.setEnabled(false);
            bottomView.setVisibility(View.VISIBLE);
        }
        View iv_close = v.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(view -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        // The popup is dismissed first; a selected self option returns the vehicle to the host,
        // while a selected leader option opens CarLeaderListActivity with code 110, whose result
        // onActivityResult forwards.
        tvConfirm.setOnClickListener(view -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            if (iv_me.isSelected()) {
                Intent intent = new Intent();
                intent.putExtra("vehicle", vehicleInformation);
                if (getActivity() != null) {
                    getActivity().setResult(100, intent);
                    getActivity().finish();
                }

            } else if (iv_leader2.isSelected()) {
                Intent intent = CarLeaderListActivity.intentBuilder(getActivity());
                intent.putExtra("inVehicle", vehicleInformation);
                intent.putExtra("stockId", stockId);
                intent.putExtra("captainCode", captainCode);
                startActivityForResult(intent, 110);

            }
        });

        leader2Layout.setOnClickListener(view -> {

            // Leader selection is locked out when isQxd is set.
            if (isQxd) {
                return;
            }

            // A second tap deselects the leader and disables confirm; a first tap selects it and
            // clears the self choice, so at most one check image is selected.
            if (iv_leader2.isSelected()) {
                iv_leader2.setSelected(false);
                tvConfirm.setEnabled(false);
                bottomView.setVisibility(View.VISIBLE);

            } else {
                iv_leader2.setSelected(true);
                iv_me.setSelected(false);
                tvConfirm.setEnabled(true);
                bottomView.setVisibility(View.GONE);

            }


            // The layouts' selected states are flipped alongside the images; confirm reads only
            // the images.
            leader2Layout.setSelected(!leader2Layout.isSelected());
            meLayout.setSelected(false);


        });

        meLayout.setOnClickListener(view -> {

            // Mirrors the leader handler for the self option.
            if (iv_me.isSelected()) {
                iv_me.setSelected(false);
                tvConfirm.setEnabled(false);
                bottomView.setVisibility(View.VISIBLE);

            } else {
                iv_leader2.setSelected(false);
                iv_me.setSelected(true);
                tvConfirm.setEnabled(true);
                bottomView.setVisibility(View.GONE);

            }
            meLayout.setSelected(!meLayout.isSelected());
            leader2Layout.setSelected(false);

        });

        popupWindow = new PopupWindow(v);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // backgroundAlpha drops to 0.5 before showing and returns to 1.0 in the dismiss listener,
        // so every way of closing the popup restores it.
        backgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
        // Anchored at the bottom of the fragment's root view with no offset.
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lays out vehicleList as up to two sections, each led by a header row: vehicles with
     * certifystate 4, then the rest. Headers are bound to the first vehicle of their section, and
     * positions map to list indices as if every certifystate-4 vehicle comes ahead of the others
     * in the list.
     */
    public class AddedCarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (vehicleList == null || vehicleList.size() == 0) {
                return 0;
            }
            // One header per non-empty section: with 5 vehicles of which 3 have certifystate 4
            // there are 2 headers and 7 rows; when all or none have state 4 there is one header
            // and size + 1 rows.
            return getAddedCount() > 0 && (vehicleList.size() - getAddedCount()) > 0 ? vehicleList.size() + 2 : vehicleList.size() + 1;

        }

        @Override
        public Object getItem(int i) {
            if (vehicleList == null || vehicleList.size() == 0) {
                return null;
            } else if (i == 0) {
                return vehicleList.get(0);
            } else if (getAddedCount() > 0) {
                if (i > 0 && i <= getAddedCount()) {
                    return vehicleList.get(i - 1);
                } else if (i == getAddedCount() + 1) {
                    return vehicleList.get(i - 1);
                } else if (i > getAddedCount() + 1) {
                    return vehicleList.get(i - 2);
                }
            } else if (getAddedCount() == 0) {
                return vehicleList.get(i - 1);
            }

            return null;
        }

        /**
         * Full scan counting certifystate 4; every adapter method calls it, each time walking the
         * whole list.
         */
        public int getAddedCount() {
            int count = 0;
            for (VehicleInformation vehicle : vehicleList) {
                if (vehicle.certifystate == 4) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (vehicleList == null) {
                return ITEM_TYPE;
            }
            // When every vehicle has state 4, getAddedCount() + 1 equals getCount() and is never a
            // real position, leaving only the header at 0.
            if (position >= 0 && position <= getCount()) {
                if (getAddedCount() > 0) {
                    if (position == 0 || position == (getAddedCount() + 1)) {
                        return CATEGORY_TYPE;
                    } else {
                        return ITEM_TYPE;
                    }
                } else {
                    return (position == 0) ? CATEGORY_TYPE : ITEM_TYPE;
                }
            }
            return ITEM_TYPE;
        }


        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // With BaseAdapter's default single view type, ListView may hand back a recycled view
            // of the other kind; the instanceof checks on the tag rebuild it in that case.
            int type = getItemViewType(position);
            if (type == CATEGORY_TYPE) {
                CarSelectHeadItem headItem;
                if (view == null || view.getTag() instanceof AddCarItem) {
                    headItem = CarSelectHeadItem.builder(getActivity());
                    view = headItem;
                    // Each row is its own tag, so the cast in the else branch recovers it.
                    view.setTag(view);
                } else {
                    headItem = (CarSelectHeadItem) view.getTag();
                }
                VehicleInformation vehicleInformation = (VehicleInformation) getItem(position);
                headItem.update(vehicleInformation);
            } else if (type == ITEM_TYPE) {
                AddCarItem item;
                if (view == null || view.getTag() instanceof CarSelectHeadItem) {
                    item = AddCarItem.builder(getActivity());
                    view = item;
                    view.setTag(view);
                } else {
                    item = (AddCarItem) view.getTag();
                }

                VehicleInformation vehicleInformation = (VehicleInformation) getItem(position);

                // A new listener is set on each bind, capturing this position's vehicle. Vehicles
                // without certifystate 4 are refused with a toast; otherwise the choice routes by
                // isETCGoods and by whether the vehicle has an ETC card number.
                item.setOnClickListener(view1 -> {
                    if (vehicleInformation.certifystate != 4) {
                        toastInfo("车辆认证资料有误，无法接单");
                        return;
                    }
                    if (!isETCGoods) {
                        showSelectedCarNoETC(vehicleInformation);
                    } else {
                        if (TextUtils.isEmpty(vehicleInformation.etccardnumber)) {
                            showETCNeeded();
                        } else {
                            showSelectedCarETC(vehicleInformation);
                        }
                    }
                });
                item.update(vehicleInformation);
            }
            return view;
        }
    }

    /**
     * Response shape for the vehicle-list call: RopResult's checks (isSuccess, needToast,
     * isValidateSession) plus the vehicle list.
     */
    public class Data extends RopResult {
        public List<VehicleInformation> list;
    }
}
