/*
 * Shows agent stock in a pull-to-refresh list loaded page by page. Pulling down sets start to 0
 * and reloads. Pulling up sets start to the number of rows already held. getAgentGoodsList then
 * posts a signed stock.agent.share.list.query request, and its listener either replaces or extends
 * goodsList before refreshing MyAdapter. isRefreshFromStart and start are shared state, so both
 * must be set before each request because getParams and the listener read them later. Tapping a
 * row opens SourceDetailActivity2 with that row's agent details.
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
import com.telrazo.ixlebex.bean.AgentGoods;
import com.telrazo.ixlebex.item.AgentGoodsItem;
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

@EFragment(R.layout.agent_stock)
public class AgentStockFrg extends BaseFragment
{
    @ViewById
    PullToRefreshListView listView;
    /**
     * Set by the pull handlers and read by the response listener. True means replace goodsList,
     * false means append to it.
     */
    boolean isRefreshFromStart;
    List<AgentGoods> goodsList;
    /**
     * Offset sent as the start parameter. It is 0 for a full reload, otherwise the current row
     * count.
     */
    int start;
    /**
     * Page size. Each pull-up starts after the rows already loaded, so the third page requests
     * start=20 and a failed page is asked for again.
     */
    int limit = 10;
    MyAdapter myAdapter;
    
    public static AgentStockFrg build()
    {
        return new AgentStockFrg_();
    }
    
    @AfterViews
    public void afterView()
    {
        // 设置listview空view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_empty_view, null, false);
        listView.setEmptyView(view);
        // BOTH enables pull-down reload and pull-up paging together.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                isRefreshFromStart = true;
                start = 0;
                getAgentGoodsList();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                isRefreshFromStart = false;
                // Appending after the rows held means the next request continues where the list
                // ends. With 10 rows loaded, start becomes 10.
                start = goodsList == null ? 0 : goodsList.size();
                getAgentGoodsList();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MobclickAgent.onEventValue(getActivity(), "01030101", null, 1);
                Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                // The click position is one ahead of the goodsList index, so every lookup here
                // subtracts 1.
                intent.putExtra("agentCode", (goodsList.get(position - 1)).agentusercode); // 经纪人的usercode
                intent.putExtra("leaderName", (goodsList.get(position - 1)).agentname); // 经纪人的名称
                intent.putExtra("isAgent", true); // 是经纪人货源，标志位
                intent.putExtra("codeList", getCodeList(position - 1));// 经纪人货源的code
                intent.putExtra("orderagentextend", (goodsList.get(position - 1)).orderagentextend);
                intent.putExtra("stockagentcode", (goodsList.get(position - 1)).stockagentcode);
                startActivity(intent);
            }
        });
        
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        // 延迟触发首次刷新
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                listView.setRefreshing2();
            }
        }, 300);
    }
    
    /**
     * Returns a list holding only the stockcode of the given row, or null when nothing has loaded
     * yet. The capacity passed is the list size, but just one element is ever added.
     */
    public ArrayList<String> getCodeList(int position)
    {
        if(goodsList == null)
            return null;
        ArrayList<String> codeList = new ArrayList<>(goodsList.size());
        
        codeList.add(goodsList.get(position).stockcode);
        
        return codeList;
    }
    
    public void getAgentGoodsList()
    {
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(), error(), ClientInfo.build(getActivity()))
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls getParams when it sends the request, so start and limit are read
                // then, not when the request object is built.
                Map<String, String> sysParams = getSysParams("stock.agent.share.list.query", "1.0", HttpTool.APP_CODE);
                sysParams.put("start", start + "");
                sysParams.put("limit", limit + "");
                sysParams.put("session", getUserInfo().sessionID);
                // Signing comes after all parameters are put so that every one of them is in the
                // map being signed.
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }
        };
        // Tagging with this fragment lets the queue's entries for it be cancelled by tag.
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }
    
    private StringRequest.MyListener<String> listener()
    {
        return new StringRequest.MyListener<String>()
        {
            @Override
            public void onResponse(String response, Request<String> request)
            {
                // Stops the refresh indicator first, so it ends for every outcome, including a
                // JSON parse failure.
                listView.onRefreshComplete();
                try
                {
                    ResultData resultData = new Gson().fromJson(response, ResultData.class);
                    if(resultData != null && resultData.isSuccess())
                    {
                        if(isRefreshFromStart)
                        {
                            // A full reload takes the server list as is. If the server sends no
                            // list, goodsList becomes null and the adapter shows zero rows.
                            goodsList = resultData.list;
                        }
                        else if(resultData.list != null && resultData.list.size() > 0)
                        {
                            // Rows from a pull-up are only kept when a list already exists;
                            // otherwise the page is dropped.
                            if(goodsList != null)
                            {
                                goodsList.addAll(resultData.list);
                            }
                        }
                        else
                        {
                            // An empty or missing page on pull-up means there is no more data to
                            // show.
                            toastInfo("暂无更多数据");
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                    else if(resultData != null && resultData.isValidateSession())
                    {
                        // A session-validation result passes the request to SessionHelper instead
                        // of changing the list.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                    else if(resultData != null && resultData.needToast())
                    {
                        toastInfo(resultData.getErrorMsg());
                    }
                    
                }
                catch(JsonSyntaxException e)
                {
                    toastInfo("经纪人货源接口json解析失败！");
                    e.printStackTrace();
                }
            }
        };
    }
    
    private Response.ErrorListener error()
    {
        return new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Returns early when isNull reports true, before listView is touched.
                if(isNull())
                    return;
                listView.onRefreshComplete();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    
    /**
     * Gson fills list from the response field of the same name; the success and error checks come
     * from RopResult.
     */
    public class ResultData extends RopResult
    {
        List<AgentGoods> list;
    }
    
    public class MyAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            // Reads goodsList directly, so the count follows each replace or append once
            // notifyDataSetChanged runs.
            return goodsList == null ? 0 : goodsList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            // Rows are read straight from goodsList in getView, so getItem and getItemId carry no
            // data.
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AgentGoodsItem item;
            // Each new AgentGoodsItem stores itself as its tag, so a recycled convertView is cast
            // back and reused instead of building another item.
            if(convertView == null)
            {
                item = AgentGoodsItem.builder(getActivity());
                item.setTag(item);
            }
            else
            {
                item = (AgentGoodsItem)convertView.getTag();
            }
            // Every call, including for a reused item, rebinds it to the row at this position.
            item.update(goodsList.get(position));
            return item;
        }
    }
}
