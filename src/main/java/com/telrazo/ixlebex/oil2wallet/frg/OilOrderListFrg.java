/*
 * Shows the signed-in user's oil orders for one month as a paged pull-to-refresh list, and lets a
 * long press cancel or delete an order. Every load goes through requestWalletLog, which posts an
 * "oilgas.order.list.query" call built from the shared start, limit and tradetime fields. Its
 * success listener either replaces orderLists (when isRefreshFromStart was true at send time) or
 * appends to it, then posts a CountEvent that taskCountEvent turns into the total label. Delete,
 * cancel, a new month from ChoiceTimeActivity and a 101 result from the details screen all reset
 * start to 0 and reload page one. One lazily created LoadingDialog is shared by the first load and
 * by the cancel and delete calls.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderDetailsActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OrderList;
import com.telrazo.ixlebex.oil2wallet.item.OilOrderListItem;
import com.telrazo.ixlebex.sevice.BusinessTipsService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyNewView;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.fragment_log)
public class OilOrderListFrg extends BaseFragment {

    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    
    @ViewById(R.id.orderNumberText)
    TextView orderNumberText;
    
    @ViewById(R.id.timeText)
    TextView timeText;

    OrderLogAdapter adapter;
    
    /**
     * Month filter sent as queryTime: the year followed by a two-digit month, as built by either
     * getTradeTime overload.
     */
    String tradetime;

    List<OrderList> orderLists;

    /**
     * Page size and offset of the next list request; pull-up adds limit to start before
     * requesting, and the error listener moves start back if that page fails.
     */
    int limit = 10;
    int start;
    String data;
	private LoadingDialog loadDialog;
    /**
     * Read when a request is built: true makes the response replace orderLists, false makes it
     * append to them.
     */
    boolean isRefreshFromStart;

	private boolean isLoadAll = false;
	
    public static OilOrderListFrg build() {
        return new OilOrderListFrg_();
    }

    @AfterViews
    public void afterView() {
		// The list shows this view whenever the adapter reports zero rows, which includes a
		// refresh that stored a null orderList.
		EmptyNewView empty = EmptyNewView.build(getActivity());
        empty.setbackground(R.drawable.white_no_stroke_round_rect);
        empty.setImage(R.drawable.oilorder_list_empty);
		empty.setHint("暂无订单记录");
		empty.setOprate("");
        
        // The adapter reads the orderLists field on every call, so replacing the field in
        // RequestOkListener and calling notifyDataSetChanged is enough to show new data.
        orderLists = new ArrayList<>();
        adapter = new OrderLogAdapter();
        listView.setAdapter(adapter);

        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = OilOrderDetailsActivity.intentBuilder(getActivity());
                // positions are shifted by one for the pull-to-refresh header
                intent.putExtra("id", orderLists.get(position - 1).oilOrderNumber);
                // Request code 110 pairs with result code 101 in onActivityResult, which then
                // reloads the first page.
                startActivityForResult(intent, 110);
            }
        });
				
		// Set on the inner ListView; its positions carry the same one-row header offset as the
		// click listener above.
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
										   View view, final int position, long l) {
				MyCustomDialog myCustomDialog = MyCustomDialogFactory.createNotitleDialog(
						getBaseActivity(), "确认要删除已选中的订单？", "取消", "确定");
				myCustomDialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
					@Override
					public void OnBtnClick(DialogInterface dialogInterface) {
						// Orders in state 10 go to the cancel call and any other state to the
						// delete call; both reload page one on success.
						if(orderLists.get(position - 1).orderState == 10)
							cancelOrder(orderLists.get(position - 1).oilOrderNumber);
						else
							deleteOrder(orderLists.get(position - 1).oilOrderNumber);
					}
				});

				myCustomDialog.show();
				return true;
			}
		});

        // BOTH enables the pull-down gesture (reload from start 0) and the pull-up gesture (next
        // page) handled below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = true;
                start = 0;
				requestWalletLog(start, limit, tradetime);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = false;
                // The offset advances before sending; with limit 10, the second pull-up after the
                // first page sends start 20.
                start += limit;
				requestWalletLog(start, limit, tradetime);
            }
        });

		// Placeholder count until the first response; the span runs from index 1 to length-1, so
		// only the number between "共" and "笔" is coloured.
		SpannableString contentUnderline = new SpannableString("共0笔");
		contentUnderline.setSpan(new ForegroundColorSpan(Color.parseColor("#01D28E")), 1,
				contentUnderline.length()-1, 0);
		orderNumberText.setTextSize(15);
		orderNumberText.setText(contentUnderline);

		// The default filter is the current month, used both as the visible label and as the
		// tradetime query value; Calendar.MONTH is zero-based, hence +1.
		long time = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));

		String date = (c.get(Calendar.YEAR)) + "年" +
				(c.get(Calendar.MONTH)+1)+"月";
		timeText.setText(date);
		tradetime = getTradeTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1);
		// Only this first load shows the loading dialog; pull gestures use the list's own refresh
		// indicator.
		showLoadingDialog();
		isRefreshFromStart = true;
		requestWalletLog(start, limit, tradetime);

		// Starts BusinessTipsService each time the views are built; starting an already running
		// service only delivers another onStartCommand.
		Intent intent = new Intent(getActivity(), BusinessTipsService.class);
		getActivity().startService(intent);
    }
    /**
     * Reloads page one on every resume so returning from another screen shows current data;
     * notifyDataSetChanged redraws the existing rows while that request is in flight.
     */
    @Override
	public void onResume() {
		super.onResume();
		if(orderLists != null)
			adapter.notifyDataSetChanged();
		isRefreshFromStart = true;
		start = 0;
		requestWalletLog(0, limit, tradetime);
	}
		
	/**
	 * Posts an "oilgas.order.del" call for one order number with the session added, and sign runs
	 * after every parameter is put. The 45-second timeout with zero retries means Volley never
	 * resends the delete.
	 */
	private void deleteOrder(final String oilOrderNumber) {
		showLoadingDialog();
		RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());

		RopStringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.OTHER_URL, RequestDelOkListener(),
				RequestDelErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> paramMap = getSysParams("oilgas.order.del", "1.0", HttpTool.APP_CODE);
				paramMap.put("orderNo", oilOrderNumber);
				paramMap.put("session", getUserInfo().sessionID);
				sign(paramMap, HttpTool.APP_SECRET);
				return paramMap;
			}
		};

		stringRequest.setTag(this);
		stringRequest
				.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
		mRequestQueue.add(stringRequest);
	}

	/**
	 * Hides the dialog first; a null parse then returns silently. Success with state true toasts
	 * and reloads page one, otherwise the server message is shown or the session is refreshed.
	 */
	public StringRequest.MyListener<String> RequestDelOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String jsonPhoneCode,
								   final Request request) {
				dismissLoadingDialog();
				RopStatusResult data = new Gson().fromJson(jsonPhoneCode, RopStatusResult.class);
				if (data == null)
					return;

				if (data.isSuccess() && data.state) {
					toastInfo("删除订单成功");
					isRefreshFromStart = true;
					start = 0;
					requestWalletLog(start, limit, tradetime);
				} else if (data.needToast()) {
					toastInfo(data.getErrorMsg());
				} else if (data.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				}
			}
		};
	}

	public Response.ErrorListener RequestDelErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// When isNull() is true the dialog and toast are skipped entirely.
				if (isNull())
					return;
				dismissLoadingDialog();
				toastInfo(VolleyErrorHelper
						.getMessage(volleyError, getActivity()));
			}
		};
	}

	/**
	 * Same request shape as deleteOrder but with method "oilgas.order.cancel"; its listeners
	 * differ only in the success toast.
	 */
	private void cancelOrder(final String oilOrderNumber) {
		showLoadingDialog();
		RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());

		RopStringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.OTHER_URL, RequestCancelOkListener(),
				RequestCancelErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> paramMap = getSysParams("oilgas.order.cancel", "1.0", HttpTool.APP_CODE);
				paramMap.put("orderNo", oilOrderNumber);
				paramMap.put("session", getUserInfo().sessionID);
				sign(paramMap, HttpTool.APP_SECRET);
				return paramMap;
			}
		};

		stringRequest.setTag(this);
		stringRequest
				.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
		mRequestQueue.add(stringRequest);
	}

	public StringRequest.MyListener<String> RequestCancelOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String jsonPhoneCode,
								   final Request request) {
				dismissLoadingDialog();
				RopStatusResult data = new Gson().fromJson(jsonPhoneCode, RopStatusResult.class);
				if (data == null)
					return;

				if (data.isSuccess() && data.state) {
					toastInfo("取消订单成功");
					isRefreshFromStart = true;
					start = 0;
					requestWalletLog(start, limit, tradetime);
				} else if (data.needToast()) {
					toastInfo(data.getErrorMsg());
				} else if (data.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				}
			}
		};
	}

	public Response.ErrorListener RequestCancelErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (isNull())
					return;
				dismissLoadingDialog();
				toastInfo(VolleyErrorHelper
						.getMessage(volleyError, getActivity()));
			}
		};
	}
	
	/**
	 * isRefreshFromStart is copied into both listeners here, so later changes to the field do not
	 * alter how this response is merged. No retry policy is set, so Volley's default applies.
	 */
	private void requestWalletLog(final int pageNo, final int pageSize,
								  final String tradetime) {
		RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());

		RopStringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(isRefreshFromStart),
				RequestErrorListener(pageNo, pageSize, isRefreshFromStart), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> paramMap = getSysParams("oilgas.order.list.query", "1.0", HttpTool.APP_CODE);
				// start and limit go out as decimal strings, and queryTime is the year-plus-month
				// string.
				paramMap.put("start", "" + pageNo);
				paramMap.put("limit", "" + pageSize);
				paramMap.put("queryTime", tradetime);
				paramMap.put("session", getUserInfo().sessionID);
				sign(paramMap, HttpTool.APP_SECRET);
				return paramMap;
			}
		};

		stringRequest.setTag(this);
		mRequestQueue.add(stringRequest);
	}

	/**
	 * A reload replaces the list (possibly with null, shown as empty) and posts the total; a later
	 * page with rows is appended; an empty or null later page only toasts that everything is
	 * loaded. onRefreshComplete runs first so the pull indicator stops even when parsing yields
	 * null.
	 */
	public StringRequest.MyListener<String> RequestOkListener(final boolean isRefreshFromStart) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String jsonPhoneCode,
								   final Request request) {
				listView.onRefreshComplete();
				dismissLoadingDialog();
				Data data = new Gson().fromJson(jsonPhoneCode, Data.class);

				if(data == null)
					return;
				if (data.isSuccess()) {
					if (isRefreshFromStart) {
						orderLists = data.orderList;
						getBus().post(new CountEvent(data.total));
					} else if (data.orderList != null && data.orderList.size() > 0) {
						if (orderLists != null) {
							orderLists.addAll(data.orderList);
							getBus().post(new CountEvent(data.total));
						}
					} else {
						toastInfo("已加载全部");
					}
					adapter.notifyDataSetChanged();
				} else if (data.needToast()) {
					toastInfo(data.getErrorMsg());
				} else if (data.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				}
			}
		};
	}

	/**
	 * If a pull-up page fails while start still equals the offset that was requested, start moves
	 * back by pageSize, so start 20 failing returns to 10 and the next pull-up asks for that page
	 * again. The start == pageNo check skips the rollback once a reload has already reset start.
	 */
	public Response.ErrorListener RequestErrorListener(final int pageNo, final int pageSize, final boolean isRefreshFromStart) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (!isRefreshFromStart && start == pageNo)
					start -= pageSize;
				if (isNull())
					return;
				listView.onRefreshComplete();
				dismissLoadingDialog();
				toastInfo(VolleyErrorHelper
						.getMessage(volleyError, getActivity()));
			}
		};
	}

	/**
	 * Rebuilds the total label from the CountEvent that RequestOkListener posts; a total of 37
	 * gives "共37笔", with the span covering "37".
	 */
	@Subscribe
	public void taskCountEvent(CountEvent count) {
			SpannableString contentUnderline = new SpannableString("共"+count.count+"笔");
			contentUnderline.setSpan(new ForegroundColorSpan(Color.parseColor("#01D28E")), 1,
					contentUnderline.length()-1, 0);
			orderNumberText.setTextSize(15);
			orderNumberText.setText(contentUnderline);
	}
	
	/**
	 * Gson fills orderList and total by field name, alongside RopResult's status fields.
	 */
	public class Data extends RopResult {
		public List<OrderList> orderList;
		public int total;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}
	
	/**
	 * Renders orderLists directly; getItem and getItemId return placeholders, so the click
	 * handlers index orderLists themselves.
	 */
	public class OrderLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderLists == null ? 0 : orderLists.size();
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

			OilOrderListItem item;

			// A new row stores itself as its own tag, so a recycled convertView's tag is the same
			// OilOrderListItem to update.
			if (convertView == null) {
				item = OilOrderListItem.builder(getActivity());
				item.setTag(item);
			} else {
				item = (OilOrderListItem) convertView.getTag();
			}
			item.update(orderLists.get(position));
			return item;
		}
	}
	
	/**
	 * Creates the dialog once and reuses it for every later show.
	 */
	private void showLoadingDialog() {
		if (loadDialog == null)
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
		loadDialog.show();
	}
	
	/**
	 * Does nothing when the dialog was never created or is already hidden, so every response path
	 * can call it.
	 */
	private void dismissLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
	}

	@Click(R.id.image_time)
	public void time() {
		// Request code 100 pairs with result code 999 in onActivityResult.
		startActivityForResult(ChoiceTimeActivity.buildIntent(getActivity()), 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A month choice returns display text in "time" and the month start in "startTime"
		// milliseconds; a missing startTime defaults to 0, which getTradeTime turns into the
		// epoch's month in the device time zone.
		if(requestCode == 100 && resultCode == 999) {
			String time = data.getStringExtra("time");
			long timeTemp = data.getLongExtra("startTime", 0);
			tradetime = getTradeTime(timeTemp);
			if(!TextUtils.isEmpty(time))
				timeText.setText(time);
			isRefreshFromStart = true;
			start = 0;
			requestWalletLog(start, limit, tradetime);
		}else if(requestCode == 110 && resultCode == 101) {
			isRefreshFromStart = true;
			start = 0;
			requestWalletLog(start, limit, tradetime);
		}
	}

	/**
	 * Appends the year, then the month zero-padded to two digits: month 3 gives the year followed
	 * by "03", month 11 the year followed by "11".
	 */
	public String getTradeTime(int year, int month) {
		StringBuilder timeBuilder = new StringBuilder();
		timeBuilder.append(year);
		if(month < 10) {
			timeBuilder.append("0" + month);
		} else
			timeBuilder.append(month);
		return timeBuilder.toString();
	}

	/**
	 * Same formatting from epoch milliseconds, read through Calendar in the default time zone;
	 * MONTH is zero-based, hence +1.
	 */
	public String getTradeTime(long time) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(time);
		int year = startCalendar.get(Calendar.YEAR);
		int month = startCalendar.get(Calendar.MONTH)+1;
		StringBuilder timeBuilder = new StringBuilder();
		timeBuilder.append(year);
		if(month < 10) {
			timeBuilder.append("0" + month);
		} else
			timeBuilder.append(month);
		return timeBuilder.toString();
	}

	/**
	 * Bus payload carrying the server's total order count for the current month query.
	 */
	public class CountEvent {
		public int count;
		public CountEvent(int count) {
			this.count = count;
		}
	}
}
