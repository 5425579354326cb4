/*
 * Switches a container between a normal order list (MyOrderListFrg) and a task-order view
 * (TaskModelFrg). queryHashTaskOrder asks the server whether an order schedule is under way: with
 * none it shows the normal list, and the first time one appears it shows the task view. Both child
 * fragments are created lazily, added once to R.id.orderLayout and then swapped with show/hide,
 * while currentMode, HAS_TASK_ORDER and taskNo record the choice. Pull-to-refresh and becoming
 * visible re-run the query, and becoming visible also updates the sign-status hint. Otto events
 * can refresh the list, re-query or force either mode.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.HasTaskOrderBean;
import com.telrazo.ixlebex.bean.KeFuBean;
import com.telrazo.ixlebex.bean.StatusResult;
import com.telrazo.ixlebex.event.TaskOrderFinishEvent;
import com.telrazo.ixlebex.main.activity.KeFuActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.order.activity.HistoryOrderActivity;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.StaticRequestNew;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.HashMap;

public class OrderListV4Frg extends BaseFragment {


    TextView qxdHintTv;

    /**
     * True once the server has reported an order schedule and false after it reports none; it
     * decides whether taskModelTv shows in normal mode and keeps repeat queries from switching the
     * view back to task mode.
     */
    public boolean HAS_TASK_ORDER;

    SmartRefreshLayout smartRefreshLayout;

    /**
     * Read only when TaskModelFrg is created, where it goes into that fragment's "taskNo"
     * argument.
     */
    public String taskNo;

    View statusView;

    TextView taskModelTv;

    TaskModelFrg taskModelFrg;

    MyOrderListFrg orderListFrg;

    /**
     * 0 means the normal list is showing, 1 means task mode; showFrg branches on it.
     */
    public int currentMode;

    /**
     * Passed to queryHashTaskOrder's request and cleared after the first successful response, so
     * only requests up to then pass true.
     */
    boolean isFirst = true;

    public void afterView() {

        // Gives statusView the status bar's height so the content below it starts under the status
        // bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.getStatusBarHeight(getActivity()));

        statusView.setLayoutParams(lp);

        smartRefreshLayout.setEnableLoadMore(false);

        smartRefreshLayout.setEnableRefresh(true);

        // Only pull-down refresh is enabled, and it re-runs the order-schedule query.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> queryHashTaskOrder());
    }


    public void titleEvent() {

        MobclickAgent.onEventValue(getActivity(), "0305", null, 1);

        startActivity(HistoryOrderActivity.intentBuilder(getActivity()));

    }

    public void qxd() {

        startActivity(MyInfoActivity.intentBuilder(getBaseActivity()));
    }

    public static OrderListV4Frg build() {

        return new OrderListV4Frg_();
    }

    @Subscribe
    public void orderRefreshEvent(MainActivity.OrderRefreshEvent event) {

        // Refreshes only when the normal list has already been created; in task mode before any
        // switch to the list, nothing happens.
        if (orderListFrg != null) {

            orderListFrg.refreshList();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible it re-checks the order schedule and the sign
        // status.
        if (!hidden) {

            queryHashTaskOrder();

            queryQxdIsSign();
        }
    }

    public void kf() {

        queryKeFuUrl();
    }

    public void queryKeFuUrl() {

        HashMap<String, String> map = new HashMap<>();

        map.put("clientType", "1");

        map.put("roleType", "1");

        map.put("method", "custom.service.url.config.query");

        // Request failures are ignored here; only a parsed response leads to opening the service
        // page or to a toast.
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()), getBaseActivity(), throwable -> {

            return null;
        }, response -> {

            try {

                KeFuBean keFuBean = new Gson().fromJson(response, KeFuBean.class);

                if (keFuBean.isSuccess()) {

                    Intent intent = KeFuActivity.intentBuilder(getActivity());

                    // Falls back to a fixed chat address when the server returns no URL.
                    if(TextUtils.isEmpty(keFuBean.getUrl())) {
                        intent.putExtra("url","https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID");
                    } else {
                        intent.putExtra("url",keFuBean.getUrl());
                    }
                    startActivity(intent);



                } else if (keFuBean.needToast()) {

                    // The toast is skipped when there is no error message, so a null message is
                    // never shown.
                    if(keFuBean.getErrorMsg() != null) {
                        ToastUtils.show(keFuBean.getErrorMsg());
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

                // Any failure while parsing or starting the activity ends in this generic message.
                toastInfo("客服页面打开失败，请稍后重试");
            }


            return null;
        }, true, "sjbAll/router", false);
    }

    public void queryHashTaskOrder() {

        HashMap<String, String> map = new HashMap<>();

        if (getUserInfo() != null) {

            map.put("somethingcode", getUserInfo().getUserCode());
        }

        map.put("method", "assureorder.query.orderschedule.ontheway");

        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()), getBaseActivity(), throwable -> {

            // The refresh spinner is stopped on both failure and success so the pull-down gesture
            // can finish.
            finishRefresh();

            toastInfo(throwable.getErrMsg());

            return null;
        }, response -> {

            finishRefresh();

            HasTaskOrderBean taskOrderBean = new Gson().fromJson(response, HasTaskOrderBean.class);

            if (taskOrderBean.isSuccess()) {

                // Any successful reply hides the refresh layout, whether or not a schedule exists.
                smartRefreshLayout.setVisibility(View.GONE);

                // No schedule code means no task order: the task fragment is removed and set to
                // null, so a later task order builds a new one with the current taskNo.
                if (TextUtils.isEmpty(taskOrderBean.getOrderScheduleCode())) {

                    currentMode = 0;

                    HAS_TASK_ORDER = false;

                    taskModelTv.setVisibility(View.GONE);

                    if (taskModelFrg != null) {

                        getChildFragmentManager().beginTransaction().remove(taskModelFrg).commit();

                        taskModelFrg = null;

                    }

                     showFrg();

                } else {

                    currentMode = 1;

                    taskNo = taskOrderBean.getOrderScheduleCode();

                    // Only the change from no task order to a task order switches the view; later
                    // successful replies update taskNo and currentMode but leave the visible
                    // fragment as it is.
                    if(!HAS_TASK_ORDER){

                        HAS_TASK_ORDER = true;

                        showFrg();

                    }

                }

                isFirst = false;

            } else if (taskOrderBean.isValidateSession()) {

                // An invalid session sends the user to login instead of changing the view.
                getBaseActivity().toLogin();

            } else if (taskOrderBean.needToast()) {

                toastInfo(taskOrderBean.getErrorMsg());
            }

            return null;
        }, isFirst, "sjbStockOrder/router", false);
    }

    public void queryQxdIsSign() {

        HashMap<String, String> map = new HashMap<>();

        if (getUserInfo() != null) {

            map.put("userCode", getUserInfo().getUserCode());
        }

        // Uses a separately configured base URL and request2, not the router path used by the
        // other queries.
        RequestUtil.Companion.getInstance("http://api.driver-app.example/").request2(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()), throwable -> {

            return null;
        }, response -> {

            RopResultNew<StatusResult> statusResult = new Gson().fromJson(response, new TypeToken<RopResultNew<StatusResult>>() {
            }.getType());

            if (statusResult.isSuccess()) {

                if (statusResult.getData() != null) {

                    // The hint is hidden when isKhSuc is true or the count is 0 and shown
                    // otherwise; with no data or an unsuccessful reply it keeps its current
                    // visibility.
                    if (statusResult.getData().isKhSuc() || statusResult.getData().getCount() == 0) {

                        qxdHintTv.setVisibility(View.GONE);
                    } else {

                        qxdHintTv.setVisibility(View.VISIBLE);
                    }
                }


            }


            return null;
        }, "driver-service/driver/signStatus/query");
    }

    public void showFrg() {

        if (currentMode == 0) {

           showNormalOrder();

        } else {

            showTaskOrder();
        }
    }

    public void taskMode() {

        // Returns without doing anything when the fragment is detached, so neither the switch nor
        // the behaviour log runs.
        if(getActivity() == null) {

            return;
        }

        showTaskOrder();

        StaticRequestNew request = new StaticRequestNew(getActivity());

        // Records a page-view behaviour event for entering task mode, with an empty user code when
        // no user info exists.
        request.setParm("进入任务单模式", "", getUserInfo() != null ? getUserInfo().userCode : "", TaskModelFrg.class.getName(), "100400041.0", "pv", "plt_user_behavior");

        request.fetchDataByNetwork();
    }

    public void finishRefresh() {

        // Calls finishRefresh only while a refresh is running, so calling it after a non-pull
        // query has no effect.
        if (smartRefreshLayout != null && smartRefreshLayout.isRefreshing()) {

            smartRefreshLayout.finishRefresh();
        }

    }

    public void showNormalOrder() {

        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Created and added only once; later calls just show it, so the list keeps its state
        // between switches.
        if (orderListFrg == null) {

            orderListFrg = MyOrderListFrg.build(0);

            fragmentTransaction.add(R.id.orderLayout, orderListFrg);
        }

        fragmentTransaction.show(orderListFrg);

        if (taskModelFrg != null) {

            fragmentTransaction.hide(taskModelFrg);
        }

        currentMode = 0;

        fragmentTransaction.commit();

        // In normal mode taskModelTv appears only while a task order exists, so the user can get
        // back to it.
        if(HAS_TASK_ORDER){

            taskModelTv.setVisibility(View.VISIBLE);

        }else{

            taskModelTv.setVisibility(View.GONE);
        }

    }

    public void showTaskOrder() {

        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (taskModelFrg == null) {

            taskModelFrg = new TaskModelFrg();

            Bundle bundle = new Bundle();

            // taskNo is captured at creation time; if the fragment already exists, its argument is
            // not changed.
            bundle.putString("taskNo",taskNo);

            taskModelFrg.setArguments(bundle);

            fragmentTransaction.add(R.id.orderLayout, taskModelFrg);

        }

        fragmentTransaction.show(taskModelFrg);

        if (orderListFrg != null) {

            // The order list's unRegister runs each time task mode is shown, before the list is
            // hidden.
            orderListFrg.unRegister();

            fragmentTransaction.hide(orderListFrg);
        }

        // Hidden in task mode; showNormalOrder decides whether it reappears.
        taskModelTv.setVisibility(View.GONE);

        currentMode = 1;

        fragmentTransaction.commit();

    }

    @Subscribe
    public void taskOrderFinishEvent(TaskOrderFinishEvent event) {

        if (event != null) {

            // Type 0 re-queries the server, 1 forces the normal list and 2 forces task mode; any
            // other type is ignored.
            switch (event.getEventType()) {

                case 0:
                    queryHashTaskOrder();
                    break;

                case 1:
                    showNormalOrder();
                    break;

                case 2:
                    showTaskOrder();
                    break;

            }

        }


    }

}
