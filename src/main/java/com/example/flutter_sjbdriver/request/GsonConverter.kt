package com.example.flutter_sjbdriver.request

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reply converter: a String reply is the body's text as it came (callers parse it themselves),
 * any other type is read from the body's JSON with Gson.
 */
class GsonConverter private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): GsonConverter = GsonConverter(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        if (type == String::class.java) {
            return Converter<ResponseBody, String> { body -> body.use { it.string() } }
        }
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body -> body.use { adapter.read(gson.newJsonReader(it.charStream())) } }
    }
}
