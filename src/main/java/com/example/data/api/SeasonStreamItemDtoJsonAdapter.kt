/*
 * Converts SeasonStreamItemDto to and from a JSON object with Moshi. fromJson matches each key
 * against options, decodes the value with an adapter for its type, and clears one mask bit per key
 * read. If all seven keys were read, the primary constructor is called directly. Otherwise the
 * mask goes to Kotlin's default-argument constructor, found by reflection and cached in
 * constructorRef, which fills in the absent properties.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SeasonStreamItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonStreamItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "server_name",
      "quality", "size", "languages", "stream_url")

  /**
   * Long::class.java is the primitive long type, so this adapter fails on a JSON null id instead
   * of returning null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "serverId")

  /**
   * One non-null string adapter is shared by server_name, quality and stream_url; a JSON null for
   * any of them throws in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "serverName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "size")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "languages")

  /**
   * Caches the reflective constructor after the first decode that lacks some key; racing first
   * calls may each look it up, and any result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<SeasonStreamItemDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SeasonStreamItemDto").append(')') }

  override fun fromJson(reader: JsonReader): SeasonStreamItemDto {
    // Bits 0 to 6 stand for id through stream_url in options order; clearing a bit tells the
    // default constructor that the value was supplied.
    var mask0 = -1
    // Starts at 0 only so the primitive local is initialised; if the id key is absent, its bit
    // stays set and the class default applies.
    var id: Long = 0
    var serverId: Long? = null
    var serverName: String? = null
    var quality: String? = null
    var size: String? = null
    var languages: List<String>? = null
    var streamUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          serverId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          serverName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverName",
              "server_name", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          quality = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quality",
              "quality", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          size = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          languages = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("languages",
              "languages", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          streamUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamUrl",
              "stream_url", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with bits 0 to 6 cleared, meaning every key appeared and each non-null
    // value passed its null check, which makes the casts below hold. For example, a body without
    // size leaves bit 4 set, so mask0 is 0xffffff90 and decoding uses the reflective constructor
    // with size defaulting to null.
    if (mask0 == 0xffffff80.toInt()) {
      return SeasonStreamItemDto(
        id = id,
        serverId = serverId,
        serverName = serverName as String,
        quality = quality as String,
        size = size,
        languages = languages as List<String>,
        streamUrl = streamUrl as String
      )
    }
    // The types must match the synthetic constructor exactly: primitive long for id, boxed Long
    // for serverId, five more property types, then the int mask and the marker, which gets null.
    val localConstructor = constructorRef ?:
        SeasonStreamItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        List::class.java, String::class.java, kotlin.Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // A property whose mask bit is still set is passed here as its local value (0 or null), and
    // the constructor replaces it with the declared default.
    return localConstructor.newInstance(
      id,
      serverId,
      serverName,
      quality,
      size,
      languages,
      streamUrl,
      mask0,
      null
    )
  }

  /**
   * Writes all seven properties in a fixed order, whether or not they hold defaults; a null value_
   * is refused unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SeasonStreamItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    nullableLongAdapter.toJson(writer, value_.serverId)
    writer.name("server_name")
    stringAdapter.toJson(writer, value_.serverName)
    writer.name("quality")
    stringAdapter.toJson(writer, value_.quality)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("languages")
    listOfStringAdapter.toJson(writer, value_.languages)
    writer.name("stream_url")
    stringAdapter.toJson(writer, value_.streamUrl)
    writer.endObject()
  }
}
