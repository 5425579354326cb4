package com.telrazo.ixlebex.util;

import android.content.Context;

import com.telrazo.ixlebex.dialog.LoadingDialog;

/**
 * One loading dialog for classes that are not screens themselves, such as request helpers.
 */
public class DialogUtil {

    private final Context context;
    private LoadingDialog loadingDialog;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
