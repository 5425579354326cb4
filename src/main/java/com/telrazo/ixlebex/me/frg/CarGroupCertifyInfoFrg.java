/*
 * Edits the certification photos for one driver's vehicle or for a list of drivers, both read from
 * the hosting activity's intent. afterView turns the existing file URLs into CarCertifyImage
 * entries in imageList and shows them in a three-column grid whose adapter calls back here to open
 * the picker, delete an entry or save. New photos arrive from the camera activity (request 111)
 * or, after storage permission is granted, from the album (request 110); album picks are
 * compressed into local entries that a Handler appends 300 ms later. save joins the server URLs of
 * the images and the vehicle ids into comma-separated strings and sends them in repair, single or
 * multiple mode. A successful save deletes the local image files and finishes the activity with
 * RESULT_OK.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.me.adapter.ImageGridAdapter;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.bean.ReceiptAccountBean;
import com.telrazo.ixlebex.me.request.UpdateCarCertifyInfoRequest;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_car_group_certify_info)
public class CarGroupCertifyInfoFrg extends BaseFragment{


    @ViewById
    RecyclerView imageRecyclerView;

    ImageGridAdapter gridAdapter;
    DriverBean driverBean;
    List<DriverBean> driverList;

    /**
     * Read from the intent extra "isBuChuan"; when true, save refuses to send a request without at
     * least one uploaded image, even in single mode.
     */
    boolean isBuChuan;

    /**
     * A non-empty value makes save use REPAIR mode instead of SINGLE or MULTIPLE.
     */
    String captainVehicleId;

    /**
     * Shared list behind the grid: filled in afterView, extended by camera and album results,
     * shortened by the adapter's delete callback, read by save and deleteFile.
     */
    List<CarCertifyImage> imageList;
    int onceImageCount = 9,gridSpace,gridHorizontal,gridVertical;
    boolean isSingle;
    PopupWindow photoPop;
    public static int maxImageCount = 24;

    String certifyFiles,vehicleId;

    public static CarGroupCertifyInfoFrg build(){
        return new CarGroupCertifyInfoFrg_();
    }

    @AfterViews
    public void afterView(){
        driverBean = getActivity().getIntent().getParcelableExtra("driverBean");
        driverList = getActivity().getIntent().getParcelableArrayListExtra("driverBeanList");
        captainVehicleId = getActivity().getIntent().getStringExtra("captainVehicleId");
        isBuChuan = getActivity().getIntent().getBooleanExtra("isBuChuan", false);

        // The single driver takes precedence when both extras are present; if neither is present,
        // isSingle stays false and imageList stays null.
        if(driverBean != null){
            isSingle = true;
            setSingleData();
        }else if(driverList != null && driverList.size() > 0){
            isSingle = false;
            setMultipleData();
        }


        gridSpace = DimenTool.dip2px(getActivity(),2.5f);
        imageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = gridSpace;
                outRect.right = gridSpace;
                int itemPosition = parent.getChildLayoutPosition(view);
                // Every cell gets gridSpace on both sides, and cells from position 4 onward also
                // get twice that on top; at a density of 2, gridSpace is about 5px, giving a 10px
                // top gap.
                if(itemPosition >= 4) outRect.top = 2 * gridSpace;
            }
        });

        gridAdapter = new ImageGridAdapter(getActivity(), imageList);
        // The adapter gets whichever driver source was supplied, so it knows the same mode as this
        // fragment.
        if(driverBean != null) gridAdapter.setDriver(driverBean);
        if(driverList != null) gridAdapter.setDriver(driverList);

        gridAdapter.setGridListener(new ImageGridAdapter.GridListener() {
            @Override
            public void showPop() {
                showChoicePop(imageRecyclerView);
            }

            @Override
            public void delete(CarCertifyImage certifyImage) {
                if(imageList != null) imageList.remove(certifyImage);
                gridAdapter.setImageUrl(imageList);
            }

            @Override
            public void uploadFinish(CarCertifyImage certifyImage) {

            }

            @Override
            public void save() {
                saveInfo();
            }
        });
        imageRecyclerView.setAdapter(gridAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 or -2 take all three columns, every other item takes one
                // cell.
                return gridAdapter.getItemViewType(position) == 1 || gridAdapter.getItemViewType(position) == -2 ? 3 : 1;
            }
        });

        imageRecyclerView.setLayoutManager(gridLayoutManager);
    }

    public void saveInfo(){
        save();
    }

    //弹出选择图片弹窗
    public void showChoicePop(View view) {
        // The soft keyboard is closed first, and a second tap while the popup is already showing
        // creates no new popup.
        if (softKeyIsOpen()) closeSoftKey();
        if(photoPop != null && photoPop.isShowing()) return;
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The window behind the popup is dimmed to half opacity and restored to full in the
        // dismiss listener.
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        photoPop.setBackgroundDrawable(dw);
        // A transparent background together with focusable lets the popup take input while it
        // shows.
        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event){
        // Event type 1 opens the camera activity without closing the popup, type 2 closes it and
        // asks for storage permission, and any other type only closes it.
        if(event.type == 1) startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), 111);
        else if (event.type == 2){
            if(photoPop != null && photoPop.isShowing()) photoPop.dismiss();
            requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"},"该功能需要获取储存设备权限才可正常使用");
        }
        else {
            if(photoPop != null && photoPop.isShowing()) photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isAuthorization) {
        super.setPermissionOprate(permissions,isAuthorization);
        // Called with the permission result; only a grant opens the album, limited to 9
        // selections, under request code 110.
        if(isAuthorization){
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            int count = maxImageCount - ((imageList == null)?0:imageList.size() - 1);
            intent.putExtra("imageCount",count < onceImageCount ? onceImageCount - count : 0);
            intent.putExtra("maxCount",9);
            startActivityForResult(intent, 110);
        }else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker popup is dismissed on every result, whichever request it answers.
        if(photoPop != null && photoPop.isShowing()) photoPop.dismiss();
        // Album results need result code 110 and a non-empty path list; the loading dialog shown
        // here is dismissed by the handler after compression.
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> urlList = data.getStringArrayListExtra("pathList");
            if(urlList == null || urlList.size() == 0) return;
            frgShowLoadingDialog("请稍后...");
            compress(urlList);
        } else if (requestCode == 111 && data != null) {
            String url = data.getStringExtra("url");
            // The camera image is passed through BitmapUtil, and the file it returns becomes a new
            // local entry.
            String newUrl = BitmapUtil.getFileByName2(getActivity(),url,70);
            CarCertifyImage certifyImage = new CarCertifyImage();
            certifyImage.setLocal(true);
            certifyImage.setLocalUrl(newUrl);
            certifyImage.setState(-1);
            // Any entry equal to a CarCertifyImage built from 0L is removed before the new photo
            // is appended.
            imageList.remove(new CarCertifyImage(0L));
            imageList.add(certifyImage);
            gridAdapter.setImageUrl(imageList);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it dismisses the loading dialog
     * and merges compressed album images into imageList, skipping everything when isNull() is
     * true.
     */
    public Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isNull()) return;
            frgDismissLoadingDialog();
            if(msg.getData() != null && msg.getData().getStringArrayList("newPath") != null) {
                imageList.addAll(msg.getData().getParcelableArrayList("newPath"));
                // As with camera results, an entry equal to a CarCertifyImage built from 0L is
                // removed after the new images are added.
                imageList.remove(new CarCertifyImage(0L));
                gridAdapter.setImageUrl(imageList);
            }

        }
    };

    /**
     * Each picked path goes through BitmapUtil.getFileByName3 and becomes a local entry; the whole
     * batch travels in a Bundle under "newPath" and reaches the handler 300 ms later.
     */
    public void compress(List<String> urlList){
        if(urlList == null) return;
        List<CarCertifyImage> list = new ArrayList<>();
        for(int i = 0;i < urlList.size();i++){
            String newUrl = BitmapUtil.getFileByName3(getActivity(),urlList.get(i),70);

            CarCertifyImage certifyImage = new CarCertifyImage();
            certifyImage.setLocal(true);
            certifyImage.setLocalUrl(newUrl);
            certifyImage.setState(-1);
            list.add(certifyImage);
        }

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("newPath", (ArrayList<? extends Parcelable>) list);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg,300);
    }

    public void setSingleData(){
        imageList = new ArrayList<>();

        if(driverBean.getCertifyFiles() != null && driverBean.getCertifyFiles().size() > 0){
            for(int i = 0;i < driverBean.getCertifyFiles().size();i++){
                if(!TextUtils.isEmpty(driverBean.getCertifyFiles().get(i))){
                    CarCertifyImage certifyImage = new CarCertifyImage();
                    // Ids come from the current time plus the loop index, so the entries get
                    // distinct, non-zero ids: files read at time T get T, T+1, T+2, and an empty
                    // entry in the middle only leaves a gap.
                    certifyImage.setId(System.currentTimeMillis() + i);
                    certifyImage.setLocal(false);
                    certifyImage.setNetUrl(driverBean.getCertifyFiles().get(i));
                    imageList.add(certifyImage);
                }
            }
        }
    }

    public void setMultipleData(){
        // Multiple mode starts with no images; the driver list itself supplies only the vehicle
        // ids at save time.
        imageList = new ArrayList<>();
    }

    public void save(){
        // Any image that has no server URL yet but has a non-zero id stops the save with a
        // wait-for-upload toast.
        for(int i = 0;i < imageList.size();i++){
            if(TextUtils.isEmpty(imageList.get(i).getNetUrl()) && imageList.get(i).id != 0) {
                toastInfo("图片正在上传，请稍后重试");
                return;
            }
        }
        UpdateCarCertifyInfoRequest request = null;
        if(!TextUtils.isEmpty(captainVehicleId)){
            request = new UpdateCarCertifyInfoRequest(getActivity(), UpdateCarCertifyInfoRequest.REPAIR);
            request.setParam(captainVehicleId);
        }else{
            request = new UpdateCarCertifyInfoRequest(getActivity(),isSingle ? UpdateCarCertifyInfoRequest.SINGLE : UpdateCarCertifyInfoRequest.MULTIPLE);
        }


        //认证文件
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i < imageList.size();i++){
            if(!TextUtils.isEmpty(imageList.get(i).getNetUrl())){
                sb.append(imageList.get(i).getNetUrl());
                sb.append(",");
            }
        }
        // Only images with a server URL are sent; for URLs a, empty, b the buffer holds "a,b," and
        // the trailing comma is cut to give "a,b".
        certifyFiles = sb.toString();
        if(certifyFiles.endsWith(",")){
            certifyFiles = certifyFiles.substring(0,certifyFiles.length() -1);
        }

        // An empty buffer means no image has a server URL; that is rejected in re-upload and
        // multiple modes, while a plain single-driver save may send an empty list.
        if(isBuChuan && TextUtils.isEmpty(sb)){
            toastInfo("请至少选择一张图片");
            return;
        }

        if(!isSingle && TextUtils.isEmpty(sb)){
            toastInfo("请至少选择一张图片");
            return;
        }

        frgShowLoadingDialog("保存中",false);

        // Single mode sends the one driver's vehicle id, and multiple mode joins the non-empty
        // vehicle ids of all drivers in the same comma format as the files.
        if(isSingle){
            vehicleId = driverBean.getVehicleId();
        }else{
            //车辆id
            StringBuffer sb1 = new StringBuffer();
            for(int i = 0;i < driverList.size();i++){
                DriverBean driverBean = driverList.get(i);
                if(!TextUtils.isEmpty(driverBean.getVehicleId())){
                    sb1.append(driverBean.getVehicleId());
                    sb1.append(",");
                }
            }
            vehicleId = sb1.toString();
            if(vehicleId.endsWith(",")){
                vehicleId = vehicleId.substring(0,vehicleId.length() -1);
            }
        }

        request.setParam(vehicleId,certifyFiles);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> httpRequest) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    RopStatusResult ropStatusResult = new Gson().fromJson(result, ReceiptAccountBean.class);
                    if (ropStatusResult.isSuccess()) {
                        // Local files are deleted only after the server accepts the save, so a
                        // failed save keeps them for another attempt.
                        deleteFile();
                        toastInfo("保存成功！");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }else if (ropStatusResult.isValidateSession()) {
                        // On an expired session only the session is renewed; the dialog is already
                        // gone and the activity stays open.
                        SessionHelper.init(getActivity()).updateSession(httpRequest);// session过期更新session
                    } else if (ropStatusResult.needToast()) {
                        toastInfo(ropStatusResult.getErrorMsg());
                    }
                }catch (JsonSyntaxException e){
                    // An unparseable response shows a save-failure toast and keeps the activity
                    // open.
                    toastInfo("保存失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // A network failure dismisses the dialog and shows the message Volley derives from
                // the error.
                if (isNull()) return;
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();

    }

    /**
     * Removes from disk every file named by a local URL in imageList, skipping entries without one
     * and paths that no longer exist.
     */
    public void deleteFile(){
        if(imageList == null) return;
        for(int i = 0;i < imageList.size();i++){
            if(!TextUtils.isEmpty(imageList.get(i).getLocalUrl())){
                File file = new File(imageList.get(i).getLocalUrl());
                if(file.exists()) file.delete();
            }
        }
    }
}
