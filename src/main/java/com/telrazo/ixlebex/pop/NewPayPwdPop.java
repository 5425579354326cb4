/*
 * A full-width payment-password popup that pairs a custom keyboard with a password display widget
 * and can show an amount. Keyboard presses reach click and cancel, which add or remove digits in
 * pwdEdit. When pwdEdit reports it is full, passwordFullListener stores the value and closes the
 * popup 50 ms later; getPwd then returns it. The forget-password link logs a behaviour event for
 * two specific host screens, then opens identity verification in find mode.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.util.StaticRequestNew;
import com.telrazo.ixlebex.view.CustomKeyboard;
import com.telrazo.ixlebex.view.CustomPwdWidget;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;

public class NewPayPwdPop extends PopupWindow implements CustomPwdWidget.PasswordFullListener, CustomKeyboard.CustomerKeyboardClickListener  {
    TextView jineText;
    TextView tvForgetPwd;
    ImageView closeIv;
    private CustomPwdWidget pwdEdit;
    private CustomKeyboard keboard;
    Activity context;

    /**
     * Without an amount argument, the amount text is hidden.
     */
    public NewPayPwdPop(Activity context) {
        this(context,null);
    }

    public NewPayPwdPop(final Activity context, String jine) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_customer, null);
        pwdEdit = view.findViewById(R.id.pwdEdit);
        keboard = view.findViewById(R.id.keyboard);
        jineText = view.findViewById(R.id.jine);
        tvForgetPwd = view.findViewById(R.id.tvForgetPwd);
        closeIv = view.findViewById(R.id.close);
        keboard.setOnCustomerKeyboardClickListener(this);
        // The display widget is disabled so it takes no direct input; digits arrive only through
        // click.
        pwdEdit.setEnabled(false);
        pwdEdit.setPasswordFullListener(this);
        if(jine == null){
            jineText.setVisibility(View.GONE);
        }else{
            jineText.setVisibility(View.VISIBLE);
            jineText.setText(jine);
        }
        closeIv.setOnClickListener(v -> dismiss());
        tvForgetPwd.setOnClickListener(v -> {
            // Matches the host activity's class name against two screens; each logs a stat request
            // with its own event code. Other hosts skip logging but still navigate.
            if (context.getComponentName().getClassName().equals("com.telrazo.ixlebex.wallet.activity.TiXianActivity_")) {
                StaticRequestNew srn = new  StaticRequestNew(context);
                srn.setParm("提现时忘记支付密码","",getUserInfo().getUserCode(),context.getClass().getName(),"100400012.2","pv","plt_user_behavior");
                srn.fetchDataByNetwork();
            }else if(context.getComponentName().getClassName().equals("com.telrazo.ixlebex.wallet.activity.ZhuanzhangActivity_")){
                StaticRequestNew srn = new  StaticRequestNew(context);
                srn.setParm("忘记密码","",getUserInfo().getUserCode(),context.getClass().getName(),"100400015.2","pv","plt_user_behavior");
                srn.fetchDataByNetwork();
            }
            Intent intent = new Intent(IdentityActivity.intentBuilder(context));
            // Records the host activity's class name in app-wide state before starting the
            // find-password flow.
            MyAppLike.Companion.setPwdCallbackClassName(context.getComponentName().getClassName());
            intent.putExtra("mode", SetPwdActivity.FIND_MODE);
            context.startActivity(intent);
            dismiss();
        });
        //加载view
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    public UserInfo getUserInfo() {
        // Uses the in-memory user when present, otherwise reads it from the user database.
        return UserInfoDao.userInfo != null ? UserInfoDao.userInfo : UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
    }

    @Override
    public void click(String number) {
        pwdEdit.addPassword(number);
    }

    @Override
    public void cancel() {
        pwdEdit.deleteLastPassword();
    }

    private String fullNumber;
    @Override
    public void passwordFullListener(String fullNumber) {
        //密码输入完成
        this.fullNumber = fullNumber;
        // The Handler binds to the calling thread's looper, so this callback must arrive on a
        // looper thread such as the main thread. The popup closes 50 ms later rather than at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },50);
    }

    /**
     * Returns "" rather than null when no full password has been entered yet.
     */
    public String getPwd() {
        if(!TextUtils.isEmpty(fullNumber)){
            return fullNumber;
        }else {
            return "";
        }
    }
}
