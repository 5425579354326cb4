/*
 * Shows a help page in a web view fragment, with a feedback entry in the title. The feedback click
 * opens the feedback screen and records an analytics event. The back key is handed to the
 * fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_help_and_suggestion)
public class HelpAndSuggestionActivity extends BaseActivity {

    @AfterViews
    void afterView(){
        webViewFragment = EwingWebViewFragment.newInstance("http://m.faq-host.example/faq/driverfaq.html");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, webViewFragment).commit();

        setStatusBar();
    }

    public static Intent intentBuilder(Context context){
        return new HelpAndSuggestionActivity_.IntentBuilder_(context).get();
    }

    EwingWebViewFragment webViewFragment;
    @Click
    public void back(){
        getActivity().finish();

    }

    @Click
    public void titleEvent(){//意见反馈
        startActivity(FeedBackActivity.intentBuilder(getActivity()));
        //友盟统计  代码
        Map<String,String> map = new HashMap<>();
        map.put("type","意见与反馈");
        // Records one "Help" event of type 意见与反馈 with value 1, after the feedback screen has been
        // started.
        MobclickAgent.onEventValue(getActivity(),"Help",map,1);

    }
    /**
     * The activity does not call finish here, so back-key navigation is left entirely to the
     * fragment's fanhui; the back click handler is the path that finishes directly.
     */
    @Override public void onBackPressed() {//点击返回键，交给webview处理返回
        webViewFragment.fanhui();
    }
}
