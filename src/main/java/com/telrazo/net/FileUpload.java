/*
 * Sends one file as a multipart POST to the url field through Volley, and reports upload
 * percentage, the uri from a JSON reply, or a failure message to a FileUploadListener2. uploadhttp
 * builds the request, adds per-client headers, picks a timeout by whether a file is present, and
 * queues it. Volley then calls either the listener built by RequestOkListener, which parses the
 * body into Result, or the one built by RequestErrorListener. The url must be given to the
 * constructor before uploading.
 */
package com.telrazo.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FileUpload {
	
	 /**
	  * Returns without calling the listener when url is null or does not begin with "http", so the
	  * caller gets no fail callback for such a url.
	  */
	 public void uploadhttp(final Context context, final File file,
			final boolean wifi, final FileUploadListener2 listener) {
		 
		if (url == null) {
			return;
		}
		if (!url.startsWith("http")) {
			return;
		}
		
		RequestQueue mRequestQueue = BaseVolley.getRequestQueue(context);
		
		// The anonymous subclass decodes the raw body itself and supplies headers. The OK and
		// error listeners are built once per call and capture the given listener.
		MultiPartRequest<String> mRequest = new MultiPartRequest<String>(Request.Method.POST,
				url, RequestOkListener(listener), RequestErrorListener(listener, context)) {

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String utf8String;
				try {
					// Decodes with the charset named in the response headers, or
					// HttpHeaderParser's default when none is named. The catch falls back to the
					// platform charset if the named one is unsupported.
					utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				} catch (UnsupportedEncodingException e) {
					utf8String = new String(response.data);
				}
				return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are rebuilt from ClientInfo for this context each time Volley asks for
				// them.
				return ClientInfo.build(context).getHeadMap();
			}
		};
		
		// With an existing file, the part is named "file" and the timeout is 30 seconds. Without
		// one, the request is still sent with no file part and a 5 second timeout. Both policies
		// allow zero retries.
		if (file != null && file.exists()) {
			mRequest.addFile("file", file.getAbsolutePath());
			mRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
		} else {
			mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
		}
		// Tagging with this instance lets a caller cancel this uploader's requests through
		// RequestQueue.cancelAll.
		mRequest.setTag(this);
		mRequest.setOnProgressListener(new Response.ProgressListener() {
			
			@Override
			public void onProgress(long transferredBytes, long totalSize) {
				// Percent is capped at 99, so 100 is never reported from progress. For example,
				// 512 of 1024 bytes gives 50, and 1024 of 1024 gives 100, which is reported as 99.
				int progress = (int) ((transferredBytes * 100) / totalSize);
				if (progress > 99) {
					progress = 99;
				}
				listener.progress(progress);
			}
		});
		mRequestQueue.add(mRequest);
	 }
		
	private Response.ErrorListener RequestErrorListener(final FileUploadListener2 listener, final Context context) {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.fail(VolleyErrorHelper.getMessage(error, context));
			}
		};
	}
		

	private Response.Listener<String> RequestOkListener(final FileUploadListener2 listener) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("FileUP", response);
				// An empty body, or a body that Gson cannot parse, reaches fail with an empty
				// message.
				if (TextUtils.isEmpty(response)) {
					listener.fail("");
				} else {
					try {
						Result data = new Gson().fromJson(response,
								Result.class);
						// Success needs code 0 and a data object. Any other code, or code 0
						// without data, passes the server's message (which may be null) to fail.
						if (data.code == 0 && data.data!=null) {
							listener.success(data.data.fileUri);
						} else {
							listener.fail(data.message);
						}
					} catch (JsonSyntaxException localJsonSyntaxException) {
						listener.fail("");
					}
				}
			}
		};
		
	}
	
	public String usercode;

    public String fileType;

    public String url;

    public interface FileUploadListener {
        void success(String url);
    }

    public interface FileUploadListener2 {
        void success(String url);

        void fail(String message);

        void progress(int percent);
    }
    
    /**
     * Shape of the JSON reply read by Gson: code and message at the top level, and the uploaded
     * file's uri inside data.
     */
    public class Result {
		public int code;
		public String message;
		public Data data;

		public class Data {
			public String fileUri;
		}
	}

    /**
     * Stores the target url read by uploadhttp, along with usercode and fileType.
     */
    public FileUpload(String usercode, String fileType, String url) {
        this.usercode = usercode;
        this.fileType = fileType;
        this.url = url;
    }

}
