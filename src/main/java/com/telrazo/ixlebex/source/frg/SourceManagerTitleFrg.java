/*
 * Title bar above the source lists, with two tabs, a scan button and a message badge. Tapping a
 * tab restyles both labels and underlines and posts SourceManagerTitleEvent with 2 or 3, which
 * SourceFrg uses to switch lists. On Android 6.0 and later the scan button first checks camera
 * permission, possibly after a rationale dialog, then starts a barcode scan through
 * IntentIntegrator. onRequestPermissionsResult starts the scan once permission is granted. The
 * badge is refreshed on resume and on talk and message events from the bus.
 */
package com.telrazo.ixlebex.source.frg;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.NavBarFrg;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.main.activity.MessageActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.pub.data.MessageCount;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_source_manager_title)
public class SourceManagerTitleFrg extends BaseFragment {

    @ViewById
    TextView whiteLineText,whiteLineText2,sourceText,sendSourcText,countTv;
    @ViewById
    ImageView addImage,systipImage;
    RelativeLayout customLayout;

    PopupWindow pop;
    public static SourceManagerTitleFrg build(){
        return new SourceManagerTitleFrg_();
    }
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static int CARMER_PERMISSION=3;
    @AfterViews
    public void afterView(){
        // Starts with the publish tab selected, matching the goods list that SourceFrg shows
        // first.
        sendSourcText.setSelected(true);
        sourceText.setSelected(false);
    }
    //跳转到消息通知
    @Click
    public void navNews(){
        startActivity(MessageActivity.intentBuilder(getActivity()));
    }

    //跳转到扫码
    @Click
    public void addClick(){
        MobclickAgent.onEventValue(getActivity(),"010204",null,1);
        // 检查有没有相机权限
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int checkpermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (checkpermission== PackageManager.PERMISSION_GRANTED){
                new IntentIntegrator(this).initiateScan();
            }else{
                //没有权限，要申请权限
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                    TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
                    twoBtnDialog.setTitle("提示");
                    twoBtnDialog.setMessage("允许司机宝使用本地相机权限，功能才可正常使用");
                    twoBtnDialog.setPositiveBtn("允许", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CARMER_PERMISSION);
                        }
                    });
                    twoBtnDialog.setNegativeBtn("拒绝", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            toastInfo("无法打开相机");
                        }
                    });
                    twoBtnDialog.show();
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA},CARMER_PERMISSION);
                }
            }
        }else{
            new IntentIntegrator(this).initiateScan();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==CARMER_PERMISSION){
            // An empty grantResults array, which occurs when the request is interrupted, counts as
            // a denial.
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                new IntentIntegrator(this).initiateScan();
            }else{
                toastInfo("无法打开相机");
            }
        }
    }

    //切换显示发布列表
    @Click
    public void sendSourceList(){
        // Posting type 2 makes SourceFrg show the goods list; the selected tab is marked with 17sp
        // bold text and the other with 15sp regular.
        getBus().post(new SourceManagerTitleEvent(2));
        sendSourcText.setTextColor(getResources().getColor(R.color.normal_txt_color));
        sendSourcText.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        sendSourcText.setTypeface(Typeface.DEFAULT_BOLD);
        sourceText.setTypeface(Typeface.DEFAULT);
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        sourceText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
        addImage.setVisibility(View.VISIBLE);
        whiteLineText.setVisibility(View.VISIBLE);
        whiteLineText2.setVisibility(View.GONE);
    }

    //切换到客服列表
    @Click
    public void customSourceList(){
        MobclickAgent.onEventValue(getActivity(),"0103",null,1);
        getBus().post(new SourceManagerTitleEvent(3));
        sendSourcText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
        sourceText.setTextColor(getResources().getColor(R.color.normal_txt_color));
        sendSourcText.setTypeface(Typeface.DEFAULT);
        sourceText.setTypeface(Typeface.DEFAULT_BOLD);
        sendSourcText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        // The tip icon is hidden only on the first switch while it is visible, and only then is
        // CountUpdateEvent posted.
        if (systipImage.getVisibility()==View.VISIBLE){
            systipImage.setVisibility(View.GONE);
            getBus().post(new NavBarFrg.CountUpdateEvent(1,0));

        }
        // The scan button shows only on the publish tab; sendSourceList makes it visible again.
        addImage.setVisibility(View.GONE);
        whiteLineText.setVisibility(View.GONE);
        whiteLineText2.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }


    @Override
    public void onResume() {
        super.onResume();

        getNewsCount();
    }

    @Subscribe
    public void addTalk(TalkAddEvent talkAddEvent){
        getNewsCount();
    }

    @Subscribe
    public void addMessage(OrderTipProgressor.OrderMessageEvent messageEvent){
        // Events without a payload leave the badge unchanged.
        if (messageEvent.orderMessage==null){
            return;
        }
        getNewsCount();
    }
    @Subscribe
    public void addMessage(MessageEvent messageEvent){
        if (messageEvent.message==null){
            return;
        }
        getNewsCount();
    }

    public void getNewsCount(){
        // A nonzero count shows the badge with that number, so 5 displays as "5"; zero hides it.
        if (MessageCount.getCountsAndTalk(getActivity())!=0){
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(MessageCount.getCountsAndTalk(getActivity())+"");
        }else{

            countTv.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with a non-empty "msg" extra is shown as a toast, whatever the request
        // code.
        if (resultCode==Activity.RESULT_OK){
            if (data!=null){
                String result = data.getStringExtra("msg");
                if (!TextUtils.isEmpty(result)){
                    toastInfo(result);
                }
            }
        }
    }

    /**
     * A non-static inner class, so each event holds a reference to this title fragment;
     * SourceFrg.titleEvent reads type.
     */
    public class SourceManagerTitleEvent{
        public int type;

        public SourceManagerTitleEvent(int type) {
            this.type = type;
        }
    }
}
