/*
 * Shows the user's oil-card wallet balance and bound-card count, and sends taps to the card list,
 * transfer, log and help screens. afterView reads the driver verification flag and shows a loading
 * dialog. onResume starts GetOilwalletService on every resume, and reciceWallet takes the
 * resulting event, hides the dialog and copies the balance, binding flag, account number, help URL
 * and sign flag into fields. toOilCard and outToOilcard check verification first and binding
 * second, and show a dialog when either is missing. setOilcBounded reads oilCardWallet, which is
 * only set by a successful event.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.telrazo.ixlebex.oil2wallet.activity.OilCardListActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilWalletLogActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilcUseHelpActivity;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardWallet;
import com.telrazo.ixlebex.sevice.GetOilwalletService;
import com.telrazo.ixlebex.wallet.bean.Wallet;

/**
 * 我的油卡
 */
public class MyOilCardFrg extends BaseFragment {
    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    LoadingDialog dialog;
    TextView tvCertificate;
    TextView tvJine;
    /**
     * Last successful wallet payload; it stays null until a success event arrives.
     */
    OilCardWallet oilCardWallet;

    /**
     * Taken from the user info in afterView; both action gates test it before the binding flag.
     */
    boolean isRenzheng = false;
    boolean isBoundOilc = false;
    boolean isSign = false;

    /**
     * Formatted balance text, kept at "0.00" until the first successful event.
     */
    String accountYue = "0.00";
    String oilAccNum = null;
    /**
     * usingReading accepts this only when it is non-empty and starts with "http".
     */
    String urlHelp;

    public void afterView() {
        isRenzheng = getUserInfo().driverIsPass;
        showLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance refreshes each time the fragment returns to the
        // foreground; the result arrives later as an event.
        Intent intent = new Intent(getActivity(),GetOilwalletService.class);
        getActivity().startService(intent);
    }

    @Subscribe
    public void reciceWallet(GetOilwalletService.OilcardWalletEvent event){
        // Dismissed on both success and failure, so the spinner never stays up after a reply.
        dismissLoadingDialog();
        if (event.isSuccess){
            oilCardWallet = event.oilCardWallet;
            tvJine.setText(Wallet.format(oilCardWallet.oilMoneyAmount));
            isBoundOilc = oilCardWallet.bindCard;
            oilAccNum = oilCardWallet.oilaccNum;
            urlHelp = oilCardWallet.readUrl;
            isSign = oilCardWallet.isSign;
            accountYue = Wallet.format(oilCardWallet.oilMoneyAmount);
            tvJine.setText(accountYue);
            // Called after isBoundOilc and oilCardWallet are updated, so the label reflects the
            // new payload.
            setOilcBounded();
        }else {
            // On failure every field keeps its previous value.
            toastInfo("刷新余额失败");
        }
    }

    void toOilCard() {
        MobclickAgent.onEventValue(getActivity(), "060303", null, 1);

        // An unverified user always gets the verification dialog, whatever the binding state; a
        // verified but unbound user gets the bind dialog.
        if (!isRenzheng) {
            showInitRenzhengDialog();
        } else if (isRenzheng && isBoundOilc) {
            Intent intent = new Intent(OilCardListActivity.intentBuilder(getActivity()));
            intent.putExtra("isBounded", isBoundOilc);
            startActivity(intent);
        } else if (isRenzheng && (!isBoundOilc)) {
            showInitOilcardDialog();
        }
    }

    void outToOilcard() {
        MobclickAgent.onEventValue(getActivity(), "060302", null, 1);

        if (!isRenzheng) {
            showInitRenzhengDialog();
        } else if (isRenzheng && isBoundOilc) {
            startActivity(new Intent(ZhuanOilcardActivity.intentBuilder(getActivity())));
        } else if (isRenzheng && (!isBoundOilc)) {
            showInitOilcardDialog();
        }
    }

    void oilDetails() {

        MobclickAgent.onEventValue(getActivity(), "060301", null, 1);
        startActivity(new Intent(OilWalletLogActivity.intentBuilder(getActivity())));
    }

    void usingReading() {
        MobclickAgent.onEventValue(getActivity(), "060304", null, 1);

        // A value starting with "https" passes this test, while null, an empty string or any other
        // scheme falls through to the toast.
        if (!TextUtils.isEmpty(urlHelp) && urlHelp.startsWith("http")) {
            Intent intent = new Intent(OilcUseHelpActivity.intentBuilder(getActivity()));
            Bundle bundle = new Bundle();
            bundle.putString("url", urlHelp);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            toastInfo("油卡使用帮助地址不可用");
        }
    }

    public void setOilcBounded() {
        if (isBoundOilc) {
            // The card count is shown as decimal text through string concatenation.
            tvCertificate.setText(oilCardWallet.count + "");
        } else {
            tvCertificate.setText("未绑定");
        }
    }

    public static MyOilCardFrg build() {
        // Returns the subclass, whose onViewChanged binds the views and click listeners; a plain
        // MyOilCardFrg would leave tvJine and tvCertificate null.
        return new MyOilCardFrg_();
    }

    public void showInitRenzhengDialog() {
        MyCustomDialog dialog = MyCustomDialogFactory
                .createDialogWithTitleImage(getBaseActivity(), R.drawable.dialog_title_renzheng,
                        "使用此功能需要先通过个人实名认证", "取消", "去认证");
        dialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog1) {
                Intent intent = new Intent(MyInfoActivity.intentBuilder(getActivity()));
                startActivity(intent);
                // Finishes the host activity right after launching the profile screen.
                getBaseActivity().finish();
            }
        });
        dialog.show();
    }

    public void showInitOilcardDialog() {

        MyCustomDialog dialog = MyCustomDialogFactory
                .createDialogWithTitleImage(getBaseActivity(), R.drawable.ico_tanchuang_youka,
                        "使用此功能需要先绑定一张油卡", "取消", "立即绑定");
        dialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog1) {
                Intent intent = new Intent(OilCardListActivity.intentBuilder(getActivity()));
                // isBoundOilc is false here, because this dialog is only shown to unbound users.
                intent.putExtra("isBounded", isBoundOilc);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(getBaseActivity());
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        // Makes dismissal a no-op before the first show or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
