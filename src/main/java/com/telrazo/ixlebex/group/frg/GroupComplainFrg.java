/*
 * Lets the user write a complaint about one group and posts it to the server as JSON. afterView
 * must run before send(): it reads groupCode from the hosting activity's intent, creates the
 * progress dialog and installs a watcher that keeps the text at 140 characters. send() runs only
 * when the title bar's send button event arrives through the Otto bus. It checks the text, shows
 * the dialog and queues a Volley POST. The success listener sorts the reply by resultStatus: it
 * finishes the activity, passes the request to SessionHelper, or shows the server message.
 */
package com.telrazo.ixlebex.group.frg;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;

@EFragment(com.telrazo.ixlebex.R.layout.frg_group_complain)
public class GroupComplainFrg extends BaseFragment {
    /**
     * Maximum complaint length. The counter text and the watcher below write 140 directly, so a
     * new limit must be set in those places too.
     */
    public static final int LIMITCOUNT = 140;
    @ViewById
    EditText commentEdit;
    LoadingDialog dialog;
    String groupCode;
    @ViewById
    TextView numberText;

    public static GroupComplainFrg build() {
        return new GroupComplainFrg_();
    }

    @AfterViews
    public void afterView() {
        // If the intent has no "groupCode" extra this is null, and by default Gson leaves null
        // fields out of the JSON body.
        this.groupCode = getActivity().getIntent().getStringExtra("groupCode");
        this.dialog = new LoadingDialog(getActivity());
        this.dialog.setMessage("发送中...");
        this.numberText.setText("0/140");
        this.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses trimmed text, so surrounding spaces are not counted: typing "  ab
                // " shows 2/140.
                String text = GroupComplainFrg.this.commentEdit.getText().toString().trim();
                int curNum = text.length();
                // If the text is over the limit, setText below fires this callback again with
                // exactly 140 characters, and that second call takes this early return.
                if (curNum <= 140) {
                    GroupComplainFrg.this.numberText.setText(curNum + "/140");
                    return;
                }
                // Over the limit: cut the text back to the maximum length
                GroupComplainFrg.this.commentEdit.setText(text.substring(0, 140));
                // The cursor goes to the end. Position 140 is valid because the text was just cut
                // to exactly 140 characters, and the leading and trailing spaces were dropped by
                // trim.
                GroupComplainFrg.this.commentEdit.setSelection(140);
                GroupComplainFrg.this.toastInfo("您输入的字数已超过上限");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Otto calls this for every TitleButton posted on the bus. Only a button whose name equals the
     * send label starts a request.
     */
    @Subscribe
    public void sendComplain(TitleFragment.TitleButton button) {
        if (button.name.equals("发送")) {
            send();
        }
    }

    public void send() {
        // This is final so the anonymous request can read it later in getBody.
        final String content = this.commentEdit.getText().toString().trim();
        // Text made only of spaces trims to empty, so it is rejected here before any dialog or
        // request.
        if (content.equals("")) {
            toastInfo("投诉内容不能为空");
            return;
        }
        this.dialog.show();
        // The body is built in getBody when the queue sends it, so the session is read at that
        // moment.
        StringRequest request = new StringRequest(Request.Method.POST, HttpTool.URL + "cmpny/info_complain", RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                SendCondition sendCondition = new SendCondition();
                sendCondition.content = content;
                // The session comes from updateUserSession at body-build time. If the same request
                // object is sent again, it carries whatever sessionID is current then.
                sendCondition.session = updateUserSession();
                sendCondition.groupCode = GroupComplainFrg.this.groupCode;
                String json = new Gson().toJson(sendCondition);
                try {
                    return json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // The Java platform always supports UTF-8, so this branch is not expected to
                    // run. A null return would send no body.
                    return null;
                }
            }

            @Override
            public String updateUserSession() {
                // This expects a logged-in user: if getUserInfo() returned null, building the body
                // would throw here.
                return GroupComplainFrg.this.getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                // Matches the UTF-8 bytes produced by getBody.
                return "application/json;charset=utf-8";
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true the callback does nothing, and the dialog is not dismissed
                // either.
                if (GroupComplainFrg.this.isNull()) {
                    return;
                }
                GroupComplainFrg.this.dialog.dismiss();
                GroupComplainFrg.this.toastInfo(VolleyErrorHelper.getMessage(error, GroupComplainFrg.this.getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (GroupComplainFrg.this.isNull()) {
                    return;
                }
                GroupComplainFrg.this.dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty response, so the next line raises a syntax
                    // error. That way an empty reply gets the same retry toast as a malformed one.
                    Result result = gson.fromJson(response, Result.class);
                    if (result == null)
                        throw new JsonSyntaxException("empty response");
                    if (result.resultStatus == 0) {
                        GroupComplainFrg.this.toastInfo("感谢您的投诉，我们会努力改正");
                        GroupComplainFrg.this.getActivity().finish();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Status 20/21: the session has to be refreshed
                        SessionHelper.init(GroupComplainFrg.this.getActivity()).updateSession(request);
                    } else {
                        GroupComplainFrg.this.toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    GroupComplainFrg.this.toastInfo("发送失败，请重试");
                }
            }
        };
    }

    /**
     * The JSON body: content and groupCode here, plus the session field inherited from
     * BaseRequestCondition, which is filled in getBody.
     */
    public class SendCondition extends BaseRequestCondition {
        String content;
        String groupCode;
    }
}
