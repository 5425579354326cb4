/*
 * Fetches a list of banks from the server and shows each bank name in a list whose rows are built
 * in code. afterView sets up the loading dialog, reads the isLook flag from the activity intent,
 * works out row sizes and then starts getBankList. The signed POST for "extra.bankmessage.query"
 * is parsed as BankNameListFrg.BankResult, and on success setData stores the list in bankNameList.
 * MyAdapter and the row click listener both read that shared field directly. Unless isLook is
 * true, tapping a row returns the chosen BankBean to the caller with result code 100 and finishes
 * the activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.telrazo.ixlebex.bean.BankBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_wang_shang_bank_list)
public class WangShangBankListFrg extends BaseFragment {
    @ViewById
    ListView listView;
    MyAdapter myAdapter;
    LoadingDialog loadingDialog;
    List<BankBean> bankNameList;
    /**
     * When true, the list is view-only and row taps are ignored.
     */
    boolean isLook;
    /**
     * Pixel sizes converted from 16dp and 52dp in afterView; they are set before getBankList
     * starts, so they exist before the adapter builds its first row.
     */
    int padding;
    int itemHeigth;
    public static WangShangBankListFrg build(){
        return new WangShangBankListFrg_();
    }
    @AfterViews
    public void afterView(){
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        // A missing extra defaults to false, so rows can be selected.
        isLook = getActivity().getIntent().getBooleanExtra("isLook",false);
        // The built-in divider is turned off because each row draws its own one-pixel separator.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isLook)return;
                Intent intent = new Intent();
                // position indexes bankNameList directly, which matches the rows because the
                // adapter reads the same list.
                intent.putExtra("bankBean",bankNameList.get(position));
                getActivity().setResult(100, intent);
                getActivity().finish();
            }
        });
        padding = DimenTool.dip2px(getActivity(), 16);
        itemHeigth = DimenTool.dip2px(getActivity(),52);
        getBankList();

    }

    /**
     * The first call creates the adapter and attaches it; later calls only notify it, since the
     * adapter reads the field on every getCount and getView.
     */
    public void setData(List<BankBean> bankNameList){
        this.bankNameList = bankNameList;
        if(null==myAdapter){
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
        }else{
            myAdapter.notifyDataSetChanged();
        }
    }
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list gives zero rows, so the adapter works before any data has arrived.
            return bankNameList ==null?0: bankNameList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the click listener reads bankNameList itself
            // instead of going through the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout;
            if (null == convertView) {
                linearLayout = new LinearLayout(getActivity());
                TextView textView = new TextView(getActivity());
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeigth));
                linearLayout.setBackgroundResource(R.color.white);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeigth-1);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams2.setMargins(padding, 0, 0, 0);
                View view = new View(getActivity());
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                view.setLayoutParams(layoutParams2);
                linearLayout.addView(textView);
                linearLayout.addView(view);
                // The row is its own tag, so on reuse getTag() returns the same layout as
                // convertView.
                linearLayout.setTag(linearLayout);
            } else {
                linearLayout = (LinearLayout) convertView.getTag();
            }
            // Child 0 is the text view because it is added before the separator.
            TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setText(bankNameList.get(position).bankname);
            return linearLayout;
        }
    }

    public void getBankList(){
        // The loading dialog is shown before the request is queued; each of the two listeners
        // dismisses it when the reply arrives.
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.WE_CHAT_URL,
                BankRequestOkListener(),
                BankRequestErrorListener(),
                ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> sPara =
                        getSysParams("extra.bankmessage.query", "1.0", HttpTool.APP_CODE);
                sPara.put("session",WangShangBankListFrg.this.getUserInfo().sessionID);
                // sign runs after the session is put, so it is called on the complete map.
                sign(sPara, HttpTool.APP_SECRET);
                return sPara;
            }
        };
        requestQueue.add(stringRequest);

    }
    public Response.Listener BankRequestOkListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,Request<String> request) {
                super.onResponse(response,request);
                // After super.onResponse, the isNull() check stops all UI work on the reply.
                if(isNull())return;
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try{
                    Gson gson = new Gson();
                    BankNameListFrg.BankResult ropResult = gson.fromJson(response, BankNameListFrg.BankResult.class);
                    // On success the list replaces bankNameList and the rows refresh. An expired
                    // session passes the request to SessionHelper, a server message is toasted
                    // when needToast is set, and any other failure shows nothing.
                    if (ropResult.isSuccess()) {//请求成功
                        bankNameList = ropResult.list;
                        setData(bankNameList);
                    } else if (ropResult.isValidateSession()) {//sessionId过期
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (ropResult.needToast()) {//是否需要吐司提示
                        toastInfo(ropResult.getErrorMsg());
                    }
                }catch(JsonSyntaxException e){
                    // A parse failure is only logged; the dialog has already been dismissed and
                    // the list keeps its earlier contents.
                    Log.e("extra.message.query","json解析失败");
                }
            }
        };
    }
    public Response.ErrorListener BankRequestErrorListener(){
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isNull())return;
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Network and HTTP failures are shown as the text VolleyErrorHelper builds for the
                // error.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    public class BankResult extends RopResult{
        List<BankBean> list;
    }
}
