/*
 * Keeps a push connection running for the logged-in user and speaks order-tip text aloud. Each
 * start launches PusherService with the user's code unless the user is missing or flagged removed,
 * and START_STICKY asks the system to restart the service. Between onCreate and onDestroy the
 * service is an Otto subscriber. Each VoiceEvent with text creates a new TextToSpeech engine,
 * speaks after a delay and shuts that engine down later.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import cc.zuv.android.pusher.service.PusherService;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.Locale;

public class CheckedService extends Service implements TextToSpeech.OnInitListener{
    private TextToSpeech textToSpeech;
    int result;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here and unregistration in onDestroy bound the period in which voiceEvent
        // can be called.
        BusProvider.getInstance().register(this);

    }
    
    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserInfo userInfo = UserInfoDao.userInfo;
        if (userInfo==null) {
            userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
        }
        // A removed user skips the push start, but the service itself keeps running.
        if (userInfo!=null && userInfo.isRemove==false) {
            try {
                Intent messager = new Intent("cc.zuv.android.messager.action.message", null, this, PusherService.class);
                messager.putExtra("userCode", userInfo.userCode);
                startService(messager);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }
    
    @Subscribe
    public void voiceEvent(OrderTipProgressor.VoiceEvent voice){
        // Null events and empty text are ignored, so no engine is created for them.
        if (voice!=null &&!TextUtils.isEmpty(voice.text)) {
            startVoice(voice.text);
        }
        
    }
    
    public void startVoice(final String text) {
        final TextToSpeech engine = new TextToSpeech(this, this);
        // The field always points to the newest engine, and onInit reads it, so the language is
        // set on whichever engine was created last.
        textToSpeech=engine;
        try {
            if (!textToSpeech.isSpeaking()) {
                // Timeline per event: speak runs 1000 ms after the engine is created and stop with
                // shutdown runs at 4000 ms, so an utterance has about 3000 ms before it is cut
                // off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        engine.setPitch(1.0f);// 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
                        engine.speak(text,TextToSpeech.QUEUE_FLUSH, null);
                    }
                }, 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            engine.stop();
                            engine.shutdown();
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    
    }
    
    @Override
    public void onInit(int status) {
        // The Chinese locale is requested only when the engine reports successful initialization.
        if (status == TextToSpeech.SUCCESS) {
            result = textToSpeech.setLanguage(Locale.CHINA);
        }
        
    }

    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
