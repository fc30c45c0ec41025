/*
 * Reads and writes ResendActivationOTPResponseDto as a JSON object with "message" and "error"
 * keys. fromJson records in a bitmask which keys appeared. If both appeared, it calls the
 * two-argument constructor. Otherwise it calls a defaults-aware constructor, looked up by
 * reflection and cached in constructorRef. toJson always writes both keys, including null values.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ResendActivationOTPResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResendActivationOTPResponseDto>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is message and 1 is error.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * The constructor is cached after the first lookup. If two threads race, each may look it up and
   * store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ResendActivationOTPResponseDto>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ResendActivationOTPResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): ResendActivationOTPResponseDto {
    var messageValue: String? = null
    var errorValue: String? = null
    // Starts with all bits set. Each key that is read clears its own bit, so a bit still set marks
    // a parameter that should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messageValue = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          errorValue = nullableStringAdapter.fromJson(reader)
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
    // If both keys were seen, the mask is 0xfffffffc. If only message is present, the mask is
    // 0xfffffffe, so the set bit 1 tells the constructor below to default error.
    if (mask0 == 0xfffffffc.toInt()) {
      return ResendActivationOTPResponseDto(
        message = messageValue,
        error = errorValue,
      )
    } else {
      @Suppress("UNCHECKED_CAST", "DEPRECATION")
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        localConstructorRef =
            ResendActivationOTPResponseDto::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructorRef
      }
      // The trailing null fills the marker parameter that sets this constructor's signature apart.
      return localConstructorRef.newInstance(
          messageValue,
          errorValue,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResendActivationOTPResponseDto?) {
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
