/*
 * An ImageView that crops its drawable to the shape of a nine-patch resource, such as a chat
 * bubble. The resource id comes from the chatid attribute or from setChatImage. onDraw works out a
 * target size from setWH or from the view size, passing 100dp to CacluteWidthHeight.caluteWH, and
 * writes that size into the layout params. It then draws the drawable scaled into an offscreen
 * bitmap, masks it with the nine-patch using DST_IN, and copies the result to the canvas. Any
 * failure along the way falls back to the plain ImageView drawing.
 */
package me.grantland.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlebex.lib.R;
import com.telrazo.ixlebex.utl.CacluteWidthHeight;
import com.telrazo.ixlebex.utl.DimenTool;

public class ChatImageView2 extends ImageView {
    private Paint mPaint;
    /**
     * 0 means there is no mask; onDraw then sets the layout size and returns without drawing
     * anything.
     */
    private int chatID;
    /**
     * A value of 0 means the view's current width or height is used instead.
     */
    private int mWidth, mHeight;

    public ChatImageView2(Context context) {
        super(context);
        init();
    }

    public ChatImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        chatID = ta.getResourceId(R.styleable.ChatImageView_chatid, 0);
        // The TypedArray has to be recycled once the id is read.
        ta.recycle();
        init();
    }

    public ChatImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        chatID = ta.getResourceId(R.styleable.ChatImageView_chatid, 0);
        ta.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // hw[0] is used as the width and hw[1] as the height for every rectangle and bitmap below.
        int[] hw = CacluteWidthHeight.caluteWH(mWidth == 0 ? getWidth() : mWidth,
                mHeight == 0 ? getHeight() : mHeight, DimenTool.dip2px(getContext(), 100), getContext());
        // Requires layout params to be set, or this throws before the edit-mode check below. This
        // draw follows the layout pass, so a changed size asks for another layout.
        if (getLayoutParams().width != hw[0] || getLayoutParams().height != hw[1]) requestLayout();
        getLayoutParams().width = hw[0];
        getLayoutParams().height = hw[1];
        // In the layout editor the image is drawn plainly, with no mask.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (chatID == 0)
            return;
        try {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(0xff000000);
            // DST_IN keeps destination pixels only where the source is opaque. The drawable drawn
            // first is the destination and the nine-patch is the source, so only the bubble's
            // shape of the image is kept.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Bitmap chatImage = BitmapFactory
                    .decodeResource(getResources(), chatID);
            NinePatch patch = new NinePatch(chatImage,
                    chatImage.getNinePatchChunk(), null);
            Drawable drawable = getDrawable();
            // Inset by one pixel on each side, so hw {200,150} gives (1,1,199,149).
            Rect dst = new Rect(1, 1, hw[0] - 1, hw[1] - 1);
            // Uses the view's real size, not hw, as both the source and the destination of the
            // final copy.
            Rect dst2 = new Rect(1, 1, getWidth() - 1, getHeight() - 1);
            Bitmap result = null;
            // With no drawable, nothing is drawn at all.
            if (drawable != null) {
                // A new bitmap of size hw is allocated on every draw.
                Bitmap mult = Bitmap.createBitmap(hw[0], hw[1],
                        Bitmap.Config.ARGB_8888);
                Canvas mcanvas = new Canvas(mult);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // A drawable that is not a BitmapDrawable throws ClassCastException here, and the
                // catch below draws it plainly instead.
                mcanvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(),
                        null, dst, paint);
                patch.draw(mcanvas, dst, mPaint);
                result = mult;
            }

            if (result != null) {
                // The mode is cleared so the masked result is drawn normally over the canvas.
                mPaint.setXfermode(null);
                canvas.drawBitmap(result, dst2, dst2, mPaint);
            }

        } catch (Exception e) {
            super.onDraw(canvas);
        }

    }

    /**
     * Does not invalidate the view; the new mask shows on the next draw.
     */
    public void setChatImage(int id) {
        chatID = id;
    }

    /**
     * Like setChatImage, this takes effect only on the next draw. Passing 0 for either value falls
     * back to the view's size.
     */
    public void setWH(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
