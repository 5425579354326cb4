/*
 * Renders a card-style chat message: a title, text trimmed to 30 characters, a picture and a
 * sender logo, with the bubble placed left or right. update(Message, ...) parses the message's
 * JSON content into Custom5, fills the card through update(Custom5, Message), then positions the
 * bubble and logo by isSelf. Tapping the bubble opens the detail's link in WebActivity, adding the
 * session for server links. It also marks the message read locally and reports the read to the
 * server through read. Long press posts an event for an operations dialog, and update(SystemMsg)
 * fills the same views from a system message without read tracking.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.SystemMsg;
import com.telrazo.ixlebex.bean.SystemMsgDetail;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.GsonRequest2;

import java.util.Map;

/**
 * 聊天布局界面
 */
public class TalkCustom5Item extends LinearLayout {

    /**
     * View fields assigned by TalkCustom5Item_ from the inflated layout; leftLogo is shown for
     * messages from others, rightLogo for the user's own, and contentLayout is the bubble holding
     * titleTV, infoTV and carImage.
     */
    RoundedNetWorkImageView leftLogo;

    RoundedNetWorkImageView rightLogo;


    LinearLayout contentLayout;

    TextView titleTV;

    TextView infoTV;

    ImageView carImage;

    /**
     * Inflates no layout, so the view fields stay null; builder is the path that inflates and
     * binds them.
     */
    public TalkCustom5Item(Context context) {
        super(context);
    }

    /**
     * Returns a TalkCustom5Item_ whose build has already inflated the layout and assigned the view
     * fields, so update can be called at once.
     */
    public static TalkCustom5Item builder(Context context) {
        return TalkCustom5Item_.build(context);
    }

    /**
     * Posts a title-button event labelled 详情 to the shared bus; TalkCustom5Item_ calls this when
     * leftLogo is tapped.
     */
    public void detail(){
        BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
    }

    /**
     * 更新消息
     *
     * @param message
     * @param isSelf  区分是自己信息还是系统信息
     */
    public void update(Message message, boolean isSelf, String logo, UserInfo userInfo) {

        // The bubble's selected state follows message.select even when the content is empty and
        // nothing else is updated.
        contentLayout.setSelected(message.select);


        // Default and error images are set on both logos on every call, before a side is chosen,
        // so whichever logo is shown has a placeholder while its URL loads or fails.
        rightLogo.setErrorImageResId(R.drawable.image_fail);

        leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
        rightLogo.setDefaultImageResId(R.drawable.driver_logo);

        leftLogo.setErrorImageResId(R.drawable.image_fail);

        // With null or empty content nothing below runs: card text, side, margins and logo keep
        // what the previous update left.
        if (message.content != null && !message.content.equals("")) {

            // Gson throws a JsonSyntaxException on malformed JSON, and it is not caught here.
            Custom5 custom5 = new Gson().fromJson(message.content, Custom5.class);
            update(custom5, message);


            if (isSelf) {


                //自己消息  头像右置;气泡在头像左侧

                RelativeLayout.LayoutParams detParamslp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 51dp on the left and 6dp on the right keep the bubble away from the far edge and
                // close to the right logo; the other branch mirrors these numbers.
                detParamslp.setMargins(DimenTool.dip2px(getContext(), 51), 0, DimenTool.dip2px(getContext(), 6), 0);
                detParamslp.addRule(RelativeLayout.LEFT_OF, R.id.rightLogo);

                contentLayout.setBackgroundResource(R.drawable.chatbg_right);
                // Only top and bottom padding of 7dp here, while the left-side bubble also gets
                // 7dp on its left.
                contentLayout.setPadding(0, DimenTool.dip2px(getContext(), 7), 0, DimenTool.dip2px(getContext(), 7));


                contentLayout.setLayoutParams(detParamslp);

                rightLogo.setVisibility(View.VISIBLE);
                leftLogo.setVisibility(View.GONE);

                // A null or empty logo falls back to the local driver_logo drawable instead of a
                // network request.
                if (logo != null && !logo.equals("")) {
                    rightLogo.setImageUrl(Rop.getUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
                } else {
                    rightLogo.setImageResource(R.drawable.driver_logo);
                }


            } else {

                RelativeLayout.LayoutParams detParamslp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Mirror of the own-message layout: 6dp left, 51dp right, anchored to the right of
                // the left logo.
                detParamslp.setMargins(DimenTool.dip2px(getContext(), 6), 0, DimenTool.dip2px(getContext(), 51), 0);
                detParamslp.addRule(RelativeLayout.RIGHT_OF, R.id.leftlogo);
                contentLayout.setBackgroundResource(R.drawable.chatbg_left);
                contentLayout.setPadding(DimenTool.dip2px(getContext(), 7), DimenTool.dip2px(getContext(), 7), 0, DimenTool.dip2px(getContext(), 7));
                contentLayout.setLayoutParams(detParamslp);

                rightLogo.setVisibility(View.GONE);
                leftLogo.setVisibility(View.VISIBLE);

                if (logo != null && !logo.equals("")) {
                    leftLogo.setImageUrl(Rop.getUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
                } else {
                    leftLogo.setImageResource(R.drawable.dispatch_logo);
                }

            }


        }
    }


    public void update(SystemMsg msg) {

        // A null detail list shows the error title and leaves the other views untouched.
        if (msg.details == null) {
            titleTV.setText("消息体错误");
            return;
        }


        // Only the first detail is shown; further entries are ignored.
        final SystemMsgDetail detail = msg.details.get(0);

        if (detail == null) {
            return;
        }

        titleTV.setText(detail.getTitle());

        String aa = detail.getContent();

        // Content longer than 30 characters is cut to its first 30 plus "...", so 45 characters
        // become 33 shown.
        if (detail.getContent().length() > 30) {
            aa = detail.getContent().substring(0, 30) + "...";

        }

        infoTV.setText(aa);

        // When the resolved URL is empty, the local notice picture is shown instead of a network
        // load.
        String image = Rop.getUrl(getContext(), detail.getImageurl());
        if (!TextUtils.isEmpty(image)) {
            // The image is requested at screen width by 140dp, with the big loading and failure
            // drawables as placeholders.
            BaseVolley.getImageLoader(getContext()).get(image,ImageLoader.getImageListener(carImage,R.drawable.image_loading_big,R.drawable.image_fail_big),
                    DimenTool.getWidthPx(getContext()), DimenTool.dip2px(getContext(), 140));
        } else {
            carImage.setImageResource(R.drawable.pic_news_notice);
        }

        // setOnClickListener replaces the listener from any earlier update, so a click always uses
        // this detail.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in user is read at click time, so a login or logout after binding is
                // honoured.
                UserInfo user = UserInfoDao.userInfo;
                if (user != null) {
                    if (TextUtils.isEmpty(detail.getLinkurl())) {
                        Toast.makeText(getContext(),"无效的消息链接",Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = WebActivity.intentBuilder(getContext());
                    intent.putExtra("title", "查看详情");
                    // Links HttpTool does not treat as server links open unchanged; server links
                    // get xcsession appended with & when a query exists (page?a=1 becomes
                    // page?a=1&xcsession=...) and with ? otherwise.
                    if (!HttpTool.isServerUrl(detail.getLinkurl()))
                    {
                        intent.putExtra("url", detail.getLinkurl());
                    }else if (detail.getLinkurl().contains("?"))
                    {
                        intent.putExtra("url", detail.getLinkurl()+"&xcsession="+user.sessionID);
                    }else
                    {
                        intent.putExtra("url", detail.getLinkurl()+"?xcsession="+user.sessionID);
                    }

                    intent.putExtra("cache", false);
                    getContext().startActivity(intent);
                } else {
                    ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
                }
            }
        });

    }

    public void update(Custom5 custom5, final Message message) {

        // Unlike update(SystemMsg), an empty list is treated as an error here too.
        if (custom5.details == null || custom5.details.isEmpty()) {
            titleTV.setText("消息体错误");
            return;
        }


        final Custom5.Detail detail = custom5.details.get(0);

        if (detail == null) {
            return;
        }

        titleTV.setText(detail.title);
        String aa = detail.content;

        // content is null-checked before trimming; a null content is passed on to setText as null.
        if (detail.content != null && detail.content.length() > 30) {
            aa = detail.content.substring(0, 30) + "...";

        }

        infoTV.setText(aa);


        String image = Rop.getUrl(getContext(), detail.imageurl);
        if (!TextUtils.isEmpty(image)) {
            BaseVolley.getImageLoader(getContext()).get(image, ImageLoader.getImageListener(carImage,R.drawable.image_loading_big,R.drawable.image_fail_big),
                    DimenTool.getWidthPx(getContext()), DimenTool.dip2px(getContext(), 140));
        } else {
            carImage.setImageResource(R.drawable.pic_news_notice);
        }



        // Long press posts OprateDialogEvent and returns true, consuming the press so the click
        // listener below does not also fire.
        contentLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message != null) {
                    BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
                }
                return true;
            }
        });

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = UserInfoDao.userInfo;
                if (user != null) {
                    if (TextUtils.isEmpty(detail.linkurl)) {
                        Toast.makeText(getContext(),"无效的消息链接",Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = WebActivity.intentBuilder(getContext());
                    intent.putExtra("title", "查看详情");
                    // Same link rule as in update(SystemMsg).
                    if (!HttpTool.isServerUrl(detail.linkurl))
                    {
                        intent.putExtra("url", detail.linkurl);
                    }else if (detail.linkurl.contains("?"))
                    {
                        intent.putExtra("url", detail.linkurl+"&xcsession="+user.sessionID);
                    }else
                    {
                        intent.putExtra("url", detail.linkurl+"?xcsession="+user.sessionID);
                    }

                    intent.putExtra("cache", false);
                    getContext().startActivity(intent);
                    // The local flag and database row change only on the first tap, but read is
                    // sent to the server on every tap.
                    if(!message.read){
                        message.read = true;
                        MessageDBHelper.getDaoSession(getContext()).getMessageDao().readMessage(message);
                    }
                    // message.seq is sent as msgcode and fromCode as origincode.
                    read(message.seq, user.sessionID,message.fromCode);
                } else {
                    ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
                }
            }
        });
    }

    /**
     * Queues a request on the shared Volley queue reporting a card message as read; the response
     * goes to listener2 and errors to MyErrorListner.
     */
    private void read(final String code, final String session,final String origincode) {
        GsonRequest2<RopResult> request = new GsonRequest2<RopResult>(RopResult.class, HttpTool.PLATFROM_URL, listener2(), new MyErrorListner(getContext())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when the request is sent, using the captured final arguments;
                // sign comes after every parameter is put, with the app secret.
                Map<String, String> params = getSysParams("cloadpush.cardmsg.readcardmsg", "1.0", HttpTool.APP_CODE);
                params.put("session", session);


                params.put("msgcode", code);
                params.put("origincode", origincode);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        BaseVolley.getRequestQueue(getContext()).add(request);

    }

    private Response.Listener<RopResult> listener2() {
        // The handler calls isSuccess on the result and leaves the view unchanged.
        return (RopResult data) -> {
            data.isSuccess();
        };
    }


}
