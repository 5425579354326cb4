/*
 * Shows a paged, pull-to-refresh list of goods fetched with "stock.query.bymember", and opens a
 * detail screen that receives every loaded stock code when a row is tapped. Pull-down sets start
 * to 0 and marks isRefreshFromStart so the response replaces goodsList; pull-up sets start to the
 * loaded count and the response is appended. isRefreshing is set when a request is built and
 * cleared by either listener. MyAdapter and getListCode both read goodsList, so list rows and code
 * positions line up.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.item.SourceItemNew;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.member_source)
public class MemberSourceFrg extends BaseFragment {

	@ViewById
	public PullToRefreshListView listview;

    MyAdapter adapter;

	/**
	 * Offset of the next page. Pull-up sets it to the rows already loaded: after two pull-ups from a
	 * fresh load it is 20, and a failed page is asked for again.
	 */
	int start ;
	/**
	 * Page size sent as limit with every request.
	 */
	int limit = 10;
    /**
     * Read by the listener when the response arrives, to choose between replacing goodsList and
     * appending to it.
     */
    boolean isRefreshFromStart;
    /**
     * Only pull-down checks this flag; pull-up sends a request even while another is in flight.
     */
    boolean isRefreshing;

    /**
     * Null until the first successful refresh; a refresh assigns the server list directly, so it
     * can become null again if the response has no goodsInfos.
     */
    List<GoodsInfoResultZhong> goodsList;

	public static MemberSourceFrg build() {
		return new MemberSourceFrg_();
	}
	
	@AfterViews
	public void afterView(){
		adapter = new MyAdapter();


		listview.setAdapter(adapter);
		View view=LayoutInflater.from(getContext()).inflate(R.layout.goods_empty_view, null,false);
		listview.setEmptyView(view);
		// BOTH turns on pull-down refresh and pull-up paging.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                isRefreshFromStart = true;
                // start and isRefreshFromStart are reset even when a request is already running
                // and no new one is sent.
                if (!isRefreshing)
                    getSourceList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // start is set before the request is built; getParams reads it when the
                // request is sent.
                start = goodsList == null ? 0 : goodsList.size();
                isRefreshFromStart = false;
                getSourceList();
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
        		MobclickAgent.onEventValue(getActivity(),"01030201",null,1);
        		
        		Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
				intent.putExtra("isFromTalkItem", false);
        		intent.putExtra("isTuijian", false);
				// The detail screen gets the whole list of loaded codes plus the tapped row's
				// index; tapping the first data row, at list position 1, sends index 0.
				intent.putExtra("codeList", getListCode());

				// the list view's first row is the pull-to-refresh header
				intent.putExtra("index", position - 1);
				getActivity().startActivity(intent);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		// Calls setRefreshing2 on the list 500 ms after the views are bound, using a handler on
		// the thread that runs afterView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setRefreshing2();
			}
		}, 500);
	}

	/**
	 * Gson target; goodsInfos is filled from the JSON key of the same name.
	 */
	public class ResultData extends RopResult{
        List<GoodsInfoResultZhong> goodsInfos;
	}
	
	@SuppressWarnings("unused")
	public class MemerSourceCondition extends BaseRequestCondition{
		public int start;
		public int limit;
	}
	
	public void getSourceList() {

        isRefreshing = true;

        String url = HttpTool.STOCK_URL;

        Request request = new RopStringRequest(Request.Method.POST, url,
				listener(), error(),ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built at send time, so start and limit carry their values at that moment.
				MemerSourceCondition bean = new MemerSourceCondition();
				bean.session =  getUserInfo().sessionID;
				bean.start = start;
				bean.limit = limit;

				Map<String, String> paramsMap = getSysParams(
						"stock.query.bymember", "1.0", HttpTool.APP_CODE);
				// putAll runs after the system parameters, so a condition key with the same name
				// replaces the system value; sign comes after both.
				paramsMap.putAll(bean.getValueMap(bean));
				sign(paramsMap, HttpTool.APP_SECRET);

				return paramsMap;
			}

		};
		request.setTag(this);

		BaseVolley.getRequestQueue(
				getActivity()).add(request);
	}

	private StringRequest.MyListener<String> listener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
                // The refresh indicator is ended before parsing, so a parse failure or an
                // unsuccessful result still stops the spinner.
                isRefreshing = false;
                listview.onRefreshComplete();
				try {
					ResultData result = new Gson().fromJson(response,ResultData.class);
					if (result != null && result.isSuccess()) {
                        // Pull-down replaces the list even with an empty page; pull-up appends a
                        // non-empty page only if goodsList exists, and an empty page shows a
                        // toast. With 20 rows loaded, a pull-up returning 10 leaves 30, and the
                        // next pull-up asks for start 30.
                        if (isRefreshFromStart)
                            goodsList = result.goodsInfos;
                        else if (result.goodsInfos != null && result.goodsInfos.size() > 0) {
                            if (goodsList != null)

                                goodsList.addAll(result.goodsInfos);
                        } else {
                            toastInfo("暂无更多数据");
                        }

                        // Runs for every successful result, including the empty-page case.
                        adapter.notifyDataSetChanged();

                    }  else if (result != null && result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
					} else if (result != null && result.needToast()) {
                        toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					toastInfo("朋友接口json解析失败！");
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener error() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;

                isRefreshing = false;
                listview.onRefreshComplete();
				toastInfo(VolleyErrorHelper.getMessage(error,
						getActivity()));
			}
		};
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while goodsList is null, which makes the list show its empty view.
			return goodsList != null ? goodsList.size() : 0;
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

			SourceItemNew itemView;
			// A recycled row's tag is the SourceItemNew itself, set when the row was first
			// created.
			if (convertView != null) {
                itemView = (SourceItemNew) convertView.getTag();
			} else {
                itemView = SourceItemNew.builder(getActivity());
                convertView = itemView;
                convertView.setTag(itemView);
			}

			GoodsInfoResultZhong goodsInfos = goodsList.get(position);
			itemView.update(goodsInfos, 1);
			return convertView;
		}
	}

    /**
     * Called from a row tap, which needs at least one row, so goodsList is non-null here; codes
     * come out in the same order as the adapter's rows.
     */
    public ArrayList<String> getListCode() {
        ArrayList<String> stockcodeList = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++)
            stockcodeList.add(goodsList.get(i).goodsInfo.stockcode);

        return stockcodeList;
    }

}
