/*
 * Collects a feedback report (text capped at 140 characters, a type picked from a list, and up to
 * maxCount images) and posts it to the server. Images are kept twice, as tiles in imageFlow and as
 * ImageBean entries in urls, and each tile's tag holds its position in urls. A title button event
 * starts submission: with images, proessImage makes the upload paths, sign zips them once into
 * zipFile and uploads the zip, and feedBack then sends the JSON report with the returned file URL;
 * without images feedBack is called directly with an empty URL. Camera and album results come back
 * through onActivityResult and are appended as tiles.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.FileUpload;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

/**
 * 帮助与反馈
 */
@EFragment(R.layout.feed_back_frg)
public class FeedBackFrg extends BaseFragment {
    @ViewById
    EditText contentEditText;
    /**
     * Shows the trimmed text length against countLimit, e.g. "37/140".
     */
    @ViewById
    TextView countText;
    /**
     * Holds one tile per entry in urls, followed by at most one "add image" tile while fewer than
     * maxCount tiles exist.
     */
    @ViewById
    FlowLayout imageFlow;
    @ViewById
    TextView typeText;

    /**
     * Created on the first type tap and reused after that.
     */
    ListDialog listDialog;
    /**
     * Position picked in typeList and sent as the report type; the default 0 is the position of
     * the first entry.
     */
    int type;
    int countLimit=140;
    /**
     * Caps the tiles in imageFlow, add tile included, so at most five images can be attached.
     */
    public int maxCount=5;
    /**
     * Side length in pixels of each square tile, set in afterView.
     */
    int imageWidth;
    PopupWindow photoPop;
    /**
     * Images in display order; a tile's tag is its index into this list.
     */
    List<ImageBean> urls;
    /**
     * Number of image tiles shown, and so the tag given to the next tile; showImage raises it and
     * the delete handler lowers it.
     */
    int index;
    LoadingDialog dialog;
    String zipFilePath;
    /**
     * A zip is built into this file only while it is empty or absent, so a retry after a failed
     * upload reuses it.
     */
    File zipFile;
    /**
     * Upload paths for the current submission, rebuilt by proessImage and read by sign and the
     * upload callbacks.
     */
    List<String> pathList;
    List<String> typeList;//反馈类型
    String content;



    public static FeedBackFrg build() {
        return new FeedBackFrg_();
    }
    @AfterViews
    public void afterView() {
        urls=new ArrayList<>();
        dialog=new LoadingDialog(getActivity());
        dialog.setMessage("提交中...");
        dialog.setCanceledOnTouchOutside(false);
        countText.setText("0/" + countLimit);
        // The timestamp is taken once per view setup, so every submit attempt on this screen uses
        // the same zip path.
        zipFilePath=Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile=new File(zipFilePath);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is over the trimmed text, so leading and trailing spaces are not
                // counted.
                String content = contentEditText.getText().toString().trim();
                // Pasting 150 characters cuts the text to its first 140 and puts the cursor at the
                // end; that setText fires this listener again with 140 characters, which then
                // updates the counter.
                if (content.length() > countLimit) {
                    toastInfo("您输入的字数已达到上限");
                    contentEditText.setText(content.substring(0, countLimit));
                    contentEditText.setSelection(countLimit);
                } else {
                    countText.setText(content.length() + "/" + countLimit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Four tiles fit across the screen minus 20dp; e.g. 1080px wide at density 3 gives (1080 −
        // 60) / 4 = 255px.
        imageWidth=(DimenTool.getWidthPx(getActivity())-DimenTool.dip2px(getActivity(),20))/4;
        addEmptyImage();
        // The order sets the code sent: 0 for "其他", 1 for "功能故障", 2 for "服务质量".
        typeList=new ArrayList<>();
        typeList.add("其他");
        typeList.add("功能故障");
        typeList.add("服务质量");

    }
    @Click
    public void type() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "类型");
        MobclickAgent.onEventValue(getActivity(), "Help", map, 1);
        if (listDialog != null) {
            listDialog.show();
        } else {
            listDialog=new ListDialog(getActivity(),R.style.ListDialog);
            listDialog.setTitle("反馈类型");
            listDialog.setDialog(typeList, new ListDialog.OnItemClickLisenner() {
                @Override
                public void onItemClick(int position,DialogInterface dialog) {
                    // Only the position is stored; the label shown is looked up from typeList.
                    type=position;
                    typeText.setText(typeList.get(position));
                }
            });
            listDialog.show();
        }
    }

    /**
     * Otto delivers the title bar button press here, which starts submission.
     */
    @Subscribe public void titleEvent(TitleFragment.TitleButton event) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "完成");
        MobclickAgent.onEventValue(getActivity(), "Help", map, 1);
        String content=contentEditText.getText().toString().trim();
        // Content is trimmed first, so text made only of spaces counts as empty.
        if (content.equals("")) {
            toastInfo("还没有输入您的建议！");
            return;
        }
        // The loading dialog shows from the tap on, so a second tap can't send the feedback twice.
        dialog.show();
        // With no images the report goes out at once with an empty file URL.
        if (urls!=null&&urls.size()>0) {
           proessImage(urls,content);
        } else {
            feedBack(content,"");
        }
    }


    @Subscribe public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
        // Camera shots are refused once five images are attached, since size() > maxCount − 1
        // means size() ≥ 5.
        if (event.type==1) {//拍照
            if (urls!=null&&urls.size()>maxCount-1) {
                toastInfo("您选择的图片已超过上限");
                return;
            }
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()),111);
        } else if (event.type==2) {//相册
            // The album opens only after the permission result arrives in setPermissionOprate.
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, "该功能需要获取储存设备权限才可正常使用");
        }
        // Either choice closes the photo popup.
        if (photoPop!=null&&photoPop.isShowing()) {
            photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean hasPermission) {
        super.setPermissionOprate(permissions, hasPermission);
        if (hasPermission) {
            Intent mIntent=AlbumActivity.intentBuilder(getActivity());
            // The album gets the current image count and the cap so it can limit how many more can
            // be picked.
            mIntent.putExtra("imageCount", urls.size());
            mIntent.putExtra("maxCount", maxCount);
            startActivityForResult(mIntent, 110);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    /**
     * 处理图片
     */
    public void proessImage(List<ImageBean> imageBeans, final String content) {
        // Local images get a compressed file from BitmapUtil; remote ones pass their stored path
        // on unchanged.
        pathList=new ArrayList<>();
        for (int i=0; i<imageBeans.size(); i++) {
            if (imageBeans.get(i).isLocal) {
                String path=BitmapUtil.getFileByName(getActivity(), imageBeans.get(i).path, 80);
                pathList.add(path);
            } else {
                pathList.add(imageBeans.get(i).path);
            }
        }
        // sign runs on a later pass of the main thread's message loop, not inside this call.
        Handler mHandler=new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                sign(content);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the camera or album closes the popup if it is still open.
        if (photoPop!=null&&photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // The album answers with request and result code 110 and a list under "pathList".
        if (requestCode==110&&resultCode==110&&data!=null) {
            List<String> paths=data.getStringArrayListExtra("pathList");
            // The trailing add tile is removed so new tiles go after the existing images;
            // addEmptyImage puts it back at the end if there is room.
            if (imageFlow.getChildCount()>=1) {
                imageFlow.removeViewAt(imageFlow.getChildCount()-1);
            }
            for (int i=0; i<paths.size(); i++) {
                String path=paths.get(i);
                // Null or empty paths are skipped, so they add no tile and no urls entry.
                if (path!=null&&!path.equals("")) {
                    ImageBean imageBean=new ImageBean();
                    imageBean.path=path;
                    imageBean.isLocal=true;
                    showImage(imageBean);
                }
            }
            addEmptyImage();
        }
        // The camera result is taken whenever data is present, whatever the result code; its path
        // comes under "url".
        if (requestCode==111&&data!=null) {
            if (imageFlow.getChildCount()>0) {
                imageFlow.removeViewAt(imageFlow.getChildCount()-1);
            }
            ImageBean imageBean=new ImageBean();
            imageBean.path=data.getStringExtra("url");
            imageBean.isLocal=true;
            showImage(imageBean);
            addEmptyImage();
        }
    }

    public void showImage(ImageBean image) {
        // Local images are loaded from path, remote ones from url.
        final String path=image.isLocal ? image.path : image.url;
        FlowLayout.LayoutParams layoutParams=new FlowLayout.LayoutParams(imageWidth,imageWidth);
        final RelativeLayout layout=new RelativeLayout(getActivity());
        // The image is 10dp smaller than its tile and centred, leaving a margin for the delete
        // badge in the corner.
        RelativeLayout.LayoutParams imageLp=new RelativeLayout.LayoutParams(imageWidth-DimenTool.dip2px(getActivity(), 10),imageWidth-DimenTool.dip2px(getActivity(), 10));
        imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView image_view=new ImageView(getActivity());
        image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (image.isLocal) {
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), path,image_view,imageWidth-DimenTool.dip2px(getActivity(),10),imageWidth-DimenTool.dip2px(getActivity(),10));
        } else {
            if (!TextUtils.isEmpty(path)) {
                // Remote paths go through Rop.getUrl, with placeholder and failure drawables; an
                // empty path shows the failure drawable straight away.
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), path), ImageLoader.getImageListener(image_view, R.drawable.image_loading, R.drawable.image_fail), imageWidth-DimenTool.dip2px(getActivity(),10),  imageWidth-DimenTool.dip2px(getActivity(),10));
            } else {
                image_view.setImageResource(R.drawable.image_fail);
            }
        }
        // The tag is the position this image will take in urls, since index equals the number of
        // tiles shown.
        layout.setTag(index);
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets copies of every image with index set to its position, and starts
                // at this tile's current tag.
                List<ImageBean> imageBeans=new ArrayList<>();
                for (int i=0; i<urls.size(); i++) {
                    ImageBean imageBean=new ImageBean();
                    imageBean.isLocal=urls.get(i).isLocal;
                    imageBean.path=urls.get(i).path;
                    imageBean.url=urls.get(i).url;
                    imageBean.index=i;
                    imageBeans.add(imageBean);
                }
                Intent mIntent=PhotoViewActivity.intentBuilder(getActivity());
                mIntent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
                // The tag is read at click time, so it reflects renumbering done by earlier
                // deletions.
                mIntent.putExtra("index", (int) layout.getTag());
                startActivity(mIntent);
            }
        });
        image_view.setLayoutParams(imageLp);
        layout.setLayoutParams(layoutParams);
        layout.addView(image_view);
        imageFlow.addView(layout);
        // index and urls grow together, keeping the next tag equal to urls.size().
        index++;
        this.urls.add(image);
        // The new layout holds only the image at this point, so every tile gets a delete badge.
        if (layout.getChildCount()<=1) {
            RelativeLayout.LayoutParams removeLp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            removeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView remove=new ImageView(getActivity());
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local shadows the field; it is the tile's position in urls.
                    int index=(int) layout.getTag();
                    // With the list full there is no add tile, so every tile after this one moves
                    // down one place.
                    if (urls.size()>=maxCount) {
                        if (imageFlow.getChildCount()>=index+2&&index<=maxCount-1) {
                            for (int i=index+1; i<imageFlow.getChildCount(); i++) {
                                int newIndex=(int) imageFlow.getChildAt(i).getTag()-1;
                                imageFlow.getChildAt(i).setTag(newIndex);
                            }
                        }
                    } else {
                        // The last child is the add tile and keeps no tag; e.g. 3 images + add
                        // tile = 4 children, deleting tag 1 renumbers only child 2 to tag 1.
                        if (imageFlow.getChildCount()>index+2&&index<=maxCount-1) {
                            for (int i=index+1; i<imageFlow.getChildCount()-1; i++) {
                                int newIndex=(int) imageFlow.getChildAt(i).getTag()-1;
                                imageFlow.getChildAt(i).setTag(newIndex);
                            }
                        }
                    }
                    // index is an int, so this removes by position rather than by object.
                    urls.remove(index);
                    FeedBackFrg.this.index--;
                    imageFlow.removeView(layout);
                    // After deleting from a full list the children no longer outnumber urls, which
                    // means there is no add tile, so one is appended.
                    if (imageFlow.getChildCount()<=urls.size()) {
                        addEmptyImage();
                    }
                }
            });
            remove.setImageResource(R.drawable.btn_delete_pic);
            remove.setLayoutParams(removeLp);
            layout.addView(remove);
        }
    }

    public void addEmptyImage() {
        // The add tile counts toward the cap: four images leave room for it, five do not.
        if (imageFlow.getChildCount()>=maxCount) {
            return;
        }
        FlowLayout.LayoutParams layoutParams=new FlowLayout.LayoutParams(imageWidth,imageWidth);
        RelativeLayout layout=new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams imageLp=new RelativeLayout.LayoutParams(imageWidth-DimenTool.dip2px(getActivity(), 10),imageWidth-DimenTool.dip2px(getActivity(), 10));
        imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        final ImageView image=new ImageView(getActivity());
        image.setImageResource(R.drawable.dd_add_image);
        image.setLayoutParams(imageLp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map=new HashMap<String, String>();
                map.put("type", "添加图片");
                MobclickAgent.onEventValue(getActivity(), "Help", map, 1);
                // The keyboard is closed first so it does not sit over the photo popup.
                if (softKeyIsOpen()) {
                    closeSoftKey();
                }
                // The popup is built once and reused; the window is dimmed to half alpha while it
                // shows and restored on dismiss.
                if (photoPop==null) {
                    photoPop=new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    backgroundAlpha(0.5f);
                    photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                    ColorDrawable dw=new ColorDrawable(Color.TRANSPARENT);
                    photoPop.setBackgroundDrawable(dw);
                    // Being focusable lets the popup take touches and key events while it shows.
                    photoPop.setFocusable(true);
                    photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    photoPop.showAtLocation(image, Gravity.CENTER, 0, 0);
                } else {
                    backgroundAlpha(0.5f);
                    photoPop.showAtLocation(image, Gravity.CENTER, 0, 0);
                }
            }
        });
        layout.addView(image);
        imageFlow.addView(layout, layoutParams);
    }

    /**
     * 文件上传
     */
    public void sign(final String content) {
        // File.length() is 0 for a missing file, so a zip is built on the first attempt and after
        // a zip is deleted.
        if (zipFile.length()<=0) {//图片只压缩一次
            try {
                List<File> files=new ArrayList<>();
                for (String path : pathList) {
                    File file=new File(path);
                    files.add(file);
                }
                ZipUtil.zipFiles(files, zipFile);
                // 20971520 bytes is 20 × 1024 × 1024; a zip this large is deleted and the
                // submission stops with the dialog closed.
                if (zipFile.length()>=20971520) {//压缩文件不小于20M
                    zipFile.delete();
                    dialog.dismiss();
                    toastInfo("您选择的文件过大请适当的删除某些图片");
                    return;
                }
                zipFilePath=zipFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                dialog.dismiss();
                toastInfo("上传图片异常");
                return;
            }
        }
        // Shows the loading dialog for the upload; titleEvent has normally shown it already.
        dialog.show();
        // The upload is tied to the user code and marked as "jpg", and goes to
        // HttpTool.File_UP_NEW_URL.
        FileUpload fileUpload=new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), zipFile, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String fileUrl) {
                // On a URL the zip and every file named in pathList are deleted before the report
                // is sent with that URL.
                if (fileUrl!=null) {
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    for (int i=0; i<pathList.size(); i++) {
                        if (pathList.get(i)!=null) {
                            File file=new File(pathList.get(i));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    feedBack(content,fileUrl);
                } else {
                    if (dialog!=null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toastInfo("上传图片异常");
                }
            }
            @Override
            public void fail(String message) {
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(message);
            }
            @Override
            public void progress(int progress) {

            }
        });
    }
    /**
     * Closes the dialog and shows Volley's message for the failed request.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError,getActivity()));
            }
        };
    }

    /**
     * Parses an upload reply of the form Result<UploadImageResult>; on status 0 with a URL it does
     * the same cleanup as sign's success path and sends the report.
     */
    private MultiPartRequest.MyListener<String> RequestOkListener(final String content) {
        return new MultiPartRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, MultiPartRequest<String> request) {
                // Stops when isNull() reports the fragment unusable, before touching the dialog or
                // files.
                if (isNull()) return;
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    Type type=new TypeToken<Result<UploadImageResult>>() {
                    }.getType();
                    Result<UploadImageResult> result=new Gson().fromJson(response, type);
                    switch (result.resultStatus) {
                        case 0:
                            if (result.data!=null&&!TextUtils.isEmpty(result.data.url)) {
                                if (zipFile.exists()) {
                                    zipFile.delete();
                                }
                                for (int i=0; i<pathList.size(); i++) {
                                    if (pathList.get(i)!=null) {
                                        File file=new File(pathList.get(i));
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                                feedBack(content, result.data.url);
                            } else {
                                toastInfo("上传图片异常！");
                            }
                            break;
                        // Statuses 20 and 21 pass the request to SessionHelper to update the
                        // session; the dialog is already closed.
                        case 20:
                        case 21:
                            SessionHelper.init(getActivity()).updateSession(request);
                            break;
                        default:
                            toastInfo(result.message);
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Gson fills url from the upload reply's data object.
     */
    public class UploadImageResult {
        String url;
    }

    /**
     * Posts the report as JSON to HttpTool.URL + "/manager/app_createAppComment"; url is the
     * uploaded zip's address or empty.
     */
    public void feedBack(final String content,final String url){
        RequestQueue queue= BaseVolley.getRequestQueue(getActivity());
        String url_uc= HttpTool.URL+"/manager/app_createAppComment";
        StringRequest request=new StringRequest(Request.Method.POST,url_uc,requestOkListener(),requestErrorListener(),ClientInfo.build(getActivity())){
            @Override
            public byte[] getBody() throws AuthFailureError {
                FeedBackCondition condition=new FeedBackCondition();
                condition.commentContent=content;
                condition.type=type;
                condition.url=url;
                condition.session=getUserInfo().sessionID;
                Gson gson=new Gson();
                String json=gson.toJson(condition);
                // If UTF-8 encoding fails the body stays null.
                byte[] data=null;
                try {
                    data=json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with the fragment lets Volley's cancelAll(tag) find this request.
        request.setTag(FeedBackFrg.this);
        queue.add(request);
    }
    /**
     * Gson writes these fields plus session from BaseRequestCondition; type is the typeList
     * position.
     */
    public class FeedBackCondition extends BaseRequestCondition{
        String commentContent;
        int type;
        String url;
    }

    /**
     * Skips everything once isNull() holds; otherwise closes the dialog and shows Volley's error
     * message.
     */
    public Response.ErrorListener requestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull())return;
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError,getActivity()));
            }
        };
    }
    public Response.Listener requestOkListener(){
        return new StringRequest.MyListener<String>(){
            @Override
            public void onResponse(String response, Request request) {
                // The parent listener handles the response first; the guard below then stops if
                // the fragment is detached.
                super.onResponse(response, request);
                if (getActivity()==null)return;
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    Result result=new Gson().fromJson(response,Result.class);
                    // Gson returns null for an empty reply; throwing here sends that case to the
                    // same failure message as bad JSON.
                    if(result==null)
                        throw new JsonSyntaxException("empty response");
                    switch (result.resultStatus){
                        case 0:
                            toastInfo("感谢您的反馈！");
                            // Success closes the whole host activity, not only this fragment.
                            getActivity().finish();
                            break;
                        // A session status passes the request to SessionHelper; no message is
                        // shown and the screen stays open.
                        case 20:
                        case 21:
                            SessionHelper.init(getActivity()).updateSession(request);
                            break;
                        default:
                            toastInfo(result.message);
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("建议反馈失败！");
                }
            }
        };
    }
}
