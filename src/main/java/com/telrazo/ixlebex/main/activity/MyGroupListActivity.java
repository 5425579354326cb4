/*
 * Shows a searchable group list: GroupListFrg sits under a 物流圈 title, and the search click sends
 * the trimmed keyword as a signed group.joiner.query POST. The response listener parses
 * GroupListFrg.Data and hands its list to the same frg field, refreshes the session when the
 * server reports an invalid one, or shows the server message. The loading dialog made in afterView
 * is shown for each request and dismissed by whichever listener answers. onActivityResult also
 * turns zxing scan results into a result screen and passes result code 321 up to the caller.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.group.frg.GroupFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pub.frg.GroupListFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EActivity(R.layout.activity_my_group_list)
public class MyGroupListActivity extends BaseActivity{

    /**
     * The same instance committed in afterView; the response listener fills it, so it must be set
     * before any search answer arrives.
     */
    GroupListFrg frg;

    public static Intent intentBuilder(Context context) {
        return new MyGroupListActivity_.IntentBuilder_(context).get();
    }

    @ViewById
    EditText contentEdit;
    @ViewById
    RelativeLayout searchLayout;

    LoadingDialog loadingDialog;

    @AfterViews
    public void afterView() {
        searchLayout.setVisibility(View.VISIBLE);
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        frg=GroupListFrg.build(GroupFrg.tag);
        ft.replace(R.id.title,TitleFragment.build("物流圈",true));
        ft.replace(com.ralmetra.R.id.content,frg);
        ft.commit();
        // Returning true consumes the IME search action and the Enter key. The search itself runs
        // only from the search click handler, and the null check is needed because IME actions can
        // arrive without a KeyEvent.
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
        // Created once and reused for every search, showing 搜索中....
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.setMessage("搜索中...");
        setStatusBar();
    }


    @Click
    public void search() {
        // Trimming makes a whitespace-only entry count as empty: "  " becomes "" and only shows
        // the toast.
        String keyWord = contentEdit.getText().toString().trim();
        if (keyWord.equals("")) {
            toastInfo("搜索条件不能为空");
            return;
        }
        getSearchResult(keyWord);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with both codes 119 skip the scan parsing and the 321 forwarding.
        if (requestCode == 119 && resultCode == 119)
            return;
        // The zxing integrator returns null for request codes that are not its own, and
        // getContents is null when the scan was cancelled, so only a completed scan opens the
        // result activity.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                Intent resultIntent = new Intent("com.google.zxing.client.android.ixlebex.ResultActivity");
                resultIntent.putExtra("content", contents);
                startActivity(resultIntent);
            }
        }

        // Checked for any request code; the caller receives 321 without data.
        if (resultCode == 321) {
            getActivity().setResult(321);
        }
    }

    /**
     * The keyword is final so the anonymous request can read it. getParams builds the parameters
     * when Volley sends the request, so the session ID is read at send time, not when the search
     * is clicked.
     */
    public void getSearchResult(final String keyWord){
        if(loadingDialog!=null)loadingDialog.show();

        String url = HttpTool.OTHER_URL;
        RopStringRequest rop = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = getSysParams("group.joiner.query", "1.0", HttpTool.APP_CODE);
                maps.put("keyWord", keyWord);
                maps.put("session", getUserInfo().sessionID);
                // sign is called after keyWord and session are added, so it sees the complete
                // parameter map.
                sign(maps,HttpTool.APP_SECRET);
                return maps;
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(rop);
    }



    UserInfo userInfo;

    /**
     * The dialog is dismissed first, so it closes whatever the outcome. Gson returns null for an
     * empty body, which ends the handling silently. Malformed JSON is only printed, with no toast,
     * and a session error passes the original request to SessionHelper.
     */
    private Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {
                    GroupListFrg.Data data = new Gson().fromJson(s, GroupListFrg.Data.class);
                    if (data == null) return;

                    if (data.isSuccess()) {
                        frg.setAdapter(data.list);
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }




    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // With no activity, the handler returns before dismissing. In every case no error
                // message is shown to the user.
                if (getActivity() == null)
                    return;
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

            }
        };
    }

}
