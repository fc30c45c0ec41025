/*
 * Converts UserProfileDto to and from JSON with Moshi. fromJson walks the object key by key and
 * hands each value to an Any or String adapter taken from the Moshi instance at construction. It
 * records each key it saw in a bit mask, and that mask decides which constructor builds the
 * result. toJson writes all seven keys back under their JSON names.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
public class UserProfileDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserProfileDto>() {
  /**
   * Each name's index here is what selectName returns and what the branches in fromJson match, so
   * reordering it means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "first_name",
      "last_name", "username", "date_joined", "last_login")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  @Volatile
  private var constructorRef: Constructor<UserProfileDto>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UserProfileDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): UserProfileDto {
    var id: Any? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var username: String? = null
    var dateJoined: String? = null
    var lastLogin: String? = null
    // Starts with every bit set, and each known key clears its own bit (id is bit 0 through
    // lastLogin at bit 6), so a bit still set marks a property left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for email throws, while a missing email key leaves bit 1 set and yields
          // the default empty string.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          dateJoined = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          lastLogin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing all seven keys clears bits 0 to 6, leaving 0xffffff80, so the primary constructor
    // receives every value directly.
    if (mask0 == 0xffffff80.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return UserProfileDto(
        id = id,
        email = email as kotlin.String,
        firstName = firstName,
        lastName = lastName,
        username = username,
        dateJoined = dateJoined,
        lastLogin = lastLogin,
      )
    } else {
      // Otherwise the constructor taking an extra Int mask and marker is used, and Kotlin
      // substitutes the declared default for each parameter whose bit is set. For example, a body
      // holding only id and email gives 0xfffffffc, so firstName through lastLogin take their
      // defaults.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<UserProfileDto> =
          this.constructorRef ?:
          UserProfileDto::class.java.getDeclaredConstructor(Any::class.java, kotlin.String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          id,
          email,
          firstName,
          lastName,
          username,
          dateJoined,
          lastLogin,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: UserProfileDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in a fixed order even when their value is null; whether null fields appear
    // depends on the writer's null-serialization setting.
    writer.beginObject()
    writer.name("id")
    nullableAnyAdapter.toJson(writer, value.id)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value.lastName)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value.username)
    writer.name("date_joined")
    nullableStringAdapter.toJson(writer, value.dateJoined)
    writer.name("last_login")
    nullableStringAdapter.toJson(writer, value.lastLogin)
    writer.endObject()
  }
}
