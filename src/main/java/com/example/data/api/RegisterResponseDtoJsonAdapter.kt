/*
 * Converts RegisterResponseDto to and from a JSON object with three optional strings: message,
 * email and error. fromJson clears one bit of mask0 for each key seen. When all three keys are
 * present, it calls the constructor directly. Otherwise it calls Kotlin's defaults constructor by
 * reflection so that absent keys get their declared defaults. That constructor is looked up once
 * and kept in constructorRef, and toJson writes the three keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "email", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<RegisterResponseDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RegisterResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): RegisterResponseDto {
    var message: String? = null
    var email: String? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Bit 0 is for message, bit 1 for email and bit 2 for error; a JSON null still clears
          // its bit.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all three bits from -1 gives 0xfffffff8. For example, a body with only email and
    // error leaves 0xfffffff9, so message is defaulted by the reflective call.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegisterResponseDto(
        message = message,
        email = email,
        error = error
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: 
        RegisterResponseDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // mask0 still has a set bit for each absent key, and the final null fills the marker
    // parameter.
    return localConstructor.newInstance(
      message,
      email,
      error,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisterResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
