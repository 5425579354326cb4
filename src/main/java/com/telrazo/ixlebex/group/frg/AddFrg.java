/*
 * Fragment panel of attachment buttons whose clicks launch photo, album and location-picking
 * activities or, for user type 1, a document popup. Each launch goes through
 * getParentFragment().startActivityForResult, so results reach the parent fragment under request
 * codes 110 (camera, also document photos), 111 (location) and 112 (album). The album path is
 * split between a permission request and the setPermissionOprate callback. The popup's choice
 * comes back as an Otto event handled in danJu, which closes the popup and may start the camera.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.SelectPointActivity;
import com.telrazo.ixlebex.main.activity.TalkTakePhotoActivity;
import com.telrazo.ixlebex.pop.DanJuPop;

public class AddFrg extends BaseFragment {

    public ImageView imageView, takePhotoView, locationView;
    ImageView danjuIMG;
    View danjuLLView;
    TextView danjuTextView;
    /**
     * Filled in afterView from the "targetCode" argument that build puts into the bundle.
     */
    String targetCode;

    /**
     * Created on the first document click and reused afterwards, so its setup and dismiss listener
     * are attached only once.
     */
    PopupWindow photoPop;

    /**
     * Instantiates the AddFrg_ subclass rather than AddFrg, because only the subclass binds the
     * view fields and calls afterView.
     */
    public static AddFrg build(String targetCode) {

        Bundle args = new Bundle();
        args.putString("targetCode", targetCode);

        AddFrg fragment = new AddFrg_();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects every view field to be non-null already, since AddFrg_.onViewChanged calls this
     * right after binding them.
     */
    public void afterView() {
        targetCode = getArguments().getString("targetCode");
        danjuTextView.setText("单据");
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = getUserInfo().userType;
                Intent intent = TalkTakePhotoActivity.intentBuilder(getActivity());
                intent.putExtra("userType", type);
                // Started from the parent fragment, so the result reaches the parent's
                // onActivityResult rather than this fragment's.
                getParentFragment().startActivityForResult(intent, 110);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not open the album directly; the grant result comes back through
                // setPermissionOprate, which opens it.
                requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, "该功能需要获取储存设备权限才可正常使用");

            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = SelectPointActivity.intentBuilder(getActivity());
                intent.putExtra("isNeedMap", true);
                getParentFragment().startActivityForResult(intent, 111);
            }
        });
        danjuIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other user types get no response from this button.
                if (getUserInfo().userType == 1) {
                    if (photoPop == null) {
                        photoPop = new PopupWindow(DanJuPop.builder(getActivity()), WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        // Dims the window before showing; the dismiss listener restores full
                        // opacity, which is why the reuse branch below must dim again.
                        backgroundAlpha(0.5f);
                        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                        // Transparent, so the popup's own layout sets its look and the dimming
                        // comes only from backgroundAlpha.
                        ColorDrawable cd = new ColorDrawable(0x00000000);
                        photoPop.setBackgroundDrawable(cd);
                        photoPop.setFocusable(true);
                        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        photoPop.showAtLocation(danjuIMG, Gravity.CENTER, 0, 0);
                    } else {
                        backgroundAlpha(0.5f);
                        photoPop.showAtLocation(danjuIMG, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isSuccess) {
        super.setPermissionOprate(permissions, isSuccess);
        // On success the album opens with request code 112 and a "发送" title; on refusal only a
        // toast is shown.
        if (isSuccess) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("title", "发送");
            getParentFragment().startActivityForResult(intent, 112);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Subscribe
    public void danJu(DanJuPop.PopOprateEvent event) {
        // Closes the popup first whatever was chosen, which also restores full opacity through the
        // dismiss listener.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // Type 0 only closes the popup; any other type opens the camera in document mode with the
        // type as the int extra "typeString", sharing request code 110 with the plain camera
        // button.
        if (event.type != 0) {
            Intent intent = TalkTakePhotoActivity.intentBuilder(getActivity());
            intent.putExtra("isDanju", true);
            intent.putExtra("typeString", event.type);
            getParentFragment().startActivityForResult(intent, 110);
        }
    }

}
