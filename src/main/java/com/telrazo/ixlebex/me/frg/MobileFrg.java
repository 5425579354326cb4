/*
 * Shows the user's current mobile number and starts the change-number flow. afterView reads the
 * number from the host activity's "phone" extra. toNext then either opens a Flutter screen, when
 * the user's ID card has passed, or opens ChangeMobileActivity. A password-check path also exists:
 * showEditDialog collects the login password and starts CheckLogPwdService with a loading dialog
 * shown, and the Otto CheckEvent handled by recevieCheckToken closes that dialog and, on success,
 * opens ChangeMobileActivity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.ChangeMobileActivity;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.sevice.CheckLogPwdService;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
@EFragment(R.layout.frg_mobile)
public class MobileFrg extends BaseFragment {
    public static final String TAG = "DDMobileFrg";

    public static MobileFrg build() {
        return new MobileFrg_();
    }

    @ViewById
    TextView tvMobile;

    @ViewById
    TextView tvNext;

    private String phone = null;

    @AfterViews
    public void afterView() {
        // If the extra is absent, phone stays null, Java string concatenation shows the text
        // "null", and toNext then does nothing.
        phone = getBaseActivity().getIntent().getStringExtra("phone");
        tvMobile.setText("当前手机号：" + phone);
    }

    @Click(R.id.tvNext)
    void toNext() {
        // A null or empty number ends the click here, before the analytics event is sent.
        if (TextUtils.isEmpty(phone))
            return;
        MobclickAgent.onEventValue(getActivity(), "06010401", null, 1);
        if (getUserInfo().idCardIsPass) {
            // Appending "" turns the environment value into a String whatever its type.
            String env = MyAppLike.Companion.getNetworkEnvironment() + "";

            // Fields are joined with '?', e.g. sessionID "s1", env "2", phone "555" give
            // "newPhone?s1?2?555"; a '?' inside any field would shift the positions the receiving
            // screen sees.
            String route = "newPhone?" + getUserInfo().sessionID + "?" + env + "?" + phone;

            // The opaque background mode and destroy_engine_with_activity true make the Flutter
            // engine end together with this activity.
            startActivity(new Intent(getActivity(), FlutterMainActivity.class)
                    .putExtra("route", route)
                    .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                    .putExtra("destroy_engine_with_activity", true));
        } else {
            Intent intent = ChangeMobileActivity.intentBuilder(getBaseActivity());
            intent.putExtra("phone", phone);
            startActivity(intent);
        }
    }

    private LoadingDialog loadDialog;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog from outliving the fragment's host window.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {

        // Created once and reused; later calls only show it again.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Subscribe
    public void recevieCheckToken(CheckLogPwdService.CheckEvent paramCheckEvent) {
        // The loading dialog is closed before either outcome, so a failed check does not leave it
        // spinning.
        dismissLoadingDialog();
        if (paramCheckEvent.isSuccess) {
            Intent intent = ChangeMobileActivity.intentBuilder(getBaseActivity());
            intent.putExtra("phone", phone);
            startActivity(intent);
        } else {
            toastInfo(paramCheckEvent.msg);
        }
    }

    private EditDialog editDialog;

    private void showEditDialog() {
        // Built once with its listeners attached, and only reshown afterwards; the handlers read
        // the editDialog field, which is set by the time they run.
        if (editDialog == null) {
            editDialog = MyCustomDialogFactory.createEditDialog(getBaseActivity(), "输入登录密码");
            editDialog.setEtTransformationMethod(PasswordTransformationMethod.getInstance());
            editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Only a null text is rejected; an empty but non-null text is still sent to
                    // the service as the password.
                    if (editDialog.getText() != null) {
                        String password = editDialog.getText().toString();
                        // The loading dialog stays up until recevieCheckToken receives the
                        // service's CheckEvent.
                        showLoadingDialog();
                        Intent intent = new Intent(getActivity(), CheckLogPwdService.class);
                        intent.putExtra("password", password);
                        getActivity().startService(intent);
                    } else {
                        toastInfo("密码不能为空！");
                    }
                }
            });
            editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Cancel and dismissal both clear the secondary message, so a stale one is not
                    // shown when the dialog reopens.
                    editDialog.setMessage2("");
                }
            });
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    editDialog.setMessage2("");
                }
            });
        }
        // Guards against calling show on a dialog that is already on screen.
        if (!editDialog.isShowing())
            editDialog.show();
    }
}
