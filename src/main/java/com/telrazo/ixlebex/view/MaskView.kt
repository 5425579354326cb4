/*
 * Draws an overlay in the mask_bg color over the whole view, cuts a rounded hole in it and draws a
 * resource bitmap at a given position. setImageRes stores the target rect, derives the hole from
 * it, decodes the bitmap and asks for a redraw. onDraw does all compositing inside one saved
 * layer. After recycler frees the bitmap, later draws show only the overlay.
 */
package com.telrazo.ixlebex.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool

class MaskView: View {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet){
        paint = Paint()
        paint!!.isAntiAlias = true

        maskWidth = DimenTool.getWidthPx(context).toFloat()
        maskHeight = DimenTool.getHeightPx(context).toFloat()

        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        // Corner radius for the hole, 9dp converted to pixels.
        round = DimenTool.dip2px(context, 9f).toFloat()
    }

    var bitmap: Bitmap? = null

    var rect: Rect? = null

    var res: Int = 0

    var rectF: RectF? = null

    var paint: Paint? = null

    var maskWidth: Float = 0.toFloat()

    var maskHeight: Float = 0.toFloat()

    var xfermode: PorterDuffXfermode? = null

    var xfermode2: PorterDuffXfermode? = null

    var round: Float = 0f


    override fun onDraw(canvas: Canvas?){
        super.onDraw(canvas)
        val width = width
        val height = height
        // The offscreen layer confines the SRC_IN clearing to this view's own pixels; it is merged
        // back at restoreToCount.
        val sc = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            paint?.color = context.resources.getColor(R.color.mask_bg, null)
        }else{
            paint?.color = context.resources.getColor(R.color.mask_bg)
        }

        paint?.let { canvas?.drawRect(0f, 0f, right.toFloat(), bottom.toFloat(), it) }

        if (bitmap != null){
            // cut a rounded hole out of the mask where the image goes
            paint?.xfermode = xfermode
            // With SRC_IN a fully transparent source leaves zero alpha, so this wipes the overlay
            // inside rectF.
            paint?.color = 0x00000000
            if (rectF != null) {
                paint?.let { canvas?.drawRoundRect(rectF!!, round, round, it) }
            }
            paint?.xfermode = null
            // Opaque paint so the bitmap is drawn at full alpha.
            paint?.color = 0xFFFFFFFF.toInt()

            try {
                // Without a rect the bitmap is drawn at the layer origin.
                canvas?.drawBitmap(bitmap !!, (rect?.left?.toFloat() ?: 0f).toFloat(), (rect?.top?.toFloat() ?: 0f).toFloat(), paint)
            }catch (e: Exception){

            }
        }
        canvas?.restoreToCount(sc ?: 0)
    }

    fun recycler(){
        bitmap?.recycle()
        bitmap = null
    }

    fun setImageRes(res: Int, rect: Rect){
        this.res = res
        this.rect = rect
        // Inset by 1px, e.g. rect (10,20,110,70) gives (11,21,109,69).
        this.rectF = RectF(rect.left+1f, rect.top+1f, rect.right-1f, rect.bottom-1f)
        bitmap = BitmapFactory.decodeResource(context.resources, res)
        invalidate()
    }
}
