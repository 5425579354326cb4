/*
 * Fragment that asks a POST service for one received order's detail by order number, then shows
 * three quantity texts and up to four proof images, and opens a full-screen photo viewer when an
 * image is tapped. afterView reads the order number from the host activity's intent, creates the
 * loading dialog and calls getGoodsInfo. The success listener parses the JSON reply into
 * GoodsResult and hands it to setData. setData stores goodsResult and proofArray, which the four
 * tap handlers read later. Both listeners return early when isNull() is true, and otherwise
 * dismiss the dialog first.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收货凭证
 */
public class GoodsInfoFrg extends BaseFragment {
    /**
     * View fields are assigned by GoodsInfoFrg_.onViewChanged and cleared to null in its
     * onDestroyView, so they are usable only while the view exists.
     */
    TextView xiadanText;
    TextView shishouText;

    TextView shifaText;
    ImageView pingzhengImage1;
    ImageView pingzhengImage2;

    ImageView zhuanghuoImage;
    ImageView xiehuoImage;

    FrameLayout pingzhengLayout2;

    ImageView emptyTv1;
    ImageView emptyTv2;

    TextView pzTv1;
    TextView pzTv2;

    /**
     * Null until setData runs. It then holds either the split proof list or exactly two pound
     * URLs, and pingzhengImage1/pingzhengImage2 index into it.
     */
    String[] proofArray;

    /**
     * Returns the subclass because only GoodsInfoFrg_ binds the view fields and calls afterView; a
     * plain GoodsInfoFrg would leave them null.
     */
    public static GoodsInfoFrg build(){
        return new GoodsInfoFrg_();
    }

    /**
     * Created in afterView and shown by getGoodsInfo, so getGoodsInfo must not run before
     * afterView.
     */
    LoadingDialog loadingDialog;

    String orderNumber;

    /**
     * Runs as the last step of view binding, so the request starts only after the views exist. A
     * missing "orderNum" extra leaves orderNumber null, and that null is passed on unchanged.
     */
    public void afterView(){
        orderNumber= getActivity().getIntent().getStringExtra("orderNum");
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        getGoodsInfo(orderNumber);
    }

    /**
     * Set only on a successful reply; every tap handler checks it for null, so taps made before
     * data arrives do nothing.
     */
    GoodsResult goodsResult;
    /**
     * Gson fills these fields by name from the reply. The URL and proof fields hold paths that
     * Rop.getUrl turns into full URLs before loading.
     */
    public class GoodsResult extends RopResult{
        public String loadPoundUrl;
        public String unloadPoundUrl;
        public String unit;
        public String originalUnit;
        public String actualUnit;
        public String sendProof;
        public String receiveProof;
        public String proof;
    }

    /**
     * A null result changes nothing. An empty unit leaves xiadanText as it was, while empty actual
     * or original units show "0.0" instead.
     */
    public void setData(GoodsResult goodsResult){
        if(goodsResult==null){
            return;
        }
        this.goodsResult=goodsResult;
        if(!TextUtils.isEmpty(goodsResult.unit)){
            xiadanText.setText(goodsResult.unit);
        }

        if(!TextUtils.isEmpty(goodsResult.actualUnit)){
            shishouText.setText(goodsResult.actualUnit);
        }else{
            shishouText.setText("0.0");
        }

        if(!TextUtils.isEmpty(goodsResult.originalUnit)){
            shifaText.setText(goodsResult.originalUnit);
        }else{
            shifaText.setText("0.0");
        }

        // With no pound URLs, the slots show the comma-separated proof list instead. Only the
        // first two entries are used: "a.jpg,b.jpg,c.jpg" shows a and b and ignores c. In pound
        // mode proofArray holds the load and unload slips, for the two slot tap handlers.
        if(TextUtils.isEmpty(goodsResult.loadPoundUrl)&&TextUtils.isEmpty(goodsResult.unloadPoundUrl)){
            // List mode uses a single caption, so the second label is hidden.
            pzTv1.setText("收单凭证");
            pzTv2.setText("收单凭证");
            pzTv1.setVisibility(View.VISIBLE);
            pzTv2.setVisibility(View.INVISIBLE);
            String proof =goodsResult.proof;
            if(!TextUtils.isEmpty(proof)){
                proofArray=proof.split(",");
                // The length check matters: ",".split(",") gives an empty array, because
                // String.split drops trailing empty strings. ",b" gives ["", "b"], and the empty
                // first entry still loads here, but the tap handler ignores it.
                if(proofArray.length>0){
                    // The request is sized to half the screen width by 120dp. The loading drawable
                    // shows until the image arrives, and an error resource of 0 means no error
                    // image is set.
                    BaseVolley.getImageLoader(getActivity()).get(
                            Rop.getUrl(getActivity(),proofArray[0]), ImageLoader.getImageListener(pingzhengImage1, R.drawable.pic_zb_loadding2, 0), DimenTool.getWidthPx(getActivity())/2, DimenTool.dip2px(getActivity(), 120));
                    if(proofArray.length>1){
                        pingzhengLayout2.setVisibility(View.VISIBLE);
                        BaseVolley.getImageLoader(getActivity()).get(
                                Rop.getUrl(getActivity(),proofArray[1]), ImageLoader.getImageListener(pingzhengImage2, R.drawable.pic_zb_loadding2, 0), DimenTool.getWidthPx(getActivity())/2, DimenTool.dip2px(getActivity(), 120));
                    }else {
                        pingzhengLayout2.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }else{
            pzTv1.setText("装货凭证");
            pzTv2.setText("卸货凭证");
            pzTv1.setVisibility(View.VISIBLE);
            pzTv2.setVisibility(View.VISIBLE);
            // Always two entries, even when one URL is empty; each slot is loaded and opened only
            // if its own entry is non-empty. pingzhengLayout2 visibility is not changed in this
            // branch.
            proofArray=new String[]{goodsResult.loadPoundUrl,goodsResult.unloadPoundUrl};
            if(!TextUtils.isEmpty(goodsResult.loadPoundUrl)){
                BaseVolley.getImageLoader(getActivity()).get(
                        Rop.getUrl(getActivity(),goodsResult.loadPoundUrl), ImageLoader.getImageListener(pingzhengImage1, R.drawable.pic_zb_loadding2, 0), DimenTool.getWidthPx(getActivity())/2, DimenTool.dip2px(getActivity(), 120));
            }

            if(!TextUtils.isEmpty(goodsResult.unloadPoundUrl)){
                BaseVolley.getImageLoader(getActivity()).get(
                        Rop.getUrl(getActivity(),goodsResult.unloadPoundUrl), ImageLoader.getImageListener(pingzhengImage2, R.drawable.pic_zb_loadding2, 0), DimenTool.getWidthPx(getActivity())/2, DimenTool.dip2px(getActivity(), 120));
            }
        }

        // These two images load in either mode and have no placeholder or error image (both
        // resources 0).
        if(!TextUtils.isEmpty(goodsResult.sendProof)){
            BaseVolley.getImageLoader(getActivity()).get(
                    Rop.getUrl(getActivity(),goodsResult.sendProof), ImageLoader.getImageListener(zhuanghuoImage, 0, 0), DimenTool.getWidthPx(getActivity())/2, DimenTool.dip2px(getActivity(), 120));

        }
        if(!TextUtils.isEmpty(goodsResult.receiveProof)){
            BaseVolley.getImageLoader(getActivity()).get(
                    Rop.getUrl(getActivity(),goodsResult.receiveProof), ImageLoader.getImageListener(xiehuoImage, 0, 0), DimenTool.getWidthPx(getActivity())/2, DimenTool.dip2px(getActivity(), 120));

        }
    }

    /**
     * Shows the dialog, then queues the request; the dialog is dismissed only by one of the two
     * listeners.
     */
    public void getGoodsInfo(final String ordernumber){
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        final RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign receives the finished map, so any new parameter has to be added before that
                // call.
                Map<String, String> param = getSysParams("received.order.detail.query", "1.0", HttpTool.APP_CODE);
                param.put("ordernumber", ordernumber);
                param.put("session", GoodsInfoFrg.this.getUserInfo().sessionID);
                sign(param, HttpTool.APP_SECRET);
                return param;
            }
        };
        // Tagging with the fragment lets Volley's RequestQueue.cancelAll(this) drop the request by
        // tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Network and HTTP failures become a toast text through VolleyErrorHelper; nothing
                // is retried.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("received.query", response);
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which ends handling with the dialog
                    // already dismissed.
                    GoodsResult result = gson.fromJson(response, GoodsResult.class);
                    if (result == null) {
                        return;
                    }
                    // Checks run in this order: success fills the views; a session-validation
                    // result passes the original request to SessionHelper; any other failure shows
                    // a toast only if needToast() allows it. Malformed JSON is only printed.
                    if (result.isSuccess()) {
                        setData(result);
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void back() {
        getActivity().finish();
    }

    /**
     * In list mode with one proof, slot 2 is hidden and proofArray has length 1, so the length>=2
     * check in pingzhengImage2 also keeps that handler from indexing past the end.
     */
    public void pingzhengImage1(){
        if(goodsResult!=null&&proofArray!=null&&proofArray.length!=0&&!TextUtils.isEmpty(proofArray[0])){
            Intent intent=PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(proofArray[0]));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    public void pingzhengImage2(){
        if(goodsResult!=null&&proofArray!=null&&proofArray.length>=2&&!TextUtils.isEmpty(proofArray[1])){
            Intent intent=PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(proofArray[1]));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    public void zhuanghuo(){
        if(goodsResult!=null&&!TextUtils.isEmpty(goodsResult.sendProof)){
            Intent intent=PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(goodsResult.sendProof));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    public void xiehuo(){
        if(goodsResult!=null&&!TextUtils.isEmpty(goodsResult.receiveProof)){
            Intent intent=PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(goodsResult.receiveProof));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    /**
     * Wraps one path in a single remote ImageBean with its full URL, so the viewer always opens a
     * one-image list at index 0.
     */
    private ArrayList<ImageBean> buildImageBeans(String path) {
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.isLocal = false;
        imageBean.url = Rop.getUrl(getActivity(),path);
        imageBeans.add(imageBean);
        return imageBeans;
    }
}
