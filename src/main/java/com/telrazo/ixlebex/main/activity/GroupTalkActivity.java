/*
 * Hosts a chat screen for one Talk read from the launching intent. It shows a title with the
 * talk's target name and a "详情" button, and puts the chat fragment in the content area. A bus
 * subscriber for title buttons opens the detail screen with request 119. The result handler closes
 * this screen with result 119 when that detail screen reports isExit. A down touch that
 * isShouldHideInput accepts hides the keyboard and posts HideInputEvent on the bus.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.group.frg.GroupTalkFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class GroupTalkActivity extends BaseActivity {
    Talk talk;

    public static Intent intentBuilder(Context context){
        return new GroupTalkActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        // This same instance goes into the title fragment, and TitleBtnEvent matches taps by its
        // name, so the label here and the string checked there must stay identical.
        rightBtn = new TitleFragment.TitleButton("详情");
        // 进入页面时默认隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The talk must be read before either fragment is built, since it supplies the chat
        // fragment and the title text; it is also kept for TitleBtnEvent.
        talk = getIntent().getParcelableExtra("talk");
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        GroupTalkFrg talkFrg = GroupTalkFrg.build(talk);
        ft.replace(R.id.title,  TitleFragment.build(talk.targetName,true,rightBtn));
        ft.replace(com.ralmetra.R.id.content,talkFrg);
        ft.commit();
    }
    TitleFragment.TitleButton rightBtn;
    FragmentManager fm;
    FragmentTransaction ft;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe //点击事件
    public void TitleBtnEvent(TitleFragment.TitleButton titleButton) {
        if (titleButton.name.equals("详情")) {///进入详情
            Intent intent = GroupDetailActivity.intentBuilder(getActivity());
            // A target code starting with "3" is sent as userCode and any other as holderCode. For
            // example, "3012" goes as userCode and "1012" as holderCode.
            if(talk.targetCode.startsWith("3")){
                intent.putExtra("userCode", talk.targetCode);
            }else {
                intent.putExtra("holderCode", talk.targetCode);
            }
            intent.putExtra("istalk", true);
            startActivityForResult(intent, 119);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 119 with non-null data carrying isExit=true ends this screen, passing 119
        // on to its caller; any other return leaves the chat open.
        if(requestCode == 119 && data!=null&&data.getBooleanExtra("isExit",false)){
            getActivity().setResult(119);
            getActivity().finish();

        }
    }
    //解决: 当输入法显示时,去处理事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            // isShouldHideInput comes from the base activity. The touch reaches super whether or
            // not the keyboard was hidden.
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
                getBus().post(new HideInputEvent());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 生成一个事件
    public static class HideInputEvent{}


    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
