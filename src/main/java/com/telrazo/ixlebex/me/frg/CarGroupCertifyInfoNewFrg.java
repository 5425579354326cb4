/*
 * Lets the user attach certification photos to one vehicle or to a group of vehicles, then submits
 * the photo URLs together with the vehicle ids. afterView reads the host Activity's intent extras
 * to pick single or multiple mode, fills imageList and the driver views, and wires the photo grid.
 * Adding a photo runs showChoicePop, then popEvent, then either the camera (request 111) or a
 * storage permission request followed by the album (request 110), and ends in onActivityResult;
 * album picks are compressed and appended through a delayed handler message. save joins vehicle
 * ids and uploaded image URLs into comma-separated strings and sends the update request; on
 * success it deletes the local image files and finishes the Activity. imageList is the shared
 * state read by the grid adapter, the picker and save.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.telrazo.ixlebex.me.adapter.CarGridAdapter;
import com.telrazo.ixlebex.me.adapter.GridAdapter;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.bean.ReceiptAccountBean;
import com.telrazo.ixlebex.me.request.UpdateCarCertifyInfoRequest;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.DimenTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;

@EFragment(R.layout.frg_car_group_certify_info_new)
public class CarGroupCertifyInfoNewFrg extends BaseFragment {

    /**
     * Upper bound that setPermissionOprate uses to work out how many images the album may still
     * return; it is public static, so a change affects every instance.
     */
    public static int maxImageCount = 24;
    @ViewById
    TextView countTv;
    @ViewById
    TextView nameTv;
    @ViewById
    TextView phoneTv;
    @ViewById
    TextView carNumberTv;
    @ViewById
    RecyclerView driverRecyclerView;
    @ViewById
    GridView gridView;
    @ViewById
    LinearLayout singleDriverLv,multipleDriverLv;

    /**
     * gridAdapter displays imageList, and its listener sends add, delete and save actions back to
     * this fragment; carAdapter lists the vehicles in multiple mode.
     */
    GridAdapter gridAdapter;
    CarGridAdapter carAdapter;

    /**
     * Kept so a second tap cannot open another popup while one is showing, and so popEvent and
     * onActivityResult can close it.
     */
    PopupWindow photoPop;
    /**
     * Set only in single mode, while driverList is set only in multiple mode; isSingle tells save
     * which one to read.
     */
    DriverBean driverBean;
    List<DriverBean> driverList;
    /**
     * When non-empty, save sends a REPAIR request with this id instead of a SINGLE or MULTIPLE
     * one.
     */
    String captainVehicleId;
    boolean isSingle;

    /**
     * Both are rebuilt by each save call just before the request is sent.
     */
    String certifyFiles,vehicleId;

    public static CarGroupCertifyInfoNewFrg build() {
        return new CarGroupCertifyInfoNewFrg_();
    }

    /**
     * The extras must be read first because setSingleData or setMultipleData creates imageList,
     * and the GridAdapter is built from that list. When both extras are present, driverBean wins
     * and single mode is used.
     */
    @AfterViews
    public void afterView() {
        driverBean = getActivity().getIntent().getParcelableExtra("driverBean");
        driverList = getActivity().getIntent().getParcelableArrayListExtra("driverBeanList");
        captainVehicleId = getActivity().getIntent().getStringExtra("captainVehicleId");
        if (driverBean != null) {
            isSingle = true;
            setSingleData();
        } else if (driverList != null && driverList.size() > 0) {
            isSingle = false;
            setMultipleData();
        }
        gridAdapter = new GridAdapter(getActivity(), imageList);
        gridAdapter.setGridListener(new GridAdapter.GridListener() {
            @Override
            public void showPop() {
                showChoicePop(countTv);
            }

            @Override
            public void delete(CarCertifyImage image) {
                // After removing the image, the whole list is handed back to the adapter so the
                // grid redraws.
                if (imageList != null)
                    imageList.remove(image);
                gridAdapter.setImageUrl(imageList);
            }

            @Override
            public void save() {
                saveInfo();
            }

            @Override
            public void uploadFinish(CarCertifyImage image) {

            }
        });
        // Three columns with 5dp gaps, converted to pixels for the current screen density.
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 5));
        gridView.setVerticalSpacing(DimenTool.dip2px(getActivity(), 5));
        gridView.setAdapter(gridAdapter);
    }

    public void saveInfo(){
        save();
    }

    /**
     * Closes the soft keyboard, then shows SelectImgPop full-screen over the given view. The
     * user's choice arrives later in popEvent, not through a return value.
     */
    public void showChoicePop(View view) {
        // 一些关闭软键盘的处理
        if (softKeyIsOpen()){
            closeSoftKey();
        }

        // Returns early so repeated taps do not stack popups.
        if (photoPop != null && photoPop.isShowing()) return;
        SelectImgPop selectImgPop = SelectImgPop.builder(getActivity(),false);
        photoPop = new PopupWindow(selectImgPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Dims the window behind the popup to half alpha; the dismiss listener restores full alpha
        // however the popup closes.
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Setting a background drawable and making the popup focusable lets it receive the back
        // key and close on an outside touch.
        photoPop.setBackgroundDrawable(dw);
        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) {
        // Type 1 starts the camera and leaves the popup open, so onActivityResult closes it. Type
        // 2 closes the popup and asks for storage permissions, with the answer arriving in
        // setPermissionOprate. Any other type only closes the popup.
        if (event.type == 1)
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), 111);
        else if (event.type == 2) {
            if (photoPop != null && photoPop.isShowing())
                photoPop.dismiss();
            requestPermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, "\u8be5\u529f\u80fd\u9700\u8981\u83b7\u53d6\u50a8\u5b58\u8bbe\u5907\u6743\u9650\u624d\u53ef\u6b63\u5e38\u4f7f\u7528");
        } else {
            if (photoPop != null && photoPop.isShowing())
                photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean success) {
        super.setPermissionOprate(permissions, success);
        if (success) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            // Subtracts one from the list size before working out the album limit. With 5 images:
            // 24 - 4 = 20, which is at least 9, so imageCount is 0. With 20 images: 24 - 19 = 5,
            // so imageCount is 9 - 5 = 4.
            int selectedCount = maxImageCount - ((imageList == null) ? 0 : (imageList.size() - 1));
            int tempCount = 0;
            if (selectedCount >= onceImageCount) {
                tempCount = 0;
            } else {
                tempCount = onceImageCount - selectedCount;
            }
            intent.putExtra("imageCount", tempCount);
            // Each album pick is capped at 9, the same value as onceImageCount.
            intent.putExtra("maxCount", 9);
            startActivityForResult(intent, 110);
        } else {
            toastInfo("\u672a\u83b7\u53d6\u5230\u5b58\u50a8\u8bbe\u5907\u6743\u9650\uff0c\u76f8\u518c\u6253\u5f00\u5931\u8d25\uff01");
        }
    }

    int onceImageCount = 9;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the popup here because the camera path in popEvent leaves it open.
        if (photoPop != null && photoPop.isShowing())
            photoPop.dismiss();
        // Album results are accepted only when both the request code and the result code are 110.
        // An empty or missing pathList returns before the loading dialog is shown.
        if (requestCode == 110 && resultCode == 110) {
            if (data == null) return;
            List<String> pathList = data.getStringArrayListExtra("pathList");
            if (pathList == null || pathList.size() == 0) {
                return;
            }
            // The loading dialog opened here is closed in handleMessage once compress has posted
            // its result.
            frgShowLoadingDialog("请稍后...");
            compress(pathList);
        } else if (requestCode == 111 && data != null) {
            String tempPath = data.getStringExtra("url");
            String localPath = BitmapUtil.getFileByName2(getActivity(), tempPath, 70);
            CarCertifyImage tempImgInfo = new CarCertifyImage();
            tempImgInfo.setLocal(true);
            tempImgInfo.setLocalUrl(localPath);
            tempImgInfo.setState(-1);
            // List.remove(Object) removes the first element equal to new CarCertifyImage(0), as
            // decided by CarCertifyImage.equals, before the new photo is added.
            imageList.remove(new CarCertifyImage(0));
            imageList.add(tempImgInfo);
            gridAdapter.setImageUrl(imageList);
        }
    }

    /**
     * Converts each picked path on the calling thread into a local, not-yet-uploaded item (state
     * -1). The batch is then sent through the handler after 300 ms, so the grid is updated in a
     * single step.
     */
    public void compress(List<String> pathList) {
        if (pathList == null) return;
        List<CarCertifyImage> tempList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            String localPath = BitmapUtil.getFileByName3(getActivity(), pathList.get(i), 70);
            CarCertifyImage tempImgInfo = new CarCertifyImage();
            tempImgInfo.setLocal(true);
            tempImgInfo.setLocalUrl(localPath);
            tempImgInfo.setState(-1);
            tempList.add(tempImgInfo);
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("newPath", (ArrayList<CarCertifyImage>) tempList);
        message.setData(bundle);
        handler.sendMessageDelayed(message, 300);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; messages from compress are
     * handled there.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns when isNull() reports true, so a late message does nothing once the fragment
            // no longer reports a usable state.
            if (isNull()) return;
            frgDismissLoadingDialog();
            // Appends the batch first, then removes one element equal to new CarCertifyImage(0),
            // and then refreshes the grid.
            if (msg.getData() != null && msg.getData().getStringArrayList("newPath") != null) {
                imageList.addAll(msg.getData().getParcelableArrayList("newPath"));
                imageList.remove(new CarCertifyImage(0));
                gridAdapter.setImageUrl(imageList);
            }
        }
    };


    List<CarCertifyImage> imageList;

    /**
     * Shows the single-driver layout and turns each non-empty certify file URL into a remote item.
     * Empty entries are dropped, so a list of three entries with one empty string gives two
     * images.
     */
    public void setSingleData(){
        singleDriverLv.setVisibility(View.VISIBLE);
        multipleDriverLv.setVisibility(View.GONE);
        imageList = new ArrayList<>();
        if(driverBean.getCertifyFiles()!=null && driverBean.getCertifyFiles().size()>0){
            for(int i=0 ; i<driverBean.getCertifyFiles().size() ; i++)
                if(!TextUtils.isEmpty(driverBean.getCertifyFiles().get(i))) {
                    CarCertifyImage item = new CarCertifyImage();
                    item.setLocal(false);
                    item.setNetUrl(driverBean.getCertifyFiles().get(i));
                    imageList.add(item);
                }
        }
        if(!TextUtils.isEmpty(driverBean.getPlateNumber())){
            carNumberTv.setText(driverBean.getPlateNumber());
            carNumberTv.setVisibility(View.VISIBLE);
            // A plate number containing 临 gets a different background drawable.
            if(driverBean.getPlateNumber().contains("临")){
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            }else{
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        }else{
            carNumberTv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(driverBean.getDriverName())){
            nameTv.setText(driverBean.getDriverName());
            nameTv.setVisibility(View.VISIBLE);
        }else{
            nameTv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(driverBean.getDriverMobile())){
            phoneTv.setText(driverBean.getDriverMobile());
            phoneTv.setVisibility(View.VISIBLE);
        }else{
            phoneTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the vehicle list and total count. imageList starts empty here because there are no
     * existing certify files to load.
     */
    public void setMultipleData(){
        singleDriverLv.setVisibility(View.GONE);
        multipleDriverLv.setVisibility(View.VISIBLE);
        countTv.setText("合计"+driverList.size()+"辆车");
        imageList = new ArrayList<>();

        float gridviewHorizontalSpacing = DimenTool.dip2px(getActivity(), 2);
        final float gridviewVerticalSpacing = DimenTool.dip2px(getActivity(), 2);
        // A horizontal GridLayoutManager with span 2 lays items out in two rows, filling one
        // column at a time.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        driverRecyclerView.setLayoutManager(manager);
        driverRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Odd positions sit in the second row and get a top gap; positions 2 and above sit
                // in the second column or later and get a left gap. For example, position 3 gets
                // both gaps, and position 0 gets neither.
                if(parent.getChildLayoutPosition(view)%2==1) {
                    outRect.top = (int) gridviewVerticalSpacing;
                }
                if(parent.getChildLayoutPosition(view)>=2) {
                    outRect.left = (int) gridviewHorizontalSpacing;
                }
            }
        });
        carAdapter  = new CarGridAdapter(getActivity(),driverList);
        carAdapter.setGridDeleteListener(new CarGridAdapter.GridDeleteListener() {
            @Override
            public void delete(DriverBean bean) {
                // Recounts after each removal so the total always matches driverList.
                if (driverList != null) {
                    driverList.remove(bean);
                }
                countTv.setText("合计"+driverList.size()+"辆车");
            }
        });
        driverRecyclerView.setAdapter(carAdapter);
    }

    /**
     * Refuses to save while any image has no network URL and an id other than 0, and shows a toast
     * instead. Otherwise it builds the request, joins the ids and URLs, and sends it
     * asynchronously.
     */
    public void save() {
        for (int i = 0; i < imageList.size(); i++) {
            if(TextUtils.isEmpty(imageList.get(i).getNetUrl()) && imageList.get(i).id!=0){
                toastInfo("图片正在上传，请稍后重试");
                return;
            }
        }
        BaseEngine.OnNetworkReqFinish finish = null;
        frgShowLoadingDialog("保存中...");
        UpdateCarCertifyInfoRequest driverCarCertifyInfoRequest;
        // A non-empty captainVehicleId selects REPAIR; otherwise isSingle chooses SINGLE or
        // MULTIPLE.
        if(!TextUtils.isEmpty(captainVehicleId)){
            driverCarCertifyInfoRequest = new UpdateCarCertifyInfoRequest(getActivity(),UpdateCarCertifyInfoRequest.REPAIR);
            driverCarCertifyInfoRequest.setParam(captainVehicleId);
        }else{
            driverCarCertifyInfoRequest = new UpdateCarCertifyInfoRequest(getActivity(),isSingle? UpdateCarCertifyInfoRequest.SINGLE : UpdateCarCertifyInfoRequest.MULTIPLE);
        }
        if(isSingle){
            vehicleId = driverBean.getVehicleId();
        }else{
            // Skips empty vehicle ids and trims the trailing comma. For example, ids "a", "" and
            // "b" give "a,b", and a list with only empty ids gives "".
            StringBuffer buffer = new StringBuffer();
            for(int i=0 ; i<driverList.size() ; i++){
                if(!TextUtils.isEmpty(driverList.get(i).getVehicleId())){
                    buffer.append(driverList.get(i).getVehicleId());
                    buffer.append(",");
                }
            }
            vehicleId = buffer.toString();
            if(vehicleId.endsWith(",")){
                vehicleId = vehicleId.substring(0,vehicleId.length()-1);
            }
        }
        // Only images that already have a network URL are sent; items that exist only locally are
        // left out.
        StringBuffer buffer = new StringBuffer();
        for(int i=0 ; i<imageList.size() ; i++){
            if(!TextUtils.isEmpty(imageList.get(i).getNetUrl())){
                buffer.append(imageList.get(i).getNetUrl());
                buffer.append(",");
            }
        }
        certifyFiles = buffer.toString();
        if(certifyFiles.endsWith(",")){
            certifyFiles = certifyFiles.substring(0,certifyFiles.length()-1);
        }
        driverCarCertifyInfoRequest.setParam(vehicleId,certifyFiles);
        finish = new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // The response is parsed as ReceiptAccountBean and read through
                    // RopStatusResult. Malformed JSON falls into the catch block and shows a
                    // generic failure toast.
                    RopStatusResult result = gson.fromJson(response, ReceiptAccountBean.class);
                    if (result.isSuccess()) {
                        deleteFile();
                        toastInfo("保存成功！");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("保存失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // Network failure closes the loading dialog and shows the Volley error message,
                // unless isNull() reports true.
                if (isNull()) return;
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
        driverCarCertifyInfoRequest.setListener(finish);
        driverCarCertifyInfoRequest.fetchDataByNetwork();
    }

    /**
     * Deletes every file named by a non-empty localUrl in imageList. It runs only after a
     * successful save.
     */
    public void deleteFile(){
        if (imageList == null) return;
        for (int i = 0; i < imageList.size(); i++) {
            if(!TextUtils.isEmpty(imageList.get(i).getLocalUrl())){
                File file = new File(imageList.get(i).getLocalUrl());
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

}
