/*
 * Converts the password-change reply to and from a JSON object with message, token and error keys,
 * any of which may be null or missing. fromJson records which keys it read in a bit mask. When all
 * three keys were read, it calls the normal constructor. Otherwise it calls a defaults
 * constructor, found by reflection and cached in constructorRef. toJson writes the three names in
 * fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChangePasswordResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChangePasswordResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "token", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Volatile so a constructor found by one thread is visible to others. Threads that race only
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ChangePasswordResponseDto>? = null

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ChangePasswordResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): ChangePasswordResponseDto {
    var message: String? = null
    var token: String? = null
    var error: String? = null
    // Starts with every bit set. Bits 0, 1 and 2 are cleared when message, token and error are
    // read, so any bit still set marks a property that takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value was JSON null, so an explicit null counts as
          // supplied.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three low bits are cleared. For example, reading only message and token
    // leaves 0xfffffffc, which takes the else branch.
    if (mask0 == 0xfffffff8.toInt()) {
      return ChangePasswordResponseDto(
        message = message,
        token = token,
        error = error
      )
    } else {
      // The parameter list has three Strings, an int mask and the marker type, matching the
      // arguments passed to newInstance below.
      val localConstructor: Constructor<ChangePasswordResponseDto> =
          this.constructorRef ?:
          ChangePasswordResponseDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker slot. The mask tells the constructor which arguments to
      // replace with their declared defaults.
      return localConstructor.newInstance(
        message,
        token,
        error,
        mask0,
        null
      )
    }
  }

  /**
   * A null DTO is rejected, so nullable values must go through nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ChangePasswordResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
