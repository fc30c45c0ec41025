/*
 * Converts SeasonCastMemberDto to and from JSON with Moshi by reading and writing its seven keys
 * in one fixed order. Reading fills local variables and clears one bit of a mask for each key it
 * finds. If all seven keys were seen, the normal constructor is used; otherwise a cached
 * reflective constructor receives the mask so Kotlin can apply the class defaults.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeasonCastMemberDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonCastMemberDto>() {
  /**
   * The index of each name here is what selectName returns, so the order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "person_id",
      "name", "character", "order", "profile_path")

  /**
   * One Long? adapter serves id, tmdb_id and person_id; name and character share the non-null
   * stringAdapter.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "profilePath")

  /**
   * Looked up on first need and then reused; two threads may both do the lookup at first, and
   * either stored result works.
   */
  @Volatile
  private var constructorRef: Constructor<SeasonCastMemberDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SeasonCastMemberDto").append(')') }

  override fun fromJson(reader: JsonReader): SeasonCastMemberDto {
    // Bits 0 to 6 stand for the seven keys in options order; a bit still set after reading means
    // that key never appeared.
    var mask0 = -1
    var id: Long? = null
    var tmdbId: Long? = null
    var personId: Long? = null
    var name: String? = null
    var character: String? = null
    var order: Int? = null
    var profilePath: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          personId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          // An explicit JSON null for name is rejected here, while a missing name key only leaves
          // its mask bit set.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          character = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("character",
              "character", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          order = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          profilePath = nullableStringAdapter.fromJson(reader)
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
    // All seven low bits cleared means every key was present. With only id and name present, the
    // mask is -1 & ~1 & ~8 = 0xfffffff6, so the reflective path runs.
    if (mask0 == 0xffffff80.toInt()) {
      return SeasonCastMemberDto(
        id = id,
        tmdbId = tmdbId,
        personId = personId,
        name = name!!,
        character = character!!,
        order = order,
        profilePath = profilePath,
      )
    } else {
      // This is Kotlin's synthetic defaults constructor: the seven fields, then an Int bitmask
      // where set bits pick the default value, then a marker parameter.
      val localConstructor = this.constructorRef ?:
          SeasonCastMemberDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        id,
        tmdbId,
        personId,
        name,
        character,
        order,
        profilePath,
        mask0,
        null,
      )
    }
  }

  /**
   * A null value throws here rather than being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SeasonCastMemberDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each of the seven keys is always written, null values included, in the same order as
    // options.
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, value_.tmdbId)
    writer.name("person_id")
    nullableLongAdapter.toJson(writer, value_.personId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("character")
    stringAdapter.toJson(writer, value_.character)
    writer.name("order")
    nullableIntAdapter.toJson(writer, value_.order)
    writer.name("profile_path")
    nullableStringAdapter.toJson(writer, value_.profilePath)
    writer.endObject()
  }
}
