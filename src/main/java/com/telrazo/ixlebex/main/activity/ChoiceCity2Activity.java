/*
 * City picker screen that returns the chosen city to its caller through setResult with code 120
 * and a "city" extra, then finishes. After the views are injected, afterView starts
 * GetNowCityService, embeds a ChoiceCityView grid, adds one tap-to-pick label per stored history
 * city, and wires a keyword search whose matches fill cityListView through MyListAdapter. Location
 * results arrive later as Otto events in receiveCity, which fills dangqianCity; selectDangqian and
 * onBackPressed then return that city. cityList and keyword are shared by the text watcher,
 * getCityList, the adapter and the list click handler.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.db2.NewCityDao;
import com.telrazo.ixlebex.db2.NewCityDaoSession;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ChoiceCityView;
import com.telrazo.ixlebex.view.CityGridView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 城市选择
 */
@EActivity(R.layout.activity_choice_city2)
public class ChoiceCity2Activity extends BaseActivity {

    @ViewById
    ViewGroup contentGroup;
    @ViewById
    EditText keywordEdit;
    @ViewById
    ImageView delImage;
    @ViewById
    ListView cityListView;
    @ViewById
    LinearLayout historyLayout;
    @ViewById
    View historyScroll;

    @ViewById
    View dangqianRL;
    @ViewById
    View dangqianRL1;
    @ViewById
    TextView dangqianTV;
    @ViewById
    TextView locationTV;

    @ViewById
    View historylable;

    @ViewById
    View zhongView;

    /**
     * Built in afterView. onBackPressed dereferences it without a null check, so it must exist
     * before back is handled.
     */
    ChoiceCityView choiceCityView;
    private NewCityDaoSession cityDaoSession;
    private List<NewCity> cityList;
    private NewCityDao cityDao;
    private MyListAdapter listAdapter;
    /**
     * Stays null until receiveCity gets a state-3 event. While it is null, selectDangqian does
     * nothing and onBackPressed falls back to the default back handling.
     */
    private City dangqianCity;
    /**
     * Gate for the text watcher. The list click clears it around its own setText so that filling
     * in the chosen name does not run another search.
     */
    private boolean isChuLi=true;
    /**
     * Last search string, set by getCityList and passed to getSpannableString when each row is
     * bound.
     */
    String keyword;
    /**
     * Taken from the launching intent. When true, location text goes to locationTV in dangqianRL1,
     * and back returns the located city. Otherwise it goes to dangqianTV in dangqianRL.
     */
    private boolean hasDingwei=false;
    private List<NewCity> historyCityList;

    @Click
    void selectDangqian() {
        if (dangqianCity != null) {
            Intent intent = new Intent();
            intent.putExtra("city", dangqianCity);
            getActivity().setResult(120, intent);
            getActivity().finish();
        }
    }

    @Click
    void dingwei() {
        // Starts the location lookup again. The placeholder text stays until receiveCity
        // overwrites it with a result or an error message.
        getActivity().startService(new Intent(getActivity(), GetNowCityService.class));
        locationTV.setText("正在定位...");
    }

    @AfterViews
    public void afterView() {
        // Starts the lookup at once so that receiveCity can fill the current-city row while the
        // user browses.
        getActivity().startService(new Intent(getActivity(), GetNowCityService.class));

        // The extra keys must match the ones the caller puts, spelling included; a missing extra
        // reads as false.
        boolean hasQuanGuo = getIntent().getBooleanExtra("isNeedQuanGuo", false);
        boolean hasProvince = getIntent().getBooleanExtra("hasProvice", false);
        hasDingwei = getIntent().getBooleanExtra("hasDingwei", false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("选择城市", true));
        transaction.commit();

        // Exactly one of the two current-city rows is shown, chosen by hasDingwei.
        if (hasDingwei) {
            dangqianRL.setVisibility(View.GONE);
            dangqianRL1.setVisibility(View.VISIBLE);
        } else {
            dangqianRL1.setVisibility(View.GONE);
            dangqianRL.setVisibility(View.VISIBLE);
        }
        choiceCityView = new ChoiceCityView(getBaseContext());
        choiceCityView.afterView(hasProvince, hasQuanGuo);
        contentGroup.addView(choiceCityView);
        // zhongView is visible only while the grid's current city has regionName equal to the
        // literal "全国"; any other city hides it.
        choiceCityView.setStackChangeListener(new CityGridView.StackChangeListener() {
            @Override
            public void change(NewCity city) {
                if (city.regionName.equals("全国")) {
                    zhongView.setVisibility(View.VISIBLE);
                } else {
                    zhongView.setVisibility(View.GONE);
                }
            }
        });

        // A null or empty history hides the label, the scroll container and the layout together.
        // Otherwise one label is added per entry, in list order.
        historyCityList = NewCityDBHelper.getHistoryCitys(getBaseContext());
        if (historyCityList == null || historyCityList.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
            historylable.setVisibility(View.GONE);
            historyScroll.setVisibility(View.GONE);
        } else {
            for (int i=0;i<historyCityList.size();i++) {
                historyLayout.addView(getHistoryCityTextView(historyCityList.get(i)));
            }
        }

        // Only a pick from the grid writes the city's regionCode to history. Picks from history
        // labels and from the search list return without recording it.
        choiceCityView.setSelectCityListener(new CityGridView.SelectCityListener() {
            @Override
            public void select(NewCity city) {
                Intent intent = new Intent();
                intent.putExtra("city", city.toCity());
                NewCityDBHelper.addHistoryCitys(getBaseContext(),city.regionCode);
                // isQuanGuo is true only for regionCode 0.
                intent.putExtra("isQuanGuo",city.regionCode==0);
                setResult(120, intent);
                finish();
            }
        });

        // The DAO from the first session is the primary search source; getCityList turns to a
        // second session only when this one finds nothing.
        cityDaoSession = NewCityDBHelper.getDaoSession(getActivity());
        cityDao = cityDaoSession.getCityDao();
        listAdapter = new MyListAdapter();
        cityListView.setAdapter(listAdapter);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // False only while the list click is setting the text itself.
                if(!isChuLi){
                    return;
                }
                // The search key is trimmed and lower-cased, so " Bei " searches as "bei".
                String k = keywordEdit.getText().toString().trim().toLowerCase();
                // An empty key clears cityList in place, removes the delete icon's listener and
                // hides the list.
                if (k.equals("")) {
                    if (cityList != null) {
                        cityList.clear();
                    }
                    delImage.setVisibility(View.GONE);
                    delImage.setOnClickListener(null);
                    listAdapter.notifyDataSetChanged();
                    cityListView.setVisibility(View.GONE);
                } else {
                    // Single quotes are removed before searching, so "xi'an" is looked up as
                    // "xian".
                    k = k.replace("'", "");
                    getCityList(k);
                    delImage.setVisibility(View.VISIBLE);
                    delImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            del();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keyboard is toggled off only when it is open, so the toggle cannot show it
                // instead.
                if (softKeyIsOpen()) {
                    ((InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Position i indexes cityList directly; it matches the row because getCount
                // reports cityList.size().
                NewCity city = cityList.get(i);
                isChuLi=false;
                keywordEdit.setText(city.regionName);
                isChuLi=true;
                Intent intent = new Intent();
                // This path builds the result with the City(NewCity) constructor rather than
                // toCity(). It also adds the row index as "position".
                City city1 = new City(city);
                intent.putExtra("position", i);
                intent.putExtra("city", city1);
                getActivity().setResult(120, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Builds one history label: black 18dip text, 5dip padding on every side, 32dip high, with a
     * 15dip right margin. A tap returns that city with result 120.
     */
    private TextView getHistoryCityTextView(final NewCity city){
        TextView cityTv=new TextView(getBaseContext());
        cityTv.setText(city.regionName);
        cityTv.setTextColor(0xff000000);
        cityTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        cityTv.setBackgroundResource(R.drawable.history_city_selector);
        cityTv.setPadding(DimenTool.dip2px(getBaseContext(),5),DimenTool.dip2px(getBaseContext(),5),DimenTool.dip2px(getBaseContext(),5),DimenTool.dip2px(getBaseContext(),5));
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenTool.dip2px(getBaseContext(),32));
        layoutParams.rightMargin=DimenTool.dip2px(getBaseContext(),15);
        cityTv.setLayoutParams(layoutParams);
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("city", city.toCity());
                setResult(120, intent);
                finish();
            }
        });

        return cityTv;
    }

    /**
     * Only state 3 carries a city. States 0, 1 and 2 all write the same text to the visible
     * location row, and any other state is ignored.
     */
    @Subscribe
    public void receiveCity(GetNowCityService.GetCityResultEvent getcity) {
        switch (getcity.state) {
            case 3:
                City city = getcity.nowCity;
                String code = city.regionCode;
                String name = city.regionName;
                if (hasDingwei) {
                    // Shows the location's city followed by its county, so "A" and "B" become
                    // "AB". When no location came with the event, the region name is shown
                    // instead.
                    String location = getcity.location != null ? getcity.location.city + getcity.location.county : name;
                    locationTV.setText(location);
                } else {
                    dangqianTV.setText(name);
                }

                // Each state-3 event replaces the previous current city. Latitude and longitude
                // are copied only when the event carries a location.
                dangqianCity = new City();
                dangqianCity.regionCode = code;
                dangqianCity.regionName = name;
                if (getcity.location != null) {
                    dangqianCity.latitude = getcity.location.latitude_d;
                    dangqianCity.longitude = getcity.location.longitude_d;
                }
                break;
            case 2:
                (hasDingwei ? locationTV : dangqianTV).setText("定位解析出错");
                break;
            case 1:
                (hasDingwei ? locationTV : dangqianTV).setText("定位解析出错");
                break;
            case 0:
                (hasDingwei ? locationTV : dangqianTV).setText("定位解析出错");
                break;
        }
    }

    /**
     * Rows are built only from cityList. getItem returns null and every id is 0, so the click
     * handler reads cityList itself rather than asking the adapter.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            TextView nameText = null;
            // A new row is a bare TextView tagged with itself, so a recycled row gets its text
            // view back through getTag.
            if (convertView == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.arround_city_selector);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setPadding(DimenTool.dip2px(getActivity(), 5), DimenTool.dip2px(getActivity(), 10), 0, DimenTool.dip2px(getActivity(), 10));
                textView.setLayoutParams(params);
                nameText = textView;
                textView.setTag(textView);
                convertView = textView;
            } else {
                nameText = (TextView) convertView.getTag();
            }

            if (cityList != null) {
                // The row text is highlighted against the current keyword.
                nameText.setText(cityList.get(i).getSpannableString(keyword, getActivity()));
            }


            return convertView;
        }
    }

    /**
     * Runs the query on the calling thread. If the first DAO returns null or nothing,
     * searchCityNew2 on the second session is tried. The swap into cityList and the refresh are
     * posted to the main looper.
     */
    void getCityList(final String key) {
        keyword = key;
        List<NewCity> list = cityDao.searchCityNew(key);
        if (list==null||list.size()==0){
            list=NewCityDBHelper.getDaoSession2(getActivity()).getCityDao().searchCityNew2(key);
        }

        final List<NewCity> tempList2 = list;
        Handler mainHandler = new Handler(getActivity().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first result list is adopted as cityList itself. Later results are copied
                // into that same object after clearing it.
                if (cityList == null) {
                    cityList = tempList2;
                } else {
                    cityList.clear();
                    cityList.addAll(tempList2);
                }
                // The list is shown only when the search produced at least one city; otherwise it
                // is refreshed and hidden.
                if (cityList == null || cityList.isEmpty()) {
                    listAdapter.notifyDataSetChanged();
                    cityListView.setVisibility(View.GONE);
                } else {
                    listAdapter.notifyDataSetChanged();
                    cityListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clearing the text fires the watcher's empty branch, which hides the list and the delete
     * icon.
     */
    void del() {
        keywordEdit.setText("");
    }

    public static Intent intentBuilder(Context context) {
        return new ChoiceCity2Activity_.IntentBuilder_(context).get();
    }

    /**
     * Back first steps the grid back one level. Only when the grid is at its root, hasDingwei is
     * set and a location has been resolved does back return dangqianCity, plus the trimmed
     * location text as "zone". Any other case takes the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (choiceCityView.canBack()) {
            choiceCityView.back();
        } else {
            if (hasDingwei&&dangqianCity!=null){
                Intent intent = new Intent();
                intent.putExtra("city", dangqianCity);
                intent.putExtra("zone", locationTV.getText().toString().trim());
                getActivity().setResult(120, intent);
                getActivity().finish();
            }else {
                super.onBackPressed();
            }
        }
    }
}
