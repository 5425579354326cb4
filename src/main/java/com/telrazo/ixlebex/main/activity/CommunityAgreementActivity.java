/*
 * Shows an agreement page in an embedded web fragment, loading the "url" intent extra and, when
 * present, the "title" extra into the header. Tapping agree sends a CommentProtocolRequest whose
 * listener toasts the outcome and closes the screen only on success. The back button closes
 * directly, while the hardware back key is forwarded to the web fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralmetra.R;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.community.request.CommentProtocolRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.comment_protocol_layout)
public class CommunityAgreementActivity extends BaseActivity {
    public static Intent intentBuilder(Context c) {
        return CommunityAgreementActivity_.intent(c).get();
    }

    @ViewById(R.id.title)
    TextView titleText;

    EwingWebViewFragment webViewFragment;

    String title;

    String url;

    @AfterViews
    void afterView() {

        // Either extra may be null when absent; url is passed to the fragment unchanged.
        url = getActivity().getIntent().getStringExtra("url");
        title = getActivity().getIntent().getStringExtra("title");
        webViewFragment = EwingWebViewFragment.newInstance(url);
        // The layout's own title text is kept when the title extra is missing or empty.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, webViewFragment).commit();

        setStatusBar();
    }

    @Click(R.id.agree)
    public void agree() {
        CommentProtocolRequest request = new CommentProtocolRequest(getActivity());
        request.setSignListener(new CommentProtocolRequest.SignListener() {
            @Override
            public void signListener(boolean isSuccess, String message) {
                // Only success finishes the screen; a failure shows the server message, or a
                // generic failure toast when the message is empty.
                if (isSuccess) {
                    toastInfo("签署成功");
                    getActivity().finish();
                } else if (TextUtils.isEmpty(message)) {
                    toastInfo("签署失败");
                } else {
                    toastInfo(message);
                }
            }
        });

        request.sign();
    }

    @Click(R.id.back)
    public void back() {
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this key never finishes the activity by itself; what happens is
        // left to fanhui.
        webViewFragment.fanhui();
    }
}
