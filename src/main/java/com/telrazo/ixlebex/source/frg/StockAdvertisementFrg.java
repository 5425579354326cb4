/*
 * Shows a swipeable banner carousel with indicator dots, first from a cached server reply and then
 * from a fresh "query.banner" request. afterView gives the ViewPager an adapter that reads the
 * shared bannerList field, restores the cached JSON, and then calls queryBanner. A successful
 * reply replaces bannerList, refreshes the adapter, overwrites the cache entry and calls setData.
 * setData hides the whole block when there is nothing to show and otherwise rebuilds the dots.
 * Page swipes and dot taps both mark only the dot at the current page index as selected.
 */
package com.telrazo.ixlebex.source.frg;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.ACache;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_stock_advertisement)
public class StockAdvertisementFrg extends BaseFragment {

    public static StockAdvertisementFrg build() {
        return new StockAdvertisementFrg_();
    }

    @ViewById
    ViewPager viewPager;
    @ViewById
    LinearLayout pointLayout;
    @ViewById
    RelativeLayout parentLayout;
    MyPagerAdapter myPagerAdapter;
    /**
     * Shared by the adapter, the dot listeners and setData; it is null until a cached or network
     * reply is parsed, and while it is null the adapter reports zero pages.
     */
    List<Banner> bannerList;

    @AfterViews
    public void afterView() {
        // Uses the child fragment manager because each page is a fragment nested inside this one.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Walks every banner index and selects only the dot for the new page; selecting
                // page 2 of 4 leaves dots 0, 1 and 3 unselected.
                int count = bannerList == null?0:bannerList.size();
                for(int n = 0; n < count; ++n){
                    if(n == position){
                        pointLayout.getChildAt(n).setSelected(true);
                    }else{
                        pointLayout.getChildAt(n).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // show the cached banners first, then refresh from the server
        String asString = ACache.get().getAsString("stockAdvment");
        // A missing or empty cache entry skips straight to the network request and leaves the
        // block at the visibility set in its layout.
        if(!TextUtils.isEmpty(asString)) {
            try {
                BannerResult bannerResult = new Gson().fromJson(asString, BannerResult.class);
                bannerList = bannerResult.list;
                // The adapter is refreshed before the visibility decision, so the pages already
                // match the restored list.
                myPagerAdapter.notifyDataSetChanged();
                // A cached reply that was a failure or carried an empty list hides the block until
                // the network answer arrives.
                if(bannerResult.isSuccess() && bannerList != null && bannerList.size() > 0){
                    setData();
                } else {
                    parentLayout.setVisibility(View.GONE);
                }
            }catch (JsonSyntaxException e){
                // Corrupt cached JSON is handled like an empty result; the request below still
                // runs.
                parentLayout.setVisibility(View.GONE);
            }
        }

        // The request runs even when the cache was usable, so cached banners are shown only until
        // a successful reply replaces them.
        queryBanner();
    }

    private void queryBanner() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // The session id is added before sign is called, so the map passed to sign already
                // contains it.
                Map<String, String> params = super.getSysParams("query.banner","1.0", HttpTool.APP_CODE);
                params.put("session", StockAdvertisementFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // Uses a 10-second timeout, zero retries and a zero backoff multiplier, so a slow request
        // fails once and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 0));

        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener(){
        return error -> {
            // Does nothing when isNull() is true; the success listener opens with the same guard
            // before it touches any view.
            if(isNull())
                return;
            // Turns the Volley error into a message and toasts it; whatever banners are already
            // shown stay on screen.
            String msg = VolleyErrorHelper.getMessage(error, getActivity());
            toastInfo(msg);
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(isNull())
                    return;
                BannerResult bannerResult;
                try{
                    bannerResult = new Gson().fromJson(response, BannerResult.class);
                    // Only a success result replaces the list and the cache. A failure keeps the
                    // current banners and cache and toasts only when needToast allows it.
                    if(bannerResult.isSuccess()){
                        bannerList = bannerResult.list;
                        myPagerAdapter.notifyDataSetChanged();

                        ACache aCache = ACache.get();
                        // The old entry is removed and the raw response string is stored, so the
                        // next afterView restores exactly this reply.
                        String asString = aCache.getAsString("stockAdvment");
                        if(!TextUtils.isEmpty(asString))
                            aCache.remove("stockAdvment");
                        aCache.put("stockAdvment", response);

                        setData();

                    } else if(bannerResult.needToast()){
                        toastInfo(bannerResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e){
                    // A malformed reply is only logged; the banners already shown are kept.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shows parentLayout only for a non-empty list. The dots are cleared and rebuilt on every
     * call, so calling it once for the cache and again for the network reply does not duplicate
     * them.
     */
    public void setData(){
        if(bannerList != null && bannerList.size() > 0){
            parentLayout.setVisibility(View.VISIBLE);
        } else {
            parentLayout.setVisibility(View.GONE);
            return;
        }

        // page indicator dots are only shown for more than one banner
        pointLayout.removeAllViews();
        // A single banner gets no dots. With three banners, three dots are added and dot 0 starts
        // selected.
        if(bannerList.size() <= 1){
            return;
        }

        for(int n = 0; n < bannerList.size(); ++n){

            ImageView imageView = new ImageView(getActivity());
            // The tag holds the dot's index, which the click listener reads back to find the page
            // to jump to.
            imageView.setTag(n);
            if(n == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            imageView.setOnClickListener(v -> {
                int indext = (int)imageView.getTag();
                viewPager.setCurrentItem(indext);

                // The dot selection is set directly here as well, rather than relying only on the
                // pager's page-change listener.
                for(int j = 0; j < bannerList.size(); ++j){
                    if(j == indext){
                        pointLayout.getChildAt(j).setSelected(true);
                    }else{
                        pointLayout.getChildAt(j).setSelected(false);
                    }
                }
            });
            imageView.setImageResource(R.drawable.guide_tab_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves a 5dp right margin, converted to pixels, between neighbouring dots.
            params.setMargins(0, 0, DimenTool.dip2px(getBaseActivity(), 5f), 0);
            imageView.setLayoutParams(params);
            pointLayout.addView(imageView);
        }
    }


    /**
     * Gson target for both cached and fresh replies; list comes from the "list" JSON field, while
     * success and error details come from RopResult.
     */
    public static class BannerResult extends RopResult{
        List<Banner> list;
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own fragment, built from the banner at that index.
            return StockAdvertisementItemFrg.build(bannerList.get(position));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a replaced bannerList never shows stale page fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return bannerList != null? bannerList.size(): 0;
        }
    }
}
