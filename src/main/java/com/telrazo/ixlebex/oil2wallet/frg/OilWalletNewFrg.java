/*
 * Drives the oil wallet overview screen. afterView records the user's real-name verification flag
 * and shows a loading dialog. Every onResume starts GetOilwalletService, and its
 * OilcardWalletEvent, received on the bus, dismisses the dialog. On success it fills the amount,
 * account balance and frozen amount, and stores card binding, account number, help URL and signing
 * status in fields; on failure it shows a toast. Click handlers open the log, fuel-detail and
 * order screens, and two dialog helpers send the user to verification or card binding.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.oil2wallet.activity.FuelDetailActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardListActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderListActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilWalletLogActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardWallet;
import com.telrazo.ixlebex.sevice.GetOilwalletService;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_oil_wallet_new)
public class OilWalletNewFrg extends BaseFragment {

    boolean isRenzheng = false;
    boolean isBoundOilc = false;
    boolean isSign = false;

    @ViewById
    TextView tvJine;
    @ViewById
    TextView tvOrder;
    String accountYue = "0.00";
    String oilAccNum = null;
    String urlHelp;
    OilCardWallet oilCardWallet;
    @ViewById
    TextView accbalText;
    @ViewById
    TextView frzamtText;

    public static OilWalletNewFrg build() {
        return new OilWalletNewFrg_();
    }

    @AfterViews
    public void afterView() {
        // Read once when the views are created and not refreshed on resume.
        isRenzheng = getUserInfo().driverIsPass;
        // Stays up until reciceWallet receives an event from the service.
        showLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on each resume, so the balance reloads whenever the screen comes back to the
        // foreground.
        Intent intent = new Intent(getActivity(), GetOilwalletService.class);
        getActivity().startService(intent);
    }

    @Subscribe
    public void reciceWallet(GetOilwalletService.OilcardWalletEvent event) {
        dismissLoadingDialog();
        if (event.isSuccess) {
            oilCardWallet = event.oilCardWallet;
            tvJine.setText("￥ " + Wallet.format(oilCardWallet.oilMoneyAmount));
            isBoundOilc = oilCardWallet.bindCard;
            oilAccNum = oilCardWallet.oilaccNum;
            urlHelp = oilCardWallet.readUrl;
            isSign = oilCardWallet.isSign;

            accountYue = Wallet.format(oilCardWallet.oilMoneyAmount);
            tvJine.setText("￥ " + accountYue);

            // Balance and frozen amount are shown as received with a "￥ " prefix, or "--" when
            // null or empty.
            if (!TextUtils.isEmpty(oilCardWallet.accbal))
                accbalText.setText("￥ " + oilCardWallet.accbal);
            else
                accbalText.setText("--");
            if (!TextUtils.isEmpty(oilCardWallet.frzamt))
                frzamtText.setText("￥ " + oilCardWallet.frzamt);
            else
                frzamtText.setText("--");
        } else {
            toastInfo("刷新余额失败");
        }
    }

    @Click
    void oilDetails() {
        // Records analytics event 060301 with value 1 before opening the log screen.
        MobclickAgent.onEventValue(getActivity(), "060301", null, 1);
        startActivity(new Intent(OilWalletLogActivity.intentBuilder(getActivity())));
    }

    @Click
    public void fuelDetail() {         //油费明细
        startActivity(FuelDetailActivity.intentBuilder(getActivity()));
    }

    @Click
    public void oilOrder() {            //充费订单
        startActivity(OilOrderListActivity.intentBuilder(getActivity()));
    }

    /**
     * The positive button opens MyInfoActivity and finishes the host activity, so Back does not
     * return here.
     */
    public void showInitRenzhengDialog() {
        MyCustomDialog myCustomDialog = MyCustomDialogFactory.createDialogWithTitleImage(getBaseActivity()
                , R.drawable.dialog_title_renzheng
                , "使用此功能需要先通过个人实名认证"
                , "取消", "去认证");

        myCustomDialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent(MyInfoActivity.intentBuilder(getActivity()));
                startActivity(intent);
                getBaseActivity().finish();
            }
        });
        myCustomDialog.show();
    }

    public void showInitOilcardDialog() {
        MyCustomDialog myCustomDialog = MyCustomDialogFactory.createDialogWithTitleImage(getBaseActivity()
                , R.drawable.ico_tanchuang_youka
                , "使用此功能需要先绑定一张油卡"
                , "取消", "立即绑定");

        myCustomDialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent(OilCardListActivity.intentBuilder(getActivity()));
                // Passes the binding flag from the last wallet event, which is false until an
                // event arrives.
                intent.putExtra("isBounded", isBoundOilc);
                startActivity(intent);
            }
        });

        myCustomDialog.show();
    }

    LoadingDialog dialog;

    private void showLoadingDialog() {
        // Created once, on first use, with a fixed message, and reused afterwards.
        if (dialog == null) {
            dialog = new LoadingDialog(getBaseActivity());
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
