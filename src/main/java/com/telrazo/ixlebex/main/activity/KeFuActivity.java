/*
 * Shows a web page fragment under a text title taken from the intent, falling back to 标题. The
 * fragment reports page titles over the bus, and each one replaces both the shown title and the
 * stored one. initThumb downloads a bitmap on a background thread into thumb, and a generation
 * counter keeps only the newest request's bitmap. Back steps through the web history before
 * closing.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.KeFuWebFrg;
import com.telrazo.ixlebex.util.ImageLoadUtil;


import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ad_web)
public class KeFuActivity extends BaseActivity {

    TitleFragment.TitleButton rightBtn;

    @ViewById
    TextView titleTV;


    String url;


    public static Intent intentBuilder(Context context){
        return new KeFuActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView(){

        title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleTV.setText(title);
        }else{
            titleTV.setText("标题");
        }

        url = getIntent().getStringExtra("url");
        webViewFragment = KeFuWebFrg.build();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content,webViewFragment);
        ft.commit();

        setStatusBar();

    }
    private KeFuWebFrg webViewFragment;


    @Subscribe
    public void titleReceiveEvent (KeFuWebFrg.TitleReceiveEvent titleReceiveEvent){
        if(!TextUtils.isEmpty(titleReceiveEvent.title)){
            titleTV.setText(titleReceiveEvent.title);
            title =titleReceiveEvent.title ;
        }else{
            title ="标题";
            titleTV.setText("标题");
        }

    }



    Bitmap thumb;
    String title;
    private int thumbGen;

    /**
     * Each call recycles the current thumb and takes a new generation number under the activity
     * lock. A download that finishes after a newer call sees a different thumbGen and recycles its
     * own bitmap instead of storing it. For example, if calls 1 and 2 both run and call 1 finishes
     * last, gen 1 != 2, so only call 2's bitmap survives.
     */
    public void initThumb(final String url) {
        final int gen;
        synchronized (this) {
            if(thumb!=null){
                thumb.recycle();
                thumb = null;
            }
            gen = ++thumbGen;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = ImageLoadUtil.downloadBitmap(url);
                synchronized (KeFuActivity.this) {
                    if (gen == thumbGen) {
                        // A null result from downloadBitmap is stored as well, so thumb can be
                        // null after the newest call.
                        thumb = bmp;
                    } else if (bmp != null) {
                        bmp.recycle();
                    }
                }
            }
        }).start();
    }

    @Click
    void clickXX(){
        finish();
    }
    @Override public void onBackPressed() {//点击返回键，如果webview可以返回 就返回，否则销毁Activity
        if(webViewFragment.canGoback()){
            webViewFragment.fanhui();

        }else{
            finish();
        }
    }
}
