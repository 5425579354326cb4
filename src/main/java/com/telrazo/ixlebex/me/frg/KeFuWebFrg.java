/*
 * Hosts a web page whose address comes from the activity's "url" intent extra, and connects the
 * page's file inputs to the device camera or image gallery. When the page asks for a file, the
 * chrome client keeps the WebView's callback and shows a picker popup. The popup's choice comes
 * back over the event bus and triggers a permission request. A granted permission opens the camera
 * or the gallery, and onActivityResult hands the image Uri, or an empty value, back through the
 * kept callback. Load progress goes through a Handler to the progress bar, and page titles are
 * posted on the bus.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.FileProviderUtil;
import com.telrazo.ixlebex.util.WebToNativeUtil;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * webView and bar are assigned by the generated subclass once the view exists, so instances should
 * come from build(), which returns that subclass.
 */
public class KeFuWebFrg extends BaseFragment {
    WebView webView;
    ProgressBar bar;
    String url;
    /**
     * Path of the last compressed gallery image, set by afterChosePic and deleted before the next
     * gallery pick starts.
     */
    String compressPath;

    /**
     * Holds only the latest progress message, because onProgressChanged builds a new one on each
     * call.
     */
    private Message msg;

    /**
     * Handles what=200 messages whose obj is the page progress (0 to 100) and ignores any other
     * what; once onDestroyView has cleared bar, it does nothing.
     */
    private Handler proHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (bar == null) {
                    return;
                }
                int progress = (int) msg.obj;
                if (bar != null)
                    bar.setProgress(progress);
                // At 100 the full bar stays for 500 ms and is then hidden, while any lower value
                // shows it again, so a new load shows the bar again.
                if (progress == 100) {
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // bar is checked again here because the view may be destroyed during
                            // the 500 ms delay.
                            if (bar != null)
                                bar.setVisibility(View.GONE);
                        }
                    }, 500);
                } else {
                    bar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Returns the generated subclass, which binds the views and calls afterView; a plain
     * KeFuWebFrg would keep webView null.
     */
    public static KeFuWebFrg build() {
        return new KeFuWebFrg_();
    }

    /**
     * Pending WebView file-chooser callbacks; whichever one is non-null gets the chosen Uri(s) or
     * an empty value from onActivityResult, popEvent or cancelUpload.
     */
    private ValueCallback<Uri> uploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> uploadMessageAboveL;// 5.0及以上的表单的数据信息
    /**
     * Request codes that let onActivityResult tell a gallery pick (10000) from a camera capture
     * (10001).
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;// 表单的结果回调
    private final static int FILE_CAPTURE_RESULT_CODE = 10001;// 获取照片回调

    /**
     * Called from the subclass's onViewChanged after webView and bar are bound; it reads the url
     * from the hosting activity's intent, configures the settings, installs the clients and starts
     * the load.
     */
    public void afterView() {
        url = getActivity().getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
        webView.getSettings().setDisplayZoomControls(false);
        // This static switch applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                showPop(getView());
                return true;
            }


            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title goes out as a bus event so the host screen can show it.
                BusProvider.getInstance().post(new TitleReceiveEvent(title));
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A new Message is built for each call because a Message that is already queued
                // must not be sent again.
                msg = new Message();
                msg.what = 200;
                msg.obj = newProgress;
                proHandler.sendMessage(msg);
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to an outside app as a browsable VIEW intent; if no app can
                // take it, the error is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("download", "no activity to handle url", e);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e("webView：", url);
                // WebToNativeUtil decides whether the url opens a native screen; if it does, the
                // WebView does not load it.
                if (new WebToNativeUtil(url, getBaseActivity()).toNative()) {
                    return true;
                }

                // Any other url loads in this same WebView, so returning true keeps navigation
                // inside the app.
                webView.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }

        });
        webView.loadUrl(url);
        // setMixedContentMode exists only from Lollipop, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Removes the previous compressed copy, then opens the system image picker; its result arrives
     * in onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        if (!TextUtils.isEmpty(compressPath)) {
            deleteFile(compressPath);
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Returns true only when the file existed and was deleted; a missing path just returns false.
     */
    public boolean deleteFile(String filePathAndName) {
        boolean flag = false;
        File myFile = new File(filePathAndName);
        if (myFile.exists()) {
            flag = myFile.delete();
        }
        return flag;
    }

    PopupWindow photoPop;

    /**
     * Shows the full-screen SelectImgPop and dims the window to 0.5 until it is dismissed; the
     * user's choice comes back as a PopOprateEvent on the bus, not through a popup listener.
     */
    public void showPop(View rootView) {
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        photoPop.setBackgroundDrawable(dw);
        // 设置PopupWindow可获得焦点
        photoPop.setFocusable(true);
        //设置弹出窗体的动画效果
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);

        // 设置PopupWindow的显示及位置
        photoPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Type 1 asks for camera permission and type 2 for storage permission, and setPermissionOprate
     * receives the result; any other type is a cancel, so the pending callbacks get an empty
     * value.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent e) {
        if (photoPop != null && photoPop.isShowing())
            photoPop.dismiss();
        if (e.type == 1) {
            requestPermission(new String[]{Manifest.permission.CAMERA}, "该功能需要获取相机权限才可正常使用");
        } else if (e.type == 2) {
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, "该功能需要获取储存设备权限才可正常使用");
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(Uri.EMPTY);
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{});
            }
            uploadMessage = null;
        }
    }

    @Override
    public void setPermissionOprate(String[] permissionArr, boolean succ) {
        super.setPermissionOprate(permissionArr, succ);
        if (succ && permissionArr != null && permissionArr.length > 0) {
            if (permissionArr[0].equals(Manifest.permission.CAMERA))
                openCamera();
            else
                openImageChooserActivity();
        } else {
            toastInfo("未获取设备权限，打开失败！");
            cancelUpload();
        }
    }

    Uri uriForFile;
    File file;

    /**
     * The target file and its FileProvider Uri are kept in fields because the camera returns no
     * data, and onActivityResult reads them back; any exception here shows a toast and cancels the
     * upload.
     */
    public void openCamera() {
        file = getPhotoPath();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uriForFile = FileProviderUtil.getUriForFile(getActivity(), file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            startActivityForResult(intent, FILE_CAPTURE_RESULT_CODE);
        } catch (Exception e) {
            toastInfo("打开相机失败");
            cancelUpload();
        }
    }

    /**
     * Gives both callbacks an empty value and clears both, ending the page's pending file request.
     */
    private void cancelUpload() {
        if (uploadMessage != null)
            uploadMessage.onReceiveValue(Uri.EMPTY);
        if (uploadMessageAboveL != null)
            uploadMessageAboveL.onReceiveValue(new Uri[]{});
        uploadMessage = null;
        uploadMessageAboveL = null;
    }

    protected File getPhotoPath() {
        File dir = getPhotoDirectory();
        // mkdirs returns false when the folder already exists, so isDirectory separates "exists"
        // from "could not create", and only a failure falls back to the app cache.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            dir = new File(getActivity().getCacheDir() + "/ixlebex");
            dir.mkdirs();
        }
        return (new File(dir, getPhotoFilename()));
    }

    protected File getPhotoDirectory() {
        File result = null;
        String state = Environment.getExternalStorageState();

        // Uses an "ixlebex" folder at the external storage root when it is mounted, or in the app
        // cache otherwise.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            result = new File(Environment.getExternalStorageDirectory()
                    + "/ixlebex");
        } else {
            result = new File(getActivity().getCacheDir() + "/ixlebex");
        }

        return (result);
    }

    protected String getPhotoFilename() {
        // The name follows yyyyMMdd_HHmmss.jpg, and Locale.US keeps the digits ASCII; two photos
        // taken in the same second would get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return timeStamp + ".jpg";
    }

    /**
     * Results are dropped when no callback is pending. resultCode is not read, so a cancelled
     * gallery pick is detected only because data or its Uri is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            if (data != null && data.getData() != null) {
                // afterChosePic returns a file Uri of the compressed copy, or null if the path
                // could not be resolved.
                Uri uri = afterChosePic(data);
                Log.e("uri", uri == null ? "null" : uri.toString());
                if (null != uri) {
                    // The Lollipop-style array callback is served first; uploadMessage is used
                    // only when it is null.
                    if (null != uploadMessageAboveL) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                        uploadMessageAboveL = null;
                    } else {
                        uploadMessage.onReceiveValue(uri);
                        uploadMessage = null;
                    }
                } else {
                    if (uploadMessage != null)
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                    if (uploadMessageAboveL != null)
                        uploadMessageAboveL.onReceiveValue(new Uri[]{});
                    uploadMessage = null;
                }
            } else {
                if (uploadMessage != null)
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                if (uploadMessageAboveL != null)
                    uploadMessageAboveL.onReceiveValue(new Uri[]{});
                uploadMessage = null;
            }
        } else if (requestCode == FILE_CAPTURE_RESULT_CODE) {
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            if (uriForFile == null)
                return;
            if (null == file) {
                return;
            } else {
                String path = file.getAbsolutePath();
                File tempFile = new File(path);
                // The camera writes to EXTRA_OUTPUT and returns no data, so the file's presence is
                // the only sign that a photo was taken.
                if (!tempFile.exists()) {
                    toastInfo("请重新选择或拍照");
                    if (uploadMessage != null)
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                    if (uploadMessageAboveL != null)
                        uploadMessageAboveL.onReceiveValue(new Uri[]{});
                    uploadMessage = null;
                    return;
                }
                try {
                    // The return value is not used; the page gets the FileProvider Uri of the
                    // captured file.
                    BitmapUtil.getFile(getActivity(), path, 100);

                    if (uploadMessage != null)
                        uploadMessage.onReceiveValue(uriForFile);
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uriForFile});
                        uploadMessageAboveL = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    cancelUpload();
                }
            }
        }
    }

    /**
     * Looks up the DATA column of the picked Uri; loadInBackground runs the query on the calling
     * thread, and only the first row is read. The real path is compressed through BitmapUtil, and
     * the copy's path is kept in compressPath. A null path or any exception gives null, and the
     * cursor is always closed.
     */
    private Uri afterChosePic(Intent data) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(getActivity(),
                data.getData(), filePathColumn, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if (null != cursor) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                String imagePath = cursor.getString(columnIndex);
                if (imagePath != null) {
                    compressPath = BitmapUtil.getFileByName(getActivity(), imagePath, 100);
                    File file = new File(compressPath);
                    return Uri.fromFile(file);
                } else {
                    toastInfo("获取图片失败");
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
            return null;
        } else
            return null;
    }

    /**
     * Builds the result array from the intent's ClipData items; a non-OK result or a null intent
     * delivers null. It acts only for the gallery request code while the array callback is
     * pending.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When both are present, the single data Uri replaces the ClipData array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;

    }

    /**
     * Bus payload carrying the page title from onReceivedTitle.
     */
    public static class TitleReceiveEvent {
        public String title;

        public TitleReceiveEvent(String title) {
            this.title = title;
        }
    }

    // This fragment registers itself on the bus below, so BaseFragment must not register it again.
    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    /**
     * Registering in onResume and unregistering in onPause means the fragment receives bus events
     * only while resumed.
     */
    @Override
    public void onResume() {
        if (webView != null)
            webView.onResume();
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null)
            webView.onPause();
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Back action: steps back through the WebView history first and finishes the activity only
     * when there is no history left.
     */
    public void fanhui() {
        if (webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            getActivity().finish();
        }
    }

    /**
     * Lets the host check whether a back press should go to the WebView.
     */
    public boolean canGoback() {
        return webView.canGoBack();
    }
}
