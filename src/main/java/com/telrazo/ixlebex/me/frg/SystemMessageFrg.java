/*
 * Lists the current user's order messages from the local database and routes a tapped message to
 * the screen that matches its fields. initData loads rows in the background and posts them to the
 * main thread, where listOrders and a fresh MessageAdapter are set; receiveMessage adds live
 * messages from the event bus at the top. Title-bar button events toggle an edit mode that
 * MessageAdapter reads through isEditable. Each row's CheckEvent adjusts count, which enables or
 * disables deleteBtn. delete confirms with a dialog, deletes through the DAO and reloads via
 * initData, and listOrders is the one list shared by the adapter, the click handler and every
 * event handler.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.SystemMessageItem;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.LookSignActivity;
import com.telrazo.ixlebex.main.activity.SupplyContractActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.order.activity.OrderDetailActivity;
import com.telrazo.ixlebex.view.EmptyView;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.a_news)
public class SystemMessageFrg extends BaseFragment {

    public static class SelectEvent {
        public boolean isAdd;

        public SelectEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }

    @ViewById
    ListView listView;

    @ViewById
    EmptyView emptyView;

    @ViewById
    RelativeLayout buttomLayout;

    @ViewById
    TextView deleteBtn;

    @ViewById
    TextView coverText;

    public static SystemMessageFrg build() {
        return new SystemMessageFrg_();
    }

    /**
     * Replaced by every initData result, and by the first live message when no list exists yet.
     */
    MessageAdapter adapter;

    /**
     * Null until the first load or live message. Every reader checks for null except the click
     * handler, which only runs on rows the adapter has drawn from this list.
     */
    List<OrderMessage> listOrders;
    /**
     * Captured once in afterView; initData does nothing while it is null.
     */
    UserInfo userInfo;

    @AfterViews
    public void afterView() {
        userInfo = getUserInfo();
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the posted notification with id 24576 when this list opens.
        nm.cancel(24576);

        emptyView.setHint("暂无运单消息");
        emptyView.setImage(R.drawable.pic_qs_yd);
        emptyView.setbackground(R.drawable.white_no_stroke_round_rect);
        emptyView.setOprate("");
        // The list shows emptyView whenever the adapter count is 0, including before any data
        // arrives.
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        // initData runs off the main thread, so the list is still empty when the click listener
        // below is attached.
        initData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderMessage message = listOrders.get(position);

                int appVersionCode;
                // The installed app's versionCode is compared with the message's androidVersion;
                // if it can't be read, the tap is dropped with a toast.
                try {
                    PackageManager manager = getActivity().getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                    appVersionCode = info.versionCode;
                } catch (Exception exception) {
                    toastInfo("获取版本号失败");
                    return;
                }
                // A message that needs a newer app, such as androidVersion 120 against versionCode
                // 118, only gets an info dialog; equal or lower versions open normally.
                if (message.androidVersion > appVersionCode) {
                    OneBtnDialog dialog = new OneBtnDialog(getActivity());
                    dialog.setMessage("当前版本不支持，请更新至最新版或通过司机宝公众号查看");
                    dialog.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                } else {
                    if(getActivity() != null) {
                        // The message is marked read in the database before any navigation.
                        OrderMessageDBHelper.getDaoSession(getActivity()).getOrderMessageDao().read(message);
                    }
                    // A non-empty sginInOrderCode overrides type and always opens
                    // LookSignActivity; otherwise type picks the target screen.
                    if(TextUtils.isEmpty(message.sginInOrderCode)) {
                        switch (message.type) {
                            case 69:
                                // Type 69 opens SupplyContractActivity with the order number that
                                // SupplyContractFrg reads back as "orderNumber".
                                Intent i = SupplyContractActivity.intentBuilder(getActivity());
                                i.putExtra("orderNumber", message.orderNumber);
                                startActivity(i);
                                break;
                            case 83:
                            case 84:
                                // Types 83 and 84 need an appointment number; without one the tap
                                // does nothing beyond the read mark.
                                if (!TextUtils.isEmpty(message.appointmentNo)){
                                    String networkEnv = MyAppLike.Companion.getNetworkEnvironment()+"";
                                    // The route packs four values separated by '?': page name,
                                    // session ID, network environment and appointment number,
                                    // giving remoteOrderDetailPage?S?E?A for session S,
                                    // environment E and appointment A.
                                    String route = "remoteOrderDetailPage"+'?'+ getUserInfo().sessionID + '?' +networkEnv+'?'+ message.appointmentNo;
                                    // The extras ask for an opaque background and for the Flutter
                                    // engine to be destroyed together with the activity.
                                    Intent intent = new Intent(getActivity(), FlutterMainActivity.class)
                                            .putExtra("route", route)
                                            .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                                            .putExtra("destroy_engine_with_activity", true);
                                    startActivity(intent);
                                }
                                break;
                            default:
                                // Every other type opens the order detail, passing the number both
                                // to the builder and as an "orderNumber" extra.
                                Intent iSj = OrderDetailActivity.intentBuilder(getActivity(), message.orderNumber);
                                iSj.putExtra("orderNumber", message.orderNumber);
                                startActivity(iSj);
                                break;
                        }
                    }else {
                        Intent intent = LookSignActivity.intentBuilder(getActivity());
                        intent.putExtra("signinOrderCode", message.sginInOrderCode);
                        startActivity(intent);
                    }

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first load finishes; notifying redraws the visible rows from
        // the current listOrders objects.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Background
    void initData() {
        // Loading is skipped when there is no user or the fragment is detached.
        if (userInfo != null && getActivity() != null) {
            final List<OrderMessage> list = OrderMessageDBHelper.getDaoSession(getActivity()).getOrderMessageDao().getMyMessage(userInfo.userCode, userInfo.userType);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A null listView means the views are gone, so a result that arrives late is
                    // dropped.
                    if (listView == null) {
                        return;
                    }
                    listOrders = list;
                    adapter = new MessageAdapter();
                    // Each load builds a new adapter, so the list view switches to the freshly
                    // loaded rows.
                    listView.setAdapter(adapter);
                }
            });

        }
    }

    @Click(R.id.deleteBtn)
    public void delete() {
        if (listOrders != null) {
            final List<OrderMessage> deletes = new ArrayList<>();
            for (int i = 0; i < listOrders.size(); i++) {
                if (listOrders.get(i).isSelected) {
                    deletes.add(listOrders.get(i));
                }
            }
            // With no row selected, no dialog is shown and a toast asks the user to pick messages
            // first.
            if (deletes.size() == 0) {
                toastInfo("请选择需要删除的消息！");
                return;
            }

            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setMessage("确认删除?");
            dialog.setTextDrawable(R.drawable.ico_tc_jg);
            dialog.setTextGravity(Gravity.CENTER);
            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // The dialog can still be open after the fragment detaches, in which case the
                    // delete is skipped.
                    if(getActivity() == null){
                        return;
                    }
                    OrderMessageDBHelper.getDaoSession(getActivity()).getOrderMessageDao().deleteOrderMessage(listOrders);
                    // After the delete, the selection count goes back to zero so deleteBtn is
                    // disabled and coverText shows again, then the list reloads from the database.
                    count = 0;
                    deleteBtn.setClickable(false);
                    deleteBtn.setEnabled(false);
                    coverText.setVisibility(View.VISIBLE);
                    initData();
                }

            });

            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });

            dialog.show();
        }
    }

    /**
     * Number of rows currently checked, kept in step by CheckEvents, the title buttons and delete;
     * it decides whether deleteBtn is enabled.
     */
    int count = 0;

    /**
     * Each check adds one and each uncheck subtracts one with a floor of 0, so check, uncheck,
     * uncheck gives 1, 0, 0 rather than -1. Any count above 0 enables deleteBtn and hides
     * coverText.
     */
    @Subscribe
    public void selectEvent(SystemMessageItem.CheckEvent event) {
        if (event.isSelect)
            count++;
        else {
            count--;
            if (count < 0)
                count = 0;
        }
        if (count <= 0) {
            deleteBtn.setClickable(false);
            deleteBtn.setEnabled(false);
            coverText.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            coverText.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        // Live messages go to the top of the list; if nothing has loaded yet, a one-item list and
        // a new adapter are created instead.
        if(event.orderMessage == null)
            return;

        if(listOrders == null) {
            listOrders = new ArrayList<>();
            listOrders.add(event.orderMessage);
            adapter = new MessageAdapter();
            listView.setAdapter(adapter);
        } else {
            listOrders.add(0, event.orderMessage);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // The read and see flags are set on the in-memory message after it has been added.
        event.orderMessage.read = true;
        event.orderMessage.see = true;
    }

    /**
     * Read by MessageAdapter.getView so rows are drawn in edit mode; only the title buttons set or
     * clear it.
     */
    boolean isEditable;

    /**
     * Returns 0 before any data has loaded.
     */
    public int getDataCount() {
        if (listOrders != null) {
            return listOrders.size();
        }
        return 0;
    }

    @Subscribe
    public void titleBtn(TitleFragment.TitleButton title) {
        // Buttons are matched by exact label. "管理" opens edit mode and shows buttomLayout, "取消"
        // closes it and clears every selection, "全选" selects every row and sets count to the list
        // size, and "反选" clears every selection while staying in edit mode.
        if (title.name.equals("管理")) {
            isEditable = true;
            buttomLayout.setVisibility(View.VISIBLE);
        } else if (title.name.equals("取消")) {
            isEditable = false;
            buttomLayout.setVisibility(View.GONE);
            if (listOrders != null) {
                for (int i = 0; i < listOrders.size(); i++) {
                    listOrders.get(i).isSelected = false;
                }
            }
            count = 0;
            deleteBtn.setClickable(false);
            deleteBtn.setEnabled(false);
            coverText.setVisibility(View.VISIBLE);
        } else if (title.name.equals("全选")) {
            // With no list loaded, "全选" leaves count and deleteBtn as they are.
            if (listOrders != null) {
                for (int i = 0; i < listOrders.size(); i++) {
                    listOrders.get(i).isSelected = true;
                }
                count = listOrders.size();
                deleteBtn.setClickable(true);
                deleteBtn.setEnabled(true);
                coverText.setVisibility(View.GONE);
            }

        } else if (title.name.equals("反选")) {
            if (listOrders != null) {
                for (int i = 0; i < listOrders.size(); i++) {
                    listOrders.get(i).isSelected = false;
                }
            }
            count = 0;
            deleteBtn.setClickable(false);
            deleteBtn.setEnabled(false);
            coverText.setVisibility(View.VISIBLE);
        }


        // Runs for every label, so rows pick up the new isEditable and isSelected values.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads listOrders and isEditable straight from the fragment, so a replaced list or a change
     * of edit mode shows after the next notify.
     */
    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (listOrders == null) {
                return 0;
            }
            return listOrders.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are reached only through listOrders
            // by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemMessageItem item = null;
            // A new SystemMessageItem is stored as its own tag, so a recycled convertView gives
            // back the same item through getTag.
            if (convertView == null) {
                item = SystemMessageItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (SystemMessageItem) convertView.getTag();
            }
            item.update(listOrders.get(position), isEditable);
            return item;
        }
    }

}
