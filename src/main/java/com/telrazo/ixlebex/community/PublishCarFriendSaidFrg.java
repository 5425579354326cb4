/*
 * Builds and sends a community post made of text with at most one colored "#topic#" span, a row of
 * local image tiles capped by maxCount, and an optional location. Results from the topic picker,
 * map, camera and album come back through onActivityResult and fill the fields that publish later
 * reads. A title-button event from the event bus starts publishing. That step checks a stored
 * agreement answer, asking the server when none is stored. With images it zips and uploads them
 * first, then posts a signed form with the upload URL, topic id, coordinates, address and text.
 * isPublishing stays true from the start of an attempt until a refusal, failure, error or response
 * clears it.
 */
package com.telrazo.ixlebex.community;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.request.CommentProtocolRequest;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.item.DriveriCertifyDocumentItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.ArroundMapNewActivity;
import com.telrazo.ixlebex.main.activity.CommunityAgreementActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.MoreTopicActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.LocationUtil;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_release_carfriend_said)
public class PublishCarFriendSaidFrg extends BaseFragment {
    @ViewById(R.id.flowLayout)
    FlowLayout flowLayout;

    /**
     * Cap on the number of tiles in flowLayout, counting the trailing add tile. It is also sent to
     * the album picker as "maxCount" along with the current image count.
     */
    int maxCount = 9;
    @ViewById(R.id.lineView)
    View lineView;
    @ViewById(R.id.closeImage)
    ImageView closeImage;
    @ViewById(R.id.wordContentET)
    EditText wordContentET;

    @ViewById(R.id.htLayout)
    RelativeLayout htLayout;
    /**
     * Paths of the compressed images, in the order they were added. proessImage zips every entry,
     * and deleteLocalImage removes the files after a successful post. addImageItem and the tile
     * delete listener keep this list in step with the tiles.
     */
    List<String> imageUrlList;
    PopupWindow photoPop;

    @ViewById(R.id.locationTv)
    TextView locationTv;
    LocationUtil locationUtil;
    /**
     * Id of the chosen topic. It is 0 when no topic is set, and it is reset to 0 when an edit
     * lands inside the topic text.
     */
    int subjectId;
    String address;
    /**
     * Coordinates sent with the post, 0 when no location is chosen. They are set by a successful
     * fix in startLocation, or taken from the map result rounded to four decimals.
     */
    double lat;
    double lon;
    /**
     * Edge length in pixels of each square tile, 100dp converted in afterView.
     */
    int imageWidth;
    boolean hasAddImage;//是否已添加“添加图片”项
    /**
     * Bounds of the "#topic#" text in wordContentET, start inclusive and end exclusive; both 0
     * means no topic. Topic "abc" inserted at offset 5 gives start 5 and end 5 + 3 + 2 = 10.
     */
    int startIndex;
    int endIndex;
    /**
     * Set by beforeTextChanged when an edit starts inside the topic. afterTextChanged clears it at
     * the end of the same edit.
     */
    boolean isAddInHt;
    /**
     * Image URL returned by the zip upload. It stays null until an upload succeeds and is sent
     * unchanged as "imageUrls".
     */
    String imageUrls;
    boolean isPublishing;//是否正在发布

    public static PublishCarFriendSaidFrg build() {
        return new PublishCarFriendSaidFrg_();
    }


    /**
     * Makes sure the carapp folder that holds the zip exists, then asks for location permission.
     * When granted, the result reaches setPermissionOprate and starts locating. It also shows the
     * empty add tile and installs the watcher that keeps the topic bounds in step with edits.
     */
    @AfterViews
    public void afterView() {
        File fileO = new File(Environment.getExternalStorageDirectory() + "/carapp");
        if (!fileO.exists()) {
            fileO.mkdir();
        }
        wordContentET.setMaxWidth(200);

        imageWidth = DimenTool.dip2px(getActivity(), 100);
        imageUrlList = new ArrayList<>();
        //需要定位权限
        requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "CarApp需获取位置信息权限功能才可正常使用");
        // An empty url adds the placeholder add tile and leaves imageUrlList untouched.
        addImageItem("");
        wordContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // The topic "#...#" occupies [startIndex, endIndex) of the text. An edit before it
                // moves both indexes by the net number of characters added or removed. An edit inside it drops the topic.
                // With no topic both are 0, so no index matches and nothing changes.
                boolean isAdd;
                // isAdd is true for any edit that inserts characters, including a replacement. A
                // pure deletion has after 0, and subtracting count gives the same shift as after -
                // count. Deleting 2 characters before a topic at [5,10) moves it to [3,8).
                if (after > 0) {
                    isAdd = true;
                } else {
                    isAdd = false;
                }
                //如果在话题之前
                if (start < startIndex) {
                    if (isAdd) {
                        startIndex += after - count;
                        endIndex += after - count;
                    } else {
                        startIndex -= count;
                        endIndex -= count;
                    }
                } else if (start < endIndex) {
                    startIndex = 0;
                    endIndex = 0;
                    isAddInHt = true;
                }

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setTextKeepState sets the text again as a plain String, which drops the topic's
                // color span but keeps the cursor. isAddInHt is cleared first and both bounds are
                // already 0, so the watcher calls that this setText triggers change nothing.
                if (isAddInHt) {
                    subjectId = 0;
                    isAddInHt = false;
                    wordContentET.setTextKeepState(wordContentET.getText().toString());
                }
            }
        });

    }

    /**
     * Opens the topic list with request code 100. onActivityResult inserts or swaps the topic when
     * it returns with result 100.
     */
    @Click(R.id.htLayout)
    public void addHt() {
        Intent intent = MoreTopicActivity.intentBuilder(getActivity());
        intent.putExtra("isAdd", true);
        startActivityForResult(intent, 100);
    }

    /**
     * Clears the location, so publish sends an empty address with 0 coordinates, and restores the
     * placeholder label and color.
     */
    @Click(R.id.closeImage)
    public void close() {
        lineView.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        locationTv.setTextColor(Color.parseColor("#007AFF"));
        locationTv.setText("添加位置");
        address = "";
        lat = 0;
        lon = 0;
    }

    /**
     * Order matters here. Empty text is rejected first, then a running attempt blocks a second
     * one. The "protocol" preference holds "yes" or "no". When it is empty the server is queried,
     * and a refusal opens the agreement page and clears isPublishing. A stored "no" opens the same
     * page. Any other stored value does nothing.
     */
    @Subscribe
    public void publishCar(TitleFragment.TitleButton button) {
        final String content = wordContentET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastInfo("请输入发布内容");
            return;
        }
        //是否正在发布
        if (isPublishing) {
            return;
        }
        //查看是否阅读过协议
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("protocol", Context.MODE_PRIVATE);
        String resultStr = sharedPreferences.getString("protocol", "");
        if (TextUtils.isEmpty(resultStr)) {
            isPublishing = true;
            CommentProtocolRequest request = new CommentProtocolRequest(getActivity());
            request.setQueryListener(new CommentProtocolRequest.QueryListener() {
                @Override
                public void queryListener(boolean result) {
                    if (result) {
                        // With images, the loading dialog is shown here and the upload chain calls
                        // publish later. Without images, publish goes straight out and shows its
                        // own dialog.
                        if (imageUrlList != null && imageUrlList.size() > 0) {
                            frgShowLoadingDialog("发布中...");
                            proessImage(imageUrlList);
                        } else {
                            publish(content);
                        }
                    } else {
                        Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                        intent.putExtra("url", "https://static.carapp.example/app/communityComment.html");
                        intent.putExtra("title", "社区评论服务协议及管理条例");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
                        isPublishing = false;
                    }
                }
            });
            request.query();
        } else if (resultStr.equals("yes")) {//同意了
            isPublishing = true;
            if (imageUrlList != null && imageUrlList.size() > 0) {
                frgShowLoadingDialog("发布中...");
                proessImage(imageUrlList);
            } else {
                publish(content);
            }
        } else if (resultStr.equals("no")) {//拒绝协议
            isPublishing = false;
            Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
            intent.putExtra("url", "https://static.carapp.example/app/communityComment.html");
            intent.putExtra("title", "社区评论服务协议及管理条例");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
        }

    }

    public File zipFile;
    /**
     * Computed once when the fragment is created, so every attempt from this instance uses the
     * same zip path.
     */
    public final String zipFilePath = Environment.getExternalStorageDirectory() + "/carapp/" + System.currentTimeMillis() + ".zip";

    /**
     * Packs every path from the list into one zip and uploads it. A non-null URL is stored in
     * imageUrls and triggers publish. Each failure branch dismisses the dialog and clears
     * isPublishing so the user can tap again. A failed createNewFile is only logged, and zipping
     * is still attempted.
     */
    public void proessImage(final List<String> imageUrlList) {
        zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<File> fileList = new ArrayList<>();
        for (String url : imageUrlList) {
            fileList.add(new File(url));
        }
        try {
            ZipUtil.zipFiles(fileList, zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            frgDismissLoadingDialog();
            toastInfo("图片上传失败！");
            isPublishing = false;
            return;
        }
        // The upload carries the user code and the type "jpg"; progress callbacks are ignored.
        new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL).uploadhttp(getActivity(), zipFile, true, new FileUpload.FileUploadListener2() {
            @Override
            public void progress(int percent) {

            }

            @Override
            public void success(String imageUrl) {
                if (imageUrl != null) {
                    imageUrls = imageUrl;
                    // The text is read again here instead of reusing the value captured in
                    // publishCar, so edits made during the upload are what gets posted.
                    String content = wordContentET.getText().toString().trim();
                    publish(content);
                } else {
                    frgDismissLoadingDialog();
                    toastInfo("图片上传失败！");
                    isPublishing = false;
                }
            }

            @Override
            public void fail(String msg) {
                frgDismissLoadingDialog();
                toastInfo(msg);
                isPublishing = false;
            }
        });
    }

    /**
     * Opens the map picker using MAP_RESULT_CODE as the request code; onActivityResult reads the
     * address and coordinates from its result.
     */
    @Click(R.id.locationHintTv)
    public void location() {
        startActivityForResult(ArroundMapNewActivity.intentBuilder(getActivity()), MAP_RESULT_CODE);
    }

    /**
     * Creates one square tile and appends it as the last child of flowLayout. With a url, the
     * image goes through BitmapUtil.getFileByName2 with 70. The returned path is stored in
     * imageUrlList, and the tile is shown as finished. With an empty url the tile is the add tile.
     * A click on any tile opens the photo chooser.
     */
    public void addImageItem(final String url) {
        final DriveriCertifyDocumentItem imageItem = DriveriCertifyDocumentItem.build(getActivity());
        final LinearLayout linearLayout = (LinearLayout) imageItem.findViewById(R.id.imageLayout);
        linearLayout.setBackgroundResource(R.drawable.upload_image_background_rect);
        RoundedImageView image = (RoundedImageView) imageItem.findViewById(R.id.image);
        image.setCornerRadius(0f);
        imageItem.setHintText("相册/拍照");
        if (!TextUtils.isEmpty(url)) {
            String filePath = BitmapUtil.getFileByName2(getActivity(), url, 70);
            imageUrlList.add(filePath);
            imageItem.setImage(filePath, true);
            imageItem.setModel(true);
            imageItem.uploadFinish();
        }
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        imageItem.setLayoutParams(params);
        imageItem.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {//删除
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
            public void sendAgainListener(String url) {//重新发送

            }
        });
        //添加
        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
            }
        });

        flowLayout.addView(imageItem);
    }

    /**
     * Hides the keyboard, dims the window to half alpha and shows the full-screen chooser in the
     * center; its dismiss listener restores full alpha. The user's choice comes back to popEvent
     * as a SelectImgPop.PopOprateEvent.
     */
    public void showPop(View view) {
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ColorDrawable dw = new ColorDrawable(0x0000);
        photoPop.setBackgroundDrawable(dw);
        photoPop.setFocusable(true);
        //设置动画
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);

        //显示弹出框的位置
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Type 1 starts the camera with code 111 and leaves the popup open until onActivityResult
     * closes it. Type 2 closes it and requests storage permission, and a grant opens the album in
     * setPermissionOprate. Any other type only closes it.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent popOprateEvent) {
        if (popOprateEvent.type == 1) {//相机
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), 111);
        } else if (popOprateEvent.type == 2) {//相册
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, "该功能需要获取储存设备权限才可正常使用");
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean granted) {
        super.setPermissionOprate(permissions, granted);
        // A request with location as the first permission starts locating only when granted.
        // Any other request is treated as the storage request from popEvent and opens the album.
        if (permissions != null && permissions.length > 0 && permissions[0].equals("android.permission.ACCESS_FINE_LOCATION")) {
            if (granted) {
                startLocation();
            }
            return;
        }
        if (granted) {
            // The album receives the current image count and the cap, and its selection returns
            // with request code 110.
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", imageUrlList.size());
            intent.putExtra("maxCount", maxCount);
            startActivityForResult(intent, 110);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    /**
     * A successful fix always updates lat and lon, but the address and the location row change
     * only when the address is non-empty. A failed fix resets the row and leaves lat, lon and
     * address as they were.
     */
    public void startLocation() {
        locationUtil = new LocationUtil(getActivity());
        locationUtil.setLocationListener(new LocationUtil.LocationListener() {
            @Override
            public void location(boolean result, double lat, double lon, String address) {
                if (result) {
                    PublishCarFriendSaidFrg.this.lat = lat;
                    PublishCarFriendSaidFrg.this.lon = lon;
                    if (!TextUtils.isEmpty(address)) {
                        locationTv.setText(address);
                        PublishCarFriendSaidFrg.this.address = address;
                        lineView.setVisibility(View.VISIBLE);
                        closeImage.setVisibility(View.VISIBLE);
                        locationTv.setTextColor(Color.parseColor("#869DC9"));
                    }
                } else {
                    lineView.setVisibility(View.GONE);
                    closeImage.setVisibility(View.GONE);
                    locationTv.setTextColor(Color.parseColor("#007AFF"));
                    locationTv.setText("添加位置");
                }
            }
        });
        locationUtil.startLocation();
    }

    /**
     * Stops the locator that startLocation created. locationUtil stays null when location
     * permission was never granted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationUtil != null) {
            locationUtil.onDestoy();
        }
    }

    /**
     * Serves as both the request code and the expected result code for the map picker.
     */
    public static int MAP_RESULT_CODE = 120;

    /**
     * Closes the chooser popup for every result first, then handles each request code: 110 album,
     * 111 camera, MAP_RESULT_CODE map, 100 topic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> selectList = data.getStringArrayListExtra("pathList");
            if (selectList == null || selectList.size() == 0) {
                return;
            }
            //移除最后一张
            if (flowLayout.getChildCount() >= 1) {
                flowLayout.removeViewAt(flowLayout.getChildCount() - 1);
            }
            for (int i = 0; i < selectList.size(); i++) {
                String url = selectList.get(i);
                addImageItem(url);
            }
            showImage();
        } else if (requestCode == 111 && data != null) {//拍照
            String url = data.getStringExtra("url");
            String filePath = BitmapUtil.getFileByName2(getActivity(), url, 70);
            if (imageUrlList.size() >= maxCount) {
                imageUrlList.set(imageUrlList.size() - 1, filePath);
            } else {
                imageUrlList.add(filePath);
            }
            showImage(filePath);
        } else if (requestCode == MAP_RESULT_CODE && resultCode == MAP_RESULT_CODE && data != null) {//定位
            address = data.getStringExtra("address");
            lat = data.getDoubleExtra("lat", 0);
            lon = data.getDoubleExtra("lon", 0);
            // BigDecimal keeps the double's exact binary value, and rounding half-up to four
            // places turns 31.23456 into 31.2346 before it is stored back.
            BigDecimal br = new BigDecimal(lat);
            lat = br.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal brLon = new BigDecimal(lon);
            lon = brLon.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (!TextUtils.isEmpty(address)) {
                locationTv.setText(address);
                lineView.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                locationTv.setTextColor(Color.parseColor("#869DC9"));
            }
        } else if (requestCode == 100 && resultCode == 100 && data != null) {
            String curContent = wordContentET.getText().toString();
            String htContent = data.getStringExtra("ht");
            subjectId = data.getIntExtra("htID", 0);
            // The topic name is wrapped as "#name#", and its color span covers name length + 2
            // characters. dotSpanStr has no characters, so appending it leaves the text unchanged.
            SpannableString htSpanStr = new SpannableString("#" + htContent + "#");
            htSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#869dc9")), 0, htContent
                            .length() + 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString dotSpanStr = new SpannableString("");
            dotSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 0,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            //之前没插入过话题
            if (startIndex == 0 && endIndex == 0) {
                // Inserting at the cursor triggers the watcher while both bounds are still 0, so
                // that edit does not shift them; the bounds are recorded afterwards.
                int curIndex = wordContentET.getSelectionStart();
                wordContentET.getEditableText().insert(curIndex, htSpanStr);
                wordContentET.append(dotSpanStr);
                startIndex = curIndex;
                endIndex = htContent.length() + 2 + startIndex;
            } else {//换一个话题
                // Replacing a topic rebuilds the text as prefix + new topic + suffix. Zeroing the
                // bounds first makes the watcher ignore setText and the appends. Text "ab#xy#cd"
                // with bounds [2,6) and new topic "long" becomes "ab#long#cd" with bounds [2,8).
                String start = curContent.substring(0, startIndex);
                String end = curContent.substring(endIndex, curContent.length());
                int curIndex = wordContentET.getSelectionStart();
                startIndex = 0;
                endIndex = 0;
                wordContentET.setText(start);
                wordContentET.append(htSpanStr);
                wordContentET.append(dotSpanStr);
                wordContentET.append(end);
                wordContentET.setSelection(Math.min(curIndex, wordContentET.getText().length()));
                if (!TextUtils.isEmpty(start)) {
                    startIndex = start.length();
                }
                endIndex = htContent.length() + 2 + startIndex;
            }
        }
    }

    /**
     * Fills the last tile, which is the add tile, with the photo and marks it finished. If fewer
     * than maxCount tiles remain, it appends a new add tile. Because hasAddImage is set false just
     * before, the inner check passes whenever the count is below the cap.
     */
    public void showImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //接下来找到最后一个
        DriveriCertifyDocumentItem documentItem = (DriveriCertifyDocumentItem) flowLayout.getChildAt(flowLayout.getChildCount() - 1);
        //先更新UI
        documentItem.setImage(url, true);
        documentItem.setModel(true);
        documentItem.uploadFinish();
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
     * Applies the same add-tile rule without filling a tile; the album branch calls it after
     * appending the chosen images.
     */
    public void showImage() {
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
     * Posts a signed request for method "publishactivity.topic.publish", version 1.0. getParams
     * runs when the queue sends the request, so it reads subjectId, lat, lon, address and
     * imageUrls as they are at that moment. Numbers go out as text, so no location sends lon
     * "0.0". The fragment tag lets queued requests be found by tag.
     */
    public void publish(final String content) {
        frgShowLoadingDialog("发布中");
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest ropStringRequest = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build
                (getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = getSysParams("publishactivity.topic" +
                        ".publish", "1.0", HttpTool.APP_CODE);
                parmas.put("subjectId", "" + subjectId);
                parmas.put("lon", "" + lon);
                parmas.put("lat", "" + lat);
                parmas.put("address", address);
                parmas.put("content", content);
                parmas.put("imageUrls", imageUrls);
                parmas.put("session", getUserInfo().sessionID);
                // sign runs after every put, so it receives the complete parameter map.
                sign(parmas, HttpTool.APP_SECRET);  //签名
                return parmas;
            }
        };
        ropStringRequest.setTag(this);
        requestQueue.add(ropStringRequest);
    }

    /**
     * Does nothing once isNull reports the fragment gone. Otherwise it frees publishing, closes
     * the dialog and shows a message built from the Volley error.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                isPublishing = false;
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Parses the body as RopResult. On success the compressed images are deleted and a hint dialog
     * is shown, and dismissing it finishes the activity with result 110. On failure a message
     * appears only when needToast allows it. A body Gson cannot parse is only logged, after the
     * dialog is closed and isPublishing is cleared.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (isNull()) {
                    return;
                }
                isPublishing = false;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(s, RopResult.class);
                    if (ropResult.isSuccess()) {
                        deleteLocalImage();
                        CenterHintDialog hintDialog = new CenterHintDialog(getActivity());
                        hintDialog.setMessage("发布成功");
                        hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // 设置返回数据
                                if (getActivity() != null) {
                                    getActivity().setResult(110);
                                    getActivity().finish();
                                }
                            }
                        });
                        hintDialog.show();

                    } else if (ropResult.needToast()) {
                        toastInfo(ropResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Deletes each existing file listed in imageUrlList, which holds the paths returned by
     * getFileByName2; entries with no file are skipped.
     */
    public void deleteLocalImage() {
        if (imageUrlList != null && imageUrlList.size() > 0) {
            for (int i = 0; i < imageUrlList.size(); i++) {
                File file = new File(imageUrlList.get(i));
                if (file.exists()) {
                    file.delete();//删除文件
                }
            }
        }
    }

}
