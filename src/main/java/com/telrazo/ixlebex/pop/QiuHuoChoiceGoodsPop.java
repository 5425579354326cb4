/*
 * A multi-select grid of goods categories with four columns. Cell 0 is the fixed "不限" entry with
 * key "0", and selecting it excludes every other cell. Three parallel lists hold the keys, labels
 * and selection flags, all indexed by grid position. setData fills them from a map and setselector
 * marks preset codes. sure gathers the marked cells into GoodsType objects and posts a type 2
 * ChoiceGoodsEvent, or shows a toast if none are marked. cancel posts type 1 with a null list.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.GoodsType;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QiuHuoChoiceGoodsPop extends LinearLayout {
    GridView gridView;

    /**
     * The three lists always have equal length and grid position order; index 0 is the "不限" entry.
     */
    List<String> keyList;

    List<String> valueList;

    List<ChoiceObject> isChoiceList;

    /**
     * Created on the first setData call; until then the grid has no adapter and shows nothing.
     */
    MyGridAdapter myAdapter;

    public QiuHuoChoiceGoodsPop(Context context) {
        super(context);
    }

    public static QiuHuoChoiceGoodsPop build(Context context) {
        return QiuHuoChoiceGoodsPop_.build(context);
    }

    public void afterView() {
        // The lists exist only after afterView, which build runs before returning, so setData and
        // setselector depend on it.
        keyList = new ArrayList<>();
        valueList = new ArrayList<>();
        isChoiceList = new ArrayList<>();
        keyList.add("0");
        valueList.add("不限");
        isChoiceList.add(new ChoiceObject(false));
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
        gridView.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                // Tapping a selected cell, "不限" included, clears only that cell.
                if (isChoiceList.get(position).isChoice) {
                    isChoiceList.get(position).isChoice = false;
                    textView.setBackgroundResource(R.drawable.white_rect);
                } else {
                    // Choosing "不限" clears all other flags and redraws the whole grid.
                    if (position == 0) {
                        isChoiceList.get(0).isChoice = true;
                        for (int i = 1; i < isChoiceList.size(); i++) {
                            isChoiceList.get(i).isChoice = false;
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        if (isChoiceList.get(0).isChoice) {
                            // Child indexes count from the first visible row, so this converts
                            // position 0. If that row is scrolled off, getChildAt returns null and
                            // only the flag changes; the cell is repainted when it is next bound.
                            TextView textView1 = (TextView) gridView.getChildAt(0 - gridView.getFirstVisiblePosition());
                            if (textView1 != null) {
                                textView1.setBackgroundResource(R.drawable.white_rect);
                            }
                            isChoiceList.get(0).isChoice = false;
                        }
                        // Only the tapped cell is repainted here rather than the whole grid.
                        textView.setBackgroundResource(R.drawable.qiu_huo_choice_goods_press);
                        isChoiceList.get(position).isChoice = true;
                    }

                }
            }
        });
    }

    public void setData(Map<String, String> map) {
        if (map == null) {
            return;
        }
        keyList.clear();
        valueList.clear();
        isChoiceList.clear();
        keyList.add("0");
        valueList.add("不限");
        isChoiceList.add(new ChoiceObject(false));
        // The map's iteration order decides the grid order. For example, {"a":"X"} gives keys
        // ["0","a"] and labels ["不限","X"].
        for (String key : map.keySet()) {
            keyList.add(key);
            valueList.add(map.get(key));
            isChoiceList.add(new ChoiceObject(false));
        }
        if (myAdapter == null) {
            myAdapter = new MyGridAdapter();
            gridView.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    public void setselector(List<GoodsType> goods) {
        if (goods == null) {
            return;
        }
        // Adds marks for matching codes without clearing earlier ones, and does not ask the grid
        // to redraw.
        for (int i = 0; i < keyList.size(); i++) {
            for (int j = 0; j < goods.size(); j++) {
                if (keyList.get(i).equals(goods.get(j).code)) {
                    isChoiceList.get(i).isChoice = true;
                }
            }
        }

    }

    public void cancel() {
        BusProvider.getInstance().post(new ChoiceGoodsEvent(1, null));
    }

    public void sure() {
        List<GoodsType> goodsTypeList = new ArrayList<>();
        // Results follow grid order, with "不限" first if it is selected.
        for (int i = 0; i < isChoiceList.size(); i++) {
            if (isChoiceList.get(i).isChoice) {
                goodsTypeList.add(new GoodsType(keyList.get(i), valueList.get(i)));
            }
        }
        // With nothing selected the user sees a toast and no event is posted.
        if (goodsTypeList.size() <= 0) {
            ToastUtl.showToast("您还没有选择货物类别", getContext(), 0);
        } else {
            BusProvider.getInstance().post(new ChoiceGoodsEvent(2, goodsTypeList));
        }

    }

    /**
     * Resets only the flags; visible cells keep their look until rebound.
     */
    public void clearStatus() {
        for (int i = 0; i < isChoiceList.size(); i++) {
            isChoiceList.get(i).isChoice = false;
        }

    }

    /**
     * type 1 means cancelled and carries a null list; type 2 means confirmed and carries the
     * selected goods.
     */
    public class ChoiceGoodsEvent {
        public int type;
        public List<GoodsType> goodsTypeList;

        public ChoiceGoodsEvent(int type, List<GoodsType> goodsTypeList) {
            this.type = type;
            this.goodsTypeList = goodsTypeList;
        }

        /**
         * Needs a non-null goodsTypeList, so it applies only to type 2 events.
         */
        public List<String> getNameList() {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < goodsTypeList.size(); i++) {
                list.add(goodsTypeList.get(i).name);
            }
            return list;
        }
    }

    public class ChoiceObject {
        boolean isChoice;

        public ChoiceObject(boolean isChoice) {
            this.isChoice = isChoice;
        }
    }

    public class MyGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return keyList != null ? keyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The click handler indexes isChoiceList directly, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(getContext());
                // Every cell is a fixed 36dp tall and fills its column width.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 36));
                textView.setPadding(0, DimenTool.dip2px(getContext(), 7), 0, DimenTool.dip2px(getContext(), 7));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setLayoutParams(params);
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(valueList.get(position));
            // The background is set from the flag on every bind, so recycled cells show the right
            // state.
            if (isChoiceList.get(position).isChoice) {
                textView.setBackgroundResource(R.drawable.qiu_huo_choice_goods_press);
            } else {
                textView.setBackgroundResource(R.drawable.white_rect);
            }

            return textView;
        }
    }
}
