package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// CODEGEN BY MOSHI, DO NOT EDIT!
@Suppress("DEPRECATION", "DEPRECATION_ERROR", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "RemoveExplicitTypeArguments", "unused", "USELESS_CAST")
public class ContactCreateRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ContactCreateRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "email", "subject", "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "subject")

  @Volatile
  private var constructorRef: Constructor<ContactCreateRequestDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ContactCreateRequestDto)"

  override fun fromJson(reader: JsonReader): ContactCreateRequestDto {
    var name: String? = null
    var email: String? = null
    var subject: String? = null
    var message: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.shl(1).inv())
        }
        2 -> {
          subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
              "subject", reader)
        }
        3 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All optional parameters were present, so the primary constructor can be used
    if (mask0 == 0xfffffffc.toInt()) {
      return ContactCreateRequestDto(
        name = name,
        email = email,
        subject = subject ?: throw Util.missingProperty("subject", "subject", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ContactCreateRequestDto> = this.constructorRef ?:
          ContactCreateRequestDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val localResult = localConstructor.newInstance(
          name,
          email,
          subject ?: throw Util.missingProperty("subject", "subject", reader),
          message ?: throw Util.missingProperty("message", "message", reader),
          mask0,
          null
      )
      return localResult
    }
  }

  override fun toJson(writer: JsonWriter, value_: ContactCreateRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("subject")
    stringAdapter.toJson(writer, value_.subject)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
