/*
 * Shows a complaint form for one stock code taken from the host activity's intent and posts the
 * chosen categories and free-text memo to the server. afterView either shows the joined panel or
 * builds one selectable row per category from two parallel string arrays. submit reads those rows
 * back, collects the tags of the chosen ones, and calls complaint once per tag, or once with an
 * empty type when only a memo was typed, and then finishes the activity. complaint sends a JSON
 * POST through the shared Volley queue; the success listener does nothing and errors are shown as
 * toasts.
 */
package com.telrazo.ixlebex.source.frg;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.ComplaintSourceItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.act_complaint_source)
public class ComplaintSourceFrg extends BaseFragment {

    @ViewById
    LinearLayout joinedLayout;
    @ViewById
    LinearLayout unjoinedLayout;
    @ViewById
    TextView submitText;
    @ViewById
    EditText memoEdit;
    @ViewById
    LinearLayout listLayout;
    @ViewById
    LinearLayout topLayout;
    @ViewById
    RelativeLayout parentLayout;


    /**
     * Parallel arrays loaded from resources: key[i] becomes the tag of the row labelled value[i].
     */
    String[] key;
    String[] value;

    /**
     * Tags of the chosen rows, filled by submit; it is created only in the unjoined branch of
     * afterView.
     */
    List<String> typeList;
    /**
     * Created empty in afterView; submit appends the stock code once the requests are queued.
     */
    List<String> sourceCodeList;

    String stockCode;
    String type;
    LoadingDialog dialog;

    /**
     * Callers get instances from this factory, which creates ComplaintSourceFrg_ rather than this
     * class.
     */
    public static ComplaintSourceFrg build() {
        return new ComplaintSourceFrg_();
    }

    @AfterViews
    public void afterView() {
        // This is null when the launching intent has no "stockcode" extra, and the else branch
        // then shows the form.
        stockCode = getActivity().getIntent().getStringExtra("stockcode");
        sourceCodeList = new ArrayList<>();
        if (stockCode != null && sourceCodeList.contains(stockCode)) {
            joinedLayout.setVisibility(View.VISIBLE);
            unjoinedLayout.setVisibility(View.GONE);
            submitText.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is one third of the screen height: a 1920 px tall screen gives a 640
            // px margin above the joined panel.
            params.setMargins(0, DimenTool.getHeightPx(getActivity()) / 3, 0, 0);
            joinedLayout.setLayoutParams(params);
            joinedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            joinedLayout.setVisibility(View.GONE);
            unjoinedLayout.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.VISIBLE);

            typeList = new ArrayList<>();
            key = getResources().getStringArray(R.array.complaint_key);
            value = getResources().getStringArray(R.array.complaint_value);
            // The loop starts at 1, so entry 0 of both arrays never becomes a row. value needs at
            // least as many entries as key, or value[i] throws.
            for (int i = 1; i < key.length; i++) {
                ComplaintSourceItem item = ComplaintSourceItem.build(getActivity());
                item.update(value[i]);
                // The tag carries the key, and submit reads it back as the complaint type.
                item.setTag(key[i]);
                listLayout.addView(item);
            }
        }
    }

    @Click
    public void submit() {
        String memo = memoEdit.getText().toString().trim();
        // Every child of listLayout is cast to ComplaintSourceItem, so placing any other view type
        // in it would throw ClassCastException.
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            ComplaintSourceItem item = (ComplaintSourceItem) listLayout.getChildAt(i);
            if (item.isChoied()) {
                type = (String) item.getTag();
                // Rows tagged "a" and "b" with only "b" chosen leave typeList as ["b"].
                typeList.add(type);
            } else {
                if (i == listLayout.getChildCount() - 1) {
                    type = "";
                }
            }
        }
        // Continues when at least one category is chosen or the trimmed memo is non-empty; a memo
        // of only spaces counts as empty.
        if (((typeList != null && typeList.size() > 0) || !memo.equals(""))) {
            // One request goes out per chosen category, each carrying the same memo, so two chosen
            // categories make two POSTs.
            for (int i = 0; typeList != null && i < typeList.size(); i++) {
                complaint(stockCode, typeList.get(i), memo);
            }
            if (typeList == null || typeList.size() == 0) {
                // A memo-only complaint is sent with an empty type.
                complaint(stockCode, "", memo);
            }
            sourceCodeList.add(stockCode);
            // The requests are only queued, so the activity closes without waiting for their
            // responses.
            getActivity().finish();
        } else {
            toastInfo("请选择投诉类别或者输入投诉内容");
        }
    }

    /**
     * The parameters are final so that the anonymous request below can read them later in getBody.
     */
    public void complaint(final String stockCode, final String type, final String memo) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.URL + "/goodsInfo/info_report";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }

            // Volley calls getBody when it sends the request, so the user info and session are
            // read at send time, not when the request is queued.
            @Override
            public byte[] getBody() throws AuthFailureError {

                ComplaintCondition condition = new ComplaintCondition();

                UserInfo userInfo = getUserInfo();

                condition.session = updateUserSession();
                condition.userCode = userInfo.userCode;
                condition.stockCode = stockCode;
                condition.type = type;
                // cmpnyCode, cmpnyName and linkTel stay null, and Gson's default settings leave
                // null fields out of the JSON.
                condition.memo = memo;

                Gson gson = new Gson();
                String json = gson.toJson(condition);
                byte[] body = null;
                try {
                    // UTF-8 matches the charset declared in getBodyContentType. Java requires
                    // every platform to support UTF-8, so the catch branch that leaves body null
                    // is not reached in practice.
                    body = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };
        requestQueue.add(stringRequest);
    }


    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
            }
        };
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns without a toast when isNull() reports true.
                if (isNull()) return;

                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Request payload for Gson: each field name becomes a JSON key, so stockCode is written as
     * "stockCode".
     */
    public class ComplaintCondition extends BaseRequestCondition {
        String cmpnyCode;
        String cmpnyName;
        String linkTel;
        String type;
        String memo;
        String stockCode;
        String userCode;
    }
}
