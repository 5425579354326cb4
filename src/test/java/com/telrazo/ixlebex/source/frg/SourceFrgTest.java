package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.community.bean.CarNews;
import com.telrazo.ixlebex.db.SearchRouteHisDB;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity_;
import com.telrazo.ixlebex.main.activity.CarNewsDetailActivity_;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2_;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

/** The goods tab as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class SourceFrgTest {
    BaseActivity activity;
    SourceFrg frg;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        // No route searched yet (the DAO session outlives a test), so the list starts from the located city.
        SearchRouteHisDB.getDaoSession(RuntimeEnvironment.getApplication()).getSearchRouteHisDao().deleteAll();
        activity = LoggedIn.opened(Robolectric.buildActivity(BaseActivity.class)).setup().get();
        frg = SourceFrg.build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frg).commitNow();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The tab holds title and list; the stand-in's uncertified road licence shows in the reminder, whose 去上传 opens the vehicle. */
    @Test
    public void tabShowsLicenceReminder() throws Exception {
        assertNotNull(frg.titleFrg.getView());
        assertNotNull(frg.titleFrg.systipImage.getDrawable()); // the new-goods dot
        assertNotNull(((ImageView) frg.sourceListFrg.advertisementView.findViewById(R.id.iv)).getDrawable()); // the banners' fallback
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("1", BackendServer.lastReceived("driver.query.index.info").params.get("ralmeTraVersion"));
        Dialog home = ShadowDialog.getLatestDialog();
        TextView hint = home.findViewById(R.id.dlHintTv);
        assertEquals("鲁A67890 道路运输证未认证，请上传", hint.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.sfzUploadTv).getVisibility()); // the ID card's row is hidden
        LoggedIn.tap(home.findViewById(R.id.dlUploadTv));
        Intent car = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetailsActivity_.class.getName(), car.getComponent().getClassName());
        assertEquals("鲁A67890", car.getStringExtra("carNumber"));
        assertFalse(home.isShowing());
    }

    /** The located city searches the goods leaving it; a row opens the detail. */
    @Test
    public void locatedCityListsItsGoods() throws Exception {
        LoggedIn.closeHomeDialog();
        Intent located = shadowOf(activity).getNextStartedService();
        assertEquals(GetNowCityService.class.getName(), located.getComponent().getClassName());
        GetNowCityService.GetCityResultEvent event = new GetNowCityService.GetCityResultEvent();
        event.state = 3;
        event.isSourceList = true;
        event.nowCity = new City();
        event.nowCity.regionCode = "370100";
        event.nowCity.regionName = "济南市";
        BusProvider.getInstance().post(event);

        RecyclerView list = frg.sourceListFrg.recyclerView;
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemViewType(0) == 1));
        assertEquals("370100", BackendServer.lastReceived("stock.search.list").params.get("srcLocalCode"));
        shadowOf(Looper.getMainLooper()).idle();
        LoggedIn.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SourceDetailActivity2_.class.getName(), detail.getComponent().getClassName());
        assertEquals("S5001", detail.getStringExtra("stockcode"));
    }

    /** The filter's goods kind narrows the list to goods of that kind; a guarantee ticked is asked for. */
    @Test
    public void goodsKindFilterNarrowsList() throws Exception {
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(frg.sourceListFrg.getView().findViewById(R.id.showSxPop));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView kinds = filter.findViewById(R.id.stockKindGrid);
        LoggedIn.tap(kinds.getChildAt(2)); // 钢材
        LoggedIn.tap(((GridView) filter.findViewById(R.id.danBaoGrid)).getChildAt(0)); // 运费担保
        LoggedIn.tap(filter.findViewById(R.id.sure));
        RecyclerView list = frg.sourceListFrg.recyclerView;
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("stock.search.list") != null
                && list.getAdapter().getItemViewType(0) == 1 && list.getAdapter().getItemCount() == 1));
        assertEquals("2", BackendServer.lastReceived("stock.search.list").params.get("goodsType"));
        assertEquals("1", BackendServer.lastReceived("stock.search.list").params.get("isFreight"));
    }

    /** Opened without a network, the filter's reset keeps the screen and the filter open. */
    @Test
    public void filterResetWithoutNetwork() throws Exception {
        LoggedIn.closeHomeDialog();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SourceFrg tab = SourceFrg.build();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(tab.sourceListFrg.getView().findViewById(R.id.showSxPop));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LoggedIn.tap(filter.findViewById(R.id.reset));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()); // the filter stays for a new choice
    }

    /** The title's scan button opens the scanner app (the device's, played here; the camera permission is granted). */
    @Test
    public void scanButtonOpensScanner() throws Exception {
        LoggedIn.closeHomeDialog();
        LoggedIn.installScanner(activity);
        ImageView scanImage = frg.titleFrg.getView().findViewById(R.id.addImage);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanImage.getDrawable() != null && scanImage.getWidth() > 0); // the user sees where to tap
        LoggedIn.tap(scanImage);
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The title's second list shows the goods agents share with their freight; a row opens its detail as the agent's goods. */
    @Test
    public void agentGoodsOpenAsAgentsGoods() throws Exception {
        BackendServer.store().find("stocks", "goodsInfo.stockcode", "S5003").getAsJsonObject("goodsInfo").addProperty("freightRates", 27755000L);
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(frg.titleFrg.getView().findViewById(R.id.customSourceList));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frg.viewPagerFrg.isVisible());
        AgentStockFrg agent = (AgentStockFrg) frg.viewPagerFrg.getChildFragmentManager().getFragments().get(0);
        ListView list = agent.listView.getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2,775.50", ((TextView) list.getChildAt(1).findViewById(R.id.money)).getText().toString()); // the goods' own freight
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("A6001", detail.getStringExtra("stockagentcode"));
        assertEquals("S5003", detail.getStringArrayListExtra("codeList").get(0));
    }

    /** A start city chosen in the picker searches again and loads the banners; a function banner opens the screen it names, a headline banner its news. */
    @Test
    public void searchLoadsBannersThatOpenTheirScreen() throws Exception {
        LoggedIn.closeHomeDialog();
        NewCity city = new NewCity();
        city.regionCode = 370100;
        city.regionName = "济南市";
        BusProvider.getInstance().post(new MainActivity.SearchGoodsEvent(city, true));
        List<StockAdvertisementItemFrg> banners = new ArrayList<>();
        assertTrue(LoggedIn.until(() -> {
            banners.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof StockAdvertisementItemFrg) banners.add((StockAdvertisementItemFrg) f);
            return banners.size() == 2;
        }));
        assertEquals("370100", BackendServer.lastReceived("stock.search.list").params.get("srcLocalCode"));
        StockAdvertisementItemFrg function = banners.get(0).banner.id == 2 ? banners.get(0) : banners.get(1);
        StockAdvertisementItemFrg news = banners.get(0) == function ? banners.get(1) : banners.get(0);
        int[] at = new int[2];
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        java.util.function.Function<StockAdvertisementItemFrg, java.util.concurrent.Callable<Boolean>> shows = banner -> () -> {
            activity.getWindow().getDecorView().draw(frame); // the screen's frames move the pager (Robolectric draws none)
            banner.advImage.getLocationInWindow(at);
            return at[0] == 0;
        };
        assertTrue(LoggedIn.until(shows.apply(function))); // the banners turn every 3 s: wait for the function banner to show
        LoggedIn.tap(function.advImage);
        assertEquals("com.telrazo.ixlebex.oil2wallet.activity.OilStationActivity_",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A headline banner opens its news
        assertTrue(LoggedIn.until(shows.apply(news)));
        LoggedIn.tap(news.advImage);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarNewsDetailActivity_.class.getName(), read.getComponent().getClassName());
        assertEquals("N501", ((CarNews) read.getParcelableExtra("carNews")).newsID);
    }
}
