/*
 * A tile for one vehicle photo, showing either a placeholder icon with hint text or a loaded
 * picture, plus upload progress, a delete button and a resend control. setImage(url, isPic) shows
 * a local picture with progress text, setProgress updates the percentage, and uploadFinish or
 * uploadFail ends the upload. delete and sendAgain pass the stored imageUrl to their listeners and
 * reset the tile. The views are bound by VehicleImageItem_, so instances should come from build.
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

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.SDImageLoader;

/**
 * 上面的图片
 */
public class VehicleImageItem extends LinearLayout {
    LinearLayout imageLayout;
    TextView text;
    TextView uploadText;
    ImageView icon;
    ImageView delete;
    RoundedImageView image;

    LinearLayout sendFailLayout;

    /**
     * The last URL given to either setImage; delete and sendAgain report this value to their
     * listeners.
     */
    String imageUrl;
    DeleteListener listener;
    SendAgainListener sendAgainListener;

    boolean isNeedShuiyin;
    boolean isUploading;

    public VehicleImageItem(Context context) {
        super(context);
    }

    /**
     * Returns the subclass that has already inflated vehicle_image_item and bound these fields.
     */
    public static VehicleImageItem build(Context context) {
        return VehicleImageItem_.build(context);
    }

    /**
     * Null and empty hints both clear the text, so an old hint never stays on screen.
     */
    public void setHintText(String hintText) {
        if (!TextUtils.isEmpty(hintText)) {
            text.setText(hintText);
        } else {
            text.setText("");
        }
    }
    public void setIsShuiyin(boolean isNeedShuiyin){
        this.isNeedShuiyin=isNeedShuiyin;
    }

    /**
     * Shows a picture that is being uploaded, with the progress label visible and delete hidden
     * until uploadFinish. isPic picks the SD image loader with zero sizes; otherwise the Volley
     * loader is used with the fail drawable as default and error image, capped at 200dp square.
     */
    public void setImage(final String imageUrl, boolean isPic) {
        image.setVisibility(View.VISIBLE);
        this.imageUrl = imageUrl;
        delete.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        uploadText.setVisibility(View.VISIBLE);
        // Stays true until uploadFinish or uploadFail clears it.
        isUploading = true;
        if (isPic) {
            BaseVolley.getSDImageLoader(getContext()).get(getContext(), imageUrl, image, 0, 0, new SDImageLoader.SDImageLoaderListener() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isNeedShuiyin) {
                    }
                }
            });
        } else {
            BaseVolley.getImageLoader(getContext())
                    .get(imageUrl,
                            ImageLoader.getImageListener(image, R.drawable.pic_fail_no_stroke, R.drawable.pic_fail_no_stroke), DimenTool.dip2px(getContext(), 200),
                            DimenTool.dip2px(getContext(), 200));
        }
    }

    /**
     * Shows an image that is already uploaded, with no progress label. It returns early if the
     * views are not bound yet. An empty or null URL brings back the placeholder icon and text
     * instead.
     */
    public void setImage(final String imageUrl) {
        if (image == null) {
            return;
        }
        image.setVisibility(View.VISIBLE);
        this.imageUrl = imageUrl;
        delete.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imageUrl)) {
            BaseVolley.getImageLoader(getContext())
                    .get(Rop.getUrl(getContext(),imageUrl), new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(final ImageLoader.ImageContainer imageContainer, boolean b) {
                            // Volley first answers with a null bitmap when the image is not
                            // cached, so the fail drawable shows until the real bitmap arrives;
                            // errors leave whatever is shown.
                            if (imageContainer.getBitmap() != null) {
                                image.setImageBitmap(imageContainer.getBitmap());
                                if (isNeedShuiyin) {
                                }
                            } else {
                                image.setImageResource(R.drawable.pic_fail_no_stroke);
                            }
                        }
                    }, DimenTool.dip2px(getContext(), 200), DimenTool.dip2px(getContext(), 200));
        } else {
            icon.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a listener. Otherwise it hides the picture and restores the
     * placeholder, while imageUrl keeps its old value.
     */
    public void delete() {
        if (listener != null) {
            listener.deleteListener(imageUrl);
            delete.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a listener the tap is ignored; otherwise the fail panel is hidden and the label
     * restarts at 0% before new progress arrives.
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

    public void setSendAgainListener(SendAgainListener sendAgainListener) {
        this.sendAgainListener = sendAgainListener;
    }

    public void uploadFinish() {
        uploadText.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        isUploading = false;
    }

    /**
     * Hides both the progress label and delete, leaving only the fail panel, whose button leads to
     * sendAgain.
     */
    public void uploadFail() {
        sendFailLayout.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        isUploading = false;
    }

    /**
     * Edit mode shows the delete button and non-edit mode hides it, whatever the upload state.
     */
    public void setModel(boolean edit) {
        if (edit) {
            delete.setVisibility(View.VISIBLE);
            if (isNeedShuiyin){
            }
        } else {
            delete.setVisibility(View.GONE);
        }
    }

    public interface SendAgainListener {
        void sendAgainListener(String url);
    }

    public interface DeleteListener {
        void deleteListener(String url);
    }

    /**
     * Can be called from any thread, because the label update is posted to the main looper; for
     * example, 42 becomes "42%". Updates run in the order they are posted.
     */
    public void setProgress(final int progress) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                uploadText.setText(progress + "%");
            }
        });
    }
}
