package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ActivitySystemDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 专用小助手活动和系统的推送
 *
 */
public class ActivityAndSystemProgressor implements MsgProgress, TextToSpeech.OnInitListener {


    SystemActivityMessage systemActivityMessage;
    UserInfo userInfo;
    Context context;
    Message message;
    private TextToSpeech textToSpeech;
    int result;


    @Override
    public Intent getResultIntent() {
        if (systemActivityMessage == null
                || context == null
                || systemActivityMessage.getMsgdealtype() != 2) {
            return null;
        }
        try {
            Class mainActivityClass = Class.forName(systemActivityMessage.getAndriodclassname());
            Intent intent = new Intent(context, mainActivityClass);
            if (!TextUtils.isEmpty(systemActivityMessage.getMapToString())) {
                Map<String, String> map = new Gson().fromJson(systemActivityMessage.getMapToString(), Map.class);
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    intent.putExtra((String) key, map.get(key) + "");
                }
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void init(Message message, Context context) {
        this.message = message;
        this.context = context;

        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
    }

    @Override
    public void progressBody() {
        systemActivityMessage = new Gson().fromJson(message.content, SystemActivityMessage.class);
    }

    @Override
    public void sendByBus() {
        if (systemActivityMessage == null) {
            return;
        }
        if (message.type == 0x7003) {
            //活动
            MessageCount.updateHuodong(context);
            systemActivityMessage.setMessageType(0);
        } else if (message.type == 0x7777) {
            //系统
            MessageCount.updateXitong(context);
            systemActivityMessage.setMessageType(1);
        }

        if (userInfo != null) {
            systemActivityMessage.setUserCode(userInfo.userCode);
        }
        if (systemActivityMessage.getCreatetime() == 0) {
            systemActivityMessage.setCreatetime(System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(message.seq)) {
            systemActivityMessage.setSeq(message.seq);
        }
        if (systemActivityMessage.getMap() != null) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String mapToString = gson.toJson(systemActivityMessage.getMap());
            systemActivityMessage.setMapToString(mapToString);
        }
        ActivitySystemDB.getDaoSession(context).getSystemMsgDao().updateSystemMsg(systemActivityMessage);

        try {
            if (systemActivityMessage.getMsgdealtype() == 3) {
                BaseActivity baseActivity = (BaseActivity) BaseActivity.getTopActivity();
                if (baseActivity != null && !baseActivity.isDestroyed() && !baseActivity.isStop()) {
                    baseActivity.showRemindDialog(systemActivityMessage.getMsgtitle(), systemActivityMessage.getMsgcontent(), systemActivityMessage.callbackUrl, systemActivityMessage.param);
                }
            } else if (systemActivityMessage.getMsgdealtype() == 4) {
                if (systemActivityMessage.voiceType != 1 && systemActivityMessage.voiceType != 2 && !TextUtils.isEmpty(systemActivityMessage.voiceMsg)) {
                    startVoice(systemActivityMessage.voiceMsg);
                } else if ((systemActivityMessage.voiceType == 1 || systemActivityMessage.voiceType == 2) && !TextUtils.isEmpty(systemActivityMessage.voiceMsg)) {
                    startVoice(systemActivityMessage.voiceMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BusProvider.getInstance().post(new MessageEvent(message));
    }

    @Override
    public String getTitle() {
        if (systemActivityMessage == null) {
            return "";
        }
        return systemActivityMessage.getMsgtitle();
    }

    @Override
    public String getContentText() {
        if (systemActivityMessage == null) {
            return "";
        }
        return systemActivityMessage.getMsgcontent();
    }

    @Override
    public String getHoldCode() {
        return null;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public String getSound() {
        return null;
    }


    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            result = textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    /*
   语音播放
    */
    public void startVoice(final String text) {
        textToSpeech = new TextToSpeech(context, this);
        try {
            if (!textToSpeech.isSpeaking()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textToSpeech.setPitch(1.0f);
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (textToSpeech != null) {
                                textToSpeech.stop();
                                textToSpeech.shutdown();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }, 10 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
