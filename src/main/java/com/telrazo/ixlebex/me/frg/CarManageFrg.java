/*
 * Shows the driver's vehicles in a pull-to-refresh list and lets the driver open a car, delete it,
 * or mark it as common. requestVehiclesNew fetches the list on every resume and every pull-down.
 * It reorders the list so cars with certify state 4 come first, and AddedCarAdapter renders that
 * shared vehicleList with one or two header rows around the two groups. Deletion runs from a long
 * press through a confirmation dialog, local checks and queryCarLeader before deleteVehicle posts
 * the signed request. Marking a car common posts through updateVehicleCommon and then reloads the
 * list.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.bean.CarInfoNew;
import com.telrazo.ixlebex.bean.CarListBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.AddCarHeadItem;
import com.telrazo.ixlebex.item.AddCarItem;
import com.telrazo.ixlebex.item.CarManagerAuthItem;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity;
import com.telrazo.ixlebex.me.activity.AddCarAct;
import com.telrazo.ixlebex.me.activity.CarOcrCertifyAct;
import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.me.request.QueryCarLeaderListRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆管理
 */
@EFragment(R.layout.frg_car_manage)
public class CarManageFrg extends BaseFragment {
    /**
     * Row kinds returned by getItemViewType: CATEGORY_TYPE for header rows, ITEM_TYPE_NEW for cars
     * in the first group (certify state 4, drawn by CarManagerAuthItem), and ITEM_TYPE for the
     * remaining cars (drawn by AddCarItem).
     */
    private final static int CATEGORY_TYPE = 0;
    private final static int ITEM_TYPE = 1;
    private final static int ITEM_TYPE_NEW = 2;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    LinearLayout emptyLv;
    @ViewById
    TextView emptyTv;

    AddedCarAdapter adapter;
    /**
     * Shared by the request callbacks and the adapter, which reads this field on every call rather
     * than keeping a copy, so each change must be followed by notifyDataSetChanged. After a load
     * it holds state-4 cars first, then all the others.
     */
    public List<CarInfoNew> vehicleList;
    /**
     * Created lazily by showLoadingDialog and reused for later requests; queryCarLeader uses the
     * base class dialog instead.
     */
    private LoadingDialog loadDialog;

    public static CarManageFrg build() {
        return new CarManageFrg_();
    }

    @AfterViews
    public void afterView() {
        // Runs once the injected views exist, so the adapter sees an empty non-null list before
        // the first response arrives.
        vehicleList = new ArrayList<>();
        adapter = new AddedCarAdapter();
        listView.setAdapter(adapter);
        // Only pulling from the top is enabled, so onPullUpToRefresh below is never triggered.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestVehiclesNew();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means returning from AddCarAct, CarDetailsActivity or
        // CarOcrCertifyAct shows the server's current list.
        requestVehiclesNew();
    }

    private void requestVehiclesNew() {
        showLoadingDialog();
        // The first lambda handles a failed call and the second handles the JSON body; both stop
        // the refresh animation and close the dialog only while the fragment is attached and
        // listView exists, because the answer can arrive after the view is gone.
        RequestUtil.Companion.getInstance("http://api.driver-app.example/").request2(
                RequestUtil.Companion.getInstance().commonParams(new HashMap<String, String>(), getBaseActivity()),
                throwable -> {
                    if (!isNull() && listView != null) {
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                        toastInfo(throwable.getErrMsg());
                    }
                    return null;
                }, json -> {
                    if (isNull() || listView == null) {
                        return null;
                    }
                    listView.onRefreshComplete();
                    dismissLoadingDialog();
                    // Parsed into CarListBean; isSuccess decides between showing data and the
                    // error branch at the end.
                    CarListBean bean = new Gson().fromJson(json, CarListBean.class);
                    if (bean.isSuccess()) {
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            // clear empties the previous list object before the field is pointed
                            // at the server's list, so the adapter never mixes old and new cars.
                            vehicleList.clear();
                            vehicleList = bean.getData();
                            // Collects every car whose state is not 4, then removeAll plus addAll
                            // moves them behind the rest while keeping the order inside each
                            // group. Example: states [1, 4, 2, 4] become [4, 4, 1, 2], which is
                            // the layout AddedCarAdapter expects.
                            List<CarInfoNew> tempList = new ArrayList<>();
                            if (vehicleList != null) {
                                // 未认证通过的车辆移到列表末尾
                                for (int i = 0; i < vehicleList.size(); i++) {
                                    if (vehicleList.get(i).getCertifyState() != 4) {
                                        tempList.add(vehicleList.get(i));
                                    }
                                }
                                vehicleList.removeAll(tempList);
                                vehicleList.addAll(tempList);
                            }
                            adapter.notifyDataSetChanged();
                            emptyLv.setVisibility(View.GONE);
                        } else {
                            // No data, or an empty list, clears the rows and shows emptyLv instead
                            // of the list.
                            vehicleList.clear();
                            adapter.notifyDataSetChanged();
                            emptyLv.setVisibility(View.VISIBLE);
                            String emptyText = "无可用车辆，请添加";
                            SpannableString spanStr = new SpannableString(emptyText);
                            // Indices 7 to 9 (end exclusive) cover the last two characters, 添加,
                            // which get the theme color here and the click handler below.
                            spanStr.setSpan(new ForegroundColorSpan(getBaseActivity().getResources().getColor(R.color.theme_color)), 7, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            ClickableSpan spanclick = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping the highlighted part opens AddCarAct; the onResume
                                    // reload then picks up the new car.
                                    Intent intent = new Intent(getBaseActivity(), AddCarAct.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Keeps the clickable text free of the default link underline.
                                    ds.setUnderlineText(false);
                                }
                            };
                            spanStr.setSpan(spanclick, 7, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            emptyTv.setText(spanStr);
                            // Without LinkMovementMethod the TextView would not pass taps to the
                            // ClickableSpan.
                            emptyTv.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } else {
                                // A failed response with isValid() true sends the user to login;
                                // any other failure shows the server's message.
                                if (bean.isValid()) {//session失效
                                    getBaseActivity().toLogin();
                                } else {
                                    toastInfo(bean.getMessage());
                                }
                            }
                    return null;
                }, "driver-service/driver/vehicle/list");

    }

    private void showLoadingDialog() {
        // Built on first use and reused, so repeated loads never stack several dialogs.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Safe to call when nothing is showing, which happens when both the error path and the
        // response path run cleanup.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Error handler for deleteVehicle: does nothing once the fragment is detached; otherwise
     * closes the dialog and shows Volley's readable message.
     */
    public Response.ErrorListener RequestDelErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Success handler for deleting the car with this id. Only when both isSuccess() and state are
     * true does it drop that car from vehicleList locally instead of reloading. Otherwise it shows
     * the error text, or hands the request to SessionHelper when the session has to be renewed.
     */
    public StringRequest.MyListener<String> RequestDelOkListener(final String id) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dismissLoadingDialog();
                RopStatusResult ropStatusResult = new Gson().fromJson(response, RopStatusResult.class);
                if (ropStatusResult.isSuccess() && ropStatusResult.state) {
                    toastInfo("删除车辆信息成功");
                    for (CarInfoNew cin : vehicleList) {
                        if (cin.getId() != null && cin.getId().equals(id)) {
                            vehicleList.remove(cin);
                            // Leaving the loop right after removal is required: continuing a
                            // for-each over an ArrayList after remove throws
                            // ConcurrentModificationException. Only the first car with a matching
                            // id is removed.
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (ropStatusResult.needToast()) {
                        toastInfo(ropStatusResult.getErrorMsg());
                    } else if (ropStatusResult.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    /**
     * 删除车辆
     */
    private void deleteVehicle(final String id) {
        // Reached only through queryCarLeader, after the common-car and state-2 checks in the
        // long-press dialog.
        showLoadingDialog();


        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestDelOkListener(id), RequestDelErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // getParams builds the form body when Volley sends the request: system parameters
                // for method "driver.delete.vehicle" and version "1.0", then the id and session,
                // with sign running last so it sees every entry.
                Map<String, String> paramsMap = getSysParams("driver.delete.vehicle", "1.0", HttpTool.APP_CODE);
                paramsMap.put("id", id);
                paramsMap.put("session", CarManageFrg.this.getUserInfo().sessionID);
                sign(paramsMap, HttpTool.APP_SECRET);
                return paramsMap;
            }
        };
        // Tagging with the fragment lets Volley cancel this request by tag.
        request.setTag(this);
        // A 45-second timeout with zero retries, so a POST that times out is not sent a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * Error handler for updateVehicleCommon, same shape as RequestDelErrorListener.
     */
    public Response.ErrorListener RequestImageErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Success handler for updateVehicleCommon. When isSuccess and state are both true it reloads
     * the whole list through requestVehiclesNew instead of editing vehicleList, so the common
     * flags come from the server. isSuccess with state false shows a generic failure toast.
     */
    public StringRequest.MyListener<String> RequestImageOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dismissLoadingDialog();
                RopStatusResult ropStatusResult = new Gson().fromJson(response, RopStatusResult.class);
                if (ropStatusResult.isSuccess()) {
                    if (ropStatusResult.state) {
                        toastInfo("设为常用车辆成功");
                        requestVehiclesNew();
                    } else {
                        toastInfo("操作失败");
                    }
                } else {
                    if (ropStatusResult.needToast()) {
                        toastInfo(ropStatusResult.getErrorMsg());
                    } else if (ropStatusResult.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    /**
     * 设为常用车辆
     */
    private void updateVehicleCommon(final String id) {
        // Same request shape as deleteVehicle, with method "driver.update.vehicle" and common set
        // to "true" for the given id.
        showLoadingDialog();


        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestImageOkListener(),
                RequestImageErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsMap = getSysParams("driver.update.vehicle", "1.0", HttpTool.APP_CODE);
                paramsMap.put("id", id);
                paramsMap.put("common", "true");
                paramsMap.put("session", CarManageFrg.this.getUserInfo().sessionID);
                sign(paramsMap, HttpTool.APP_SECRET);
                return paramsMap;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * Maps vehicleList onto rows with header rows added. With A = getAddedCount() and B the other
     * cars, the first header sits at position 0, the A state-4 cars follow, and when both groups
     * exist a second header sits at A+1 before the rest.
     */
    public class AddedCarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Empty list gives zero rows, so no header is shown either. Two headers only when both
            // groups are non-empty, otherwise one. Examples: A=2, B=3 gives 7; A=0, B=3 gives 4;
            // A=2, B=0 gives 3.
            if (vehicleList == null || vehicleList.size() == 0) {
                return 0;
            } else if (getAddedCount() > 0 && vehicleList.size() - getAddedCount() > 0) {
                return vehicleList.size() + 2;
            }
            return vehicleList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Header rows also return a car, the first car of their group, which
            // AddCarHeadItem.update receives. Trace for A=2, B=3: positions 0 to 6 return cars 0,
            // 0, 1, 2, 2, 3, 4. This relies on the ordering set by requestVehiclesNew.
            if (vehicleList == null || vehicleList.size() == 0) {
                return null;
            } else {
                if (position == 0) {
                    return vehicleList.get(0);
                }
                if (getAddedCount() > 0) {
                    if (position > 0 && position <= getAddedCount()) {
                        return vehicleList.get(position - 1);
                    } else if (position == getAddedCount() + 1) {
                        return vehicleList.get(position - 1);
                    } else if (position > getAddedCount() + 1) {
                        return vehicleList.get(position - 2);
                    }
                } else if (getAddedCount() == 0) {
                    return vehicleList.get(position - 1);
                }
                return null;
            }
        }

        public int getAddedCount() {
            // Scans the whole list on every call and requires vehicleList to be non-null; getCount
            // and getItemViewType check that before calling.
            int count = 0;
            for (CarInfoNew cin : vehicleList) {
                if (cin.getCertifyState() == 4) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // With A>0, positions 0 and A+1 are headers, 1 to A are ITEM_TYPE_NEW and later ones
            // ITEM_TYPE; with A=0 only position 0 is a header. For A=2, B=3 this gives header,
            // new, new, header, item, item, item. Out-of-range positions fall back to ITEM_TYPE.
            if (vehicleList == null || (position < 0 || position > getCount())) {
                return ITEM_TYPE;
            } else if (getAddedCount() > 0) {
                if (position == 0 || position == getAddedCount() + 1) {
                    return CATEGORY_TYPE;
                } else if (position < getAddedCount() + 1) {
                    return ITEM_TYPE_NEW;
                } else {
                    return ITEM_TYPE;
                }
            } else if (position == 0) {
                return CATEGORY_TYPE;
            }
            return ITEM_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The recycled view may belong to a different row kind, so each branch checks the
            // class of the tag and builds a fresh item when it does not match.
            View view = convertView;
            int viewType = getItemViewType(position);

            if (viewType == CATEGORY_TYPE) {
                AddCarHeadItem carHeadItem;
                if (view == null || (view.getTag() instanceof AddCarItem) || (view.getTag() instanceof CarManagerAuthItem)) {
                    carHeadItem = AddCarHeadItem.builder(getActivity());
                    view = carHeadItem;
                    // The tag points at the view itself, so a later reuse can cast it back
                    // directly.
                    view.setTag(view);
                } else {
                    carHeadItem = (AddCarHeadItem) view.getTag();
                }
                carHeadItem.update((CarInfoNew) getItem(position));

            } else if (viewType == ITEM_TYPE_NEW) {
                CarManagerAuthItem item;
                if (view == null || (view.getTag() instanceof AddCarHeadItem) || (view.getTag() instanceof AddCarItem)) {
                    item = CarManagerAuthItem.build(getActivity());
                    item.setTag(item);
                    view = item;
                } else {
                    item = (CarManagerAuthItem) view.getTag();
                }
                // Listeners are set again on every bind, replacing those left from the car the
                // recycled view showed before, so each lambda captures the car now at this
                // position.
                final CarInfoNew info = (CarInfoNew) getItem(position);
                item.getItemDefault().setOnClickListener((v) -> {
                    // Plates containing 临 open CarOcrCertifyAct, all others open
                    // CarDetailsActivity; both receive the car converted by toOldCarInfo under the
                    // "vehicle" extra.
                    if (info.getPlateNumber() != null && info.getPlateNumber().contains("临")) {
                        Intent intent = new Intent(getActivity(), CarOcrCertifyAct.class);
                        intent.putExtra("vehicle", info.toOldCarInfo());
                        CarManageFrg.this.startActivity(intent);
                    } else {
                        Intent intent = CarDetailsActivity.intentBuilder(getActivity());
                        intent.putExtra("vehicle", info.toOldCarInfo());
                        CarManageFrg.this.startActivity(intent);
                    }
                });
                // Logs an analytics event and asks for confirmation; returning true consumes the
                // long press so it does not also fire the click above.
                item.getItemDefault().setOnLongClickListener(v -> {
                    MobclickAgent.onEventValue(getActivity(), "06010202", null, 1);
                    final TwoBtnDialog customDlg = new TwoBtnDialog(getActivity());
                    customDlg.setMessage("删除车辆 " + info.getPlateNumber() + "?");
                    customDlg.setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    customDlg.setStyleColor(getResources().getColor(R.color.sjb_red), R.drawable.red_stroke_bg, R.drawable.red_solid_red);
                    customDlg.setPositiveBtn("确定", v1 -> {
                        // Common cars get a one-button notice and the dialog closes. State 2 only
                        // shows a toast and leaves the dialog open. Any other car goes to
                        // queryCarLeader with its plate number and id, which may end in deletion.
                        if (info.getCommon()) {
                            if (getActivity() != null) {
                                MyCustomDialogFactory
                                        .createDialogWithOneBtn(getActivity(), "提示", "常用车辆不允许删除", "确定")
                                        .show();
                            }
                            customDlg.dismiss();
                        } else if (info.getCertifyState() == 2) {
                            toastInfo("审核中车辆不能删除");
                        } else {
                            queryCarLeader(info.getPlateNumber(), info.getId());
                        }
                    });
                    customDlg.show();
                    return true;
                });
                item.getTvDefault().setOnClickListener(v -> {
                    final TwoBtnDialog customDlg = new TwoBtnDialog(getActivity());
                    // Tapping the default label confirms first, then calls updateVehicleCommon
                    // with this car's id.
                    customDlg.setMessage("将 " + info.getPlateNumber() + " 设为常用？");
                    customDlg.setPositiveBtn("确定",
                            v12 -> updateVehicleCommon(info.getId()));
                    customDlg.show();
                });
                item.update(info);
            } else if (CarManageFrg.ITEM_TYPE == viewType) {
                // Same bindings as the ITEM_TYPE_NEW branch but drawn with AddCarItem; its delete
                // dialog keeps the default text gravity.
                AddCarItem item;
                if (view == null || (view.getTag() instanceof AddCarHeadItem) || (view.getTag() instanceof CarManagerAuthItem)) {
                    item = AddCarItem.builder(getActivity());
                    item.setTag(item);
                    view = item;
                } else {
                    item = (AddCarItem) view.getTag();
                }
                // Captured per bind for the same reason as in the branch above.
                final CarInfoNew info = (CarInfoNew) getItem(position);
                item.getItemDefault().setOnClickListener((v) -> {
                    if (info.getPlateNumber() != null && info.getPlateNumber().contains("临")) {
                        Intent intent = new Intent(getActivity(), CarOcrCertifyAct.class);
                        intent.putExtra("vehicle", info.toOldCarInfo());
                        CarManageFrg.this.startActivity(intent);
                    } else {
                        Intent intent = CarDetailsActivity.intentBuilder(getActivity());
                        intent.putExtra("vehicle", info.toOldCarInfo());
                        CarManageFrg.this.startActivity(intent);
                    }
                });
                item.getItemDefault().setOnLongClickListener(v -> {
                    MobclickAgent.onEventValue(getActivity(), "06010202", null, 1);
                    final TwoBtnDialog customDlg = new TwoBtnDialog(getActivity());
                    customDlg.setMessage("删除车辆 " + info.getPlateNumber() + "?");
                    customDlg.setStyleColor(getResources().getColor(R.color.sjb_red), R.drawable.red_stroke_bg, R.drawable.red_solid_red);
                    // Same deletion rules as the other branch: common cars and state 2 are refused
                    // before any request is sent.
                    customDlg.setPositiveBtn("确定", v1 -> {
                        if (info.getCommon()) {
                            if (getActivity() != null) {
                                MyCustomDialogFactory
                                        .createDialogWithOneBtn(getActivity(), "提示", "常用车辆不允许删除", "确定")
                                        .show();
                            }
                            customDlg.dismiss();
                        } else if (info.getCertifyState() == 2) {
                            toastInfo("审核中车辆不能删除");
                        } else {
                            queryCarLeader(info.getPlateNumber(), info.getId());
                        }
                    });
                    customDlg.show();
                    return true;
                });
                item.getTvDefault().setOnClickListener(v -> {
                    final TwoBtnDialog customDlg = new TwoBtnDialog(getActivity());
                    customDlg.setMessage("将 " + info.getPlateNumber() + " 设为常用？");
                    customDlg.setPositiveBtn("确定",
                            v1 -> updateVehicleCommon(info.getId()));
                    customDlg.show();
                });
                item.update(info);
            }
            return view;
        }

    }

    /**
     * 查询车辆是否加入车队
     */
    public void queryCarLeader(String id, String vehicleId) {
        // Callers pass the plate number as the first argument, which setParam sends, and the car
        // id as the second, used only for deleteVehicle. It shows the base class dialog, not
        // loadDialog.
        frgShowLoadingDialog("请稍后...");
        QueryCarLeaderListRequest request = new QueryCarLeaderListRequest(getActivity());
        request.setParam(id);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String response, Request<String> request) {
                // Ignored once the fragment is detached, before touching the dialog or views.
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                // Malformed JSON is caught and dropped without a message; the dialog is already
                // closed at this point.
                try {
                    final ListResponse<DriverCaptainBean> listResponse = new Gson().fromJson(response,
                            new TypeToken<ListResponse<DriverCaptainBean>>() {
                            }.getType());
                    if (listResponse.isSuccess()) {
                        // A non-empty list asks for a second confirmation before deleting; an
                        // empty list deletes at once.
                        if (listResponse.list != null && listResponse.list.size() > 0) {
                            final TwoBtnDialog customDlg = new TwoBtnDialog(getActivity());
                            customDlg.setMessage("该车辆已加入车队，是否确定删除");
                            customDlg.setPositiveBtn("确定", v1 -> {
                                deleteVehicle(vehicleId);

                            });
                            customDlg.show();

                        } else {
                            deleteVehicle(vehicleId);
                        }
                    } else {
                        // Session renewal is checked before the error toast, so an expired session
                        // shows no message.
                        if (listResponse.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);

                        } else if (listResponse.needToast()) {
                            toastInfo(listResponse.getErrorMsg());
                        }
                    }
                } catch (com.google.gson.JsonSyntaxException e) {
                }
            }

            @Override
            public void onFail(VolleyError e) {
                // Unlike onSuccess, the dialog is closed before the isNull check, so it closes
                // even when the fragment is detached.
                frgDismissLoadingDialog();
                if (isNull()) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(e, getActivity()));
            }
        });
        // Sends the query; the listener above drives everything that follows.
        request.fetchDataByNetwork();
    }
}
