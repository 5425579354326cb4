/*
 * Checks one runtime permission and, on API 23 and later, asks for it when it is not granted. A
 * false return means the request dialog was started; the answer arrives later through the
 * activity's onRequestPermissionsResult with the given requestCode. Below API 23 it returns true,
 * because permissions are granted at install.
 */
package com.telrazo.ixlebex.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

//判断和获取权限
public class PermissionUitl {
    public static boolean getPermission(Activity context, String permission,int requestCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(context, new String[]{permission},
                        requestCode);

                return false;

            }else{
                Log.i(permission+"","权限已申请成功");

                return true;

            }
        }
        return true;
    }

}
