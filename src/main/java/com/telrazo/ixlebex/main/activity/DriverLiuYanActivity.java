/*
 * Message board screen for the user named by the "userCode" extra. Comparing that code with the
 * logged-in user sets isMy, which shows or hides the liu_yan view, picks the title and is passed
 * to DriverLiuYanFrg. Back returns result code 119 with the fragment's isRefresh flag. Tapping the
 * title posts ScrollToTopEvent. A TitleBackTopEvent from the bus shows a hint in the title for
 * three seconds, then restores the normal title.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.pub.frg.DriverLiuYanFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.driver_liu_yan_layout)
public class DriverLiuYanActivity extends BaseActivity {

    public static Intent intentBuilder(Context c) {
        return DriverLiuYanActivity_.intent(c).get();
    }

    @ViewById(R.id.back)
    ImageView backImage;

    @ViewById(R.id.title)
    TextView titleText;

    @ViewById(R.id.liu_yan)
    TextView liuYanText;

    DriverLiuYanFrg contentFrg;
    public String userCode;

    /**
     * Decided once in afterView and reused by the delayed title restore.
     */
    boolean isMy;

    @AfterViews
    public void afterView() {
        userCode = getIntent().getStringExtra("userCode");
        UserInfo userInfo = getUserInfo();
        // equals returns false for a null extra, so an absent userCode is treated as another
        // user's board.
        if (userInfo != null && userInfo.userCode.equals(userCode)) {
            liuYanText.setVisibility(View.VISIBLE);
            isMy = true;
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            liuYanText.setVisibility(View.INVISIBLE);
            isMy = false;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isMy) {
            titleText.setText("我的留言");
        } else {
            String user = getIntent().getStringExtra("userNick");
            // Title choice: own board gives "我的留言"; another user with nickname "abc" gives
            // "abc的留言"; no nickname gives "留言".
            if (user != null && !user.equals("")) {
                titleText.setText(user + "的留言");
            } else {
                titleText.setText("留言");
            }
        }
        // Kept in contentFrg so onBackPressed can read its isRefresh flag.
        ft.replace(R.id.content, contentFrg = DriverLiuYanFrg.build(isMy));
        ft.commit();

    }

    @Override
    public void onBackPressed() {//安卓手机返回键也走这里
        Intent intent = new Intent();
        intent.putExtra("isRefresh", contentFrg.isRefresh);
        // The caller receives result code 119, with the fragment's flag in the "isRefresh" extra.
        getActivity().setResult(119, intent);
        getActivity().finish();
    }

    @Click(R.id.back)
    public void back() {
        onBackPressed();
    }

    @Subscribe
    public void backTopEvent(final DriverLiuYanFrg.TitleBackTopEvent event) {
        //标题显示 点击标题可以回到顶部
        titleText.setText("点击标题可以回到顶部");

        // The handler uses the main looper, so the title restore runs on the UI thread after 3000
        // ms.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeats the title rules from afterView, using isMy and the intent extra.
                if (isMy) {
                    titleText.setText("我的留言");
                } else {
                    String user = getIntent().getStringExtra("userNick");
                    if (user != null && !user.equals("")) {
                        titleText.setText(user + "的留言");
                    } else {
                        titleText.setText("留言");
                    }
                }
            }
        },3000);
    }

    /**
     * A field-less marker posted when the title is clicked.
     */
    public class ScrollToTopEvent {

    }

    /**
     * A field-less marker event; only its type carries meaning.
     */
    public class PubishThemeEvent {

    }

    @Click(R.id.title)
    public void clickTitle() {//点击标题回到顶部
        getBus().post(new ScrollToTopEvent());
    }
}
