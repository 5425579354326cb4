/*
 * Builds the list shown in the last step of adding vehicles to a fleet group. The first row shows
 * the receipt bank account or an offer to add one, the second shows the vehicle count with a bulk
 * upload action, and each later row shows one DriverBean. The host Fragment supplies the drivers
 * and account through setList and setAccount, and each call rebinds every row. Clicks start
 * activities through fragment.startActivityForResult, so results return to that Fragment under its
 * request codes. A bottom PopupWindow, built on first use and then reused, lets the user pick
 * another account, which then replaces the header account.
 */
package com.telrazo.ixlebex.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarGroupCertifyActivity;
import com.telrazo.ixlebex.me.activity.ChangeReceiptAccountAct;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.bean.ReceiptAccount;
import com.telrazo.ixlebex.me.bean.ReceiptAccountBean;
import com.telrazo.ixlebex.me.frg.CarGroupAddLastStepFrg;
import com.telrazo.ixlebex.me.view.ChangeReceiptAccountView;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

public class LastStepAdapter extends RecyclerView.Adapter {
    Context context;
    Fragment fragment;
    List<DriverBean> list;
    PopupWindow accountPop;
    ChangeReceiptAccountView accountView;
    /**
     * 10dp in pixels, used as the count row's top margin. Both margins stay 0 if the Fragment had
     * no Activity when the adapter was built.
     */
    int leftMargins;
    int topMargins;
    /**
     * Account shown in the header row. If it is null or its account number is empty, the header
     * shows the add prompt instead of the card.
     */
    ReceiptAccountBean receiptAccountBean;
    /**
     * Called only when an account is picked in the popup, never from setAccount.
     */
    SureListener sureListener;

    public LastStepAdapter(Fragment fragment, List<DriverBean> list) {
        this.fragment = fragment;
        // The Context is read once here and used for all later inflation and dialogs, so the
        // Fragment should be attached when the adapter is built.
        context = fragment.getActivity();
        this.list = list;
        if (context != null) {
            leftMargins = DimenTool.dip2px(context, 10);
            topMargins = DimenTool.dip2px(context, 20);
        }

    }

    /**
     * Replaces the header account and rebinds all rows without notifying sureListener.
     */
    public void setAccount(ReceiptAccountBean receiptAccountBean) {
        this.receiptAccountBean = receiptAccountBean;
        notifyDataSetChanged();
    }

    public void setList(List<DriverBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * View types come from getItemViewType: 0 is the header, 1 is the count row and anything else
     * is a driver row. Views are inflated with no parent, so the XML root's layout attributes are
     * dropped and the params are set here by hand.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_driver_last_step_head, null);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new HeadViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_car_last_step_count, null);
            // The count row has a fixed height of 50dp and leftMargins (10dp) as its top margin.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(context, 50));
            params.setMargins(0, leftMargins, 0, 0);
            view.setLayoutParams(params);
            return new CountViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_car_last_step, null);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headHolder = (HeadViewHolder) holder;
            // With no account, or an empty number, only the add block is shown. Otherwise the card
            // block and the change link replace it.
            if (receiptAccountBean == null || TextUtils.isEmpty(receiptAccountBean.getAccountNumber())) {
                ((HeadViewHolder) holder).reviseLv.setVisibility(View.GONE);
                ((HeadViewHolder) holder).addLv.setVisibility(View.VISIBLE);
                ((HeadViewHolder) holder).reviseTv.setVisibility(View.GONE);

            } else {
                ((HeadViewHolder) holder).reviseLv.setVisibility(View.VISIBLE);
                ((HeadViewHolder) holder).addLv.setVisibility(View.GONE);
                ((HeadViewHolder) holder).reviseTv.setVisibility(View.VISIBLE);


                if (!TextUtils.isEmpty(receiptAccountBean.icon)) {
                    // Volley's ImageLoader fills backIcon asynchronously and shows
                    // default_bank_ico while loading and on error.
                    BaseVolley.getImageLoader(context).get(receiptAccountBean.icon,
                            ImageLoader.getImageListener(headHolder.backIcon, R.drawable.default_bank_ico,
                                    R.drawable.default_bank_ico));
                } else {
                    headHolder.backIcon.setImageResource(R.drawable.default_bank_ico);
                }

                // The auto-withdraw tag is shown only for banks whose bankWhiteListFlag is set.
                if (receiptAccountBean.bankWhiteListFlag) {
                    headHolder.autoWithdrawTv.setVisibility(View.VISIBLE);
                } else {
                    headHolder.autoWithdrawTv.setVisibility(View.GONE);
                }

                ((HeadViewHolder) holder).reviseLv.setBackgroundResource(receiptAccountBean.getBackground());

                StringBuffer accountNo = new StringBuffer();
                if (receiptAccountBean == null || TextUtils.isEmpty(receiptAccountBean.getBank())) {
                    ((HeadViewHolder) holder).bankCard.setText("");
                } else {
                    ((HeadViewHolder) holder).bankCard.setText(receiptAccountBean.getBank());
                }
                if (receiptAccountBean == null || TextUtils.isEmpty(receiptAccountBean.getAccountNumber())) {
                    ((HeadViewHolder) holder).bankCardNoTv.setText("");
                } else {
                    // Masks all but the last four characters, so 6222001234 shows as ****1234. The
                    // number needs at least four characters for substring to work.
                    accountNo.append("****").append(receiptAccountBean.getAccountNumber().substring(receiptAccountBean.getAccountNumber().length() - 4));
                    ((HeadViewHolder) holder).bankCardNoTv.setText(accountNo.toString());
                }
            }


            ((HeadViewHolder) holder).reviseTv.setOnClickListener(v -> {
                // Changing an existing account opens ChangeReceiptAccountAct, and its result
                // returns to the Fragment under REQUEST_CODE.
                Intent intent = new Intent(fragment.getActivity(), ChangeReceiptAccountAct.class);
                fragment.startActivityForResult(intent, CarGroupAddLastStepFrg.REQUEST_CODE);
            });

            ((HeadViewHolder) holder).addLv.setOnClickListener(v -> {
                // Adding an account first shows a dialog warning that fleet business turns off
                // wallet balance transfer. Only the positive button opens ReviseAccountActivity in
                // ADD state; the negative button's handler does nothing.
                TwoBtnDialog dialog = new TwoBtnDialog(context);
                dialog.setTitle("关闭转账功能提示");
                dialog.setMessage("开启车队业务将关闭钱包余额转账功能，如您不是车队长，请勿添加车队收款账号");
                dialog.setPositiveBtn("继续添加", v1 -> {
                    Intent intent = ReviseAccountActivity.intentBuilder(context);
                    intent.putExtra("state", ReviseAccountActivity.ADD);
                    fragment.startActivityForResult(intent, CarGroupAddLastStepFrg.REQUEST_CODE);
                });
                dialog.setNegativeBtn("暂不添加", v1 -> {

                });
                dialog.show();
            });
        } else if (holder instanceof CountViewHolder) {
            ((CountViewHolder) holder).uploadTv.setOnClickListener(v -> {
                Intent intent = CarGroupCertifyActivity.intentBuilder(context);
                // Sends the whole driver list for bulk certification under REQUEST_CODE2. The cast
                // needs list to be an ArrayList at runtime.
                intent.putParcelableArrayListExtra("driverBeanList", (ArrayList<? extends Parcelable>) list);
                fragment.startActivityForResult(intent, CarGroupAddLastStepFrg.REQUEST_CODE2);
            });
            ((CountViewHolder) holder).countTv.setText("共 " + list.size() + " 辆车");
        } else if (holder instanceof ItemViewHolder) {
            // Driver rows start at position 2, so position p binds list index p - 2. For example,
            // position 4 binds list.get(2).
            final DriverBean driverBean = list.get(position - 2);
            if (!TextUtils.isEmpty(driverBean.getPlateNumber())) {
                ((ItemViewHolder) holder).carNumTv.setText(driverBean.getPlateNumber());
                ((ItemViewHolder) holder).carNumTv.setVisibility(View.VISIBLE);
                // Plates containing 临 get lin_car_number_bg; all other plates get car_number_bg.
                if (driverBean.getPlateNumber().contains("临")) {
                    ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                } else {
                    ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.car_number_bg);
                }
            } else {
                ((ItemViewHolder) holder).carNumTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(driverBean.getDriverName())) {
                ((ItemViewHolder) holder).nameTv.setText(driverBean.getDriverName());
                ((ItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).nameTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(driverBean.getDriverMobile())) {
                ((ItemViewHolder) holder).phoneTv.setText(driverBean.getDriverMobile());
                ((ItemViewHolder) holder).phoneTv.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).phoneTv.setVisibility(View.GONE);
            }
            driverBean.getVehicleId();
            driverBean.getDriverCode();

            // Upload is offered when there are no certificate files, or when the only file is an
            // empty string. In every other case the look action replaces it.
            if (driverBean.getCertifyFiles() == null || driverBean.getCertifyFiles().size() <= 0) {
                ((ItemViewHolder) holder).lookTv.setVisibility(View.GONE);
                ((ItemViewHolder) holder).uploadTv.setVisibility(View.VISIBLE);
            } else {//证件照不为空的
                if (driverBean.getCertifyFiles().size() == 1 && TextUtils.isEmpty(driverBean.getCertifyFiles().get(0))) {
                    ((ItemViewHolder) holder).lookTv.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).uploadTv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).lookTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).uploadTv.setVisibility(View.GONE);
                }

            }

            ((ItemViewHolder) holder).uploadTv.setOnClickListener(v -> {
                // Upload and look both open CarGroupCertifyActivity for this one driver, under the
                // same REQUEST_CODE2 as the bulk upload in the count row.
                Intent intent = CarGroupCertifyActivity.intentBuilder(context);
                intent.putExtra("driverBean", driverBean);
                fragment.startActivityForResult(intent, CarGroupAddLastStepFrg.REQUEST_CODE2);
            });
            ((ItemViewHolder) holder).lookTv.setOnClickListener(v -> {
                Intent intent = CarGroupCertifyActivity.intentBuilder(context);
                intent.putExtra("driverBean", driverBean);
                fragment.startActivityForResult(intent, CarGroupAddLastStepFrg.REQUEST_CODE2);
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives only the header row. Otherwise there is the header, the count
        // row and one row per driver, so 3 drivers give 5 rows.
        return list == null || list.size() == 0 ? 1 : list.size() + 2;
    }

    /**
     * Reloads the popup's account view. This does nothing until showChangeAccountPop has built it.
     */
    public void refreshAccount() {
        if (accountView != null) {
            accountView.refresh();
        }
    }

    /**
     * Shows the account picker at the bottom of the Fragment's view. The first call builds
     * accountView and accountPop, and later calls reuse them. Nothing happens when the Fragment
     * has no Activity.
     */
    public void showChangeAccountPop() {
        if (fragment != null && fragment.getActivity() != null) {
            if (accountPop == null) {
                accountView = ChangeReceiptAccountView.build(fragment.getActivity());
                accountView.setClickListener(new ChangeReceiptAccountView.ClickListener() {
                    @Override
                    public void sure(ReceiptAccount receiptAccount) {
                        if (accountPop != null && accountPop.isShowing()) {
                            accountPop.dismiss();
                        }
                        // The picked account is converted and stored for the header, then passed
                        // to the listener, and finally all rows are rebound so the header shows
                        // it.
                        receiptAccountBean = receiptAccount.toReceiptAccount();
                        if (sureListener != null) {
                            sureListener.sure(receiptAccountBean);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void add() {
                        TwoBtnDialog dialog = new TwoBtnDialog(context);
                        dialog.setTitle("关闭转账功能提示");
                        dialog.setMessage("开启车队业务将关闭钱包余额转账功能，如您不是车队长，请勿添加车队收款账号");
                        dialog.setPositiveBtn("继续添加", v -> {
                            Intent intent = ReviseAccountActivity.intentBuilder(context);
                            intent.putExtra("state", ReviseAccountActivity.ADD);
                            // Adding from the popup uses REQUEST_CODE3, so the Fragment can tell
                            // this result apart from an add started in the header.
                            fragment.startActivityForResult(intent, CarGroupAddLastStepFrg.REQUEST_CODE3);
                        });
                        dialog.setNegativeBtn("暂不添加", v -> {

                        });
                        dialog.show();
                    }

                    @Override
                    public void close() {
                        if (accountPop != null && accountPop.isShowing()) {
                            accountPop.dismiss();
                        }
                    }
                });
                // Full width and 500dp tall.
                accountPop = new PopupWindow(accountView, ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(fragment.getActivity(), 500));

                // 0x000000 has zero alpha, so this background is fully transparent and adds no
                // visible colour of its own.
                ColorDrawable cd = new ColorDrawable(0x000000);
                accountPop.setBackgroundDrawable(cd);
                // Dims the host window to half opacity. onDismiss sets it back to 1, and the reuse
                // branch dims it again before each later show.
                backgroundAlpha(0.5f);
                accountPop.setFocusable(true);

                accountPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //设置背景颜色变回原来
                        backgroundAlpha(1f);
                    }
                });
                // Resizes the popup when the soft keyboard opens.
                accountPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                accountPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            } else {
                backgroundAlpha(0.5f);
            }
            accountPop.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Changes the alpha of the whole Activity window, which fades everything behind the popup.
     * Nothing happens when the Fragment is detached.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (fragment != null && fragment.getActivity() != null) {
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha;
            fragment.getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * Holds both header blocks, the add block and the account card, together with the card's
     * fields. onBindViewHolder shows one block at a time.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout reviseLv;
        LinearLayout addLv;
        TextView reviseTv;
        ImageView addIv;
        TextView bankCard;
        TextView bankCardNoTv;
        TextView hintTv;
        ImageView backIcon;
        TextView autoWithdrawTv;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            reviseLv = itemView.findViewById(R.id.lv_revise);
            addLv = itemView.findViewById(R.id.lv_add);
            reviseTv = itemView.findViewById(R.id.tv_revise);
            addIv = itemView.findViewById(R.id.addIv);
            bankCard = itemView.findViewById(R.id.tv_bank);
            bankCardNoTv = itemView.findViewById(R.id.tv_bank_card);
            hintTv = itemView.findViewById(R.id.tv_hint1);
            backIcon = itemView.findViewById(R.id.backIcon);
            autoWithdrawTv = itemView.findViewById(R.id.autoWithdrawTv);
        }
    }

    /**
     * The count row's total label and its bulk upload action.
     */
    public class CountViewHolder extends RecyclerView.ViewHolder {
        TextView uploadTv;
        TextView countTv;

        public CountViewHolder(@NonNull View itemView) {
            super(itemView);
            uploadTv = itemView.findViewById(R.id.tv_upload);
            countTv = itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * One driver row: plate, name and phone, each hidden when empty, plus the upload and look
     * actions, only one of which is shown at a time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView carNumTv;
        TextView nameTv;
        TextView phoneTv;
        TextView uploadTv;
        TextView lookTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            carNumTv = itemView.findViewById(R.id.tv_carNumber);
            nameTv = itemView.findViewById(R.id.tv_name);
            phoneTv = itemView.findViewById(R.id.tv_phone);
            uploadTv = itemView.findViewById(R.id.tv_upload);
            lookTv = itemView.findViewById(R.id.tv_look);
        }
    }

    public void setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
    }

    /**
     * Types follow fixed positions: 0 is the header, 1 is the count row, and 2 and above are
     * driver rows. With an empty list only position 0 exists.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Receives the account picked in the popup after the adapter has stored it and before the rows
     * are rebound.
     */
    public interface SureListener {
        public void sure(ReceiptAccountBean account);
    }
}
