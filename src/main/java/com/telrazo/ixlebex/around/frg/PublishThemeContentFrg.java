/*
 * Lets the user compose a located post made of text up to a character limit, a category from a
 * server-loaded list, a place name and up to nine images, then hands the upload to a background
 * service and closes the screen. afterView sets up the text counter, starts polling the bound
 * location service and requests the category list; a good location fills the place field through
 * initMap. Images picked on the camera or album screens come back through onActivityResult and are
 * shown as tiles in the flow layout. urls and the tiles' integer tags are kept in step, and a
 * trailing add tile is kept while fewer than nine images exist. On send, local images are resized
 * into uploadPathList and zipped into zipFile, and the URL, zip path and a LiuYanInfo preview go
 * to UploadThemeService before the activity finishes with the preview.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlebex.amap.LocationBindService;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.ArroundSelectPointActivity;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.pop.ThemeFiltPop;
import com.telrazo.ixlebex.sevice.UploadThemeService;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class PublishThemeContentFrg extends BaseFragment {

    /**
     * Next tag for a new image tile. It goes up by one on each add and down by one on each delete,
     * so a new tile's tag equals its position in urls.
     */
    int index = 0;
    public EditText liuyanEditText;
    TextView countText, locationStatusText, typeText;
    EditText locationEdit;
    FlowLayout imageFlow;

    int imageWidth;

    /**
     * Cap on the trimmed text length, enforced by the text watcher and shown in the counter label.
     */
    public int maxCount = 140;

    ImageView againImage;

    RelativeLayout failLayout, successLayout, editParentLayout;

    PopupWindow photoPop, themeTypePop;

    /**
     * Images shown, in tile order: entry i belongs to the tile whose tag is i. Its size drives the
     * limits in popOprateEvent and the tile checks.
     */
    List<ImageBean> urls;
    public File zipFile;

    /**
     * Fixed when the fragment object is created, so every send from this instance writes to the
     * same timestamped archive under external storage.
     */
    public final String zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";

    Animation animation;

    String addressName;

    /**
     * Rebuilt by proessImage on each send: one upload path per entry of urls, in the same order.
     */
    List<String> uploadPathList;

    /**
     * Filled from the same map, one list from its values and one from its keys, so position i in
     * both lists refers to one entry.
     */
    List<String> nameList, idList;

    /**
     * dialog is the non-cancelable progress dialog for sending. dialog2 is created lazily, only
     * when the categories have to be fetched on demand.
     */
    LoadingDialog dialog, dialog2;

    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("处理中.....");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        locationStatusText.setText("正在定位");
        // Must exist before any image or width event arrives, since calculateImageWidthEvent and
        // showImage read it.
        urls = new ArrayList<>();
        zipFile = new File(zipFilePath);
        // mkdir creates only this one level; the folder must exist for createNewFile below to
        // succeed.
        File folder = new File(Environment.getExternalStorageDirectory() + "/ixlebex");
        if (!folder.exists()) {
            folder.mkdir();
        }

        if (!zipFile.exists()) {
            // If creation fails, only the stack trace is printed and setup goes on.
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        countText.setText("0" + "/" + maxCount);

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.liu_yan_location);

        // The locating animation runs until obtainLocation clears it on a failed location.
        againImage.startAnimation(animation);

        liuyanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
                // Length is measured on trimmed text, so surrounding whitespace doesn't count.
                // Example: 141 characters are cut to the first 140. setText calls this watcher
                // again with 140 characters, which then sets the counter to 140/140.
                String s = liuyanEditText.getText().toString().trim();

                if (s.length() > maxCount) {
                    toastInfo("您输入的字数已达到上限");
                    liuyanEditText.setText(s.substring(0, maxCount));
                    // Valid because the text was just set to exactly maxCount characters; the
                    // cursor lands at the end.
                    liuyanEditText.setSelection(maxCount);
                } else {
                    countText.setText(s.length() + "/" + maxCount);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        liuyanEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (liuyanEditText == null) {
                    return;
                }
                // The hint is hidden while the box is focused and restored when it loses focus.
                if (hasFocus) {//获得焦点
                    liuyanEditText.setHint("");
                } else {
                    liuyanEditText.setHint("想和附近的人说点什么...");
                }
            }
        });

        // Giving focus to the parent layout keeps the edit box unfocused at start, so its hint
        // shows.
        editParentLayout.setFocusable(true);
        editParentLayout.setFocusableInTouchMode(true);
        editParentLayout.requestFocus();

        // The first location check runs one second later and repeats until a result arrives.
        obtainLocation();

        // On success the category picker opens by itself after 300 ms (see RequestOkListener).
        getFiltCondition();
    }

    public static PublishThemeContentFrg build() {
        return new PublishThemeContentFrg_();
    }

    /**
     * Null until the category request succeeds; then it holds the key-to-label map shown in the
     * picker.
     */
    CarConfig config;

    /**
     * With categories loaded, the picker opens at once. Otherwise a loading dialog shows and the
     * list is fetched again; the response handler dismisses dialog2 and opens the picker.
     */
    public void themeType(View v) {
        if (config != null && config.keyAndName != null) {
            showThemeType(config.keyAndName);
        } else {
            if (dialog2 == null) {
                dialog2 = new LoadingDialog(getActivity());
                dialog2.setMessage("加载数据中...");
            }
            dialog2.show();
            getFiltCondition();
        }
    }

    /**
     * Key of the chosen category, null until one is picked. It is sent as poiCode and stored in
     * the preview.
     */
    String themeType;

    /**
     * The popup is built once and reused. On reuse, the checked item is reset to the stored key,
     * or to the literal "0000" when none is chosen. The host window is dimmed to 0.5 while it
     * shows.
     */
    public void showThemeType(Map<String, String> data) {
        if (themeTypePop == null) {
            ThemeFiltPop contentView = ThemeFiltPop.build(getActivity());
            contentView.setData(data, "选择留言分类", "0", false);
            // On first build a prior choice is applied only if one exists.
            if (themeType != null && !themeType.equals("")) {
                contentView.setChoiced(themeType);
            }
            themeTypePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ColorDrawable dw = new ColorDrawable(0x00000000);
            themeTypePop.setBackgroundDrawable(dw);// 设置点击窗口外边窗口消失
            themeTypePop.setFocusable(true);
            // Restoring alpha to 1 on dismiss pairs with the 0.5 dim set whenever the popup is
            // shown.
            themeTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1);
                }
            });
            themeTypePop.setAnimationStyle(R.style.pop_translate_top_buttom);
            themeTypePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.5F);
        } else {
            backgroundAlpha(0.5F);
            if (themeType != null && !themeType.equals("")) {
                ((ThemeFiltPop) themeTypePop.getContentView()).setChoiced(themeType);
            } else {
                ((ThemeFiltPop) themeTypePop.getContentView()).setChoiced("0000");
            }
            themeTypePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Subscribe
    public void HidePop(ThemeFiltPop.HidePopEvent e) {
        // Acts only while the picker is showing, so the event is ignored when the popup is already
        // closed.
        if (themeTypePop != null && themeTypePop.isShowing()) {
            themeTypePop.dismiss();
            themeType = e.key;
            typeText.setText(e.config);
            typeText.setTextColor(getResources().getColor(R.color.black));

            // With no text yet, the edit box gets focus and the keyboard is toggled 300 ms later.
            // toggleSoftInput shows the keyboard if it is hidden, and hides it if it is shown.
            if (liuyanEditText.getText().toString().trim().equals("")) {
                liuyanEditText.setFocusable(true);
                liuyanEditText.setFocusableInTouchMode(true);
                liuyanEditText.requestFocus();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) liuyanEditText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe
    public void calculateImageWidthEvent(PublishThemeActivity.CalculateImageWidthEvent e) {
        // Three tiles per row, integer division. Example: a 1080 px flow gives 360 px tiles, with
        // the content 10 dp smaller. Tiles take imageWidth when created, so this event must come
        // before any tile is added.
        imageWidth = imageFlow.getWidth() / 3;
        // Child count at or below urls.size() means there is no add tile yet; at start 0 ≤ 0 adds
        // the first one.
        if (imageFlow.getChildCount() <= urls.size()) {
            addEmptyImage();
        }
    }

    /**
     * Opens the map picker at the current location with the typed place. A null location means
     * locating is still running; 0,0 is treated as a failed location. The result comes back under
     * request code 411.
     */
    public void gotoMap() {
        String address = locationEdit.getText().toString().trim();
        if (location == null) {
            toastInfo("正在定位请稍后");
            return;
        }
        if (location != null && location.getLatitude() == 0 && location.getLongitude() == 0) {
            toastInfo("定位失败，请重新定位");
            return;
        }
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        Intent intent = ArroundSelectPointActivity.intentBuilder(getActivity());
        intent.putExtra("lat", location.getLatitude());
        intent.putExtra("lon", location.getLongitude());
        intent.putExtra("address", address);

        startActivityForResult(intent, 411);
    }

    /**
     * Set when the service connects and cleared when it disconnects. obtainLocation reads the
     * location from it.
     */
    LocationBindService.LocationBiner binder;
    /**
     * Null until polling gets a result. onActivityResult may overwrite its coordinates with a
     * point picked on the map, and sends then use that point.
     */
    AMapLocation location;
    /**
     * Bound in onCreateView and unbound in onDestroyView.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LocationBindService.LocationBiner) service;
        }
    };

    /**
     * Pending location checks on this handler are cancelled in onDestroyView.
     */
    private Handler locationHandler = new Handler();

    /**
     * Each tick, one second after scheduling, reads the binder's latest location. A null result
     * schedules another tick, so polling continues until a result arrives. A tick that finds
     * binder unset returns without scheduling another.
     */
    private void obtainLocation() {
        locationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (binder == null) {
                    return;
                }
                location = binder.getAMapLocation();
                if (location == null) {
                    obtainLocation();
                } else {
                    // A location of 0,0 counts as failed. The permission dialog shows, the
                    // animation stops and the fail layout replaces the success layout. location
                    // keeps the zero value, so gotoMap and send reject it until reLocation gets a
                    // new one.
                    if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                        OneBtnDialog dialog = new OneBtnDialog(getActivity());
                        dialog.setTitle("开启定位权限");
                        dialog.setMessage("\"检测到定位失败，请尝试以下路径开启定位权限:\n安全中心→授权管理→应用权限管理→应用管理→司机宝→定位→\n允许；或者\n360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→定位→允许；或者\n360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→定位→允许。");
                        dialog.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        againImage.clearAnimation();
                        locationStatusText.setText("定位失败");
                        successLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    ClientInfo info = ClientInfo.build(getActivity());
                    // Stored as millionths of a degree, truncated toward zero. Example: 31.2304
                    // becomes 31230400.
                    info.latitude = (long) (location.getLatitude() * 1e6);
                    info.longitude = (long) (location.getLongitude() * 1e6);
                    successLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    // Fills the place field from the location's city, district and street.
                    initMap("");
                }
            }
        }, 1000);
    }

    /**
     * Restarts the animation and the one-second polling after a failed or stale location.
     */
    public void reLocation() {
        locationStatusText.setText("正在定位");
        againImage.startAnimation(animation);
        obtainLocation();
    }

    /**
     * POSTs a JSON body with versionNumber "1" and commonConfigType "POIType" to the common-config
     * endpoint. The request allows caching and uses an 8000 ms timeout with no retries. It passes
     * one day and three days in milliseconds to setTime. It is tagged with this fragment so it can
     * be cancelled by tag.
     */
    public void getFiltCondition() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringBuffer buffer = new StringBuffer();
        buffer.append(HttpTool.URL).append("/config/info_commonConfig");
        CacheStringRequest request = new CacheStringRequest(Request.Method.POST, buffer.toString(), RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Contidion con = new Contidion();
                con.versionNumber = "1";
                con.commonConfigType = "POIType";

                Gson gson = new Gson();
                String json = gson.toJson(con);
                byte[] data = null;
                try {
                    // The body is null only if UTF-8 encoding throws.
                    data = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;chartset=utf-8";
            }
        };
        request.setShouldCache(true);
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1f));
        request.setTime(1000 * 60 * 60 * 24, 1000 * 60 * 60 * 24 * 3);
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Dismisses dialog2 if it is up, then parses Result<CarConfig>. A status of 0 with data stores
     * config, rebuilds nameList and idList and opens the picker after 300 ms, so each success
     * shows the picker, including the first load. Any other status toasts the server message;
     * malformed JSON toasts a generic failure.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (dialog2 != null && dialog2.isShowing()) {
                    dialog2.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<CarConfig>>() {
                    }.getType();
                    Result<CarConfig> result = gson.fromJson(response, type);
                    if (result.resultStatus == 0 && result.data != null) {
                        config = result.data;
                        // The lists are reused across responses and cleared first, so repeated
                        // loads don't add duplicates.
                        if (nameList != null) {
                            nameList.clear();
                        } else {
                            nameList = new ArrayList<String>();
                        }
                        if (idList != null) {
                            idList.clear();
                        } else {
                            idList = new ArrayList<String>();
                        }
                        if (config == null) {
                            ToastUtl.showToast("加载筛选条件失败", getActivity(), 0);
                            return;
                        }
                        Iterator<String> values = config.keyAndName.values().iterator();
                        Iterator<String> keys = config.keyAndName.keySet().iterator();
                        while (values.hasNext()) {
                            nameList.add(values.next());
                        }
                        while (keys.hasNext()) {
                            idList.add(keys.next());
                        }

                        // The picker opens 300 ms after the response rather than inside the
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showThemeType(config.keyAndName);
                            }
                        }, 300);

                    } else {
                        ToastUtl.showToast(result.message, getActivity(), 0);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtl.showToast("加载筛选条件失败", getActivity(), 0);
                }
            }
        };
    }

    /**
     * Does nothing when isNull() is true. Otherwise it closes dialog2 and toasts the message
     * VolleyErrorHelper derives from the error.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (dialog2 != null && dialog2.isShowing()) {
                    dialog2.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Subscribe
    public void send(TitleFragment.TitleButton e) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "发送");
        // The analytics event is logged for every title button, before the name is checked.
        MobclickAgent.onEventValue(getActivity(), "Posts_around", map, 1);
        if (e.name.equals("发送")) {
            // Checks run in order: failed fix, then no text and no image, then an empty place
            // field, then no fix yet. The loading dialog stays up until sendImage dismisses it.
            if (location != null && location.getLongitude() == 0 && location.getLatitude() == 0) {
                toastInfo("定位失败,无法发送");
                return;
            }

            // Text is trimmed before the check. Whitespace-only text with no image is rejected;
            // one image with no text passes.
            if (liuyanEditText.getText().toString().trim().equals("") && urls.size() < 1) {
                toastInfo("请您务必填写主题内容或者选择一张图片");
                return;
            }

            String s = locationEdit.getText().toString().trim();
            if (s.equals("")) {
                toastInfo("还没有定到位");
                return;
            }

            String lo = locationEdit.getText().toString().trim();

            if (lo.equals("")) {
                toastInfo("请您选择或填写一个地点");
                return;
            }

            if (location == null) {
                toastInfo("正在定位请稍后");
                return;
            }

            dialog.show();
            proessImage(urls);
        }
    }

    /**
     * Local images go through BitmapUtil.getNewFile with their index; remote ones keep their path.
     * Order is kept, so uploadPathList[i] matches urls[i]. sendImage is posted to the main looper,
     * so it runs as a later message instead of inline.
     */
    public void proessImage(List<ImageBean> paths) {

        uploadPathList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).isLocal) {
                String newPath = BitmapUtil.getNewFile(getActivity(), paths.get(i).path, i);
                uploadPathList.add(newPath);
            } else {
                uploadPathList.add(paths.get(i).path);
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sendImage();
            }
        });
    }


    /**
     * Closes the progress dialog first. A message with what 0 sets result 110 with isRefresh and
     * finishes the activity, unless the fragment is detached. Any other value toasts a failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what == 0) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                toastInfo("成功");
                Intent intent = new Intent();
                intent.putExtra("isRefresh", true);
                getActivity().setResult(110, intent);
                getActivity().finish();
            } else {
                toastInfo("失败");
            }
        }
    };

    /**
     * Builds the publish URL with the session, coordinates, category key and URL-encoded text and
     * place name. Text and place name are dropped from the URL only if encoding throws. The
     * coordinates come from location, which may hold a point picked on the map.
     */
    public void sendImage() {
        String content = liuyanEditText.getText().toString();
        String uri = HttpTool.URL + "blackboard/theme_publish";

        StringBuilder sb = new StringBuilder(uri);
        sb.append("?reqPublish.appcode=" + HttpTool.APP_CODE);
        sb.append("&reqPublish.session=" + getUserInfo().sessionID);
        sb.append("&reqPublish.lat=" + location.getLatitude());
        sb.append("&reqPublish.lon=" + location.getLongitude());
        sb.append("&reqPublish.poiCode=" + themeType);
        try {
            sb.append("&reqPublish.wordContent=" + URLEncoder.encode(content, "utf-8"));
            sb.append("&reqPublish.targetName=" + URLEncoder.encode(locationEdit.getText().toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // One File per upload path, in the same order as urls.
        List<File> fileList = new ArrayList<>();
        for (String s : uploadPathList) {
            fileList.add(new File(s));
        }

        try {
            ZipUtil.zipFiles(fileList, zipFile);
            // An archive of 20 MiB (20,971,520 bytes) or more stops the send with a toast and
            // leaves the screen open. Removing images and sending again zips again.
            if (zipFile.length() >= 20 * 1024 * 1024) {
                dialog.dismiss();
                toastInfo("您选择的文件过大请适当的删除某些图片");
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            toastInfo("失败");
            return;
        }
        // The dialog closes before the service starts, so upload progress isn't tracked here.
        dialog.dismiss();

        // Local preview of the post, with themeID "0", returned to the caller under result code
        // 120.
        final LiuYanInfo info = new LiuYanInfo();
        info.themeID = "0";
        Intent intent = new Intent(getActivity(), UploadThemeService.class);
        intent.putExtra("url", sb.toString());
        // themeImage becomes a list only when the archive file exists; then it is filled with the
        // paths from urls, in order.
        if (zipFile.exists()) {
            intent.putExtra("zipFile", zipFile.getAbsolutePath());
            info.themeImage = new ArrayList<>();
        }

        if (urls != null && info.themeImage != null) {
            for (int i = 0; i < urls.size(); i++) {
                LiuYanInfo.Image image = new LiuYanInfo.Image();
                image.url = urls.get(i).path;
                info.themeImage.add(image);
            }
        }

        UserInfo userInfo = getUserInfo();
        info.wordContent = content;
        info.targetName = locationEdit.getText().toString();
        info.user = new LiuYanInfo.User();
        info.user.userCode = userInfo.userCode;
        info.user.userNick = userInfo.userNick;
        info.user.userLogo = userInfo.userLogo;
        info.user.idCardIsPass = userInfo.idCardIsPass;

        info.time = "" + System.currentTimeMillis();
        info.lat = location.getLatitude() + "";
        info.lon = location.getLongitude() + "";
        info.oprating = true;
        info.poiCode = themeType;
        info.userCode = userInfo.userCode;
        // time and tag come from separate clock reads. tag is also sent as its own extra next to
        // the full info.
        info.tag = "" + System.currentTimeMillis();

        intent.putExtra("info", info);
        intent.putExtra("tag", info.tag);
        getActivity().startService(intent);
        // If the tip applies, the profile prompt shows and its callback sets result 120 and
        // finishes. Otherwise that happens at once.
        if (GroupDetailActivity.isTip(getActivity()) && getUserInfo().hasNeedTipByArround()) {
            GroupDetailActivity.startMyInfo("发送成功！", "个性的昵称和真实的头像，能吸引更多周边司机参与您的话题，彰显您的个人影响力！", getActivity(), new GroupDetailActivity.CallBack() {
                @Override
                public void doCallback(boolean LeaveGroup) {
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    getActivity().setResult(120, intent);
                    getActivity().finish();
                }
            });
        } else {
            Intent intent2 = new Intent();
            intent2.putExtra("info", info);
            getActivity().setResult(120, intent2);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent locationServerIntent = new Intent(getActivity(), LocationBindService.class);
        // Binds with BIND_AUTO_CREATE before the view is built. onDestroyView's unbindService
        // depends on this bind, so the two must stay paired.
        getActivity().bindService(locationServerIntent, conn, getActivity().BIND_AUTO_CREATE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling pending location checks first means no tick runs after the view is gone.
        locationHandler.removeCallbacksAndMessages(null);
        getActivity().unbindService(conn);
        super.onDestroyView();
    }
    /**
     * mapLat and mapLon hold the last point from the map picker. initLat and initLon hold the
     * location from initMap or that picked point.
     */
    double mapLat, mapLon;
    double initLat, initLon;

    int currentPage;

    /**
     * Returns if the fragment is detached or has no activity. Otherwise it resets currentPage and
     * reads the binder's current location. It fills the place field with city + district + street,
     * replacing whatever was typed. It runs only from a tick that has already checked binder.
     */
    private void initMap(String city) {

        if (isDetached() || getActivity() == null) {
            return;
        }

        currentPage = 0;
        AMapLocation aMapLocation = binder.getAMapLocation();
        initLat = aMapLocation.getLatitude();
        initLon = aMapLocation.getLongitude();

        aMapLocation.setLatitude(initLat);
        aMapLocation.setLongitude(initLon);

        addressName = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
        locationEdit.setText(addressName);

    }

    /**
     * Read by onActivityResult only when not null, to fill an empty place field with the first
     * item's title.
     */
    List<PoiItem> arroundPoi;

    public class ChoiceAddressEvent {
        public List<PoiItem> address;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen closes the photo popup first.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }


        // Request 911 restarts locating whatever the result code.
        if (requestCode == 911) {
            locationStatusText.setText("正在定位");
            againImage.startAnimation(animation);
            obtainLocation();
        }

        // Album results need result code 110. The last child, the add tile, is removed so new
        // image tiles append in order; then addEmptyImage adds it back (at most nine tiles).
        // Example: 2 images + add tile = 3 children; 3 picks give 2, then 5, then 6 children. Null
        // or empty paths are skipped.
        if (requestCode == 110 && resultCode == 110 && data != null) {
            if (locationEdit.getText().toString().trim().equals("") && addressName != null && arroundPoi != null) {
                locationEdit.setText(arroundPoi.get(0).getTitle());
            }
            List<String> paths = data.getStringArrayListExtra("pathList");
            if (imageFlow.getChildCount() >= 1) {
                imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
            }
            for (int j = 0; j < paths.size(); j++) {
                String s = paths.get(j);
                if (s == null || s.equals("")) {
                    continue;
                }
                ImageBean bean = new ImageBean();
                bean.path = s;
                bean.isLocal = true;
                showImage(bean);
            }
            addEmptyImage();
        }

        // Camera results (111) take any result code with data and follow the same pattern: remove
        // the add tile, add one image, add the tile back.
        if (requestCode == 111 && data != null) {
            if (locationEdit.getText().toString().trim().equals("")) {
                if (arroundPoi != null) {
                    locationEdit.setText(arroundPoi.get(0).getTitle());
                }
            }
            if (imageFlow.getChildCount() > 0) {
                imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
            }
            String path = data.getStringExtra("url");

            ImageBean bean = new ImageBean();
            bean.path = path;
            bean.isLocal = true;
            showImage(bean);
            addEmptyImage();
        }

        // Only a non-empty address is taken. Coordinates default to the current location and are
        // written into location itself, so gotoMap and sendImage use the picked point.
        if (requestCode == 411 && data != null) {
            String address = data.getStringExtra("address");
            if (address != null && !address.equals("")) {
                locationEdit.setText(data.getStringExtra("address"));
                mapLat = data.getDoubleExtra("lat", location.getLatitude());
                mapLon = data.getDoubleExtra("lon", location.getLongitude());
                initLat = mapLat;
                initLon = mapLon;
                location.setLatitude(mapLat);
                location.setLongitude(mapLon);
            }
        }

    }

    @Subscribe
    public void backEvent(PublishThemeActivity.BackEvent e) {
        // Back is ignored while a send is in progress.
        if (dialog.isShowing()) {
            return;
        }
        // One child or none means no images, so the discard dialog shows at once.
        if (imageFlow.getChildCount() <= 1) {
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity(), R.style.ListDialog);
            dialog.setMessage("确定要放弃此次编辑吗？");
            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Each pass strips the delete button (child 1) from every image tile; n counts tiles
            // that had none. When m < x the add tile is last and is skipped. Example: 3 images +
            // add tile: the first press strips 3 buttons, n = 0, no dialog; the second press gives
            // n = 3 = urls.size(), so the dialog shows.
            int n = 0;
            int m = urls.size();
            int x = imageFlow.getChildCount();
            if (m < x) {
                for (int i = 0; i < imageFlow.getChildCount() - 1; i++) {
                    RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
                    if (layout.getChildCount() > 1) {
                        layout.removeViewAt(1);
                    } else {
                        n++;
                    }
                }
            } else {
                for (int i = 0; i < imageFlow.getChildCount(); i++) {
                    RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
                    if (layout.getChildCount() > 1) {
                        layout.removeViewAt(1);
                    } else {
                        n++;
                    }

                }
            }

            if (n == urls.size()) {
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity(), R.style.ListDialog);
                dialog.setMessage("确定要放弃此次编辑吗？");
                dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }


        }
    }

    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent e) {

        // Type 1 opens the camera (request 111) unless more than 8 images exist. Type 2 opens the
        // album (request 110) with the current count. Any other type only closes the popup.
        if (e.type == 1) {
            if (urls != null && urls.size() > 8) {
                toastInfo("您选择的图片已超过上限");
                return;
            }
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), 111);
        } else if (e.type == 2) {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", urls.size());
            startActivityForResult(intent, 110);
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }

    }

    /**
     * Adds nothing once nine tiles exist. The tile is imageWidth square with its content 10 dp
     * smaller and centred. Its click logs an analytics event, hides the keyboard, dims the window
     * and shows the photo popup, which is built once and reused.
     */
    public void addEmptyImage() {
        if (imageFlow.getChildCount() >= 9) {
            return;
        }
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        final RelativeLayout layout = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Inflated with no parent, so the layout params are set in code.
        final LinearLayout addImageLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.add_image_default, null);
        addImageLayout.setLayoutParams(imageParams);

        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "添加图片");
                MobclickAgent.onEventValue(getActivity(), "Posts_around", map, 1);

                if (softKeyIsOpen()) {
                    closeSoftKey();
                }
                if (photoPop == null) {
                    photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    backgroundAlpha(0.5F);
                    photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1);
                        }
                    });
                    ColorDrawable dw = new ColorDrawable(0x00000000);
                    photoPop.setBackgroundDrawable(dw);// 设置点击窗口外边窗口消失
                    photoPop.setFocusable(true);
                    photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                } else {
                    backgroundAlpha(0.5F);
                    photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                }
            }
        });

        layout.addView(addImageLayout);
        imageFlow.addView(layout, params);
    }

    /**
     * Local images load from the path through the SD loader; remote ones load from url through
     * Rop.getUrl, with loading and failure placeholders. An empty remote url shows the failure
     * image.
     */
    public void showImage(ImageBean bean) {
        String iamgeUrl;
        if (bean.isLocal) {
            iamgeUrl = bean.path;
        } else {
            iamgeUrl = bean.url;
        }
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        final RelativeLayout layout = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (bean.isLocal) {
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), iamgeUrl, image, imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        } else if (!TextUtils.isEmpty(iamgeUrl)) {
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), iamgeUrl), ImageLoader.getImageListener(image, R.drawable.image_loading, R.drawable.image_fail), imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        } else {
            image.setImageResource(R.drawable.image_fail);
        }

        // The tag is the tile's position in urls. Deletions renumber later tiles, so a tap opens
        // the viewer at the right image.
        layout.setTag(index);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The viewer gets copies of all images, each with its position as index.
                List<ImageBean> list = new ArrayList<ImageBean>();
                for (int i = 0; i < urls.size(); i++) {
                    ImageBean bean = new ImageBean();
                    bean.isLocal = urls.get(i).isLocal;
                    bean.path = urls.get(i).path;
                    bean.url = urls.get(i).url;
                    bean.index = i;
                    list.add(bean);
                }

                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) list);
                intent.putExtra("index", (int) layout.getTag());
                startActivity(intent);
            }
        });

        image.setLayoutParams(imageParams);
        layout.setLayoutParams(params);

        layout.addView(image);
        // Appended at the end, so callers remove the add tile first, as onActivityResult does, to
        // keep images before it.
        imageFlow.addView(layout);
        index++;
        urls.add(bean);

        // A new tile holds only its image here, so the delete button is added at its top left.
        if (layout.getChildCount() <= 1) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            ImageView deleteImageView = new ImageView(getActivity());
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // n is this tile's position in urls.
                    int n = (int) layout.getTag();
                    // shift the index tags of the images after the removed one down by one
                    if (urls.size() >= 9) {
                        if (!(imageFlow.getChildCount() >= n + 2 && n <= 8)) {
                        } else {
                            for (int x = n + 1; x < imageFlow.getChildCount(); x++) {
                                int a = (int) imageFlow.getChildAt(x).getTag();
                                a = a - 1;
                                imageFlow.getChildAt(x).setTag(a);
                            }
                        }
                    } else {
                        if (imageFlow.getChildCount() > n + 2 && n <= 8) {
                            for (int x = n + 1; x < imageFlow.getChildCount() - 1; x++) {
                                int a = (int) imageFlow.getChildAt(x).getTag();
                                a = a - 1;
                                imageFlow.getChildAt(x).setTag(a);
                            }
                        }
                    }
                    urls.remove(n);
                    index = index - 1;
                    imageFlow.removeView(layout);

                    // If the grid was full (no add tile), one is added back. Example: deleting one
                    // of nine leaves 8 children ≤ 8 images.
                    if (imageFlow.getChildCount() <= urls.size()) {
                        addEmptyImage();
                    }
                }
            });
            deleteImageView.setImageResource(R.drawable.btn_delete_pic);
            deleteImageView.setLayoutParams(layoutParam);
            layout.addView(deleteImageView);
        }

    }

    public class Tag {
        public int index;

        public Tag(int index) {
            this.index = index;
        }

    }

    /**
     * Request body for the category list; Gson writes these fields along with any it inherits.
     */
    public class Contidion extends BaseRequestCondition {
        public String versionNumber;
        public String commonConfigType;
    }

    /**
     * Parsed from the category response. Its map feeds the picker, and its keys and values fill
     * idList and nameList.
     */
    public class CarConfig {
        public Map<String, String> keyAndName;
    }
}
