/*
 * Handles recommended-goods pushes. progressBody parses the body into Data, a GoodsInfo that adds
 * type, group and company, and converts it into a TuijianGoods owned by the message's toCode. That
 * object is stored and then posted on the bus as it is. Notification visibility, sound and tap
 * intent all come from this converted object, so each of them needs progressBody to have run
 * first; when parsing fails, they fall back to hidden, the ring sound and no intent.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;

public class TuijianStockProgressor implements MsgProgress {
    protected Message message;
    protected Context context;
    private UserInfo userInfo;
    TuijianGoods tuijianGoods;
    Data data;
    @Override
    public boolean isUsed() {
        return false;
    }

    @Override
    public Intent getResultIntent() {
        // With nothing parsed, the notification has no tap action.
        if (tuijianGoods == null) return null;
        Intent intent = SourceDetailActivity2.intentBuilder(context);
        // The detail screen receives a one-element code list holding this stock code, flagged as a
        // recommendation, with hasSecret false.
        ArrayList list = new ArrayList();
        list.add(tuijianGoods.stockcode);
        intent.putExtra("codeList", list);
        intent.putExtra("isTuijian", true);
        intent.putExtra("hasSecret", false);
        return intent;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void progressBody() {
        try {
            Gson gson = new Gson();
            data = gson.fromJson(message.content, Data.class);
            // The description label is set even when parsing yields null data.
            message.description = "[推荐货源]";
            if (data != null) {
                // The push's toCode becomes the myCode owner of the stored record.
                tuijianGoods = data.toTuijian(message.toCode);
            }
            if (tuijianGoods != null) {
                // The record is written to the database before sendByBus posts it.
                TuijianGoodsDBHelper.getDaoSession(context).getTuijianGoodsDao().add(tuijianGoods);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendByBus() {
        if (tuijianGoods != null) {
            // The TuijianGoods object itself is the bus event, so subscribers register for that
            // type.
            BusProvider.getInstance().post(tuijianGoods);
        }
    }

    @Override
    public String getTitle() {
        return message.notifyTitle;
    }

    @Override
    public String getContentText() {
        return message.notifyContent;
    }

    @Override
    public boolean isShow() {
        // The see flag of the converted object decides visibility, and no goods means no
        // notification.
        if (tuijianGoods != null) {
            return !tuijianGoods.see;
        } else {
            return false;
        }
    }

    @Override
    public String getSound() {
        // Either the emp or the cre flag selects the goods sound; anything else, including no
        // goods at all, gets the ring sound.
        if (tuijianGoods != null && (tuijianGoods.emp || tuijianGoods.cre)) {
            return "/raw/goods";
        } else {
            return "/raw/ringring";
        }
    }

    @Override
    public String getHoldCode() {
        return userInfo == null ? null : userInfo.userCode;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    public static class Data extends GoodsInfo {
        public int type;
        public Group group;
        public Company company;
        /**
         * Copies the shared GoodsInfo fields into a new TuijianGoods: freightRates becomes cost,
         * time is the local receive time, and companyName and certified are set only when company
         * or group is present.
         */
        public TuijianGoods toTuijian(String myCode){
            TuijianGoods data = new TuijianGoods();
            data.createdate = createdate;
            data.sourcecode = sourcecode;
            data.sourcename = sourcename;
            data.stockcode = stockcode;
            data.stockdesc = stockdesc;
            data.targetcode = targetcode;
            data.targetname = targetname;
            data.myCode = myCode;
            data.type = type;
            data.stockkind = stockkind;
            data.holdercode = holdercode;
            data.holdername = holdername;
            data.holdermobile = holdermobile;
            data.construct = construct;
            data.length = length;
            data.ispublic = ispublic;
            data.unit = unit;
            // dispatchdate must hold a decimal long in string form, because Long.parseLong throws
            // a NumberFormatException for null or non-numeric text.
            data.dispatchdate = Long.parseLong( dispatchdate);
            data.grabed = grabed;
            data.cost = freightRates;
            data.price = price;
            data.cre = cre;
            data.emp = emp;
            data.time = System.currentTimeMillis();
            if(company!=null){
                data.companyName = company.companyName;
            }
            if(group!=null){
                data.certified = group.certified;
            }
            return data;
        }
    }
}
