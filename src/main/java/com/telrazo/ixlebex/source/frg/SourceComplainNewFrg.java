/*
 * Shows a rating form for a goods source and posts the filled-in Complain record to the server.
 * Five star images set currentLevel from 0 to 5, and each change swaps the reason grid's strings
 * through updateItem. submit then reads the ticked grid items, the star level and the memo into
 * the Complain taken from the activity intent, and complain() sends it as JSON through Volley. The
 * response listener shows a message, sets the activity result and finishes. currentLevel and value
 * are shared by the click handler, the adapter and submit, so the reason indices written into
 * reasonTypes always refer to the array for the current level.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.telrazo.view.ScrollGridView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.ComplaintSourceItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

public class SourceComplainNewFrg extends BaseFragment implements View.OnClickListener {

    /**
     * Indexed directly by currentLevel (0 to 5). Levels 0 and 1 both map to the first array, so
     * the index needs no offset: level 3, for example, loads source_complain_3.
     */
    private static final int[] REASONS_ARRAY = new int[]{
            R.array.source_complain_1,
            R.array.source_complain_1,
            R.array.source_complain_2,
            R.array.source_complain_3,
            R.array.source_complain_4,
            R.array.source_complain_5,
    };

    private ScrollGridView gvReason;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    TextView submitTextView;
    EditText memoEdit;
    TextView countText;
    int currentLevel; // 当前选择的星级
    /**
     * Reason labels for the current star level. ReasonAdapter renders them, and submit uses a grid
     * child's position as the index into this array.
     */
    String[] value;
    private ReasonAdapter adapter;

    /**
     * Read from the hosting activity's intent in onViewCreated. While it is null, submit returns
     * without sending anything.
     */
    Complain condition;
    LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.frg_source_complain_new, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Reads the record from the activity's intent extras, not from fragment arguments.
        condition = getActivity().getIntent().getParcelableExtra("complain");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("评价提交中...");
        findView(view);
        // Starts with the level-0 array so the grid has content before any star is chosen.
        value = getResources().getStringArray(REASONS_ARRAY[0]);
        adapter = new ReasonAdapter();
        gvReason.setAdapter(adapter);
        gvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the selected state of the tapped item's choice image. submit later asks
                // each grid child isChoied() to decide whether its reason is included.
                ImageView choice = (ImageView) view.findViewById(R.id.choice);
                choice.setSelected(!choice.isSelected());
            }
        });
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        submitTextView.setOnClickListener(this);

        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so leading and trailing spaces do not count toward the
                // 140-character limit.
                String temp = memoEdit.getText().toString().trim();
                if (temp.length() > 140) {
                    toastInfo("您输入的字数已达到上限");
                    // Replacing the text fires onTextChanged again with 140 characters, and that
                    // pass takes the else branch and shows "140/140". setSelection(140) is in
                    // range because the new text is exactly 140 long.
                    memoEdit.setText(temp.substring(0, 140));
                    memoEdit.setSelection(140);
                } else {
                    countText.setText(temp.length() + "/140");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void findView(View view) {
        gvReason = (ScrollGridView) view.findViewById(R.id.gv_reason);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image5 = (ImageView) view.findViewById(R.id.image5);
        submitTextView = (TextView) view.findViewById(R.id.submit);
        memoEdit = (EditText) view.findViewById(R.id.complainContent);
        countText = (TextView) view.findViewById(R.id.count);
    }

    @Override
    public void onClick(View v) {
        // The star handlers keep the selected stars a contiguous run starting at image1. Tapping a
        // lit star that has a lit star after it cuts the run back to the tapped star. Tapping the
        // last lit star drops one level. Tapping an unlit star fills up to it. Example: at level
        // 4, tapping image2 gives level 2; tapping image2 again gives level 1; tapping image1 then
        // gives level 0.
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.image1:
                // image1 is the only star that can bring the level down to 0. Every other branch
                // keeps at least image1 lit.
                if (image1.isSelected()) {
                    if (image2.isSelected()) {
                        image1.setSelected(true);
                        image1.setImageResource(R.drawable.comment_green);
                        image2.setSelected(false);
                        image2.setImageResource(R.drawable.comment_gray);
                        image3.setSelected(false);
                        image3.setImageResource(R.drawable.comment_gray);
                        image4.setSelected(false);
                        image4.setImageResource(R.drawable.comment_gray);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.comment_gray);
                        currentLevel = 1;
                    } else {
                        image1.setSelected(false);
                        image1.setImageResource(R.drawable.comment_gray);
                        currentLevel = 0;
                    }
                } else {
                    image1.setSelected(true);
                    image1.setImageResource(R.drawable.comment_green);
                    currentLevel = 1;
                }
                break;
            case R.id.image2:
                if (image2.isSelected()) {
                    if (image3.isSelected()) {
                        image1.setSelected(true);
                        image2.setSelected(true);
                        image2.setImageResource(R.drawable.comment_green);
                        image1.setImageResource(R.drawable.comment_green);
                        image3.setSelected(false);
                        image3.setImageResource(R.drawable.comment_gray);
                        image4.setSelected(false);
                        image4.setImageResource(R.drawable.comment_gray);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.comment_gray);
                        currentLevel = 2;
                    } else {
                        image1.setSelected(true);
                        image2.setSelected(false);
                        image1.setImageResource(R.drawable.comment_green);
                        image2.setImageResource(R.drawable.comment_gray);
                        currentLevel = 1;
                    }

                } else {
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image2.setImageResource(R.drawable.comment_green);
                    image1.setImageResource(R.drawable.comment_green);
                    currentLevel = 2;
                }
                break;
            case R.id.image3:
                if (image3.isSelected()) {
                    if (image4.isSelected()) {
                        image3.setSelected(true);
                        image1.setSelected(true);
                        image2.setSelected(true);
                        image2.setImageResource(R.drawable.comment_green);
                        image1.setImageResource(R.drawable.comment_green);
                        image3.setImageResource(R.drawable.comment_green);
                        image4.setSelected(false);
                        image4.setImageResource(R.drawable.comment_gray);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.comment_gray);
                        currentLevel = 3;
                    } else {
                        image3.setSelected(false);
                        image1.setSelected(true);
                        image2.setSelected(true);
                        image2.setImageResource(R.drawable.comment_green);
                        image1.setImageResource(R.drawable.comment_green);
                        image3.setImageResource(R.drawable.comment_gray);
                        currentLevel = 2;
                    }
                } else {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image1.setImageResource(R.drawable.comment_green);
                    image2.setImageResource(R.drawable.comment_green);
                    image3.setImageResource(R.drawable.comment_green);
                    currentLevel = 3;
                }
                break;
            case R.id.image4:
                // Stars 1 to 3 are lit in both branches, so they are set before checking image5.
                if (image4.isSelected()) {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    if (image5.isSelected()) {
                        image4.setSelected(true);
                        image2.setImageResource(R.drawable.comment_green);
                        image1.setImageResource(R.drawable.comment_green);
                        image3.setImageResource(R.drawable.comment_green);
                        image4.setImageResource(R.drawable.comment_green);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.comment_gray);

                        currentLevel = 4;
                    } else {
                        image4.setSelected(false);
                        image2.setImageResource(R.drawable.comment_green);
                        image1.setImageResource(R.drawable.comment_green);
                        image3.setImageResource(R.drawable.comment_green);
                        image4.setImageResource(R.drawable.comment_gray);
                        currentLevel = 3;
                    }
                } else {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image4.setSelected(true);
                    image1.setImageResource(R.drawable.comment_green);
                    image2.setImageResource(R.drawable.comment_green);
                    image3.setImageResource(R.drawable.comment_green);
                    image4.setImageResource(R.drawable.comment_green);
                    currentLevel = 4;
                }
                break;
            case R.id.image5:
                // image5 is the highest star, so tapping it while lit always lowers the level to
                // 4.
                if (image5.isSelected()) {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image4.setSelected(true);
                    image2.setImageResource(R.drawable.comment_green);
                    image1.setImageResource(R.drawable.comment_green);
                    image3.setImageResource(R.drawable.comment_green);
                    image4.setImageResource(R.drawable.comment_green);
                    image5.setSelected(false);
                    image5.setImageResource(R.drawable.comment_gray);
                    currentLevel = 4;
                } else {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image4.setSelected(true);
                    image5.setSelected(true);
                    image1.setImageResource(R.drawable.comment_green);
                    image2.setImageResource(R.drawable.comment_green);
                    image3.setImageResource(R.drawable.comment_green);
                    image4.setImageResource(R.drawable.comment_green);
                    image5.setImageResource(R.drawable.comment_green);
                    currentLevel = 5;
                }
                break;
        }
        // Runs after every click, including the submit button, and reloads the reason strings for
        // the resulting level.
        updateItem(currentLevel);
    }

    /**
     * Returns early with a prompt when no star is chosen. Otherwise it rebuilds the reason fields
     * from scratch and sends the record. Example: with children 0 and 2 ticked, reasonTypes
     * becomes "0,2" and reasonMemos becomes value[0] + "," + value[2].
     */
    private void submit() {
        if (currentLevel == 0) {
            toastInfo("您还没有选择星级！");
            return;
        }
        if (condition == null) {
            return;
        }

        condition.stockGrade = currentLevel;
        // Both fields are cleared first so that a repeated submit does not append to the previous
        // attempt's lists. The empty string also marks whether a comma separator is needed.
        condition.reasonMemos = "";
        condition.reasonTypes = "";
        // Walks the grid's child views. The child index i doubles as the reason index into value
        // and as the type number sent to the server.
        for (int i = 0; i < gvReason.getChildCount(); i++) {
            if (((ComplaintSourceItem) gvReason.getChildAt(i)).isChoied()) {
                if (condition.reasonMemos.equals("")) {
                    condition.reasonMemos = value[i];
                } else {
                    condition.reasonMemos = condition.reasonMemos + "," + value[i];
                }
                if (condition.reasonTypes.equals("")) {
                    condition.reasonTypes = "" + i;
                } else {
                    condition.reasonTypes = condition.reasonTypes + "," + i;
                }
            }
        }
        condition.memo = memoEdit.getText().toString().trim();
        complain();
    }

    public void updateItem(int level) {
        // Ignores levels outside 0 to 5, which would overrun REASONS_ARRAY.
        if (level < 0 || level >= REASONS_ARRAY.length) {
            return;
        }
        value = getResources().getStringArray(REASONS_ARRAY[level]);
        adapter.notifyDataSetChanged();
    }

    /**
     * Exposes the shared value array to the grid, so reassigning value and calling
     * notifyDataSetChanged redraws the reasons.
     */
    public class ReasonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return value.length;
        }

        @Override
        public Object getItem(int position) {
            return value[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ComplaintSourceItem
                    item = null;
            // Reuses a recycled ComplaintSourceItem when one is given. Otherwise it builds a new
            // one, so every row view is a ComplaintSourceItem, which submit relies on when it
            // casts the grid children.
            if (convertView == null) {
                item = ComplaintSourceItem.build(getActivity());
                convertView = item;
            } else {
                item = (ComplaintSourceItem) convertView;
            }
            item.update(value[position]);
            return convertView;
        }
    }

    /**
     * Shows the loading dialog and queues a POST to the info_report endpoint. The listeners built
     * below dismiss the dialog.
     */
    public void complain() {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest req = new StringRequest(
                Request.Method.POST,
                HttpTool.URL + "/goodsInfo/info_report",
                RequestOkListener(),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley asks for it, so the session ID and the Complain
                // fields are read at send time, not when the request is created.
                condition.session = getUserInfo().sessionID;
                Gson gson = new Gson();
                String string = gson.toJson(condition);
                byte[] bytes = null;
                try {
                    bytes = string.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tags the request with this fragment so Volley's cancelAll(tag) can match it.
        req.setTag(this);
        queue.add(req);
    }

    public StringRequest.MyListener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String json, final Request request) {
                // Dismisses the dialog before parsing, so it closes even if the JSON is malformed
                // and the exception is only logged.
                dialog.dismiss();
                super.onResponse(json, request);
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(json, Result.class);
                    // Status 0 means success. The activity then finishes with result code 111 for
                    // a five-star rating and 112 for any other level. Statuses 20 and 21 pass the
                    // original request to SessionHelper. Any other status shows the server's
                    // message.
                    if (result.resultStatus == 0) {
                        toastInfo("感谢您的评价！");
                        if (currentLevel == 5) {
                            getActivity().setResult(111, null);
                        } else {
                            getActivity().setResult(112, null);
                        }
                        getActivity().finish();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException jex) {
                    jex.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                // When isNull() is true the handler returns before touching the dialog or showing
                // a toast.
                if (isNull()) {
                    return;
                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(err, getActivity()));
            }
        };
    }

    /**
     * 匿名提交
     */
    @Subscribe
    public void submitWithoutName(TitleFragment.TitleButton b) {
        // Reacts only to title-bar button events whose name matches this label, and then runs the
        // same submit path as the on-screen button.
        if ("匿名提交".equals(b.name)) {
            submit();
        }
    }
}
