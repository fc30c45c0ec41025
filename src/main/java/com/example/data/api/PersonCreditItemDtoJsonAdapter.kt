/*
 * Converts PersonCreditItemDto to and from a JSON object with snake_case keys, using Moshi.
 * fromJson accepts keys in any order, passes each value to a typed adapter built once from the
 * Moshi instance, and records in a bitmask which of the 13 keys appeared. After the object closes,
 * the mask decides between the plain constructor and Kotlin's synthetic defaults constructor. The
 * synthetic constructor is found by reflection the first time it is needed and cached in
 * constructorRef. toJson writes all 13 keys back in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PersonCreditItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PersonCreditItemDto>() {
  /**
   * The position of each name is the branch number selectName returns in fromJson, and unknown
   * names return -1. Reordering or inserting names means renumbering the when branches and their
   * mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_movie", "type", "id",
      "title", "sub_title", "slug", "series_slug", "season_number", "poster", "year", "role",
      "vote_average", "url")

  /**
   * Non-null adapters are shared by fields of the same type, so stringAdapter serves both type and
   * title. A JSON null read through them makes fromJson throw unexpectedNull.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isMovie")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subTitle")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seasonNumber")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "voteAverage")

  @Volatile
  private var constructorRef: Constructor<PersonCreditItemDto>? = null

  /**
   * The capacity of 41 is the exact result length: 21 characters of prefix, 19 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PersonCreditItemDto").append(')') }

  override fun fromJson(reader: JsonReader): PersonCreditItemDto {
    // isMovie and id start at false and 0L rather than null because they fill primitive parameters
    // of the defaults constructor, where newInstance would reject a null.
    var isMovie: Boolean? = false
    var type: String? = null
    var id: Long? = 0L
    var title: String? = null
    var subTitle: String? = null
    var slug: String? = null
    var seriesSlug: String? = null
    var seasonNumber: Int? = null
    var poster: String? = null
    var year: Int? = null
    var role: String? = null
    var voteAverage: Double? = null
    var url: String? = null
    // All bits start set, and each key found clears its own bit, from bit 0 for is_movie to bit 12
    // for url. A bit still set means the key was absent, so that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isMovie = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMovie",
              "is_movie", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          subTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          seriesSlug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          seasonNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          role = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched key and skipValue consumes its whole value, nested
          // objects included. Together they leave the reader on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all 13 low bits gives 0xffffe000. For example, an input missing only slug leaves
    // bit 5 set (mask 0xffffe020) and takes the reflective branch. A repeated key keeps its last
    // value.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are present.
      return PersonCreditItemDto(
        isMovie = isMovie!!,
        type = type!!,
        id = id!!,
        title = title!!,
        subTitle = subTitle,
        slug = slug,
        seriesSlug = seriesSlug,
        seasonNumber = seasonNumber,
        poster = poster,
        year = year,
        role = role,
        voteAverage = voteAverage,
        url = url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PersonCreditItemDto> =
          this.constructorRef ?: PersonCreditItemDto::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          String::class.java, Double::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills the DefaultConstructorMarker slot. Argument order must match the
      // getDeclaredConstructor type list.
      return localConstructor.newInstance(
        isMovie,
        type,
        id,
        title,
        subTitle,
        slug,
        seriesSlug,
        seasonNumber,
        poster,
        year,
        role,
        voteAverage,
        url,
        mask0,
        null
      )
    }
  }

  /**
   * A null value is rejected here rather than written as JSON null; nullSafe() adds that case.
   * Whether the nullable properties produce null entries depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: PersonCreditItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_movie")
    booleanAdapter.toJson(writer, value_.isMovie)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("sub_title")
    nullableStringAdapter.toJson(writer, value_.subTitle)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("series_slug")
    nullableStringAdapter.toJson(writer, value_.seriesSlug)
    writer.name("season_number")
    nullableIntAdapter.toJson(writer, value_.seasonNumber)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("role")
    nullableStringAdapter.toJson(writer, value_.role)
    writer.name("vote_average")
    nullableDoubleAdapter.toJson(writer, value_.voteAverage)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
