/*
 * Converts between JSON objects with the keys has_batch, grouped_by_quality and all_batch_links
 * and SeasonBatchDownloadsDto values, using Moshi. fromJson reads the known keys, skips unknown
 * ones and clears one mask bit per key it reads. If all keys are present it calls the constructor
 * directly; otherwise it uses a reflective constructor, looked up once and cached, that fills in
 * the declared defaults for the missing keys. toJson writes every key, defaults included.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [SeasonBatchDownloadsDto].
 */
class SeasonBatchDownloadsDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SeasonBatchDownloadsDto>() {
  /**
   * Indexes 0 to 2 here must line up with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("has_batch", "grouped_by_quality",
      "all_batch_links")

  /**
   * Delegate for has_batch; a JSON null from it is rejected in fromJson instead of becoming false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasBatch")

  private val nullableMapOfStringListOfStreamItemDtoAdapter: JsonAdapter<Map<String,
      List<StreamItemDto>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, StreamItemDto::class.java)), emptySet(),
      "groupedByQuality")

  private val listOfStreamItemDtoAdapter: JsonAdapter<List<StreamItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StreamItemDto::class.java),
      emptySet(), "allBatchLinks")

  @Volatile
  private var constructorRef: Constructor<SeasonBatchDownloadsDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SeasonBatchDownloadsDto").append(')') }

  override fun fromJson(reader: JsonReader): SeasonBatchDownloadsDto {
    // The defaults constructor overrides this starting value whenever has_batch is missing, so the
    // !! on the direct path only runs after the key was read and checked for null.
    var hasBatch: Boolean? = false
    var groupedByQuality: Map<String, List<StreamItemDto>>? = null
    var allBatchLinks: List<StreamItemDto>? = null
    // Bit 0 is for has_batch, bit 1 for grouped_by_quality and bit 2 for all_batch_links; a set
    // bit means the key was not seen.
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
          // The default of false applies only to an absent key; an explicit null here throws.
          hasBatch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasBatch",
              "has_batch", reader)
          mask0 = mask0 and (-1 - 1) // 11111111111111111111111111111110
        }
        1 -> {
          groupedByQuality = nullableMapOfStringListOfStreamItemDtoAdapter.fromJson(reader)
          mask0 = mask0 and (-1 - 2) // 11111111111111111111111111111101
        }
        2 -> {
          allBatchLinks = listOfStreamItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("allBatchLinks", "all_batch_links", reader)
          mask0 = mask0 and (-1 - 4) // 11111111111111111111111111111011
        }
      }
    }
    reader.endObject()
    // -8 means all three properties were read, so no defaults are needed.
    return if (mask0 == -8) {
      SeasonBatchDownloadsDto(
        hasBatch = hasBatch!!,
        groupedByQuality = groupedByQuality,
        allBatchLinks = allBatchLinks as List<StreamItemDto>
      )
    } else {
      // Example: for {"has_batch": true} only bit 0 is cleared, so mask0 is -2, and the
      // constructor puts in null for groupedByQuality and an empty list for allBatchLinks.
      val localConstructor: Constructor<SeasonBatchDownloadsDto> = this.constructorRef ?:
          SeasonBatchDownloadsDto::class.java.getDeclaredConstructor(*arrayOf(
          Boolean::class.java, Map::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)).also { this.constructorRef = it }
      localConstructor.newInstance(
          hasBatch,
          groupedByQuality,
          allBatchLinks,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SeasonBatchDownloadsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("has_batch")
    booleanAdapter.toJson(writer, value_.hasBatch)
    writer.name("grouped_by_quality")
    nullableMapOfStringListOfStreamItemDtoAdapter.toJson(writer, value_.groupedByQuality)
    writer.name("all_batch_links")
    listOfStreamItemDtoAdapter.toJson(writer, value_.allBatchLinks)
    writer.endObject()
  }
}
