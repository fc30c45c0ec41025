/*
 * Reads and writes AuthResponseDto as JSON through Moshi. fromJson walks the object key by key,
 * hands each value to the string or profile adapter, and clears one bit of mask0 per key seen.
 * When all five keys appeared it calls the plain constructor; otherwise it calls the Kotlin
 * defaults constructor, which is looked up by reflection and cached in constructorRef. toJson
 * writes all five keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AuthResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AuthResponseDto>() {
  /**
   * Key order sets the indices selectName returns, which the when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "user", "message",
      "error", "detail")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableUserProfileDtoAdapter: JsonAdapter<UserProfileDto?> =
      moshi.adapter(UserProfileDto::class.java, emptySet(), "user")

  /**
   * Volatile so a constructor found on one thread is visible to others; later reads skip the
   * reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AuthResponseDto>? = null

  public override fun fromJson(reader: JsonReader): AuthResponseDto {
    var token: String? = null
    var user: UserProfileDto? = null
    var message: String? = null
    var error: String? = null
    var detail: String? = null
    // Each bit starts set; bit i is cleared when key i is read, including when its value is an
    // explicit JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          user = nullableUserProfileDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          detail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: if only token and user are present, mask0 ends at 0xfffffffc, so the defaults
    // constructor runs and treats the still-set bits as parameters to default.
    return if (mask0 == 0xffffffe0.toInt()) {
      AuthResponseDto(
        token = token,
        user = user,
        message = message,
        error = error,
        detail = detail
      )
    } else {
      val localConstructor: Constructor<AuthResponseDto> = this.constructorRef ?:
          AuthResponseDto::class.java.getDeclaredConstructor(String::class.java,
          UserProfileDto::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The trailing null fills the default-constructor marker parameter.
      localConstructor.newInstance(
          token,
          user,
          message,
          error,
          detail,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected; callers needing nullable output must wrap the adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: AuthResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("user")
    nullableUserProfileDtoAdapter.toJson(writer, value_.user)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("detail")
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AuthResponseDto").append(')') }
}
