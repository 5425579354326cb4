/*
 * Shows one of two oil card layouts, chosen by the boolean extra "isBounded": a card list with an
 * 添加 title button, or the unbound view with a 绑定 title button. Pressing 添加 opens a pay password
 * popup. When it closes with a complete password, CheckPayPwdService starts behind a loading
 * dialog. The CheckPayPwdService.CheckEvent received through Otto then either opens
 * BoundOilcActivity in choose-owner mode or toasts the failure message. onNewIntent keeps
 * getIntent current so onResume can rebuild from the latest extras.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.oil2wallet.frg.BtnGreenTitleFrg;
import com.telrazo.ixlebex.oil2wallet.frg.OilCardListFrg;
import com.telrazo.ixlebex.oil2wallet.frg.UnboundOilcFrg;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class OilCardListActivity extends BaseActivity {

    /**
     * Adds no extras. Callers set "isBounded" to pick the layout and "isFromBounding" to rebuild
     * on resume.
     */
    public static Intent intentBuilder(Context context) {
        Intent intent = new OilCardListActivity_.IntentBuilder_(context)
                .get();
        return intent;
    }

    /**
     * This field is used only as the anchor view passed to showPwdPop.
     */
    @ViewById(R.id.content)
    FrameLayout content;
    /**
     * A new popup replaces this one on each 添加 press, and the dismiss listener reads the password
     * back from it.
     */
    NewPayPwdPop pop;
    /**
     * Stays null until the first complete password is submitted.
     */
    LoadingDialog dialog;

    @AfterViews
    public void afterView() {
        // A missing extra means false, so a plain intentBuilder launch shows UnboundOilcFrg.
        boolean isFromBounding = getIntent().getBooleanExtra("isBounded", false);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (isFromBounding) {
            transaction.replace(R.id.title, BtnGreenTitleFrg.build("油卡", "添加", BtnGreenTitleFrg.RIGHTSHOW));
            transaction.replace(com.ralmetra.R.id.content, OilCardListFrg.build());
        } else {
            transaction.replace(R.id.title, TitleFragment.build("油卡", true, new TitleFragment.TitleButton("绑定")));
            transaction.replace(com.ralmetra.R.id.content, UnboundOilcFrg.build());
        }
        transaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Uses a different key from afterView: "isFromBounding" decides whether to rebuild, and
        // "isBounded" decides which layout. When it is true, both fragments are replaced on every
        // resume, including the first one after creation.
        boolean un = getIntent().getBooleanExtra("isFromBounding", false);
        if (un) {
            afterView();
        }
    }

    void showPwdPop(View parent) {
        pop = new NewPayPwdPop(getActivity());
        ColorDrawable cd = new ColorDrawable(0x00000000);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(cd);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Full window alpha is restored first, so the dimming is undone whether or not a
                // password was entered.
                backgroundAlpha(1f);
                String pwd = pop.getPwd();
                // Only a 6-character entry is verified. For example, closing after 4 digits just
                // dismisses, with no dialog and no service call.
                if (pwd.length() == 6) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("正在验证身份...");
                    dialog.show();
                    Intent service = new Intent(getActivity(), CheckPayPwdService.class);
                    service.putExtra("payPassword", pwd);
                    getActivity().startService(service);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void recevieCheckToken(CheckPayPwdService.CheckEvent event) {
        // On success the dialog is dismissed only if it is still showing, and the flow moves on to
        // binding.
        if (event.isSuccess) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Records the class name of the builder's component, which is the generated
            // OilCardListActivity_, before leaving this screen.
            MyAppLike.Companion.setClassName(intentBuilder(this).getComponent().getClassName());
            Intent intent = BoundOilcActivity.intentBuilder(getActivity());
            Bundle bundle = new Bundle();
            // chooseOwner makes BoundOilcActivity show the 绑定油卡 title.
            bundle.putInt("type", BoundOilcActivity.chooseOwner);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            toastInfo(event.msg);
        }
    }

    @Subscribe
    public void clickButton(TitleFragment.TitleButton event) {
        // Only the list layout's 添加 button opens the popup, with content as the anchor.
        if (event.name.equals("添加")) {
            showPwdPop(content);
        }
    }


    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so the next onResume, and any afterView it triggers, reads
        // the new extras.
        setIntent(intent);
    }

}
