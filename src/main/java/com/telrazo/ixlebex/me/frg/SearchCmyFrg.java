/*
 * Lets the user look up companies by name and hands the chosen one back to the calling activity.
 * Typing only toggles the clear icon. The network request starts only when the keyboard's search
 * action fires: it strips spaces, shows a loading dialog and sends a SearchCmyRequest. A
 * successful reply replaces cmyList, which the inner adapter reads directly to build one row per
 * company. Tapping a row sets an OK result carrying the company's name and code and finishes the
 * activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.bean.SearchCmyBean;
import com.telrazo.ixlebex.me.request.SearchCmyRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * @Description:搜索公司
 */

@EFragment(R.layout.me_frg_search_common_back)
public class SearchCmyFrg extends BaseFragment implements TextView.OnEditorActionListener {
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    EditText searchEt;
    @ViewById
    ImageView deleteIv;
    SearchCmyAdapter adapter;
    /**
     * Null until the first successful search. Each search replaces the reference rather than
     * appending to it.
     */
    List<SearchCmyBean> cmyList;
    /**
     * Row height in pixels, computed from 52dp in afterView. The adapter's rows add 1px to it for
     * the divider.
     */
    int itemHeight;
    /**
     * Left inset in pixels (16dp), shared by the row text and the divider's start margin so that
     * both line up.
     */
    int itemPadding;

    /**
     * Returns the generated SearchCmyFrg_ subclass, which performs the view binding and click
     * wiring; a plain SearchCmyFrg would have neither.
     */
    public static SearchCmyFrg build() {
        return new SearchCmyFrg_();
    }

    /**
     * Runs after views are bound, so the view fields are non-null here. The pixel sizes must be
     * set before the adapter creates any row.
     */
    @AfterViews
    public void afterView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        itemHeight = DimenTool.dip2px(getActivity(), 52.0F);
        itemPadding = DimenTool.dip2px(getActivity(), 16.0F);
        adapter = new SearchCmyAdapter();
        recyclerView.setAdapter(adapter);
        searchEt.setOnEditorActionListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the trimmed text, so input made only of spaces still hides the clear icon.
                String searchStr = searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    deleteIv.setVisibility(View.GONE);
                } else {
                    deleteIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Click
    public void cancel() {
        // Finishes without setting a result here, so the caller gets no company data.
        getActivity().finish();
    }

    @Click
    public void delete() {
        // Clearing the text fires afterTextChanged, which hides the icon. The list keeps its last
        // results.
        searchEt.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a request. Returning true consumes every editor action,
        // including the other IME actions.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            if (softKeyIsOpen()) {
                closeSoftKey();
            }
        }
        return true;
    }

    public void search() {
        // Removes every space, not just those at the ends, so "ab c" is sent as "abc". Input made
        // only of spaces becomes empty and gets a toast instead of a request.
        String searchStr = searchEt.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(searchStr)) {
            toastInfo("请输入搜索条件！");
        } else {
            frgShowLoadingDialog("搜索中");
            SearchCmyRequest request = new SearchCmyRequest(getActivity(), searchStr, 0, 500);
            request.setListener(new BaseEngine.OnNetworkReqFinish() {


                @Override
                public void onSuccess(final String response, final Request<String> request) {
                    // When isNull() is true, the callback stops before touching the dialog or any
                    // view.
                    if (isNull()) {
                        return;
                    }
                    // The dialog is dismissed before parsing, so it closes even when parsing
                    // fails.
                    frgDismissLoadingDialog();
                    try {
                        Gson gson = new Gson();
                        ListResponse<SearchCmyBean> resp = gson.fromJson(response, new TypeToken<ListResponse<SearchCmyBean>>() {
                        }.getType());
                        if (resp.isSuccess()) {
                            // Replaces the whole list and redraws it. A reply that is not a
                            // success leaves the previous results on screen.
                            SearchCmyFrg.this.cmyList = resp.list;
                            adapter.notifyDataSetChanged();
                        } else if (resp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (resp.needToast()) {
                            toastInfo(resp.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON shows a generic failure toast and keeps the old list.
                        toastInfo("搜索失败！");
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    if (isNull()) {
                        return;
                    }
                    frgDismissLoadingDialog();
                    toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                }
            });

            // The listener is attached before this call, so the reply always has a handler.
            request.fetchDataByNetwork();
        }
    }

    /**
     * Reads the outer cmyList directly, so the only refresh path is notifyDataSetChanged after
     * cmyList is reassigned.
     */
    public class SearchCmyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LinearLayout parentView = new LinearLayout(getActivity());

            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            textView.setText("公司名称");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(itemPadding, 0, 0, 0);
            textView.setBackgroundResource(R.drawable.me_list_selector);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setLayoutParams(textViewLayoutParams);

            View line = new View(getActivity());
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            line.setBackgroundColor(Color.parseColor("#eeeeee"));
            lineParams.setMargins(itemPadding, 0, 0, 0);
            line.setLayoutParams(lineParams);

            // The parent is itemHeight + 1 tall so the text row and the 1px divider both fit. For
            // example, a 104px row gives a 105px item.
            RecyclerView.LayoutParams parentLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + 1);

            parentView.addView(textView);
            parentView.addView(line);
            parentView.setOrientation(LinearLayout.VERTICAL);
            parentView.setLayoutParams(parentLayoutParams);
            // The holder finds the text view as child 0, so the text view must remain the first
            // child added.
            return new SearchCmyViewHolder(parentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof SearchCmyViewHolder) {
                SearchCmyBean cmy = cmyList.get(position);
                // An empty or null name sets blank text explicitly, so a recycled row never shows
                // an earlier company or the placeholder text.
                if (!TextUtils.isEmpty(cmy.companyName)) {
                    ((SearchCmyViewHolder) viewHolder).textView.setText(cmy.companyName);
                } else {
                    ((SearchCmyViewHolder) viewHolder).textView.setText("");
                }
                ((SearchCmyViewHolder) viewHolder).textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The caller reads the result under the keys cmyName and cmyCode. The name
                        // is sent as-is even when it is empty.
                        intent.putExtra("cmyName", cmy.companyName);
                        intent.putExtra("cmyCode", cmy.companyCode);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list before the first search and an empty list after a search with no hits
            // both give zero rows; no empty-state row is shown.
            if (cmyList == null || cmyList.size() == 0) {
                return 0;
            } else {
                return cmyList.size();
            }
        }

        public class SearchCmyViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public SearchCmyViewHolder(View itemView) {
                super(itemView);
                LinearLayout parentView = (LinearLayout) itemView;
                // The cast relies on the item being the LinearLayout built in onCreateViewHolder.
                textView = (TextView) parentView.getChildAt(0);
            }
        }
    }
}
