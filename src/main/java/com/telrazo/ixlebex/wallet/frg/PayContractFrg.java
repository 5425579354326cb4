/*
 * Shows a contract for signing inside a ViewPager of web-view pages, with its inputs taken from
 * extras on the host Activity's Intent. afterView chooses the request: a non-empty contractNum
 * sends the contract.offfind call, otherwise a non-empty orderNumber sends contract.findByDD. Both
 * requests share one response listener. On success it stores a single Contract, forces the page
 * count to 1, hides the page tab and installs MyAdapter. The cur and count fields drive the page
 * title and the arrow images. Both agreeClick and a successful SignService event end the Activity
 * with result 100. The view fields are assigned by PayContractFrg_ before afterView runs.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.SignService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.bean.Contract;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayContractFrg extends BaseFragment {

    /**
     * Both are null when the Intent lacks the extra; contractNum wins over orderNumber in
     * afterView, although getsignUrl still sends orderNumber along.
     */
    String orderNumber, contractNum;//订单号可能有多个，以逗号分隔

    /**
     * When true, afterView hides the operate bar.
     */
    boolean isPre;

    /**
     * Stays null until a successful response, so agreeClick reads null as still loading; MyAdapter
     * is only created after it is set.
     */
    List<Contract> contracts;

    /**
     * Returns the PayContractFrg_ subclass, so the views get bound and afterView gets called.
     */
    public static PayContractFrg build() {
        return new PayContractFrg_();
    }

    public void afterView() {
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        contractNum = getActivity().getIntent().getStringExtra("contractNum");
        isPre = getActivity().getIntent().getBooleanExtra("isPre", false);
        boolean isHidden = getActivity().getIntent().getBooleanExtra("isHidden", false);

        if (isPre) {
            operateBarView.setVisibility(View.GONE);
        }

        // Worked case: contractNum "C1" sets count to 1. Otherwise orderNumber "A,B,C" splits into
        // three parts, so count is 3. If both extras are empty, no request is sent and count keeps
        // its initial value.
        if (!TextUtils.isEmpty(contractNum)) {
            count = 1;
            getsignUrl(contractNum, isHidden);
        } else if (!TextUtils.isEmpty(orderNumber)) {
            // The split only yields the page count; the whole comma-separated string is passed on
            // to findsignUrl unchanged.
            String[] str = orderNumber.split(",");
            count = str.length;
            findsignUrl(orderNumber);
        }

        if (count == 1) {
            pagerTabLayout.setVisibility(View.GONE);//需要隐藏掉头部的页码显示
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With fewer than two pages, a page change leaves cur, the title and the arrow
                // images untouched.
                if (count < 2) {
                    return;
                }
                cur = position;
                setTitle();
                checkLeftAndRightStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Ignored until a response has filled contracts. After that, the Activity finishes with result
     * 100 straight away, whether or not auto signing was requested, and without waiting for a
     * SignEvent.
     */
    void agreeClick() {
        if (contracts == null) {
            toastInfo("正在获取，请稍后");
            return;
        }

        // Only a checked box starts SignService, passing setAuto true.
        if (checkCb.isChecked()) {
            Intent intent = new Intent(getActivity(), SignService.class);
            intent.putExtra("setAuto", true);
            getActivity().startService(intent);
        }
        getActivity().setResult(100);//传递过去的Activity result code
        getActivity().finish();
    }


    public CheckBox checkCb;//签署自动服务

    public ImageView leftBtnImg;

    public ImageView rightBtnImg;

    public View pagerTabLayout;

    public View agreeButton;

    public ViewPager viewPager;

    public TextView contractPageText;

    public View operateBarView;


    /**
     * Acts only on successful events; a failed SignEvent leaves the screen open.
     */
    @Subscribe
    public void signResult(SignService.SignEvent signEvent) {
        if (signEvent.isSuccess) {
            getActivity().setResult(100);//传递过去的Activity result code
            getActivity().finish();
        }
    }

    /**
     * Total pages used for the arrows and title; it keeps this value unless afterView or a
     * successful response sets it, and cur is the zero-based index of the page shown.
     */
    int count = 8;
    int cur = 0;


    /**
     * Does not change cur itself; the page change it triggers reaches onPageSelected, which
     * updates cur, the title and the arrows.
     */
    void leftClick() {
        if (cur <= 0) {
            return;
        }

        viewPager.setCurrentItem(cur - 1, true);
    }

    void rightClick() {
        // Worked case: with count 3 and cur 2 nothing happens, because 2 >= 3 - 1.
        if (cur >= count - 1) {
            return;
        }

        viewPager.setCurrentItem(cur + 1, true);
    }


    void setTitle() {
        // Worked case: cur 1 and count 3 give the text 共2页/共3页, with only the first part colored
        // green by the span from offset 0 to prefix.length().
        String prefix = "共" + (cur + 1) + "页";
        String others = "共" + count + "页";

        SpannableString spannableString = new SpannableString(prefix + "/" + others);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x83, 0x00)), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contractPageText.setText(spannableString);
    }

    /**
     * Grays the left arrow on the first page and the right arrow on the last, with green
     * otherwise; when count is 1, both are gray.
     */
    void checkLeftAndRightStatus() {
        if (cur == 0) {
            leftBtnImg.setImageResource(R.drawable.ico_hetong_left_gray);
        } else {
            leftBtnImg.setImageResource(R.drawable.ico_hetong_left_green);
        }

        if (cur == (count - 1)) {
            rightBtnImg.setImageResource(R.drawable.ico_hetong_right_gray);
        } else {
            rightBtnImg.setImageResource(R.drawable.ico_hetong_right_green);
        }
    }

    /**
     * Sends a POST to FINANCE_URL whose parameters are built in getParams when Volley sends the
     * request, not when this method runs; isHidden is sent as "1" or "0", and the orderNumber
     * field goes along as well.
     */
    void getsignUrl(final String contractNum, final boolean isHidden) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest payRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener(),
                errorListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = getSysParams("contract.offfind", "1.0", HttpTool.APP_CODE);
                stringMap.put("session", updateUserSession());
                stringMap.put("contractNum", contractNum);
                stringMap.put("clientType", "1");
                stringMap.put("isHidden", (isHidden ? 1 : 0) + "");
                stringMap.put("ordernumber", orderNumber);
                // sign is called after every parameter has been put, so the signature covers the
                // full map; any parameter added after this line would not be covered.
                sign(stringMap, HttpTool.APP_SECRET);
                return stringMap;
            }


            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        // Tagging with the fragment lets the request be found by tag in the queue, for example by
        // RequestQueue.cancelAll(tag).
        payRequest.setTag(this);
        requestQueue.add(payRequest);//加入请求队列
    }

    /**
     * Like getsignUrl but calls contract.findByDD, passing the full comma-separated order string
     * as orderNum and contractType 1.
     */
    void findsignUrl(final String orderNumber) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest payRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener(),
                errorListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = getSysParams("contract.findByDD", "1.0", HttpTool.APP_CODE);
                stringMap.put("session", updateUserSession());
                stringMap.put("orderNum", orderNumber);
                stringMap.put("contractType", "1");
                sign(stringMap, HttpTool.APP_SECRET);
                return stringMap;
            }


            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        payRequest.setTag(this);
        requestQueue.add(payRequest);//加入请求队列
    }


    private Response.ErrorListener errorListner() {
        return new Response.ErrorListener() {
            // The error is shown; contracts stays null, so agreeClick still shows the waiting toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before getActivity() is used whenever isNull() reports true.
                if (isNull())
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> listener() {
        return new StringRequest.MyListener<String>() {
            // Handles both request kinds. On success contracts becomes a one-element list and
            // count is forced to 1, even when the order string counted several parts. On an
            // invalid session the request is handed to SessionHelper. Otherwise a message is shown
            // only when needToast() allows it.
            @Override
            public void onResponse(String response, Request request) {
                if (isNull())
                    return;

                try {
                    Contract contract = new Gson().fromJson(response, Contract.class);

                    if (contract.isSuccess()) {
                        contracts = new ArrayList<>();
                        contracts.add(contract);
                        count = 1;
                        pagerTabLayout.setVisibility(View.GONE);
                        // A new adapter is set on every successful response, and it replaces any
                        // previous pages.
                        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
                    } else if (contract.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (contract.needToast()) {
                        toastInfo(contract.getErrorMsg());
                    }
                } catch (JsonSyntaxException j) {
                    return;
                }
            }
        };
    }

    /**
     * Builds one EwingWebViewFragment per contract from its html; the child fragment manager makes
     * these pages children of this fragment.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return EwingWebViewFragment.newInstance(contracts.get(position).html);
        }

        @Override
        public int getCount() {
            return contracts.size();
        }
    }
}
