/*
 * Parses and writes ApiReviewDto as a JSON object keyed id, user_name, user_initial, review and
 * created. The id and the three texts must be non-null, created may be null, and unknown keys are
 * skipped. A bit mask of keys seen decides between calling the constructor directly and calling a
 * cached default-argument constructor that fills any missing fields.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiReviewDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiReviewDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_name", "user_initial",
      "review", "created")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "created")

  @Volatile
  private var constructorRef: Constructor<ApiReviewDto>? = null

  /**
   * 34 is the exact length: 21 for the prefix, 12 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ApiReviewDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiReviewDto {
    // Starts at 0L rather than null because newInstance hands it to a primitive long parameter,
    // which cannot take null even when the mask marks id as absent.
    var id: Long? = 0L
    var userName: String? = null
    var userInitial: String? = null
    var review: String? = null
    var created: String? = null
    // Bits 1, 2, 4, 8 and 0x10 follow the key order in options, and each key read clears one.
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
          // Any JSON null for id ends the read with an exception, since id has no null form.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
              "user_name", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          userInitial = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userInitial",
              "user_initial", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          review = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("review", "review",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          created = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with bits 1, 2, 4, 8 and 16 cleared, meaning all five keys were seen.
    if (mask0 == -32) {
      @Suppress("UNCHECKED_CAST")
      return ApiReviewDto(
        id = id!!,
        userName = userName!!,
        userInitial = userInitial!!,
        review = review!!,
        created = created
      )
    }
    // For {"id":7,"review":"Good"} mask0 ends at -10, leaving bits 2, 4 and 16 set, so userName
    // and userInitial become empty strings and created stays null from the declared defaults.
    val localConstructor: Constructor<ApiReviewDto> = this.constructorRef ?:
        ApiReviewDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
        id,
        userName,
        userInitial,
        review,
        created,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiReviewDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("user_name")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("user_initial")
    stringAdapter.toJson(writer, value_.userInitial)
    writer.name("review")
    stringAdapter.toJson(writer, value_.review)
    writer.name("created")
    nullableStringAdapter.toJson(writer, value_.created)
    writer.endObject()
  }
}
