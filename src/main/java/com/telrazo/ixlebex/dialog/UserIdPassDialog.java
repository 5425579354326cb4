/*
 * Shows the user's name and ID card number in a dialog nearly as wide as the screen. It uses the
 * in-memory UserInfoDao.userInfo first and queries the database only when that is null. If neither
 * source yields a record, it shows placeholders and dismisses itself during onCreate.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.utl.DimenTool;

public class UserIdPassDialog extends Dialog {
    public UserIdPassDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    public UserIdPassDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UserIdPassDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_id_pass);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = DimenTool.getWidthPx(getContext());
        // DimenTool.dip2px converts 40dp to pixels, which are subtracted from the screen width to
        // leave that margin in total.
        params.width = width - DimenTool.dip2px(getContext(), 40);
        window.setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TextView nameTV = (TextView) findViewById(R.id.name);
        TextView numberTV = (TextView) findViewById(R.id.number);

        UserInfo userInfo = UserInfoDao.userInfo;
        if(userInfo == null) {
            // This fallback reads through the DAO session when no user is held in memory.
            userInfo = UserInfoDB.getDaoSession(getContext()).getUserInfoDao().getUserInfo();
        }
        if(userInfo != null) {
            nameTV.setText("姓名:" + userInfo.userName);
            numberTV.setText("身份证:" + userInfo.idCard);
        } else {
            nameTV.setText("姓名:" + "---");
            numberTV.setText("身份证:" + "---");
            // Dismissing inside onCreate closes the dialog as soon as it opens, so a missing user
            // never stays on screen.
            dismiss();
        }

    }
}
