/*
 * Shows the fleet's drivers in a pull-to-refresh list, loading them a page at a time with a signed
 * POST request named driver.fleet.query. Resuming the screen or pulling down reloads from offset
 * 0, and pulling up asks for the rows after those already shown. The success listener either
 * replaces or extends the shared group list, depending on isRefreshFromStart, and turns pull-up
 * off once a page comes back short. Tapping a row either returns that driver to the calling
 * activity or opens the edit screen, depending on the isChoiceDriver extra.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverGroupItem;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.AddMyDriverActivity;
import com.telrazo.ixlebex.main.activity.EditMyDriverActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的车队
 */
@EFragment(R.layout.frg_drivergroup)
public class MyDriverGroupFrg extends BaseFragment {

	public static final String TAG = "MyDriverGroupFrg";
	/**
	 * The result code passed to setResult when a driver is picked in choice mode, so the caller
	 * must check for 110.
	 */
	public static final int DriverGroupResultCode = 110;

	public static MyDriverGroupFrg build() {
		return new MyDriverGroupFrg_();
	}

	@ViewById(R.id.tvName)
	TextView titleContent;
	@ViewById(R.id.ivLeft)
	RelativeLayout rlLeft;
	@ViewById(R.id.ivRightTitle)
	RelativeLayout rlRight;
	@ViewById(R.id.tvRight)
	TextView tvTitleRightContent;
	@ViewById(R.id.lvContent)
	PullToRefreshListView lvContent;
	private GroupAdapter adapter;

	/**
	 * 每一次获取的条目数
	 */
	public static int COUNT = 20;
	/**
	 * A row offset sent as the start parameter, even though queryDriverGroup names it pageNo.
	 */
	public int start = 0;
	/**
	 * The success listener writes this list and the adapter and click listener read it. It stays
	 * null until the first successful load, and a refresh can set it back to null if the response
	 * has no list.
	 */
	private List<DriverGroupItem> group;
	private LoadingDialog loadDialog;
	private boolean isLoadAll = false;
	/**
	 * true是从头刷新 false是加载更多
	 */
	boolean isRefreshFromStart = true;
	/**
	 * true 是选择司机界面 false 是管理司机界面
	 */
	boolean isChoiceDriver;

	@AfterViews
	public void afterView() {
		// Pads both title-bar buttons by 15dp on the sides and 10dp top and bottom, converted to
		// pixels for the device density.
		rlLeft.setPadding(DimenTool.dip2px(getActivity(), 15),
				DimenTool.dip2px(getActivity(), 10),
				DimenTool.dip2px(getActivity(), 15),
				DimenTool.dip2px(getActivity(), 10));

		rlRight.setPadding(DimenTool.dip2px(getActivity(), 15),
				DimenTool.dip2px(getActivity(), 10),
				DimenTool.dip2px(getActivity(), 15),
				DimenTool.dip2px(getActivity(), 10));

		tvTitleRightContent.setText("添加");
		titleContent.setText("车队成员");
		tvTitleRightContent.setTextColor(getResources().getColor(R.color.theme_color));
		// Both pull directions start enabled, and each response can narrow this to pull-down only.
		lvContent.setMode(PullToRefreshBase.Mode.BOTH);

		// Read from the hosting activity's intent, so an intent without the extra opens the screen
		// in management mode.
		isChoiceDriver = getActivity().getIntent().getBooleanExtra("isChoiceDriver", false);

		lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				start = 0;
				isLoadAll = false;
				isRefreshFromStart = true;
				queryDriverGroup(start, COUNT);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Offset paging from the rows already shown. With COUNT 20, start goes 0, 20, 40,
				// and each page asks for 20 rows from that offset.
				start = group == null ? 0 : group.size();
				// Marking the load as not-from-start makes the success listener append the page
				// instead of replacing the list.
				isRefreshFromStart = false;
				queryDriverGroup(start, COUNT);
			}
		});
		adapter = new GroupAdapter(getBaseActivity());
		lvContent.setAdapter(adapter);

		initlistener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only resume shows this dialog, and both the success and error listeners dismiss it.
		showLoadingDialog();
		// This runs on every resume, including coming back from add or edit. It reloads the
		// list from the first page.
		start = 0;
		isLoadAll = false;
		isRefreshFromStart = true;
		queryDriverGroup(start, COUNT);
	}

	private void initlistener() {
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (isChoiceDriver) {
					/**
					 * 如果是选择
					 */
					Intent intent = new Intent();
					// PullToRefreshListView adds a header row to its inner ListView, so the first
					// driver arrives at position 1 and maps to group index 0.
					intent.putExtra("driverInfo", group.get(position - 1));
					getActivity().setResult(DriverGroupResultCode, intent);
					getActivity().finish();
				} else {
					Intent intent = EditMyDriverActivity
							.intentBuilder(getBaseActivity());
					intent.putExtra("mydriverinfo", group.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	@Click(R.id.ivLeft)
	public void back() {
		getBaseActivity().onBackPressed();
	}

	@Click(R.id.ivRightTitle)
	public void add() {
		startActivity(AddMyDriverActivity.intentBuilder(getBaseActivity()));
	}

	/**
	 * 获取车队成员
	 */
	private void queryDriverGroup(final int pageNo, final int pageSize) {
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		StringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(),
				RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams runs when Volley builds the request body, so the session is read at
				// send time. sign is called after every parameter is added, so any parameter put
				// after it would be left out of the signature.
				Map<String, String> params = getSysParams("driver.fleet.query", "1.0", HttpTool.APP_CODE);
				params.put("limit", pageSize + "");
				params.put("start", pageNo + "");
				params.put("session", getUserInfo().sessionID);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Tagging with this fragment lets RequestQueue.cancelAll(this) target only this screen's
		// requests.
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * 查询车队成员请求的应答
	 */
	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				// The dialog and refresh header are stopped before parsing, so they also stop on
				// the failure branches below.
				dismissLoadingDialog();
				lvContent.onRefreshComplete();
				DriverGroup result = new Gson().fromJson(response, DriverGroup.class);
				if (result.isSuccess()) {
					// A refresh replaces the list outright, which drops the rows loaded by earlier
					// pull-ups.
					if (isRefreshFromStart) {
						MyDriverGroupFrg.this.group = result.list;
					} else {
						if (MyDriverGroupFrg.this.group == null) {
							MyDriverGroupFrg.this.group = new ArrayList<>();
						}
						if (result.list != null && result.list.size() > 0) {
							MyDriverGroupFrg.this.group.addAll(result.list);
						}
					}
					// With COUNT 20, a full page of 20 keeps pull-up on. A page of 7, or a missing
					// list, leaves only pull-down. If the last page holds exactly 20 rows, the
					// next pull-up gets 0 rows back and then turns pull-up off.
					if(result.list!=null) {
						if (result.list.size() < COUNT) {
							lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else if (result.list.size() >= COUNT) {
							lvContent.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}else{
						lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					adapter.notifyDataSetChanged();
				} else {
					// A failure either shows the server message as a toast or, when the session is
					// flagged as invalid, passes the failed request to
					// SessionHelper.updateSession.
					if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					} else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity())
								.updateSession(request);
					}
				}
			}
		};
	}

	/**
	 * 查询车队成员请求返回的错误
	 */
	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Returns before any view is touched whenever BaseFragment's isNull() reports
				// true.
				if (isNull())
					return;
				dismissLoadingDialog();
				lvContent.onRefreshComplete();
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	/**
	 * 车队返回的json对象
	 */
	public class DriverGroup extends RopResult {
		public List<DriverGroupItem> list;
		/**
		 * 总司机数
		 */
		public int count;
	}

	/**
	 * Reads the fragment's group field directly rather than keeping its own copy, so
	 * notifyDataSetChanged is enough after group is replaced. getItem and getItemId return
	 * placeholders, so the click listener goes to group itself.
	 */
	public class GroupAdapter extends BaseAdapter {
		private Context context;

		public GroupAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return group == null ? 0 : group.size();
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
			View view = null;
			ViewHolder holder = null;
			// Inflates each row layout once and keeps its TextViews in a holder on the view's tag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_drivergroup, null);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvCarNo = (TextView) view.findViewById(R.id.tvCarNo);
				holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			// Here position is already a data index, with no header offset like the one the click
			// listener handles.
			holder.tvName.setText(group.get(position).drivername);
			holder.tvPhone.setText(group.get(position).drivermobile);
			holder.tvCarNo.setText(group.get(position).vehicletrucknum);

			return view;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvCarNo;
			TextView tvPhone;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still open because a request was in flight when the fragment is
		// destroyed.
		dismissLoadingDialog();
	}

	private void showLoadingDialog() {
		// The dialog is created on first use and reused on every later resume.
		if (loadDialog == null)
			loadDialog = MyCustomDialogFactory
					.createLoadingDialog(getBaseActivity());
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		// Works even if the dialog was never created or is already hidden, which is why both
		// response listeners can call it unconditionally.
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
	}

}
