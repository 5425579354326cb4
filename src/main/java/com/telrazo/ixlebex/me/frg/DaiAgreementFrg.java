/*
 * Shows the signed agreements for 委托代征代缴 as a pull-to-refresh list, where each row opens that
 * agreement's page in WebActivity. afterView sets up the refresh header and the adapter, then
 * calls autoRefresh, whose listener calls getAgreementList. That sends a signed POST through the
 * shared Volley queue. The success callback stores the parsed list in the agreements field and
 * asks the adapter to redraw. AgreementAdapter reads that same field for its item count, view
 * types and clicks, so every change to agreements must be followed by a notify call.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Agreement;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
/**
 * 委托代征代缴协议列表
 */
@EFragment(R.layout.frg_dai_agreement)
public class DaiAgreementFrg extends BaseFragment {

	@ViewById
	SmartRefreshLayout refreshLayout;

	@ViewById
	RecyclerView recyclerView;

	/**
	 * Created in afterView and redrawn from the response callback after agreements is replaced.
	 */
	AgreementAdapter agreementAdapter;

	//RecyclerView布局管理
	LinearLayoutManager linearLayoutManager;

	/**
	 * Shared by the response callback and the adapter; null until the first successful response,
	 * and the adapter shows one empty placeholder row while it is null or empty.
	 */
	List<Agreement> agreements;

	private ClassicsHeader mClassicsHeader;

	@AfterViews
	public void afterView() {
		SharedPreferences db = getActivity().getSharedPreferences("arround_update_time", Context.MODE_PRIVATE);
		long lastUpdateTime = db.getLong("arroundUpateTime", 0);
		mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
		// A stored time of 0 means none was saved yet, so the header shows the current time
		// instead of the epoch.
		mClassicsHeader.setLastUpdateTime(new Date(lastUpdateTime == 0 ? System.currentTimeMillis() : lastUpdateTime));
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
		mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
		mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Every pull, including the one autoRefresh starts below, reloads the whole list;
				// load-more is switched off because the request has no paging.
				getAgreementList();
			}
		});

		linearLayoutManager = new LinearLayoutManager(getActivity());//创建布局管理
		recyclerView.setLayoutManager(linearLayoutManager);
		agreementAdapter = new AgreementAdapter();
		recyclerView.setAdapter(agreementAdapter);
		refreshLayout.setEnableLoadMore(false);
		// Runs last, after the adapter is attached, so the first response always has a
		// RecyclerView and adapter to redraw.
		refreshLayout.autoRefresh();
	}

	/**
	 * 获取协议列表
	 */
	public void getAgreementList() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest request = new RopStringRequest(Method.POST,
				HttpTool.OTHER_URL, RequestOkListener(),
				RequestUserErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Builds the system parameters for the driver.electrono.listquery method, version
				// 1.0, under the app code.
				Map<String, String> sysParamsMap = getSysParams(
						"driver.electrono.listquery", "1.0",
						HttpTool.APP_CODE);
				// The session is put into the map before sign runs, so the signed map includes it.
				sysParamsMap.put("session",
						getUserInfo().sessionID);
				sign(sysParamsMap, HttpTool.APP_SECRET);
				return sysParamsMap;
			}

		};
		// Tags the request with this fragment so it can be found by tag in the queue.
		request.setTag(this);
		queue.add(request);
	}


	private Response.ErrorListener RequestUserErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull()) {
					return;
				}
				// Stops the spinner before showing the error, so a failed load never leaves the
				// header stuck in refreshing.
				finishRefreshAndLoadMore();
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	/**
	 * 获取协议列表请求回调
	 */
	private com.android.volley.toolbox.StringRequest.MyListener<String> RequestOkListener() {
		return new com.android.volley.toolbox.StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> requestData) {
				if (isNull()) {
					return;
				}
				// The spinner is stopped before parsing, so it ends whatever the outcome,
				// including a parse failure.
				finishRefreshAndLoadMore();
				try {
					AgreementResult agreementResult = new Gson().fromJson(response, AgreementResult.class);
					if (agreementResult.isSuccess()) {
						// The server list replaces the old one wholesale, and notifyDataSetChanged
						// redraws every row and the view types.
						agreements = agreementResult.list;
						agreementAdapter.notifyDataSetChanged();
					} else if (agreementResult.isValidateSession()) {
						// On an expired session, the original request is handed to SessionHelper
						// and the list is left untouched.
						SessionHelper.init(getActivity()).updateSession(
								requestData);
						return;
					} else if (agreementResult.needToast()) {
						toastInfo(agreementResult.getErrorMsg());
						return;
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is only logged, and the previous list stays on screen.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 协议列表结果
	 */
	public class AgreementResult extends RopStatusResult {
		/**
		 * Filled by Gson from the response's list field; named to match the JSON key.
		 */
		List<Agreement> list;
	}

	/**
	 * 协议信息显示
	 */
	public class AgreementAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemViewType(int position) {
			// Type 1 is an agreement row and type 0 is the placeholder. Example: 3 agreements give
			// three type-1 rows, and an empty list gives a single type-0 row.
			int type = 1;
			if (agreements == null || agreements.size() == 0) {
				type = 0;
			}
			return type;
		}

		/**
		 * 创建ViewHolder
		 */
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if (viewType == 0) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_empty, null);
				// Inflated without a parent, so it gets explicit MATCH_PARENT params to fill the
				// list area.
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return new AgreementEmptyHolder(view);
			}
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_agreement_list, null);
			return new AgreementHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof AgreementHolder) {
				String companyName = agreements.get(position).signcompanyname;
				// Holders are recycled, so a blank company name clears both the text and any click
				// listener left from an earlier row.
				if (TextUtils.isEmpty(companyName)) {
					((AgreementHolder) holder).nameTv.setText("");
					((AgreementHolder) holder).view.setOnClickListener(null);
					return;
				}
				((AgreementHolder) holder).nameTv.setText(companyName);
				((AgreementHolder) holder).view.setOnClickListener(new View
						.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = WebActivity
								.intentBuilder(getActivity());
						// Reads the position when the row is clicked, not the one captured when it
						// was bound, so an agreement list that changes after binding still maps to
						// the right entry.
						intent.putExtra("url", agreements.get(holder.getAdapterPosition()).signurl);
						intent.putExtra("title", "委托代征代缴协议");
						startActivity(intent);
					}
				});
			}
		}

		/**
		 * 返回集合大小
		 */
		@Override
		public int getItemCount() {
			// Returns 1 for a null or empty list so the placeholder row can show; it matches
			// getItemViewType returning 0.
			return (agreements == null || agreements.size() == 0) ? 1 : agreements.size();
		}

		public class AgreementHolder extends RecyclerView.ViewHolder {
			View view;
			TextView nameTv;

			public AgreementHolder(View itemView) {
				super(itemView);
				view = itemView;
				nameTv = (TextView) itemView
						.findViewById(R.id.tv_name);
			}
		}

		public class AgreementEmptyHolder extends RecyclerView.ViewHolder {
			LinearLayout parentLayout;
			ImageView emptyImage;
			TextView emptyHintTv;
			TextView oprateTv;

			public AgreementEmptyHolder(View itemView) {
				super(itemView);
				parentLayout = (LinearLayout) itemView
						.findViewById(R.id.parent_layout);
				emptyImage = (ImageView) itemView
						.findViewById(R.id.emptyImage);
				emptyHintTv = (TextView) itemView
						.findViewById(R.id.emptyHint);
				oprateTv = (TextView) itemView
						.findViewById(R.id.emptyOprate);
				// The placeholder is set up once, when it is created: white background, the
				// no-data image and text, and the action text hidden.
				parentLayout
						.setBackgroundColor(Color.WHITE);
				emptyImage.setImageResource(R.drawable.pic_qs_wsj);
				emptyHintTv.setText("暂无数据");
				oprateTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 结束刷新和加载更多
	 */
	public void finishRefreshAndLoadMore() {
		// Both checks guard against a null layout, so a callback that arrives after the views are
		// gone does nothing. A delay of 0 ends the animation at once.
		if (refreshLayout != null && refreshLayout.isLoading()) {
			refreshLayout.finishLoadMore(0);
		}

		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.finishRefresh(0);
		}
	}

	public static DaiAgreementFrg build() {
		// Returns the DaiAgreementFrg_ subclass, which AndroidAnnotations uses to bind the
		// @ViewById fields and call afterView.
		return new DaiAgreementFrg_();
	}
}
