/*
 * Plugs Gson into Retrofit for both directions. When Retrofit asks for a converter, the factory
 * looks up Gson's TypeAdapter for the declared type and wraps it in a small converter. A reply is
 * read from the body's character stream into that type, and it fails if more JSON follows the one
 * value. A request value is written as UTF-8 JSON into an in-memory buffer, and the bytes become a
 * body with a fixed JSON media type.
 */
package com.dorrara.ringing.http.gson

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit converters on Gson: request bodies are written as JSON, response bodies read as JSON
 * into the method's declared type.
 */
class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        @JvmStatic
        fun create(): GsonConverterFactory = GsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Retrofit asks for a converter per service method, so this lookup is not repeated for
        // each call of that method.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return ResponseConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return RequestConverter(gson, adapter)
    }

    private class ResponseConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
        Converter<ResponseBody, T> {
        override fun convert(value: ResponseBody): T {
            // use closes the body whether reading succeeds or throws.
            value.use {
                val reader = gson.newJsonReader(it.charStream())
                val result = adapter.read(reader)
                // A body such as {..}{..} reaches here with a token left over and is refused
                // instead of silently losing the rest.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                return result
            }
        }
    }

    private class RequestConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
        Converter<T, RequestBody> {
        override fun convert(value: T): RequestBody {
            val buffer = Buffer()
            val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8))
            adapter.write(writer, value)
            // close flushes the OutputStreamWriter into the buffer; read before this, the bytes
            // could be missing or cut short.
            writer.close()
            return buffer.readByteString().toRequestBody(MEDIA_TYPE)
        }
    }
}

/**
 * Every request body from this factory carries this type, whatever the adapter writes.
 */
private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
