/*
 * Computes the SHA1 fingerprint of the running app's first signing certificate at construction,
 * and check compares it with the fingerprint held in the companion object. On a mismatch, check
 * shows a two-button dialog that ignores back presses and outside touches. One button opens a
 * download page through a VIEW intent, and the other finishes the activity. The Activity passed in
 * serves as the source of package info, the host of the dialog and the sender of the intent.
 */
package com.example.flutter_sjbdriver.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.example.flutter_sjbdriver.dialog.TwoBtnDialog
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class SignCheck(context: Activity) {
    private var context:Activity? = context
    /**
     * Computed once in the constructor, so check always compares against the fingerprint read when
     * the object was created.
     */
    private var cer: String? = getCertificateSHA1Fingerprint()

    // SHA1 fingerprint of the app's signing certificate, as colon-separated hex
    private fun getCertificateSHA1Fingerprint(): String? {
        val context = context ?: return ""
        val pm = context.packageManager
        val packageName = context.packageName
        // GET_SIGNATURES makes packageInfo.signatures available, and only its first entry is used
        // below.
        var flags = PackageManager.GET_SIGNATURES
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = pm.getPackageInfo(packageName, flags)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val signatures = packageInfo?.signatures
        val cert = signatures!![0].toByteArray()
        val input: InputStream = ByteArrayInputStream(cert)
        var cf: CertificateFactory? = null
        cf = try {
            CertificateFactory.getInstance("X509")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        var c: X509Certificate? = null
        c = try {
            cf!!.generateCertificate(input) as X509Certificate
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        var hexString: String? = null
        try {
            // The digest covers the whole encoded certificate; NoSuchAlgorithm and encoding
            // exceptions are caught, leaving the result null.
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(c?.encoded)
            hexString = byte2HexFormatted(publicKey)
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
        } catch (e2: CertificateEncodingException) {
            e2.printStackTrace()
        }
        return hexString
    }

    private fun byte2HexFormatted(arr: ByteArray): String {
        val str = StringBuilder(arr.size * 2)
        for (i in arr.indices) {
            // toInt sign-extends, so a byte of -100 gives "ffffff9c" and keeps its last two digits
            // as "9C", while a byte of 5 gives "5", which is padded to "05".
            var h = Integer.toHexString(arr[i].toInt())
            val l = h.length
            if (l == 1) h = "0$h"
            if (l > 2) h = h.substring(l - 2, l)
            str.append(h.uppercase())
            // A colon goes only between pairs, so a 20-byte SHA1 digest yields 20 pairs and 19
            // colons.
            if (i < arr.size - 1) str.append(':')
        }
        return str.toString()
    }

    fun check() {
        // A null fingerprint stays null and never equals sign, so it also leads to the dialog.
        cer = cer?.trim()
        if (cer != sign) {
            val dialog = TwoBtnDialog(context, false,false)
            dialog.setTitle("提示")
            dialog.setMessage("应用校验错误，请前往官方渠道下载正版 app")
            dialog.setPositiveBtn("前往下载") {
                val uri = Uri.parse("http://m.downloads.example")
                val intent = Intent("android.intent.action.VIEW", uri)
                context?.startActivity(intent)
            }
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // Cancelling closes the host activity instead of letting the app continue.
            dialog.setNegativeBtn("取消") {
                context?.finish()
            }
            dialog.show()
        }
    }

    companion object {
        /**
         * The expected fingerprint, in the uppercase colon format that byte2HexFormatted produces;
         * because it is a var, it can be replaced before check runs.
         */
        var sign = "19:02:76:AB:AA:56:F0:FD:40:8C:5C:97:38:E6:91:43:F4:AD:E8:7B"
    }

}
