/*
 * Shows a list of place types fetched from the server and returns the chosen one to the calling
 * activity. afterView builds the loading dialog and adapter, then getFiltCondition posts a cached
 * JSON request. The success listener fills the parallel nameList and idList from the returned map
 * and refreshes the adapter. Tapping a row puts that row's name and id into a result intent, sets
 * the result and finishes the host activity.
 */
package com.telrazo.ixlebex.community;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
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
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AndroidAnnotations generates the ArroundTypeFrg_ subclass from this annotation, which inflates
 * the layout and injects the view fields.
 */
@EFragment(com.telrazo.ixlebex.R.layout.frg_arround_type)
public class ArroundTypeFrg extends BaseFragment {

    /**
     * Shown when the request is posted and dismissed by both listeners, whatever the outcome.
     */
    LoadingDialog dialog;

    @ViewById
    RecyclerView recyclerView;

    ArroundTypeAdapter arroundTypeAdapter;

    /**
     * Parallel lists: index i in each comes from the same map entry, so a name and its id are
     * always read at the same index.
     */
    List<String> nameList;
    List<String> idList;

    public static ArroundTypeFrg build() {
        return new ArroundTypeFrg_();
    }

    /**
     * Runs after recyclerView is injected, so the layout manager and adapter can be attached here.
     */
    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载中...");
        getFiltCondition();
        arroundTypeAdapter = new ArroundTypeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(arroundTypeAdapter);
        idList = new ArrayList<>();
    }

    /**
     * Posts the request and returns at once; results arrive later through the two listeners built
     * below.
     */
    public void getFiltCondition() {
        if (null != dialog) {
            dialog.show();
        }
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/config/info_commonConfig";

        // Overrides the body so the POST carries the JSON form of a Contidion rather than form
        // parameters.
        CacheStringRequest request = new CacheStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Serialized by Gson, so the public field names become the JSON keys, alongside
                // any fields inherited from BaseRequestCondition.
                Contidion condition = new Contidion();
                condition.versionNumber = "1";
                condition.commonConfigType = "POIType";
                Gson gson = new Gson();
                String json = gson.toJson(condition);
                byte[] bodyBytes = null;
                try {
                    bodyBytes = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bodyBytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;chartset=utf-8";
            }
        };
        request.setShouldCache(true);
        // Volley policy: an 8000 ms timeout, zero retries and a backoff multiplier of 1.0, so one
        // failed attempt goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
        // 24 * 3600 * 1000 is 86,400,000 ms (one day) and the second argument is three times that,
        // 259,200,000 ms.
        request.setTime(24 * 3600 * 1000, 24 * 3600 * 3 * 1000);
        // Tagging with the fragment lets the queue cancel its requests with cancelAll(this).
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Request body for the common-config endpoint; the type sent is fixed to POIType.
     */
    public class Contidion extends BaseRequestCondition {

        public String versionNumber;
        public String commonConfigType;

    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String>request) {
                // Returns early when isNull() is true, before any dialog or list is touched.
                if (isNull()) {
                    return;
                }
                if (null != dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson can
                    // build Result<ArroundConfig> and its nested map.
                    Type type = new TypeToken<Result<ArroundConfig>>() {
                    }.getType();
                    Result<ArroundConfig> result = gson.fromJson(response, type);
                    // Only status 0 with non-null data refreshes the lists; any other status shows
                    // the server's message and leaves the current lists as they were.
                    if (result.resultStatus == 0 && null != result.data) {
                        if(null != nameList){
                            nameList.clear();
                        }else{
                            nameList = new ArrayList<>();
                        }
                        if(null != idList){
                            idList.clear();
                        }else{
                            idList = new ArrayList<>();
                        }
                        ArroundTypeFrg.this.config = result.data;
                        // Clears and refills both lists in one pass, value into nameList and key
                        // into idList, so a map of three entries gives three names and three
                        // matching ids.
                        Iterator entries = config.keyAndName.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getValue();
                            nameList.add(key);
                            idList.add((String) entry.getKey());
                        }
                        arroundTypeAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtl.showToast(result.message, getActivity(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response only shows a toast; the lists keep their previous
                    // contents.
                    e.printStackTrace();
                    ToastUtl.showToast("加载失败", getActivity(), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * Mirrors the success path: the same isNull() guard and dialog dismissal, then a toast built
     * from the Volley error.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (null != dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                toastInfo(errorMsg);
            }
        };
    }

    // Even positions show a type entry, odd positions a divider line
    public class ArroundTypeAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // For example, position 4 is an entry showing name 2, and position 5 is the divider
            // below it.
            if (position % 2 == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Entries are 52 dp tall with 16 dp left padding; dividers are 1 px.
            if (viewType == 0) {
                TextView textView = new TextView(getActivity());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 52));
                textView.setTextColor(0xff333333);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(DimenTool.dip2px(getActivity(), 16), 0, 0, 0);
                textView.setBackgroundColor(0xffffffff);
                textView.setLayoutParams(layoutParams);
                return new ArroundTypeViewHolder(textView);
            } else {
                TextView line = new TextView(getActivity());
                ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, 1);
                line.setBackgroundColor(0xffe9e9e9);
                line.setLayoutParams(layoutParams1);
                return new LineViewHolder(line);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ArroundTypeViewHolder) {
                ArroundTypeViewHolder arroundTypeViewHolder = (ArroundTypeViewHolder) holder;
                // Position / 2 maps an even adapter position back to its list index, e.g. 6 gives
                // index 3.
                arroundTypeViewHolder.textView.setText(nameList.get(position / 2));
                arroundTypeViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Reads the holder's position at click time rather than the bound one, so
                        // the index follows the row if it has moved since binding.
                        intent.putExtra("name", nameList.get(holder.getAdapterPosition() / 2));
                        intent.putExtra("id",idList.get(holder.getAdapterPosition()/2));
                        getActivity().setResult(PublishArroundFrg.POI_CODE, intent);
                        getActivity().finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Two rows per name, so the last row is always a divider: three names give six rows,
            // entries at 0, 2 and 4.
            return nameList == null ? 0 : nameList.size() * 2;
        }

        /**
         * Holds the divider view only; onBindViewHolder binds nothing to it.
         */
        public class LineViewHolder extends RecyclerView.ViewHolder {

            View view;

            public LineViewHolder(View itemView) {
                super(itemView);
                this.view = itemView;
            }
        }

        /**
         * The item view must be a TextView, as made in onCreateViewHolder for view type 0.
         */
        public class ArroundTypeViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public ArroundTypeViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }
    }

    /**
     * Replaced by each successful response; the lists are rebuilt from its keyAndName.
     */
    ArroundConfig config;

    /**
     * Target of the response's data field: map keys become ids and values become display names.
     */
    public class ArroundConfig {

        public Map<String, String> keyAndName;
    }

}
