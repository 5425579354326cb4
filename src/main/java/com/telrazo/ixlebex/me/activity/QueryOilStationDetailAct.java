/*
 * Shows one fuel station's details. afterViews sends a signed POST for the station whose storeId
 * came with the launching intent. The response handler parses the reply into Rsp, fills the goods
 * list adapter and passes the store to updateUI, which sets the title, hours, header image and
 * address with distance. Scrolling fades the top bar's background in over the header image height,
 * which is measured after layout. Buttons open the pay screen, the map and a two-step phone
 * dialog, and a result of 100 from the pay screen closes this screen with that same result.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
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
import com.ixlebex.amap.frg.ChoiceNaviPopView;
import com.ixlebex.amap.frg.NaviBean;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.dialog.SiteDialog;
import com.telrazo.ixlebex.dialog.TwoBtnNewDialog;
import com.telrazo.ixlebex.item.StoreGoodsPriceItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.GradationScrollView;
import com.telrazo.ixlebex.util.NoScrollListview;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 油站详情
 */
public class QueryOilStationDetailAct extends BaseActivity implements GradationScrollView.ScrollViewListener {
    private GoodsAdapter mAdapter;
    /**
     * Replaced as a whole on each successful response; while null, the adapter reports zero rows.
     */
    private ArrayList<StoreInfo.StoreGoods> mGoodsList;
    /**
     * Null until a successful response carries a store; toBuy and local both read it.
     */
    StoreInfo storeInfo;
    LinearLayout rlOperateBar;
    TextView tvTitleName;
    TextView tvComName, tvDate;
    ImageView ivPhone;
    TextView tvAddress;
    LinearLayout ll_phone;
    NoScrollListview lv;
    TextView tvBuyNow;
    private String phone;
    private String storeNewName;
    private String storeNewAddress;
    ImageView iv_site;
    GradationScrollView scrollview;
    LinearLayout ll_back;
    /**
     * Header image height in pixels, captured in the first global layout pass; onScrollChanged
     * uses it as the fade range.
     */
    private int height;
    /**
     * Set to 1 through PicterPathEvent when the store has a front photo; only then does the bar
     * fade in gradually.
     */
    private int isType;
    View statusView;
    Drawable divider;
    int payPageFlag;
    private PopupWindow pop;
    /**
     * Store coordinates from the last successful response, 0 when it had no store; they are the
     * start point for the computed distance.
     */
    private double lat;
    private double lng;
    /**
     * Either the caller's distance extra or the value computed in updateUI; local forwards it to
     * the map screen.
     */
    private String distance;
    private LatLng latLng;

    /**
     * Targets the subclass QueryOilStationDetailAct_ so that its view binding runs; only storeId
     * is set here, and the optional distance and latLng extras read in updateUI must be added by
     * the caller.
     */
    public static Intent build(Context c, String storeId) {
        Intent intent = new QueryOilStationDetailAct_.IntentBuilder_(c).get();
        intent.putExtra("storeId", storeId);
        return intent;
    }

    /**
     * Filled from color resources in the subclass's init_ before any view is bound; updateUI uses
     * them for the address spans.
     */
    int grayColor, blackColor;

    public void back() {
        finish();
    }

    public void afterViews() {
        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenTool.getStatusBarHeight(getActivity()));
        statusView.setLayoutParams(layoutParams);

        lv.setDivider(divider);
        // With zero divider height the rows touch, and setListViewHeightBasedOnChildren then adds
        // nothing for dividers.
        lv.setDividerHeight(0);

        // The request is only queued here; its response handler calls mAdapter, which is assigned
        // a few lines below.
        queryStationDetail(getIntent().getStringExtra("storeId"));

        setStatusBarImage2();

        lv.setAdapter(mAdapter = new GoodsAdapter());

        iv_site.setFocusable(true);
        iv_site.setFocusableInTouchMode(true);
        iv_site.requestFocus();

        setListener();
    }

    private void setListener() {
        // The height is only known after layout, so the scroll listener is attached here once the
        // header is measured, and onScrollChanged never runs with height still 0.
        iv_site.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_back.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = iv_site.getHeight();
                scrollview.setScrollViewListener(QueryOilStationDetailAct.this);
            }
        });
    }

    /**
     * Sends one POST with no retries and a 30-second timeout; success goes to
     * RequestOilTypeOkListener and failure to RequestErrorListener.
     */
    private void queryStationDetail(final String storeId) {
        // Instantiate the RequestQueue.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;

        // Request a string response from the provided URL.
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOilTypeOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            //把系统公共参数和应用级参数放入这里提交
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Parameters are built when the request is sent: first the system parameters for
                // method name, version and app code, then session and storeId, and signing comes
                // last so the signature covers all of them.
                Map<String, String> params = getSysParams("oilgas.station.detailbystoreid.new", "1.0", HttpTool.APP_CODE);

                params.put("session", getUserInfo().sessionID);
                params.put("storeId", storeId);

                //进行签名
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };

        //30秒超时
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
        // Set the tag on the request.
        stringRequest.setTag(this);

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Sets the list height to the sum of its rows so every row shows inside the scroll view. Each
     * row is built through the adapter and measured with unspecified size (0, 0), and the dividers
     * add divider height times one less than the count. For example, 3 rows of 120 px give 360
     * with divider height 0, or 364 with 2 px dividers.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = mAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1)); //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * At or above the top the bar is fully transparent, past height minus 112 it is fully opaque
     * green, and in between the alpha scales linearly. For example, with height 612 and y 250, the
     * scale is 250 / 500 = 0.5 and the alpha is 127.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            ll_back.setBackgroundColor(Color.argb(0, 28, 196, 102));//重点
        } else if (y > 0 && y <= height - 112) {
            float scale = (float) y / ((float) height - 112);
            float alpha = scale * 255;
            // Without a front photo (isType not 1), the middle range stays transparent and the bar
            // appears only past the threshold.
            if (isType == 1) {
                ll_back.setBackgroundColor(Color.argb((int) alpha, 28, 196, 102));//138, 196, 102
            } else {
                ll_back.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            ll_back.setBackgroundColor(Color.argb(255, 28, 196, 102));//重点
        }
    }

    /**
     * On success the handler updates the list, coordinates and header. An expired session is
     * handed, with the original request, to SessionHelper. Other failures toast only when the
     * result asks for it. Malformed JSON is only logged, which leaves the screen as it was.
     */
    private StringRequest.MyListener<String> RequestOilTypeOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Rsp result = gson.fromJson(response, Rsp.class);
                    if (result.isSuccess()) {
                        mGoodsList = result.goodsList;
                        mAdapter.notifyDataSetChanged();
                        // A missing store leaves payPageFlag and the coordinates at 0, and
                        // updateUI then returns without touching the views.
                        payPageFlag = result.store == null ? 0 : result.store.payPageFlag;
                        lat = result.store == null ? 0 : result.store.lat;
                        lng = result.store == null ? 0 : result.store.lon;
                        updateUI(result.store);
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(QueryOilStationDetailAct.this.getActivity())
                                .updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 从网络获取图片
     *
     * @param url
     * @return
     */
    public static Drawable getDrawable(String url) {
        // Downloads and decodes the image on the calling thread, blocking it; returns null when
        // connecting or reading throws IOException. The stream is closed in finally in every case.
        Drawable drawable = null;
        InputStream is = null;
        try {
            URL imgUrl = new URL(url);
            URLConnection conn = imgUrl.openConnection();
            conn.connect();
            is = conn.getInputStream();
            drawable = Drawable.createFromStream(is, "background.png");
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return drawable;
    }

    /**
     * Rows come straight from mGoodsList by position; getItem and getItemId return fixed
     * placeholders.
     */
    private class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGoodsList == null ? 0 : mGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is cast to StoreGoodsPriceItem, since this adapter creates no other
            // row type.
            if (convertView == null) {
                convertView = StoreGoodsPriceItem.builder(QueryOilStationDetailAct.this);
            }
            StoreGoodsPriceItem item = (StoreGoodsPriceItem) convertView;
            item.update(mGoodsList.get(position));
            return convertView;
        }
    }

    private void updateUI(StoreInfo storeInfo) {
        if (storeInfo == null)
            return;
        this.storeInfo = storeInfo;

        // The operate bar with the buy button shows only for status above 0, and status 0 also
        // gets the paused text below.
        rlOperateBar.setVisibility(storeInfo.status > 0 ? View.VISIBLE : View.GONE);

        // Posting type 1 turns on the gradual bar fade. The loader shows pic_yz_bg while loading
        // and on error, and 0, 0 asks for no resize.
        if (!TextUtils.isEmpty(storeInfo.storeFrontUrl)) {
            getBus().post(new PicterPathEvent(1));
            ImageLoader imageLoader = BaseVolley.getImageLoader(this);
            String url = Rop.getUrl(this, storeInfo.storeFrontUrl);
            imageLoader.get(url, ImageLoader.getImageListener(iv_site, R.drawable.pic_yz_bg, R.drawable.pic_yz_bg), 0, 0);
        } else {
            iv_site.setImageResource(R.drawable.pic_yz_bg);
        }
        phone = storeInfo.linkerPhone;
        storeNewName = storeInfo.storeName;
        tvTitleName.setText(storeNewName);
        tvComName.setText(storeInfo.storeName);
        tvDate.setText(storeInfo.status == 0 ? "暂停营业" : "营业时间：00:00-24:00");
        // A distance passed by the caller wins; otherwise DistanceUtil formats the straight-line
        // metres from the store to the caller's latLng extra.
        String s = getIntent().getStringExtra("distance");
        if (TextUtils.isEmpty(s)) {
            latLng = (LatLng) getIntent().getParcelableExtra("latLng");
            distance = DistanceUtil.distancekm(AMapUtils.calculateLineDistance(new LatLng(lat, lng), latLng));
        } else {
            distance = s;
        }
        storeNewAddress = storeInfo.storeAddress;

        // The address is shown in black, followed by two spaces and the distance in gray. For
        // example, a 10-character address is black over 0–10 and gray from 10 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(storeNewAddress).append("  距您" + distance);
        builder.setSpan(new ForegroundColorSpan(blackColor), 0, storeNewAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(grayColor), storeNewAddress.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAddress.setText(builder);
    }

    @Subscribe
    public void picterPathEvent(PicterPathEvent event) {
        // Records the header type for onScrollChanged.
        isType = event.type;
    }

    /**
     * Carried over the bus from updateUI to picterPathEvent; type 1 means the store has a front
     * photo.
     */
    public class PicterPathEvent {
        public int type;

        public PicterPathEvent(int type) {
            this.type = type;
        }
    }

    /**
     * 格式化距离（米）
     *
     * @param number 距离（米）
     * @return
     */
    private String formatMeters(double number) {
        if (number < 1000) {
            return number + "m";
        } else {
            BigDecimal bigDecimal = new BigDecimal(number);
            bigDecimal = bigDecimal.movePointLeft(3);
            return bigDecimal.toString().concat("km");
        }
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the toast when no activity is attached any more.
                if (getActivity() == null)
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Passes the whole store to the pay screen under request code 110, which onActivityResult
     * matches.
     */
    public void toBuy() {
        Intent intent = OilPayNewActivity.intentBuilder(getActivity());
        intent.putExtra("storeInfo", storeInfo);
        startActivityForResult(intent, 110);

    }

    /**
     * Opens the map screen with the store name, coordinates, address and the distance already set
     * by updateUI.
     */
    public void local() {
        Intent intent = new Intent(this, AMapInfoActivity.class);
        intent.putExtra("title", storeInfo.storeName);
        intent.putExtra("lat", storeInfo.lat);
        intent.putExtra("lon", storeInfo.lon);
        intent.putExtra("address", storeInfo.storeAddress);
        intent.putExtra("distance", distance);
        startActivity(intent);
    }

    /**
     * The first dialog shows the number as its button, and tapping it asks again in showNewDialog
     * before dialing.
     */
    public void phone() {
        final SiteDialog dialog = new SiteDialog(getActivity());
        dialog.setPositiveBtn(phone, new SiteDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                showNewDialog();
            }
        });
        dialog.setNegativeBtn("取消", new SiteDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showNewDialog() {
        final TwoBtnNewDialog twoBtnDialog = new TwoBtnNewDialog(getActivity());
        twoBtnDialog.setMessage(phone);
        twoBtnDialog.setPositiveBtn("呼叫", new TwoBtnNewDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                try {
                    // ACTION_DIAL only fills in the dialer rather than calling; any exception,
                    // such as having no dialer, shows a toast instead.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(QueryOilStationDetailAct.this, "该设备没有拨号功能", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        twoBtnDialog.setNegativeBtn("取消", new TwoBtnNewDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                twoBtnDialog.dismiss();
            }
        });
        twoBtnDialog.show();
    }

    /**
     * Package names probed by getNaviList, in this order.
     */
    private static final String[] pkgList = {"com.baidu.BaiduMap", "com.autonavi.minimap"};

    private void showNavPop() {
        final List<NaviBean> list = getNaviList();
        final View contentView = new ChoiceNaviPopView(getActivity(), list, lat, lng);
        // The popup is full screen and focusable. The transparent background
        // lets touches outside it and the back key dismiss it, and tapping the content also closes
        // it.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pop.setBackgroundDrawable(dw);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds one entry for each package in pkgList that is installed, with its icon and label, and
     * preselects the first one found. info is reset after each package so that a failed lookup
     * never reuses the previous app.
     */
    private List<NaviBean> getNaviList() {
        List<NaviBean> list = new ArrayList<>();
        ApplicationInfo info = null;
        PackageManager packageManager = getActivity().getPackageManager();
        for (int i = 0; i < pkgList.length; i++) {
            try {
                info = packageManager.getApplicationInfo(pkgList[i],
                        0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                NaviBean naviBean = new NaviBean();
                naviBean.icon = packageManager.getApplicationIcon(info);
                naviBean.name = (String) packageManager.getApplicationLabel(info);
                naviBean.pkgName = pkgList[i];
                if (list.size() == 0) {
                    naviBean.isSelect = true;
                }
                list.add(naviBean);
            }
            info = null;
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 110 is the pay screen started by toBuy; its result 100 is passed on to this
        // screen's caller and the screen closes.
        if (requestCode == 110 && resultCode == 100) {
            getActivity().setResult(100);
            getActivity().finish();
        }
    }

    /**
     * Gson fills the reply's store and goodsList fields here, while the status checks come from
     * RopResult.
     */
    private static class Rsp extends RopResult {
        public StoreInfo store;
        public ArrayList<StoreInfo.StoreGoods> goodsList;
    }

}
