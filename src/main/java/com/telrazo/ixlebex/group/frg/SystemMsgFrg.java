/*
 * Shows the signed-in user's stored system or activity messages as a list. The host activity's
 * "type" extra picks which messages load from ActivitySystemDB and which row view draws them.
 * Title-bar button events and row events arrive over the bus: the title buttons switch edit mode
 * and bulk selection, and a row tap either opens the message or changes the selection count. The
 * delete button takes the selected rows out of both the database and the in-memory list. The
 * adapter, the title handlers and the delete path all share systemMsgList, isEditable and count.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ActivitySystemDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.SystemMessageNewItem;
import com.telrazo.ixlebex.item.SystemMsgItem;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.ReadRequest;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.EmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 */

@EFragment(R.layout.f_system_msg_layout)
public class SystemMsgFrg extends BaseFragment {

    @ViewById
    ListView listView;

    @ViewById
    EmptyView emptyView;

    @ViewById
    RelativeLayout buttomLayout;//    删除布局

    @ViewById
    TextView deleteBtn;//删除按钮

    @ViewById
    TextView coverText;

    /**
     * Backing list for the adapter, loaded in getSystemMsg. It stays null until a query runs, and
     * every reader checks for null first, except getView and a row tap, which only run once rows
     * exist.
     */
    List<SystemActivityMessage> systemMsgList;

    @AfterViews
    public void afterView() {
        emptyView.setHint("暂无消息");
        emptyView.setImage(R.drawable.pic_qs_cy);
        emptyView.setbackground(R.drawable.white_no_stroke_round_rect);
        emptyView.setOprate("");
        // The list shows emptyView whenever getCount returns 0, which includes the case where no
        // query has run.
        listView.setEmptyView(emptyView);
        getSystemMsg();
    }

    MyAdapter myAdapter;

    public static SystemMsgFrg build() {
        return new SystemMsgFrg_();
    }

    /**
     * Read by getView on every row, so all rows use the same item view for as long as this value
     * holds.
     */
    int msgType;

    public void getSystemMsg() {
        if (getActivity() == null || getUserInfo() == null) {
            return;
        }
        // -1 means the activity intent has no "type" extra, and then the list keeps its previous
        // value.
        msgType = getActivity().getIntent().getIntExtra("type", -1);
        if (msgType != -1 && getUserInfo() != null) {
            systemMsgList = ActivitySystemDB.getDaoMaster(getActivity()).newSession().getSystemMsgDao().getSystemMsg(getUserInfo().getUserCode(), msgType);
        }
        // The adapter is created or refreshed in a main-looper post, so it runs after the query
        // and never touches the ListView off the main thread. The first call attaches a new
        // adapter; later calls only notify it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isDetached()) {
                return;
            }
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
                if (listView != null) {
                    listView.setAdapter(myAdapter);
                }
            } else {
                myAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Maps systemMsgList to rows. getItem and getItemId are not used by the code here, and rows
     * are reached by position.
     */
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return systemMsgList != null ? systemMsgList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Messages of Talk.SYSTEM_MSG_TYPE use SystemMessageNewItem, and every other type uses
            // SystemMsgItem. Both are given the message, the edit flag and the row position.
            if (msgType == Talk.SYSTEM_MSG_TYPE){
                SystemMessageNewItem item = null;
                if (convertView == null) {
                    item = SystemMessageNewItem.builder(getActivity());
                    convertView = item;
                    // The tag holds the view itself, so on reuse the cast of getTag gives back the
                    // same item object.
                    convertView.setTag(convertView);
                } else {
                    item = (SystemMessageNewItem) convertView.getTag();
                }
                item.update(systemMsgList.get(position),isEditable,position);
            }else {
                SystemMsgItem item = null;
                if (convertView == null) {
                    item = SystemMsgItem.builder(getActivity());
                    convertView = item;
                    convertView.setTag(convertView);
                } else {
                    item = (SystemMsgItem) convertView.getTag();
                }
                item.update(systemMsgList.get(position),isEditable,position);
            }
            return convertView;
        }
    }

    /**
     * Handles title-bar buttons by label. Edit shows the delete bar. Cancel leaves edit mode and
     * clears every selection, the count and the delete button.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton titleButton) {
        switch (titleButton.name) {
            case "编辑":
                isEditable = true;
                buttomLayout.setVisibility(View.VISIBLE);
                break;

            case "取消":
                isEditable = false;
                buttomLayout.setVisibility(View.GONE);
                if (systemMsgList != null) {
                    for (int i = 0; i < systemMsgList.size(); i++) {
                        systemMsgList.get(i).isSelected = false;
                    }
                }
                count = 0;
                deleteBtn.setClickable(false);
                deleteBtn.setEnabled(false);
                coverText.setVisibility(View.VISIBLE);
                break;
            // Select all marks every row and sets count to the list size, so later row events
            // count down from there.
            case "全选":
                if (systemMsgList != null) {
                    for (int i = 0; i < systemMsgList.size(); i++) {
                        systemMsgList.get(i).isSelected = true;
                    }
                    count = systemMsgList.size();
                    deleteBtn.setClickable(true);
                    deleteBtn.setEnabled(true);
                    coverText.setVisibility(View.GONE);
                }
                break;
            // This label clears every selection but stays in edit mode, unlike the cancel case.
            case "反选":
                if (systemMsgList != null) {
                    for (int i = 0; i < systemMsgList.size(); i++) {
                        systemMsgList.get(i).isSelected = false;
                    }
                }
                count = 0;
                deleteBtn.setClickable(false);
                deleteBtn.setEnabled(false);
                coverText.setVisibility(View.VISIBLE);
                break;
        }
        // Redraws every row so checkboxes and edit state match the flags changed above.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * isEditable is passed to each row in getView. count tracks how many rows are selected and
     * controls whether deleteBtn is enabled.
     */
    boolean isEditable;
    int count;

    /**
     * A row event either opens a message (isToDetail) or reports that one row was selected or
     * unselected.
     */
    @Subscribe
    public void selectEvent(SystemMsgItem.SelectEvent selectEvent) {
        if (selectEvent.isToDetail) {
            UserInfo userInfo = UserInfoDao.userInfo;
            if (userInfo == null) {
                ToastUtl.showToast("请先登录", getBaseActivity(), R.drawable.toast_background);
                return;
            }
            SystemActivityMessage systemActivityMessage = systemMsgList.get(selectEvent.position);
            int versionCode;
            try {
                versionCode = getBaseActivity().getPackageManager().
                        getPackageInfo(getBaseActivity().getPackageName(), 0).versionCode;
            } catch (Exception e) {
                toastInfo("获取版本号失败");
                return;
            }
            // A message that needs a newer app build than the installed versionCode is not opened;
            // only a notice is shown.
            if (systemActivityMessage.androidVersion > versionCode) {
                OneBtnDialog oneBtnDialog = new OneBtnDialog(getActivity());
                oneBtnDialog.setMessage("当前版本不支持，请更新至最新版或通过司机宝公众号查看");
                oneBtnDialog.setPositiveBtn("知道了", (dialog) -> {
                });
                oneBtnDialog.show();
                return;
            }
            // The row is marked read and saved before navigating, so the list already shows it as
            // read when the user comes back.
            if (systemActivityMessage.getIsRead() == 0) {
                systemActivityMessage.setIsRead(1);
                ActivitySystemDB.getDaoMaster(getActivity()).newSession().getSystemMsgDao()
                        .updateSystemMsg(systemActivityMessage);
                myAdapter.notifyDataSetChanged();
            }
            // Type 1 opens a web page. Types 2 to 4 open a screen named by the message's class
            // name. Any other type skips navigation but still sends the read report.
            if (systemActivityMessage.getMsgdealtype() == 1) {
                if (!TextUtils.isEmpty(systemActivityMessage.getMsglinkurl())) {
                    Intent intent = WebActivity.intentBuilder(getBaseActivity());
                    intent.putExtra("title", "查看详情");
                    intent.putExtra("url", "" + systemActivityMessage.getMsglinkurl());
                    intent.putExtra("cache", false);
                    getBaseActivity().startActivity(intent);
                } else {
                    Toast.makeText(getBaseActivity(), "无效的消息链接", Toast.LENGTH_LONG).show();
                    // Returning here also skips the server read report below.
                    return;
                }
            } else if (systemActivityMessage.getMsgdealtype() == 2 || systemActivityMessage.getMsgdealtype() == 3
                    || systemActivityMessage.getMsgdealtype() == 4) {
                try {
                    String className = systemActivityMessage.getAndriodclassname();
                    // A null class name returns from the method, so the read report is not sent
                    // either.
                    if (className == null){
                        return;
                    }
                    // A "flutter." prefix sends the message to a Flutter route instead of a native
                    // activity.
                    if (className.startsWith("flutter.")){
                        String bundleId = MyAppLike.Companion.getNetworkEnvironment() + "";
                        String route = className.replace("flutter.", "");
                        if (!TextUtils.isEmpty(route)) {
                            Intent intent = new Intent(getActivity(), FlutterMainActivity.class);
                            StringBuilder paramsBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(systemActivityMessage.getMapToString())) {
                                String paramsJson = systemActivityMessage.getMapToString();
                                // Gson reads untyped JSON numbers as Double. Each value is cast to
                                // Double and cut down to an int, so a non-numeric value throws and
                                // falls into the catch below.
                                Map<String, Object> paramsMap = new Gson().fromJson(paramsJson, Map.class);
                                for (String key : paramsMap.keySet()) {
                                    paramsBuilder.append(((Double) paramsMap.get(key)).intValue());
                                    paramsBuilder.append(",");
                                }
                            }
                            // Example: class name "flutter.detail" and params {"id":12} give
                            // "detail?<sessionID>?<environment>?12,", and the trailing comma is
                            // removed next.
                            String params = route + "?" + getUserInfo().sessionID + "?" + bundleId + "?" + paramsBuilder.toString();
                            // Only a trailing comma is trimmed. With no params the route ends in
                            // "?".
                            if (params.endsWith(",")){
                                params = params.substring(0,params.length() - 1);
                            }
                            intent.putExtra("route", params)
                                    .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                                    .putExtra("destroy_engine_with_activity", true);
                            startActivity(intent);
                        }
                    } else {
                    // Takes off the 6-character ".class" suffix, so "a.B.class" becomes "a.B"
                    // before Class.forName.
                    if (className.endsWith(".class")) {
                        className = className.substring(0, className.length() - 6);
                    }
                    // Expands the short name to the fully qualified one so Class.forName can find
                    // it.
                    if (className.equals("MainActivity_")) {
                        className = "com.telrazo.ixlebex.main.activity.MainActivity_";
                    }
                    Class clazz = Class.forName(className);
                    Intent intent = new Intent(getBaseActivity(), clazz);
                    if (className.equals("com.telrazo.ixlebex.main.activity.MainActivity_")) {
                        // SINGLE_TOP with CLEAR_TOP brings back an existing MainActivity_ and
                        // closes the screens above it, instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (!TextUtils.isEmpty(systemActivityMessage.getMapToString())) {
                            String paramsJson = systemActivityMessage.getMapToString();
                            Map<String, Object> paramsMap = new Gson().fromJson(paramsJson, Map.class);
                            for (String key : paramsMap.keySet()) {
                                // Values go in with their Gson types, so a number reaches
                                // MainActivity as a Double.
                                intent.putExtra(key, (Serializable) paramsMap.get(key));
                                Log.i("msgParams", key + ":" + paramsMap.get(key));
                            }
                        }
                        // Static tab selection is set before the launch so MainActivity can read
                        // it.
                        MainActivity.tab = 1;
                    } else {
                        if (!TextUtils.isEmpty(systemActivityMessage.getMapToString())) {
                            String paramsJson = systemActivityMessage.getMapToString();
                            Map<String, Object> paramsMap = new Gson().fromJson(paramsJson, Map.class);
                            for (String key : paramsMap.keySet()) {
                                // Values go in as strings, so a JSON 12 arrives as "12.0".
                                intent.putExtra(key, paramsMap.get(key) + "");
                                Log.i("msgParams", key + ":" + paramsMap.get(key));
                            }
                        }
                    }
                    startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The session id comes from the "pusher" preferences key "d" and falls back to an
            // empty string. The message's seq is then reported as read.
            String sessionID = "";
            SharedPreferences shpf = getBaseActivity().getSharedPreferences("pusher", Context.MODE_PRIVATE);
            if (shpf.contains("d")) {
                sessionID = shpf.getString("d", "");
            }
            String url = "read.json";
            ReadRequest readRequest = new ReadRequest(getContext());
            readRequest.request(userInfo.userCode, HttpTool.MESSAGE_URL + url,
                    HttpTool.MESSAGE_KEY, sessionID, systemActivityMessage.seq);
            return;
        }
        // count is kept between 0 and the list size, so repeated events cannot push it out of
        // range. Example: with 3 rows and count 3, another add leaves it at 3.
        if (selectEvent.isAdd) {
            count++;
            if (systemMsgList != null && count > systemMsgList.size()) {
                count = systemMsgList.size();
            }
        } else {
            count--;
            if (count < 0) {
                count = 0;
            }
        }

        // Any selection enables deleteBtn and hides coverText; no selection reverses both.
        if (count > 0) {
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            coverText.setVisibility(View.GONE);
        } else {
            deleteBtn.setClickable(false);
            deleteBtn.setEnabled(false);
            coverText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 when no list has been loaded.
     */
    public int getDataCount() {
        int count = 0;
        if (systemMsgList != null) {
            count = systemMsgList.size();
        }
        return count;
    }

    /**
     * Collects the selected messages and deletes them only after the dialog is confirmed. With
     * nothing selected no dialog is shown.
     */
    @Click()
    public void deleteBtn() {
        List<SystemActivityMessage> delete = new ArrayList<>();
        int count = 0;
        if (systemMsgList != null) {
            for (int i = 0; i < systemMsgList.size(); i++) {
                if (systemMsgList.get(i).isSelected) {
                    count++;
                    delete.add(systemMsgList.get(i));
                }
            }
        }
        if (count > 0) {
            TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
            twoBtnDialog.setMessage("确定要删除这些通知吗?");
            twoBtnDialog.setPositiveBtn("确定", (dialog) -> {
                // Deletes from the database first, then from systemMsgList, then resets count and
                // the button so they match the smaller list.
                ActivitySystemDB.getDaoMaster(getActivity()).newSession().getSystemMsgDao().deleteSystemMsg(delete);
                systemMsgList.removeAll(delete);
                SystemMsgFrg.this.count = 0;
                deleteBtn.setClickable(false);
                deleteBtn.setEnabled(false);
                coverText.setVisibility(View.VISIBLE);
                myAdapter.notifyDataSetChanged();
            });
            twoBtnDialog.show();
        }
    }
}
