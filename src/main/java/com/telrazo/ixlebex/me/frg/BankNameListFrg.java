/*
 * Shows the bank list fetched from the server and, unless the host activity was started with the
 * "isLook" extra set, returns the tapped bank to the caller. afterView builds the loading dialog,
 * reads that flag, wires the row click handler and calls getBankList. getBankList shows the dialog
 * and posts a signed "collection.bank.list.query" request carrying the user's session. The success
 * listener parses a BankResult and passes its list to setData, which feeds MyAdapter. The dialog
 * is dismissed in both listeners and again in onDestroy if it is still showing.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

/**
 *选择银行
 */
@EFragment(R.layout.frg_bank_name_list)
public class BankNameListFrg extends BaseFragment{

    @ViewById(R.id.listView)
    ListView listView;

    /**
     * Read directly by MyAdapter and by the click handler; it is null until the first successful
     * response, and getCount reports 0 while it is null.
     */
    List<BankBean> bankNameList;

    MyAdapter myAdapter;
    boolean isLook;//只查看
    int padding;//左右间距
    int itemHeigth;//条目高度
    LoadingDialog loadingDialog;

    public static BankNameListFrg build() {
        // Returns the AndroidAnnotations-generated subclass, which injects listView and runs
        // afterView; a plain new BankNameListFrg() would get neither.
        return new BankNameListFrg_();
    }

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");

        isLook = getActivity().getIntent().getBooleanExtra("isLook",false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In view-only mode a tap does nothing, so the caller receives no result.
                if (isLook) {
                    return;
                }
                Intent intent = new Intent();
                // The position indexes bankNameList directly because the adapter draws rows in
                // list order; putExtra accepts BankBean only as Serializable or Parcelable, and
                // the caller must check result code 100.
                intent.putExtra("bankBean",bankNameList.get(position));
                getActivity().setResult(100,intent);
                getActivity().finish();
            }
        });


        padding = DimenTool.dip2px(getActivity(),16);
        itemHeigth = DimenTool.dip2px(getActivity(),52);

        // The request starts last because getBankList shows loadingDialog, which must already
        // exist.
        getBankList();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // closed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 设置数据
     * @param bankNames
     */
    public void setData(List<BankBean> bankNames) {
        bankNameList = bankNames;
        // The adapter reads the bankNameList field rather than a copy, so after the first call
        // notifyDataSetChanged is enough to show the new list.
        if(myAdapter == null){
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
        }else{
            myAdapter.notifyDataSetChanged();
        }
    }


    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return bankNameList == null ? 0 : bankNameList.size();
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
           // The tag holds the row view itself, so getTag returns the same view; findViewById
           // still runs for every row.
           if (convertView == null) {
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_support_bank,null);
                convertView.setTag(convertView);
           } else {
               convertView = (View) convertView.getTag();
           }
            ImageView iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
            // A null or empty icon URL falls back to the bundled default drawable; otherwise Glide
            // loads the URL into the reused ImageView and replaces any earlier image.
            if(TextUtils.isEmpty(bankNameList.get(position).bankIcon)){
                iconIv.setImageResource(R.drawable.ico_yhmr);
            }else{
                Glide.with(getBaseActivity()).load(bankNameList.get(position).bankIcon).into(iconIv);
            }
           TextView nameTV = (TextView) convertView.findViewById(R.id.bankNameTv);
           if (nameTV != null) {
               nameTV.setText(bankNameList.get(position).bankName);
           }
            return convertView;
        }
    }



    /**
     * 查询银行
     */
    public void getBankList() {
        loadingDialog.show();
        BaseVolley.getRequestQueue(getActivity()).add(new RopStringRequest(com.android.volley.Request.Method.POST,
                HttpTool.OTHER_URL, BankRequestOkListener(), BankRequestErrorListener(),
                ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign runs only after session has been added, so the signature covers every
                // parameter sent.
                Map<String, String> params = getSysParams("collection.bank.list.query",
                        "1.0", HttpTool.APP_CODE);
                params.put("session",getUserInfo().sessionID);
                sign(params,HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    public Response.Listener  BankRequestOkListener(){
        return new StringRequest.MyListener<String>(){
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                // When isNull() reports true, the response is dropped before any dialog or view is
                // touched.
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    BankResult result = (new Gson()).fromJson(response, BankResult.class);
                    if (result.isSuccess()) {
                        bankNameList = result.list;
                        setData(bankNameList);
                    } else {
                        if (result.isValidateSession()) {
                            // On a session failure the original request is handed to SessionHelper
                            // and the list is left unchanged.
                            SessionHelper.init(getActivity()).updateSession(request);
                            return;
                        }
                        if(result.needToast()){
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response is only logged; the user gets no toast and the list
                    // keeps its previous contents.
                    Log.e("extra.message.query", "json解析失败");
                }
            }
        };
    }

    public Response.ErrorListener BankRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Network failures reach this listener, not the success one, so the dialog is
                // closed here as well.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }


    public class BankResult extends RopResult {
        /**
         * Gson fills this field from the response's "list" member; it may be null if that member
         * is absent.
         */
        List<BankBean> list;
    }
}
