/*
 * Shows ongoing orders whose numbers the host activity passes in its intent extra "numberList".
 * afterView joins those numbers into one comma-separated string and, if it is non-empty, getOrders
 * posts a signed request with a loading dialog showing. On success the response listener stores
 * the parsed orders in assureOrderList and installs MyAdapter, which renders them through
 * MyOrderItem. Tapping a row opens the order detail for that row's order number. Both listeners
 * first check isNull() and then dismiss the dialog.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.MyOrderItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.OrderDetailActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

//进行中列表

@EFragment(R.layout.frg_order_list_ongoing)
public class OrderListOngoingFrg extends BaseFragment {

	@ViewById
	ListView orderList;// 订单列表

	/**
	 * Stays null until the first successful response; the adapter and the click handler both read
	 * it.
	 */
	List<AssureOrders> assureOrderList;// 订单数据

	LoadingDialog loadingDialog;

	List<String> numberList;

	/**
	 * Reset at the start of each afterView, so numbers from an earlier view are never appended
	 * again.
	 */
	String orderNumberString = "";

	@AfterViews
	public void afterView() {

		loadingDialog = new LoadingDialog(getActivity());

		loadingDialog.setMessage("加载中...");

		numberList = getActivity().getIntent().getStringArrayListExtra(
				"numberList");

		orderList.setDividerHeight(DimenTool.dip2px(getActivity(), 10));

		orderList.setSelector(R.drawable.kong_selector);

		orderNumberString = "";
		if (numberList != null) {

			for (int i = 0; i < numberList.size(); i++) {

				// Each number is prefixed with a comma, e.g. ["A","B"] gives ",A" then ",A,B", and
				// the leading comma is cut below.
				orderNumberString = orderNumberString + ","
						+ numberList.get(i);
			}

			// For ",A,B" this gives "A,B"; with an empty list the string stays "" and no request
			// is sent.
			if (orderNumberString.length() > 1) {

				orderNumberString = orderNumberString.substring(1,
						orderNumberString.length());
			}

			if (!TextUtils.isEmpty(orderNumberString)) {

				getOrders(orderNumberString);
			}

		}
		
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row position indexes assureOrderList directly; this works because the
				// adapter, and so any row, exists only after the list has been set.
				String orderNumberString = assureOrderList.get(position).assureOrderDTO.orderNumber;

				Intent intent = OrderDetailActivity.intentBuilder(
						getActivity(), orderNumberString);

				intent.putExtra("orderNumber", orderNumberString);

				startActivity(intent);

			}
		});

	}

	public void getOrders(final String numberList) {

		loadingDialog.show();

		RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
				HttpTool.STOCK_URL, operateOkListener(), operateErrorListener(), ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// The system parameters come first, then session and order numbers; sign runs last
				// so the signature covers every parameter that is sent.
				Map<String, String> args = super.getSysParams(
						"assureorder.query.list.bynumbers", "1.0",
						HttpTool.APP_CODE);

				args.put("session", OrderListOngoingFrg.this.getUserInfo().sessionID);

				args.put("orderNumbers", numberList);

				sign(args, HttpTool.APP_SECRET);

				return args;

			}

		};

		// Tagging the request with this fragment lets the queue identify or cancel it by that tag.
		stringRequest.setTag(this);

		// 5000 ms initial timeout, up to 3 retries, backoff multiplier 1.2 applied to the timeout
		// on each retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.2f));

		BaseVolley.getRequestQueue(getActivity()).add(stringRequest);

	}


	private StringRequest.MyListener<String> operateOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				
				if (isNull()) {
					return;
				}
				
				// The dialog is dismissed whatever the result, so a failed or rejected response
				// never leaves it showing.
				if (loadingDialog != null && loadingDialog.isShowing()) {

					loadingDialog.dismiss();
				}
				try {

					Gson gson = new Gson();

					// Only JSON syntax errors are caught here; they are printed and the list stays
					// unchanged.
					MyOrderResult result = gson.fromJson(response,
							MyOrderResult.class);

					if (result.isSuccess()) {

						assureOrderList = result.assureOrders;

						orderList.setAdapter(new MyAdapter());

					} else if (result.isValidateSession()) {

						// An invalid session hands the original request to SessionHelper to update
						// the session.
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

	private Response.ErrorListener operateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {

					loadingDialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	public class MyOrderResult extends RopResult {

		/**
		 * Gson fills this by field name, so it must match the "assureOrders" key in the response.
		 */
		List<AssureOrders> assureOrders;
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reports zero rows while no response has been parsed.
			return assureOrderList == null ? 0 : assureOrderList.size();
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

			MyOrderItem item = null;
			// Each new MyOrderItem stores itself as its own tag, so a recycled convertView is cast
			// back from its tag instead of being inflated again.
			if (convertView == null) {
				item = MyOrderItem.build(getActivity());
				item.setTag(item);
			} else {
				item = (MyOrderItem) convertView.getTag();
			}

			item.update(false, assureOrderList.get(position), getBaseActivity(),
					false);

			return item;
		}
	}

	public static OrderListOngoingFrg build() {

		// Returns the OrderListOngoingFrg_ subclass, which supplies the annotated layout and view
		// binding this class relies on.
		return new OrderListOngoingFrg_();
	}

}
