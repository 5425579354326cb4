/*
 * Base fragment that posts one location record as JSON to the user/info_location endpoint and
 * reports the outcome through three abstract callbacks. uploadLocation builds a Volley
 * StringRequest whose body is assembled only when Volley asks for it. That body comes from the
 * given MyAmapLocation, the stored device number and the current sessionID. The success listener
 * parses a Result: status 0 calls requestSuccess, 20 or 21 go to SessionHelper.updateSession, and
 * any other status or a parse failure calls requestError. Network errors call requestNetError.
 */
package com.telrazo.ixlebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class UploadLocationHelp extends BaseFragment {

    //本类上传
    MyAmapLocation location;
    public  void uploadLocation(MyAmapLocation amapLocation){
            getUserInfo();
                RequestQueue requestQueue= BaseVolley.getRequestQueue(getActivity());
                String url= HttpTool.URL+"user/info_location";
                StringRequest request=new StringRequest(Request.Method.POST, url, UploadSuccessLinterer(), UploadErrorLinterer(), ClientInfo.build(getActivity())){

                    // Volley calls getBody when it sends the request, so the body reflects the
                    // session and preferences at that moment rather than when uploadLocation ran.
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        Upload upload=new Upload();
                        UploadData uploadData=new UploadData();
                        uploadData.altitude=amapLocation.altitude+"";
                        SharedPreferences preferences=getActivity().getSharedPreferences("pusher", Context.MODE_PRIVATE);
                        String imei="";
                        if (preferences.contains("d")) {
                            imei = preferences.getString("d", "");
                        }
                        uploadData.deviceCode = imei;
                        // Coordinates are scaled by 0.000001 before being sent as text, e.g.
                        // 116397428 becomes about "116.397428"; the double product may print extra
                        // digits.
                        uploadData.longitude=amapLocation.longitude*0.000001+"";
                        uploadData.latitude=amapLocation.latitude*0.000001+"";
                        uploadData.geotype= 2;

                        uploadData.province=amapLocation.region;
                        uploadData.city=amapLocation.city;
                        uploadData.county=amapLocation.county;

                        upload.session=updateUserSession();

                        upload.locations=new ArrayList<>();
                        upload.locations.add(uploadData);
                        Gson gson=new Gson();
                        String body=gson.toJson(upload);
                        // If UTF-8 encoding throws, null is returned and no body bytes are
                        // supplied.
                        byte[] data = null;
                        try {
                            data = body.getBytes("utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }

                    @Override
                    public String updateUserSession() {
                        return getUserInfo().sessionID;
                    }

                    @Override
                    public String getBodyContentType() {
                        // Matches the UTF-8 JSON bytes that getBody returns.
                        return "application/json;charset=utf-8";
                    }
                };


                // 5000 ms initial timeout, one retry and a backoff multiplier of 1.0, so there are
                // at most two attempts.
                request.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0F));
                // Tagged with this fragment so the request can be cancelled by tag.
                request.setTag(this);
                requestQueue.add(request);

    }

    private Response.ErrorListener UploadErrorLinterer() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestNetError();

            }
        };
    }

    private StringRequest.MyListener<String> UploadSuccessLinterer() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                try{
                    Gson gson=new Gson();
                    Result result =gson.fromJson(response,Result.class);
                    if(result==null){
                        requestError();
                        return;
                    }
                    if(result.resultStatus==0){
                        requestSuccess();

                    }else{
                        // Statuses 20 and 21 hand over to session recovery, which may open the
                        // login screen; neither requestSuccess nor requestError fires for them.
                        if(result.resultStatus==20||result.resultStatus==21){
                            SessionHelper.init(getActivity()).updateSession(request);

                        }else
                            requestError();

                    }
                }catch (JsonSyntaxException e){
                    requestError();
                    e.printStackTrace();
                }
            }
        };
    }

    //上传成功
    public abstract void requestSuccess();
    //上传失败
    public abstract void requestError();
    public abstract void requestNetError();

    /**
     * Request wrapper: the session field set in getBody comes from BaseRequestCondition, and
     * locations holds the single record.
     */
    public class Upload extends BaseRequestCondition{
        List<UploadData> locations;

    }
    /**
     * One location record. Gson serialises these fields by name, so renaming a field changes its
     * JSON key.
     */
    public class UploadData{
        String altitude  ;

        String deviceCode;
        int devicetype=4; //设备类型：1.iOS 2.Android 3.PC 4.乘车人APP
        String longitude ;
        String latitude;

        byte geotype  ;//geotype :number 必须 Y定位类型（对应国测局二次加密标准0为wgs84 1为GCJ-02 百度 2 是高德）

        String province; // 省份
        String city; //城市
        String county; //县
    }
}
