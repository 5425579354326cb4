/*
 * Shows one row of up to three certification images, taken from the slice [start, end) of a shared
 * CarCertifyImage list, plus an add button, and runs the uploads for those images. setData stores
 * the list and the slice and calls showItem. showItem picks which slots and whether the add button
 * are visible, and calls upload(int) for each visible slot to load its picture and, where needed,
 * start uploadFile. Upload progress and failure appear in each slot's text view and are also
 * written into the entry's state, so the shared list keeps the record between rebinds. The view
 * fields must be bound and afterView run before setData. Taps on retry, delete, image and add go
 * to the numbered methods, which report to the UploadSuccessListener or open PhotoViewActivity.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrazo.net.FileUpload;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.bean.CarCertifyImage;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemCarGroupCertify extends LinearLayout {
    SimpleDraweeView imageView1;
    ImageView deleteTv1;
    TextView failTv1;

    SimpleDraweeView imageView2;
    ImageView deleteTv2;
    TextView failTv2;

    SimpleDraweeView imageView3;
    ImageView deleteTv;
    TextView failTv3;

    ImageView uploadIv;

    RelativeLayout itemLv1;
    RelativeLayout itemLv2;
    RelativeLayout itemLv3;

    /**
     * The per-slot lists hold views in slot order 0 to 2, so slot i always pairs with entry start
     * + i.
     */
    List<TextView> failTvList;
    List<SimpleDraweeView> ivList;
    List<RelativeLayout> lvList;
    /**
     * The caller's list, stored by reference, so the upload states and network URLs set here land
     * in the caller's entries.
     */
    List<CarCertifyImage> carCertifyImage;
    /**
     * Viewer list built on demand by lookBigImage; setData sets it back to null so the next opened
     * image rebuilds it from the new list.
     */
    List<ImageBean> imageBeans;

    /**
     * Slice bounds into carCertifyImage: slot i shows entry start + i, and end - 1 is the row's
     * last entry.
     */
    int start;
    int end;

    UploadSuccessListener listener;

    public ItemCarGroupCertify(Context context) {
        super(context);
    }

    public static ItemCarGroupCertify build(Context context) {
        return ItemCarGroupCertify_.build(context);
    }

    /**
     * Reads the bound view fields, so it must run after binding. It makes the three slots and the
     * add button equal squares that share the screen width less 42 dp. For example, on a 1080 px
     * screen where dip2px gives 126 for 42 dp, each square is 954 / 3 = 318 px, and every square
     * after the first gets a 5 dp left margin.
     */
    public void afterView() {
        failTvList = new ArrayList<>();
        int width = DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 42.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, width / 3);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width / 3, width / 3);
        lp2.setMargins(DimenTool.dip2px(getContext(), 5.0F), 0, 0, 0);
        itemLv1.setLayoutParams(lp);
        itemLv2.setLayoutParams(lp2);
        itemLv3.setLayoutParams(lp2);
        uploadIv.setLayoutParams(lp2);

        ivList = new ArrayList<>();
        ivList.add(imageView1);
        ivList.add(imageView2);
        ivList.add(imageView3);

        lvList = new ArrayList<>();
        lvList.add(itemLv1);
        lvList.add(itemLv2);
        lvList.add(itemLv3);

        failTvList = new ArrayList<>();
        failTvList.add(failTv1);
        failTvList.add(failTv2);
        failTvList.add(failTv3);
    }

    public void setData(List<CarCertifyImage> carCertifyImage, int start, int end) {
        this.carCertifyImage = carCertifyImage;
        this.start = start;
        this.end = end;
        this.imageBeans = null;
        showItem(end - start, start, end);
    }

    /**
     * An empty last entry, with neither a local nor a network URL, marks the row that holds the
     * free spot: only the first size - 1 slots are shown and the add button appears. For example,
     * start 3 and end 6 give size 3; if entry 5 is empty, slots 0 and 1 show entries 3 and 4, slot
     * 2 is hidden and the add button is visible. Otherwise all three slots are shown and the add
     * button is hidden.
     */
    public void showItem(int size, int start, int end) {
        if (TextUtils.isEmpty(carCertifyImage.get(end - 1).getLocalUrl()) && TextUtils.isEmpty(carCertifyImage.get(end - 1).getNetUrl())) {
            for (int i = 0; i < lvList.size(); i++) {
                if (i < size - 1) {
                    lvList.get(i).setVisibility(View.VISIBLE);
                    upload(i);
                } else {
                    lvList.get(i).setVisibility(View.GONE);
                }
            }
            uploadIv.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < lvList.size(); i++) {
                lvList.get(i).setVisibility(View.VISIBLE);
                upload(i);
            }
            uploadIv.setVisibility(View.GONE);
        }
    }

    /**
     * Loads slot i's picture from the local file when one is set, else from the network URL passed
     * through Rop.getUrl, then sets the slot's status text from the entry state.
     */
    public void upload(int i) {
        CarCertifyImage carCertifyImage = this.carCertifyImage.get(start + i);
        if (!TextUtils.isEmpty(carCertifyImage.getLocalUrl())) {
            Uri uri = Uri.parse("file://" + carCertifyImage.getLocalUrl());
            ivList.get(i).setImageURI(uri);
        } else {
            Uri uri = Uri.parse(Rop.getUrl(getContext(), carCertifyImage.getNetUrl()));
            ivList.get(i).setImageURI(uri);
        }
        // State -1 with no network URL yet starts an upload. State 2 is the failure state set by
        // uploadFile and shows the retry prompt. State 1 is set while progress arrives and keeps
        // the text visible. Any other state hides the text.
        if (carCertifyImage.getState() == -1) {
            if (TextUtils.isEmpty(carCertifyImage.getNetUrl())) {
                uploadFile(carCertifyImage, failTvList.get(i));
            }
        } else if (carCertifyImage.getState() == 2) {
            failTvList.get(i).setVisibility(VISIBLE);
            failTvList.get(i).setText("上传失败\n点击重试");
        } else if (carCertifyImage.getState() == 1) {
            failTvList.get(i).setVisibility(VISIBLE);
        } else {
            failTvList.get(i).setVisibility(GONE);
        }
    }

    /**
     * Returns without doing anything when there is no context, no entry or no file at the local
     * path. Otherwise it shows 0% and starts the upload, and the callbacks below update both
     * failTv and the entry's state.
     */
    public void uploadFile(final CarCertifyImage carCertifyImage, final TextView failTv) {
        if (getContext() == null) {
            return;
        }
        if (carCertifyImage == null) {
            return;
        }
        String path = carCertifyImage.getLocalUrl();
        File mFile = new File(path);
        if (!mFile.exists()) {
            return;
        }
        failTv.setVisibility(VISIBLE);
        failTv.setText("0%");
        FileUpload fileUpload = new FileUpload("123", "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getContext(), mFile, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String netUrl) {
                // An empty URL in the success callback is handled like fail: state 2 and the retry
                // prompt.
                if (TextUtils.isEmpty(netUrl)) {
                    failTv.setVisibility(VISIBLE);
                    failTv.setText("上传失败\n点击重试");
                    carCertifyImage.setState(2);
                } else {
                    failTv.setVisibility(GONE);
                    carCertifyImage.setState(3);
                    carCertifyImage.setNetUrl(netUrl);
                    if (listener != null) {
                        listener.uploadFinish(carCertifyImage);
                    }
                }
            }

            @Override
            public void fail(String reason) {
                failTv.setVisibility(VISIBLE);
                failTv.setText("上传失败\n点击重试");
                carCertifyImage.setState(2);
            }

            @Override
            public void progress(int percent) {
                // At 100 percent nothing changes here; the text and state are left for success or
                // fail to set.
                if (percent != 100) {
                    failTv.setVisibility(VISIBLE);
                    failTv.setText(percent + "%");
                    if (carCertifyImage != null) {
                        carCertifyImage.setState(1);// 上传中
                    }
                }
            }
        });
    }

    /**
     * Retries slot 0 only when its entry is in failed state 2, so taps during an upload or after
     * success do nothing.
     */
    public void fail1() {
        if (carCertifyImage.get(start).getState() == 2) {
            uploadFile(carCertifyImage.get(start), failTv1);
            failTv1.setVisibility(VISIBLE);
            failTv1.setText("0%");
        }
    }

    public void fail2() {
        if (carCertifyImage.get(start + 1).getState() == 2) {
            uploadFile(carCertifyImage.get(start + 1), failTv2);
            failTv2.setVisibility(VISIBLE);
            failTv2.setText("0%");
        }
    }

    public void fail3() {
        if (carCertifyImage.get(start + 2).getState() == 2) {
            uploadFile(carCertifyImage.get(start + 2), failTv3);
            failTv3.setVisibility(VISIBLE);
            failTv3.setText("0%");
        }
    }

    /**
     * The delete methods hand the entry itself, not its index, to the listener; nothing is removed
     * from the list here.
     */
    public void delete1() {
        if (listener != null) {
            listener.delete(carCertifyImage.get(start));
        }
    }

    public void delete2() {
        if (listener != null) {
            listener.delete(carCertifyImage.get(start + 1));
        }
    }

    public void delete3() {
        if (listener != null) {
            listener.delete(carCertifyImage.get(start + 2));
        }
    }

    /**
     * Opens the viewer only when the entry has a local or network URL, so a tap on an empty slot
     * does nothing.
     */
    public void info1() {
        if (!TextUtils.isEmpty(carCertifyImage.get(start).getLocalUrl()) || !TextUtils.isEmpty(carCertifyImage.get(start).getNetUrl())) {
            lookBigImage(start);
        }

    }

    public void info2() {
        if (!TextUtils.isEmpty(carCertifyImage.get(start + 1).getLocalUrl()) || !TextUtils.isEmpty(carCertifyImage.get(start + 1).getNetUrl())) {
            lookBigImage(start + 1);
        }

    }

    public void info3() {
        if (!TextUtils.isEmpty(carCertifyImage.get(start + 2).getLocalUrl()) || !TextUtils.isEmpty(carCertifyImage.get(start + 2).getNetUrl())) {
            lookBigImage(start + 2);
        }
    }

    /**
     * Add-button handler; getting a new picture is left to the listener's showPop.
     */
    public void upload() {
        if (listener != null) {
            listener.showPop();
        }
    }

    /**
     * The viewer list is built from every entry in the whole list that has a URL, and reused on
     * later calls until setData is called again. isLocal, not which URL is set, picks path or url.
     */
    public void lookBigImage(int position) {
        // Both branches start PhotoViewActivity in the same way; the second branch first builds
        // imageBeans.
        if (imageBeans != null && imageBeans.size() > 0) {
            Intent intent = PhotoViewActivity.intentBuilder(getContext());
            // The cast holds because imageBeans is only ever assigned an ArrayList or null.
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
            intent.putExtra("index", position);
            getContext().startActivity(intent);
        } else {
            imageBeans = new ArrayList<>();
            for (int i = 0; i < carCertifyImage.size(); i++) {
                if (!TextUtils.isEmpty(carCertifyImage.get(i).getNetUrl()) || !TextUtils.isEmpty(carCertifyImage.get(i).getLocalUrl())) {
                    ImageBean imageBean = new ImageBean();
                    if (carCertifyImage.get(i).isLocal()) {
                        imageBean.isLocal = true;
                        imageBean.path = carCertifyImage.get(i).getLocalUrl();
                    } else {
                        imageBean.isLocal = false;
                        imageBean.url = carCertifyImage.get(i).getNetUrl();
                    }
                    imageBeans.add(imageBean);
                }
            }
            Intent intent = PhotoViewActivity.intentBuilder(getContext());
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
            intent.putExtra("index", position);
            getContext().startActivity(intent);
        }
    }

    /**
     * Callbacks to the owner: showPop comes from the add button, uploadFinish comes after a
     * successful upload with the network URL already set, and delete comes from the delete icons.
     */
    public interface UploadSuccessListener {
        void showPop();

        void uploadFinish(CarCertifyImage carCertifyImage);

        void delete(CarCertifyImage carCertifyImage);
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns the callbacks off.
     */
    public void setUploadSuccessListener(UploadSuccessListener listener) {
        this.listener = listener;
    }

}
