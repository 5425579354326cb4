/*
 * Shows a paged list of account entries that the user can pull down to reload from page 1 or pull
 * up to extend with the next page, each load being a signed POST of "etc.detail.query". The pull
 * listeners set pageNo and isRefreshFromStart, and getETCInfo builds the request; the two response
 * listeners read the same fields to choose between replacing and appending the list and to roll
 * pageNo back on failure. Tapping a row opens EtcDetailActivity with that entry.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.EtcDetailActivity;
import com.telrazo.ixlebex.wallet.bean.EtcDetail;
import com.telrazo.ixlebex.wallet.item.EtcAccountItem;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_etc_account_detail)
public class EtcAccountFrg extends BaseFragment {
	/**
	 * Returns the annotation-generated subclass, which injects the views and calls afterView; a
	 * plain new EtcAccountFrg() would leave etcList null.
	 */
	public static EtcAccountFrg build() {
		EtcAccountFrg_ e = new EtcAccountFrg_();

		return e;
	}

	@ViewById(R.id.etc_list)
	PullToRefreshListView etcList;//etc账户

	/**
	 * One-based page counter sent as pageNo; it only grows through pull-up and drops back to 1 on
	 * pull-down.
	 */
	int pageNo = 1;
	int pageSize = 10;
	/**
	 * True for a pull-down load, which replaces etcDetailList and is never rolled back; false for
	 * a pull-up load, which appends and lowers pageNo again on failure.
	 */
	boolean isRefreshFromStart = true;

	@AfterViews
	public void afterView() {
		myAdapter = new MyAdapter();
		etcList.setAdapter(myAdapter);
		EmptyView emptyView = EmptyView.build(getActivity());
		emptyView.setImage(R.drawable.wallet_log_empty);
		emptyView.setHint("亲，暂无账户数据");
		emptyView.setOprate("");
		etcList.setEmptyView(emptyView);
		// BOTH turns on pull-down and pull-up, which reach the two callbacks below.
		etcList.setMode(PullToRefreshBase.Mode.BOTH);
		etcList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				isRefreshFromStart = true;
				getETCInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshFromStart = false;
				// pageNo moves forward before the request and goes back if the request fails.
				pageNo += 1;
				getETCInfo();
			}
		});
		// Runs 500 ms later through a Handler on the current thread's looper, so the first refresh
		// starts after the view setup has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				etcList.setRefreshing2();
			}
		}, 500);
		etcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent itent = EtcDetailActivity.intentBuilder(getActivity());
				// Row positions include the list's header view, so position 1 maps to
				// etcDetailList index 0.
				itent.putExtra("etcDetail", etcDetailList.get(position - 1));
				startActivity(itent);
			}
		});
	}

	List<EtcDetail> etcDetailList;

	MyAdapter myAdapter;

	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as zero rows, which lets the empty view show before the first
			// load finishes.
			return etcDetailList == null ? 0 : etcDetailList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			EtcAccountItem etcAccountItem;
			// Each row view stores itself as its own tag, so a recycled view is cast back and
			// refilled rather than rebuilt.
			if (view == null) {
				etcAccountItem = EtcAccountItem.build(getActivity());
				etcAccountItem.setTag(etcAccountItem);
			} else {
				etcAccountItem = (EtcAccountItem) view.getTag();
			}
			etcAccountItem.update(etcDetailList.get(i));
			return etcAccountItem;
		}
	}

	public void getETCInfo() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams runs when Volley builds the request body, so pageNo is read at that
				// moment rather than when getETCInfo was called.
				Map<String, String> params = getSysParams("etc.detail.query", "1.0", HttpTool.APP_CODE);
				params.put("session", getUserInfo().sessionID);
				params.put("pageNo", pageNo + "");
				params.put("pageSize", pageSize + "");
				params.put("userCode", getUserInfo().userCode + "");

				// The signature covers the map as it stands, so every parameter must be put before
				// this call.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// 30000 ms timeout, no retries and no backoff.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0));
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}


	public class EtcResult extends RopResult {
		/**
		 * Gson fills this from the response's "list" field; it can be null.
		 */
		List<EtcDetail> list;
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull())
					return;
				etcList.onRefreshComplete();
				// A failed pull-up undoes the earlier increment; for example, a failed page 3 sets
				// pageNo to 2, so the next pull-up asks for page 3 again.
				if (!isRefreshFromStart) pageNo -= 1;
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (isNull())
					return;

				etcList.onRefreshComplete();
				try {
					Gson gson = new Gson();
					EtcResult result = gson.fromJson(response,
							EtcResult.class);
					// Same rollback as the error listener, here for a reply the server marks as
					// unsuccessful.
					if (!result.isSuccess() && !isRefreshFromStart) pageNo -= 1;
					if (result.isSuccess()) {
						// Appending needs both lists to be non-null, so if the first load gave a
						// null list, later pages are dropped until a pull-down replaces it.
						if (isRefreshFromStart)
							etcDetailList = result.list;
						else if (etcDetailList != null && result.list != null)
							etcDetailList.addAll(result.list);
						myAdapter.notifyDataSetChanged();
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
}
