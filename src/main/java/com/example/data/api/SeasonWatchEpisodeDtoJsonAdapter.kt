/*
 * Converts SeasonWatchEpisodeDto to and from a JSON object through Moshi. fromJson matches each
 * key to an index in options and decodes its value with the matching typed adapter, which is built
 * once when this adapter is created. For each key it reads, it clears one bit of an inverted mask.
 * If all nine keys were present, it calls the primary constructor. Otherwise it passes the mask to
 * the Kotlin defaults constructor, which it finds by reflection and caches in constructorRef, so
 * the missing properties get their declared defaults. toJson writes all nine properties in a fixed
 * order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SeasonWatchEpisodeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonWatchEpisodeDto>() {
  /**
   * The order of these names sets the index that selectName returns: episode_id is 0 and
   * all_streams is 8, which matches the branches in fromJson. Reordering the names without also
   * reordering the branches would store values in the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("episode_id", "episode_number",
      "name", "still", "runtime", "overview", "has_streams", "streams_by_quality", "all_streams")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "episodeId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "episodeNumber")

  /**
   * Used for both name and overview, which are non-null strings, so a JSON null for either one
   * throws in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * With the nullable adapters, a JSON null for still, runtime or streams_by_quality is stored as
   * null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "still")

  /**
   * javaObjectType (a boxed Integer) lets runtime hold null, unlike the primitive type used for
   * episodeNumber.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "runtime")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasStreams")

  private val nullableMapOfStringListOfSeasonStreamItemDtoAdapter:
      JsonAdapter<Map<String, List<SeasonStreamItemDto>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, SeasonStreamItemDto::class.java)), emptySet(),
      "streamsByQuality")

  private val listOfSeasonStreamItemDtoAdapter: JsonAdapter<List<SeasonStreamItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SeasonStreamItemDto::class.java),
      emptySet(), "allStreams")

  @Volatile
  private var constructorRef: Constructor<SeasonWatchEpisodeDto>? = null

  /**
   * The capacity 43 is exactly the length of GeneratedJsonAdapter(SeasonWatchEpisodeDto): 21 + 21
   * + 1 characters.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SeasonWatchEpisodeDto").append(')') }

  public override fun fromJson(reader: JsonReader): SeasonWatchEpisodeDto {
    // Primitive locals start as 0 or false, so they can still be passed to the defaults
    // constructor when their key is absent; the constructor then ignores them because their mask
    // bit is set.
    var episodeId: Long? = 0L
    var episodeNumber: Int? = 0
    var name: String? = null
    var still: String? = null
    var runtime: Int? = null
    var overview: String? = null
    var hasStreams: Boolean? = false
    var streamsByQuality: Map<String, List<SeasonStreamItemDto>>? = null
    var allStreams: List<SeasonStreamItemDto>? = null
    // The mask starts as all ones (-1), and each key read clears its own bit, from bit 0 (0x1) for
    // episode_id up to bit 8 (0x100) for all_streams. A bit that is still set tells the defaults
    // constructor to use the declared default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one, and clearing its bit
      // again has no further effect.
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a non-null property throws a JsonDataException that names both the
            // Kotlin name and the JSON name.
            episodeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeId",
                "episode_id", reader)
            // $mask is inverted
            mask = mask and 0x00000001.inv()
          }
        1 -> {
            episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeNumber",
                "episode_number", reader)
            // $mask is inverted
            mask = mask and 0x00000002.inv()
          }
        2 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
            // $mask is inverted
            mask = mask and 0x00000004.inv()
          }
        // An explicit null is accepted and still clears the bit, so the property is set to null
        // rather than taking its default.
        3 -> {
            still = nullableStringAdapter.fromJson(reader)
            // $mask is inverted
            mask = mask and 0x00000008.inv()
          }
        4 -> {
            runtime = nullableIntAdapter.fromJson(reader)
            // $mask is inverted
            mask = mask and 0x00000010.inv()
          }
        5 -> {
            overview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overview",
                "overview", reader)
            // $mask is inverted
            mask = mask and 0x00000020.inv()
          }
        6 -> {
            hasStreams = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasStreams",
                "has_streams", reader)
            // $mask is inverted
            mask = mask and 0x00000040.inv()
          }
        7 -> {
            streamsByQuality =
                nullableMapOfStringListOfSeasonStreamItemDtoAdapter.fromJson(reader)
            // $mask is inverted
            mask = mask and 0x00000080.inv()
          }
        8 -> {
            allStreams = listOfSeasonStreamItemDtoAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("allStreams", "all_streams", reader)
            // $mask is inverted
            mask = mask and 0x00000100.inv()
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping the value as well as the name leaves the reader at the next key, and an
            // unknown key leaves the mask unchanged.
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // 0xfffffe00 is -1 with its low nine bits cleared, which means every key appeared. For
    // example, a payload missing only still leaves the mask at 0xfffffe08, so the reflective path
    // runs.
    if (mask == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SeasonWatchEpisodeDto(
          episodeId = episodeId!!,
          episodeNumber = episodeNumber!!,
          name = name!!,
          still = still,
          runtime = runtime,
          overview = overview!!,
          hasStreams = hasStreams!!,
          streamsByQuality = streamsByQuality,
          allStreams = allStreams!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructorRef = this.constructorRef ?:
          SeasonWatchEpisodeDto::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType,
          Map::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
      // The arguments follow the constructor order, then the mask, then a null marker. For each
      // set bit, the passed value is discarded; for example, the placeholder 0 for episodeNumber
      // becomes 1.
      return localConstructorRef.newInstance(
          episodeId,
          episodeNumber,
          name,
          still,
          runtime,
          overview,
          hasStreams,
          streamsByQuality,
          allStreams,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SeasonWatchEpisodeDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are the same JSON names that options matches, so fromJson reads the output back
    // into the same properties.
    writer.beginObject()
    writer.name("episode_id")
    longAdapter.toJson(writer, value_.episodeId)
    writer.name("episode_number")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("still")
    nullableStringAdapter.toJson(writer, value_.still)
    writer.name("runtime")
    nullableIntAdapter.toJson(writer, value_.runtime)
    writer.name("overview")
    stringAdapter.toJson(writer, value_.overview)
    writer.name("has_streams")
    booleanAdapter.toJson(writer, value_.hasStreams)
    writer.name("streams_by_quality")
    // Whether a null map still emits this key depends on the writer's serializeNulls setting.
    nullableMapOfStringListOfSeasonStreamItemDtoAdapter.toJson(writer, value_.streamsByQuality)
    writer.name("all_streams")
    listOfSeasonStreamItemDtoAdapter.toJson(writer, value_.allStreams)
    writer.endObject()
  }
}
