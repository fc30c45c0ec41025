package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// CODEGEN BY MOSHI, DO NOT EDIT!
@Suppress("DEPRECATION", "DEPRECATION_ERROR", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "RemoveExplicitTypeArguments", "unused", "USELESS_CAST")
public class ContactPrefillResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContactPrefillResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_authenticated", "name", "email")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isAuthenticated")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<ContactPrefillResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ContactPrefillResponseDto)"

  override fun fromJson(reader: JsonReader): ContactPrefillResponseDto {
    var isAuthenticated: Boolean? = false
    var name: String? = ""
    var email: String? = ""
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isAuthenticated = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAuthenticated", "is_authenticated", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and (1.shl(1).inv())
        }
        2 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and (1.shl(2).inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All parameters were present, so the primary constructor can be used
    if (mask0 == 0xfffffff8.toInt()) {
      return ContactPrefillResponseDto(
        isAuthenticated = isAuthenticated!!,
        name = name as String,
        email = email as String
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ContactPrefillResponseDto> = this.constructorRef ?:
          ContactPrefillResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val localResult = localConstructor.newInstance(
          isAuthenticated,
          name,
          email,
          mask0,
          null
      )
      return localResult
    }
  }

  override fun toJson(writer: JsonWriter, value_: ContactPrefillResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_authenticated")
    booleanAdapter.toJson(writer, value_.isAuthenticated)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
