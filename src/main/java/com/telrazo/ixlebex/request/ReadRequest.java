/*
 * Sends a mark-as-read call for one message through the shared Volley queue. The POST body is a
 * ParmRead serialized to UTF-8 JSON, built when Volley asks for it. Both success and error are
 * only logged, so callers get no result back.
 */
package com.telrazo.ixlebex.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * <p>设置已读请求</p>
 * 
 */
public class ReadRequest {

	public Context context;

	public ReadRequest(Context context){
		this.context = context;
	}

	public void request(final String uid,String url,final String session,final String device_id,final String mid){

        RequestQueue requestQueue = BaseVolley.getRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, url,RequestOkListener(), RequestErrorListener(), ClientInfo.build(context))
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Each getBody call makes a new ParmRead, and with it a new transaction sequence
                // and MAC, instead of building the body once per request.
                ParmRead parmRead = new ParmRead(uid,session,device_id,mid);
                String string = new Gson().toJson(parmRead);
                byte[] bytes=null;
                try {
                    // UTF-8 is always available in Java, so the null fallback is not reached in
                    // practice.
                    bytes = string.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with this ReadRequest lets a caller drop its pending requests through the
        // queue's cancelAll with the same tag.
        request.setTag(this);
        // An 8000 ms timeout, 0 retries and a backoff multiplier of 1.0 give one attempt, after
        // which a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
        requestQueue.add(request);
	}
	
	
	//错误监听
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.i("ReadRequest", error.toString());
            }
        };
	}
	
	//成功响应
	private Response.Listener<String> RequestOkListener(){
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
            	Log.i("ReadRequest", response);
			}
		};
	}
}
