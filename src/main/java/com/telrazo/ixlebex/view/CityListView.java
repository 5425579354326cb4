/*
 * Shows a three-column region picker: provinces in listView1, their children in listView2 and
 * grandchildren in listView3, all read from the NewCity DAO, plus a strip of history chips and a
 * tap-to-use located city. afterView must run after construction to load history, resolve a
 * preselected city into city1/city2/city3, fill the columns and wire the click handlers. Column
 * clicks update those three selection fields, reload the next column through init2/init3 and
 * redraw, while MyAdapter1 and MyAdapter read the same fields to colour the selected rows. Final
 * choices go to SelectCityListener.select, and setLocation feeds GetNowCityService results into
 * the location row.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.item.ChoiceCityItem;
import com.telrazo.ixlebex.item.CityListItem;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class CityListView extends LinearLayout {

    /**
     * Region codes for which the picker uses two columns instead of three: when the column-1 code
     * is listed here, column 2 shows the first child followed by that child's children, and column
     * 3 is left empty; tested through contains.
     */
    public static long[] C0 = {11, 12, 31, 50, 71, 81, 82};
    public ListView listView1;
    public ListView listView2;
    public ListView listView3;
    public TextView locationAgainText;
    LinearLayout historyRl;
    FlowLayout flowLayout;
    SelectCityListener listener;
    /**
     * Backing lists of the three columns; init2 and init3 insert an extra entry at position 0 of
     * the list they receive, so positions here match adapter rows.
     */
    List<NewCity> citys1;
    List<NewCity> citys2;
    List<NewCity> citys3;
    /**
     * Current selection per column; city1 and city3 are matched by reference in the adapters and
     * click handlers, so they must be the very objects held in the column lists, while column 2
     * matches city2 by regionCode.
     */
    NewCity city1, city2, city3;
    /**
     * Located city stored by setLocation and read by the locationText click; inside afterView the
     * parameter of the same name hides this field.
     */
    City city;
    Animation animation;
    ImageView locationImage;
    TextView locationText;
    /**
     * Copy of afterView's setProvice; when true and city1 is not in C0, column 2 starts with the
     * province itself, labelled "全省".
     */
    boolean hasProvice;
    int width;
    /**
     * Set once afterView finds a column width of at most 160 px; both adapters then use 14 dip
     * text instead of 16.
     */
    boolean is480 = false;

    public CityListView(final Context context) {
        super(context);
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // merged children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_city_list, this, true);
        listView1 = (ListView) view.findViewById(R.id.list1);
        listView2 = (ListView) view.findViewById(R.id.list2);
        listView3 = (ListView) view.findViewById(R.id.list3);
        historyRl = (LinearLayout) view.findViewById(R.id.historyRl);
        flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
        locationAgainText = (TextView) view.findViewById(R.id.locationAgainText);
        locationText = (TextView) view.findViewById(R.id.location);
        locationImage = (ImageView) view.findViewById(R.id.locationImage);
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 10));
        flowLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 10));
        // Retry: restarts the location service, hides the retry text and spins locationImage until
        // setLocation stops it.
        locationAgainText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新定位
                Intent service = new Intent(getContext(), GetNowCityService.class);
                getContext().startService(service);
                locationAgainText.setVisibility(View.GONE);
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.liu_yan_location);
                locationImage.startAnimation(animation);
                locationImage.setVisibility(View.VISIBLE);
            }
        });
        // Converts the located City into a NewCity and hands it to the listener; does nothing
        // until a location has been stored.
        locationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (city != null) {
                        NewCity city = new NewCity();

                        // Long.parseLong throws NumberFormatException on a non-numeric code; an
                        // empty code leaves the NewCity default.
                        if (!TextUtils.isEmpty(CityListView.this.city.regionCode))
                            city.regionCode = Long.parseLong(CityListView.this.city.regionCode);

                        // Prefers regionName for both name fields and falls back to nickName; if
                        // both are empty the names stay unset.
                        if (!TextUtils.isEmpty(CityListView.this.city.regionName)) {
                            city.nickName = CityListView.this.city.regionName;
                            city.regionName = CityListView.this.city.regionName;
                        } else if (!TextUtils.isEmpty(CityListView.this.city.nickName)) {
                            city.nickName = CityListView.this.city.nickName;
                            city.regionName = CityListView.this.city.nickName;
                        }

                        listener.select(city);
                    }
                }
            }
        });

    }

    public void setSelectCityListener(SelectCityListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one history chip: a 30 dip high TextView showing regionName, with 10/3 dip padding.
     */
    private TextView getHistoryCityTextView(final NewCity city) {
        TextView textView = new TextView(getContext());
        textView.setText(city.regionName);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setBackgroundResource(R.drawable.city_item_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 3), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 3));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenTool.dip2px(getContext(), 30));
        textView.setLayoutParams(layoutParams);
        // The chip reports its NewCity object exactly as it came from the history list.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.select(city);
                }
            }
        });
        return textView;
    }

    /**
     * setAll adds a leading "全国" chip, setProvice puts the province at the top of column 2, and a
     * city with a non-zero code preselects its chain; otherwise the location service is started.
     */
    public void afterView(boolean setAll, final boolean setProvice, NewCity city) {
        List<NewCity> historyCitys = NewCityDBHelper.getHistoryCitys(getContext());
        if (setAll) {
            // Synthetic chip with regionCode 0 and an empty regionLevel, placed first in the
            // history strip.
            NewCity allCity = new NewCity();
            allCity.regionCode = 0;
            allCity.regionName = "全国";
            allCity.nickName = "全国";
            allCity.regionLevel = "";
            historyCitys.add(0, allCity);
        }
        if (historyCitys == null || historyCitys.isEmpty()) {
            historyRl.setVisibility(View.GONE);
        } else {
            historyRl.setVisibility(View.VISIBLE);
            // Clears old chips so that a repeated afterView call does not duplicate them.
            flowLayout.removeAllViews();
            for (int i = 0; i < historyCitys.size(); i++) {
                flowLayout.addView(getHistoryCityTextView(historyCitys.get(i)));
            }
        }
        listView1.setCacheColorHint(0xffffffff);
        // Walks up at most two parents to fill the columns; for a leaf L with parent P and
        // grandparent G the result is G, P, L.
        if (city != null && city.regionCode != 0) {
            NewCity city1 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getCity(city.regionCode);
            NewCity city2, city3 = null;
            if (city1 != null && city1.parentCode != 0) {
                city2 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getParentCity(city1.parentCode);
                if (city2 != null && city2.parentCode != 0) {
                    city3 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getParentCity(city2.parentCode);
                    // When the top ancestor is a C0 code the middle level is skipped, and the leaf
                    // is the selection of both columns 2 and 3.
                    if (contains(city3.regionCode)) {
                        this.city1 = city3;
                        this.city2 = city1;
                        this.city3 = city1;
                    } else {
                        this.city1 = city3;
                        this.city2 = city2;
                        this.city3 = city1;
                    }
                } else {
                    // Only one parent: the parent goes to column 1 and the city itself is selected
                    // in columns 2 and 3.
                    this.city1 = city2;
                    this.city2 = city1;
                    this.city3 = city1;
                }
            } else {
                // No parent: the city is selected in columns 1 and 2 and column 3 has no
                // selection.
                this.city1 = city1;
                this.city2 = city1;
                this.city3 = null;
            }
            listView2.setVisibility(View.VISIBLE);
            listView3.setVisibility(View.INVISIBLE);

        } else {
            // 定位
            Intent service = new Intent(getContext(), GetNowCityService.class);
            // No usable city: start locating, animate the icon and show all three columns.
            getContext().startService(service);
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.liu_yan_location);
            locationImage.startAnimation(animation);
            locationImage.setClickable(true);
            listView2.setVisibility(View.VISIBLE);
            listView3.setVisibility(View.VISIBLE);
        }
        // Each column is a third of the screen width in px: a 480 px screen gives 160 and the
        // smaller text, a 720 px screen gives 240.
        width = DimenTool.getWidthPx(getContext()) / 3;
        if (width <= 160) {
            is480 = true;
        }
        // Must be set before init2 below, which reads hasProvice to decide whether to prepend the
        // province.
        hasProvice = setProvice;
        citys1 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getProvince();
        if (citys1 != null && citys1.size() > 0) {
            // This assigns afterView's city parameter, not the field, so the check below sees the
            // first province rather than the caller's city.
            city = citys1.get(0);
        }
        if (citys1 != null && citys1.size() > 0) {
            init1(citys1);
            // Without a preselected chain the first province is selected.
            if (this.city1 == null) {
                this.city1 = citys1.get(0);
            }
            if (city != null) {
                citys2 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getChildCity(this.city1.regionCode);
                // C0 province: column 2 gets the first child followed by that child's children,
                // and citys3 is cleared.
                if (contains(this.city1.regionCode)) {
                    if (city2 == null) {
                        city2 = citys2.get(0);
                    }
                    if (city2 != null) {
                        List<NewCity> cityList2 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getChildCity(citys2.get(0).regionCode);
                        citys2.addAll(cityList2);
                        init2(citys2);
                        citys3 = null;
                    }
                } else if (citys2 != null && citys2.size() > 0) {
                    init2(citys2);
                    if (city2 == null) {
                        // With setProvice, position 0 now holds the province inserted by init2, so
                        // the first real child sits at position 1.
                        city2 = citys2.get(setProvice ? 1 : 0);
                    }
                    citys3 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getChildCity(city2.regionCode);
                    if (citys3 != null && citys3.size() > 0) {
                        init3(citys3);
                    }
                }
            }

        }
        // Column 1 tap: hides column 3, loads the province's children into column 2 and redraws
        // column 1's highlight.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView2.setVisibility(View.VISIBLE);
                listView3.setVisibility(View.INVISIBLE);

                NewCity cCity = citys1.get(position);
                // Tapping the already selected province does nothing; the check is by reference.
                if (cCity == city1) {
                    return;
                }
                city1 = cCity;

                // With setProvice the province becomes the column 2 selection, matching the "全省"
                // row that init2 inserts.
                if (setProvice) {
                    city2 = cCity;
                }

                city1 = citys1.get(position);

                // A zero code has no children to load, so it is reported straight to the listener.
                if (city1.regionCode == 0) {
                    if (listener != null) {
                        listener.select(city1);
                    }
                } else {
                    citys2 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getChildCity(city1.regionCode);
                    // Same C0 handling as the initial load, except that city2 is always reset to
                    // the first child.
                    if (contains(city1.regionCode)) {
                        city2 = citys2.get(0);
                        if (city2 != null) {
                            List<NewCity> cityList2 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getChildCity(city2.regionCode);
                            citys2.addAll(cityList2);
                            init2(citys2);
                            citys3 = null;
                        }
                    } else if (citys2 != null && citys2.size() > 0) {
                        init2(citys2);
                    }
                    ((BaseAdapter) listView1.getAdapter()).notifyDataSetChanged();
                }
            }
        });
        // Column 2 tap: the province row, or any row under a C0 province, is reported; any other
        // row opens its children in column 3.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewCity cCity = citys2.get(position);
                // A new choice also becomes city3, which init3 places at row 0 of column 3, so
                // that row is highlighted.
                if (cCity != city2) {
                    city2 = cCity;
                    city3 = city2;
                }
                // city2 is the same object as city1 only when the inserted province row was
                // tapped.
                if (city2 == city1) {
                    if (listener != null) {
                        listener.select(city2);
                    }
                } else {
                    if (contains(city1.regionCode)) {
                        if (listener != null) {
                            listener.select(city2);
                        }
                    } else {
                        listView3.setVisibility(View.VISIBLE);
                        citys3 = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getChildCity(city2.regionCode);
                        init3(citys3);
                    }

                }
                ((BaseAdapter) listView2.getAdapter()).notifyDataSetChanged();
            }
        });
        // Column 3 tap always reports the row; row 0 is city2 itself, shown as "全市".
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city3 = citys3.get(position);
                if (listener != null) {
                    listener.select(city3);
                }

            }
        });

    }

    /**
     * Receives the location service's result; a null event changes nothing.
     */
    public void setLocation(GetNowCityService.GetCityResultEvent event) {
        if (event == null) {
            return;
        }
        // State 3 carries a city: its name is shown and it is stored for the locationText click;
        // in both branches the spinner stops and the retry text returns.
        if (event.state == 3) {
            locationText.setText(event.nowCity.regionName);
            city = event.nowCity;
            locationAgainText.setVisibility(View.VISIBLE);
            locationImage.clearAnimation();
            locationImage.setVisibility(View.GONE);
        } else {
            // Any other state shows the failure text but keeps the previously stored city, so
            // tapping the row still selects it.
            locationText.setText("定位失败");
            locationAgainText.setVisibility(View.VISIBLE);
            locationImage.clearAnimation();
            locationImage.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan of C0; for example 31 returns true and 32 returns false.
     */
    public static boolean contains(long regionCode) {
        for (int i = 0; i < C0.length; i++) {
            if (regionCode == C0[i]) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns the first entry whose regionCode equals getC0D0(cityCode), or null; with cityCode 12
     * it looks for 120100.
     */
    public static NewCity getD0City(List<NewCity> citys, long cityCode) {
        long code = getC0D0(cityCode);
        for (int i = 0; i < citys.size(); i++) {
            NewCity lCity = citys.get(i);
            if (lCity.regionCode == code) {
                return lCity;
            }
        }
        return null;
    }

    /**
     * Shifts the code by four digits and adds 100: 11 gives 110000 + 100 = 110100.
     */
    public static long getC0D0(long regionCode) {
        return regionCode * 10000 + 100;
    }

    /**
     * Adapter for column 1; getItem and getItemId return null and 0, so the click handlers look
     * rows up by position in citys1.
     */
    public class MyAdapter1 extends BaseAdapter {

        List<NewCity> citys;
        public int index;

        public MyAdapter1(List<NewCity> citys) {
            this.citys = citys;
        }

        @Override
        public int getCount() {
            return citys.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            final NewCity city = citys.get(position);
            ChoiceCityItem cityItem;
            // Recycled rows are the ChoiceCityItem stored as its own tag; since rows are reused,
            // both highlight branches set every property they touch.
            if (view == null) {
                cityItem = ChoiceCityItem.build(getContext());
                cityItem.setTag(cityItem);
            } else {
                cityItem = (ChoiceCityItem) view.getTag();
            }
            final TextView text = (TextView) cityItem.findViewById(R.id.text);
            ImageView image = (ImageView) cityItem.findViewById(R.id.image);
            View indicatorView = cityItem.findViewById(R.id.indicatorView);
            RelativeLayout locationLayout = (RelativeLayout) cityItem.findViewById(R.id.locationLayout);
            if (is480) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {

                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            // index stays 0 unless set from outside, so this runs; the province matched by
            // reference gets theme text, a white background and the indicator.
            if (index == 0) {

                if (city == city1) {
                    text.setTextColor(getResources().getColor(R.color.theme_color));
                    cityItem.setBackgroundColor(0xffffffff);
                    indicatorView.setVisibility(View.VISIBLE);
                    locationLayout.setBackgroundResource(0);
                } else {
                    ColorStateList colors = getResources().getColorStateList(R.color.city_item_text_selector);
                    text.setTextColor(colors);
                    cityItem.setBackgroundColor(0xfff3f5f8);
                    indicatorView.setVisibility(View.GONE);
                    locationLayout.setBackgroundResource(R.drawable.province_selector);
                }
            }

            image.setVisibility(View.GONE);
            text.setText(city.nickName);
            return cityItem;

        }

    }

    /**
     * Adapter for column 2 (index 1) and column 3 (index 2); row 0 of either can be relabelled.
     */
    public class MyAdapter extends BaseAdapter {
        List<NewCity> citys;
        public int index;

        public MyAdapter(List<NewCity> citys, int index) {
            this.citys = citys;
            this.index = index;
        }

        @Override
        public int getCount() {
            return citys.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            final NewCity city = citys.get(position);

            CityListItem cityItem;
            if (view == null) {
                cityItem = CityListItem.build(getContext());
                cityItem.setTag(cityItem);
            } else {
                cityItem = (CityListItem) view.getTag();
            }
            final TextView text = (TextView) cityItem.findViewById(R.id.text);
            TextView line = (TextView) cityItem.findViewById(R.id.line);
            RelativeLayout locationLayout = (RelativeLayout) cityItem.findViewById(R.id.locationLayout);
            // Resets the background and hides the line before the branches, because the row may be
            // recycled from another position.
            locationLayout.setBackgroundResource(R.drawable.province_selector);
            line.setVisibility(View.GONE);

            if (is480) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            if (index == 1) {

                // Matching by regionCode highlights the inserted province row when city2 is that
                // province.
                if (city.regionCode == city2.regionCode) {
                    text.setTextColor(getResources().getColor(R.color.theme_color));
                    locationLayout.setBackgroundResource(0);
                } else {
                    ColorStateList colors = getResources().getColorStateList(R.color.city_item_text_selector);
                    text.setTextColor(colors);
                    locationLayout.setBackgroundResource(R.drawable.province_selector);
                }
            }
            if (index == 2) {

                if (city == city3) {
                    text.setTextColor(getResources().getColor(R.color.theme_color));
                    locationLayout.setBackgroundResource(0);
                } else {
                    ColorStateList colors = getResources().getColorStateList(R.color.city_item_text_selector);
                    text.setTextColor(colors);
                    locationLayout.setBackgroundResource(R.drawable.province_selector);
                }
            }
            String name = city.nickName;
            // Mirrors init2's condition, so the label changes only when row 0 really is the
            // inserted province.
            if (index == 1 && position == 0 && hasProvice && !contains(city1.regionCode)) {
                name = "全省";
            }
            // Row 0 of column 3 is always city2, inserted by init3.
            if (index == 2 && position == 0) {
                name = "全市";
            }

            text.setText(name);
            return cityItem;

        }

    }

    /**
     * Sets column 1's adapter and, 30 ms later on this thread's looper, scrolls toward city1.
     */
    private void init1(List<NewCity> citys1) {
        this.citys1 = citys1;
        MyAdapter1 adapter1 = new MyAdapter1(this.citys1);
        listView1.setAdapter(adapter1);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts at 1, so a selection at row 0 never scrolls; otherwise it targets the row
                // after city1 when one exists, e.g. city1 at 5 of 34 rows scrolls to 6, at the
                // last row to that row.
                for (int i = 1; i < CityListView.this.citys1.size(); i++) {
                    NewCity city = CityListView.this.citys1.get(i);
                    if (city1 == city) {
                        if (i < CityListView.this.citys1.size() - 1) {
                            i++;
                        }
                        listView1.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }, 30);
    }

    /**
     * Inserts city1 into the given list itself, so each call needs a freshly loaded list or the
     * province appears twice.
     */
    private void init2(List<NewCity> citys2) {
        this.citys2 = citys2;
        if (hasProvice && !contains(city1.regionCode)) {
            this.citys2.add(0, city1);
        }
        MyAdapter adapter2 = new MyAdapter(this.citys2, 1);
        listView2.setAdapter(adapter2);

    }

    /**
     * Column 3 is visible only when city3 is set; city2 is always inserted at row 0 of the given
     * list, which is changed in place.
     */
    private void init3(List<NewCity> citys3) {
        if (city3 == null) {
            listView3.setVisibility(View.INVISIBLE);
        } else {
            listView3.setVisibility(View.VISIBLE);
        }
        this.citys3 = citys3;
        this.citys3.add(0, city2);
        MyAdapter adapter2 = new MyAdapter(this.citys3, 2);
        listView3.setAdapter(adapter2);

    }

    /**
     * Maps a regionLevel code to the label of its catch-all row; unknown codes give "不限", and
     * regionLevel must be non-null.
     */
    private String getLevelName(String regionLevel) {
        if (regionLevel.equals("c0")) {
            return "全省";
        } else if (regionLevel.equals("d1")) {
            return "全市";
        } else if (regionLevel.equals("d0")) {
            return "全市";
        } else if (regionLevel.equals("d2")) {
            return "全区";
        } else if (regionLevel.equals("")) {
            return "全国";
        }
        return "不限";
    }

    /**
     * Single callback for every final selection: history chips, the located city and the three
     * columns.
     */
    public interface SelectCityListener {
        public void select(NewCity city);
    }

    /**
     * Shortens a region name for display; cityName must be non-null.
     */
    public String dealRegionName(String cityName) {
        String cutCityName = "";
        // A name containing 省 or 市 anywhere loses its last character; otherwise a name containing
        // 区 keeps its first two characters.
        if (cityName.contains("省") || cityName.contains("市")) {
            cutCityName = cityName.substring(0, cityName.length() - 1);
        } else if (cityName.contains("区")) {
            cutCityName = cityName.substring(0, 2);
        } else {
            if (cityName.equals("不限")) {
                cutCityName = "不限";
            } else {
                // Longer names become two characters plus "..."; names shorter than two characters
                // make substring throw.
                if (cityName.length() > 2) {
                    cutCityName = cityName.substring(0, 2) + "...";
                } else {
                    cutCityName = cityName.substring(0, 2);
                }
            }

        }
        return cutCityName;
    }
}
