/*
 * Lets the user edit their nickname and save it to the server. afterView pre-fills the box from
 * the "userNick" intent extra, blocks emoji-like input and creates the loading dialog. save passes
 * the trimmed text to reviseInfo, which posts it with the session ID as JSON to user/info_modify
 * through Volley. On result status 0 the local UserInfo row takes the new nick, result code 110 is
 * set and the screen closes. Statuses 20 and 21 pass the request to SessionHelper, and other
 * statuses or network errors show a toast. The dialog is shown before each request and dismissed
 * by whichever listener runs, so afterView must run before save.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.condition.UploadCondition;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;

@EActivity(R.layout.activity_edit_name)
public class EditNickNameActivity extends BaseActivity {

    /**
     * Returns an intent for the generated EditNickNameActivity_ subclass, which holds the
     * annotation-wired code; the "userNick" extra read in afterView is not added here.
     */
    public static Intent intentBuilder(Context context) {
        return new EditNickNameActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.frg_edit_nick_content)
    EditText contentEdit;

    String userNick;

    @AfterViews
    public void afterView() {
        // A missing or empty extra skips both the pre-fill and the keyboard toggle, leaving the
        // box empty.
        userNick = getActivity().getIntent().getStringExtra("userNick");
        if (!TextUtils.isEmpty(userNick)) {
            contentEdit.setText(userNick);
            // Puts the cursor after the last character of the pre-filled nick, so typing appends
            // rather than prepends.
            contentEdit.setSelection(userNick.length());
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard's current visibility rather than forcing it
                // to one state.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Created here and reused by reviseInfo and both response listeners, which assume it
        // exists.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("保存中...");

        // setFilters replaces the view's whole filter array, so this filter is the only one on the
        // box after this line.
        contentEdit.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        setStatusBar();
    }

    @Click(R.id.frg_delete_nick)
    public void deleteImage() {
        contentEdit.setText("");
    }

    @Click(R.id.frg_close)
    public void close() {
        getActivity().finish();
    }

    @Click(R.id.frg_save)
    public void save() {
        // Trimming makes whitespace-only input count as empty: "   " becomes "" and shows the
        // empty-content toast instead of sending a request.
        String saveContent = contentEdit.getText().toString().trim();
        if (saveContent.equals("")) {
            toastInfo("修改内容不能为空");
        } else {
            reviseInfo(saveContent);
        }
    }

    /**
     * Shows the dialog and queues the POST; the dialog stays up until the success or error
     * listener dismisses it.
     */
    public <T> void reviseInfo(final String nick) {
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "user/info_modify";
        StringRequest fileRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(nick), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                UploadCondition uploadCondition = new UploadCondition();
                uploadCondition.modifyUserInfo.userNick = nick;
                // Reads the session ID through the updateUserSession override below, so it is the
                // value current at send time.
                uploadCondition.session = this.updateUserSession();
                Gson gson = new Gson();
                String json = gson.toJson(uploadCondition);
                byte[] body = null;
                try {
                    body = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }


            @Override
            public String updateUserSession() {
                return EditNickNameActivity.this.getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                // Matches the UTF-8 JSON bytes produced by getBody.
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with this activity lets the queue cancel this request by that tag.
        fileRequest.setTag(this);
        requestQueue.add(fileRequest);
    }

    private StringRequest.MyListener<String> RequestOkListener(final String userNick) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // The response can arrive after the activity is gone; returning here avoids
                // touching the dialog or the activity.
                if (getActivity() == null) return;
                loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, Result.class);
                    // Gson returns null for an empty body; throwing sends that case to the same
                    // "save failed" toast as malformed JSON.
                    if (result == null)
                        throw new JsonSyntaxException("empty response");
                    if (result.resultStatus == 0) {
                        // The local cache is updated only if user info exists, but the success
                        // toast, result and finish happen either way.
                        UserInfo userInfo = getUserInfo();
                        if (userInfo != null) {
                            userInfo.userNick = userNick;
                            UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo);
                        }
                        toastInfo("保存成功");
                        // Result code 110 tells the launching screen that the nick was saved.
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Session statuses show no toast here, because the dialog is already
                        // dismissed and SessionHelper receives the original request.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("保存失败");
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                loadingDialog.dismiss();
                // VolleyErrorHelper turns the error into the text shown to the user.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    LoadingDialog loadingDialog;

    /**
     * Rejects a whole insertion if any char in it is a UTF-16 surrogate (supplementary characters,
     * such as most emoji) or has category OTHER_SYMBOL. For example, pasting "ab😀" inserts
     * nothing, because the surrogate pair fails the check. Plain letters and digits pass, and the
     * insertion is kept.
     */
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Returning "" replaces the whole inserted range with nothing, while returning
                    // null keeps the source unchanged.
                    return "";
                }
            }
            return null;
        }
    }
}
