/*
 * Runs the launch sequence: it clears app folders on external storage on a background thread, asks
 * for runtime permissions, then shows StartFrg once the privacy policy is accepted. afterView
 * picks the permission list by API level. On Android M and above it then continues directly, shows
 * a rationale dialog, or requests permissions at once. onRequestPermissionsResult calls donext
 * whatever the grant results are. donext waits 500 ms, then shows StartFrg if the stored "isRead"
 * flag is set, or otherwise shows a privacy dialog whose acceptance sets that flag and shows
 * StartFrg.
 */
package com.telrazo.ixlebex.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dialog.PrivacyDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.frg.StartFrg;
import com.telrazo.ixlebex.utl.FileUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class StartActivity extends BaseActivity {

  /**
   * Request code used by both requestPermissions calls and checked in onRequestPermissionsResult.
   */
  public static int READ_PHONE_STATE = 1;
  String[] permissionArray;

  @AfterViews
  void afterView() {
    setStatusBarImage();

    // Android Q and above add ACCESS_MEDIA_LOCATION and ACCESS_BACKGROUND_LOCATION, which exist
    // only from that level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      permissionArray = new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_MEDIA_LOCATION,
          Manifest.permission.READ_CONTACTS,
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_BACKGROUND_LOCATION,
          Manifest.permission.READ_PHONE_STATE
      };//添加要申请的权限
    } else {
      permissionArray = new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.READ_CONTACTS,
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.READ_PHONE_STATE
      };//添加要申请的权限
    }

    //清理外部存储中的应用目录
    new Thread(new Runnable() {
      @Override public void run() {
        //判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
            .equals(android.os.Environment.MEDIA_MOUNTED);
        // Runs only when external storage is mounted. Both the "ixlebex" folder and the
        // package-named folder go through FileUtil.deleteFolder with the same numeric argument,
        // and any exception is only printed so the thread ends quietly.
        if (sdCardExist) {
          //获取文件路径
          String path = Environment.getExternalStorageDirectory() +
              "/ixlebex";
          String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
              "/" + getBaseContext().getPackageName();
          //删除文件
          try {
            FileUtil.deleteFolder(path,889032704L);
            FileUtil.deleteFolder(mPath,889032704L);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }).start();

    // Below M, permissions are granted at install time, so the flow continues directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!needRequestPermission()) {
        donext();
      } else if (showPermissionDialog()) {
        TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
        twoBtnDialog.setTitle("提示");
        twoBtnDialog.setMessage("司机宝需获取储存设备，通讯录，位置信息，设备信息等4项权限，功能才可正常使用");
        twoBtnDialog.setPositiveBtn("允许", new TwoBtnDialog.OnBtnClickLisenner() {

          @Override public void OnBtnClick(DialogInterface dialog) {
            ActivityCompat.requestPermissions(getActivity(), permissionArray, READ_PHONE_STATE);
          }
        });
        twoBtnDialog.setNegativeBtn("拒绝", new TwoBtnDialog.OnBtnClickLisenner() {
          @Override public void OnBtnClick(DialogInterface dialog) {
            donext();
          }
        });
        twoBtnDialog.show();
      } else {
        ActivityCompat.requestPermissions(getActivity(), permissionArray, READ_PHONE_STATE);
      }
    } else {
      donext();
    }
  }

  public static Intent intentBuilder(Context context) {
    return new StartActivity_.IntentBuilder_(context).get();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 110 relaunches this activity and finishes the current instance.
    if (requestCode == 110) {
      startActivity(intentBuilder(getActivity()));
      getActivity().finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Continues even if some permissions were denied.
    if (requestCode == READ_PHONE_STATE) {
      donext();
    }
  }

  public void donext() {
    // The 500 ms delay is posted on a Handler bound to the main thread, since afterView runs
    // there.
    new Handler().postDelayed(new Runnable() {

      @Override public void run() {
        SharedPreferences sp = getSharedPreferences("isReadPrivacy", Context.MODE_PRIVATE);
        boolean isRead = sp.getBoolean("isRead", false);
        if (isRead){
          //已经同意隐私政策
          getSupportFragmentManager().beginTransaction()
                  .replace(R.id.content, StartFrg.build())
                  .commitAllowingStateLoss();
        }else{
          // Checked only before showing the dialog, so no dialog is attached to a destroyed
          // activity.
          if (isDestory) {
            return;
          }
          PrivacyDialog dialog = new PrivacyDialog(getActivity());
          dialog.setDialogListener(() -> {
            //同意隐私政策
            sp.edit().putBoolean("isRead", true).apply();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, StartFrg.build())
                    .commitAllowingStateLoss();
          });
          dialog.show();
        }
      }
    }, 500);
  }

  /**
   * Returns true at the first permission not granted, and false once the last one checks out. An
   * empty array skips the loop and returns true.
   */
  public boolean needRequestPermission() {
    for (int i = 0; i < permissionArray.length; i++) {
      if (ContextCompat.checkSelfPermission(getActivity(), permissionArray[i]) !=
          PackageManager.PERMISSION_GRANTED) {
        return true;
      }

      if (i == permissionArray.length - 1) {
        return false;
      }
    }

    return true;
  }

  /**
   * True if the system asks for a rationale for any one of the permissions.
   */
  public boolean showPermissionDialog() {
    for (int i = 0; i < permissionArray.length; i++) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionArray[i])) {
        return true;
      }
    }
    return false;
  }
}
