/*
 * Reads and writes NetworkItemDto as a JSON object with nine snake_case keys, and rejects null for
 * id, name and slug. fromJson decodes each key with the adapter for its type and clears that key's
 * bit in mask0. A fully cleared mask allows a direct constructor call; otherwise a cached
 * reflective constructor takes the mask so absent fields get their declared defaults. toJson
 * writes every field back under the same keys.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NetworkItemDto>() {
  /**
   * The index order here must match the when branches in fromJson: selectName returns 0 for id
   * through 8 for origin_country, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "tmdb_id",
      "name",
      "slug",
      "logo",
      "logo_path",
      "headquarters",
      "homepage",
      "origin_country",
  )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tmdbId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * One instance serves logo, logo_path, headquarters, homepage and origin_country, just as
   * stringAdapter serves both name and slug.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "logo")

  @Volatile
  private var constructorRef: Constructor<NetworkItemDto>? = null

  /**
   * Capacity 36 is the exact length of the result: 21 + 14 + 1 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("NetworkItemDto").append(')')
    }

  override fun fromJson(reader: JsonReader): NetworkItemDto {
    var id: Long? = 0L
    // Starts with all bits set, and bit n is cleared when the key at options index n is read. This
    // happens even when the value is null, so an explicit null overrides that field's default.
    var mask0 = -1
    var tmdbId: Long? = null
    var name: String? = null
    var slug: String? = null
    var logo: String? = null
    var logoPath: String? = null
    var headquarters: String? = null
    var homepage: String? = null
    var originCountry: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for id, name or slug throws rather than being stored.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          logo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          logoPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          headquarters = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          homepage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          originCountry = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is -1 with the low nine bits cleared, so every key was present and the non-null asserts
    // hold. If the JSON has only id, name and slug, mask0 ends at -1 & ~1 & ~4 & ~8 = -14, and the
    // reflective path runs.
    if (mask0 == -512) {
      return NetworkItemDto(
          id = id!!,
          tmdbId = tmdbId,
          name = name!!,
          slug = slug!!,
          logo = logo,
          logoPath = logoPath,
          headquarters = headquarters,
          homepage = homepage,
          originCountry = originCountry,
      )
    }
    // The signature is the nine property types, then the Int mask and the marker type that select
    // Kotlin's default-argument constructor.
    val localConstructor: Constructor<NetworkItemDto> = this.constructorRef ?:
        NetworkItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker slot. For each bit still set in mask0, the constructor
    // replaces the passed value with that parameter's default, so the placeholder 0L for a missing
    // id is discarded.
    return localConstructor.newInstance(id, tmdbId, name, slug, logo, logoPath, headquarters,
        homepage, originCountry, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: NetworkItemDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
    // Every field is written, including null ones; whether nulls appear in the output depends on
    // the writer's serializeNulls setting.
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, value_.tmdbId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("logo_path")
    nullableStringAdapter.toJson(writer, value_.logoPath)
    writer.name("headquarters")
    nullableStringAdapter.toJson(writer, value_.headquarters)
    writer.name("homepage")
    nullableStringAdapter.toJson(writer, value_.homepage)
    writer.name("origin_country")
    nullableStringAdapter.toJson(writer, value_.originCountry)
    writer.endObject()
  }
}
