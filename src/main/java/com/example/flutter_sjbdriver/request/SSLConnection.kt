package com.example.flutter_sjbdriver.request

import com.example.flutter_sjbdriver.MyApp
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Client-certificate TLS from the raw key store (RequestConstant.keyStoreFileName) and trust store
 * (RequestConstant.trustStoreFileName).
 */
object SSLConnection {

    private var trustManager: X509TrustManager? = null

    /**
     * Null when the stores can't be read (no application yet, a missing or unreadable store); the
     * client then keeps the system's TLS settings.
     */
    fun https(): SSLSocketFactory? {
        val context = MyApp.instance ?: return null
        return try {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            context.resources.openRawResource(RequestConstant.keyStoreFileName).use {
                keyStore.load(it, RequestConstant.keyStorePassword.toCharArray())
            }
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
            context.resources.openRawResource(RequestConstant.trustStoreFileName).use {
                trustStore.load(it, RequestConstant.trustStorePassword.toCharArray())
            }
            val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyManagerFactory.init(keyStore, RequestConstant.keyStorePassword.toCharArray())
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(trustStore)
            val trust = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(keyManagerFactory.keyManagers, arrayOf(trust), null)
            trustManager = trust
            sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The trust manager of the factory https() last returned; call it only after https() gave one.
     */
    fun httpsTrust(): X509TrustManager = trustManager!!
}
