/*
 * Converts between a JSON object with optional "message" and "error" strings and
 * GenericMessageResponseDto. fromJson reads the keys in any order and records in a bit mask which
 * ones arrived. When both arrived it calls the ordinary constructor; otherwise a reflective
 * constructor fills in the absent ones from the class's defaults. toJson always writes both keys.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenericMessageResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenericMessageResponseDto>() {
    /**
     * Position in this list is the index selectName returns: 0 for message and 1 for error.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "error")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<GenericMessageResponseDto>? = null

    override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(GenericMessageResponseDto)") }

    override fun fromJson(reader: JsonReader): GenericMessageResponseDto {
        var message: String? = null
        var error: String? = null
        // All bits start set, and reading a key clears its bit, so any bit still set marks a
        // parameter left to its default. A key sent as JSON null still clears its bit and passes
        // null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // Example: a body with only message gives mask 0xFFFFFFFE rather than 0xFFFFFFFC, so the
        // reflective path runs and error takes its default.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            GenericMessageResponseDto(
                message = message,
                error = error,
            )
        } else {
            val localConstructor: Constructor<GenericMessageResponseDto> = this.constructorRef ?:
                GenericMessageResponseDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                message,
                error,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GenericMessageResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
