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
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.push.rop.NotificationReceiver;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * <p>消息检查请求</p>
 * Asks the message service (check.json) for the user's messages, with the body of Parm; each
 * message of the reply's data goes through NotificationReceiver as a pushed one does.
 */
public class CheckRequest {

	public Context context;

	public CheckRequest(Context context){
		this.context = context;
	}

	public void request(final String uid, String url, final String key, final String device_id, final String app_code){

        RequestQueue requestQueue = BaseVolley.getRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(context))
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Parm parm = new Parm(uid, key, device_id, app_code);
                String string = new Gson().toJson(parm);
                byte[] bytes = null;
                try {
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
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
        requestQueue.add(request);
	}

	//错误监听
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.i("CheckRequest", error.toString());
            }
        };
	}

	//成功响应
	private Response.Listener<String> RequestOkListener(){
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
            	Log.i("CheckRequest", response);
				try {
					JsonArray data = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
					for (int i = 0; data != null && i < data.size(); i++) {
						NotificationReceiver.progress(context, new Gson().fromJson(data.get(i), Message.class));
					}
				} catch (JsonParseException | IllegalStateException | ClassCastException e) {
					Log.i("CheckRequest", e.toString());
				}
			}
		};
	}
}
