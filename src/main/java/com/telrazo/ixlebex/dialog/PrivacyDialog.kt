/*
 * Shows a full-screen dialog that cannot be cancelled. Its text comes from a string resource and
 * has four green, clickable ranges, and each range opens AgreementActivity with a URL and a title
 * extra. onCreate builds everything in one pass: it sizes the window, creates the spans, attaches
 * them at fixed character offsets and wires up the agree button. A caller registers a
 * SureClickListener through setDialogListener, and tapping agree dismisses the dialog and then
 * calls sureClick.
 */
package com.telrazo.ixlebex.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.main.activity.AgreementActivity

class PrivacyDialog(context: Context) : Dialog(context, R.style.PrivacyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        val window =
            window
        // The attributes are read, changed and assigned back, because that assignment is what
        // applies the MATCH_PARENT size. If there is no window, the safe calls skip all of this.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        // With both flags off, back presses and outside taps do nothing, so agreeTv is the only
        // way shown here to close the dialog.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
            val privacyAgree: String = context.resources.getString(R.string.privacy_agree)
            // The four spans differ only in the URL and title extras they send. The first and
            // third send the same pair, and so do the second and fourth. Each builds its intent
            // from the context the dialog was created with.
            val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent: Intent = AgreementActivity.intentBuilder(context)
                    intent.putExtra("url", "http://service.example/server/app/resources/html/serve.html")
                    intent.putExtra("title", "示例平台服务协议")
                    context.startActivity(intent)
                }

                // Paints the span text in the TextPaint's link colour instead of the surrounding
                // text colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false //去掉下划线
                }
            }
            val privacySpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent: Intent = AgreementActivity.intentBuilder(context)
                    intent.putExtra("url", "https://static.example/privacy.html")
                    intent.putExtra("title", "示例隐私权政策")
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false //去掉下划线
                }
            }
            val priAgreementSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent: Intent = AgreementActivity.intentBuilder(context)
                    intent.putExtra("url", "http://service.example/server/app/resources/html/serve.html")
                    intent.putExtra("title", "示例平台服务协议")
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false //去掉下划线
                }
            }
            val priPrivacySpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent: Intent = AgreementActivity.intentBuilder(context)
                    intent.putExtra("url", "https://static.example/privacy.html")
                    intent.putExtra("title", "示例隐私权政策")
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false //去掉下划线
                }
            }
            // The offsets below are fixed numbers, so they must match the resource text exactly. A
            // resource shorter than 162 characters makes setSpan throw IndexOutOfBoundsException.
            val word = SpannableString(privacyAgree)


            //设置不同的颜色显示效果
            val greenColor = ForegroundColorSpan(Color.parseColor("#01D28E"))
            // A span object that is set a second time on one Spannable is moved, not added again,
            // so each range needs its own ForegroundColorSpan instance.
            val greenColor1 = ForegroundColorSpan(Color.parseColor("#01D28E"))
            val greenColor2 = ForegroundColorSpan(Color.parseColor("#01D28E"))
            val greenColor3 = ForegroundColorSpan(Color.parseColor("#01D28E"))

            /**
             * 在span中添加ClickableSpan事件，增加跳转显示。
             * 富文本分段显示，需要判断设置不同的Span的区间：Spannable类提供了setSpan()用于设置text不同区间的Span。
             */
            word.setSpan(userAgreementSpan, 45, 56, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // End offsets are exclusive. The range 45 to 56 covers the 11 characters at indices 45
            // through 55, and 62 to 68 covers six. Change these together with the string resource.
            word.setSpan(privacySpan, 62, 68, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            word.setSpan(priAgreementSpan, 143, 155, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            word.setSpan(priPrivacySpan, 156, 162, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Each colour range repeats the offsets of one clickable span above, so the green text
            // and the clickable text cover the same characters.
            word.setSpan(greenColor, 45, 56, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            word.setSpan(greenColor1, 62, 68, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            word.setSpan(greenColor2, 143, 155, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            word.setSpan(greenColor3, 156, 162, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            findViewById<TextView>(R.id.contentTv).text = word
            /**
             * 设置响应链接，若不设置 超链接不可点击 只能设置成文本效果
             */
            findViewById<TextView>(R.id.contentTv).movementMethod = LinkMovementMethod.getInstance()
            // The dialog is dismissed before sureClick runs. If no listener is set, a tap only
            // dismisses.
            findViewById<TextView>(R.id.agreeTv).setOnClickListener {
                dismiss()
                if (listener != null){
                    listener!!.sureClick()
                }
            }

    }

    /**
     * Stays null until setDialogListener is called. It is read only when agreeTv is tapped, so it
     * can still be set after show.
     */
    var listener :SureClickListener ?= null
    fun setDialogListener(listener: SureClickListener){
        this.listener = listener
    }

    /**
     * The callback takes no argument, so the receiver gets no reference to the dialog.
     */
    interface SureClickListener {
        fun sureClick()
    }

}
