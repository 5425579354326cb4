/*
 * Shows a fleet's drivers in a RecyclerView: a header row with the vehicle count and an edit
 * toggle, then one row per DriverBean, or a single placeholder row when the list is empty. Because
 * the header takes position 0, each adapter position is one more than its list index. Rows call
 * back into the adapter to confirm and send a delete, send a reminder, or open the driver detail
 * screen. Delete and reminder run network requests whose JSON replies are parsed into
 * RopStatusResult, and a successful delete edits the list and count in place. Reminders and
 * account setup first check the current UserInfo's identity status.
 */
package com.telrazo.ixlebex.me.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarGroupDriverDetailActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.item.MyCarGroupItem;
import com.telrazo.ixlebex.me.request.DeleteDriverRequest;
import com.telrazo.ixlebex.me.request.RemindRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder tells rows apart with instanceof
 * checks on the holder classes.
 */
public class MyCarGroupAdapter extends RecyclerView.Adapter {
    private Activity context;
    /**
     * Adapter row n shows data.get(n - 1). delete removes from this same list object, so the list
     * the caller passed in shrinks too.
     */
    private List<DriverBean> data;
    /**
     * Chooses which placeholder layout is inflated and what text it shows; only the fragment
     * constructor sets it, so it stays false with the Activity constructor.
     */
    boolean hasAccont;
    /**
     * Flipped by the header's edit button and passed to every item row when it binds.
     */
    private boolean isEdit;
    /**
     * Starts activities for result and shows the loading dialog; only the fragment constructor
     * sets it.
     */
    BaseFragment frg;
    /**
     * Holds the most recent delete confirmation dialog; the other dialogs use local variables.
     */
    TwoBtnDialog twoBtnDialog;
    /**
     * Placeholder row height in pixels, supplied by the caller.
     */
    int emptyViewHeight;

    public MyCarGroupAdapter(List<DriverBean> data, Activity context, int emptyViewHeight) {
        this.data = data;
        this.context = context;
        this.emptyViewHeight = emptyViewHeight;
    }

    public MyCarGroupAdapter(List<DriverBean> data, BaseFragment frg, int emptyViewHeight, boolean hasAccont) {
        this.data = data;
        this.frg = frg;
        // The context is the fragment's activity at the moment of construction.
        this.context = frg.getActivity();
        this.hasAccont = hasAccont;
        this.emptyViewHeight = emptyViewHeight;
    }

    /**
     * Replaces the list but leaves sum untouched, so the header keeps its previous count.
     */
    public void setData(List<DriverBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Vehicle count shown in the header; it is taken from the caller rather than data.size(). Only
     * the two-argument setData sets it, and each successful delete lowers it by one.
     */
    int sum;

    public void setData(List<DriverBean> data, int sum) {
        this.data = data;
        this.sum = sum;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives type -1 for the lone placeholder row; a null list has no rows, so it
        // never gets here from RecyclerView.
        if (data == null || data.size() == 0) {
            return -1;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type -1 is the placeholder, 0 the header, anything else a driver row.
        if (viewType == -1) {
            if (hasAccont) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_car_group_empty, null);
                // Width matches the parent and the height is fixed by the caller, so the
                // placeholder fills the given space.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, this.emptyViewHeight));

                return new EmptyViewHolder(view);

            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.view_car_group_empty1, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, this.emptyViewHeight));
                //添加收款账号
                view.findViewById(R.id.tv_add_account).setOnClickListener(v -> {
                    // Null user info counts as passed here, so the warning dialog appears; only a
                    // known user whose driverIsPass is false is sent to certification instead.
                    if (getUserInfo() == null || getUserInfo().driverIsPass) {
                        TwoBtnDialog twoBtnDialog = new TwoBtnDialog(context);
                        twoBtnDialog.setTitle("关闭转账功能提示");
                        twoBtnDialog.setMessage("开启车队业务将关闭钱包余额转账功能，如您不是车队长，请勿添加车队收款账号");
                        // Started from the fragment with request code 130, so the fragment's
                        // onActivityResult receives the outcome.
                        twoBtnDialog.setPositiveBtn("继续添加", dialog -> frg.startActivityForResult(ReviseAccountActivity.intentBuilder(context), 130));
                        twoBtnDialog.setNegativeBtn("暂不添加", dialog -> {

                        });
                        twoBtnDialog.show();
                    } else {
                        showCertifyDialog();
                    }
                });
                return new EmptyViewHolder(view);

            }
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_group_header, null);
            return new HeaderViewHolder(view);
        } else {
            MyCarGroupItem item = MyCarGroupItem.build(context);
            // Full width, height wraps the content.
            item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            if (!hasAccont) {
                ((EmptyViewHolder) holder).textView.setText("添加车队收款账号，开启车队业务");
            } else {
                ((EmptyViewHolder) holder).textView.setText("暂无我管理的车辆");
            }

        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).editTv.setOnClickListener(v -> {
                // Rebinding every row lets the header label and each item pick up the new edit
                // state.
                isEdit = !isEdit;
                notifyDataSetChanged();
            });
            if (isEdit) {
                ((HeaderViewHolder) holder).editTv.setText("完成");
            } else {
                ((HeaderViewHolder) holder).editTv.setText("编辑");
            }
            // With sum 5 the header reads 共5辆车.
            StringBuffer buffer = new StringBuffer();
            buffer.append("共").append(sum + "").append("辆车");
            ((HeaderViewHolder) holder).countTv.setText(buffer.toString());

        } else if (holder instanceof ItemViewHolder) {
            // Row 1 holds data[0], so position 3 binds data.get(2).
            DriverBean bean = data.get(position - 1);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.item.setData(bean, isEdit, position - 1);
            // The index is read at click time from getAdapterPosition, not from the bound
            // position, so it stays correct after earlier rows are removed; the bean is the one
            // captured at bind.
            viewHolder.item.setDeleteListener(v -> showDeleteDialog(bean, holder.getAdapterPosition() - 1));
            viewHolder.item.setOnClickListener(v -> {
                Intent intent = CarGroupDriverDetailActivity.intentBuilder(context);
                intent.putExtra("driverDetail", bean);
                // Request code 100 returns the result to the fragment.
                frg.startActivityForResult(intent, 100);
            });
            viewHolder.remindTv.setOnClickListener(v -> {
                remind(bean.getDriverCode(), bean.getVehicleId(), bean.getId());
            });

        }
    }

    @Override
    public int getItemCount() {
        // Null gives no rows at all, an empty list gives the placeholder, and otherwise it is
        // header plus drivers: 4 drivers make 5 rows.
        if (data == null) {
            return 0;
        }
        if (data.size() == 0) {
            return 1;
        }
        return 1 + data.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView countTv;
        TextView editTv;

        private HeaderViewHolder(View view) {
            super(view);
            countTv = view.findViewById(R.id.tv_count);
            editTv = view.findViewById(R.id.tv_edit);

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        MyCarGroupItem item;
        TextView remindTv;

        private ItemViewHolder(View view) {
            super(view);
            item = (MyCarGroupItem) view;
            remindTv = item.findViewById(R.id.tv_remind);
        }
    }

    /**
     * position is a list index, one less than the adapter position. Confirming passes the driver's
     * id and state to delete, and a null bean does nothing.
     */
    public void showDeleteDialog(DriverBean driverBean, int position) {
        twoBtnDialog = new TwoBtnDialog(context);
        twoBtnDialog.setTitle("确定删除");
        twoBtnDialog.setMessage("删除后将无法代收该车辆运费\n当前已确认代收运费的运单将不受影响");
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if (driverBean != null) {
                    delete(driverBean.getId(), position, driverBean.getState());
                }
            }
        });
        twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });
        twoBtnDialog.show();
    }

    /**
     * Sends the delete request; only after the server reports success does the local list change.
     */
    public void delete(String id, final int position, int state) {
        DeleteDriverRequest request = new DeleteDriverRequest(context);
        request.setParam(id, state);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                // Skips all UI work when there is no context.
                if (context == null) return;
                try {
                    Gson gson = new Gson();
                    RopStatusResult ropStatusResult = gson.fromJson(result, RopStatusResult.class);
                    if (ropStatusResult.isSuccess()) {
                        ToastUtils.show("删除成功！");
                        // Removes by list index, then notifies one row further down to allow for
                        // the header: deleting data index 2 removes adapter row 3.
                        data.remove(position);
                        sum--;
                        notifyItemRemoved(position + 1);
                        // Rebinding rows 0 through data.size() refreshes the header count and the
                        // index each item was given. When the last driver goes, row 0 rebinds as
                        // the placeholder because its type becomes -1.
                        notifyItemRangeChanged(0, data.size() + 1);
                    } else {
                        ToastUtils.show(ropStatusResult.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("删除失败！");
                }

            }

            @Override
            public void onFail(VolleyError error) {
                if (context == null) return;
                ToastUtils.show(VolleyErrorHelper.getMessage(error, context));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * 发出提醒
     */
    public void remind(String driverCode, String vehicleId, String driverId) {
        // Returns early without a context. A stored user whose driverIsPass is false gets the
        // certification dialog, while null user info lets the reminder go ahead.
        if (context == null) return;
        if (getUserInfo() != null) {
            if (!getUserInfo().driverIsPass) {
                showCertifyDialog();
                return;
            }
        }
        // Shown before the request and dismissed in both the success and failure callbacks.
        frg.frgShowLoadingDialog("请稍后", false);
        RemindRequest request = new RemindRequest(context);
        request.setParam(driverCode, vehicleId, driverId);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                if (context == null) return;
                frg.frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopStatusResult ropStatusResult = gson.fromJson(result, RopStatusResult.class);
                    if (ropStatusResult.isSuccess()) {
                        CenterHintDialog centerHintDialog = new CenterHintDialog(context);
                        centerHintDialog.setMessage("提醒发送成功");
                        centerHintDialog.show();
                    } else {

                        // An expired session is handed to SessionHelper together with this request
                        // instead of showing a message; other failures show a toast only when
                        // needToast is true.
                        if (ropStatusResult.isValidateSession()) {
                            SessionHelper.init(context).updateSession(request);
                        } else {
                            if (ropStatusResult.needToast()) {
                                ToastUtils.show(ropStatusResult.getErrorMsg());
                            }
                        }
                    }

                } catch (JsonSyntaxException e) {
                    // Unparseable replies show a generic failure toast after the loading dialog
                    // has already been dismissed.
                    e.printStackTrace();
                    ToastUtils.show("提醒失败！");
                }

            }

            @Override
            public void onFail(VolleyError error) {
                if (context == null) return;
                frg.frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, context));
            }
        });
        request.fetchDataByNetwork();
    }

    public UserInfo getUserInfo() {
        // Prefers the in-memory UserInfoDao.userInfo and falls back to a database read when it is
        // null; each call repeats the check, so callers that call this twice may read the database
        // twice.
        return UserInfoDao.userInfo == null ? UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo() : UserInfoDao.userInfo;
    }

    /**
     * The positive button opens MyInfoActivity from the activity, with no result expected; the
     * negative listener does nothing.
     */
    public void showCertifyDialog() {
        TwoBtnDialog twoBtnDialog = new TwoBtnDialog(context);
        twoBtnDialog.setTitle("提示");
        twoBtnDialog.setMessage("您的身份认证未通过，请去设置身份认证");
        twoBtnDialog.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = MyInfoActivity.intentBuilder(context);
                context.startActivity(intent);
            }
        });
        twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });
        twoBtnDialog.show();
    }
}
