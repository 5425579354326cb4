/*
 * Uploads a LiuYanInfo theme record from a started service and reports the outcome on the event
 * bus. onStartCommand copies the URL, zip path and tag from the intent onto the record, then
 * either fails at once on an empty URL or calls uploadTheme. uploadTheme sends a plain GET when
 * the record has no theme images and a multipart POST carrying the zip otherwise. Both requests
 * share listeners that parse a Result<LiuYanInfo>, add the record to FailThemeDB on failure or
 * delete it on success, post an UploadThemeEvent after 500 ms, and stop the service.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.db.FailThemeDB;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UploadThemeService extends Service {
	FailThemeDB db;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as Android passes when restarting a sticky service, skips all work here.
		if (intent != null) {
			String szUrl = intent.getStringExtra("url");
			String zipFile = intent.getStringExtra("zipFile");
			LiuYanInfo mLiuYanInfo = intent.getParcelableExtra("info");
			// These fields are stamped before any request, so that every saved failure record and
			// posted event carries the URL, zip path and tag of this attempt.
			mLiuYanInfo.oprating = true;
			String tag = intent.getStringExtra("tag");
			mLiuYanInfo.uploadUrl = szUrl;
			mLiuYanInfo.zipPath = zipFile;
			mLiuYanInfo.tag = tag;

			// A null or empty URL is treated like a network failure, without sending any request.
			if (szUrl == null || szUrl.equals("")) {
				mLiuYanInfo.isFail = true;
				oprateDataBase(true, mLiuYanInfo);
				postEvent(true, tag, mLiuYanInfo);
				stopSelf();
			} else {
				uploadTheme(szUrl, tag, zipFile, mLiuYanInfo);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Inner, non-static event class: isFail tells subscribers the outcome, theme is the record as
	 * saved, and tag identifies the attempt.
	 */
	public class UploadThemeEvent {
		public boolean isFail = false;
		public LiuYanInfo theme;
		public String tag;

		public UploadThemeEvent(boolean isFail, LiuYanInfo theme, String tag) {
			this.isFail = isFail;
			this.theme = theme;
			this.tag = tag;
		}
	}

	/**
	 * 上传主题
	 * 
	 * @param info
	 */
	public void uploadTheme(String url, String tag, String zipFile,
			final LiuYanInfo info) {
		// The request type depends on the images. For example, a record with a null or empty
		// themeImage list sends only a GET to url. A record with two images must instead upload
		// the zip file by POST.
		if (info.themeImage == null || info.themeImage.size() == 0) {
			RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
			StringRequest req = new StringRequest(Request.Method.GET, url,
					RequestOkListener(url, zipFile, tag, info),
					RequestErrorListener(tag, info), ClientInfo
							.build(getBaseContext())) {
			};
			// Timeout is 120 000 ms with zero retries and a backoff multiplier of 1.0, so a slow
			// upload is never sent twice.
			req.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 1.0F));
			// The service itself is the tag, so its requests can be cancelled together through the
			// queue.
			req.setTag(this);
			mQueue.add(req);
		} else {
			// The multipart path needs an existing zip file, and both a null path and a missing
			// file take the same failure path as an error response.
			if (zipFile == null) {
				info.isFail = true;
				oprateDataBase(true, info);
				postEvent(true, tag, info);
				stopSelf();
				return;
			}
			File file = new File(zipFile);
			if (!file.exists()) {
				info.isFail = true;
				oprateDataBase(true, info);
				postEvent(true, tag, info);
				stopSelf();
				return;
			}

			RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
			MultiPartRequest<String> req = new MultiPartRequest<String>(
					Request.Method.POST, url, RequestOkListener(url, zipFile, tag, info),
					RequestErrorListener(tag, info)) {
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					String parsed;
					try {
						// Decodes the body with the charset from the response headers, or with the
						// platform default when that charset is unsupported.
						parsed = new String(response.data,
								HttpHeaderParser.parseCharset(response.headers));
					} catch (UnsupportedEncodingException e) {
						parsed = new String(response.data);
					}
					return Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return ClientInfo.build(getBaseContext())
							.getHeadMap();
				}
			};
			// The zip goes in the part "reqPublish.imageZip", and the two extra parts repeat that
			// part name and the file's own name.
			req.addFile("reqPublish.imageZip", zipFile);
			req.addMultipartParam("name", "application/octet-stream",
					"reqPublish.imageZip");
			req.addMultipartParam("filename", "application/octet-stream",
					file.getName());
			req.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 1.0F));
			req.setTag(this);
			mQueue.add(req);
		}

	}

	/**
	 * Any Volley error, such as the timeout set above, marks the record failed, stores it, posts a
	 * failure event and stops the service.
	 */
	private Response.ErrorListener RequestErrorListener(final String tag,
			final LiuYanInfo liuYanInfo) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				liuYanInfo.isFail = true;
				oprateDataBase(true, liuYanInfo);
				postEvent(true, tag, liuYanInfo);
				stopSelf();
			}
		};
	}

	private Response.Listener<String> RequestOkListener(final String url,
			final String zipFile, final String tag, final LiuYanInfo liuYanInfo) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Gson gs = new Gson();
					Result<LiuYanInfo> item = gs.fromJson(response,
							new TypeToken<Result<LiuYanInfo>>() {
							}.getType());
					// Success needs resultStatus 0 and a non-null data. The uploaded zip is then
					// deleted because it is no longer needed.
					if (item != null && item.resultStatus == 0 && item.data != null) {
						if (zipFile != null) {
							File file = new File(zipFile);
							if(file.exists()){
								file.delete();
							}
						}
						// The local themeImage list is copied onto the server's copy of the
						// record, which becomes the record that is removed from FailThemeDB and
						// posted.
						item.data.themeImage = liuYanInfo.themeImage;
						LiuYanInfo info = new LiuYanInfo();
						info = item.data;
						info.oprating = true;
						info.uploadUrl = url;
						info.zipPath = zipFile;
						info.tag = tag;
						info.isFail = false;
						oprateDataBase(false, info);
						postEvent(false, tag, info);
					} else if (item != null && (item.resultStatus == 20
							|| item.resultStatus == 21)) {
						SessionHelper.init(getBaseContext()).updateSession(
								null);
					} else {
						liuYanInfo.isFail = true;
						oprateDataBase(true, liuYanInfo);
						postEvent(true, tag, liuYanInfo);
						stopSelf();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					liuYanInfo.isFail = true;
					oprateDataBase(true, liuYanInfo);
					postEvent(true, tag, liuYanInfo);
				}
				// Always reached, including after a JSON parse error, which saves a failed
				// record and posts a failure event.
				stopSelf();
			}
		};
	}

	/**
	 * isFailed true adds the record to the failed-theme table, and false deletes it there.
	 */
	public void oprateDataBase(boolean isFailed, LiuYanInfo liuYanInfo) {
		if (isFailed)
			FailThemeDB.getDaoSession(getBaseContext()).getLiuYanInfoDao()
					.addFailTheme(liuYanInfo);
		else
			FailThemeDB.getDaoSession(getBaseContext()).getLiuYanInfoDao()
					.deleteFailTheme(liuYanInfo);
	}

	public void postEvent(final boolean isFailed, final String tag,
			final LiuYanInfo liuYanInfo) {
		// The Handler binds to the calling thread's Looper, so the event reaches the bus on that
		// thread 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				BusProvider.getInstance().post(
						new UploadThemeEvent(isFailed, liuYanInfo, tag));
			}
		}, 500);
	}
}
