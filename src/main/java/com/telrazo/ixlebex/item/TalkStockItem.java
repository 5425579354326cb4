/*
 * Shows a goods-source chat message. update(Message, ...) parses the message content as GoodsInfo
 * JSON and fills in the route, description and time through update(GoodsInfo, UserInfo). It then
 * places the bubble on the right with the right avatar for the user's own messages, and on the
 * left otherwise. A tap on the bubble opens SourceDetailActivity2 for the stock code, marks the
 * message read in the local database, and POSTs a read receipt through markReaded. A long press
 * posts an OprateDialogEvent. update(GoodsInfo) is a lighter variant that adds the goods-state
 * badge and sets no listeners.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 货源条目
 */
public class TalkStockItem extends LinearLayout {

    public TalkStockItem(Context context) {
        super(context);
    }

    /**
     * Returns the instance made by TalkStockItem_.build; no view field below is assigned in this
     * class, so an instance from the plain constructor has them all null.
     */
    public static TalkStockItem build(Context context) {

        return TalkStockItem_.build(context);
    }


    RoundedNetWorkImageView leftLogo;
    RoundedNetWorkImageView rightLogo;
    LinearLayout contentLayout;
    ImageView goodsStateImage;
    RelativeLayout orderLayout;
    TextView route,time,infoTextView,countText;
    ImageView lineText;



    RelativeLayout parentlayout;

    /**
     * Set only when the content is non-empty; the click handlers read it, so they need a
     * successful update first.
     */
    private Message message;

    public void detail() {
        // Posts a title-button event carrying the label 详情 on the shared bus.
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }



    public void update(Message message, boolean me,String headNetAddr,UserInfo userInfo) {

        // The selection state and the default and error avatars are applied even when the content
        // is empty.
        contentLayout.setSelected(message.select);

        rightLogo.setErrorImageResId(R.drawable.image_fail);
        leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
        rightLogo.setDefaultImageResId(R.drawable.driver_logo);
        leftLogo.setErrorImageResId(R.drawable.image_fail);

        // Empty or null content returns before the message is stored, so the text and listeners
        // from any earlier update stay in place.
        if (message.content ==null || message.content.equals("")) {
            return;
        }
        this.message = message;

        // Gson throws JsonSyntaxException on malformed content, and nothing here catches it.
        GoodsInfo goodsInfo = new Gson().fromJson(message.content,
                GoodsInfo.class);

        update(goodsInfo,userInfo);

        // The user's own message: a 51dp left margin and a 6dp right margin, anchored left of
        // rightLogo; the other branch mirrors this against leftlogo.
        if (me) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DimenTool.dip2px(getContext(), 51), 0, DimenTool.dip2px(getContext(), 6), 0);
            params.addRule(RelativeLayout.LEFT_OF,R.id.rightLogo);
            contentLayout.setLayoutParams(params);
            contentLayout.setBackgroundResource(R.drawable.chatbg_right);
            // Padding is set after setBackgroundResource, because setting a background resource
            // can replace the view's padding with the drawable's padding.
            contentLayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
            rightLogo.setVisibility(View.VISIBLE);
            leftLogo.setVisibility(View.GONE);
            // With no head address, the user's own avatar is the driver logo when userType is 1
            // and the dispatch logo otherwise; the other side uses the reverse mapping.
            if (headNetAddr == null || headNetAddr.equals("")) {
                if (userInfo.userType == 1) {
                    rightLogo.setImageResource(R.drawable.driver_logo);
                } else {
                    rightLogo.setImageResource(R.drawable.dispatch_logo);
                }
            } else {
                rightLogo.setImageUrl(Rop.getUrl(getContext(), headNetAddr), BaseVolley.getImageLoader(getContext()));
            }

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DimenTool.dip2px(getContext(), 6), 0, DimenTool.dip2px(getContext(), 51), 0);
            params.addRule(RelativeLayout.RIGHT_OF,R.id.leftlogo);
            contentLayout.setLayoutParams(params);
            contentLayout.setBackgroundResource(R.drawable.chatbg_left);
            contentLayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
            rightLogo.setVisibility(View.GONE);
            leftLogo.setVisibility(View.VISIBLE);
            if (headNetAddr == null || headNetAddr.equals("")) {
                if (userInfo.userType == 1) {
                    leftLogo.setImageResource(R.drawable.dispatch_logo);
                } else {
                    leftLogo.setImageResource(R.drawable.driver_logo);
                }
            }else{
                leftLogo.setImageUrl(Rop.getUrl(getContext(), headNetAddr), BaseVolley.getImageLoader(getContext()));
            }

        }

    }

    public void update(final GoodsInfo info,final UserInfo userInfo) {
        contentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = SourceDetailActivity2.intentBuilder(getContext());
                // The detail screen gets a one-element code list holding this stock code, together
                // with moduletype 4 and the two boolean flags.
                ArrayList<String> list = new ArrayList<String>();
                list.add(info.stockcode);
                intent.putExtra("isFromTalkItem", true);
                intent.putExtra("moduletype", 4);
                intent.putExtra("codeList", list);
                intent.putExtra("hasSecret", false);
                getContext().startActivity(intent);


                // The local database is updated only on the first tap, but markReaded below sends
                // the server request on every tap.
                if (!message.read) {
                    message.read = true;
                    MessageDBHelper.getDaoSession(getContext())
                            .getMessageDao().readMessage(message);
                }
                // The message's fromCode is sent as the origin code.
                markReaded(info.stockcode, message.fromCode,userInfo);
            }
        });

        contentLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (message != null) {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                // Returning true consumes the long press, so releasing it does not trigger the
                // click listener.
                return true;
            }
        });

        route.setText(info.sourcename + "-" + info.targetname);
        route.setTextColor(getResources().getColor(R.color.theme_color));

        // With no stock description, the text is built from kind, unit, construct and length, and
        // each non-empty part is followed by a tab except length, which gets 米; for example, kind
        // A and length 9.6 give A, a tab, then 9.6米.
        if(TextUtils.isEmpty(info.stockdesc)){

            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(info.stockkind)) {
                sb.append(info.stockkind + "\t");
            }

            if (!TextUtils.isEmpty(info.unit)) {
                sb.append(info.unit + "\t");
            }

            if (!TextUtils.isEmpty(info.construct)) {
                sb.append(info.construct + "\t");
            }
            if (!TextUtils.isEmpty(info.length)) {
                sb.append(info.length + "米");
            }
            if(TextUtils.isEmpty(sb.toString())){
                infoTextView.setText("");
            }else{
                infoTextView.setText(sb.toString());
            }
        }else{
            infoTextView.setText(info.stockdesc);
        }
        // createdate is parsed as epoch milliseconds; a null or non-numeric value throws, the
        // error is logged, and 时间未知 is shown.
        TimeStamp stamp = null;
        try {
            stamp = TimeStamp.newInstanceHaomiao(Long
                    .parseLong(info.createdate));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stamp != null) {
            time.setText(stamp.toStringBySimple());
        } else {
            time.setText("时间未知");
        }

    }

    /**
     * A null info is ignored. Goods state 1 shows the badge, and any other state hides it. A blank
     * description after trimming shows 无备注.
     */
    public void update(final GoodsInfo info) {

        if (info == null) {
            return;
        }
        parentlayout.setPadding(0, 0, 0, 0);
        if (info.state == 1) {
            goodsStateImage.setVisibility(View.VISIBLE);
        } else {
            goodsStateImage.setVisibility(View.GONE);
        }

        route.setText(info.sourcename + "-" + info.targetname);
        route.setTextColor(getResources().getColor(R.color.theme_color));
        infoTextView.setText(info.stockdesc != null && !info.stockdesc.trim().equals("")?info.stockdesc.trim() : "无备注");

        TimeStamp stamp = null;
        try {
            stamp = TimeStamp.newInstanceHaomiao(Long
                    .parseLong(info.createdate));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stamp != null) {
            time.setText(stamp.toStringBySimple());
        } else {
            time.setText("时间未知");
        }
    }


    public void afterView() {

    }

    /**
     * POSTs a read receipt to goodsInfo/info_read under HttpTool.URL. The JSON body is built in
     * getBody when Volley sends the request, from the captured stock code, origin code and user,
     * and it carries userInfo.sessionID as the session.
     */
    public void markReaded(final String stockCode,final String origincode,final UserInfo userInfo) {
        final RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getContext());
        String url = HttpTool.URL + "goodsInfo/info_read";

        StringRequest jstrequest = new StringRequest(Request.Method.POST, url,
                RequestOkListener2(), RequestErrorListener2(),ClientInfo.build(getContext())) {


            @Override
            public byte[] getBody() throws AuthFailureError {
                ReadedSource readedSource = new ReadedSource();
                ReadedSourceData readedSourceData = new ReadedSourceData();
                readedSourceData.stockCode = stockCode;
                readedSourceData.userCode = userInfo.userCode;
                readedSourceData.origincode = origincode;

                readedSource.session = updateUserSession();
                readedSource.goodsInfoReads = new ArrayList<ReadedSourceData>();
                readedSource.goodsInfoReads.add(readedSourceData);


                Gson gson = new Gson();
                String requestBody = gson.toJson(readedSource);
                byte[] body = null;
                try {
                    // If UTF-8 encoding fails, the error is logged and getBody returns a null
                    // body.
                    body = requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
            @Override
            public String updateUserSession() {

                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

        };


        jstrequest.setTag(this);
        requestQueue.add(jstrequest);
    }

    /**
     * Network errors on the read receipt are ignored.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }


    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Result result = new Gson().fromJson(response,
                            Result.class);
                    // Result status 20 or 21 makes SessionHelper update the session using this
                    // request; every other status is ignored.
                    switch (result.resultStatus) {
                        case 0:
                            break;
                        case 20:
                        case 21:
                            SessionHelper.init(getContext()).updateSession(request);
                            break;
                        default:
                            break;
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }
    /**
     * Request body wrapper: Gson writes the inherited session field and a goodsInfoReads list,
     * which markReaded fills with exactly one entry.
     */
    public class ReadedSource extends BaseRequestCondition {

        List<ReadedSourceData> goodsInfoReads;

    }

    /**
     * Gson uses these field names, stockCode, userCode and origincode, as the JSON keys.
     */
    public class ReadedSourceData {

        String stockCode;
        String userCode;
        String origincode;

    }
}
