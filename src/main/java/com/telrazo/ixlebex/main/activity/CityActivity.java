/*
 * City selection screen that shows a CityListView inside a full-width translucent FrameLayout and
 * returns the picked city with result code 110. afterView reads the title and the isStart flag
 * from the intent, sets up the title fragment, and builds the view. A pick records the city in
 * history and sends back both the city and isStart. Location events from GetNowCityService are
 * passed on to the list once it has been added.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.CityListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_city)
public class CityActivity extends BaseActivity{

    String title;

    @ViewById
    FrameLayout contentLayout;

    NewCity startCity;
    boolean isStart = false;

    @AfterViews
    public void afterView() {
        title = "城市";
        // Overwrites the default; getStringExtra yields null when the caller passes no "title".
        title = getActivity().getIntent().getStringExtra("title");
        isStart = getActivity().getIntent().getBooleanExtra("isStart", false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build(title, true));
        transaction.commit();
        setStatusBar();
        addCityView();
    }

    public void addCityView() {
        final CityListView cityView = new CityListView(getActivity());
        // The only difference isStart makes to the view is the first afterView flag, which is
        // false when set.
        if (isStart) {
            cityView.afterView(false, true, startCity);
        } else {
            cityView.afterView(true, true, startCity);
        }
        cityView.setBackgroundColor(0xffffffff);
        final FrameLayout layout = new FrameLayout(getActivity());
        // The list is sized to the screen width in pixels and fills the height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenTool.getWidthPx(getActivity()), FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(cityView, params);
        layout.setBackgroundColor(0x88000000);
        // An empty click listener makes the translucent backdrop consume taps instead of passing
        // them to views beneath it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cityView.setSelectCityListener(new CityListView.SelectCityListener() {
            @Override
            public void select(NewCity city) {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("isStart", isStart);
                NewCityDBHelper.addHistoryCitys(getActivity(), city.regionCode);
                getActivity().setResult(110, intent);
                getActivity().finish();
            }
        });

        contentLayout.addView(layout);
    }

    public static Intent intentBuilder(Context context) {
        return new CityActivity_.IntentBuilder_(context).get();
    }

    @Subscribe
    public void reciveLocation(GetNowCityService.GetCityResultEvent event) {
        // Depends on the layout built in addCityView, where the first child is the FrameLayout and
        // its first child is the CityListView. Events that arrive before it is added are dropped.
        if (contentLayout.getChildCount() > 0) {
            FrameLayout layout = (FrameLayout) contentLayout.getChildAt(0);
            CityListView listView = (CityListView) layout.getChildAt(0);
            listView.setLocation(event);
        }
    }
}
