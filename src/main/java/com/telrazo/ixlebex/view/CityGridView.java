/*
 * A four-column grid for walking down a region hierarchy read through NewCityDBHelper. afterView
 * loads the provinces, optionally places a "全国" root entry first, and seeds levelStack with that
 * root. When a cell is tapped, it is reported through SelectCityListener if its level equals the
 * level on top of levelStack, or if it has no children. Otherwise, the current list is pushed onto
 * stack, the city is pushed onto levelStack, StackChangeListener is notified, and the children are
 * shown with the parent as their first cell. back pops both stacks together, so stack holds the
 * lists shown before each descent and levelStack holds the root plus each parent descended into.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CityGridView extends GridView {
    /**
     * Region codes that get the special descent in the click handler; contains tests membership in
     * this array.
     */
    public static long[] C0 = {
            11, 12, 31, 50, 71, 81, 82
    };
    List<NewCity> citys;
    SelectCityListener listener;
    StackChangeListener stackChangelistener;
    boolean hasProvice;
    int width;
    public Stack<List<NewCity>> stack;
    public Stack<NewCity> levelStack;
    boolean is480 = false;

    /**
     * For example, 11 gives 11 * 10000 + 100 = 110100.
     */
    public static long getC0D0(long c0) {
        return c0 * 10000 + 100;
    }

    public static boolean contains(long value) {
        for (int i = 0; i < C0.length; i++) {
            if (value == C0[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first entry in citys whose code equals getC0D0(c0), or null if there is none.
     */
    public static NewCity getD0City(List<NewCity> citys, long c0) {
        c0 = getC0D0(c0);

        for (int i = 0; i < citys.size(); i++) {
            if (citys.get(i).regionCode == c0) {
                return citys.get(i);
            }
        }

        return null;
    }

    public CityGridView(Context context) {
        super(context);
    }

    public void setSelectCityListener(SelectCityListener listener) {
        this.listener = listener;
    }

    public void setStackChangeListener(StackChangeListener listener) {
        stackChangelistener = listener;
    }

    /**
     * Returns 0 before afterView has created the stack.
     */
    public int getStackCount() {
        if (stack != null) {
            return stack.size();
        } else {
            return 0;
        }
    }

    /**
     * The list is popped before the level, and listeners are told about the new top of levelStack,
     * which is the parent of the restored list. The root stays at the bottom because every stack
     * push is paired with a levelStack push.
     */
    public void back() {
        if (stack.isEmpty()) {
            return;
        }
        citys = stack.pop();
        levelStack.pop();
        if (stackChangelistener != null) {
            stackChangelistener.change(levelStack.peek());
        }
        init(citys);
    }

    public boolean canBack() {
        return !stack.isEmpty();
    }

    public void afterView(boolean hasProvice, boolean addNationwide) {
        setCacheColorHint(Color.WHITE);
        setNumColumns(4);
        // Each cell is a quarter of the screen width. At 480px, 480 / 4 = 120, so is480 is set and
        // text is drawn at 16dp instead of 18dp.
        width = DimenTool.getWidthPx(getContext()) / 4;
        if (width <= 120) {
            is480 = true;
        }
        this.hasProvice = hasProvice;
        stack = new Stack<List<NewCity>>();
        levelStack = new Stack<NewCity>();
        citys = new ArrayList<>(NewCityDBHelper.getDaoSession(getContext()).getCityDao()
                .getProvince());
        // The root has level "", which equals the level at the bottom of levelStack, so tapping it
        // at the top level selects it instead of descending.
        NewCity CityAllOver = new NewCity();
        CityAllOver.regionCode = 0;
        CityAllOver.regionName = "全国";
        CityAllOver.nickName = "全国";
        CityAllOver.regionLevel = "";
        if (addNationwide) {
            citys.add(0, CityAllOver);
        }
        levelStack.add(CityAllOver);
        init(citys);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewCity city = citys.get(position);
                // The parent cell placed first in a child list has the level on top of levelStack,
                // so tapping it selects the parent as a whole.
                if (city.regionLevel.equals(levelStack.peek().regionLevel)) {
                    if (listener != null)
                        listener.select(city);
                } else {
                    List<NewCity> c = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
                            .getChildCity(city.regionCode);
                    NewCity tag = null;
                    NewCity c0d0;

                    // special regions: descend directly into their single city-level child
                    if(contains(city.regionCode)) {
                        c0d0 = getD0City(c, city.regionCode);
                        if(c0d0 != null) {
                            List<NewCity> d1c = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
                                    .getChildCity(c0d0.regionCode);
                            c.remove(c0d0);
                            c.addAll(0, d1c);
                            tag = c0d0;
                            city = c0d0;
                        }
                    }

                    // With no children, the tapped city (or its substituted child) is reported as
                    // the final selection.
                    if (c == null || c.size() <= 0) {
                        if (listener != null)
                            listener.select(city);
                    } else {
                        if (stack != null)
                            stack.add(citys);
                        if (levelStack != null) {
                            levelStack.add(city);
                            if (stackChangelistener != null) {
                                stackChangelistener.change(city);
                            }
                        }
                        // At level "c0" without hasProvice, only a substituted child is placed
                        // first, so there is no whole-province cell. Otherwise the substituted
                        // child, or else the tapped city, becomes the first cell.
                        if (city.regionLevel.equals("c0") && !hasProvice) {
                            if(tag != null) {
                                c.add(0, tag);
                            }
                        } else {
                            if(tag != null) {
                                c.add(0, tag);
                            } else {
                                c.add(0, city);
                            }
                        }
                        init(c);
                    }
                }
            }
        });
    }

    /**
     * The citys field must be updated here, because the click handler reads positions from it.
     */
    private void init(List<NewCity> citys) {
        MyAdapter adpter = new MyAdapter();
        this.citys = citys;
        setAdapter(adpter);
    }

    public class MyAdapter extends BaseAdapter {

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
            NewCity city = citys.get(position);
            TextView tv;
            if (view == null) {
                tv = new TextView(getContext());

                // Cells are a quarter of the screen wide and 40dp tall.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, DimenTool.dip2px(getContext(), 40f));
                if (is480) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                }
                tv.setPadding(0, DimenTool.dip2px(getContext(), 2f), 0, DimenTool.dip2px(getContext(), 2f));
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(lp);
                tv.setTag(tv);
            } else {
                tv = (TextView) view.getTag();
            }
            // The background and text color are reapplied on every bind, while size, padding and
            // gravity are set only when a cell is created.
            tv.setBackgroundResource(R.drawable.province_selector);
            tv.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            tv.setText(city.nickName);
            return tv;
        }

    }

    /**
     * Maps level codes to "whole" labels: "d0" and "d1" share one label, "" maps to the nationwide
     * label, and any other code gets "不限".
     */
    private String getLevelName(String level) {
        if (level.equals("c0")) {
            return "全省";
        } else if (level.equals("d1")) {
            return "全市";
        } else if (level.equals("d0")) {
            return "全市";
        } else if (level.equals("d2")) {
            return "全区";
        } else if (level.equals("")) {
            return "全国";
        } else {
            return "不限";
        }
    }

    /**
     * The checks run in order. A name containing 省 or 市 anywhere loses its last character, even if
     * it also contains 区. A name containing 区 keeps its first two characters. "不限" is kept as is.
     * Any other name longer than two characters is cut to two characters plus "...".
     */
    public String dealRegionName(String regionName) {
        String result = null;
        if (regionName.contains("省") || regionName.contains("市")) {
            result = regionName.substring(0, regionName.length() - 1);
        } else if (regionName.contains("区")) {
            result = regionName.substring(0, 2);
        } else if (regionName.equals("不限")) {
            result = regionName;
        } else {
            if (regionName.length() > 2) {
                result = regionName.substring(0, 2) + "...";
            } else {
                result = regionName.substring(0, 2);
            }
        }
        return result;
    }

    /**
     * Called with the parent of the list now shown, both after a descent and after back.
     */
    public interface StackChangeListener {
        public void change(NewCity city);
    }

    /**
     * Called with the region that was finally chosen.
     */
    public interface SelectCityListener {
        public void select(NewCity city);
    }

}
