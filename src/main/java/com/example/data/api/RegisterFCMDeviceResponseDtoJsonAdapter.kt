/*
 * Converts RegisterFCMDeviceResponseDto to and from a JSON object with optional message and error
 * strings, read and written through one nullable String adapter. fromJson clears one mask bit for
 * each key it sees. When both keys appeared, it builds the object directly. Otherwise it calls
 * Kotlin's defaults constructor by reflection so that absent keys take their declared defaults;
 * that constructor is cached in constructorRef.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterFCMDeviceResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterFCMDeviceResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<RegisterFCMDeviceResponseDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RegisterFCMDeviceResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): RegisterFCMDeviceResponseDto {
    var message: String? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          // A JSON null still clears the bit, so an explicit null is kept as the value instead of
          // being defaulted.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 and 1 from -1 gives 0xfffffffc. With only message present, mask0 is
    // 0xfffffffe and error is defaulted below.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegisterFCMDeviceResponseDto(
        message = message,
        error = error
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: 
        RegisterFCMDeviceResponseDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      message,
      error,
      mask0,
      null
    )
  }

  /**
   * Both names are written even when their values are null; how a null value appears depends on
   * the writer's settings.
   */
  override fun toJson(writer: JsonWriter, value_: RegisterFCMDeviceResponseDto?) {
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
