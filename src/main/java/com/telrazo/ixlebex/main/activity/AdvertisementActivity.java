/*
 * Shows a locally stored splash advertisement for its configured number of seconds with a
 * countdown, then sends the user on to the main screen or to login. afterView reads the ad from
 * AdvertisementDB, loads its image file, schedules gotoNext after showTime seconds and starts the
 * countdown timer. Tapping the image opens the ad's web page and tapping the countdown row skips
 * ahead. The isGo flag is shared by every exit path so navigation happens at most once, and
 * onDestroy sets it and cancels the timer so a delayed gotoNext that fires after the screen is
 * gone does nothing.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("Registered")
@EActivity(R.layout.activity_advertisement)
public class AdvertisementActivity extends BaseActivity {
    @ViewById
    ImageView imageView;

    @ViewById
    TextView showtimeText;

    @ViewById
    View showtimeRow;

    /**
     * Once-only navigation guard; set by gotoNext, by the ad click and by onDestroy, and checked
     * first in gotoNext.
     */
    boolean isGo;
    AdvertisementDB db;

    /**
     * Seconds left on the countdown; written on the Timer thread and read on the main thread when
     * the label is updated.
     */
    long time;
    Advertisement advertisement;

    public static Intent intentBuilder(Context context) {
        return AdvertisementActivity_.intent(context).get();
    }

    /**
     * Shows showTime at once, then decrements once a second after a one-second delay; for showTime
     * 3 the label reads "3s", "2s", "1s", and when time reaches 0 the tick returns without
     * updating, so the label stays at "1s" while the timer keeps running until cancelTimer.
     */
    public void startTimer(long showTime) {
        time = showTime;
        showtimeText.setText(time + "s");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    return;
                }
                // TimerTask runs on the Timer's background thread, so the TextView update must be
                // posted to the main looper.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {// 通知主线程更新页面数据
                    @Override
                    public void run() {
                        showtimeText.setText(time + "s");
                    }
                });
            }
        }, 1000, 1000);// 这里定义了每隔1秒钟执行run()函数
    }

    /**
     * Safe to call when startTimer never ran, because timer is then still null.
     */
    public void cannelTimer(){
        if(timer!=null){
            timer.cancel();
        }
    }
Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cannelTimer();
        // Setting isGo makes a still-pending delayed gotoNext return early instead of starting
        // activities after destruction.
        isGo = true;
    }

    @AfterViews
    public void afterView() {
        // When there is no activity the ad stays null and the screen goes straight on through
        // gotoNext.
        if(getActivity()!=null)
            advertisement = AdvertisementDB.getAdvertisement(getActivity());

        if(advertisement==null){
            gotoNext();
        }else{
            String filePath = advertisement.filePath;
            if(filePath == null||filePath.equals("")){
                gotoNext();
            }else{
                File file = new File(filePath);
                if(file.exists()){
                    // The image is requested at four times the screen width in both dimensions.
                    BaseVolley.getSDImageLoader(getActivity()).
                            get(getActivity(), filePath, imageView,DimenTool.getWidthPx(getActivity())*4,DimenTool.getWidthPx(getActivity())*4);
                    // Created on the UI thread during afterView, so the delayed gotoNext runs on
                    // the main thread; 1000L keeps the product long, e.g. showTime 5 gives 5000
                    // ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoNext();
                        }
                    },advertisement.showTime*1000L);
                }else{
                    gotoNext();
                }
            }
            startTimer(advertisement.showTime);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a URL ignores taps and leaves the countdown running.
                if(TextUtils.isEmpty(advertisement.adUrl)) return;
                Intent intent = AdWebActivity.intentBuilder(getActivity());
                intent.putExtra("url",advertisement.adUrl);
                intent.putExtra("ad",true);
                intent.putExtra("adCode",advertisement.adCode);
                intent.putExtra("title","广告");
                startActivity(intent);
                getActivity().finish();
                // Marks navigation as done so the pending delayed gotoNext does not start a second
                // screen.
                isGo = true;
            }
        });

        showtimeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
    }

    /**
     * Goes to MainActivity with isShowDia only when a user is stored and the launch intent says
     * isLogin; a user flagged isRemove goes to login instead, as does every other case, and the
     * activity always finishes.
     */
    public void gotoNext(){
        if(isGo) return;
        isGo = true;

        UserInfo user = getUserInfo();
        // Read from the launching intent, defaulting to false, so a launch without this extra
        // always ends at the login screen.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
        Log.e("isLogin", isLogin + "");
        if (user != null && isLogin) {
            if (user.isRemove) {
                startActivity(new Intent(getActivity(),LoginNewActivity.class));
                getActivity().finish();
                return;
            }
            Intent intent = MainActivity.intentBuilder(getActivity());
            intent.putExtra("isShowDia", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginNewActivity.class);
            startActivity(intent);
        }
        getActivity().finish();
    }
}
