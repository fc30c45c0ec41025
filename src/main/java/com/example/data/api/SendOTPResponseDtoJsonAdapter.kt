/*
 * Maps SendOTPResponseDto to and from a JSON object with optional message, email and error keys.
 * Reading records which keys appeared in a three-bit mask. When all three keys are present it
 * calls the constructor directly. Otherwise it calls the cached Kotlin defaults constructor with
 * the mask, so absent properties take their declared null defaults. Writing names all three keys
 * in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendOTPResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendOTPResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "email", "error")

  /**
   * One nullable adapter serves all three keys. Unlike in the request adapter, a JSON null here is
   * stored as null rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<SendOTPResponseDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SendOTPResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): SendOTPResponseDto {
    var message: String? = null
    var email: String? = null
    var error: String? = null
    // Each cleared bit marks a property that was read from the JSON.
    var mask: Int = -1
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
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means the low three bits are all cleared. If only message and error are sent, bit
    // 1 stays set, the mask is 0xfffffffa, and the else branch gives email its default.
    if (mask == 0xfffffff8.toInt()) {
      return SendOTPResponseDto(
        message = message,
        email = email,
        error = error,
      )
    } else {
      // The constructor is cached in the volatile field, so later partial responses skip the
      // reflective lookup.
      val localConstructor: Constructor<SendOTPResponseDto> = this.constructorRef ?:
          SendOTPResponseDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          message,
          email,
          error,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SendOTPResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    // Whether a null property shows up as a key with a null value depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
