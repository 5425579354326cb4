/*
 * A tile for one certificate photo that moves between four states: an empty prompt with icon and
 * hint, an upload in progress with a percentage, a finished upload with a delete button, and a
 * failed upload with a retry layout. The caller drives it. setImage(path, true) starts the upload
 * display, setProgress updates the percentage, and uploadFinish or uploadFail ends it.
 * setImage(path) and setDefaultImage show a stored picture with no upload status. imageUrl holds
 * the last path given to setImage, and the delete and resend listeners receive it. Views are bound
 * by DriveriCertifyDocumentItem_, so instances come from build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.SDImageLoader;

public class DriveriCertifyDocumentItem extends LinearLayout {

    LinearLayout imageLayout;

    TextView hintText;

    TextView uploadText;

    ImageView iconImage;

    ImageView deleteImage;

    RoundedImageView image;

    LinearLayout sendFailLayout;

    /**
     * Set to true when an upload display starts, and to false when uploadFinish or uploadFail ends
     * it.
     */
    boolean isUploading;

    public DriveriCertifyDocumentItem(Context context) {
        super(context);
    }

    public static DriveriCertifyDocumentItem build(Context context) {
        DriveriCertifyDocumentItem temp = DriveriCertifyDocumentItem_.build(context);
        return temp;
    }

    public void setHintText(String text) {
        if (!TextUtils.isEmpty(text)) {
            hintText.setText(text);
        } else {
            hintText.setText("");
        }
    }

    String imageUrl;//Image Url / 图片地址

    /**
     * Shows a picture whose upload is in progress. When isImageByte is true, the path is loaded
     * through the SD image loader. Otherwise Rop.getUrl turns it into a full address and Volley
     * fetches it at most 200dp square, with the failure drawable as both placeholder and error
     * image.
     */
    public void setImage(String path, boolean isImageByte) {
        image.setVisibility(View.VISIBLE);// Display Image / 显示图片
        imageUrl = path;// Save Image Url / 保存图片地址
        deleteImage.setVisibility(View.GONE);// Hide Delete Button / 隐藏删除按钮
        iconImage.setVisibility(View.GONE);// Hide Button / 隐藏按钮
        hintText.setVisibility(View.GONE);// Hide Button Title / 隐藏按钮标题
        uploadText.setVisibility(View.VISIBLE);// Display Status Information / 显示状态信息
        isUploading = true;// Set uploading / 设置正在上传
        if (isImageByte) {
            BaseVolley.getSDImageLoader(getContext()).get(getContext(), path, image, 0, 0, new SDImageLoader.SDImageLoaderListener() {
                @Override
                public void onResponse(Bitmap bitmap) {

                }
            });
        } else {
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), path), ImageLoader.getImageListener(image, R.drawable.pic_fail_no_stroke, R.drawable.pic_fail_no_stroke), DimenTool.dip2px(getContext(), 200), DimenTool.dip2px(getContext(), 200));
        }
    }

    /**
     * Shows an already stored picture with no upload status, and returns at once if the views are
     * not bound yet. An empty path leaves the image view visible but unloaded and brings back the
     * icon and hint. The load is bounded by the screen's width and height in pixels.
     */
    public void setImage(String path) {
        if (image == null) {
            return;
        }
        image.setVisibility(View.VISIBLE);//显示图片
        imageUrl = path;//保存图片地址
        deleteImage.setVisibility(View.GONE);//隐藏删除按钮
        iconImage.setVisibility(View.GONE);//隐藏按钮
        hintText.setVisibility(View.GONE);//隐藏按钮标题
        uploadText.setVisibility(View.GONE);//隐藏状态信息
        if (!TextUtils.isEmpty(path)) {
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), path), ImageLoader.getImageListener(image, R.drawable.pic_zb_loadding, R.drawable.pic_fail_no_stroke), DimenTool.getWidthPx(getContext()), DimenTool.getHeightPx(getContext()));
        } else {
            iconImage.setVisibility(View.VISIBLE);//显示按钮
            hintText.setVisibility(View.VISIBLE);//显示按钮标题
        }
    }

    /**
     * Works like setImage(path) but takes a drawable resource; id 0 means none and shows the icon
     * and hint again.
     */
    public void setDefaultImage(int id) {
        if (image == null) {
            return;
        }
        image.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        if (id != 0) {
            image.setImageResource(id);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing without a delete listener. With one, the listener gets imageUrl first, then the
     * tile returns to its empty prompt while imageUrl is kept.
     */
    public void delete() {
        if (listener != null) {
            listener.deleteListener(imageUrl);//调用删除
            deleteImage.setVisibility(View.GONE);//隐藏删除按钮
            image.setVisibility(View.GONE);//隐藏图片
            imageLayout.setVisibility(View.VISIBLE);//显示图片布局
            uploadText.setVisibility(View.GONE);//隐藏状态
            iconImage.setVisibility(View.VISIBLE);//显示按钮
            hintText.setVisibility(View.VISIBLE);//显示按钮标题
        }
    }

    /**
     * Retry runs only with a listener set: it passes imageUrl to the listener, hides the failure
     * layout and restarts the shown percentage at 0%.
     */
    public void sendAgain() {

        if (sendAgainListener != null) {
            sendAgainListener.sendAgainListener(imageUrl);
            sendFailLayout.setVisibility(View.GONE);
            uploadText.setText("0%");
            uploadText.setVisibility(View.VISIBLE);
        }
    }


    public void setDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }

    public void setSendAgainListener(SendAgainListener listener) {
        this.sendAgainListener = listener;
    }


    DeleteListener listener;
    SendAgainListener sendAgainListener;

    //图片上传成功后，显示删除按钮
    public void uploadFinish() {
        uploadText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);
        isUploading = false;
    }

    //图片上传失败后，显示发送失败按钮
    public void uploadFail() {

        sendFailLayout.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        isUploading = false;
    }


    public void setModel(boolean allUpLoand){
       if (allUpLoand){
           deleteImage.setVisibility(View.VISIBLE);
       }else{
           deleteImage.setVisibility(View.GONE);
       }
    }


    public void setProgress(int progress) {
        // Posts to the main looper so progress can be reported from any thread. The text changes
        // only when the main thread runs the task; 42 becomes "42%".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                uploadText.setText(progress + "%");
            }
        });
    }

    public interface DeleteListener {
        void deleteListener(String url);
    }

    public interface SendAgainListener {
        void sendAgainListener(String url);
    }
}
