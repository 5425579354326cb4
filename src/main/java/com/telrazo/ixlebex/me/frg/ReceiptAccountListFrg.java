/*
 * Shows the driver's collection accounts in a pull-to-refresh list and links to adding, editing
 * and authorising them. Each refresh makes two requests: one fetches a tip banner and one fetches
 * the account list, which fills accountList and bankWhiteListFlag for the inner adapter. The
 * adapter lays out one row per account, then an add row, an authorisation row and a settings row.
 * Screens opened from those rows return under accountRequestCode or ccbRequestCode.
 * onActivityResult then repeats both requests, and after authorisation it also asks the server
 * whether a follow-up dialog is needed.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.CaptainCcbTipsBean;
import com.telrazo.ixlebex.bean.CcbTipsDialogBean;
import com.telrazo.ixlebex.bean.ReceiptAccountListBean;
import com.telrazo.ixlebex.dialog.ReceiptAccountHintDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.me.activity.ChangeReceiptAccountAct;
import com.telrazo.ixlebex.me.activity.CollectionSetAct;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.ReceiptHistoryActivity;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.me.bean.ReceiptAccount;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.TextSpanUtil;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_receipt_account_list)
public class ReceiptAccountListFrg extends BaseFragment {

    @ViewById
    TextView ccbTipsTv;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ClassicsHeader refreshHead;
    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    LinearLayout parentLv;

    /**
     * The latest account list from the server. Null means nothing has loaded yet (or the server
     * sent no list), and the adapter then shows no rows at all. An empty list still shows the add
     * and settings rows.
     */
    List<ReceiptAccount> accountList;
    /**
     * Reads accountList and bankWhiteListFlag directly, so any change to either must be followed
     * by notifyDataSetChanged.
     */
    ReceiptAccountAdapter accountAdapter;

    /**
     * One code serves adding, changing and account detail screens, so all of their results take
     * the same reload path in onActivityResult.
     */
    public int accountRequestCode = 100;
    /**
     * Used for the authorisation screen opened by toCcb; its result also triggers the popup check
     * in isShowTipsDialog.
     */
    public int ccbRequestCode = 110;
    /**
     * Copied from each list response. It decides whether the authorisation row offers to open or
     * to modify the authorisation.
     */
    boolean bankWhiteListFlag;

    public static ReceiptAccountListFrg build() {
        return new ReceiptAccountListFrg_();
    }

    /**
     * Runs after the views are injected. It configures the refresh layout, attaches the adapter
     * and then starts the first load through refresh().
     */
    @AfterViews
    public void afterView() {
        parentLv.setBackgroundResource(R.color.newsijibao_bg);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        // Load-more is disabled, so the load-more listener below is not triggered by the user's
        // swipe; only pull-to-refresh reaches the server.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // Setting isRefresh before the request makes the response replace accountList rather than
        // append to it.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            getCcbHint();
            accountListRequestNew(0);
        });
        // Clears isRefresh so a response would be appended to the current list; it asks for the
        // same type 0 list as a refresh.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            accountListRequestNew(0);
        });
        accountAdapter = new ReceiptAccountAdapter();
        recyclerView.setAdapter(accountAdapter);
        // Triggers the refresh listener above, so the first tip and list requests go through the
        // same path as a user pull.
        refresh();
    }

    /**
     * Runs the refresh animation from code, which fires the refresh listener and reloads both the
     * tip and the list.
     */
    public void refresh() {
        refreshLayout.autoRefresh(400, 400, 1.0f);
    }


    /**
     * Fetches the tip text shown above the list. A missing or empty tip hides the banner. A
     * non-empty tip is shown ellipsized with a blue link suffix that opens the authorisation
     * screen.
     */
    public void getCcbHint() {
        // Network errors are ignored here, so a failed tip request just leaves the banner as it
        // was.
        RequestUtil.Companion.getInstance("https://api.driver-app.example/").request2(null, throwable -> {
            return null;
        }, data -> {
            RopResultNew rrn = new Gson().fromJson(data, new TypeToken<RopResultNew<CaptainCcbTipsBean>>() {
            }.getType());
            if (rrn.isSuccess()) {
                if (rrn.getData() == null || TextUtils.isEmpty(((CaptainCcbTipsBean) rrn.getData()).getFinanceAccountTip())) {
                    ccbTipsTv.setVisibility(View.GONE);
                    return null;
                }
                String txt = ((CaptainCcbTipsBean) rrn.getData()).getFinanceAccountTip();
                if (!TextUtils.isEmpty(txt)) {
                    ccbTipsTv.setVisibility(View.VISIBLE);
                    TextSpanUtil.Companion.setEllipsizeStr(ccbTipsTv, txt, "\t\t立即授权>>", Color.parseColor("#3399ff"), () -> {
                        toCcb();
                    });
                } else {
                    ccbTipsTv.setVisibility(View.GONE);
                }
            } else {
                // On a failed result, isValid() selects the login screen; otherwise the server
                // message is shown as a toast. The other two requests use the same pattern.
                if (rrn.isValid()) {
                    getBaseActivity().toLogin();
                } else {
                    toastInfo(rrn.getMessage());
                }
            }
            return null;
        }, "driver-service/captain/tip/get");
    }

    /**
     * Shared by the refresh listeners and the list callback. onActivityResult reloads without
     * setting it, so those reloads follow whatever the last swipe chose, which after the first
     * refresh is replace.
     */
    boolean isRefresh;

    /**
     * Loads the account list. Type 1 sends screenWhiteListFlag=true, type 2 sends false, and any
     * other value, such as the 0 every caller here passes, sends no parameters.
     */
    public void accountListRequestNew(int type) {
        Map map = new HashMap();
        if (type == 1) {
            map.put("screenWhiteListFlag", "true");
        } else if (type == 2) {
            map.put("screenWhiteListFlag", "false");
        }
        RequestUtil.Companion.getInstance("https://api.driver-app.example/").request2(map, throwable -> {
            toastInfo(throwable.getErrMsg());
            // The spinner is stopped on both error and success so the refresh header never stays
            // open.
            finshLoadMoreOrRefresh(refreshLayout);
            return null;
        }, o -> {
            finshLoadMoreOrRefresh(refreshLayout);
            RopResultNew rrn = new Gson().fromJson(o, new TypeToken<RopResultNew<ReceiptAccountListBean>>() {
            }.getType());
            if (rrn.isSuccess()) {
                if (rrn.getData() != null) {
                    // Replace versus append. With [A,B] loaded and a response of [A,B,C], a
                    // refresh leaves [A,B,C] and an append leaves [A,B,A,B,C]. If the server list
                    // is null on refresh, accountList becomes null and the adapter shows no rows.
                    if (isRefresh) {
                        accountList = ((ReceiptAccountListBean) rrn.getData()).getCollectionAccountRspList();
                    } else {
                        if (accountList == null)
                            accountList = new ArrayList<>();
                        if (((ReceiptAccountListBean) rrn.getData()).getCollectionAccountRspList() != null)
                            accountList.addAll(((ReceiptAccountListBean) rrn.getData()).getCollectionAccountRspList());
                    }
                    // Updated on every successful response with data, even when appending, so the
                    // authorisation row follows the latest server value.
                    bankWhiteListFlag = ((ReceiptAccountListBean) rrn.getData()).getBankWhiteListFlag();
                    accountAdapter.notifyDataSetChanged();
                }
            } else {
                if (rrn.isValid()) {
                    getBaseActivity().toLogin();
                } else {
                    toastInfo(rrn.getMessage());
                }
            }
            return null;
        }, "driver-service/captain/listCollectionAccount");

    }

    /**
     * 检查是否弹窗
     */
    public void isShowTipsDialog() {
        RequestUtil.Companion.getInstance("https://api.driver-app.example/").request2(null, throwable -> {
            toastInfo(throwable.getErrMsg());
            return null;
        }, response -> {
            RopResultNew rrn = new Gson().fromJson(response, new TypeToken<RopResultNew<CcbTipsDialogBean>>() {
            }.getType());
            if (rrn.isSuccess()) {
                if (rrn.getData() != null) {
                    if (((CcbTipsDialogBean) rrn.getData()).getPopupType() != 0) {
                        showCcbTipsDialog(((CcbTipsDialogBean) rrn.getData()).getPopupMessage(), ((CcbTipsDialogBean) rrn.getData()).getPopupType());
                    }
                }
            } else {
                if (rrn.isValid()) {
                    getBaseActivity().toLogin();
                } else {
                    toastInfo(rrn.getMessage());
                }
            }
            return null;

        }, "driver-service/captain/checkCollectionAccount");
    }

    /**
     * Builds a dialog that cannot be dismissed with back or an outside tap, so the user must pick
     * a button. With flag 1 the second button gets empty text; other flags offer changing the
     * current collection account.
     */
    public void showCcbTipsDialog(String msg, int flag) {
        ReceiptAccountHintDialog dialog = new ReceiptAccountHintDialog(getBaseActivity());
        dialog.setContent(msg == null ? "" : msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBtnText("修改授权", flag == 1 ? "" : "更换当前收款账号");
        dialog.setListener(new ReceiptAccountHintDialog.OnBtnClickListener() {
            @Override
            public void top(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Re-opens authorisation under ccbRequestCode, so returning from it runs the popup
                // check again.
                toCcb();
            }

            @Override
            public void bottom(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();

                }
                Intent intent = new Intent(getActivity(), ChangeReceiptAccountAct.class);
                // Uses accountRequestCode so the list and tip reload once the account change
                // screen closes.
                startActivityForResult(intent, accountRequestCode);
            }
        });
        dialog.show();
    }

    /**
     * Opens the authorisation screen with a fixed title and the scene id from SjbToCcbAct2. The
     * result comes back through onActivityResult under ccbRequestCode.
     */
    public void toCcb() {
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title", "免密提现");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getAgreement());
        startActivityForResult(intent, ccbRequestCode);
    }


    /**
     * 认证弹窗
     */
    public void showCertifyDialog() {
        TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
        twoBtnDialog.setTitle("提示");
        twoBtnDialog.setMessage("您的身份认证未通过，请去设置身份认证");
        twoBtnDialog.setPositiveBtn("去认证", (dialog) -> {
            startActivity(MyInfoActivity.intentBuilder(getActivity()));
        });
        twoBtnDialog.setNegativeBtn("取消", (dialog) -> {
        });
        twoBtnDialog.show();
    }

    /**
     * Reloads regardless of resultCode. For accountRequestCode, an isShow extra of true first
     * shows a notice that the new account was set to timed collection, with a button to the
     * collection settings. For ccbRequestCode, the popup check runs before the reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == accountRequestCode) {
            if (data != null) {
                boolean isShow = data.getBooleanExtra("isShow", false);
                if (isShow) {
                    ReceiptAccountHintDialog dialog = new ReceiptAccountHintDialog(getActivity());
                    dialog.setContent("收款账号添加成功！已自动设置为“定时收款”，收款的时间为每日17:00");
                    dialog.setBtnText("知道了", "修改收款设置");
                    dialog.setListener(new ReceiptAccountHintDialog.OnBtnClickListener() {
                        @Override
                        public void top(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void bottom(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(getActivity(), CollectionSetAct.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            }
            getCcbHint();
            accountListRequestNew(0);
        } else if (requestCode == ccbRequestCode) {
            isShowTipsDialog();
            getCcbHint();
            accountListRequestNew(0);
        }
    }

    /**
     * Turns accountList into rows. With n accounts, positions 0 to n-1 are accounts, n is the add
     * row, n+1 the authorisation row and n+2 the settings row. With an empty list, only the add
     * and settings rows appear.
     */
    public class ReceiptAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (accountList == null) {
                return 0;
            }
            if (accountList.size() == 0) {
                if (position == 0) {
                    return 1;
                }
                return 4;
            } else {
                if (position == accountList.size()) {
                    return 1;
                } else if (position == accountList.size() + 2) {
                    return 4;
                } else if (position == accountList.size() + 1) {
                    return 5;
                }
            }
            return 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0 || viewType == 1) {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_bank_card, null);
                view.setLayoutParams(lp);
                holder = new AddViewHolder(view);
            } else if (viewType == 4) {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_receipt_account_set, null);
                lp.setMargins(0, DimenTool.dip2px(getBaseActivity(), 10), 0, 0);
                view.setLayoutParams(lp);
                holder = new ReceiptHistoryViewHolder(view);
            } else if (viewType == 5) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_receipt_ccb, null);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DimenTool.dip2px(getBaseActivity(), 10), 0, 0);
                view.setLayoutParams(lp);
                holder = new CCbViewHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_receipt_account_list, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new BankViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Click handlers are re-attached on every bind, so recycled views always act on the
            // current data.
            if (holder instanceof AddViewHolder) {
                holder.itemView.setOnClickListener((view) -> {
                    // A null user info counts as certified and goes on to the add flow; only an
                    // explicit failed check shows the certify dialog.
                    if (getUserInfo() != null && !getUserInfo().driverIsPass) {
                        showCertifyDialog();
                    } else {
                        // The first account needs confirmation, because the dialog warns that
                        // adding a fleet collection account turns off wallet balance transfers.
                        // Later additions open the add screen directly.
                        if (accountList == null || accountList.size() <= 0) {
                            TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getBaseActivity());
                            twoBtnDialog.setTitle("关闭转账功能提示");
                            twoBtnDialog.setMessage("开启车队业务将关闭钱包余额转账功能，如您不是车队长，请勿添加车队收款账号");
                            twoBtnDialog.setPositiveBtn("继续添加", (dialog) -> {
                                startActivityForResult(ReviseAccountActivity.intentBuilder(getActivity()), accountRequestCode);
                            });
                            twoBtnDialog.setNegativeBtn("暂不添加", (dialog) -> {

                            });
                            twoBtnDialog.show();
                            return;
                        }

                        Intent intent = ReviseAccountActivity.intentBuilder(getActivity());
                        startActivityForResult(intent, accountRequestCode);
                    }

                });
            } else if (holder instanceof ReceiptHistoryViewHolder) {
                ReceiptHistoryViewHolder viewHolder = (ReceiptHistoryViewHolder) holder;
                viewHolder.hisLv.setOnClickListener((view) -> {
                    Intent intent = ReceiptHistoryActivity.intentBuilder(getActivity());
                    startActivity(intent);
                });

                viewHolder.setLv.setOnClickListener((view) -> {
                    Intent intent = new Intent(getActivity(), CollectionSetAct.class);
                    startActivity(intent);
                });
            } else if (holder instanceof CCbViewHolder) {
                // Reads the fragment-level flag from the last list response, not a per-account
                // value.
                if (bankWhiteListFlag) {
                    ((CCbViewHolder) holder).iconIv.setImageResource(R.drawable.ico_list_xgsq);
                    ((CCbViewHolder) holder).tv1.setText("修改自动提现授权");
                    ((CCbViewHolder) holder).tv2.setText("建议授权所有收款账号可自动提现");
                } else {
                    ((CCbViewHolder) holder).iconIv.setImageResource(R.drawable.ico_list_ktsq);
                    ((CCbViewHolder) holder).tv1.setText("开通自动提现授权");
                    ((CCbViewHolder) holder).tv2.setText("未授权运费无法到账银行卡");
                }
                ((CCbViewHolder) holder).itemView.setOnClickListener((view) -> {
                    toCcb();
                });
            } else {
                // Bank rows occupy positions 0 to n-1, so the adapter position can index
                // accountList directly.
                if (holder instanceof BankViewHolder) {
                    ReceiptAccount account = accountList.get(position);
                    if (!TextUtils.isEmpty(account.icon)) {
                        // Loads the bank logo through Volley at 40dp square, using the default
                        // icon both while loading and on error.
                        BaseVolley.getImageLoader(getActivity()).get(account.icon, ImageLoader.getImageListener(((BankViewHolder) holder).icoImage, R.drawable.default_bank_ico, R.drawable.default_bank_ico), DimenTool.dip2px(getBaseActivity(), 40), DimenTool.dip2px(getBaseActivity(), 40));
                    } else {
                        ((BankViewHolder) holder).icoImage.setImageResource(R.drawable.default_bank_ico);
                    }

                    if (!TextUtils.isEmpty(account.bank)) {
                        ((BankViewHolder) holder).bankNameTv.setText(account.bank);
                    } else {
                        ((BankViewHolder) holder).bankNameTv.setText("");
                    }

                    // Any non-zero isDefault shows the default badge.
                    if (account.isDefault == 0) {
                        ((BankViewHolder) holder).isDefaultTv.setVisibility(View.GONE);
                    } else {
                        ((BankViewHolder) holder).isDefaultTv.setVisibility(View.VISIBLE);
                    }

                    // Only the trailing four characters of the account number are displayed.
                    String bankNo = account.accountNumber;
                    if (!TextUtils.isEmpty(bankNo)) {
                        int len = bankNo.length();
                        String lastFour = bankNo.substring(len - 4);
                        ((BankViewHolder) holder).bankNoTv.setText(lastFour);
                    } else {
                        ((BankViewHolder) holder).bankNoTv.setText("");
                    }

                    // Per-account flag: marks accounts that are set up for automatic withdrawal.
                    if (account.bankWhiteListFlag) {
                        ((BankViewHolder) holder).autoTv.setVisibility(View.VISIBLE);
                    } else {
                        ((BankViewHolder) holder).autoTv.setVisibility(View.GONE);
                    }

                    ((BankViewHolder) holder).parentLv.setBackgroundResource(account.getBackground());
                    ((BankViewHolder) holder).itemView.setOnClickListener((view) -> {
                        // The Flutter route is built from the page name plus session id, network
                        // environment and account id, joined by '?'. The Flutter side presumably
                        // splits it on that character, so none of the values should contain '?'.
                        String env = "" + MyAppLike.Companion.getNetworkEnvironment();
                        String url = "accountDetail?" + getUserInfo().sessionID + "?" + env + "?" + account.accountId;
                        Intent intent = new Intent(getActivity(), FlutterMainActivity.class).putExtra("route", url)
                                .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                                .putExtra("destroy_engine_with_activity", true);
                        // The Flutter engine is destroyed with the activity. The result returns
                        // under accountRequestCode, so edits there reload the list.
                        startActivityForResult(intent, accountRequestCode);
                    });
                }
            }

        }

        @Override
        public int getItemCount() {
            if (accountList == null) {
                return 0;
            }
            if (accountList.size() == 0) {
                return 2;
            }
            return accountList.size() + 3;
        }

        /**
         * Holds no views; the add row only needs a click handler on itemView.
         */
        public class AddViewHolder extends RecyclerView.ViewHolder {
            public AddViewHolder(View view) {
                super(view);

            }
        }

        /**
         * Caches the account row's subviews so binding does not repeat findViewById.
         */
        public class BankViewHolder extends RecyclerView.ViewHolder {
            ImageView icoImage;
            TextView bankNameTv;
            TextView isDefaultTv;
            TextView bankNoTv;
            RelativeLayout parentLv;
            TextView autoTv;

            public BankViewHolder(View view) {
                super(view);
                icoImage = view.findViewById(R.id.ivLogo);
                bankNameTv = view.findViewById(R.id.tvBankName);
                isDefaultTv = view.findViewById(R.id.tv_default);
                bankNoTv = view.findViewById(R.id.tvCardNo);
                parentLv = view.findViewById(R.id.parent_layout);
                autoTv = view.findViewById(R.id.autoTv);
            }
        }

        /**
         * One row with two tap targets: receipt history and collection settings.
         */
        public class ReceiptHistoryViewHolder extends RecyclerView.ViewHolder {
            ConstraintLayout setLv;
            ConstraintLayout hisLv;

            public ReceiptHistoryViewHolder(View view) {
                super(view);
                setLv = view.findViewById(R.id.setLv);
                hisLv = view.findViewById(R.id.hisLv);
            }
        }

        /**
         * The icon and both texts are rewritten on each bind according to bankWhiteListFlag.
         */
        public class CCbViewHolder extends RecyclerView.ViewHolder {
            ImageView iconIv;
            TextView tv1;
            TextView tv2;

            public CCbViewHolder(View view) {
                super(view);
                iconIv = view.findViewById(R.id.icon);
                tv1 = view.findViewById(R.id.tv1);
                tv2 = view.findViewById(R.id.tv2);
            }
        }
    }
}
