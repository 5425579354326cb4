/*
 * Shows the oil station tab: a status bar spacer, a child list fragment, and two drop-down popups
 * that pick the sort order and the oil type. afterViews sets sortType to 1, sends the oil type
 * query and puts OilStationListFrg into R.id.listLayout. When the query succeeds, the fragment
 * stores the oil list and the default goods, then calls frg.refresh(). Popup choices come back as
 * Otto events through sortEvent and oilTypeEvent. Each event updates sortType or currOilCode and
 * refreshes the list again, so these two fields are the shared state read through the public
 * getters.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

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
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilType;
import com.telrazo.ixlebex.me.activity.OilMapNewActivity;
import com.telrazo.ixlebex.me.activity.SearchOilStationActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.CustomPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.OilSortView;
import com.telrazo.ixlebex.view.OilTypeView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

public class OilStationTabFrg extends BaseFragment {

    /**
     * Null until the query succeeds or an oil type is picked; getCurrOilCode turns null or empty
     * into "".
     */
    private String currOilCode;
    /**
     * Stays null until a successful query, so oilTypeLayout does nothing before then.
     */
    private ArrayList<OilType> mOilList;

    /**
     * Set only from the query's default goods; oilTypeEvent changes currOilCode but leaves this
     * name as it was.
     */
    String goodsName;

    public String getCurrOilCode() {
        return TextUtils.isEmpty(currOilCode) ? "" : currOilCode;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Returns the OilStationTabFrg_ subclass, because that subclass binds the view fields and
     * click handlers and then calls afterViews.
     */
    public static OilStationTabFrg build() {
        return new OilStationTabFrg_();
    }

    TextView tvSortName;
    TextView sortText;
    ImageView sortImage;
    TextView oilTypeText;
    ImageView oilTypeImage;
    View statusView;             //状态栏
    View head;


    OilStationListFrg frg;
    CustomPop sortPop, oilTypePop;

    public void back() {
        getActivity().finish();
    }

    /**
     * 1 from afterViews onward; sortEvent changes it only for event types 1 and 2.
     */
    int sortType;

    /**
     * The status view takes the status bar height as its own height. frg is created here, before
     * the query response can arrive, because the success listener calls frg.refresh(). The initial
     * sort type of 1 is given to both OilStationListFrg.build and the later getSortType calls.
     */
    public void afterViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getStatusBarHeight(getActivity()));
        statusView.setLayoutParams(params);
        sortType = 1;
        queryOilType();
        frg = OilStationListFrg.build(sortType);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.listLayout, frg);
        transaction.commit();
    }

    public void searchLayout() {
        startActivity(SearchOilStationActivity.intentBuilder(getActivity()));
    }

    /**
     * 加载油品
     */
    private void queryOilType() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // POST to HttpTool.OTHER_URL; both listeners are built fresh for each request.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOilTypeOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The session is added before sign() runs, so the signature covers every
                // parameter, the session included.
                Map<String, String> map = super.getSysParams("oilgas.goods.simple.query", "1.0", HttpTool.APP_CODE);
                map.put("session", OilStationTabFrg.this.getUserInfo().sessionID);
                this.sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 30000 ms timeout with 0 retries, so a slow or failed call goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0f));
        // Tagged with this fragment so the request can be matched by tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    private StringRequest.MyListener<String> RequestOilTypeOkListener() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                // Nothing is done when isNull() returns true.
                if (isNull()) return;
                try {
                    // Gson fills OilTypeListRsp's list and defaultgoods fields from the JSON keys
                    // of the same names.
                    OilTypeListRsp rsp = new Gson().fromJson(response, OilTypeListRsp.class);
                    if (rsp.isSuccess()) {
                        mOilList = rsp.list;
                        // The default goods sets both the current code and the label text, and
                        // frg.refresh() then reloads the list for that code.
                        currOilCode = rsp.defaultgoods.goodscode;
                        goodsName = rsp.defaultgoods.goodsname;
                        tvSortName.setText(rsp.defaultgoods.goodsname);
                        frg.refresh();
                    } else if (rsp.isValidateSession()) {
                        // A session failure hands the same request to SessionHelper.updateSession,
                        // and no toast is shown.
                        SessionHelper.init(OilStationTabFrg.this.getActivity()).updateSession(request);
                    } else if (rsp.needToast()) {
                        toastInfo(rsp.getErrorMsg());
                    }


                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, so the labels and list keep their previous
                    // state.
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * The label and arrow are shown as open here; the dismiss listener resets them, so every way
     * of closing the popup resets them too.
     */
    public void sort(View v) {
        sortText.setTextColor(getResources().getColor(R.color.theme_color));
        sortImage.setImageResource(R.drawable.open_arrow);

        // The popup is built once, on the first tap, and reused afterwards.
        if (sortPop == null) {
            // 初始化内容视图
            OilSortView oilSortView = OilSortView.build(getActivity());

            // Full screen width, and height MATCH_PARENT.
            sortPop = new CustomPop(oilSortView, DimenTool.getWidthPx(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            sortPop.setBackgroundDrawable(cd);
            sortPop.setFocusable(true);
            sortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sortText.setTextColor(getResources().getColor(R.color.normal_txt_color));
                    sortImage.setImageResource(R.drawable.shrink_arrow);
                }
            });
        }
        sortPop.showAsDropDown(v);
    }

    public void oilTypeLayout(View v) {
        // Does nothing until a query has succeeded and set mOilList.
        if (mOilList == null) return;

        oilTypeText.setTextColor(getResources().getColor(R.color.theme_color));
        oilTypeImage.setImageResource(R.drawable.open_arrow);

        if (oilTypePop == null) {
            // 初始化内容视图
            OilTypeView oilTypeView = OilTypeView.build(getActivity());
            // The view gets the list only when the popup is first built, so later query results do
            // not reach an existing popup.
            oilTypeView.setData(mOilList);
            oilTypePop = new CustomPop(oilTypeView, DimenTool.getWidthPx(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            oilTypePop.setBackgroundDrawable(cd);
            oilTypePop.setFocusable(true);
            oilTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    oilTypeText.setTextColor(getResources().getColor(R.color.normal_txt_color));
                    oilTypeImage.setImageResource(R.drawable.shrink_arrow);
                }
            });
        }
        oilTypePop.showAsDropDown(v);

    }

    public void toMap() {
        // Sends an analytics event with a value of 1 before opening the map.
        MobclickAgent.onEventValue(getActivity(), "060503", null, 1);
        Intent intent = OilMapNewActivity.intentBuilder(getActivity());
        // Passes the current code, which may still be null before the query returns, and the
        // default goods name.
        intent.putExtra("goodscode", currOilCode);
        intent.putExtra("goodsName", goodsName);
        startActivity(intent);
    }

    @Subscribe
    public void sortEvent(OilSortView.OilSortEvent event) {
        if (event == null) return;
        // For example, type 2 with a name sets sortType to 2, shows that name and reloads the
        // list. Any type other than 1 or 2 changes nothing, but the popup is still dismissed.
        switch (event.type) {
            case 1:
                sortType = event.type;
                sortText.setText(event.name);
                frg.refresh();
                break;
            case 2:
                sortType = event.type;
                sortText.setText(event.name);
                frg.refresh();
                break;
        }
        sortPop.dismiss();
    }

    @Subscribe
    public void oilTypeEvent(OilTypeView.OilTypeEvent event) {
        // An empty code keeps the current selection, and the popup is dismissed either way.
        if (!TextUtils.isEmpty(event.oilType)) {
            currOilCode = event.oilType;
            oilTypeText.setText(event.oilName);
            frg.refresh();
        }
        oilTypePop.dismiss();
    }

    /**
     * Query response; the field names must match the JSON keys for Gson to fill them.
     */
    private static class OilTypeListRsp extends RopResult {
        public ArrayList<OilType> list;
        public OilType defaultgoods;
    }

}
