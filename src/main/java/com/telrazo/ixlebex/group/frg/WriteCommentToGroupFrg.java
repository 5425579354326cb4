/*
 * Lets the user write, view and edit one rating comment: a star score, up to 140 characters of
 * text and up to four images. afterView prepares the views, reads the target codes from the
 * hosting activity's intent, embeds an AddImageFrg and queries any existing comment, whose reply
 * reaches setData to show either a read-only comment or an empty form. A "修改" title button event
 * turns the read-only view back into an editable form. submit splits images into remote URLs and
 * local files; local files are compressed, zipped and uploaded before comment.create or
 * comment.update is sent. The fields commentCode, netImageUrl, pathList and zipFile carry state
 * between these steps.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.me.frg.AddImageFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteCommentToGroupFrg extends BaseFragment {
    CustomizeRatingView ratingView;
    EditText editText;
    TextView limitText;
    TextView submitText;
    FrameLayout addImageLayout;
    RelativeLayout commentLayout;

    /**
     * Child fragment that holds the picked and remote images; created in afterView, so setData and
     * submit must not run before it.
     */
    AddImageFrg addImageFrg;
    Comment comment;
    /**
     * Passed to AddImageFrg.build and compared with the image count when deciding whether to add
     * an empty add-image slot.
     */
    public int maxImageCount = 4;
    /**
     * Character limit applied to trimmed text both while typing and when an existing comment is
     * loaded.
     */
    public static final int LIMITCOUNT = 140;
    /**
     * Archive of compressed local images; the same path is reused for every upload attempt of this
     * instance.
     */
    public File zipFile;
    String zipFilePath;
    /**
     * True while the form is editable; setData clears it for an existing comment and titleEvent
     * sets it again.
     */
    boolean isEdit = true;
    String toCode, commentitscode, fromCode;
    int isSkind;
    int commentType;
    /**
     * Code of the loaded comment; a non-empty value makes submit and proessImage take the update
     * path instead of create.
     */
    String commentCode;
    List<String> imageList;
    List<ImageBean> urls;
    /**
     * Comma-joined URLs of images that are already on the server, built in submit and extended
     * after an upload in the update path.
     */
    String netImageUrl;
    /**
     * Local images from the last submit that still need compressing and uploading.
     */
    List<ImageBean> dealedUrlList;
    /**
     * Paths of compressed image files; uploaded inside the zip and deleted after the server
     * accepts the comment.
     */
    List<String> pathList;
    LoadingDialog dialog;

    /**
     * Stores the group in the arguments under "myGroup" and returns an instance of the
     * WriteCommentToGroupFrg_ subclass.
     */
    public static WriteCommentToGroupFrg build(MyGroup group) {
        WriteCommentToGroupFrg frg = new WriteCommentToGroupFrg_();
        Bundle b = new Bundle();
        b.putParcelable("myGroup", group);
        frg.setArguments(b);
        return frg;
    }

    public static WriteCommentToGroupFrg build() {
        return new WriteCommentToGroupFrg_();
    }


    /**
     * The loading dialog is created first because commentQuery shows it straight away. The archive
     * name uses the current time in milliseconds, so each instance gets its own file under the
     * ixlebex folder of external storage.
     */
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载评价中...");

        urls = new ArrayList<>();
        pathList = new ArrayList<>();
        dealedUrlList = new ArrayList<>();
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);
        ratingView.setCommentMode(true);
        ratingView.setClick(true);
        ratingView.setDefalutWidth(DimenTool.dip2px(getActivity(), 30));
        ratingView.setDefalutHeight(DimenTool.dip2px(getActivity(), 55));
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
        toCode = getActivity().getIntent().getStringExtra("toCode");
        commentType = getActivity().getIntent().getIntExtra("commentType", 0);
        commentitscode = getActivity().getIntent().getStringExtra("commentitscode");
        isSkind = getActivity().getIntent().getIntExtra("isSkind", 0);
        // The image fragment must be placed before the query reply arrives, since setData calls
        // into it.
        addImageFrg = AddImageFrg.build(maxImageCount);
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        tran.replace(R.id.addImageLayout, addImageFrg);
        tran.commit();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Length is measured on the trimmed text, so leading and trailing spaces are not
                // counted. Pasting 150 characters keeps the first 140, moves the cursor to 140 and
                // shows a toast; the setText call fires this method again with length 140, which
                // then updates the counter to "140/140".
                String editContent = editText.getText().toString().trim();
                if (editContent.length() <= LIMITCOUNT) {
                    limitText.setText(editContent.length() + "/" + LIMITCOUNT);
                } else {
                    editText.setText(editContent.substring(0, LIMITCOUNT));
                    editText.setSelection(LIMITCOUNT);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // fromCode stays null when no user info is available.
        if (getUserInfo() != null) {
            fromCode = getUserInfo().userCode;
        }
        //拉去评论
        commentQuery(commentitscode);

    }

    /**
     * A comment with a non-empty commentCode is shown read-only with the submit button hidden;
     * null, or a comment without a code, gives an editable empty form.
     */
    public void setData(Comment comment) {
        if (comment != null && !TextUtils.isEmpty(comment.commentCode)) {
            isEdit = false;
            this.comment = comment;
            commentCode = comment.commentCode;
            ratingView.setIndex(comment.grade);
            if (comment.wordContent != null) {
                // Stored text longer than the limit is cut to the first 140 characters so the
                // counter rule still holds.
                if (comment.wordContent.length() <= LIMITCOUNT) {
                    editText.setText(comment.wordContent);
                    editText.setSelection(comment.wordContent.length());
                } else {
                    editText.setText(comment.wordContent.substring(0, LIMITCOUNT));
                    editText.setSelection(LIMITCOUNT);
                }
            }
            editText.setEnabled(false);
            editText.setClickable(false);
            ratingView.setClick(false);
            // imageList refers to the comment's own list, so the removal of empty entries below
            // changes comment.images as well.
            imageList = comment.images;
            addImageFrg.setLongClickEnable(false);
            if (imageList != null && imageList.size() > 0) {
                //延迟显示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addImageLayout.setVisibility(View.VISIBLE);
                        // The last child of the image flow is removed before the remote images are
                        // added.
                        if (addImageFrg.getImageFlow().getChildCount() > 0) {
                            addImageFrg.getImageFlow().removeViewAt(addImageFrg.getImageFlow().getChildCount() - 1);
                        }
                        // i is stepped back after each removal so the entry shifted into position
                        // i is checked too; ["a","","","b"] ends as ["a","b"].
                        for (int i = 0; i < imageList.size(); i++) {
                            if (TextUtils.isEmpty(imageList.get(i))) {
                                imageList.remove(i);
                                i--;
                            }
                        }
                        for (int i = 0; i < imageList.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.isLocal = false;
                            imageBean.url = imageList.get(i);
                            addImageFrg.showImage(imageBean);
                        }
                        // Hides the add button and the delete markers because the comment is
                        // read-only at this point.
                        addImageFrg.setShowAddImage(false);
                        addImageFrg.hideDeleteImage();
                    }
                }, 300);
            } else {
                addImageLayout.setVisibility(View.GONE);
            }
            submitText.setVisibility(View.GONE);
        } else {
            isEdit = true;
            editText.setEnabled(true);
            editText.setClickable(true);
            ratingView.setClick(true);
            submitText.setVisibility(View.VISIBLE);
            submitText.setText("提交");
            addImageLayout.setVisibility(View.VISIBLE);
            addImageFrg.setLongClickEnable(true);
            //如果图片数少于限量 添加默认图片
            if (imageList != null && imageList.size() < maxImageCount) {
                addImageFrg.addEmptyImage();
            }
        }
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton event) {
        if (event.name.equals("修改")) {
            editText.setEnabled(true);
            editText.setClickable(true);
            ratingView.setClick(true);
            submitText.setVisibility(View.VISIBLE);
            submitText.setText("保存");
            addImageLayout.setVisibility(View.VISIBLE);
            addImageFrg.setLongClickEnable(true);
            //如果图片数少于限量 添加默认图片
            if (imageList != null && imageList.size() < maxImageCount && !isEdit) {
                addImageFrg.addEmptyImage();
            }
            addImageFrg.showDeleteImage();
            isEdit = true;
            getBus().post(new TitleEvent(true));
        }
    }

    /**
     * Validates, then chooses one of three paths: any local image goes through proessImage and an
     * upload; otherwise an existing comment is updated directly; otherwise a new comment is
     * created with no images.
     */
    public void submit() {
        // Records an analytics event with the value 1 each time submit is pressed, before
        // validation.
        MobclickAgent.onEventValue(getActivity(), "03010301", null, 1);
        int score = ratingView.getScore();
        // A score of zero means no star was chosen, and the submit is stopped with a toast.
        if (score <= 0) {
            toastInfo("请选择评价星级");
            return;
        }
        String wordcontent = editText.getText().toString().trim();
        if (wordcontent.equals("")) {
            toastInfo("评价内容不能为空");
            return;
        }

        // For userType 1 the sender code is read again from the current user info.
        if (getUserInfo().userType == 1) {
            fromCode = getUserInfo().userCode;
        }
        dialog.setMessage("提交评价中...");
        dialog.show();

        urls = addImageFrg.getImagePathList();
        dealedUrlList.clear();
        netImageUrl = "";
        //获取需要处理的图片
        for (int i = 0; i < urls.size(); i++) {
            if (!urls.get(i).isLocal) {
                netImageUrl += urls.get(i).url + ",";
            } else {
                dealedUrlList.add(urls.get(i));
            }
        }
        if (netImageUrl.endsWith(",") && netImageUrl.length() >= 1) {
            netImageUrl = netImageUrl.substring(0, netImageUrl.length() - 1);
        }
        if (dealedUrlList != null && dealedUrlList.size() > 0) {
            proessImage(dealedUrlList);
        } else {
            if (commentCode != null && !commentCode.equals("")) {
                // An empty URL string is sent as null, so an update with only local or no images
                // does not send an empty images value.
                if (TextUtils.isEmpty(netImageUrl)) {
                    updateComment(commentCode, score, wordcontent, null);
                } else {
                    updateComment(commentCode, score, wordcontent, netImageUrl);
                }
            } else {
                // The create path here sends null images, since it is reached only when there are
                // no local images.
                createComment(toCode, commentType, score, wordcontent, null);
            }
        }
    }

    //图片处理
    public void proessImage(final List<ImageBean> dealedUrlList) {
        pathList = new ArrayList<>();
        for (int i = 0; i < dealedUrlList.size(); i++) {
            if (dealedUrlList.get(i).isLocal) {
                String file = BitmapUtil.getNewFile(getActivity(), dealedUrlList.get(i).path, i);
                pathList.add(file);
            }
        }
        //主线程中执行
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //获取评论信息
                int score = ratingView.getScore();
                String wordcontent = editText.getText().toString().trim();
                if (commentCode != null && !commentCode.equals("")) {
                    updateCommentUploadImage(commentCode, score, wordcontent);
                } else {
                    createCommentUploadImage(toCode, commentType, score, wordcontent, pathList);
                }
            }
        });
    }

    /**
     * Sends "comment.querybyits" version 1.0 with itskind 1, the given order number and the
     * session. sign runs last, once the map holds both the system and the condition values. The
     * reply is handled by RequestOkListener.
     */
    public void commentQuery(final String ordernumber) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                GetCommentCondition condition = new GetCommentCondition();
                condition.itskind = 1;
                condition.ordernumber = ordernumber;
                condition.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("comment.querybyits", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        queue.add(jsonRequest);
    }

    /**
     * Error listener shared by the query, create and update requests; it does nothing when
     * isNull() is true, otherwise it closes the dialog and shows Volley's error message.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    /**
     * Parses the query reply. The first listed comment is shown through setData, and an empty or
     * missing list gives an editable form. An invalid session is refreshed with the original
     * request. Unparseable JSON is only printed, after the dialog has been closed.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> request) {
                if (isNull())
                    return;
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    GetCommentResult commentResult = gson.fromJson(result, GetCommentResult.class);
                    if (commentResult.isSuccess()) {
                        if (commentResult.list != null && commentResult.list.size() > 0) {
                            comment = commentResult.list.get(0);
                            setData(comment);
                        } else {
                            setData(null);
                        }
                    } else if (commentResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Zips the compressed files, checks the size and uploads the archive with type "jpg" and flag
     * false; the returned URL string becomes the images of a new comment. A missing URL string or
     * an upload failure closes the dialog and shows a toast.
     */
    public void createCommentUploadImage(String toCode, int commentType, int grade, String wordcontent, List<String> pathList) {
        dialog.show();
        // Any archive left from an earlier attempt is removed first, so the archive is always
        // built from the current selection.
        zipFile.delete();
        // File.length returns 0 for a file that does not exist, so after the delete this branch
        // always runs.
        if (zipFile.length() <= 0) {
            if (pathList != null && pathList.size() > 0) {
                //压缩文件
                List<File> files = new ArrayList<File>();
                for (String path : pathList) {
                    files.add(new File(path));
                }
                try {
                    ZipUtil.zipFiles(files, zipFile);
                    // The limit is 1024 * 1024 * 20 = 20,971,520 bytes; the long cast keeps the
                    // product in long arithmetic. A larger archive is deleted and the user is
                    // asked to drop some images.
                    if (zipFile.length() >= ((long) 1024 * 1024 * 20)) {
                        zipFile.delete();
                        dialog.dismiss();
                        toastInfo("您选择的文件过大请适当的删除某些图片");
                        return;
                    }
                    zipFilePath = zipFile.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    zipFile.delete();
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                    return;
                }
            }
        }
        FileUpload upload = new FileUpload(getUserInfo().userCode,
                 "jpg", HttpTool.File_UP_NEW_URL);
        //根据返回上传成功
        upload.uploadhttp(getActivity(), zipFile, false, new FileUpload.FileUploadListener2() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void success(String imageString) {
                if (imageString != null) {
                    //获取上传成功后的Url
                    if (imageString.endsWith(",")) {
                        // Only one trailing comma is removed: "u1,u2," becomes "u1,u2".
                        imageString = imageString.substring(0, imageString.length() - 1);
                    }
                    createComment(toCode, commentType, grade, wordcontent, imageString);
                } else {
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void fail(String result) {
                dialog.dismiss();
                toastInfo(result);
            }
        });
    }

    //创建评论
    public void createComment(String toCode, int commentType, int grade, String wordcontent, String imageString) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CreateCommentCondition condition = new CreateCommentCondition();
                condition.commentitscode = commentitscode;
                condition.commenttype = commentType;
                condition.grade = grade;
                condition.images = imageString;
                condition.itskind = 1;
                condition.targetcode = toCode;
                condition.wordcontent = wordcontent;
                condition.session = getUserInfo().sessionID;

                Map<String, String> params = getSysParams("comment.create", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        queue.add(jsonRequest);
    }

    /**
     * Handles create and update replies. On success it deletes the archive and every compressed
     * file in pathList, then finishes the activity with result code 119. Otherwise it refreshes an
     * invalid session or shows the server message when needToast is true.
     */
    private StringRequest.MyListener<String> RequestOkListener4() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> request) {
                if (isNull())
                    return;
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(result, RopResult.class);
                    if (ropResult.isSuccess()) {
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            if (pathList.get(i) != null) {
                                File file = new File(pathList.get(i));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        getActivity().setResult(119);
                        getActivity().finish();
                    } else if (ropResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (ropResult.needToast()) {
                        toastInfo(ropResult.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Same zip and size check as the create path, but the upload uses type "zip" and flag true.
     * The returned URLs are appended to the remote URLs collected in submit before comment.update
     * is sent.
     */
    public void updateCommentUploadImage(final String commentCode, final int grade, final String wordcontent) {
        dialog.show();
        zipFile.delete();
        if (zipFile.length() <= 0) {
            if (pathList != null && pathList.size() > 0) {
                //压缩文件
                List<File> files = new ArrayList<File>();
                for (String path : pathList) {
                    files.add(new File(path));
                }
                try {
                    ZipUtil.zipFiles(files, zipFile);
                    if (zipFile.length() >= ((long) 1024 * 1024 * 20)) {
                        zipFile.delete();
                        dialog.dismiss();
                        toastInfo("您选择的文件过大请适当的删除某些图片");
                        return;
                    }
                    zipFilePath = zipFile.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    zipFile.delete();
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                    return;
                }
            }
        }
        FileUpload upload = new FileUpload(getUserInfo().userCode,
                 "zip", HttpTool.File_UP_NEW_URL);
        //根据返回上传成功
        upload.uploadhttp(getActivity(), zipFile, true, new FileUpload.FileUploadListener2() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void success(String imageString) {
                if (imageString != null) {
                    //获取上传成功后的Url
                    netImageUrl = TextUtils.isEmpty(netImageUrl) ? imageString : netImageUrl + "," + imageString;
                    if (netImageUrl.endsWith(",") && netImageUrl.length() >= 1) {
                        netImageUrl = netImageUrl.substring(0, netImageUrl.length() - 1);
                    }
                    updateComment(commentCode, grade, wordcontent, netImageUrl);
                } else {
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void fail(String result) {
                dialog.dismiss();
                toastInfo(result);
            }
        });
    }

    /**
     * Sends "comment.update" version 1.0 with the comment code, grade, text, joined image URLs (or
     * null) and the session; the reply goes to RequestOkListener4.
     */
    public void updateComment(String commentCode, int grade, String wordcontent, String netImageUrl) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                UpdateCommentCondition condition = new UpdateCommentCondition();
                condition.commentcode = commentCode;
                condition.grade = grade;
                condition.wordcontent = wordcontent;
                condition.images = netImageUrl;
                condition.session = getUserInfo().sessionID;

                Map<String, String> params = getSysParams("comment.update", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        queue.add(jsonRequest);
    }

    /**
     * Query reply type; Gson fills list from the JSON field of that name, and the first element is
     * the comment shown.
     */
    public class GetCommentResult extends RopResult {
        List<Comment> list;
    }

    /**
     * Posted on the bus with true when the "修改" button makes the form editable.
     */
    public class TitleEvent {
        public boolean isEdit;

        public TitleEvent(boolean isEdit) {
            this.isEdit = isEdit;
        }
    }

    /**
     * Fields are turned into request parameters through getValueMap in commentQuery's getParams.
     */
    public class GetCommentCondition extends BaseRequestCondition {
        public int itskind;
        public String ordernumber;
    }

    /**
     * Parameters for comment.update; images holds a comma-joined URL list or null.
     */
    public class UpdateCommentCondition extends BaseRequestCondition {
        public String commentcode;
        public int grade;
        public String wordcontent;
        public String images;
    }

    /**
     * Parameters for comment.create; itskind is always set to 1 and images may be null.
     */
    public class CreateCommentCondition extends BaseRequestCondition {
        public int itskind;
        public String targetcode;
        public int grade;
        public String wordcontent;
        public String images;
        public String commentitscode;
        public int commenttype;
    }
}
