/*
 * Encrypts bytes with an RSA public key using PKCS#1 v1.5 padding, and builds that key from a
 * Base64-encoded X.509 string. loadPublicKey produces the RSAPublicKey that encryptData takes, and
 * readKey collects the body lines of a PEM text stream.
 */
package com.telrazo.ixlebex.util

import android.util.Base64
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.interfaces.RSAPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RSAUtil {
    companion object {
        /**
         * Any failure, such as a null or unusable key or data longer than the key allows (for a
         * 2048-bit key with this padding, at most 245 bytes), is printed and turned into a null
         * return, so callers must check for null.
         */
        fun encryptData(data: ByteArray?, publicKey: RSAPublicKey?): ByteArray? {
            try {
                //获取加解密对象
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                //初始化加解密对象为加密模式
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                //加密
                return cipher.doFinal(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }


        @Throws(Exception::class)
        fun loadPublicKey(publicKeyStr: String?): RSAPublicKey {
            try {
                val keyFactory = KeyFactory.getInstance("RSA")
                // Base64.DEFAULT tolerates line breaks in the input; characters outside Base64
                // raise IllegalArgumentException, which none of the catches below handle.
                val x509EncodedKeySpec = X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.DEFAULT))
                return keyFactory.generatePublic(x509EncodedKeySpec) as RSAPublicKey
            } catch (e: NoSuchAlgorithmException) {
                // Each caught exception is replaced by a plain Exception with a message, so the
                // original cause is not kept.
                throw Exception("无此算法")
            } catch (e: InvalidKeySpecException) {
                throw Exception("公钥非法")
            } catch (e: NullPointerException) {
                throw Exception("公钥数据为空")
            }

        }

        // Reads a PEM body, skipping the "-----" header and footer lines
        @Throws(IOException::class)
        private fun readKey(input: InputStream): String {
            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(input))
            while (true) {
                val line = br.readLine()?: break
                if (line[0] == '-') {
                    continue
                } else {
                    sb.append(line)
                    // Each kept line is followed by '\r', so the result keeps line separators
                    // rather than being one unbroken string.
                    sb.append('\r')
                }
            }
            return sb.toString()
        }
    }
}
