/*
 * Builds a screen for publishing a location-tagged post made of text, a category code and up to
 * nine pictures. Picked or captured pictures become tiles in a flow layout that ends with an empty
 * "add" tile. Coordinates come either from a local broadcast sent by a location service, started
 * once fine-location permission is granted, or from a map screen. Publishing is triggered by a
 * title-button event: inputs are validated, any pictures are zipped and uploaded, and the returned
 * image path is posted with the text through a signed request. A successful reply finishes the
 * host activity and returns the category code.
 */
package com.telrazo.ixlebex.community;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.DriveriCertifyDocumentItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.ArroundMapNewActivity;
import com.telrazo.ixlebex.main.activity.ArroundTypeActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_publish_arround)
public class PublishArroundFrg extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener{

    @ViewById
    FlowLayout flowLayout;

    @ViewById
    EditText wordContentET;

    @ViewById
    TextView locationTv;

    @ViewById
    TextView poiTypeTv;

    /**
     * Side length in pixels of each square tile, set from 100dp in afterView.
     */
    int imageWidth;

    /**
     * True while the last child of flowLayout is the empty add tile, so callers know whether one
     * must be appended after a removal.
     */
    boolean hasAddImage;
    /**
     * Upper bound on flowLayout's child count, add tile included: an add tile is only appended
     * while the count is below 9, so nine pictures leave no add tile.
     */
    int maxCount = 9;

    PopupWindow photoPop;

    /**
     * Local paths of the chosen pictures, in display order; this list drives zipping on publish
     * and the count handed to the album.
     */
    List<String> imageUrlList;
    /**
     * Paths produced by BitmapUtil.getNewFile for each entry of imageUrlList; these files, not the
     * originals, go into the zip.
     */
    List<String> uploadPathList;

    /**
     * The timestamp is taken when the fragment instance is built, so one instance writes every
     * publish attempt into the same zip file.
     */
    public final String zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/"
            + System.currentTimeMillis() + ".zip";

    public File zipFile;

    String address;

    /**
     * Used both as the request code and as the expected result code for the map picker.
     */
    public static int MAP_RESULT_CODE = 120;

    /**
     * Used both as the request code and as the expected result code for the category picker.
     */
    public static int POI_CODE = 121;

    /**
     * Latitude and longitude in degrees; 0 and 0 together mean no place has been chosen yet, which
     * blocks publishing.
     */
    double lat;
    double lon;

    /**
     * Server path returned by the zip upload, posted as imageUrls.
     */
    String imageUrls;

    LoadingDialog loadingDialog;

    GeocodeSearch geocoderSearch;

    /**
     * Place name shown in locationTv and sent as targetName; filled by the location broadcast,
     * reverse geocoding or the map picker.
     */
    String targetName;

    /**
     * Last fix decoded from the location broadcast.
     */
    MyAmapLocation location;

    /**
     * Category code sent with the post and returned to the caller on success.
     */
    String poiCode;

    public static PublishArroundFrg build(){
        return new PublishArroundFrg_();
    }

    private LocalBroadcastManager localBroadcastManager;

    private BroadcastReceiver locationReceiver;

    /**
     * Runs after view injection, so flowLayout and the text views are available here.
     */
    @AfterViews
    public void afterView() {
        imageUrlList = new ArrayList<>();

        zipFile = new File(zipFilePath);

        final File dirFile = new File(Environment.getExternalStorageDirectory() + "/ixlebex");

        // mkdir creates only this last directory level, which is enough because the external
        // storage root already exists.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        // 创建压缩文件存放文件
        if (!zipFile.exists()) {
            try {
                // Creating the empty zip up front gives ZipUtil an existing target file.
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        hasAddImage = true;
        flowLayout.setVerticalSpacing(DimenTool.dip2px(getActivity(),7));
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(),7));
        imageWidth = DimenTool.dip2px(getActivity(),100);
        // An empty path produces the blank add tile, so the grid starts with one tappable tile and
        // hasAddImage matches it.
        addImageItem("");

        // The answer arrives in setPermissionOprate, which starts the location service and the
        // broadcast receiver when granted.
        requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "司机宝需获取位置信息权限功能才可正常使用");

        // Default category so the non-empty poiCode check passes until the user picks one in the
        // category screen.
        poiCode = "0000";

        poiTypeTv.setText("吐槽");

    }

    @Click
    public void location(){
        // The chosen address and coordinates come back in onActivityResult under MAP_RESULT_CODE.
        startActivityForResult(ArroundMapNewActivity.intentBuilder(getActivity()),MAP_RESULT_CODE);
    }

    @Click
    public void typeLayout(){
        startActivityForResult(ArroundTypeActivity.intentBuilder(getActivity()),POI_CODE);
    }


    /**
     * Only the title button whose name equals the publish label starts a post; other title buttons
     * are ignored.
     */
    @Subscribe
    public void sendEvent(TitleFragment.TitleButton event){
        if (event.name.equals("发布")) {
            String wordContent = wordContentET.getText().toString().trim();

            // Checks run in order category, text, place, and the first failure shows its toast and
            // stops before the loading dialog opens.
            if (TextUtils.isEmpty(poiCode)) {
                toastInfo("请选择留言分类！");
                return;
            }

            if (TextUtils.isEmpty(wordContent)) {
                toastInfo("请输入留言内容！");
                return;
            }

            if (lat == 0 && lon == 0) {
                toastInfo("请选择留言地点");
                return;
            }

            // The dialog is created once and reused on later attempts; dismissLoadingDialog hides
            // it on every failure path.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setMessage("发布中...");
            }

            loadingDialog.show();

            if (imageUrlList != null
                    && imageUrlList.size() > 0) {
                // With pictures, the post is sent from the upload callback; without them imageUrls
                // is sent as an empty string.
                proessImage(imageUrlList);
            } else {
                uploadTheme(wordContent,"");
            }
        }
    }

    /**
     * Turns each picked path into a new file, zips those files into zipFile, uploads the zip, and
     * on success posts the text together with the returned image path.
     */
    public void proessImage(List<String> imageUrlList) {
        uploadPathList = new ArrayList<>();
        for (int i = 0; i < imageUrlList.size(); i++) {

            // The loop index is passed along so each picture in one post gets its own output file.
            String zip = BitmapUtil.getNewFile(getActivity(), imageUrlList.get(i), i);

            uploadPathList.add(zip);
        }

        // 把要压缩的文件加入列表
        List<File> files = new ArrayList<>();
        for (String imageUrl : uploadPathList) {

            File file = new File(imageUrl);

            files.add(file);
        }

        // 把要压缩的文件压缩到一个zip包中，用于上传
        try {
            // A zip failure ends this publish attempt before anything is uploaded.
            ZipUtil.zipFiles(files, zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            dismissLoadingDialog();
            toastInfo("图片上传失败！");
            return;
        }

        // The upload is made in the user's name and typed as jpg.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode,"jpg", HttpTool.File_UP_NEW_URL);

        fileUpload.uploadhttp(getActivity(),
                zipFile,
                true,
                new FileUpload.FileUploadListener2() {
                    @Override
                    public void success(String imagePath) {
                        if(imagePath != null){
                            imageUrls = imagePath;

                            // The text is read again here, so edits made while the upload runs are
                            // included in the post.
                            String wordContent = wordContentET.getText().toString().trim();

                            uploadTheme(wordContent,imageUrls);

                        }else{
                            dismissLoadingDialog();
                            toastInfo("图片上传失败！");
                        }
                    }

                    @Override
                    public void progress(int size) {

                    }

                    @Override
                    public void fail(String msg) {
                        dismissLoadingDialog();
                        toastInfo(msg);
                    }
                });
    }

    /**
     * Adds one tile to the end of flowLayout: an empty path gives the add tile with its hint, and
     * a non-empty path shows that picture already in the finished state.
     */
    public void addImageItem(final String imagePath) {
        final DriveriCertifyDocumentItem imageItem = DriveriCertifyDocumentItem.build(getActivity());

        LinearLayout imageLayout = imageItem.findViewById(R.id.imageLayout);
        imageLayout.setBackgroundResource(R.drawable.upload_image_background_rect);
        RoundedImageView imageView = imageItem.findViewById(R.id.image);
        imageView.setCornerRadius(0);



        imageItem.setHintText("相册/拍照");

        if (!TextUtils.isEmpty(imagePath)) {
            imageItem.setImage(imagePath, true);
            imageItem.setModel(true);
            imageItem.uploadFinish();
        }

        imageItem.setLayoutParams(new FlowLayout.LayoutParams(imageWidth, imageWidth));
        // Removing a tile also drops its path from imageUrlList; if the grid is below nine
        // children and has no add tile, a new one is appended, so deleting one of nine pictures
        // brings the add tile back.
        imageItem.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                flowLayout.removeView(imageItem);
                imageUrlList.remove(url);
                if (flowLayout.getChildCount() < maxCount) {
                    if (!hasAddImage) {
                        hasAddImage = true;
                        addImageItem("");
                    }
                } else {
                    hasAddImage = false;
                }
            }
        });
        imageItem.setSendAgainListener(new DriveriCertifyDocumentItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {

            }
        });
        // Every tile, filled or empty, opens the camera/album chooser.
        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
            }
        });
        flowLayout.addView(imageItem);
    }

    /**
     * Shows the full-screen picture-source chooser over a dimmed screen; its choices arrive in
     * popEvent.
     */
    public void showPop(View view){
        // The keyboard is closed first so it does not stay over the chooser.
        if (softKeyIsOpen()) {
            closeSoftKey();
        }

        photoPop = new PopupWindow( SelectImgPop.builder(getActivity(), false),ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Dims the host window to half opacity; the dismiss listener restores full opacity.
        backgroundAlpha(0.5f);

        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // A transparent background plus focus lets the popup receive back-key and touch events so
        // it can be dismissed.
        ColorDrawable dw = new ColorDrawable(0);

        photoPop.setBackgroundDrawable(dw);

        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Handles the chooser result: type 1 opens the camera screen with request code 111, type 2
     * asks for storage permission before the album opens, and any other type just closes the
     * chooser.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event){
        if (event.type == 1) {

            // The chooser stays open here; onActivityResult closes it when the camera screen
            // returns.
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());

            startActivityForResult(intent, 111);
        } else if (event.type == 2) {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            requestPermission(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
                    "该功能需要获取储存设备权限才可正常使用");
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    /**
     * Registers a receiver for location broadcasts once; the null checks stop a second
     * registration, and onStop clears both fields so a later call can register again.
     */
    private void startLocation(){
        if(localBroadcastManager == null && locationReceiver == null){
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");

            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Only drops the broadcast when the fragment is detached and the intent is
                    // present.
                    if (getActivity() == null && intent != null) {
                        return;
                    }

                    //判断是否显示
                    if (!isResumed()) {
                        return;
                    }

                    if (!getUserVisibleHint()) {
                        return;
                    }

                    // The fix arrives as a JSON string and is decoded with Gson into
                    // MyAmapLocation.
                    String location = intent.getStringExtra("location");

                    MyAmapLocation myAmapLocation = new Gson().fromJson(location,
                            MyAmapLocation.class);

                    PublishArroundFrg.this.location = myAmapLocation;

                    // Both coordinates zero marks a failed fix; lat and lon keep their values in
                    // that case.
                    if (myAmapLocation.latitude == 0 && myAmapLocation.longitude == 0) {
                        toastInfo("定位失败");
                    } else {
                        // Coordinates arrive as integers in millionths of a degree, so 39908823
                        // becomes 39.908823.
                        lat = myAmapLocation.latitude * 1e-6;
                        lon = myAmapLocation.longitude * 1e-6;

                        // When the fix has no address, a reverse-geocode lookup within 200 meters
                        // is started and onRegeocodeSearched fills the place name later.
                        if (lon != 0 && lat != 0 && TextUtils.isEmpty(PublishArroundFrg.this.location.address)) {
                            geocoderSearch = new GeocodeSearch(getActivity());
                            geocoderSearch.setOnGeocodeSearchListener(PublishArroundFrg.this);
                            LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint , 200,
                                    GeocodeSearch.AMAP);
                            geocoderSearch.getFromLocationAsyn(query);
                            // Stopping the service once a usable fix is in hand means one fix per
                            // start; the address branch below does the same.
                            getActivity().stopService(new Intent(getActivity(), LocationService.class));


                        }else{
                            locationTv.setText(myAmapLocation.address);
                            targetName = myAmapLocation.address;


                            getActivity().stopService(new Intent(getActivity(), LocationService.class));
                        }


                    }
                }
            };

            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        if(localBroadcastManager != null){
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager = null;
            locationReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the location service in case no usable fix arrived to stop it earlier.
        if (getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        super.onDestroy();
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isGaint) {
        super.setPermissionOprate(permissions, isGaint);

        // A fine-location callback starts the location service when granted; every other callback
        // is handled as the storage request that opens the album.
        if (permissions != null
                && permissions.length > 0
                && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {

            if (isGaint) {
                // The service sends the broadcasts, and startLocation registers the receiver that
                // reads them.
                getActivity().startService(new Intent(getActivity(), LocationService.class));
                startLocation();
            }
        } else {

            if (isGaint) {
                Intent albumIntent = AlbumActivity.intentBuilder(getActivity());
                // The album gets the current picture count and the limit of nine.
                albumIntent.putExtra("imageCount", imageUrlList.size());
                albumIntent.putExtra("maxCount", maxCount);
                startActivityForResult(albumIntent,110);
            } else {
                toastInfo("未获取到存储设备权限，相册打开失败！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any chooser still open, for example after the camera screen, is closed first.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }

        if (requestCode == 110
                && resultCode == 110) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList == null || pathList.size() == 0) {
                    return;
                }

                String path = pathList.get(0);

                // The last child is the empty add tile; it is removed before the picked images are
                // appended, and a fresh add tile is appended afterwards if there is room.
                if (flowLayout.getChildCount() >= 1) {
                    flowLayout.removeViewAt(flowLayout.getChildCount() - 1);
                }

                // Paths are appended in the same order as the tiles added below, so imageUrlList
                // and the grid stay aligned.
                imageUrlList.addAll(pathList);

                // With three pictures shown (four children), picking two removes the add tile
                // (three), adds two (five) and, being below nine, appends a new add tile (six).
                for (int i = 0; i < pathList.size(); i++) {
                    addImageItem(pathList.get(i));
                }

                hasAddImage = false;
                if (flowLayout.getChildCount() < maxCount) {
                    addImageItem("");
                    hasAddImage = true;
                }
            }
        }else if(requestCode == 111){
            if (data != null) {
                String path = data.getStringExtra("url");

                // The camera result is accepted whenever data is present; showImage ignores an
                // empty path, but the path is already in imageUrlList.
                imageUrlList.add(path);

                showImage(path);
            }

        }else if(requestCode == MAP_RESULT_CODE
                && resultCode == MAP_RESULT_CODE){
            if(data != null){
               // A missing lat or lon extra defaults to 0; when both are 0 publishing is still
               // blocked.
               address = data.getStringExtra("address");
               lat = data.getDoubleExtra("lat", 0);
               lon = data.getDoubleExtra("lon", 0);

               targetName = address;

               // The label only changes when an address came back, but targetName is overwritten
               // either way.
               if(!TextUtils.isEmpty(targetName)){
                   locationTv.setText(address);
               }

            }
        } else if (requestCode == POI_CODE
                && resultCode == POI_CODE) {
            if (data != null) {
                // poiCode is replaced even when the id extra is missing, which leaves it null, and
                // sendEvent then asks for a category.
                poiCode = data.getStringExtra("id");
                String name = data.getStringExtra("name");

                if(!TextUtils.isEmpty(name)){
                    poiTypeTv.setText(name);
                }

            }
        }


    }

    /**
     * Fills the current last tile, normally the add tile, with a camera picture and marks it
     * finished, then appends a new add tile if the grid is below nine children.
     */
    public void showImage(String path){
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // All three lookups fetch the same last child, because nothing is added between them.
        DriveriCertifyDocumentItem documentItem = (DriveriCertifyDocumentItem) flowLayout.getChildAt(flowLayout.getChildCount() - 1);
        documentItem.setImage(path, true);


        DriveriCertifyDocumentItem last = (DriveriCertifyDocumentItem) flowLayout.getChildAt(flowLayout.getChildCount() - 1);
        last.setModel(true);

        DriveriCertifyDocumentItem finishItem = (DriveriCertifyDocumentItem) flowLayout.getChildAt(flowLayout.getChildCount() - 1);
        finishItem.uploadFinish();

        // The add tile has just become a picture tile, so the flag is cleared before deciding
        // whether to append a new one.
        hasAddImage = false;

        if (flowLayout.getChildCount() < maxCount) {
            if (!hasAddImage) {
                addImageItem("");
                hasAddImage = true;
            }
        } else {
            hasAddImage = false;
        }
    }

    /**
     * Posts the publish request; the image path and text are fixed per call, while coordinates,
     * address, category and place name are read from the fields when Volley builds the body.
     */
    public void uploadTheme(final String wordContent, final String imageUrls){
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.OTHER_URL;

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the shared system parameters for this method name and version, then
                // adds the post fields.
                Map<String, String> params = getSysParams("publishactivity.theme.publish", "1.0", HttpTool.APP_CODE);

                params.put("lat",lat + "");
                params.put("lon",lon + "");
                // geoType is sent as the fixed value 2.
                params.put("geoType","2");
                params.put("address",address);
                params.put("wordContent",wordContent);
                params.put("imageUrls",imageUrls);
                params.put("poiCode",poiCode);
                params.put("targetName",targetName);
                params.put("session",getUserInfo().sessionID);

                // Signing must come after every put, so the signature covers all fields; a field
                // added after this line would not be signed.
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };

        // Tagging with the fragment lets the Volley queue cancel this request via cancelAll with
        // the same tag.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * On a network or server error the dialog closes and the message from VolleyErrorHelper is
     * shown, unless the page is already gone.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //判断页面是否存在
                if (isNull()) {
                    return;
                }

                dismissLoadingDialog();

                toastInfo(VolleyErrorHelper.getMessage(volleyError,
                        getActivity()));
            }
        };
    }

    /**
     * Reads the reply as RopStatusResult; the post counts as published only when isSuccess() and
     * state are both true.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> htmlRequest) {
                //判断页面是否存在
                if (isNull()) {
                    return;
                }

                // The dialog closes before parsing, so a reply Gson cannot parse leaves the screen
                // idle with no message.
                dismissLoadingDialog();

                try{
                    RopStatusResult statusResult = new Gson().fromJson(result, RopStatusResult.class);

                    if(statusResult.isSuccess() && statusResult.state){
                        toastInfo("发布成功");

                        Intent intent = new Intent();

                        intent.putExtra("poiCode",poiCode);

                        // The caller receives result code 110 with the category code of the new
                        // post.
                        getActivity().setResult(110,intent);

                        getActivity().finish();

                    }else{
                        // Failure messages are shown only when the result says they should be.
                        if (statusResult.needToast()) {
                            toastInfo(statusResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Closes the loading dialog if it exists and is showing; all failure paths and both request
     * listeners use it.
     */
    public void dismissLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if(regeocodeResult != null
                && regeocodeResult.getRegeocodeAddress() != null
                && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())){

            locationTv.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            targetName = regeocodeResult.getRegeocodeAddress().getFormatAddress();

        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
