/*
 * Shows the vehicles the driver may use for a fleet-leader order and returns the chosen one to the
 * calling activity. onResume posts a signed Volley request, and RequestOkListener splits the reply
 * into selectable and unselectable lists. AddedCarAdapter renders those lists as grouped rows,
 * with a header row before each non-empty group. Tapping a vehicle row runs a chain of checks that
 * ends either in a confirmation dialog or a hand-off to CarLeaderListActivity. The join button
 * runs a separate chain: leader query, then an optional leader popup, then an agreement query and
 * ApplyAgreementAct. Results coming back from those screens either reload the list or are
 * forwarded through setResult(100) before the activity finishes.
 */
package com.telrazo.ixlebex.source.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.bean.CarLeaderBean;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.CarSelectDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.AddCarItem;
import com.telrazo.ixlebex.item.CarSelectHeadItem;
import com.telrazo.ixlebex.main.activity.AddEtcActivity;
import com.telrazo.ixlebex.me.activity.AddCarAct;
import com.telrazo.ixlebex.me.activity.ApplyAgreementAct;
import com.telrazo.ixlebex.me.activity.CarLeaderListActivity;
import com.telrazo.ixlebex.me.bean.ApplyAgreementBean;
import com.telrazo.ixlebex.me.request.QueryApplyAgreementRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SelectCarLeaderPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EFragment(R.layout.frg_car_leader_goods_select_car)
public class CarLeaderGoodsSelectCarFrg extends BaseFragment {
	/**
	 * View type for group header rows; the empty placeholder uses the literal 1, and 0 is returned
	 * only while vehicleList is null.
	 */
	private static final int CATEGORY_TYPE = 2;
	private static final int ITEM_TYPE = 3;

	@ViewById(R.id.recyclerView)
	RecyclerView recyclerView;
	@ViewById(R.id.refreshHead)
	ClassicsHeader refreshHead;
	@ViewById(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	AddedCarAdapter adapter;

	/**
	 * Stays null until the first successful response, so the adapter reports zero rows until then;
	 * afterwards it is never null, because an absent list is replaced by an empty one.
	 */
	public List<VehicleInformation> vehicleList;
	/**
	 * Vehicles that fail the selectable test, kept in server order.
	 */
	public List<VehicleInformation> unSelectableVehicleList;
	/**
	 * Vehicles with certifystate 4 and captainPlateNumber 1, kept in server order; these make up
	 * the first group in the list.
	 */
	public List<VehicleInformation> selectableVehicleList;
	/**
	 * Set while a CarSelectDialog is open, so repeated taps cannot stack several dialogs; the
	 * dialog's dismiss listener clears it.
	 */
	boolean dialogIsShow = false;
	boolean isETCGoods = false;
	String stockId;
	String captainCode;
	String stockAgentCode;
	/**
	 * Id of the vehicle whose join button was tapped last; queryAgreement reads it later, after
	 * the leader query finishes.
	 */
	String joinCarId;
	/**
	 * Leader list from the most recent successful queryGoodsCarLeader response.
	 */
	List<CarLeaderBean> carLeaderList;
	/**
	 * Created on first use and reused by later calls to showCarLeaderPop.
	 */
	SelectCarLeaderPop popupWindow;


	public static CarLeaderGoodsSelectCarFrg build() {
		return new CarLeaderGoodsSelectCarFrg_();
	}

	/**
	 * Reads the order context from the host activity's intent and sets up the list and the
	 * pull-to-refresh header; the first load is left to onResume.
	 */
	@AfterViews
	public void afterView() {
		isETCGoods = getActivity().getIntent().getBooleanExtra("isETCGoods", false);
		stockId = getActivity().getIntent().getStringExtra("stockId");
		captainCode = getActivity().getIntent().getStringExtra("captainCode");
		stockAgentCode = getActivity().getIntent().getStringExtra("stockAgentCode");
		selectableVehicleList = new ArrayList<>();
		unSelectableVehicleList = new ArrayList<>();
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		refreshHead.setFinishDuration(100);
		refreshLayout.setReboundDuration(1000);
		// Only pull-to-refresh is used; load-more stays disabled, so the empty load-more listener
		// below is never triggered.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableOverScrollBounce(false);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				requestVehicles();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {

			}
		});
		adapter = new AddedCarAdapter();
		recyclerView.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list also updates after returning from screens that add
		// vehicles or sign agreements.
		requestVehicles();
	}

	/**
	 * Posts the vehicle-list query to HttpTool.OTHER_URL; RequestOkListener and
	 * RequestErrorListener handle the reply.
	 */
	private void requestVehicles() {
		RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest mJsonRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(),
				RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams("driverCaptain.query.certify.vehiclelist", "1.0",
						HttpTool.APP_CODE);
				params.put("session", getUserInfo().sessionID);
				params.put("stockId", stockId);
				// The two optional codes are left out of the request entirely when null, rather
				// than sent as empty values.
				if(captainCode!=null){params.put("captainCode", captainCode);}
				if(stockAgentCode!=null){params.put("stockAgentCode", stockAgentCode);}
				// Called after every parameter has been placed in the map.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};

		// Tagging with the fragment lets Volley cancel this fragment's pending requests as a group
		// by tag.
		mJsonRequest.setTag(this);
		mQueue.add(mJsonRequest);
	}


	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request technoCollectionResult) {
				// Drops the reply if isNull() reports true, so views are not touched after the
				// fragment has gone.
				if (isNull())
					return;
				// Ends the refresh animation before parsing, so it also stops when the parse
				// fails.
				finshLoadMoreOrRefresh(refreshLayout);
				try {
					Gson gson = new Gson();
					Data data = gson.fromJson(response, Data.class);
					if (data.isSuccess()) {
						vehicleList = data.vehicleList;
						if (vehicleList == null) {
							vehicleList = new ArrayList<>();
						}
						// Both lists are cleared before refilling, so repeated refreshes do not
						// duplicate rows.
						selectableVehicleList.clear();
						unSelectableVehicleList.clear();
						for (int i = 0; i < vehicleList.size(); i++) {
							VehicleInformation item = vehicleList.get(i);
							// Example: certifystate 4 with captainPlateNumber 1 is selectable;
							// certifystate 4 with captainPlateNumber 0 goes to the unselectable
							// group, where the adapter shows its join button.
							if (item.certifystate == 4 && item.captainPlateNumber == 1) {
								selectableVehicleList.add(item);
							} else {
								unSelectableVehicleList.add(item);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						// A server-side error is shown as a toast when flagged for display;
						// otherwise an invalid-session reply triggers a session refresh using the
						// original request.
						if (data.needToast()) {
							toastInfo(data.getErrorMsg());
						} else if (data.isValidateSession()) {
							SessionHelper.init(getBaseActivity()).updateSession(technoCollectionResult);
						}
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("查询失败！");
				}

			}
		};
	}

	/**
	 * Network-level failures also end the refresh and show the message that VolleyErrorHelper
	 * derives from the error.
	 */
	public Response.ErrorListener RequestErrorListener() {
		return volleyError -> {
			if (isNull())
				return;
			finshLoadMoreOrRefresh(refreshLayout);
			String msg = VolleyErrorHelper.getMessage(volleyError, getActivity());
			toastInfo(msg);
		};
	}

	/**
	 * Shown when the order is an ETC order but the chosen vehicle has no ETC card number; the
	 * positive button opens AddEtcActivity.
	 */
	public void showETCNeeded() {
		TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
		dialog.setMessage("运单包含ETC支付金额，车辆须开通运途ETC卡才能接单");
		dialog.setTitle("车辆不支持此运单");
		dialog.setPositiveBtn("开通ETC", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				Intent intent = AddEtcActivity.intentBuilder(getActivity());
				startActivity(intent);
			}
		});
		dialog.show();
	}

	/**
	 * Confirms an ETC order vehicle; on confirm the vehicle goes back to the caller with result
	 * code 100 and the activity finishes.
	 */
	public void showSelectedCarETC(VehicleInformation inVehicle) {
		TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
		dialog.setTitle("使用车辆 " + inVehicle.platenumber + "?");
		StringBuffer stringBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(inVehicle.etccardnumber)) {
			// Masks longer card numbers: a 10-character number such as 1234567890 becomes
			// ****7890, while numbers of 4 characters or fewer are shown in full.
			if (inVehicle.etccardnumber.length() > 4) {
				stringBuffer.append("****" + inVehicle.etccardnumber.substring(inVehicle.etccardnumber.length() - 4));
			} else {
				stringBuffer.append(inVehicle.etccardnumber);
			}
		}
		// The card suffix is added to the message only when a card number exists.
		if (TextUtils.isEmpty(stringBuffer.toString())) {
			dialog.setMessage("运单包含ETC支付金额，运单完结后将直接充值到车辆的ETC卡");
		} else {
			dialog.setMessage("运单包含ETC支付金额，运单完结后将直接充值到车辆的ETC卡（" + stringBuffer + "）");
		}
		dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				Intent intent = new Intent();
				intent.putExtra("vehicle", inVehicle);
				getActivity().setResult(100, intent);
				getActivity().finish();
			}
		});
		dialog.show();
	}

	/**
	 * For non-ETC orders, confirming opens CarLeaderListActivity with request code 110;
	 * onActivityResult then forwards that screen's result to the caller.
	 */
	public void showSelectedCarNoETC(VehicleInformation inVehicle) {
		if (!dialogIsShow) {
			dialogIsShow = true;
			CarSelectDialog dialog = new CarSelectDialog(getActivity());
			dialog.setCarNumber(inVehicle.platenumber);
			dialog.setPositiveBtn("确定", new CarSelectDialog.OnBtnClickLisenner() {
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					Intent intent = CarLeaderListActivity.intentBuilder(getActivity());
					intent.putExtra("inVehicle", inVehicle);
					intent.putExtra("stockId", stockId);
					intent.putExtra("captainCode", captainCode);
					intent.putExtra("stockAgentCode", stockAgentCode);
					intent.putExtra("isCarLeaderGoods",true);
					startActivityForResult(intent, 110);
				}
			});
			dialog.setOnDismissListener(dialog1 -> dialogIsShow = false);
			dialog.show();
		}
	}

	/**
	 * Row layout depends on the two groups: one placeholder row for an empty list; otherwise a
	 * header row, the selectable vehicles, and then a second header with the unselectable vehicles
	 * when both groups are non-empty.
	 */
	public class AddedCarAdapter extends RecyclerView.Adapter {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			RecyclerView.ViewHolder holder = null;

			// Type 1 is the empty placeholder and fills the whole RecyclerView; any type other
			// than 1 or CATEGORY_TYPE gets a vehicle row.
			if (i == 1) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_empty, null);
				RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
						RecyclerView.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(params);
				holder = new EmptyHolder(view);
			} else if (i == CATEGORY_TYPE) {
				CarSelectHeadItem view = CarSelectHeadItem.builder(getActivity());
				RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
						RecyclerView.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
				holder = new ItemHeadViewHolder(view);
			} else {
				AddCarItem view = AddCarItem.builder(getActivity());
				RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
						RecyclerView.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);

				holder = new ItemViewHolder(view);
			}
			return holder;
		}

		public class EmptyHolder extends RecyclerView.ViewHolder {
			TextView tv;

			public EmptyHolder(View itemView) {
				super(itemView);
				tv = itemView.findViewById(R.id.tv);
			}
		}

		/**
		 * Maps a row position to a vehicle. Each header row receives the first vehicle of the
		 * group that follows it. Example with 3 selectable and 2 unselectable vehicles: 0 gives
		 * selectable[0], 1 to 3 give selectable[0] to [2], 4 gives unselectable[0], 5 gives
		 * unselectable[0], 6 gives unselectable[1].
		 */
		public Object getItem(int position) {
			if (vehicleList == null || vehicleList.size() == 0) {
				return null;
			} else {
				if(selectableVehicleList!=null&&selectableVehicleList.size()>0){
					int selectedCount = selectableVehicleList.size();
					if (position ==0) {
						return selectableVehicleList.get(0);
					}else if(position>0&&position<=selectedCount) {
						return selectableVehicleList.get(position -1);
					}else if(position==selectedCount+1){
						return unSelectableVehicleList.get(position-selectedCount-1);
					}else if(position>(selectedCount+1)){
						return unSelectableVehicleList.get(position-selectedCount-2);
					}

				}else{
					// When no vehicle is selectable there is a single header at 0, and row p shows
					// unselectable[p-1].
					if (position ==0) {
						return unSelectableVehicleList.get(0);
					} else {
						return unSelectableVehicleList.get(position - 1);
					}
				}

			}
			return null;
		}

		/**
		 * Example: 3 selectable and 2 unselectable give 5+2=7 rows (two headers); 5 unselectable
		 * only give 6 rows; an empty list gives 1 placeholder row.
		 */
		@Override
		public int getItemCount() {
			if (vehicleList == null) {
				return 0;
			} else if (vehicleList.size() == 0) {
				return 1;
			} else {
				if (selectableVehicleList.size() > 0 && (vehicleList.size() - selectableVehicleList.size() > 0)){
					return vehicleList.size() + 2;
				} else {
					return vehicleList.size() + 1;
				}
			}
		}

		@Override
		public long getItemId(int position) {
			// Every position reports the same id.
			return 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof EmptyHolder) {
				// The placeholder text is a span-styled link that opens AddCarAct with request
				// code 100, so onActivityResult reloads the list afterwards.
				ClickableSpan clickSpan = new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getBaseActivity(), AddCarAct.class);
						intent.putExtra("isSelect", true);
						startActivityForResult(intent, 100);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
					}

				};

				SpannableString spannableString = new SpannableString("无可用车辆，请添加");
				// Indices 7 to 9 cover the last two characters of the nine-character text; both
				// the colour and the click area use that range.
				spannableString.setSpan(new ForegroundColorSpan(
								getBaseActivity().getResources().getColor(R.color.theme_color)),
						7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(clickSpan,
						7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				EmptyHolder emptyHolder = (EmptyHolder) holder;
				emptyHolder.tv.setText(spannableString);
				emptyHolder.tv.setMovementMethod(LinkMovementMethod.getInstance());
			} else if (holder instanceof ItemHeadViewHolder) {
				VehicleInformation item = (VehicleInformation) getItem(position);
				ItemHeadViewHolder viewHolder = (ItemHeadViewHolder) holder;
				viewHolder.item.update2(item);
			} else if (holder instanceof ItemViewHolder) {
				VehicleInformation inVehicle = (VehicleInformation) getItem(position);
				ItemViewHolder viewHolder = (ItemViewHolder) holder;
				viewHolder.item.update(inVehicle);

				// The join button appears only on certified vehicles that are not in this fleet,
				// which are exactly the certified rows in the unselectable group.
				if (inVehicle.certifystate == 4 && inVehicle.captainPlateNumber != 1) {
					viewHolder.item.showJoin(View.VISIBLE);
				} else {
					viewHolder.item.showJoin(View.GONE);
				}

				// The checks run in a fixed order: certification, fleet membership, order type,
				// ETC card. The first one that fails decides the toast or dialog shown.
				viewHolder.item.setOnClickListener(v -> {
					if (inVehicle.certifystate != 4) {
						toastInfo("车辆认证资料有误，无法接单");
					} else if (inVehicle.captainPlateNumber != 1) {
						toastInfo("车辆未加入此车队，无法接单");
					} else if (!isETCGoods) {
						showSelectedCarNoETC(inVehicle);
					} else if (TextUtils.isEmpty(inVehicle.etccardnumber)) {
						showETCNeeded();
					} else {
						showSelectedCarETC(inVehicle);
					}
				});

				viewHolder.joinTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the vehicle id before the asynchronous leader query, because
						// queryAgreement reads it once the reply arrives.
						joinCarId = inVehicle.id;
						queryGoodsCarLeader(stockId,captainCode,stockAgentCode);

					}
				});

			}
		}

		/**
		 * Header positions are 0 and selectableVehicleList.size()+1. Example with 3 selectable:
		 * rows 0 and 4 are headers. When nothing is selectable, only row 0 is a header.
		 */
		@Override
		public int getItemViewType(int position) {
			if (vehicleList == null) {
				return 0;
			} else if (vehicleList.size() == 0) {
				return 1;
			} else if (selectableVehicleList.size() > 0) {
				if (position == 0 || position == selectableVehicleList.size() + 1) {
					return CATEGORY_TYPE;
				} else {
					return ITEM_TYPE;
				}
			} else {
				if (position == 0) {
					return CATEGORY_TYPE;
				} else {
					return ITEM_TYPE;
				}
			}
		}

		public class ItemHeadViewHolder extends RecyclerView.ViewHolder {
			CarSelectHeadItem item;

			public ItemHeadViewHolder(View itemView) {
				super(itemView);
				item = (CarSelectHeadItem) itemView;
			}

		}

		public class ItemViewHolder extends RecyclerView.ViewHolder {
			TextView joinTv;
			AddCarItem item;

			public ItemViewHolder(View itemView) {
				super(itemView);
				item = (AddCarItem) itemView;
				// The join TextView is a child of the AddCarItem row, looked up once when the
				// holder is created.
				joinTv = item.findViewById(R.id.tvUnDefault);
			}
		}
	}

	/**
	 * Response shape for the vehicle-list call: RopResult status fields plus the vehicle list.
	 */
	public class Data extends RopResult {
		public List<VehicleInformation> vehicleList;
	}

	/**
	 * Dims the window to half opacity and shows the leader picker at the bottom; dismissing it
	 * restores full opacity. Picking a leader starts the agreement query for joinCarId.
	 */
	public void showCarLeaderPop() {
		if(getActivity()==null){
			return;
		}
		if (popupWindow == null) {
			popupWindow = new SelectCarLeaderPop(getActivity());
			popupWindow.setData(carLeaderList);
			popupWindow.setSureListener(leaderCode -> {
				queryAgreement(joinCarId, leaderCode);
				popupWindow.dismiss();
			});
			// A transparent background drawable, set together with focusable, which PopupWindow
			// uses to close on touches outside the popup.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
		}
		backgroundAlpha(0.5f);
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Asks the router endpoint for this order's fleet leaders; null codes are left out of the
	 * parameters. The error callback shows the server message as a toast.
	 */
	public void queryGoodsCarLeader(String stockCode,String driverCaptainCode,String stockAgentCode) {
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("method", "collect.list.driverCaptain.query");
		if (stockCode!=null) {
			paramMap.put("stockCode", stockCode);
		}
		if (driverCaptainCode!=null) {
			paramMap.put("driverCaptainCode", driverCaptainCode);
		}
		if (stockAgentCode!=null) {
			paramMap.put("stockAgentCode", stockAgentCode);
		}
		RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(paramMap,getBaseActivity()), getBaseActivity(),
				new Function1<ResponseThrowable, Unit>() {
					@Override
					public Unit invoke(ResponseThrowable responseThrowable) {
						toastInfo(responseThrowable.getErrMsg());
						return null;
					}
				}, new Function1<String, Unit>() {
					@Override
					public Unit invoke(String s) {
						Log.e("leader",s);
						ListResponse<CarLeaderBean> response = new Gson().fromJson(s, new TypeToken<ListResponse<CarLeaderBean>>() {}.getType());
						if (response.isSuccess()) {
							carLeaderList = response.list;
							// Exactly one leader skips the picker and goes straight to the
							// agreement query; several leaders open the popup; a null or empty
							// list does nothing.
							if (carLeaderList != null && carLeaderList.size() == 1) {
								queryAgreement(joinCarId,carLeaderList.get(0).getUserCode());
							} else if (carLeaderList != null && carLeaderList.size() > 1) {
								showCarLeaderPop();
							}
						} else {
							if(response.needToast()){
								toastInfo(response.getErrorMsg());
							}
						}
						return null;
					}
				}, true, "sjbAll/router", true);
	}

	/**
	 * Fetches the join agreement for a vehicle and leader behind a loading dialog; on success it
	 * opens ApplyAgreementAct with request code 100, so the list reloads on return.
	 */
	private void queryAgreement(String vehicleIds,String captainCode ) {
		frgShowLoadingDialog("请稍候");
		QueryApplyAgreementRequest request = new QueryApplyAgreementRequest(getActivity());
		request.setParams(vehicleIds,captainCode);
		request.setListener(new BaseEngine.OnNetworkReqFinish() {

			@Override
			public void onSuccess(String response, Request<String> netWorkRequest) {
				if (isNull())
					return;
				// The loading dialog is dismissed before parsing, so it also closes on a parse
				// error.
				frgDismissLoadingDialog();
				try {
					Gson gson = new Gson();
					ApplyAgreementBean agreementBean = gson.fromJson(response, ApplyAgreementBean.class);
					if (agreementBean.isSuccess()) {
						Intent intent = new Intent(getActivity(), ApplyAgreementAct.class);
						intent.putExtra("applyAgreementBean", agreementBean);
						intent.putExtra("vehicleIds", vehicleIds);
						intent.putExtra("captainCode", captainCode);
						intent.putExtra("showTips", true);
						startActivityForResult(intent, 100);
					} else if (agreementBean.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(netWorkRequest);
					}else{
						if (agreementBean.needToast())
							toastInfo(agreementBean.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("查询失败！");
				}

			}

			@Override
			public void onFail(VolleyError error) {
				if (isNull())
					return;
				frgDismissLoadingDialog();
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		});
		request.fetchDataByNetwork();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 (adding a vehicle or applying an agreement) reloads the list whatever
		// the result; a returned tips string is shown first.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					toastInfo(data.getStringExtra("tips"));
				}
			}
			requestVehicles();
		}else if(requestCode==110&&resultCode== Activity.RESULT_OK){
			if (data != null) {
				VehicleInformation inVehicle = data.getParcelableExtra("inVehicle");
				String leaderCode = data.getStringExtra("leaderCode");
				Intent intent = new Intent();
				intent.putExtra("vehicle", inVehicle);
				intent.putExtra("leaderCode", leaderCode);
				getActivity().setResult(100, intent);
				getActivity().finish();
			}
		}
	}

}
