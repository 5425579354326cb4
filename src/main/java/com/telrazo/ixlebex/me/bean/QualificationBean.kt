/*
 * Holds a qualification certificate's review state and turns it into an icon, a label and a memo
 * line for display, and can also pass through an Android Parcel. The state code is read by three
 * parallel mappings: 0 and 1 mean unverified, 2 under review, 3 rejected, and any other value
 * verified. When a new state is added, all three mappings must be changed together, or they will
 * disagree.
 */
package com.telrazo.ixlebex.me.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R

class QualificationBean : RopStatusResult, Parcelable {
    var qualificationCertificate: String? = null
    var qualifyCertifyState: Int = 0
    var qualifyCertifyStateMemo: String? = null
    var qualificationCertificateUrl: String? = null
    var qualifyRegionCode: String? = null

    /**
     * Uses the same state grouping as getStateText, so the icon and the label always match.
     */
    fun getStateImage(): Int {
        return when (qualifyCertifyState) {
            0, 1 -> R.drawable.ico_clxx_wrz
            2 -> R.drawable.ico_clxx_shz
            3 -> R.drawable.ico_clxx_shwtg
            else -> R.drawable.ico_clxx_yrz
        }
    }

    fun getStateText(): String {
        return when (qualifyCertifyState) {
            0, 1 -> "未认证"
            2 -> "审核中"
            3 -> "审核未通过"
            else -> "已认证"
        }
    }

    /**
     * Adds a trailing action word to the server memo and makes it tappable through the given span.
     * State 2 gets the plain memo with no link. Example: state 3 with memo 照片模糊 gives 照片模糊，去修改,
     * which is 8 characters, and getSp styles indices 6 to 8, which is 修改.
     */
    fun getStateMemoText(context: Context, clickableSpan: ClickableSpan): CharSequence? {
        try {
            when (qualifyCertifyState) {
                0             //未认证
                -> return getSp(context, "$qualifyCertifyStateMemo，去认证", clickableSpan)
                1             //未认证
                -> return getSp(context, "$qualifyCertifyStateMemo，去认证", clickableSpan)
                2 //审核中
                -> return qualifyCertifyStateMemo
                3 //审核未通过
                -> return getSp(context, "$qualifyCertifyStateMemo，去修改", clickableSpan)
                else          //已认证
                -> return getSp(context, "$qualifyCertifyStateMemo，去修改", clickableSpan)
            }
        } catch (e: Exception) {
            // Any failure while building the text shows as an empty memo, not a crash.
            e.printStackTrace()
            return ""
        }

    }

    // Colours the trailing two-character action text and makes it clickable
    private fun getSp(context: Context, str: String, clickableSpan: ClickableSpan): CharSequence {
        // Both suffixes passed in are three characters long, so length - 2 never goes below zero.
        val sp = SpannableString(str)
        sp.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.theme_color)),
                str.length - 2,
                str.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The click span covers the same range as the colour, so only the coloured word reacts to
        // taps.
        sp.setSpan(
                clickableSpan,
                str.length - 2, str.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return sp
    }

    constructor()

    /**
     * The read order must match writeToParcel field by field.
     */
    constructor(parcel: Parcel) : this() {
        qualificationCertificate = parcel.readString()
        qualifyCertifyState = parcel.readInt()
        qualifyCertifyStateMemo = parcel.readString()
        qualificationCertificateUrl = parcel.readString()
        qualifyRegionCode = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(qualificationCertificate)
        parcel.writeInt(qualifyCertifyState)
        parcel.writeString(qualifyCertifyStateMemo)
        parcel.writeString(qualificationCertificateUrl)
        parcel.writeString(qualifyRegionCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QualificationBean> {
        override fun createFromParcel(parcel: Parcel): QualificationBean {
            return QualificationBean(parcel)
        }

        override fun newArray(size: Int): Array<QualificationBean?> {
            return arrayOfNulls(size)
        }
    }
}
