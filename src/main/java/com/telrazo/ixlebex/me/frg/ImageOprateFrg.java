/*
 * Crops an image passed in the fragment arguments and then either returns the cropped file's path
 * to the host activity or uploads it as the user's userLogo. onViewCreated reads the arguments,
 * loads a local bitmap into the CropImageView and fixes the crop aspect ratio. The button handler
 * saves the crop as a timestamped JPEG. It then either finishes the activity with result code 111
 * and extra "url", or calls uploadImage, which posts JSON to user/info_modify with the image
 * encoded as "extension@base64". A successful upload finishes the activity the same way, and
 * doLoginOK runs the upload again with the saved file.
 */
package com.telrazo.ixlebex.me.frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.edmodo.cropper.CropImageView;
import com.google.gson.Gson;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.FileIOUtils;
import com.telrazo.volley.BaseVolley;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class ImageOprateFrg extends BaseFragment {

    CropImageView imageView;

    LoadingDialog dialog;

    Button sureBtn;

    Button uploadBtn;

    /**
     * The last saved crop. The upload success listener and doLoginOK read it again, so it must be
     * set before either runs.
     */
    File file;

    /**
     * Chooses between uploading and returning the path, and also selects the button label.
     */
    public boolean isUpload;

    /**
     * Width and height are used only as a ratio for the crop box; a missing argument reads as 0,
     * which keeps the square default.
     */
    int width;

    int height;

    ImageBean imageBean;

    //分隔符
    public static final char SPERATOR = '@';

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not applied against a
        // container.
        return inflater.inflate(R.layout.com_ixlebex_takephoto_frg_oprate_image, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null; every build overload sets a bundle. Missing keys
        // default to false, null and 0.
        isUpload = getArguments().getBoolean("isUpload", false);
        imageBean = getArguments().getParcelable("imageBean");
        width = getArguments().getInt("width");
        height = getArguments().getInt("height");
        imageView = (CropImageView) view.findViewById(R.id.CropImageView);
        uploadBtn = (Button) view.findViewById(R.id.upload);
        if (!isUpload) {
            uploadBtn.setText("确定");
        } else {
            uploadBtn.setText("上传");
        }
        dialog = new LoadingDialog(getActivity());
        // The dialog is shown only while an upload is in progress and is dismissed by either
        // listener.
        dialog.setMessage("上传中请稍后...");

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when there is no imageBean or its path is empty.
                if (imageBean != null && !TextUtils.isEmpty(imageBean.path)) {
                    Bitmap croppedImage = imageView.getCroppedImage();
                    file = getPhotoPath();
                    // If the save fails, the handler shows a toast and stops, so no empty path is
                    // returned and no upload starts.
                    if (!saveBitmap(croppedImage, file)) {
                        toastInfo("图片保存失败，请重试!");
                        return;
                    }
                    if (isUpload) {
                        uploadImage(file);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("url", file.getPath());
                        // The upload success listener returns the same result code 111 and "url"
                        // extra, so the caller sees one contract for both modes.
                        getActivity().setResult(111, intent);
                        getActivity().finish();
                    }
                }
            }
        });
        if (imageBean != null) {
            // Only local images are loaded, decoded at no more than the screen's pixel size; for a
            // non-local bean the crop view has no bitmap set.
            if (imageBean.isLocal) {
                Bitmap bitmap = BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), imageBean.path, DimenTool.getWidthPx(getActivity()), DimenTool.getHeightPx(getActivity()));
                imageView.setImageBitmap(bitmap);
            }
        }
        // The crop box defaults to a fixed square without guidelines. For example, width 16 and
        // height 9 replace it with a 16:9 box, but if either value is 0 it stays square.
        imageView.setAspectRatio(10, 10);
        imageView.setGuidelines(0);
        imageView.setFixedAspectRatio(true);
        if (width != 0 && height != 0) {
            imageView.setAspectRatio(width, height);
        }
    }

    /**
     * Returns the compress result after flushing. An IOException gives false, and the stream is
     * closed in finally on every path.
     */
    public boolean saveBitmap(Bitmap bitmap, File file) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Writes quality-100 JPEG. False when the file cannot be created or written.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The directory is created on every call if absent, in the app cache when shared storage
     * refuses it. Names have one-second resolution, so two crops in the same second share a name
     * and the later one overwrites the earlier.
     */
    protected File getPhotoPath() {
        File dir = getPhotoDirectory();
        // mkdirs also returns false for a directory that already exists, so isDirectory keeps an
        // existing folder rather than falling back to the cache.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            dir = new File(getActivity().getCacheDir() + "/ixlebex");
            dir.mkdirs();
        }
        return new File(dir, getPhotoFilename());
    }

    protected File getPhotoDirectory() {
        String state = android.os.Environment.getExternalStorageState();
        // Uses external storage when mounted, otherwise the app cache directory. Both use a
        // "ixlebex" subfolder.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return new File(android.os.Environment.getExternalStorageDirectory() + "/ixlebex");
        }
        return new File(getActivity().getCacheDir() + "/ixlebex");
    }

    protected String getPhotoFilename() {
        // Locale.US keeps the digits ASCII on any device locale. Names follow yyyyMMdd_HHmmss with
        // a .jpg suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(new Date()) + ".jpg";
    }

    public static ImageOprateFrg build(String url) {
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        frg.setArguments(bundle);
        return frg;
    }

    public static ImageOprateFrg build(String url, boolean isUpload) {
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isUpload", isUpload);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Leaves width and height unset, so the crop box is square.
     */
    public static ImageOprateFrg build(ImageBean imageBean, boolean isUpload) {
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelable("imageBean", imageBean);
        bundle.putBoolean("isUpload", isUpload);
        frg.setArguments(bundle);
        return frg;
    }

    public static ImageOprateFrg build(ImageBean imageBean, boolean isUpload, int width, int height) {
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelable("imageBean", imageBean);
        bundle.putBoolean("isUpload", isUpload);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Reads the whole file into memory and encodes it before queueing. The POST body itself is
     * built only when Volley calls getBody.
     */
    public void uploadImage(File imaFile) {

        dialog.show();
        final UserInfo userInfo = this.getUserInfo();
        byte[] iageBytes = FileIOUtils.toBytes(imaFile);
        String imageNmae = imaFile.getName();
        // lastIndexOf gives -1 when there is no dot, so the whole name becomes the extension. For
        // example, "a.jpg" yields "jpg"; files from getPhotoFilename always end in ".jpg".
        String extension = imageNmae.substring(imageNmae.lastIndexOf('.') + 1);

        final String param = getMergeData(extension, iageBytes);

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());


        String url = HttpTool.URL + "user/info_modify";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null nick is sent as an empty string, because Gson omits null fields by
                // default. userName is never set, so it stays out of the JSON.
                UploadCondition condition = new UploadCondition();
                if (userInfo.userNick != null) {
                    condition.modifyUserInfo.userNick = userInfo.userNick;
                } else {
                    condition.modifyUserInfo.userNick = "";
                }
                condition.modifyUserInfo.userLogo = param;
                // The session is read from the current user info when the body is built, not when
                // uploadImage starts.
                condition.session = updateUserSession();

                String json = new Gson().toJson(condition);

                byte[] body = null;
                try {
                    // The body uses the same UTF-8 encoding that getBodyContentType declares.
                    body = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                UserInfo info = getUserInfo();
                return info.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with this fragment lets the queue cancel the request by tag.
        stringRequest.setTag(this);

        requestQueue.add(stringRequest);

    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request<String> req) {
                // The dialog is dismissed before parsing, so it closes whatever the status is.
                dialog.dismiss();
                Gson gson = new Gson();
                Result uploadResult = gson.fromJson(result, Result.class);
                // A status of 0 means success; the saved file's path is returned with code 111.
                if (uploadResult.resultStatus == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("url", file.getPath());
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                } else {
                    // 20、21 为会话失效
                    if (uploadResult.resultStatus == 20 || uploadResult.resultStatus == 21) {
                        // The session is renewed with this request. doLoginOK below repeats the
                        // upload once a login completes.
                        SessionHelper.init(getActivity()).updateSession(req);
                    } else {
                        // Any other status shows the server's message, and the crop screen stays
                        // open.
                        toastInfo(uploadResult.message);
                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching the dialog when isNull() is true.
                if (isNull()) return;
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Serialized by Gson as the request body: the session set in getBody, an empty
     * modifyVehicleInfo object, and modifyUserInfo holding the nick and the encoded image.
     */
    class UploadCondition extends BaseRequestCondition {
        public UploadCondition() {

        }

        ModifyVehicleInfoDTO modifyVehicleInfo = new ModifyVehicleInfoDTO();
        ModifyUserInfoReqDTO modifyUserInfo = new ModifyUserInfoReqDTO();


        class ModifyUserInfoReqDTO {
            String userNick;
            //头像数据：扩展名@Base64内容
            String userLogo;
            String userName;

        }

        class ModifyVehicleInfoDTO {

        }
    }

    /**
     * Base64.DEFAULT wraps lines, so the encoded part contains newlines. For example, ("jpg",
     * bytes) gives "jpg@" followed by the encoded bytes.
     */
    public String getMergeData(String extension, byte[] bytes) {
        String content = Base64.encodeToString(bytes, Base64.DEFAULT);
        return extension + SPERATOR + content;
    }

    @Override
    protected void doLoginOK(UserInfo userInfo, String type) {
        super.doLoginOK(userInfo, type);
        uploadImage(file);
    }

}
