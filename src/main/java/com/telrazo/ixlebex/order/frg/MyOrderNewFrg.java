/*
 * Hosts three order tabs in a ViewPager under a PagerSlidingTabStrip: pages 0 and 1 are
 * MyOrderListFrg instances built with their index, and page 2 is a TaskOrderFrg. The adapter
 * caches each page in tabFrgs by position, and page selection and the Otto order-refresh event use
 * that cache to refresh only the visible page. Counts come from a signed POST sent through Volley;
 * the success listener passes the parsed CountResult to setCount, which toggles badges for pages 0
 * and 1 and writes the current page's total. Page 2's total arrives separately through
 * TaskOrderFrg.CountEvent.
 */
package com.telrazo.ixlebex.order.frg;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.HistoryOrderActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_my_order_new)
public class MyOrderNewFrg
        extends BaseFragment {

    /**
     * Bound to the views with matching ids before afterView runs.
     */
    @ViewById
    ViewPager viewPager;

    @ViewById
    PagerSlidingTabStrip tabStrip;

    MyPagerAdapter adapter;

    /**
     * Page titles; their count is the adapter's page count, and getItem maps every index except 2
     * to a MyOrderListFrg.
     */
    List<String> titleList;

    @AfterViews
    public void afterView() {

        // Start page from the host activity's intent extra, defaulting to 0; the delayed
        // setCurrentItem below applies it.
        position = getActivity().getIntent().getIntExtra("position", 0);

        // One badge per tab, each anchored to the whole tab strip rather than to one tab;
        // showOrHideBageView places it with a horizontal margin.
        badgeViews = new BadgeView[3];
        for (int i = 0; i < badgeViews.length; i++) {
            badgeViews[i] = new BadgeView(getActivity(), tabStrip);
            badgeViews[i].setBackgroundResource(R.drawable.red_circle);
            badgeViews[i].setHeight(DimenTool.dip2px(getActivity(), 3));
            badgeViews[i].setWidth(DimenTool.dip2px(getActivity(), 3));
        }

        titleList = new LinkedList<String>();
        titleList.add("待我处理");
        titleList.add("待企业处理");
        titleList.add("任务单");

        // The child fragment manager makes the pages children of this fragment.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));

        // Cache of page fragments; getItem and instantiateItem skip caching while it is still
        // null.
        tabFrgs = new SparseArray<BaseFragment>();
        // With three pages, a limit of 2 keeps every page alive, so cached fragments keep their
        // views while other tabs are shown.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 8));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        // A height of 0 hides the sliding indicator.
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 0));
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_color_selector));
        // Set on the strip, not on the pager; the strip passes page events on once setViewPager
        // below has run.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEventValue(getActivity(), "0302", null, 1);
                        break;

                    case 1:
                        MobclickAgent.onEventValue(getActivity(), "0303", null, 1);
                        break;

                    case 2:
                        MobclickAgent.onEventValue(getActivity(), "0304", null, 1);
                        break;
                }

                // The selected page reloads its list. For pages 0 and 1 the counts are fetched
                // again as well, while page 2 reports its total through CountEvent.
                if (tabFrgs != null) {
                    if (position != 2) {
                        MyOrderListFrg frg = (MyOrderListFrg) tabFrgs.get(position);
                        if (frg != null) {
                            frg.refreshList();
                            getCount();
                        }
                    } else {
                        TaskOrderFrg frg = (TaskOrderFrg) tabFrgs.get(position);
                        if (frg != null) {
                            frg.refreshList();
                        }
                    }
                }

                if (countResult == null) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After 100 ms on the main thread, the start page held in the field position is shown
        // without animation, once the adapter and tab strip are in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position, false);
            }
        }, 100);

        // Builds the tabs from getPageTitle and starts forwarding page events to the listener
        // above.
        tabStrip.setViewPager(viewPager);

    }

    @Click(R.id.historyOrder)
    public void titleEvent() {
        MobclickAgent.onEventValue(getActivity(), "0305", null, 1);
        // Records the analytics event before opening the history screen.
        startActivity(HistoryOrderActivity.intentBuilder(getActivity()));
    }

    @ViewById
    TextView countText;

    public void setCount(CountResult objResult) {
        if (objResult == null) {
            return;
        }
        countResult = objResult;
        for (int i = 0; i < badgeViews.length; i++) {
            switch (i) {
                case 0:
                    showOrHideBageView(objResult.todoorder, 0);
                    break;
                case 1:
                    showOrHideBageView(objResult.livingorder, 1);
                    break;
            }
        }

        // Only pages 0 and 1 take their text from this result; on page 2 the text is left to
        // taskCountEvent.
        switch (viewPager.getCurrentItem()) {
            case 0:
                countText.setText("共" + objResult.todoorder + "单");
                break;
            case 1:
                countText.setText("共" + objResult.livingorder + "单");
                break;
        }
    }

    @Subscribe
    public void taskCountEvent(TaskOrderFrg.CountEvent event) {
        // Applied only while page 2 is current; otherwise the count is dropped, not stored.
        if (viewPager.getCurrentItem() == 2) {
            countText.setText("共" + event.count + "单");
        }
    }

    CountResult countResult;

    /**
     * Indexed by page and created in afterView, so showOrHideBageView must not run before then.
     */
    BadgeView[] badgeViews;

    /**
     * num of 0 or below hides the badge. Otherwise the horizontal margin is 10 dp plus (length - i
     * - 1) / length of DimenTool.getWidthPx: with 1080 px and three badges, i = 0 adds 720 px, i =
     * 1 adds 360 px and i = 2 adds none. Multiplying before dividing keeps integer precision, and
     * the top margin is a fixed 10 dp.
     */
    public void showOrHideBageView(int num, int i) {
        BadgeView badgeView = badgeViews[i];
        if (num > 0) {
            int top = DimenTool.dip2px(getActivity(), 10);
            badgeView.setBadgeMargin(DimenTool.dip2px(getActivity(), 10) + DimenTool.getWidthPx(getActivity())
                            * (badgeViews.length - i - 1) / badgeViews.length,
                    top);
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Set from the intent in afterView; the listener's parameter of the same name shadows it
     * inside onPageSelected.
     */
    int position;

    class MyPagerAdapter
            extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With the cache present, each position is built once and reused; without it, every
            // call builds a new fragment.
            if (tabFrgs != null) {
                if (position != 2) {
                    MyOrderListFrg frg = (MyOrderListFrg) tabFrgs.get(position);
                    if (frg != null) {
                        return frg;
                    }
                    // The index given to build distinguishes the two list pages.
                    frg = MyOrderListFrg.build(position);
                    tabFrgs.append(position, frg);
                    return frg;
                } else {
                    TaskOrderFrg frg = (TaskOrderFrg) tabFrgs.get(position);
                    if (frg != null) {
                        return frg;
                    }
                    frg = TaskOrderFrg.build();
                    tabFrgs.append(position, frg);
                    return frg;
                }

            }

            if (position == 2) {
                return TaskOrderFrg.build();
            }

            return MyOrderListFrg.build(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments reattached by the fragment manager skip getItem, so they are cached here.
            Object obj = super.instantiateItem(container, position);
            if (tabFrgs != null && obj instanceof BaseFragment) {
                tabFrgs.put(position, (BaseFragment) obj);
            }
            return obj;
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged treat every page as changed and instantiate
         * each one again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Filled by getItem and instantiateItem, keyed by page index; it holds MyOrderListFrg at 0 and
     * 1 and TaskOrderFrg at 2, matching the casts in its readers.
     */
    private SparseArray<BaseFragment> tabFrgs;

    @Subscribe
    public void orderRefreshEvent(MainActivity.OrderRefreshEvent event) {
        // Only the visible page refreshes; counts are refetched only for the list pages.
        if (tabFrgs != null && tabFrgs.size() > 0) {
            if (viewPager.getCurrentItem() != 2) {
                MyOrderListFrg frg = (MyOrderListFrg) tabFrgs.get(viewPager.getCurrentItem());
                if (frg != null) {
                    frg.refreshList();
                    getCount();
                }
            } else {
                TaskOrderFrg frg = (TaskOrderFrg) tabFrgs.get(viewPager.getCurrentItem());
                if (frg != null) {
                    frg.refreshList();
                }
            }
        }
    }

    @Subscribe
    public void refreshCountEvent(MyOrderListFrg.RefreshCountEvent event) {
        getCount();
    }

    /**
     * Gson fills these fields from the matching JSON names, and a missing name leaves 0.
     */
    public class CountResult
            extends RopResult {
        public int livingorder;

        public int todoorder;

        public int historyorder;
    }

    public void getCount() {
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), this.RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System parameters name the remote method and version. The session id is added
                // before signing so that the signature covers it.
                Map<String, String> map = getSysParams("assureorder.wechatquery.count", "1.0", HttpTool.APP_CODE);
                map.put("session", MyOrderNewFrg.this.getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagged with this fragment, so the queue can cancel its pending requests by tag.
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    public Response.Listener RequestOkListener() {
        StringRequest.MyListener<String> sucessListener = new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request request) {
                // A response arriving after the fragment has detached is dropped, because
                // getActivity() is then null.
                if (getActivity() == null) {
                    return;
                }
                try {
                    CountResult countResult = new Gson().fromJson(result, CountResult.class);
                    if (countResult.isSuccess()) {
                        setCount(countResult);
                    } else if (countResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (countResult.needToast()) {
                            toastInfo(countResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, and the shown counts stay unchanged.
                    e.printStackTrace();
                }
            }
        };
        return sucessListener;
    }

    public Response.ErrorListener RequestErrorListener() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // Network errors are turned into a readable message and toasted, unless the
                // fragment has detached.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
        return errorListener;
    }

    public static MyOrderNewFrg build() {
        // AndroidAnnotations performs the @ViewById, @Click and @AfterViews wiring in the
        // MyOrderNewFrg_ subclass, so callers receive that subclass.
        return new MyOrderNewFrg_();
    }
}
