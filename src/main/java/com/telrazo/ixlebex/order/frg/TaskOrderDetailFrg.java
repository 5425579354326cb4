package com.telrazo.ixlebex.order.frg;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.bean.TaskOrder;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.TaskDetailItem;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.AddPoundSingleActivity;
import com.telrazo.ixlebex.order.activity.OrderCancelNewActivity;
import com.telrazo.ixlebex.order.activity.OrderDetailActivity;
import com.telrazo.ixlebex.order.activity.SrcAddressSignActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_task_order_detail)
public class TaskOrderDetailFrg extends BaseFragment {

	@ViewById
	PullToRefreshListView listView;

	@ViewById
	RelativeLayout timeLayout;

	@ViewById
	TextView timeText;

	@ViewById
	LinearLayout buttomLayout;

	@ViewById
	TextView finishText;

	@ViewById
	TextView startText;

	@ViewById
	TextView midText;

	@ViewById
	TextView lineText;

	@ViewById
	TextView countText;

	@ViewById
	TextView incomeText;

	int start;
	int limit = 10;
	public String taskOrderNumber;

	boolean isRefreshFromStart;

	List<AssureOrders> assureOrderses;
	MyAdapter myAdapter;
	public int state;
	LoadingDialog loadingDialog;
	public long createTime;

	public static TaskOrderDetailFrg build() {
		return new TaskOrderDetailFrg_();
	}

	@AfterViews
	public void afterView() {

		loadingDialog = new LoadingDialog(getActivity());

		taskOrderNumber = getActivity().getIntent().getStringExtra(
				"taskOrderNumber");


		createTime = getActivity().getIntent().getLongExtra("createTime", 0);

		// A missing createTime extra reads as 0, so the current month is used instead.
		if (createTime == 0) {
			long time = System.currentTimeMillis();

			Calendar calendar = Calendar.getInstance();
			Date date = new Date(time);
			calendar.setTime(date);
			String text = "";
			// Calendar.MONTH counts from 0, hence the + 1 for display and for the month parameter.
			text = calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月";
			timeText.setText(text);
			mouth = getTradeTime(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);

		}else{
			Calendar calendar = Calendar.getInstance();
			Date date = new Date(createTime);
			calendar.setTime(date);
			String text = "";
			text = calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月";
			timeText.setText(text);
			mouth = getTradeTime(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);
		}

		state = getActivity().getIntent().getIntExtra("state",0);

		listView.getRefreshableView().setDividerHeight(
				DimenTool.dip2px(getActivity(), 10));
		listView.getRefreshableView().setSelector(R.drawable.kong_selector);

		listView.setMode(Mode.BOTH);
		EmptyView emptyView = EmptyView.build(getActivity());
		emptyView.setHint("暂无运单");
		emptyView.setbackground(R.drawable.white_no_stroke_round_rect);
		emptyView.setOprate("");
		emptyView.setImage(R.drawable.pic_qs_yd);
		listView.getRefreshableView().setEmptyView(emptyView);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 0;
				isRefreshFromStart = true;
				getTaskDetailRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This step must stay equal to limit (10), or pages overlap or skip rows. The
				// third page asks for start 20 with limit 10.
				start = start + 10;
				isRefreshFromStart = false;
				getTaskDetailRequest();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The refreshable list holds a header row at position 0, so list position 1 maps
				// to data index 0; dropping the "- 1" opens the wrong order and throws on the last
				// row.
				String orderNumber = assureOrderses.get(position - 1).assureOrderDTO.orderNumber;
				Intent intent = OrderDetailActivity.intentBuilder(getActivity(),
						orderNumber);
				intent.putExtra("orderNumber", orderNumber);
				intent.putExtra("state",assureOrderses.get(position - 1).assureOrderDTO.ordersimplestate);
				intent.putExtra("clearingCycle",assureOrderses.get(position - 1).stockRspDTO.clearingCycle);
				intent.putExtra("transitTime",assureOrderses.get(position - 1).stockRspDTO.transitTime);
				startActivity(intent);
			}
		});

		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed refresh may run after the view is gone, hence the null check.
				if (listView != null) {
					listView.setRefreshing2();
				}
			}
		}, 300);

	}

	public String mouth;

	@Click
	public void time() {
		startActivityForResult(ChoiceTimeActivity.buildIntent(getActivity()), 110);
	}

	/**
	 * Builds the month parameter as the year followed by a two-digit month, so month 3 becomes
	 * "03" and month 11 stays "11".
	 */
	public String getTradeTime(int year, int month) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(year);
		if (month < 10) {
			stringBuilder.append(0 + "" + month);
		} else {
			stringBuilder.append(month);
		}
		return stringBuilder.toString();
	}

	/**
	 * Does the same as the overload above, starting from epoch milliseconds read in the device
	 * time zone.
	 */
	public String getTradeTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(year);
		if (month < 10) {
			stringBuilder.append(0 + "" + month);
		} else {
			stringBuilder.append(month);
		}
		return stringBuilder.toString();
	}

	/**
	 * Gson fills these fields by name from the reply. The money field is passed to Wallet.format
	 * for display.
	 */
	public class TaskDetailResult extends RopResult {
		List<AssureOrders> assureOrders;
		int count;
		long money;
		TaskOrder orderScheduleDTO;
	}

	public void setData(TaskDetailResult result) {
		if (result == null || result.orderScheduleDTO == null) {
			return;
		}
		String text = "实运" + result.orderScheduleDTO.transporttimes + "次";
		SpannableString spannableString = new SpannableString(text);
		// The colour covers only the number between the two-character prefix and the one-character
		// unit. In "实运5次" the span runs from 2 to 3 and colours "5".
		spannableString.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.theme_color)), 2, text.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		countText.setText("");
		countText.append(spannableString);

		text = "实收" + Wallet.format(result.money) + "元";
		spannableString = new SpannableString(text);
		spannableString.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.txt_yellow)), 2, text.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		incomeText.setText("");
		incomeText.append(spannableString);

		if(result.orderScheduleDTO == null){
			return;
		}

		// The server's isend value decides the bottom buttons. State 2 shows only finish, 3 shows
		// only start, 4 shows both plus midText, and any other value hides the bar.
		state = result.orderScheduleDTO.isend;
		switch (state){
			case 0:
				buttomLayout.setVisibility(View.GONE);
				lineText.setVisibility(View.GONE);
				break;
			case 1:
				buttomLayout.setVisibility(View.GONE);
				lineText.setVisibility(View.GONE);
				break;
			case 2:
				buttomLayout.setVisibility(View.VISIBLE);
				finishText.setVisibility(View.VISIBLE);
				startText.setVisibility(View.GONE);
				midText.setVisibility(View.GONE);
				lineText.setVisibility(View.VISIBLE);
				break;
			case 3:
				buttomLayout.setVisibility(View.VISIBLE);
				finishText.setVisibility(View.GONE);
				startText.setVisibility(View.VISIBLE);
				midText.setVisibility(View.GONE);
				lineText.setVisibility(View.VISIBLE);
				break;

			case 4:
				buttomLayout.setVisibility(View.VISIBLE);
				finishText.setVisibility(View.VISIBLE);
				startText.setVisibility(View.VISIBLE);
				midText.setVisibility(View.VISIBLE);
				lineText.setVisibility(View.VISIBLE);
				break;
			default:
				buttomLayout.setVisibility(View.GONE);
				lineText.setVisibility(View.GONE);
				break;
		}
	}

	public void getTaskDetailRequest() {

		String url = HttpTool.STOCK_URL;
		StringRequest stringRequest = new RopStringRequest(Request.Method.POST,
				url, RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams reads start, limit and mouth when the request is built, so set those
				// fields before calling this method.
				Map<String, String> params = getSysParams(
						"assureorder.query.by.orderschedule", "2.0",
						HttpTool.APP_CODE);
				params.put("somethingcode", taskOrderNumber);
				params.put("start", start + "");
				params.put("limit", limit + "");
				params.put("session", getUserInfo().sessionID);
				params.put("month",mouth);
				// Signing comes after every parameter is put, so it sees the full set.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		stringRequest.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(stringRequest);
	}

	public Response.Listener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,
								   com.android.volley.Request request) {
				// A response can arrive after the fragment is detached. Returning here keeps views
				// and getActivity() from being touched.
				if (getActivity() == null) {
					return;
				}
				// The refresh spinner stops before parsing, so it also ends on a failed or
				// malformed reply.
				listView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					TaskDetailResult task = gson.fromJson(response,
							TaskDetailResult.class);
					if (task.isSuccess()) {

						// A pull-down or a month change replaces the whole list. A pull-up appends
						// instead, and appends nothing while no first page has been kept.
						if (isRefreshFromStart) {
							if (assureOrderses != null) {
								assureOrderses.clear();
							}
							assureOrderses = task.assureOrders;
							myAdapter.notifyDataSetChanged();
						} else {
							if (assureOrderses != null && task.assureOrders != null) {
								assureOrderses.addAll(task.assureOrders);
							}
							myAdapter.notifyDataSetChanged();
						}

						setData(task);

					} else if (task.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else if (task.needToast()) {
						toastInfo(task.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				listView.onRefreshComplete();
				if (!isRefreshFromStart) {
					start = start - 10;
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes back from the row actions and always reloads. Code 110 with result 999
		// comes from the month picker; it resets paging and reloads from the first row for the
		// chosen month.
		if (requestCode == 100) {
			start = 0;
			isRefreshFromStart = true;
			getTaskDetailRequest();
		} else if (requestCode == 110 && resultCode ==999) {
			String time = data.getStringExtra("time");
			mouth = getTradeTime(data.getLongExtra("startTime", 0));
			if (!TextUtils.isEmpty(time)) {
				timeText.setText(time);
			}
			start = 0;
			isRefreshFromStart = true;
			getTaskDetailRequest();
		}
	}

	@Click
	public void finish() {

		TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
		dialog.setMessage("是否确认结束任务！");
		dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				// The request goes out before the loading dialog shows. The reply is handled on
				// the main thread, so the dialog is up before either listener closes it.
				dealTask(2);
				loadingDialog.setMessage2("结束任务中...");
				loadingDialog.show();
			}
		});
		dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {

			}
		});
		dialog.show();
	}

	@Click
	public void start() {
		requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "允许司机宝使用位置信息权限，功能才可正常使用");

	}

	@Override
	public void setPermissionOprate(String[] mPermissions,boolean isGranted) {
		super.setPermissionOprate(mPermissions, isGranted);
		// The location flow starts only once permission is granted. Otherwise the user is pointed
		// to system settings.
		if(isGranted){
			loadingDialog.setMessage2("定位中...");
			loadingDialog.show();
			getActivity().startService(new Intent(getActivity(), LocationService.class));
			startLocation();
		}else{
			OneBtnDialog dialog = new OneBtnDialog(getActivity());
			dialog.setTitle("无法获取位置信息");
			dialog.setMessage("请到手机系统的设置-应用-司机宝-权限中开启位置信息权限，以正常使用定位服务。");
			dialog.setPositiveBtn("确定",new OneBtnDialog.OnOneBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					// 打开系统设置页，由用户手动开启位置权限
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	private void startLocation() {
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		if (locationReceiver != null) {
			localBroadcastManager.unregisterReceiver(locationReceiver);
		}
		IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
		locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if(getActivity()==null&&intent!=null){
					return;
				}
				localBroadcastManager.unregisterReceiver(this);
				Gson gson = new Gson();
				String location = intent.getStringExtra("location");
				MyAmapLocation myLocation = gson.fromJson(location, MyAmapLocation.class);
				// Both coordinates at zero count as a failed fix, so no take-order request is sent
				// and the loading dialog is closed.
				if(myLocation.latitude==0&&myLocation.longitude==0){
					toastInfo("定位失败，请稍后重试！");
					getActivity().stopService(new Intent(getActivity(), LocationService.class));
					if (loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					return;
				}
				// The broadcast carries coordinates scaled by one million, so 31230416 becomes
				// 31.230416 degrees.
				lon = myLocation.longitude * 1e-06;
				lat = myLocation.latitude * 1e-06;

				loadingDialog.setMessage2("接单中...");
				// The loading dialog is already showing from the permission step, so only its
				// message changes here. dealTask(1) sends this position with the request.
				dealTask(1);

				getActivity().stopService(new Intent(getActivity(), LocationService.class));
			}
		};
		localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
	}

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver locationReceiver;

	@Override public void onPause() {
		super.onPause();
		// Unregistering on pause stops location broadcasts from reaching a fragment that is no
		// longer in front. The check covers the case where start was never tapped.
		if(localBroadcastManager != null){
			localBroadcastManager.unregisterReceiver(locationReceiver);
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	double lat;
	double lon;

	public void dealTask(final int type) {

		String url = HttpTool.STOCK_URL;
		StringRequest stringRequest = new RopStringRequest(Request.Method.POST,
				url, RequestOkListener2(type), RequestErrorListener2(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Type 1 resumes the task and sends the last location fix. Any other type finishes
				// the task and sends no position.
				if (type == 1) {
					Map<String, String> params = getSysParams(
							"assureorder.orderschedule.goon", "1.0",
							HttpTool.APP_CODE);
					params.put("somethingcode", taskOrderNumber);
					params.put("lon",lon+"");
					params.put("lat",lat+"");
					params.put("session", getUserInfo().sessionID);
					sign(params, HttpTool.APP_SECRET);
					return params;
				}else{
					Map<String, String> params = getSysParams(
							"assureorder.orderschedule.finish", "1.0",
							HttpTool.APP_CODE);
					params.put("somethingcode", taskOrderNumber);
					params.put("session", getUserInfo().sessionID);
					sign(params, HttpTool.APP_SECRET);
					return params;
				}

			}
		};
		stringRequest.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(stringRequest);
	}

	public Response.Listener RequestOkListener2(final int type) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,
								   com.android.volley.Request request) {
				if (getActivity() == null) {
					return;
				}
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					Gson gson = new Gson();
					RopResult task = gson.fromJson(response, RopResult.class);
					if (task.isSuccess()) {

						if(type==1){
							toastInfo("再次接单成功");
						}else{
							toastInfo("已结束任务");
						}

						// After a successful take or finish, the list and summary reload to show
						// the new task state.
						start = 0;
						isRefreshFromStart = true;
						getTaskDetailRequest();
					} else if (task.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else if (task.getSubErrorCode().equals("isv.ordercreate-service-error:MONEY_NOT_ENOUGH")){
						showCompanyNoMoneyDialog();
					}else if (task.needToast()) {
						toastInfo(task.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

			}
		};
	}

	public void showCompanyNoMoneyDialog() {
		OneBtnDialog dialog = new OneBtnDialog(getActivity());
		dialog.setTitle("再来一单失败！");
		dialog.setMessage("企业账户余额不足\n请待企业充值后再试。");
		dialog.setPositiveBtn("确定",new OneBtnDialog.OnOneBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {

			}
		});
		dialog.show();
	}

	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	@Subscribe
	public void msgRefreshEvent(final RefreshProgressor.RefreshMsgEvent event) {
		// Only refresh events for this task's number reload the list. An event with an empty
		// workcode is ignored.
		if (TextUtils.isEmpty(event.workcode) || !event.workcode.equals(taskOrderNumber)) {
			return;
		}
		start = 0;
		isRefreshFromStart = true;
		getTaskDetailRequest();
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Stays at 0 until the first successful load assigns the list.
			return assureOrderses != null ? assureOrderses.size() : 0;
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
			TaskDetailItem taskDetailItem;
			if (convertView == null) {
				taskDetailItem = TaskDetailItem.builder(getActivity());
				// The item view is its own tag, so a recycled convertView is cast straight back
				// without a separate holder.
				taskDetailItem.setTag(taskDetailItem);
			} else {
				taskDetailItem = (TaskDetailItem) (convertView.getTag());
			}

			final AssureOrder assureOrder = assureOrderses.get(position).assureOrderDTO;
			taskDetailItem.update(assureOrder);

			// Row views are recycled, so the click listeners are set again on every bind. This way
			// each listener holds the order of the row now shown.
			TextView state1 = taskDetailItem.findViewById(R.id.state1);
			state1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = AddPoundSingleActivity.intentBuilder(getActivity());
					intent.putExtra("ordernumber", assureOrder.orderNumber);
					intent.putExtra("addresscode", assureOrder.loadcode);
					intent.putExtra("signinKind", 1);
					startActivityForResult(intent, 100);
				}
			});

			TextView state2 = taskDetailItem.findViewById(R.id.state2);
			state2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// While consultState is above zero, the cancel flow takes precedence over
					// every ordersimplestate branch below.
					if(assureOrder.consultState > 0){
						Intent intent = OrderCancelNewActivity.intentBuilder(getActivity());
						intent.putExtra("orderNumber", assureOrder.orderNumber);
						startActivityForResult(intent, 100);
						return;
					}

					// Only states 4, 6 and 7 open a screen. State 4 signs at the load address with
					// signinKind 1, state 6 signs at the unload address with signinKind 2, and
					// state 7 adds a pound slip for the unload address. Every screen returns with
					// request code 100, which reloads the list.
					switch (assureOrder.ordersimplestate){
						case 2:
							break;
						case 3:
							break;
						case 4:
							Intent intent1 = SrcAddressSignActivity.intentBuilder(getActivity());
							intent1.putExtra("orderNumber", assureOrder.orderNumber);
							intent1.putExtra("signinKind", 1);
							intent1.putExtra("addressCode",assureOrder.loadcode);
							AssureOrder assureOrder1 = new AssureOrder();
							assureOrder1.orderNumber = assureOrder.orderNumber;
							assureOrder1.electronicContractNo = assureOrder.electronicContractNo;
							intent1.putExtra("assureOrder", assureOrder);
							startActivityForResult(intent1, 100);
							break;
						case 5:
							break;
						case 6:
							Intent intent = SrcAddressSignActivity.intentBuilder(getActivity());
							intent.putExtra("orderNumber", assureOrder.orderNumber);
							intent.putExtra("signinKind", 2);
							intent.putExtra("addressCode",assureOrder.uploadcode);
							AssureOrder assureOrder2 = new AssureOrder();
							assureOrder2.orderNumber = assureOrder.orderNumber;
							assureOrder2.electronicContractNo = assureOrder.electronicContractNo;
							intent.putExtra("assureOrder", assureOrder);
							startActivityForResult(intent, 100);
							break;
						case 7:
							Intent intent2 = AddPoundSingleActivity.intentBuilder(getActivity());
							intent2.putExtra("ordernumber", assureOrder.orderNumber);
							intent2.putExtra("addresscode", assureOrder.uploadcode);
							intent2.putExtra("signinKind",2);
							startActivityForResult(intent2, 100);
							break;
						default:
							break;
					}

				}
			});

			return taskDetailItem;
		}
	}
}
