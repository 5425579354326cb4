package com.telrazo.ixlebex.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class TextSpanUtil {
    companion object {
        interface TextSpanClickListener {
            fun click()
        }

        /**
         * Shows content followed by linkText in a colored, clickable span, cutting content with an ellipsis
         * to fit two lines. The width is known only after layout, hence the listener.
         */
        fun setEllipsizeStr(tv: TextView, content: String, linkText: String, color: Int, listener: TextSpanClickListener?) {
            val viewTreeObserver = tv.viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // tv.tag acts as a toggle that each call flips. It must be null or a Boolean,
                    // or the cast throws.
                    var globalLayoutFlag = if (tv.tag == null || tv.tag == false) {
                        false
                    } else {
                        tv.tag as Boolean
                    }
                    val text = if (globalLayoutFlag) {
                        tv.tag = false
                        content + linkText
                    } else {
                        tv.tag = true
                        val paddingLeft = tv.paddingLeft
                        val paddingRight = tv.paddingRight
                        val paint = tv.paint
                        val widthSpace = tv.width - paddingLeft - paddingRight
                        // For example, linkText of 4 characters at textSize 40 reserves 280 px. With
                        // widthSpace 600, content gets 1200 − 280 = 920 px.
                        val needWidth = (linkText.length + 3) * tv.textSize
                        // Fit content into two lines, leaving room for linkText
                        val endText = TextUtils.ellipsize(content, paint, widthSpace * 2 - needWidth, TextUtils.TruncateAt.END)
                        if (endText.length < content.length) {
                            endText.toString() + linkText
                        } else {
                            content + linkText
                        }
                    }
                    val spannableString = SpannableStringBuilder(text)
                    // Both branches end with linkText, so this range always covers exactly linkText.
                    spannableString.setSpan(ForegroundColorSpan(color), text.length - linkText.length, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener?.click()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = color
                            ds.isUnderlineText = false
                        }
                    }, text.length - linkText.length, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tv.text = spannableString
                    // Without LinkMovementMethod the ClickableSpan never receives clicks.
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    // Removed after one pass so that setting the text, which lays out again, does
                    // not rerun this.
                    tv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

        }

    }
}
