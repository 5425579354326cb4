/*
 * Shows a filter panel of four grids of toggle cells (vehicle type, length, guarantee, goods kind)
 * plus a switch, and turns the current selection into a bus event. afterView loads three option
 * lists from JSON assets, builds the guarantee list in code, creates one MyAdapter per grid and
 * sets grid heights; it needs the grid and switch fields already bound. Each grid's selection
 * lives in a SparseArray that MyAdapter both reads when drawing cells and changes when a cell is
 * tapped. reset restores the default selections and posts ResetEvent, and sure joins the selected
 * codes into comma-separated strings and posts a SearchConditionEvent followed by HidePopEvent.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.io.InputStream;
import java.util.LinkedHashMap;

public class SearchConditionView extends LinearLayout {

    GridView carTypeGrid;

    GridView carLengthGrid;

    GridView danBaoGrid;

    GridView stockKindGrid;

    SwitchButton switchButton;

    MyAdapter carTypeAdapter;
    MyAdapter carLengthAdapter;
    MyAdapter danBaoAdapter;
    MyAdapter stockKindAdapter;

    /**
     * Option lists mapping code to label, kept in asset order; a cell's grid position is its index
     * in this order.
     */
    LinkedHashMap<String,String> carTypeArray;
    LinkedHashMap<String,String> carLengthArray;
    LinkedHashMap<String,String> danbaoArray;
    LinkedHashMap<String,String> stockKindArray;

    /**
     * Length codes in asset order, so carLengthKey[position] turns a grid position into the code
     * stored in carLengthMap.
     */
    Object[] carLengthKey;

    /**
     * Selected cells per grid: a present entry holds "1" and a missing one means unselected. The
     * type, guarantee and goods-kind maps are keyed by grid position, and the length map is keyed
     * by the parsed length code.
     */
    SparseArray carTypeMap;
    SparseArray carLengthMap;
    SparseArray danBaoMap;
    SparseArray stockKindMap;
    /**
     * Row counts used to give each grid a fixed pixel height.
     */
    int carTypeRow;
    int carLengthRow;
    int danBaoRow;
    int stockKindRow;

    public SearchConditionView(Context context) {
        super(context);
    }

    public static SearchConditionView build(Context context){
        return SearchConditionView_.build(context);
    }

    public void afterView(){
        String jsonString = "";
        try {

            // Each asset is read whole into a buffer sized by available() and parsed with Gson
            // into a LinkedHashMap, so the file's key order becomes the grid's cell order.
            InputStream in = getContext().getAssets().open("car_type.txt");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            jsonString = new String(buffer, "UTF-8");
            carTypeArray = new Gson().fromJson(jsonString,LinkedHashMap.class);

            InputStream in2 = getContext().getAssets().open("car_length.txt");
            int length2 = in2.available();
            byte[] buffer2 = new byte[length2];
            in2.read(buffer2);
            in2.close();
            jsonString = new String(buffer2, "UTF-8");
            carLengthArray = new Gson().fromJson(jsonString,LinkedHashMap.class);

            InputStream in3 = getContext().getAssets().open("stock_kind.txt");
            int length3 = in3.available();
            byte[] buffer3 = new byte[length3];
            in3.read(buffer3);
            in3.close();
            jsonString = new String(buffer3, "UTF-8");
            stockKindArray = new Gson().fromJson(jsonString,LinkedHashMap.class);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taken after loading, so the position-to-code lookup matches the adapter's cell order.
        carLengthKey = carLengthArray.keySet().toArray();

        // The switch only reports an analytics event here; its checked state is read later in
        // sure().
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEventValue(getContext(),"01020305",null,1);
            }
        });

        // Fixed guarantee options: key "0" sets isFreight and key "1" sets isAssureEmpty in
        // sure().
        danbaoArray = new LinkedHashMap<>(2);
        danbaoArray.put("0","运费担保");
        danbaoArray.put("1","放空担保");

        // Type codes: 1 vehicle type, 2 length, 3 guarantee, 4 goods kind; getCount and getView
        // branch on them.
        carTypeAdapter = new MyAdapter(1);
        carLengthAdapter = new MyAdapter(2);
        danBaoAdapter = new MyAdapter(3);
        stockKindAdapter = new MyAdapter(4);

        carTypeMap = new SparseArray(carTypeArray.size());
        carLengthMap = new SparseArray(carLengthArray.size());
        danBaoMap = new SparseArray(danbaoArray.size());
        stockKindMap = new SparseArray(stockKindArray.size());

        // Type, length and goods-kind grids start with key 0 selected, which the click logic
        // treats as exclusive of every other entry; the guarantee grid starts with nothing
        // selected.
        carTypeMap.put(0, "1");
        carLengthMap.put(0, "1");
        stockKindMap.put(0, "1");

        carTypeGrid.setAdapter(carTypeAdapter);
        carLengthGrid.setAdapter(carLengthAdapter);
        danBaoGrid.setAdapter(danBaoAdapter);
        stockKindGrid.setAdapter(stockKindAdapter);

        // Ceiling of size over four columns: 10 options give 10 % 4 = 2, so 10 / 4 + 1 = 3 rows.
        // The guarantee count is divided by three.
        carTypeRow = carTypeArray.size() % 4 == 0 ? carTypeArray.size() / 4 : (carTypeArray.size() / 4 + 1);
        carLengthRow = carLengthArray.size() % 4 == 0 ? carLengthArray.size() / 4 : (carLengthArray.size() / 4 + 1);
        danBaoRow = danbaoArray.size() % 3 == 0 ? danbaoArray.size() / 3 : (danbaoArray.size() / 3 + 1);
        stockKindRow = stockKindArray.size() % 4 == 0 ? stockKindArray.size() / 4 : (stockKindArray.size() / 4 + 1);


        // Height is 36dp per row plus a 10dp gap between rows: 3 rows give 3*36 + 2*10 = 128dp,
        // with each part converted to pixels separately.
        ViewGroup.LayoutParams layoutParams = carTypeGrid.getLayoutParams();
        layoutParams.height = DimenTool.dip2px(getContext(), 36) * carTypeRow + DimenTool.dip2px(getContext(), 10) * (carTypeRow - 1);
        carTypeGrid.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = carLengthGrid.getLayoutParams();
        layoutParams2.height = DimenTool.dip2px(getContext(), 36) * carLengthRow + DimenTool.dip2px(getContext(), 10) * (carLengthRow - 1);
        carLengthGrid.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams4 = stockKindGrid.getLayoutParams();
        layoutParams4.height = DimenTool.dip2px(getContext(), 36) * stockKindRow + DimenTool.dip2px(getContext(), 10) * (stockKindRow - 1);
        stockKindGrid.setLayoutParams(layoutParams4);


    }

    /**
     * One adapter class serves all four grids and picks its option list and selection map by type.
     */
    public class MyAdapter extends BaseAdapter {
        int type;
        public MyAdapter(int type){
            this.type = type;
        }

        @Override
        public int getCount() {
            if(type==1){
                return carTypeArray.size();
            }else if(type==2){
                return carLengthArray.size();
            }else if(type==3){
                return danbaoArray.size();
            }else if(type==4){
                return stockKindArray.size();
            }else{
                return 0;
            }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchConditionItem searchConditionItem;
            // A recycled cell is recovered through its tag, which the cell holds as itself.
            if(convertView==null){
                searchConditionItem = SearchConditionItem.build(getContext());
                searchConditionItem.setTag(searchConditionItem);
            }else{
                searchConditionItem = (SearchConditionItem)convertView.getTag();
            }
            // The listener is replaced on every bind. It branches on the selectType the item
            // reports rather than on this adapter's type, and its position parameter shadows
            // getView's.
            searchConditionItem.setSelectListener(new SearchConditionItem.SelectListener() {
                @Override
                public void selectListener(int selectType, int position, boolean isSelect) {
                    if(selectType==1){
                        MobclickAgent.onEventValue(getContext(),"01020301",null,1);
                        // Entry 0 is exclusive. Tapping it while unselected clears every other
                        // entry, tapping any other entry drops 0, and removing the last selection
                        // restores 0. For example {0}, tap 2 gives {2}; tap 2 again gives {} and
                        // then {0}. notifyDataSetChanged runs only when a cell other than the
                        // tapped one changes.
                        if(carTypeMap.size()<=0){
                            carTypeMap.put(position,"1");
                        }else{
                            if(carTypeMap.get(position,"0").equals("0")){
                                if(position==0){
                                    carTypeMap.clear();
                                    carTypeMap.put(position,"1");
                                    carTypeAdapter.notifyDataSetChanged();
                                }else {
                                    carTypeMap.put(position, "1");
                                    if(carTypeMap.get(0,"0").equals("1")){
                                        carTypeMap.remove(0);
                                        carTypeAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                carTypeMap.remove(position);
                                if(carTypeMap.size()<=0){
                                    carTypeMap.put(0, "1");
                                    carTypeAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }else if(selectType==2){
                        MobclickAgent.onEventValue(getContext(),"01020302",null,1);
                        if(carLengthMap.size()<=0){
                            carLengthMap.put(Integer.parseInt(""+carLengthKey[position]), "1");
                        }else{
                            // Selections are stored under the parsed code at this position, while
                            // the default and the exclusivity check use key 0, so this logic
                            // relies on the first length code being "0".
                            if(carLengthMap.get(Integer.parseInt(""+carLengthKey[position]),"0").equals("0")){
                                if(position==0){
                                    carLengthMap.clear();
                                    carLengthMap.put(Integer.parseInt(""+carLengthKey[position]), "1");
                                    carLengthAdapter.notifyDataSetChanged();
                                }else {
                                    carLengthMap.put(Integer.parseInt(""+carLengthKey[position]), "1");
                                    if(carLengthMap.get(0,"0").equals("1")){
                                        carLengthMap.remove(0);
                                        carLengthAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                carLengthMap.remove(Integer.parseInt(""+carLengthKey[position]));
                                if(carLengthMap.size()<=0){
                                    carLengthMap.put(0, "1");
                                    carLengthAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }else if(selectType==3){
                        MobclickAgent.onEventValue(getContext(),"01020304",null,1);
                        // Guarantee cells toggle independently, with no default and no exclusive
                        // entry.
                        if(danBaoMap.size()<=0){
                            danBaoMap.put(position, "1");
                        }else{
                            if(danBaoMap.get(position,"0").equals("0")){
                                danBaoMap.put(position, "1");
                            }else{
                                danBaoMap.remove(position);

                            }
                        }
                    }else if(selectType==4){
                        MobclickAgent.onEventValue(getContext(),"01020303",null,1);
                        if(stockKindMap.size()<=0){
                            stockKindMap.put(position, "1");
                        }else{
                            if(stockKindMap.get(position,"0").equals("0")){
                                if(position==0){
                                    stockKindMap.clear();
                                    stockKindMap.put(position, "1");
                                    stockKindAdapter.notifyDataSetChanged();
                                }else {
                                    stockKindMap.put(position, "1");
                                    if(stockKindMap.get(0,"0").equals("1")){
                                        stockKindMap.remove(0);
                                        stockKindAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                stockKindMap.remove(position);
                                if(stockKindMap.size()<=0){
                                    stockKindMap.put(0, "1");
                                    stockKindAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                }
            });


            String text = "";
            boolean select = false;

            // Type, guarantee and goods-kind labels are looked up by the position as a string,
            // which assumes those maps are keyed "0", "1", ... in order.
            if(type==1){
                text = carTypeArray.get(""+position);
                select = !(carTypeMap.get(position, "0").equals("0"));
            }else if(type==2){
                text = carLengthArray.get(""+carLengthKey[position]);
                select = !(carLengthMap.get(Integer.parseInt(""+carLengthKey[position]), "0").equals("0"));
            }else if(type==3){
                text = danbaoArray.get(""+position);
                select = !(danBaoMap.get(position, "0").equals("0"));
            }else if(type==4){
                text = stockKindArray.get(""+position);
                select = !(stockKindMap.get(position, "0").equals("0"));
            }
            searchConditionItem.update(text, position, type,select);

            return searchConditionItem;
        }
    }


    /**
     * Only non-empty maps are rewritten, so the maps are left alone before afterView has created
     * them. Each grid gets its default back, and the guarantee grid is emptied.
     */
    public void reset(){
        if(carTypeMap!=null&&carTypeMap.size()>0){
            carTypeMap.clear();
            carTypeMap.put(0,"1");
            carTypeAdapter.notifyDataSetChanged();
        }

        if(carLengthMap!=null&&carLengthMap.size()>0){
            carLengthMap.clear();
            carLengthMap.put(0,"1");
            carLengthAdapter.notifyDataSetChanged();
        }

        if(danBaoMap!=null&&danBaoMap.size()>0){
            danBaoMap.clear();
            danBaoAdapter.notifyDataSetChanged();
        }

        if(stockKindMap!=null&&stockKindMap.size()>0){
            stockKindMap.clear();
            stockKindMap.put(0,"1");
            stockKindAdapter.notifyDataSetChanged();
        }

        switchButton.setChecked(false);

        // Subscribers are notified only after the local selections and the switch are reset.
        BusProvider.getInstance().post(new ResetEvent());
    }

    /**
     * Builds the search event from the current selections. Type and goods-kind positions are
     * mapped back to their asset keys, while length codes are used as stored.
     */
    public void sure(){
        SearchSourceConditionView.SearchConditionEvent searchConditionEvent = new SearchSourceConditionView.SearchConditionEvent();

        Object[] carTypeKey = carTypeArray.keySet().toArray();

        int isFreight = 0;
        int isAssureEmpty = 0;
        int isCertified = 0;

        String carTypeString = "";
        // SparseArray iterates keys in ascending order, so codes come out sorted: positions {1,3}
        // with keys "1" and "3" give "1,3" once the trailing comma is cut. An empty map leaves the
        // string empty.
        for(int i=0; i < carTypeMap.size(); i++) {
            carTypeString = carTypeString + carTypeKey[carTypeMap.keyAt(i)]+",";
        }
        if(carTypeString.endsWith(",")){
            carTypeString = carTypeString.substring(0,carTypeString.length()-1);
        }

        String carLengString = "";
        for(int i=0; i < carLengthMap.size(); i++) {
            carLengString = carLengString + carLengthMap.keyAt(i)+",";
        }
        if(carLengString.endsWith(",")){
            carLengString = carLengString.substring(0,carLengString.length()-1);
        }

        Object[] stockKindKey = stockKindArray.keySet().toArray();

        String stockKindString = "";
        for(int i=0; i < stockKindMap.size(); i++) {
            stockKindString = stockKindString + stockKindKey[stockKindMap.keyAt(i)]+",";
        }
        if(stockKindString.endsWith(",")){
            stockKindString = stockKindString.substring(0,stockKindString.length()-1);
        }

        searchConditionEvent.goodsType = stockKindString;
        searchConditionEvent.vehicleConstruct = carTypeString;
        searchConditionEvent.vehicleLength = carLengString;
        // A missing key reads as "0", so an unselected guarantee leaves its flag at 0.
        if(danBaoMap.get(0, "0").equals("1")){
            isFreight = 1;
        }
        if(danBaoMap.get(1, "0").equals("1")){
            isAssureEmpty = 1;
        }
        searchConditionEvent.isAssureEmpty = isAssureEmpty;
        searchConditionEvent.isFreight = isFreight;
        if(switchButton.isChecked()){
            isCertified = 1;
        }
        searchConditionEvent.isCertified = isCertified;
        searchConditionEvent.type = 3;
        // The search event is posted before HidePopEvent, so subscribers get the filter before the
        // hide request.
        BusProvider.getInstance().post(searchConditionEvent);
        BusProvider.getInstance().post(new HidePopEvent());
    }

    /**
     * Payload-free markers posted on the bus, by sure() and reset() respectively.
     */
    public class HidePopEvent {
        public HidePopEvent(){}
    }

    public class ResetEvent {
        public ResetEvent(){}
    }


}
