/*
 * Collects a six-digit pay password on a custom pop-up keypad and verifies it through
 * CheckPayPwdService. The six boxes show "*" for each digit typed. Reaching six digits starts
 * verification: a loading dialog appears, and the service is started with the password in
 * "payPassword". The outcome arrives as a CheckEvent in getResult, through Otto's @Subscribe.
 * Success opens AddBankCardActivity and finishes the host activity; failure clears the boxes and
 * the stored password and shows the event's message.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.pop.NoKeyboardPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.wallet.activity.AddBankCardActivity;
import com.telrazo.ixlebex.wallet.activity.CheckPayActivity;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_checkpwd)
public class CheckPayPwdFrg extends BaseFragment {

    public static CheckPayPwdFrg build() {
        return new CheckPayPwdFrg_();
    }

    @ViewById
    View views;

    @ViewById
    TextView tipText;
    /**
     * The order of these IDs maps digit positions to boxes: index 0 masks the first digit, and so
     * on up to the sixth.
     */
    public int[] IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4,
            R.id.text5, R.id.text6};
    TextView[] textViews;

    @ViewById
    View nextView;
    @ViewById
    TextView tvForgetPwd;

    public String pwd;

    @AfterViews
    public void afterView() {
        textViews = new TextView[IDS.length];
        for (int i = 0; i < textViews.length; i++)
            textViews[i] = (TextView) getView().findViewById(IDS[i]);

        // Posting defers the keypad until the fragment's view is attached, since the pop-up is
        // anchored to that view.
        getView().post(new Runnable() {
            @Override
            public void run() {
                showPwdPop(getView());
            }
        });
    }

    /**
     * Tapping the input area reopens the keypad, seeded with the password typed so far.
     */
    @Click
    void views() {
        showPwdPop(getView());
    }

    /**
     * Sends whatever pwd currently holds, which is null after a failed attempt.
     */
    @Click
    void next() {
        verifyPayPwd(pwd);
    }

    /**
     * Dismisses the keypad first, then records the CheckPayActivity class name in MyAppLike and
     * opens identity checking in FIND_MODE.
     */
    @Click(R.id.tvForgetPwd)
    void forgetPwd() {
        if (keypop != null && keypop.isShowing())
            keypop.dismiss();
        Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        MyAppLike.Companion.setPwdCallbackClassName(CheckPayActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
        intent.putExtra("mode", SetPwdActivity.FIND_MODE);
        startActivity(intent);

    }

    NoKeyboardPop keypop;

    private String getPwd() {

        return pwd;
    }

    /**
     * The boxes mirror the length of the string: for "123", boxes 0 to 2 show "*" and boxes 3 to 5
     * are blank.
     */
    private void setPwd(String pwd) {
        this.pwd = pwd;
        for (int i = 0; i < textViews.length; i++) {
            if (i < pwd.length()) {
                textViews[i].setText("*");
            } else {
                textViews[i].setText("");
            }
        }

    }
    void showPwdPop(View view) {
        if (getActivity() == null)
            return;

        // A new pop-up is built on each call and given the current password to start from.
        keypop = new NoKeyboardPop(getActivity(), getPwd());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        keypop.setBackgroundDrawable(dw);
        keypop.setFocusable(true);

        keypop.setItemClickListener(new NoKeyboardPop.ItemClickListener() {

            @Override
            public void onNuberClick(String number, boolean isKeyboard) {

                setPwd(number);

                // A sixth digit starts verification automatically; any shorter input hides
                // nextView.
                if (number.length() == 6) {
                    verifyPayPwd(number);
                }else {
                    nextView.setVisibility(View.GONE);
                }
            }
        });
        // 设置弹出窗体的动画效果
        keypop.setAnimationStyle(R.style.pop_translate_top_buttom);
        // 在底部显示
        keypop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    LoadingDialog dialog;

    private void verifyPayPwd(String payPwd) {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage2("验证中...");
        dialog.show();

        // Verification runs in the service, and its result comes back only through the CheckEvent
        // handled by getResult.
        Intent intent = new Intent(getActivity(), CheckPayPwdService.class);
        intent.putExtra("payPassword", payPwd);
        getActivity().startService(intent);
    }

    /**
     * Handles the service's CheckEvent. The dialog is dismissed first, and the null check covers
     * an event that arrives before any verification started here.
     */
    @Subscribe
    public void getResult(CheckPayPwdService.CheckEvent event) {
        if (dialog != null) dialog.dismiss();

        if (event.isSuccess) {
            startActivity(AddBankCardActivity .intentBuilder(getBaseActivity()));
            getBaseActivity().finish();
        } else {
            initEditPwd();
            pwd = null;
            toastInfo(event.msg);
        }
    }

    /**
     * Clears only the displayed boxes; getResult resets pwd separately.
     */
    void initEditPwd() {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText("");
        }
    }


}
