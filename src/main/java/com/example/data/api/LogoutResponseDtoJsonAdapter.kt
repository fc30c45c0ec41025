/*
 * Converts the logout reply JSON to and from LogoutResponseDto, where both keys are optional and
 * may hold null. Reading records in a two-bit mask which keys appeared; if both did, the primary
 * constructor runs, otherwise a cached reflective constructor receives the mask so that absent
 * fields take their declared null defaults.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LogoutResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LogoutResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "error")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    /**
     * Looked up on the first object that lacks a key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<LogoutResponseDto>? = null

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("LogoutResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): LogoutResponseDto {
        var message: String? = null
        var error: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted and still clears the bit, because the key was
                    // present.
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"message":"ok"} leaves the mask at 0xfffffffe, not 0xfffffffc, so the
        // reflective path runs with bit 1 set and error gets its default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LogoutResponseDto(
                message = message,
                error = error
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
                    LogoutResponseDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that selects the constructor taking the
            // mask.
            return localConstructor.newInstance(
                message,
                error,
                mask0,
                null
            )
        }
    }

    /**
     * Both keys are named every time; whether a null value still appears in the output follows the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LogoutResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
