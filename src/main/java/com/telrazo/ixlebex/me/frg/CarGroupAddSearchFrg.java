/*
 * Lets the user search drivers and vehicles over the network, pick entries from the results, and
 * hand the picked list back to the calling activity. The selection lives in
 * selectedDriverBeanList, with keySet holding a "vehicleId,driverCode" key for each entry, and is
 * shown as chips split over two rows: even list indices in selectedLayout1, odd ones in
 * selectedLayout2. Adapter callbacks (select and selectAll) and each chip's delete button all edit
 * the list, the key set and the rows together, then call enableNext to refresh the finish button
 * and the count text. afterView must run before anything else because it creates the list and the
 * key set. The result goes back under the same "driverList" extra the starting list is read from.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.adapter.SearchSelectAdapter;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.request.SearchDriverRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment bound to the search layout; it is its own editor-action listener so the keyboard's
 * search key starts a query.
 */
@EFragment(R.layout.frg_car_group_search)
public class CarGroupAddSearchFrg extends BaseFragment implements TextView.OnEditorActionListener {

    @ViewById
    EditText searchEt;
    @ViewById
    TextView hintTv;
    @ViewById
    TextView listHeadTv;
    @ViewById
    TextView countTv;
    @ViewById
    RecyclerView searchRecyclerView;
    /**
     * First chip row; with selectedLayout2 it mirrors selectedDriverBeanList so that entry i sits
     * in row i%2 at child position i/2.
     */
    @ViewById
    LinearLayout selectedLayout1;
    @ViewById
    LinearLayout selectedLayout2;
    @ViewById
    TextView finishTv;

    public static CarGroupAddSearchFrg build() {
        return new CarGroupAddSearchFrg_();
    }

    /**
     * Seeds the selection from the launching intent, draws the chips, and sets the screen to its
     * pre-search state with only the hint visible.
     */
    @AfterViews
    public void afterView() {
        keySet = new HashSet<>();
        // A missing extra gives null, which is replaced by an empty list so later add and remove
        // calls never need a null check.
        selectedDriverBeanList = this.getActivity().getIntent().getParcelableArrayListExtra("driverList");
        if(selectedDriverBeanList == null) {
            selectedDriverBeanList = new ArrayList<DriverBean>();
            enableNext();
            selectedLayout1.setVisibility(View.GONE);
            selectedLayout2.setVisibility(View.GONE);
        }else {
            // Old chips are cleared first; with a single entry the second row is hidden because
            // nothing at an odd index exists.
            if(selectedDriverBeanList.size() > 0) {
                selectedLayout1.removeAllViews();
                selectedLayout2.removeAllViews();
                if (selectedDriverBeanList.size() == 1) {
                    selectedLayout1.setVisibility(View.VISIBLE);
                    selectedLayout2.setVisibility(View.GONE);
                    selectedLayout2.removeAllViews();
                }else {
                    selectedLayout1.setVisibility(View.VISIBLE);
                    selectedLayout2.setVisibility(View.VISIBLE);
                }
            }else {
                selectedLayout1.setVisibility(View.GONE);
                selectedLayout2.setVisibility(View.GONE);

            }
            // Builds the key set and the two rows in one pass by index parity; for three entries,
            // indices 0 and 2 go to row one and index 1 to row two.
            for(int b=0;b<selectedDriverBeanList.size(); b++) {
                keySet.add(selectedDriverBeanList.get(b).getVehicleId()+","+selectedDriverBeanList.get(b).getDriverCode());
                if(b%2 == 0) {
                    selectedLayout1.addView(createItem(selectedDriverBeanList.get(b)));
                }else {
                    selectedLayout2.addView(createItem(selectedDriverBeanList.get(b)));
                }
            }
            enableNext();
        }
        // Pixel equivalents of 2dp and 4dp for the current screen density.
        gridHorizontal = DimenTool.dip2px(getActivity(), 2f);
        gridVertical = DimenTool.dip2px(getActivity(), 4f);
        hintTv.setVisibility(View.VISIBLE);
        listHeadTv.setVisibility(View.GONE);
        searchRecyclerView.setVisibility(View.GONE);
        // The results list stays hidden until the first search; onEditorAction shows it.
        searchEt.setOnEditorActionListener(this);
        GridLayoutManager gridLayoutManager;
        if(selectedDriverBeanList !=null && selectedDriverBeanList.size() >= 2) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        }else {
            gridLayoutManager= new GridLayoutManager(getActivity(), 1);
        }
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 0;
            }
        });
        // The search results are laid out as a plain vertical list.
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Builds one 40dp-high chip showing plate number and driver name, hiding whichever is empty;
     * its delete icon calls deleteEvent for this bean.
     */
    public View createItem(DriverBean driverBean) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_selected_car, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, DimenTool.dip2px(getActivity(), 40f));
        view.setLayoutParams(layoutParams);
        TextView carNumber = view.findViewById(R.id.tv_carNumber);
        TextView name = view.findViewById(R.id.tv_name);
        ImageView delete = view.findViewById(R.id.tv_delete);
        if (!TextUtils.isEmpty(driverBean.getPlateNumber())) {
            carNumber.setText(driverBean.getPlateNumber());
            carNumber.setVisibility(View.VISIBLE);
            // Plates containing the character 临 get a different background drawable from all other
            // plates.
            if(driverBean.getPlateNumber().contains("临")) {
                carNumber.setBackgroundResource(R.drawable.lin_car_number_bg);
            }else {
                carNumber.setBackgroundResource(R.drawable.car_number_bg);
            }
        } else {
            carNumber.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(driverBean.getDriverName())) {
            name.setText(driverBean.getDriverName());
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }
        // The listener keeps the bean it was built for, so a chip recreated after a shift in
        // setSelect or deleteEvent deletes the entry now at that position.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEvent(driverBean);
            }
        });
        return view;
    }


    /*
     * 监听键盘软键盘事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action triggers a query, and blank or whitespace-only input is rejected
        // with a toast; every path returns true, so the event is always treated as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchCondition = searchEt.getText().toString().trim();
            if (TextUtils.isEmpty(searchCondition)) {
                toastInfo("请输入搜索条件");
                return true;
            }
            // Swaps the hint for the result list only once, on the first search; later searches
            // leave the visibility alone.
            if (listHeadTv.getVisibility() == View.GONE) {
                hintTv.setVisibility(View.GONE);
                listHeadTv.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.VISIBLE);
            }
            //网络搜索
            search(searchCondition);
            // The keyboard is closed after the request is sent, so the results are not hidden
            // behind it.
            if (softKeyIsOpen()) {
                closeSoftKey();
            }
        }
        return true;
    }



    @Click
    public void back() {
        // Finishes without calling setResult, so the caller receives no updated list.
        getActivity().finish();
    }

    @Click
    public void finish() {
        Intent intent = new Intent();
        // The cast holds because the list is either the ArrayList from the intent or the ArrayList
        // made in afterView.
        intent.putParcelableArrayListExtra("driverList", (ArrayList<DriverBean>) selectedDriverBeanList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Created on the first successful search and reused afterwards; later results go through
     * setData.
     */
    SearchSelectAdapter searchAdapter;
    /**
     * Rows of the most recent successful search; selectAll walks this list.
     */
    List<DriverBean> driverBeanList;
    /**
     * Selected entries in order; an entry's index decides its chip row and position.
     */
    List<DriverBean> selectedDriverBeanList;
    /**
     * Keys of the form "vehicleId,driverCode"; the same set instance is passed to the adapter.
     */
    Set<String> keySet;
    int gridHorizontal;
    int gridVertical;

    /**
     * Sends the query with a loading dialog shown; both callbacks return early when isNull() is
     * true, before touching views.
     */
    public void search(String param) {
        frgShowLoadingDialog("搜索中...");
        SearchDriverRequest request = new SearchDriverRequest(getActivity());
        request.setParam(param);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                if (isNull()) return;
                // The dialog is dismissed before parsing, so a parse failure still removes it.
                frgDismissLoadingDialog();
                try {

                    Gson gson = new Gson();
                    // The body is parsed as a ListResponse of DriverBean; a malformed body throws
                    // JsonSyntaxException and ends in the "搜索失败！" toast below.
                    ListResponse<DriverBean> data = gson.fromJson(result, new TypeToken<ListResponse<DriverBean>>() {
                    }.getType());
                    if (data.isSuccess()) {
                        driverBeanList = data.list;
                        // The select listener is attached only with the first adapter; it reads
                        // driverBeanList when called, so later result sets are covered without
                        // attaching it again.
                        if (searchAdapter == null) {
                            searchAdapter = new SearchSelectAdapter(getActivity(), driverBeanList, keySet);
                            searchAdapter.setSelectListener(new SearchSelectAdapter.SelectListener() {
                                @Override
                                public void select(DriverBean driverBean, boolean isSelect) {
                                    setSelect(driverBean, isSelect);
                                }

                                @Override
                                public void selectAll(boolean isAll) {
                                    if(isAll) {
                                        // Adds every result with state 0 that is not yet selected,
                                        // stopping once keySet reaches
                                        // SearchSelectAdapter.MAX_COUNT; other states are skipped.
                                        for(int c=0;c<driverBeanList.size();c++) {
                                            DriverBean driverBean = driverBeanList.get(c);
                                            String key = driverBean.getVehicleId()+","+ driverBean.getDriverCode();
                                            if(driverBeanList.get(c).getState() == 0 && !keySet.contains(key) && keySet.size()<SearchSelectAdapter.MAX_COUNT) {
                                                selectedDriverBeanList.add(driverBean);
                                                keySet.add(key);
                                                // Each new chip goes into the shorter row, with ties
                                                // going to row one; this matches the parity layout,
                                                // e.g. rows holding 2 and 1 chips give index 3 to
                                                // row two.
                                                if(selectedLayout1.getChildCount()>selectedLayout2.getChildCount()) {
                                                    selectedLayout2.addView(createItem(driverBeanList.get(c)));
                                                }else {
                                                    selectedLayout1.addView(createItem(driverBeanList.get(c)));
                                                }
                                            }
                                        }
                                        // With exactly one entry left only the first row is shown.
                                        if(selectedDriverBeanList.size() == 1) {
                                            selectedLayout1.setVisibility(View.VISIBLE);
                                            selectedLayout2.setVisibility(View.GONE);
                                            selectedLayout2.removeAllViews();
                                        }else {
                                            selectedLayout1.setVisibility(View.VISIBLE);
                                            selectedLayout2.setVisibility(View.VISIBLE);
                                        }

                                    }else {
                                        // Deselect-all removes only state-0 entries from the
                                        // current results; selections from earlier searches stay.
                                        for(int c=0;c<driverBeanList.size();c++) {
                                            DriverBean driverBean = driverBeanList.get(c);
                                            String key = driverBean.getVehicleId()+","+ driverBean.getDriverCode();
                                            if(driverBeanList.get(c).getState() == 0 &&keySet.contains(key)) {
                                                selectedDriverBeanList.remove(driverBean);
                                                keySet.remove(key);
                                            }
                                        }
                                        // Rows are rebuilt from scratch here instead of shifted,
                                        // since many entries may have gone at once.
                                        selectedLayout1.removeAllViews();
                                        selectedLayout2.removeAllViews();
                                        for(int b=0;b<selectedDriverBeanList.size(); b++) {
                                            if(b%2 == 0) {
                                                selectedLayout1.addView(createItem(selectedDriverBeanList.get(b)));
                                            }else {
                                                selectedLayout2.addView(createItem(selectedDriverBeanList.get(b)));
                                            }
                                        }
                                        if(selectedDriverBeanList.size() == 0) {
                                            selectedLayout1.setVisibility(View.GONE);
                                            selectedLayout2.setVisibility(View.GONE);
                                        }else if(selectedDriverBeanList.size() == 1) {
                                            selectedLayout1.setVisibility(View.VISIBLE);
                                            selectedLayout2.setVisibility(View.GONE);
                                            selectedLayout2.removeAllViews();
                                        }else {
                                            selectedLayout1.setVisibility(View.VISIBLE);
                                            selectedLayout2.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    enableNext();
                                }
                            });
                            searchRecyclerView.setAdapter(searchAdapter);
                        } else {
                            searchAdapter.setData(driverBeanList);
                        }

                    } else if (data.isValidateSession()) {
                        // An invalid-session response hands the request to SessionHelper instead
                        // of showing results.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("搜索失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // Network failures show the message VolleyErrorHelper builds for the error.
                if (isNull()) return;
                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Tells whether the screen point (x, y) falls on the search box, edges included; it returns
     * false before the view is bound.
     */
    public boolean isClickEdit(int x,int y) {
        if(searchEt == null) {
            return false;
        }
        int location[] =new int[2];
        searchEt.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Bounds come from the measured size, e.g. left 100 and width 200 give right 300, and x =
        // 300 still counts as a hit.
        int right = left+searchEt.getMeasuredWidth();
        int bottom = top+searchEt.getMeasuredHeight();
        if(y>= top && y <=bottom && x>=left && x<=right) {
            return true;
        }
        return false;
    }


    /**
     * Keeps the chip rows in step with a single adapter toggle.
     */
    public void setSelect(DriverBean driverBean, boolean isSelect) {
        String key = driverBean.getVehicleId()+","+ driverBean.getDriverCode();
        if(isSelect) {
            // The key check stops the same vehicle and driver pair from being added twice.
            if(!keySet.contains(key)) {
                selectedDriverBeanList.add(driverBean);
                // Appending to the shorter row keeps the new entry at row size%2 and position
                // size/2, the same parity layout afterView uses.
                if(selectedLayout1.getChildCount()>selectedLayout2.getChildCount()) {
                    selectedLayout2.addView(createItem(driverBean), selectedLayout2.getChildCount());
                }else {
                    selectedLayout1.addView(createItem(driverBean), selectedLayout1.getChildCount());
                }
                if(selectedDriverBeanList.size() == 1) {
                    selectedLayout1.setVisibility(View.VISIBLE);
                    selectedLayout2.setVisibility(View.GONE);
                    selectedLayout2.removeAllViews();
                }else {
                    selectedLayout1.setVisibility(View.VISIBLE);
                    selectedLayout2.setVisibility(View.VISIBLE);
                }

            }
        }else {
            // The index is taken before removal because the chips from that index onward must be
            // redrawn.
            int index = selectedDriverBeanList.indexOf(driverBean);
            selectedDriverBeanList.remove(driverBean);
            if(selectedDriverBeanList.size() == 0) {
                selectedLayout1.removeAllViews();
                selectedLayout2.removeAllViews();
                selectedLayout1.setVisibility(View.GONE);
                selectedLayout2.setVisibility(View.GONE);
            }else {
                // If the removed entry was last, no other entry moves, so only its own chip is
                // dropped from row index%2 at index/2.
                if(index == selectedDriverBeanList.size()) {
                    if(index%2 == 0) {
                        selectedLayout1.removeViewAt(index / 2);

                    }else {
                        selectedLayout2.removeViewAt(index / 2);
                    }
                }else {
                    // Otherwise every later entry moves back one index and so changes row; each
                    // slot from index onward is overwritten with a fresh chip for the entry now
                    // there.
                    for(int i = index;i<selectedDriverBeanList.size();i++) {
                        if(i%2 == 0 ) {
                            selectedLayout1.removeViewAt(i / 2);
                            selectedLayout1.addView(createItem(selectedDriverBeanList.get(i)), (i/2));
                        }else {
                            selectedLayout2.removeViewAt(i  / 2);
                            selectedLayout2.addView(createItem(selectedDriverBeanList.get(i)), (i/2));
                        }

                        // After the shift, the old last chip is left over: for new size n it sat
                        // at row n%2, position n/2. E.g. list A,B,C,D minus B gives A,C,D; slots
                        // get C and D, then the leftover D at row two, position 1 is removed.
                        if(i == selectedDriverBeanList.size()-1 && selectedLayout2.getChildCount()>i/2 && i%2 ==0) {
                            selectedLayout2.removeViewAt(i / 2);
                        }
                        // When the new last index i is odd, the leftover sits in row one one slot
                        // further, at i/2+1.
                        if(i == selectedDriverBeanList.size()-1 && selectedLayout1.getChildCount()>i/2 && i%2 !=0) {
                            selectedLayout1.removeViewAt(i / 2+1);
                        }
                    }
                }

                // The second row is cleared and hidden when one entry remains, since that entry is
                // at index 0 in row one.
                if(selectedDriverBeanList.size() == 1) {
                    selectedLayout1.setVisibility(View.VISIBLE);
                    selectedLayout2.setVisibility(View.GONE);
                    selectedLayout2.removeAllViews();
                }else {
                    selectedLayout1.setVisibility(View.VISIBLE);
                    selectedLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
        enableNext();
    }

    /**
     * Removes an entry from its chip's delete button, using the same index and shift steps as the
     * deselect branch of setSelect.
     */
    public void deleteEvent(DriverBean driverBean) {
        String key = driverBean.getVehicleId()+","+ driverBean.getDriverCode();
        // indexOf and remove work on the list's equality test, so the index found is the first
        // match.
        int index = selectedDriverBeanList.indexOf(driverBean);
        selectedDriverBeanList.remove(driverBean);
        if(selectedDriverBeanList.size() == 0) {
            selectedLayout1.removeAllViews();
            selectedLayout2.removeAllViews();
            selectedLayout1.setVisibility(View.GONE);
            selectedLayout2.setVisibility(View.GONE);
        }else {
            if(index == selectedDriverBeanList.size()) {
                if(index%2 == 0) {
                    selectedLayout1.removeViewAt(index / 2);

                }else {
                    selectedLayout2.removeViewAt(index / 2);
                }
            }else {
                for(int i = index;i<selectedDriverBeanList.size();i++) {
                    if(i%2 == 0 ) {
                        selectedLayout1.removeViewAt(i / 2);
                        selectedLayout1.addView(createItem(selectedDriverBeanList.get(i)), (i/2));
                    }else {
                        selectedLayout2.removeViewAt(i  / 2);
                        selectedLayout2.addView(createItem(selectedDriverBeanList.get(i)), (i/2));
                    }

                    if(i == selectedDriverBeanList.size()-1 && selectedLayout2.getChildCount()>i/2 && i%2 ==0) {
                        selectedLayout2.removeViewAt(i / 2);
                    }
                    if(i == selectedDriverBeanList.size()-1 && selectedLayout1.getChildCount()>i/2 && i%2 !=0) {
                        selectedLayout1.removeViewAt(i / 2+1);
                    }
                }
            }

            if(selectedDriverBeanList.size() == 1) {
                selectedLayout1.setVisibility(View.VISIBLE);
                selectedLayout2.setVisibility(View.GONE);
                selectedLayout2.removeAllViews();
            }else {
                selectedLayout1.setVisibility(View.VISIBLE);
                selectedLayout2.setVisibility(View.VISIBLE);
            }
        }
        enableNext();
        // Refreshes the count text after the removal.
        if(selectedDriverBeanList == null) {
            setCount(0);
        }else {
            setCount(selectedDriverBeanList.size());
        }
        // The key is dropped and the set pushed back to the adapter so its rows can show the entry
        // as unselected.
        keySet.remove(key);
        if(searchAdapter != null) {
            searchAdapter.setKeySet(keySet);
        }
    }

    /**
     * Shows the selection count, or a fixed "nothing chosen" text when the count is 0.
     */
    public void setCount(int count) {
        if(count == 0) {
            countTv.setText("未选择车辆");
        }else {
            SpannableString countStr;
            String sCount = count+"";
            // The digits start after the four-character prefix and are coloured red; for a count
            // of 12 the span covers characters 4 to 6.
            countStr = new SpannableString("本次已选"+sCount+"辆车（单次选择上限100辆车）");
            //设置颜色
            countStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")),4,4+sCount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            countTv.setText(countStr);
        }

    }

    /**
     * The finish button is enabled only when at least one entry is selected, and the count text is
     * refreshed in both cases.
     */
    public void enableNext() {
        if(selectedDriverBeanList == null || selectedDriverBeanList.size() == 0) {
            finishTv.setEnabled(false);
            // Disabled state uses the same gray as the enabled state with an alpha prefix, so the
            // text looks faded.
            finishTv.setTextColor(Color.parseColor("#99333333"));
            setCount(0);
        }else {
            finishTv.setEnabled(true);
            finishTv.setTextColor(Color.parseColor("#333333"));
            setCount(selectedDriverBeanList.size());
        }
    }


}
