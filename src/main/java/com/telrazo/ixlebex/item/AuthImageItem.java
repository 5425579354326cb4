/*
 * A LinearLayout showing one image slot that moves between states: empty, with an icon and hint;
 * uploading, with percent text; done, with a delete button; or failed, with a send-again layout.
 * setImage loads the picture through Volley's ImageLoader or the SD image loader. setProgress,
 * uploadFinish and uploadFail drive the upload state. delete and sendAgain pass the current
 * imageUrl to the registered listeners and reset the views. The view fields are not assigned in
 * this class; build() returns an AuthImageItem_ instance. fastBlur is an independent static stack
 * blur for bitmaps.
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

public class AuthImageItem extends LinearLayout {

    /**
     * Both sides are divided by SCALE before blurring, so 800x640 becomes 100x80 and the blur
     * works on 1/64 of the pixels.
     */
    public static final int SCALE = 8;
    RoundedImageView image;

    ImageView deleteImage;

    ImageView iconImage;

    TextView hintText;

    TextView uploadText;

    LinearLayout imageLayout;

    LinearLayout sendFailLayout;

    /**
     * Set by setImage(String, boolean) and cleared by uploadFinish or uploadFail.
     */
    boolean isUploading;

    public interface DeleteListener{
        void deleteListener(String url);
    }

    public interface SendAgainListener{
        void sendAgainListener(String url);
    }
    /**
     * The path given to the last setImage call; it is what both listeners receive.
     */
    String imageUrl;

    DeleteListener listener;

    SendAgainListener sendAgainListener;

    public AuthImageItem(Context context) {
        super(context);
    }

    public static AuthImageItem build(Context context){
        return AuthImageItem_.build(context);
    }

    public void setHintText(String text){
        // Null and empty text both leave the hint blank.
        if(!TextUtils.isEmpty(text)){
            hintText.setText(text);
        }else{
            hintText.setText("");
        }
    }

    /**
     * Puts the slot into the uploading state: only the image and the progress text are shown, and
     * isUploading is set before the load starts.
     */
    public void setImage(final String image,final boolean useSdImageLoader){
        this.image.setVisibility(View.VISIBLE);
        this.imageUrl = image;
        deleteImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        uploadText.setVisibility(View.VISIBLE);
        isUploading = true;
        if(useSdImageLoader){
            // Loads through the SD image loader into the image view; the bitmap passed to the
            // listener is not used.
            BaseVolley.getSDImageLoader(getContext()).get(getContext(), image, this.image, 0, 0, new SDImageLoader.SDImageLoaderListener() {
                @Override
                public void onResponse(Bitmap bitmap) {

                }
            });
        }else{
            ImageLoader loader = BaseVolley.getImageLoader(getContext());
            // The path is turned into a request URL by Rop.getUrl, and the decoded size is limited
            // to 200dp on each side; pic_fail_no_stroke is used both as the default and as the
            // error image.
            loader.get(Rop.getUrl(getContext(), image),
                    ImageLoader.getImageListener(this.image,
                                                 R.drawable.pic_fail_no_stroke,  R.drawable.pic_fail_no_stroke),
                    DimenTool.dip2px(getContext(), 200f),
                    DimenTool.dip2px(getContext(), 200f));
        }

    }

    public void setImage(final String image){
        // Returns without effect if the views have not been bound yet.
        if(this.image == null) return ;

        this.image.setVisibility(View.VISIBLE);
        this.imageUrl = image;
        deleteImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        // A null or empty path shows the icon and hint of an empty slot and requests nothing.
        if(!TextUtils.isEmpty(image)){
            ImageLoader loader = BaseVolley.getImageLoader(getContext());
            loader.get(Rop.getUrl(getContext(), image), new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // A response with no bitmap shows pic_fail_no_stroke instead.
                                if(response.getBitmap() != null)
                                    AuthImageItem.this.image.setImageBitmap(response.getBitmap());
                                else
                                    AuthImageItem.this.image.setImageResource(R.drawable.pic_fail_no_stroke);
                            }
                            // Errors are ignored, so the image view keeps whatever it showed
                            // before.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        },
                    R.drawable.pic_fail,
                    R.drawable.pic_fail);
        }else{
            iconImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }
    }

    public void delete(){
        // Without a listener nothing happens; with one, the listener is told first and then the
        // slot returns to its empty state.
        if(listener != null ){
            listener.deleteListener(imageUrl);
            deleteImage.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }
    }

    public void sendAgain(){
        if(sendAgainListener != null ){
            // The listener is told first, then the fail layout is hidden and the progress text
            // restarts at 0%.
            sendAgainListener.sendAgainListener(imageUrl);
            sendFailLayout.setVisibility(View.GONE);
            uploadText.setText("0%");
            uploadText.setVisibility(View.VISIBLE);
        }
    }


    public void setDeleteListener(DeleteListener listener){
        this.listener = listener;
    }

    public void setSendAgainListener(SendAgainListener listener){
        this.sendAgainListener = listener;
    }

    public void uploadFinish(){
        uploadText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);
        isUploading = false;
    }

    public void uploadFail(){
        sendFailLayout.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        isUploading = false;
    }

    /**
     * Only toggles the delete button; it does not check isUploading.
     */
    public void setModel(boolean editable){
        if(editable){
            deleteImage.setVisibility(View.VISIBLE);
        }else{
            deleteImage.setVisibility(View.GONE);
        }
    }

    public void setProgress(final int progress){
        // Posting to the main looper allows an upload thread to report progress, since the text
        // view may only be changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                uploadText.setText(progress + "%");
            }
        });
    }

    // Stack blur on a copy scaled down by SCALE; returns null for a radius below 1.
    public static Bitmap fastBlur(Bitmap sentBitmap, float radiusValue) {

        // Both sides must be at least SCALE pixels: a side under 8 scales to 0, which
        // createScaledBitmap rejects.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / SCALE,
                sentBitmap.getHeight() / SCALE, false);

        int radius = (int) radiusValue;
        // The radius is truncated to an int, so 0.9 gives null; the scaled copy has already been
        // made at this point.
        if (radius < 1) {
            return (null);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window width in pixels; radius 3 gives 7.
        int div = radius + radius + 1;
        int r;

        int[] rArray = new int[wh];
        int[] gArray = new int[wh];
        int[] bArray = new int[wh];

        int[] vMin = new int[Math.max(w, h)];

        // divsum is (radius + 1) squared, the total of the triangular weights r - |i|; radius 3
        // gives 1+2+3+4+3+2+1 = 16.
        int divsum = div + 1 >> 1;
        divsum *= divsum;
        // dv[s] is s / divsum, which turns a weighted sum into an average; a sum is at most 255 *
        // divsum, so 256 * divsum entries always cover it.
        int dv[] = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }
        // Ring buffer of the div RGB samples currently inside the window.
        int[][] stack = new int[div][3];
        // r = radius + 1 is the weight of the centre sample.
        r = radius + 1;
        int stackpointer;
        int stackstart;
        int sir[];
        int rInSum;
        int gInSum;
        int bInSum;
        int rOutSum;
        int gOutSum;
        int bOutSum;

        int p;
        int rsum;
        int gsum;
        int bsum;
        int yp = 0;
        int yi = 0;
        // Horizontal pass: each row is blurred into rArray, gArray and bArray.
        for (int y = 0; y < h; y++) {

            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rsum = gsum = bsum = 0;

            for (int i = -radius; i <= radius; i++) {


                // The column is clamped to 0..wm, so the first pixel repeats to the left of the
                // row and the last one to the right.
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                int rbs = (r - Math.abs(i));
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;

                // The in-sums hold the samples right of the centre and the out-sums hold the
                // centre and those left of it; subtracting the out-sums and adding the in-sums
                // shifts the triangular weights by one pixel without recomputing them.
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }

            stackpointer = radius;

            for (int x = 0; x < w; x++) {

                // Dividing through dv gives the weighted mean for the current pixel.
                rArray[yi] = dv[rsum];
                gArray[yi] = dv[gsum];
                bArray[yi] = dv[bsum];

                rsum -= rOutSum;
                gsum -= gOutSum;
                bsum -= bOutSum;

                // Adding div keeps the index non-negative before the modulo; this slot holds the
                // sample leaving the window, and it is reused for the one entering.
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                // The entering column depends only on x, so it is computed in the first row and
                // reused for every later row.
                if (y == 0)
                {
                    // The entering pixel is radius + 1 to the right, clamped to the last column.
                    vMin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yp + vMin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);


                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rsum += rInSum;
                gsum += gInSum;
                bsum += bInSum;

                // The centre moves right, so the new centre sample passes from the in-sums to the
                // out-sums.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yi++;
            }

            yp += w;
        }

        // Vertical pass over the horizontal results, writing back into pix.
        for (int x = 0; x < w; x++) {

            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rsum = gsum = bsum = 0;
            // The window starts radius rows above the top, and Math.max(0, yi) clamps those rows
            // to row 0.
            yi = -radius * w;
            for (int i = -radius; i <= radius; i++) {

                yp = Math.max(0, yi) + x;
                sir = stack[i + radius];
                sir[0] = rArray[yp];
                sir[1] = gArray[yp];
                sir[2] = bArray[yp];

                int rbs = r - Math.abs(i);
                rsum += rArray[yp] * rbs;
                gsum += gArray[yp] * rbs;
                bsum += bArray[yp] * rbs;

                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                // Rows stop advancing at the last row: with h = 2 and radius 3, i from -3 to 3
                // reads rows 0,0,0,0,1,1,1.
                if (i < hm) {
                    yi += w;
                }
            }

            yi = x;
            stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // keep the original alpha, replace the colour channels
                pix[yi] = pix[yi] & ~0xffffff | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];

                rsum -= rOutSum;
                gsum -= gOutSum;
                bsum -= bOutSum;

                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                // vMin is reused as row offsets (row times w) for this pass; they depend only on
                // y, so they are computed once in column 0, and its length max(w, h) covers both
                // passes.
                if (x == 0) {
                   // The entering row is y + radius + 1, clamped to the last row.
                   vMin[y] = Math.min(y + r, hm) * w;
                }
                p = x + vMin[y];

                sir[0] = rArray[p];
                sir[1] = gArray[p];
                sir[2] = bArray[p];

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rsum += rInSum;
                gsum += gInSum;
                bsum += bInSum;

                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yi += w;
            }
        }

        // The result is the scaled copy, 1/SCALE the size of the input on each side.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

}
