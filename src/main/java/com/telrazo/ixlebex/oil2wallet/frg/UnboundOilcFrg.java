package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.oil2wallet.activity.BoundOilcActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardListActivity;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_unbound_oilc)
public class UnboundOilcFrg extends BaseFragment {
    /**
     * Stays null until a successful wallet event arrives. While it is null, the bind button does
     * nothing.
     */
    Wallet wallet;
    /**
     * Created only after a six-character password is entered, and closed by `recevieCheckToken`
     * once the check result event comes back.
     */
    LoadingDialog dialog;

    public static UnboundOilcFrg build() {
        return new UnboundOilcFrg_();
    }

    @AfterViews
    public void afterView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the service on each resume means the cached wallet is refreshed every time
        // the fragment comes back to the foreground.
        Intent intent = new Intent(getActivity(), GetWalletService.class);
        getActivity().startService(intent);
    }

    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        // A failed event leaves the previously cached wallet untouched.
        if (event.isSuccess) {
            wallet = event.wallet;
        }
    }

    @Subscribe
    public void boundEvnt(TitleFragment.TitleButton button) {
        if (button.name.equals("绑定")) {
            if (wallet != null) {
                // The `isFirst()` result decides between the setup dialog and the password popup.
                if (wallet.isFirst()) {
                    showInitPwdDialog();
                } else
                    showPwdPop(getView());
            }

        }

    }

    NewPayPwdPop pop;

    void showPwdPop(View view) {
        pop = new NewPayPwdPop(getActivity());
        ColorDrawable cd = new ColorDrawable(0x000000);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(cd);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {// 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
                String password = pop.getPwd();
                // Any other length, for example closing the popup after four digits, just closes
                // it without starting a check.
                if (password.length() == 6) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("正在验证身份...");
                    dialog.show();
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", password);
                    getActivity().startService(intent);
                }
            }
        });

        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(view,
                Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event) {
        if (event.isSuccess) {
            // Stores OilCardListActivity's class name in app-wide state before the bind screen
            // opens.
            MyAppLike.Companion.setClassName(OilCardListActivity.intentBuilder(getActivity()).getComponent()
                    .getClassName());
            startActivity(new Intent(BoundOilcActivity.intentBuilder(getActivity())));
            dialog.dismiss();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }

            // On failure, the event's `passwordAlias` text is shown as the toast.
            toastInfo(event.passwordAlias);
        }
    }

    public void showInitPwdDialog() {// 显示初始化dialog
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        dialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
            public void OnBtnClick(DialogInterface dialog) {
                final Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
                // Saves OilCardListActivity's class name as the password callback target, then
                // opens IdentityActivity in SetPwdActivity's init mode at step 1.
                MyAppLike.Companion.setPwdCallbackClassName(OilCardListActivity.intentBuilder(getBaseActivity())
                        .getComponent().getClassName());
                intent.putExtra("mode", SetPwdActivity.INIT_MODE);
                intent.putExtra("step", 1);
                startActivity(intent);
            }
        });
        dialog.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
