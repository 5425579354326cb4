package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts replies: to the raw text for String results (the services hand JSON text to their
 * callers), otherwise with Gson.
 */
class GsonConverter private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        @JvmStatic
        fun create(): GsonConverter = GsonConverter(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        if (type == String::class.java) {
            return Converter<ResponseBody, String> { body -> body.use { it.string() } }
        }
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.charStream()) } }
    }
}
