/*
 * Lets the user search the drivers of their car group by keyword and send a driver a reminder.
 * Pressing the keyboard's search action strips spaces from the input and POSTs a
 * "driverCaptain.myCaptainVehicle" request. A successful response replaces the shared list, which
 * SearchAdapter reads to draw either driver rows or a single "no results" placeholder row. Tapping
 * a row opens the driver detail activity with request code 100, and a RESULT_OK return repeats the
 * current search. Each row's remind button sends a RemindRequest and reports the result in a
 * dialog. Every network callback returns early when isNull() is true.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.me.activity.CarGroupDriverDetailActivity;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.item.MyCarGroupItem;
import com.telrazo.ixlebex.me.request.RemindRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_car_group_search_driver)
public class CarGroupSearchDriverFrg extends BaseFragment implements TextView.OnEditorActionListener{

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    EditText searchEt;

   SearchAdapter searchAdapter;
    /**
     * Starts null, so the adapter shows nothing at all; after a successful search it is never
     * null, and an empty list yields one placeholder row.
     */
    List<DriverBean> list;

    public static CarGroupSearchDriverFrg build() {
        return new CarGroupSearchDriverFrg_();
    }

    @AfterViews
    public void afterView(){
        searchAdapter = new SearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter( searchAdapter);
        searchEt.setOnEditorActionListener(this);
        // The keyboard opens 500 ms after the views are set up. By then the fragment may be
        // detached or its view gone, so the runnable checks both before using them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null||searchEt==null){
                    return;
                }
                showKeyboard( searchEt);
            }
        },500);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH triggers a search, but true is returned for every action, so the
        // editor never applies its own default handling.
        switch(actionId){

            case EditorInfo.IME_ACTION_SEARCH:
                // trim and replace together remove every space, so " AB 12 3 " becomes "AB123";
                // input made only of spaces ends up empty and is rejected below without a request.
                final String key = searchEt.getText().toString().trim().replace(" ","");
                if(TextUtils.isEmpty(key)){
                    toastInfo("请输入搜索条件！");
                    return true;
                }
                searchMyGroupDriver(key);
                if(softKeyIsOpen()){
                    closeSoftKey();
                }
                break;
        }
        return true;
    }

    @Click
    public void cancel(){
        getActivity().finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the one used when a row opens the detail screen, so the list is
        // refreshed with whatever text is in the field now; an empty field skips the refresh.
        if(requestCode==100&&resultCode==Activity.RESULT_OK){
            final String key = searchEt.getText().toString().trim().replace(" ","");
            if(!TextUtils.isEmpty(key)){
                searchMyGroupDriver(key);
            }
        }
    }

    public void remind(String driverCode,String vehicleId,String driverId){
        // The loading dialog is dismissed in both callbacks, but not when isNull() makes them
        // return first.
        frgShowLoadingDialog("请稍后",false);
        final RemindRequest request = new RemindRequest(getActivity());
        request.setParam(driverCode,vehicleId,driverId);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String strJson, Request<String> request) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    // Success shows a confirmation dialog, an invalid session passes the request
                    // to SessionHelper, and needToast shows the server's message; any other
                    // failure gives no feedback. Malformed JSON leads to a failure toast.
                    RopStatusResult result = new Gson().fromJson(strJson, RopStatusResult.class);
                    if(result.isSuccess()){
                        CenterHintDialog dialog = new CenterHintDialog(getActivity());
                        dialog.setMessage("提醒发送成功");
                        dialog.show();
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(result.needToast()){
                        ToastUtils.show(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("提醒失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    public void searchMyGroupDriver(final String keyWord){
        frgShowLoadingDialog("请稍后");
        String url = HttpTool.OTHER_URL;
        RopStringRequest request=new RopStringRequest(Request.Method.POST,url,
                RequestOkListener(),
                RequestErrorListener(),ClientInfo.build(getActivity())){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // start 0 with limit 1000 asks for the first 1000 matches in a single page, with
                // no further paging. sign is called after every parameter is added, so the
                // signature covers keyWord, limit and session.
                Map<String, String> map = getSysParams("driverCaptain.myCaptainVehicle","1.0", HttpTool.APP_CODE);
                map.put("start","0");
                map.put("keyWord",keyWord);
                map.put("limit","1000");
                map.put("session",getUserInfo().sessionID);
                sign(map,HttpTool.APP_SECRET);
                return map;
            }
  		};
  		
  		// Tagging with this fragment lets Volley's cancelAll(tag) target exactly the requests this
  		// screen started.
  		request.setTag(this);
  		BaseVolley.getRequestQueue(getActivity()).add(request);
    }
    
    public Response.Listener<String> RequestOkListener() {  
        return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String json, Request request) {
				if(isNull()){
                    return;
                }
				frgDismissLoadingDialog();
                try {
                    ListResponse<DriverBean> result = new Gson().fromJson(json,
                            new TypeToken<ListResponse<DriverBean>>(){
                            }.getType());
                    if(result.isSuccess()){
                        // The list is replaced only on success; a failed or invalid-session
                        // response leaves the previous results on screen.
                        list = result.list;
                        // A missing list becomes empty so the adapter shows the "no results" row
                        // rather than a blank screen.
                        if(list==null){
                            list = new ArrayList<>();
                        }
                        searchAdapter.notifyDataSetChanged();
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(result.needToast()){
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("获取数据失败！");
                }
            }
					
        };  
    }  
    
    public Response.ErrorListener RequestErrorListener(){  
        return new Response.ErrorListener(){  
            @Override  
            public void onErrorResponse(VolleyError error){
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                // An error response dismisses the loading dialog and shows Volley's readable
                // message, leaving the current list unchanged.
                toastInfo(VolleyErrorHelper.getMessage(error, getContext()));
            }  
  
        };  
    }
    
    /**
     * Row types follow the shared list: -1 for the placeholder when the list is null or empty, and
     * 0 for driver rows. getItemCount returns 0 for null, 1 for empty and the size otherwise, so 3
     * drivers give 3 rows of type 0.
     */
    public class SearchAdapter extends RecyclerView.Adapter{
    	    @Override
    	    public int getItemViewType(int position) {
    	        if (list == null||list.size()==0) {
    	            return -1;
    	        } else {
    	            return 0;
    	        }
    	    }

    	    @Override
    	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	        if (viewType == -1) {
    	            // The view is inflated without a parent, so its layout params are set here to
    	            // make the placeholder fill the list.
    	            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty, null);
    	            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	            return new EmptyViewHolder(view);
    	        } else {
    	            MyCarGroupItem item = MyCarGroupItem.build(getActivity());
    	            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	            return new ItemViewHolder(item);
    	        }
    	    }

    	    @Override
    	    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    	        if (viewHolder instanceof EmptyViewHolder) {
    	            ((EmptyViewHolder) viewHolder).textView.setText("暂无搜索结果");
    	        } else if(viewHolder instanceof ItemViewHolder){
    	            // The driver is taken at bind time for the remind button, while the row click
    	            // reads getAdapterPosition when tapped, so the row click follows the row's
    	            // current position.
    	            final DriverBean driverBean =list.get(position);
    	            ItemViewHolder holder = (ItemViewHolder) viewHolder;
    	            holder.item.setData(list.get(position),false,position);
    	            holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = CarGroupDriverDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("driverDetail",list.get(holder.getAdapterPosition()));

                            // Request code 100 is what onActivityResult checks before repeating
                            // the search.
                            startActivityForResult(intent, 100);
                        }
                    });
    	            holder.remindTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            remind(driverBean.getDriverCode(),driverBean.getVehicleId(),driverBean.getId());
                        }
                    });
    	        }
    	    }

    	    @Override
    	    public int getItemCount() {
    	        if (list == null) {
    	            return 0;
    	        } else if (list.size() == 0) {
    	            return 1;
    	        } else return list.size();
    	    }
     
    	    private class ItemViewHolder extends RecyclerView.ViewHolder {
    	        MyCarGroupItem item;
    	        TextView remindTv;
    	        private ItemViewHolder(View itemView) {
    	            super(itemView);
    	            item = (MyCarGroupItem) itemView;
    	            // The remind button is looked up inside the row view by tv_remind, so every
    	            // row gets its own button and click listener.
    	            remindTv = itemView.findViewById(R.id.tv_remind);
    	        }
    	    }
       
    }
}
