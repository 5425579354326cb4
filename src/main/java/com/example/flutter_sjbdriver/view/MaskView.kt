/*
 * Draws a mask in the mask_bg color with an optional image shown through it. onDraw paints the
 * mask into an offscreen layer. Once setImageRes supplies a bitmap and Rect, it clears a rounded
 * hole there and draws the bitmap at the Rect's top-left corner. recycler drops the bitmap, so
 * later draws show the mask alone.
 */
package com.example.flutter_sjbdriver.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.example.flutter_sjbdriver.util.DimenTool
import com.telrazo.ixlebex.R

class MaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var res = 0
    private var paint: Paint = Paint()
    private var maskWidth = 0f
    private var maskHeight = 0f
    private var bitmap: Bitmap? = null
    private var rect: Rect? = null
    private var rectF: RectF? = null
    private var xfermode: PorterDuffXfermode? = null
    /**
     * Corner radius of the hole, 9dp converted to pixels in init.
     */
    private var round = 0f

    init {
        paint.isAntiAlias = true
        maskWidth = DimenTool.getWidthPx(context).toFloat()
        maskHeight = DimenTool.getHeightPx(context).toFloat()
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        round = DimenTool.dip2px(context, 9f).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The offscreen layer keeps the clearing step below confined to mask pixels instead of
        // erasing what was drawn behind this view, and restoreToCount composites it back.
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // getColor(int, Theme) exists only from API 23, so older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paint.color = resources.getColor(R.color.mask_bg, null)
        } else {
            paint.color = resources.getColor(R.color.mask_bg)
        }
        paint.let {
            canvas.drawRect(0f, 0f, right.toFloat(), bottom.toFloat(), it)
        }

        if (bitmap != null) {
            // 在遮罩上挖出圆角区域，再在其上绘制图片
            paint.setXfermode(xfermode)
            // SRC_IN with a fully transparent source leaves alpha 0 wherever the round rect
            // covers, which opens the hole.
            paint.setColor(Color.TRANSPARENT)

            if (rectF != null) {
                paint.let {
                    canvas.drawRoundRect(rectF!!, round, round, it)
                }
            }

            paint.xfermode = null
            // The bitmap is drawn with this paint's alpha, so the paint must be opaque again after
            // the transparent clearing pass.
            paint.color = Color.WHITE

            try {
                canvas.drawBitmap(
                    bitmap!!,
                    rect?.left?.toFloat() ?: 0f,
                    rect?.top?.toFloat() ?: 0f,
                    paint
                );

            } catch (e: Exception) {

            }
        }

        canvas.restoreToCount(saveLayer)
    }

    /**
     * 释放图片资源
     */
    fun recycler() {
        bitmap?.recycle()
        // Nulling the field makes onDraw skip the image branch, so the recycled bitmap is not
        // drawn.
        bitmap = null
    }

    /**
     * 设置图片资源
     */
    fun setImageRes(res: Int, rect: Rect) {
        this.res = res
        this.rect = rect
        // Inset by 1px per side: Rect(100,200,300,260) clears RectF(101,201,299,259), while the
        // bitmap's top-left still lands at (100,200).
        rectF = RectF(
            rect.left + 1f,
            rect.top + 1f,
            rect.right - 1f,
            rect.bottom - 1f
        )
        bitmap = BitmapFactory.decodeResource(resources, res)
        invalidate()
    }
}
