package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.RopResultNew;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.CcbTipsBean;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.request.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class AlertDialogProcessor implements MsgProgress {
  Context context;

  @Override public void init(Message message, Context context) {
    this.context = context;
  }

  @Override public void progressBody() {

  }

  @Override public void sendByBus() {
    Map<String, String> bodyMap = new HashMap<>();
    RequestUtil.Companion.getInstance("https://api.freight.example/").request2(bodyMap,
        throwable -> null,
        s -> {
          RopResultNew rrn = new Gson().fromJson(s, new TypeToken<RopResultNew<CcbTipsBean>>() {
          }.getType());
          if (rrn.isSuccess() && rrn.getData() != null) {
            if (((CcbTipsBean)rrn.getData()).getShow() && MyAppLike.Companion.getMInstance() != null) {
              MyAppLike.Companion.getMInstance()
                  .showSafeUpdateDialog(((CcbTipsBean) rrn.getData()).getCertifyPassFlag(),
                      ((CcbTipsBean) rrn.getData()).getAccountUpdateFlag());
            }
          }
          return null;
        }, "driver-service/driver/driverTip/query");
  }

  @Override public String getTitle() {
    return null;
  }

  @Override public String getContentText() {
    return null;
  }

  @Override public String getHoldCode() {
    return null;
  }

  @Override public Message getMessage() {
    return null;
  }

  @Override public boolean isUsed() {
    return false;
  }

  @Override public boolean isShow() {
    return false;
  }

  @Override public Bundle getParms() {
    return null;
  }

  @Override public String getSound() {
    return null;
  }

  @Override public Intent getResultIntent() {
    return null;
  }
}
