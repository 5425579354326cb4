/*
 * Grid tile for one certification image that uploads the local file and shows the upload state in
 * an overlay text. setData reads the image's state code: -1 starts an upload at once, 2 shows the
 * failure text, 1 keeps the overlay showing, and any other code hides it. uploadFile moves the
 * state to 1 while running, then to 3 with the returned URL on success or to 2 on failure. Only a
 * successful upload reaches the UploadSuccessListener.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrazo.net.FileUpload;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.net.HttpTool;

import java.io.File;

import org.androidannotations.annotations.EViewGroup;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.Click;
@EViewGroup(R.layout.item_image_grid)
public class ImageGridItem extends LinearLayout {

    @ViewById(R.id.tv_fail)
    TextView failTv;
    @ViewById(R.id.iv_info)
    public SimpleDraweeView imageView;
    /**
     * The caller's own object: state and network URL are written into it, so the owner sees upload
     * results through the same reference.
     */
    CarCertifyImage carCertifyImage;
    UploadSuccessListener listener;


    public ImageGridItem(Context context) {
        super(context);
    }

    public static ImageGridItem build(Context context) {
        return ImageGridItem_.build(context);
    }

    /**
     * Must be called before any upload, since uploadFile returns early while carCertifyImage is
     * null.
     */
    public void setData(CarCertifyImage carCertifyImage) {
        this.carCertifyImage = carCertifyImage;
        if (carCertifyImage.getState() == -1) {
            uploadFile();
        } else if (carCertifyImage.getState() == 2) {
            failTv.setVisibility(View.VISIBLE);
            failTv.setText("上传失败\n点击重试");
        } else if (carCertifyImage.getState() == 1) {
            failTv.setVisibility(View.VISIBLE);
        } else {
            failTv.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to taps on the overlay text, so tapping the failure text retries; during an upload the
     * state 1 check makes taps do nothing.
     */
    @Click(R.id.tv_fail)
    public void uploadFile() {
        if (getContext() == null) return;
        if (carCertifyImage == null) return;
        // State 1 means an upload is already running; returning here stops a second concurrent
        // upload of the same image.
        if (carCertifyImage.getState() == 1) return;
        File file = new File(carCertifyImage.getLocalUrl());
        // A missing local file leaves the state unchanged, so an image at state -1 stays at -1.
        if (!file.exists()) return;
        // State is set to 1 before the request starts, so a tap or a setData call arriving
        // meanwhile hits the guard above.
        carCertifyImage.setState(1);
        failTv.setVisibility(View.VISIBLE);
        failTv.setText("0%");
        FileUpload upload = new FileUpload("123", "jpg", HttpTool.File_UP_NEW_URL);
        upload.uploadhttp(getContext(), file, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String path) {
                // An empty path counts as a failure even though the success callback ran.
                if (TextUtils.isEmpty(path)) {
                    failTv.setVisibility(View.VISIBLE);
                    failTv.setText("上传失败\n点击重试");
                    carCertifyImage.setState(2);
                } else {
                    failTv.setVisibility(View.GONE);
                    carCertifyImage.setState(3);
                    carCertifyImage.setNetUrl(path);
                    if (listener != null) {
                        listener.uploadFinish(carCertifyImage);
                    }
                }
            }

            @Override
            public void fail(String reason) {
                failTv.setVisibility(View.VISIBLE);
                failTv.setText("上传失败\n点击重试");
                carCertifyImage.setState(2);
            }

            @Override
            public void progress(int pro) {
                // 100 is not drawn, so the text keeps the last lower value until success hides it
                // or failure replaces it.
                if (pro != 100) {
                    // Views may only be touched on the main thread; off it, the update is posted
                    // to failTv's message queue.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        failTv.setVisibility(View.VISIBLE);
                        failTv.setText(pro + "%");
                        if (carCertifyImage != null) {
                            carCertifyImage.setState(1);
                        }
                    } else {
                        failTv.post(new Runnable() {
                            @Override
                            public void run() {
                                failTv.setVisibility(View.VISIBLE);
                                failTv.setText(pro + "%");
                                if (carCertifyImage != null) {
                                    carCertifyImage.setState(1);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Retries only a failed image (state 2); the state moves to 1 inside uploadFile when the local
     * file exists.
     */
    public void fail(){
        if(carCertifyImage.getState()==2){
            uploadFile();
            failTv.setVisibility(View.VISIBLE);
            failTv.setText("0%");
        }
    }

    public void setUploadSuccessListener(UploadSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per successful upload, with the image already holding state 3 and its network
     * URL.
     */
    public interface UploadSuccessListener {
        void uploadFinish(CarCertifyImage certifyImage);
    }
}
