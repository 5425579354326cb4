/*
 * Shows one news article in a WebView above a paged list of reader comments, and lets the reader
 * like comments, open the comment screen and share the article to WeChat or QQ. afterView wires
 * the views and then takes one of two paths: if the launching intent carries a CarNews with a URL,
 * that URL is loaded at once; otherwise a detail request is made by integer id, and the URL in its
 * response is loaded. The first comment page is requested only after the page reports 100%
 * progress. Later pages come from the load-more footer or from scrolling to the bottom, and all
 * paging state lives in the fields start, limit, isRefreshFromStart and commentList, which the
 * request and its listeners share. Share actions arrive as event-bus events from the title bar and
 * the share popup.
 */
package com.telrazo.ixlebex.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.bean.CarNews;
import com.telrazo.ixlebex.community.bean.CarNewsDetailComment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.CarNewsCommentActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_car_news_detail)
public class CarNewsDetailFrg extends BaseFragment {

    @ViewById
    RelativeLayout parentLv;

    View view;

    View webParentView;

    int height;

    int webHeight;

    /**
     * Shows the article's first image at 50x50, and its drawable is reused as the WeChat share
     * thumbnail, so a thumbnail exists only once this image has loaded.
     */
    @ViewById(R.id.iv_user_image)
    ImageView imageView;

    @ViewById
    NestedScrollView nestedScrollView;

    @ViewById
    WebView webView;

    /**
     * Comes from the intent extra "carNews" or from a successful detail response; it stays null
     * until one of them supplies it, and the share and comment-entry handlers return early while
     * it is null.
     */
    CarNews carNews;

    @ViewById
    RecyclerView recyclerView;

    /**
     * Created lazily by whichever comes first: 100% page progress, a comment response or a comment
     * error; every such site checks for null first, so only one adapter is ever set.
     */
    MyAdapter myAdapter;

    @ViewById
    SmartRefreshLayout refreshLayout;

    @ViewById
    ClassicsFooter footerView;
    @ViewById
    LinearLayout progressBarLayout;


    /**
     * dismissDialog touches this only when it is non-null and showing.
     */
    LoadingDialog loadingDialog;

    /**
     * Returns the generated subclass, so callers get view injection and the afterView call; a
     * plain new CarNewsDetailFrg() would get neither.
     */
    public static CarNewsDetailFrg build() {
        return new CarNewsDetailFrg_();
    }


    @AfterViews
    public void afterView() {
        // Set before any request so the adapter's first count is 2 (header plus "no comments"
        // row), and so the first comment response replaces the list instead of appending to it.
        commentList = new ArrayList<>();
        isRefreshFromStart = true;

        // The same api instance is used later by shareWXevent, which depends on registerApp having
        // run here.
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        // 将该app注册到微信
        api.registerApp(WeixinPay.APP_ID);


        // The extra may be missing, which leaves carNews null and sends control to the id-based
        // branch further down.
        carNews = getActivity().getIntent().getParcelableExtra("carNews");
        if (carNews != null && !TextUtils.isEmpty(carNews.newsFirstImageUrl)) {
            ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
            String firstImage = Rop.getUrl(getActivity(), carNews.newsFirstImageUrl);
            // Passing 0 for both default and error resources means no placeholder is shown; the
            // ImageView stays empty until the bitmap arrives.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
            imageLoader.get(firstImage, listener, 50, 50);
        }

        // Scrolling happens in the outer NestedScrollView and not in the list, so the list's own
        // end-of-list detection cannot fire and the bottom is detected here.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // 滚动到底部时自动加载更多评论
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The bottom is reached when scrollY equals the content height minus the
                    // viewport height, for example 2400 − 800 = 1600. autoLoadMore runs only while
                    // load-more is still enabled, and the comment listener turns it off after a
                    // short page, so scrolling past the last page sends nothing.
                    if (refreshLayout.isEnableLoadMore()) {
                        refreshLayout.autoLoadMore();
                    }

                }
            }
        });
        // Links tapped inside the article open in this same WebView; returning true tells the
        // WebView that the app has handled the navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用自己的webview组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                //返回true表示消耗掉这个事件
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (webView == null) return;
            }
        });
        // Page progress, not page-finished, drives comment loading: the list is attached and the
        // first page requested when the page reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Returns early when the injected views are gone, so a callback that arrives after
                // the view is released does not touch null widgets.
                if (recyclerView == null) return;
                // Progress can reach 100 again, for example after an in-page link loads through
                // shouldOverrideUrlLoading. The null check on myAdapter and the isLoadComment flag
                // keep a second completion from making a second adapter or reloading page one.
                if (newProgress >= 100) {
                    progressBarLayout.setVisibility(View.GONE);
                    if (myAdapter == null) {
                        myAdapter = new MyAdapter();
                        recyclerView.setAdapter(myAdapter);
                    }
                    // getCarNewsComment sets isLoadComment to true and nothing here sets it back,
                    // so only the first completed load starts the comment query; later pages go
                    // through load-more.
                    if (!isLoadComment) {
                        getCarNewsComment();
                    }

                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webTitle = title;
                Log.i("title", webTitle);
            }
        });
        // DOM storage, the database API and the app cache are enabled for pages that rely on
        // browser-side storage; password and form-data saving are turned off.
        WebSettings webSettings = webView.getSettings();
        // 设置是否可以访问Content URL
        webSettings.setAllowContentAccess(true);
        // 启用数据库存储API
        webSettings.setDatabaseEnabled(true);
        // 启用DOM本地存储API
        webSettings.setDomStorageEnabled(true);
        // 启用AppCache
        webSettings.setAppCacheEnabled(true);
        // 设置是否启用密码功能，默认启用
        webSettings.setSavePassword(false);
        // 设置是否支持Form表单数据存储
        webSettings.setSaveFormData(false);

        // With the viewport meta tag honoured and overview mode on, a page without a viewport tag
        // starts zoomed out to the screen width, and the zoom settings below let the reader pinch
        // in.
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //隐藏滚动条
        webView.setScrollBarSize(0);

        // When there is no usable URL, the id is read from the "tzId" int extra. If it is missing,
        // the default -1 becomes the string "-1", so no detail request is made and newsid stays
        // "-1" for the read request.
        if (carNews == null || TextUtils.isEmpty(carNews.newsUrl)) {
            String tzId = "" + getActivity().getIntent().getIntExtra("tzId", -1);
            newsid = tzId;
            if (!tzId.equals("-1")) {
                carNewsDetailRequest();
            }
        } else {
            // The progress overlay stays up until onProgressChanged hides it at 100.
            progressBarLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(carNews.newsUrl);
            // newsid is the key that the read and comment requests put into their parameters.
            newsid = carNews.newsID;

        }
        // Only pull-up load-more is used; pull-to-refresh is off because the list is refreshed
        // only by the first load.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);

        // Nested scrolling is off on both the refresh layout and the list so that the outer
        // NestedScrollView owns scrolling and its bottom check can trigger loading.
        refreshLayout.setNestedScrollingEnabled(false);
        // A finish duration of 0 makes the footer disappear as soon as finishLoadMore is called.
        footerView.setFinishDuration(0);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {//上拉加载
                // The offset moves forward before the request, so page two asks for start 10 with
                // limit 10; the error paths subtract limit again if that page fails.
                start += limit;
                isRefreshFromStart = false;
                getCarNewsComment();
            }
        });
        LinearLayoutManager auto = new LinearLayoutManager(getActivity());
        // Fixed size and disabled nested scrolling let the list lay out at full height inside the
        // scroll view, so every row is bound up front rather than recycled on scroll.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(auto);
        // Reports the article as read; its success listener does nothing, so this request has no
        // visible effect on the screen.
        readRequest();
    }

    String webTitle;

    /**
     * Otto calls this for every TitleButton event posted while this object is registered. Only the
     * button whose name is "分享" opens the share popup; other buttons are ignored.
     */
    @Subscribe()
    public void share(TitleFragment.TitleButton button) {
        if (button.name.equals("分享")) {
            showSharePop();
        }
    }

    PopupWindow sharePop;

    /**
     * The popup is built once and kept. Every show dims the window to alpha 0.5, and the dismiss
     * listener sets it back to 1, so the two calls must stay paired.
     */
    public void showSharePop() {

        if (sharePop == null) {
            sharePop = new PopupWindow(SharePop.build(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 必须给Popupwindow 设置一个背景，因为当你的 PopWindow设置为 focusable 为 true时，点击其他话，PopWindow会消失，
            // 当点击PopWindow 时，如果你的PopWindow中有EditText 会获取到焦点， 为了保证PopWindow中的空间能获取到焦点，必须这行。
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // Dimming happens before the first show; the listener set below undoes it whenever the
            // popup closes, however it was dismissed.
            backgroundAlpha(0.5f);//透明度
            sharePop.setBackgroundDrawable(dw);
            // 设置弹出窗体可点击
            sharePop.setFocusable(true);

            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // 设置动画效果
            sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);

            // Anchored to the fragment's root view at the bottom edge; getView is null before
            // onCreateView, so this must run only while the view exists.
            sharePop.showAtLocation(getView(),
                    Gravity.BOTTOM, 0, 0);

        } else {
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(getView(),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Posted by the share popup when it wants to close; it is safe to receive when the popup was
     * never shown.
     */
    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent event) {
        if (sharePop != null && sharePop.isShowing()) sharePop.dismiss();
    }

    IWXAPI api;

    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        // Share events go out on a shared bus, so a fragment that is not marked visible ignores
        // them and only the fragment on screen sends the share.
        if (!getUserVisibleHint()) return;
        if (carNews == null) return;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = carNews.newsUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);


        // The thumbnail is the 50x50 article image, stretched to 150x150 regardless of aspect
        // ratio. The scaled copy is recycled once its bytes are extracted. The cast assumes
        // ImageLoader put a BitmapDrawable into the view.
        if (imageView.getDrawable() != null) {
            Bitmap thumb = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            msg.thumbData = SharePop.bmpToByteArray(thumbBmp);
            thumbBmp.recycle();
        } else {
            Log.i("drawable:", "null");
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The current time in milliseconds becomes the transaction string, which WeChat returns
        // with its response to this request.
        req.transaction = System.currentTimeMillis() + "";
        // Stores 0 for a friend chat or 1 for the timeline under "wxShareType" in the "wxShare"
        // preferences; apply writes in the background before the request is sent.
        SharedPreferences prefs = getActivity().getSharedPreferences("wxShare", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Type 0 sends to a single chat, and every other value sends to the timeline. Both
        // branches set the same title and description and log a "Recommend" analytics event tagged
        // with the target.
        if (event.type == 0) {
            msg.title = carNews.newsTitle;
            msg.description = carNews.summary;
            editor.putInt("wxShareType", 0);
            req.scene = SendMessageToWX.Req.WXSceneSession;//好友
            Map<String, String> map = new HashMap<>();
            map.put("type", "微信好友");
            MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        } else {
            msg.title = carNews.newsTitle;
            msg.description = carNews.summary;
            editor.putInt("wxShareType", 1);
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
            Map<String, String> map = new HashMap<>();
            map.put("type", "微信朋友圈");
            MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        }
        req.message = msg;
        editor.apply();
        api.sendReq(req);
        if (sharePop != null && sharePop.isShowing()) sharePop.dismiss();
    }

    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        if (!getUserVisibleHint()) return;

        if (carNews == null) return;
        if (getActivity() == null) return;
        // A new Tencent instance is created for each share; if QQ is not installed, the user gets
        // a toast and nothing is sent or logged.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        if (!mTencent.isQQInstalled(getActivity())) {
            toastInfo("您未安装QQ!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "QQ");
        MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        Bundle params = new Bundle();
        params.putString("targetUrl", carNews.newsUrl);//必填
        params.putString("title", carNews.newsTitle);
        params.putString("summary", carNews.summary);
        // newsFirstImageUrl is stored as a server path, and Rop.getUrl turns it into the full URL
        // that QQ fetches for the preview image.
        String photoUrl = Rop.getUrl(getActivity(), carNews.newsFirstImageUrl);
        params.putString("imageUrl", photoUrl);
        // Only errors are shown, as a toast with the SDK's message; completion and cancel are
        // ignored.
        mTencent.shareToQQ(getActivity(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
                toastInfo(uiError.errorMessage);
            }

            @Override
            public void onCancel() {

            }
        });
        // The popup closes right after the share is launched, without waiting for the share
        // result.
        if (sharePop != null && sharePop.isShowing()) sharePop.dismiss();
    }

    /**
     * Set by the first comment query and never cleared here; it keeps page progress from
     * restarting page one.
     */
    boolean isLoadComment;

    String newsid;

    /**
     * Requests one page of comments at offset start. The anonymous request reads start, limit and
     * newsid inside getParams, so the values used are those in place when Volley builds the body,
     * not when this method runs.
     */
    public void getCarNewsComment() {
        isLoadComment = true;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Business parameters are added after the system parameters, and sign is called
                // last so that every parameter is in the map it receives.
                Map<String, String> params = getSysParams("publishactivity.headline.comment.query", "1.0", HttpTool.APP_CODE);
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("newsid", newsid);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets every request from this screen be cancelled together with
        // Volley's cancelAll(tag).
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * start is the zero-based offset and limit the page size of 10; isRefreshFromStart is true for
     * the first load, which replaces the list, and false for load-more, which appends.
     */
    int start, limit = 10;
    boolean isRefreshFromStart;
    List<CarNewsDetailComment> commentList;

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                // Rolls back a failed load-more; for example, if page two fails at start 10, start
                // returns to 0, so the next load-more asks for offset 10 again. A failed first
                // load leaves start at 0.
                if (!isRefreshFromStart) start -= limit;
                finishRefreshAndLoadMore();
                dismissDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                // The adapter is attached even after a failure, so the header and the "no
                // comments" row still appear under the article.
                if (myAdapter == null) {
                    myAdapter = new MyAdapter();
                    recyclerView.setAdapter(myAdapter);
                }
                myAdapter.notifyDataSetChanged();
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                finishRefreshAndLoadMore();
                dismissDialog();
                try {
                    Gson gson = new Gson();

                    CarNewsCommentResult result = gson.fromJson(response, CarNewsCommentResult.class);
                    // A parsed but unsuccessful page is rolled back the same way as a network
                    // error.
                    if (!result.isSuccess() && !isRefreshFromStart) start -= limit;
                    if (result.isSuccess()) {

                        if (isRefreshFromStart) {
                            // Page one replaces the list, even with null; the adapter treats null
                            // like an empty list and shows the empty row.
                            commentList = result.list;
                        } else {
                            // Later pages are appended only when they contain rows; an empty page
                            // leaves the list unchanged.
                            if (result.list != null && result.list.size() > 0) {
                                if (commentList == null)
                                    commentList = new ArrayList<>();
                                commentList.addAll(result.list);
                            }
                        }
                        // A page shorter than limit is taken as the last one. With 25 comments the
                        // pages hold 10, 10 and 5, and the third disables load-more; with exactly
                        // 20, a third request returns 0 rows and disables it.
                        if (result.list == null || result.list.size() < limit) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter();
                            recyclerView.setAdapter(myAdapter);
                        }
                        myAdapter.notifyDataSetChanged();

                    } else if (result.needToast()) toastInfo(result.getErrorMsg());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Ends either state with no delay; the null check covers responses that arrive after the views
     * are gone.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Toggles the user's approval of one comment; the server decides the new state, and the list
     * updates only when the response confirms it. The retry policy uses a 5-second timeout with
     * zero retries, so a timed-out toggle is not sent a second time.
     */
    public void dzRequest(CarNewsDetailComment comment) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, DZRequestOkListener(comment), DZRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.headline.comment.operate", "1.0", HttpTool.APP_CODE);
                params.put("commentid", comment.commentID);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 0, 1.0f);
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(retryPolicy);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener DZRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * The comment object is captured so that the reply updates that same list entry in place.
     */
    private StringRequest.MyListener<String> DZRequestOkListener(final CarNewsDetailComment comment) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();

                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    // Success needs both the result status and the state flag. The local flag is
                    // then flipped, for example isApprove 1 with count 3 becomes 0 with count 2,
                    // and a count that would drop below 0 is held at 0.
                    if (result.isSuccess() && result.state) {
                        if (comment.isApprove == 1) {
                            comment.isApprove = 0;
                            comment.approvalCount--;
                            if (comment.approvalCount < 0) comment.approvalCount = 0;
                        } else {
                            comment.isApprove = 1;
                            comment.approvalCount++;
                        }

                        myAdapter.notifyDataSetChanged();
                    } else if (result.isValidateSession()) {
                        // When the result reports a session problem, the original request is
                        // passed to SessionHelper.updateSession; nothing changes on screen here.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) toastInfo(result.getErrorMsg());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends a read report for newsid with the same no-retry policy; both of its listeners ignore
     * the outcome.
     */
    public void readRequest() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, ReadRequestOkListener(), ReadRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.headline.read", "1.0", HttpTool.APP_CODE);
                params.put("newsid", newsid);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 0, 1.0f);
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(retryPolicy);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener ReadRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
            }
        };
    }

    private StringRequest.MyListener<String> ReadRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
            }
        };
    }

    /**
     * Row 0 is always the header with the comment entry, followed by either a single "no comments"
     * row or one row per comment. Position p shows commentList[p − 1]; for example, with 3
     * comments the count is 4 and the types are 0, 2, 2, 2, while a null or empty list gives a
     * count of 2 with types 0 and 1.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            if (commentList != null && commentList.size() > 0) return 2;
            else return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) return new MyWebHolder(webParentView);
            else if (viewType == 0) {
                // Inflated without a parent, so the layout's own root params are lost; full-width
                // params are set here in their place.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_news_detail_middle, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return new MyMiddleHolder(view);
            } else if (viewType == 1) {
                TextView textView = new TextView(getActivity());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                textView.setText("暂无评论");
                textView.setTextColor(0xfff0f3f9);
                // 60dp of vertical padding gives the empty-state text a tall block under the
                // header.
                int padding = DimenTool.dip2px(getActivity(), 60);
                textView.setPadding(0, padding, 0, padding);
                textView.setBackgroundColor(0xffffffff);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                return new MyEmptyHolder(textView);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_news_comment, null);
                return new MyHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof MyHolder) {
                // Every lookup subtracts 1 because position 0 is the header row.
                if (!TextUtils.isEmpty(commentList.get(position - 1).driverNick)) {
                    ((MyHolder) viewHolder).userNickTv.setText(commentList.get(position - 1).driverNick);
                } else {
                    ((MyHolder) viewHolder).userNickTv.setText("司机用户");
                }
                ((MyHolder) viewHolder).dzCountTv.setText("" + commentList.get(position - 1).approvalCount);

                String content = commentList.get(position - 1).commentContent;
                if (!TextUtils.isEmpty(content)) {
                    // Line breaks are removed, so a multi-line comment is shown as one continuous
                    // run of text.
                    content = content.replace("\n", "");
                    ((MyHolder) viewHolder).contentTv.setText(content);
                } else {
                    ((MyHolder) viewHolder).contentTv.setText("");
                }
                // commentTime goes to TimeStamp.newInstanceHaomiao and is shown in the
                // toStringByDate2 format.
                TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(commentList.get(position - 1).commentTime);
                ((MyHolder) viewHolder).timeTv.setText(timeStamp.toStringByDate2());
                if (!TextUtils.isEmpty(commentList.get(position - 1).driverLogo)) {
                    ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
                    String firstImage = Rop.getUrl(getActivity(), commentList.get(position - 1).driverLogo);
                    // driver_logo serves as both the placeholder and the error image; a max width
                    // and height of 0 tell ImageLoader not to scale the avatar down.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(((MyHolder) viewHolder).txImage, R.drawable.driver_logo, R.drawable.driver_logo);
                    imageLoader.get(firstImage, listener, 0, 0);
                } else {
                    ((MyHolder) viewHolder).txImage.setImageResource(R.drawable.driver_logo);
                }

                // An approval flag of 1 shows one icon, and any other value shows the other.
                if (commentList.get(position - 1).isApprove == 1) {
                    ((MyHolder) viewHolder).dzImage.setImageResource(R.drawable.ico_xq_dz);
                } else {
                    ((MyHolder) viewHolder).dzImage.setImageResource(R.drawable.ico_xq_dzz);
                }


                ((MyHolder) viewHolder).dzImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time with getAdapterPosition, not captured
                        // at bind time, so the click reaches the comment the row shows now; the −1
                        // skips the header.
                        dzRequest(commentList.get(viewHolder.getAdapterPosition() - 1));
                    }
                });
            } else if (viewHolder instanceof MyMiddleHolder) {
                ((MyMiddleHolder) viewHolder).commentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing until carNews is known; otherwise the comment screen
                        // receives the article's newsID and title.
                        if (carNews == null) return;
                        Intent intent = CarNewsCommentActivity.intentBuilder(getActivity());
                        intent.putExtra("newsID", carNews.newsID);
                        intent.putExtra("newsTitle", carNews.newsTitle);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header row; an empty or null list counts 2 so the empty-state row
            // has a slot.
            return commentList != null && commentList.size() > 0 ? commentList.size() + 1 : 2;
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            ImageView txImage, dzImage;
            TextView userNickTv, dzCountTv, contentTv, timeTv;

            public MyHolder(View view) {
                super(view);
                txImage = (ImageView) view.findViewById(R.id.iv_tx);
                dzImage = (ImageView) view.findViewById(R.id.dz_image);
                userNickTv = (TextView) view.findViewById(R.id.tv_userNick);
                dzCountTv = (TextView) view.findViewById(R.id.dz_count_tv);
                contentTv = (TextView) view.findViewById(R.id.content_tv);
                timeTv = (TextView) view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
            }
        }

        public class MyMiddleHolder extends RecyclerView.ViewHolder {
            View emptyView;
            TextView commentTv;

            public MyMiddleHolder(View emptyView) {
                super(emptyView);
                this.emptyView = emptyView;
                commentTv = (TextView) emptyView.findViewById(R.id.tv_comment);
            }
        }

        public class MyEmptyHolder extends RecyclerView.ViewHolder {
            View emptyView;

            public MyEmptyHolder(View emptyView) {
                super(emptyView);
                this.emptyView = emptyView;
            }
        }

        public class MyWebHolder extends RecyclerView.ViewHolder {
            View webView;

            public MyWebHolder(View webView) {
                super(webView);
                this.webView = webView;

            }
        }
    }

    /**
     * Gson target for one comment page; list holds the rows, and sum and count are parsed but not
     * read here.
     */
    public class CarNewsCommentResult extends RopResult {
        public long sum;
        public int count;
        public List<CarNewsDetailComment> list;
    }

    /**
     * Fetches article details by newsid, which in this path holds the tzId from the intent, and
     * uses the same 5-second timeout with no retry.
     */
    public void carNewsDetailRequest() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, CarNewsDetailRequestOkListener(), CarNewsDetailRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.headline.detail", "1.0", HttpTool.APP_CODE);
                params.put("id", newsid);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 0, 1.0f);
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(retryPolicy);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener CarNewsDetailRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> CarNewsDetailRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();

                    // The body is parsed straight into CarNews, so that type carries both the
                    // article fields and the result status.
                    CarNews result = gson.fromJson(response, CarNews.class);
                    if (result.isSuccess()) {
                        // On success, the fetched article becomes carNews and its URL is loaded.
                        // newsid changes to the response's newsID, so the comment queries that
                        // start at 100% progress use that id.
                        carNews = result;
                        progressBarLayout.setVisibility(View.VISIBLE);
                        webView.loadUrl(carNews.newsUrl);
                        newsid = carNews.newsID;
                    } else if (result.needToast()) toastInfo(result.getErrorMsg());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed gives the user a toast, unlike the comment
                    // listeners, which only log it.
                    toastInfo("查询结果异常！");
                }
            }
        };
    }
}
