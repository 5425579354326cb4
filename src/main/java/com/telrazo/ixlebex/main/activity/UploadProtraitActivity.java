/*
 * Hosts ImageOprateFrg for the image passed in the "imageBean" extra, under a title bar. The
 * "isUpload" flag (default true) is passed to the fragment. The "isFixed" flag (default false)
 * decides whether the fragment is also given a fixed output size.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ImageOprateFrg;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.group_main)
public class UploadProtraitActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        return UploadProtraitActivity_.intent(context).get();
    }

    boolean isFixed;
    @AfterViews
    public void afterView(){
        imageBean = getActivity().getIntent().getParcelableExtra("imageBean");
        isUpload = getIntent().getBooleanExtra("isUpload",true);
        isFixed = getIntent().getBooleanExtra("isFixed",false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title,TitleFragment.build("图片处理" ,true));
        if(!isFixed){
            fragmentTransaction.replace(com.ralmetra.R.id.content,ImageOprateFrg.build(imageBean,isUpload));
        }else{
            // Fixed mode uses the full screen width and one third of the screen height in pixels;
            // for example, a 1080 by 1920 screen gives 1080 by 640.
            fragmentTransaction.replace(com.ralmetra.R.id.content,ImageOprateFrg.build(imageBean,isUpload, DimenTool.getWidthPx(getActivity()), DimenTool.getHeightPx(getActivity())/3));
        }

        fragmentTransaction.commit();
        setStatusBar();
    }

    public ImageBean imageBean;
    public boolean isUpload;

    @Override
    public void onBackPressed() {
        // Back does not call super. It sets result code 111 with "isBack" set to true, which
        // callers can check to tell a back press apart, then finishes.
        Intent intent = new Intent();
        intent.putExtra("isBack",true);
        getActivity().setResult(111,intent);
        getActivity().finish();
    }
}
