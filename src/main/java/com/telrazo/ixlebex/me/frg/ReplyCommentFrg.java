/*
 * Shows a Comment passed in the activity intent (its rating, time and text) and lets the user
 * write a reply of at most 140 characters, then creates a new reply or updates the existing one.
 * afterView reads the intent extras, sets up the character counter and calls setData. setData
 * fills the views, picks the existing reply, and after a short delay loads that reply's images
 * into an AddImageFrg. submit chooses createReply or updateReply; each queues a signed POST on the
 * shared Volley queue, and its success listener sets result 110 and finishes the activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
@EFragment(R.layout.frg_reply_comment)
public class ReplyCommentFrg extends BaseFragment {

    /**
     * Read from the "isReply" intent extra; a false value together with existing reply images
     * makes the image area appear.
     */
    boolean isReply;

    @ViewById
    FrameLayout addImageLayout;
    @ViewById
    RelativeLayout commentLayout;
    @ViewById
    TextView timeText;//点评时间
    @ViewById
    TextView commentContentText;//点评内容
    @ViewById
    CustomizeRatingView ratingView;//上面的评论的星级
    @ViewById
    EditText replyEdit;//主人回复内容
    @ViewById
    TextView limitText;//回复字数限制

    /**
     * Built in afterView with maxImageCount, but attached to addImageLayout only when the image
     * area is shown.
     */
    AddImageFrg frg;

    //主人回复的内容
    Comment.Reply reply;

    //主人回复的图片列表
    List<String> imageList;

    public int maxImageCount = 5;//回复最多不能超过5张图片

    /**
     * Path is set in afterView; the file is deleted after a reply is created successfully.
     */
    public File zipFile; //压缩包

    String zipFilePath;//压缩包路径

    List<ImageBean> urls;
    /**
     * Every non-null path in this list is deleted from disk after a reply is created successfully.
     */
    List<String> pathList;
    List<ImageBean> dealedUrlList;
    LoadingDialog dialog;
    Comment comment;

    public static ReplyCommentFrg build() {
        return new ReplyCommentFrg_();
    }

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("提交回复中...");

        // The field is still false at this point, so a missing extra means false.
        isReply = getActivity().getIntent().getBooleanExtra("isReply", isReply);
        comment = getActivity().getIntent().getParcelableExtra("comment");

        urls = new ArrayList<>();
        pathList = new ArrayList<>();
        dealedUrlList = new ArrayList<>();

        // The millisecond timestamp in the file name makes each opening of the screen use a
        // different zip path under external storage.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);
        frg = AddImageFrg.build("图片", maxImageCount);
        replyEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text. Input longer than 140 is cut to its first 140
                // characters with the cursor at the end; that setText fires this method again,
                // which now sees 140 and shows "140/140".
                String content = replyEdit.getText().toString().trim();
                if(content.length() <= 140){
                    limitText.setText(content.length()+"/140");
                }else{
                    replyEdit.setText(content.substring(0,140));
                    replyEdit.setSelection(140);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The rating bar only displays the comment's grade: 5 stars, 5dp apart, not clickable.
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5.0F));
        ratingView.setClick(false);
        ratingView.setCount(5);

        // setData must run before the check below because it is what assigns reply.
        if (comment != null) {
            setData();
        }
        // The image area appears only for a non-reply view of an existing reply that has at least
        // one image.
        if (!isReply && reply != null && reply.replyImages != null && reply.replyImages.size() > 0) {
            addImageLayout.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.addImageLayout, frg);
            ft.commit();
            commentLayout.setBackgroundResource(R.drawable.order_cancel_top);
        }
    }

    /**
     * Otto delivers a posted BackEvent here, as long as this fragment is registered on the bus,
     * and the host activity finishes.
     */
    @Subscribe public void backEvent(PublishThemeActivity.BackEvent event){
        getActivity().finish();
    }

    /**
     * 设置数据
     */
    public void setData() {
        // The comment's grade sets the highlighted star index.
        ratingView.setIndex(comment.grade);
        if(comment.commentTime != 0){
            // commentTime is in milliseconds and TimeStamp takes seconds, so it is divided by
            // 1000; a zero time shows an empty label.
            TimeStamp timeStamp = new TimeStamp(comment.commentTime / 1000L);
            timeText.setText(timeStamp.toStringBySimple());
        }else{
            timeText.setText("");
        }
        if (comment.wordContent != null && !comment.wordContent.equals("")) {
            commentContentText.setText(comment.wordContent);
        } else {
            commentContentText.setText("");
        }
        Map<String, Comment.Reply> replys = comment.replys;
        if (replys != null) {
            // Takes only the first key the map's iterator yields and stops; an empty map leaves
            // reply as it was.
            Iterator it = replys.keySet().iterator();
            while (it.hasNext()) {
                reply = replys.get(it.next());
                break;
            }
            if (reply != null) {
                if(!TextUtils.isEmpty(reply.wordContent)){
                    // Applies the same 140-character cap as the text watcher and puts the cursor
                    // at the end of the text.
                    if(reply.wordContent.length() <= 140){
                        replyEdit.setText(reply.wordContent);
                        replyEdit.setSelection(reply.wordContent.length());
                    }else{
                        replyEdit.setText(reply.wordContent.substring(0,140));
                        replyEdit.setSelection(140);
                    }
                }
                imageList = reply.replyImages;
                if (imageList != null && imageList.size() > 0) {
                    // The 300 ms delay lets the fragment transaction, which afterView commits only
                    // after setData returns, attach frg so that its image flow exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            // Removes the image flow's last child, if there is one, before adding
                            // the reply's images.
                            if(frg.getImageFlow().getChildCount() > 0){
                                frg.getImageFlow().removeViewAt(frg.getImageFlow().getChildCount() - 1);
                            }
                            for(int i=0;i<imageList.size();i++){
                                ImageBean bean=new ImageBean();
                                bean.isLocal=false;
                                bean.url=imageList.get(i);
                                frg.showImage(bean);
                            }
                            frg.setShowAddImage(false);
                            // For example, 3 images with a maximum of 5 leave one empty slot
                            // appended, while 5 images leave none.
                            if(imageList.size() < maxImageCount){
                                frg.addEmptyImage();
                            }

                        }
                    },300);
                }
            }
        }
    }

    /**
     * Blank or whitespace-only replies are rejected. The comment is created when its replys map is
     * missing or empty or holds no reply, and updated otherwise. The local reply shadows the field,
     * hence this.reply for the code. Images are always sent as null.
     */
    @Click
    public void submit(){
        String reply = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            ToastUtl.showToast("回复内容不能为空",getActivity(),Toast.LENGTH_SHORT);
            return;
        }
        // this.reply is non-null only when setData found a reply in the comment's map.
        if (comment.replys == null || comment.replys.isEmpty() || this.reply == null) {
            // Passing commentCode as fathercode attaches the new reply directly to the comment.
            createReply(comment.commentCode, reply, null,comment.commentCode);
        } else {
            updateReply(comment.commentCode, reply, null, this.reply.commentReplyCode);
        }
    }

    public void createReply(String commentCode,String wordContent,String replyImages,String fathercode){
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        // The parameters are built in getParams, which Volley calls when it sends the request, not
        // when the request is created.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CreateReplyConidtion conidtion = new CreateReplyConidtion();
                conidtion.commentcode = commentCode;
                conidtion.fathercode = fathercode;
                // The reply is attributed to the current user's code and sent with that user's
                // session id.
                conidtion.replycode = ReplyCommentFrg.this.getUserInfo().userCode;
                conidtion.replyimages = replyImages;
                conidtion.wordcontent = wordContent;
                conidtion.session = ReplyCommentFrg.this.getUserInfo().sessionID;
                // System parameters name the remote method and version; the condition fields are
                // merged in, and sign is called last, once the map holds every parameter.
                Map<String, String> map = getSysParams("comment.reply.create", "1.0", HttpTool.APP_CODE);
                map.putAll(conidtion.getValueMap(conidtion));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * 回复评论的 请求错误监听类
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the loading dialog if it is showing, then shows Volley's error
                // message.
                if(isNull()){
                    return;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                String message = VolleyErrorHelper.getMessage(error, getActivity());
                toastInfo(message);
            }
        };
    }

    /**
     * 回复评论的 请求成功监听类
     */
    private StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(isNull()){
                    return;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Gson gson = new Gson();

                try {
                    // On success, the zip file and the files in pathList are deleted, result 110
                    // is set and the activity finishes. An invalid session passes the request to
                    // SessionHelper, other errors show a toast when needToast allows it, and
                    // malformed JSON is only logged.
                    RopResult result = gson.fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        toastInfo("回复成功！");
                        if (zipFile.exists()){
                            zipFile.delete();
                        }
                        for (int i = 0;i < pathList.size(); i++){
                            if (pathList.get(i)!=null){
                                File imgFile = new File(pathList.get(i));
                                if (imgFile.exists()){
                                    imgFile.delete();
                                }
                            }
                        }
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (result.needToast()) {
                            ToastUtl.showToast(result.getErrorMsg(),getActivity(),Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Works like createReply but calls comment.reply.update and identifies the reply by
     * commentReplyCode instead of sending a father code and replier code.
     */
    public void updateReply(String commentCode,String wordContent,String replyImages,String commentReplyCode){
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
                    @Override protected Map<String, String> getParams() throws AuthFailureError {
                        UpdateReplyCondition condition = new UpdateReplyCondition();
                        condition.commentcode = commentCode;
                        condition.commentreplycode = commentReplyCode;
                        condition.replyimages = replyImages;
                        condition.wordcontent = wordContent;
                        condition.session = ReplyCommentFrg.this.getUserInfo().sessionID;

                        Map<String, String> map = getSysParams("comment.reply.update", "1.0", HttpTool.APP_CODE);
                        map.putAll(condition.getValueMap(condition));
                        sign(map, HttpTool.APP_SECRET);
                        return map;
                    }
                };
        queue.add(request);
    }

    /**
     * 修改回复的 请求错误监听类
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isNull()){
                    return;
                }
                String message = VolleyErrorHelper.getMessage(error, getActivity());
                toastInfo(message);
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * 修改回复的 请求成功监听类
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(isNull()){
                    return;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Gson gson = new Gson();
                try {
                    RopResult result = gson.fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        // Unlike the create listener, success here deletes no local files before
                        // setting result 110 and finishing.
                        toastInfo("修改成功");
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (result.needToast()) {
                            ToastUtl.showToast(result.getErrorMsg(),getActivity(),Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Holds the create parameters; getValueMap turns it into the string map merged into the signed
     * request.
     */
    public class CreateReplyConidtion extends BaseRequestCondition {
        public String commentcode;// 评价编码
        public String fathercode;// 回复编码或评价编码
        public String replycode;// 添加回复人员编码
        public String replyimages;// 回复图片地址
        public String wordcontent;// 回复内容
    }

    /**
     * Holds the update parameters, read through getValueMap the same way as for create.
     */
    public class UpdateReplyCondition extends BaseRequestCondition {
        public String commentcode;// 评价编码
        public String commentreplycode;// 回复编码
        public String replyimages;// 回复图片地址
        public String wordcontent;// 回复内容
    }

}
