/*
 * Draws its own background and label on every key of a stock KeyboardView. The background and
 * label color depend on the key's first code, the position index and the isGua flag. Callers hand
 * over the keyboard through setCarKeyBoard, which also stores position and isGua and creates the
 * Paint used for labels. onDraw lets the superclass draw first, then walks keyboard.keys in order.
 * For one key, later branches paint over earlier ones, so the last matching branch decides what
 * shows. position and isGua are read only in onDraw, so a change takes effect on the next draw.
 */
package com.telrazo.ixlebex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool

/**
 * Overrides only onDraw; key layout, touch handling and key events still come from KeyboardView.
 */
class CarKeyBoardView : KeyboardView {

    //键盘所在的位置
    var position: Int = 0

    //判断是挂车还是不挂车
    private var isGua = false

    /**
     * Null until setCarKeyBoard runs; every text call goes through paint?., so before that call
     * only backgrounds are drawn and all labels are skipped.
     */
    var paint: Paint? = null

    /**
     * Stores position and isGua and builds a fresh Paint before handing the keyboard to the
     * superclass, so a draw after the keyboard change already sees the new values. Each call
     * replaces the Paint, which drops any settings made on the old one.
     */
    fun setCarKeyBoard(keyboard: Keyboard?, index: Int, isGua: Boolean) {
        this.position = index
        this.isGua = isGua
        paint = Paint()
        super.setKeyboard(keyboard)
    }

    /**
     * Only the XML-inflation constructor exists, so the view has to be created from a layout or
     * with an AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The stock key rendering from super.onDraw runs first, and everything below paints over it
     * key by key.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // keyboard stays null until a keyboard is assigned; in that case nothing custom is drawn.
        if (keyboard == null) {
            return
        }
        //键盘按键的绘制，通过读取keyboard.keys获得每个按键所在区域以及key的文字
        if (keyboard.keys != null && keyboard.keys.size > 0) {
            //绘制文字前设置好笔触，居中、抗锯齿、画笔颜色、大小
            paint?.textAlign = Paint.Align.CENTER
            paint?.isAntiAlias = true
            // Key x is relative to the keyboard, so the canvas is shifted by paddingLeft.
            canvas?.save()
            // Only the horizontal offset uses the canvas transform; the vertical offset is added
            // as paddingTop to every rectangle below, so a vertical translate here would shift
            // keys twice.
            canvas?.translate(paddingLeft.toFloat(), 0f)
            for (i in keyboard.keys.indices) {
                // flag is the key's first code; a null key or a null codes array yields 0.
                val flag = if (keyboard.keys[i] != null && keyboard.keys[i]!!.codes != null) {
                    keyboard.keys[i]!!.codes[0]
                } else {
                    0
                }
                //为不同按键绘制不同drawable
                if (flag == -4) {
                    // A key whose first code is -4 gets the jp_xbg_sc background and no label from
                    // this pass.
                    val drawable = context.resources.getDrawable(R.drawable.jp_xbg_sc)
                    drawable.setBounds(
                        keyboard.keys[i]!!.x,
                        keyboard.keys[i]!!.y + paddingTop,
                        keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                        keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                    )
                    if (canvas != null) drawable.draw(canvas)
                } else {
                    // Every other key gets the jp_xbg_kx background, plus a normal_txt_color label
                    // unless its code is 25346.
                    val drawable = context.resources.getDrawable(R.drawable.jp_xbg_kx)
                    drawable.setBounds(
                        keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                        keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                        keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                    )
                    if (canvas != null) drawable.draw(canvas)
                    // Code 25346 is left unlabelled here; its label comes only from the isGua
                    // branches below and only at the positions they list, so at other positions
                    // that key shows a background with no text.
                    if (keyboard.keys[i]!!.label != null && flag != 25346) {
                        //绘制文字,通过测量文字确定文字所处位置
                        paint?.textSize = DimenTool.dip2px(context, 16f).toFloat()
                        // Size and color are set again for each key because every branch restyles
                        // the same shared paint.
                        paint?.color = context.resources.getColor(R.color.normal_txt_color)
                        val rect = Rect(
                            keyboard.keys[i]!!.x,
                            keyboard.keys[i]!!.y + paddingTop,
                            keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                            keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                        )
                        val fontMetricsInt = paint?.fontMetricsInt
                        // Centers the text vertically: fontMetricsInt.top is negative and bottom
                        // positive relative to the baseline, so subtracting both from top+bottom
                        // and halving puts the glyph box's middle on the rect's middle. Example:
                        // rect top 100, bottom 160, metrics top -20, bottom 5 gives (260 - 5 + 20)
                        // / 2 = 137 by integer division, so the text spans 117 to 142 around the
                        // center 130. With a null paint both metrics fall back to 0 and the
                        // baseline is the rect center.
                        val baseline =
                            (rect.bottom + rect.top - (fontMetricsInt?.bottom ?: 0) - (fontMetricsInt?.top
                                ?: 0)) / 2
                        paint?.textAlign = Paint.Align.CENTER
                        paint?.let {
                            canvas?.drawText(
                                keyboard.keys[i]!!.label.toString(),
                                rect.centerX().toFloat(), baseline.toFloat(), it
                            )
                        }
                    }
                }

                //数字键盘键位的绘制
                if (position == 1) {
                    // At position 1, keys with codes 48 through 57 (the character codes of '0' to
                    // '9') are drawn a second time with jp_xbg_bkx and a txt_gray label, covering
                    // the background and normal-colored label painted above.
                    if (flag in 48..57) {
                        val drawable = context.resources.getDrawable(R.drawable.jp_xbg_bkx)
                        drawable.setBounds(
                            keyboard.keys[i]!!.x,
                            keyboard.keys[i]!!.y + paddingTop,
                            keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                            keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                        )
                        if (canvas != null) drawable.draw(canvas)
                        if (keyboard.keys[i]!!.label != null) {
                            //绘制文字,通过测量文字确定文字所处位置
                            paint?.textSize = DimenTool.dip2px(context, 16f).toFloat()
                            paint?.color = context.resources.getColor(R.color.txt_gray)
                            val rect = Rect(
                                keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                                keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                                keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                            )
                            val fontMetricsInt = paint?.fontMetricsInt
                            val baseline =
                                (rect.bottom + rect.top - (fontMetricsInt?.bottom ?: 0) - (fontMetricsInt?.top
                                    ?: 0)) / 2
                            paint?.textAlign = Paint.Align.CENTER
                            paint?.let {
                                canvas?.drawText(
                                    keyboard.keys[i]!!.label.toString(),
                                    rect.centerX().toFloat(), baseline.toFloat(), it
                                )
                            }
                        }
                    }
                }

                // isGua shifts which positions give code 25346 the gray style: 1 to 6 with it, 1
                // to 5 without. The normal-colored style moves from position 6 to 7 along with it.
                if (isGua) {
                    if ((position == 1 ||
                        position == 2 ||
                        position == 3 ||
                        position == 4 ||
                        position == 5 ||
                        position == 6) &&
                        flag == 25346
                    ) {
                        // Gray style for code 25346: a jp_dbg_bkx background with a txt_gray
                        // label, painted over the unlabelled base background.
                        val drawable = context.resources.getDrawable(R.drawable.jp_dbg_bkx)
                        drawable.setBounds(
                            keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                            keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                            keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                        )
                        if (canvas != null) drawable.draw(canvas)
                        if (keyboard.keys[i]!!.label != null) {
                            //绘制文字,通过测量文字确定文字所处位置
                            paint?.textSize = DimenTool.dip2px(context, 16f).toFloat()
                            paint?.color = context.resources.getColor(R.color.txt_gray)
                            val rect = Rect(
                                keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                                keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                                keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                            )
                            val fontMetricsInt = paint?.fontMetricsInt
                            val baseline =
                                (rect.bottom + rect.top - (fontMetricsInt?.bottom ?: 0) - (fontMetricsInt?.top
                                    ?: 0)) / 2
                            paint?.textAlign = Paint.Align.CENTER
                            paint?.let {
                                canvas?.drawText(
                                    keyboard.keys[i]!!.label.toString(),
                                    rect.centerX().toFloat(), baseline.toFloat(), it
                                )
                            }
                        }
                    } else if (position == 7 && flag == 25346) {
                        // At position 7 the same key instead gets jp_dbg_kx and a normal_txt_color
                        // label.
                        val drawable = context.resources.getDrawable(R.drawable.jp_dbg_kx)
                        drawable.setBounds(
                            keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                            keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                            keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                        )
                        if (canvas != null) drawable.draw(canvas)
                        if (keyboard.keys[i]!!.label != null) {
                            //绘制文字,通过测量文字确定文字所处位置
                            paint?.textSize = DimenTool.dip2px(context, 16f).toFloat()
                            paint?.color = context.resources.getColor(R.color.normal_txt_color)
                            val rect = Rect(
                                keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                                keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                                keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                            )
                            val fontMetricsInt = paint?.fontMetricsInt
                            val baseline =
                                (rect.bottom + rect.top - (fontMetricsInt?.bottom ?: 0) - (fontMetricsInt?.top
                                    ?: 0)) / 2
                            paint?.textAlign = Paint.Align.CENTER
                            paint?.let {
                                canvas?.drawText(
                                    keyboard.keys[i]!!.label.toString(),
                                    rect.centerX().toFloat(), baseline.toFloat(), it
                                )
                            }
                        }
                    }
                } else {
                    if ((position == 1 ||
                        position == 2 ||
                        position == 3 ||
                        position == 4 ||
                        position == 5) &&
                        flag == 25346
                    ) {
                        // Same gray style as in the isGua branch, but only for positions 1 to 5.
                        val drawable = context.resources.getDrawable(R.drawable.jp_dbg_bkx)
                        drawable.setBounds(
                            keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                            keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                            keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                        )
                        if (canvas != null) drawable.draw(canvas)
                        if (keyboard.keys[i]!!.label != null) {
                            //绘制文字,通过测量文字确定文字所处位置
                            paint?.textSize = DimenTool.dip2px(context, 16f).toFloat()
                            paint?.color = context.resources.getColor(R.color.txt_gray)
                            val rect = Rect(
                                keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                                keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                                keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                            )
                            val fontMetricsInt = paint?.fontMetricsInt
                            val baseline =
                                (rect.bottom + rect.top - (fontMetricsInt?.bottom ?: 0) - (fontMetricsInt?.top
                                    ?: 0)) / 2
                            paint?.textAlign = Paint.Align.CENTER
                            paint?.let {
                                canvas?.drawText(
                                    keyboard.keys[i]!!.label.toString(),
                                    rect.centerX().toFloat(), baseline.toFloat(), it
                                )
                            }
                        }
                    } else if (position == 6 && flag == 25346) {
                        // Without isGua, the jp_dbg_kx style belongs to position 6; position 7 and
                        // above leave code 25346 with only its base background.
                        val drawable = context.resources.getDrawable(R.drawable.jp_dbg_kx)
                        drawable.setBounds(
                            keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                            keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                            keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                        )
                        if (canvas != null) drawable.draw(canvas)
                        if (keyboard.keys[i]!!.label != null) {
                            //绘制文字,通过测量文字确定文字所处位置
                            paint?.textSize = DimenTool.dip2px(context, 16f).toFloat()
                            paint?.color = context.resources.getColor(R.color.normal_txt_color)
                            val rect = Rect(
                                keyboard.keys[i]!!.x, keyboard.keys[i]!!.y + paddingTop,
                                keyboard.keys[i]!!.x + keyboard.keys[i]!!.width,
                                keyboard.keys[i]!!.y + keyboard.keys[i]!!.height + paddingTop
                            )
                            val fontMetricsInt = paint?.fontMetricsInt
                            val baseline =
                                (rect.bottom + rect.top - (fontMetricsInt?.bottom ?: 0) - (fontMetricsInt?.top
                                    ?: 0)) / 2
                            paint?.textAlign = Paint.Align.CENTER
                            paint?.let {
                                canvas?.drawText(
                                    keyboard.keys[i]!!.label.toString(),
                                    rect.centerX().toFloat(), baseline.toFloat(), it
                                )
                            }
                        }
                    }
                }
            }
            // Undoes the paddingLeft translate so later drawing is not shifted; it is reached only
            // when the keys list is non-empty, matching the save.
            canvas?.restore()
        }
    }
}
