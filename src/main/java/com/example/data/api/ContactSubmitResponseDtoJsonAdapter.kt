package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// CODEGEN BY MOSHI, DO NOT EDIT!
@Suppress("DEPRECATION", "DEPRECATION_ERROR", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "RemoveExplicitTypeArguments", "unused", "USELESS_CAST")
public class ContactSubmitResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContactSubmitResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "name", "email", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ContactSubmitResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ContactSubmitResponseDto)"

  override fun fromJson(reader: JsonReader): ContactSubmitResponseDto {
    var message: String? = null
    var name: String? = null
    var email: String? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.shl(1).inv())
        }
        2 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.shl(2).inv())
        }
        3 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.shl(3).inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All parameters were present, so the primary constructor can be used
    if (mask0 == 0xfffffff0.toInt()) {
      return ContactSubmitResponseDto(
        message = message,
        name = name,
        email = email,
        error = error
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ContactSubmitResponseDto> = this.constructorRef ?:
          ContactSubmitResponseDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val localResult = localConstructor.newInstance(
          message,
          name,
          email,
          error,
          mask0,
          null
      )
      return localResult
    }
  }

  override fun toJson(writer: JsonWriter, value_: ContactSubmitResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
