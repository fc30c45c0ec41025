/*
 * Converts the season-watch JSON object to and from SeasonWatchResponse, mapping six snake_case
 * keys to its properties. Reading walks the object once. It sends each known key, by its index in
 * options, to a shared adapter for that value type and clears that key's bit in a mask. The mask
 * then picks either the plain constructor or a reflective call to the Kotlin defaults constructor,
 * which is looked up once and cached. Writing emits all six keys in the same fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeasonWatchResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonWatchResponse>() {
  /**
   * Key order matters because selectName returns the index of the matched key. Indexes 0 to 5 must
   * line up with the when branches and with the mask bits cleared below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("series_title", "season_number",
      "initial_stream_url", "available_qualities", "episodes", "has_watch_links")

  /**
   * This one String adapter serves both series_title and initial_stream_url. The last argument
   * only names the property in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "seriesTitle")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "seasonNumber")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "availableQualities")

  private val listOfSeasonWatchEpisodeDtoAdapter:
      JsonAdapter<List<SeasonWatchEpisodeDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SeasonWatchEpisodeDto::class.java),
      emptySet(), "episodes")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasWatchLinks")

  /**
   * Caches the looked-up defaults constructor. It is volatile so a value set by one thread is seen
   * by others, and a race between threads only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SeasonWatchResponse>? = null

  /**
   * 41 is the exact length: 21 characters for the prefix with its parenthesis, 19 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SeasonWatchResponse").append(')') }

  override fun fromJson(reader: JsonReader): SeasonWatchResponse {
    var seriesTitle: String? = null
    // These start as 0 and false rather than null because a missing key still reaches the
    // reflective constructor, and null cannot be passed into a primitive int or boolean parameter
    // there.
    var seasonNumber: Int? = 0
    var initialStreamUrl: String? = null
    var availableQualities: List<String>? = null
    var episodes: List<SeasonWatchEpisodeDto>? = null
    var hasWatchLinks: Boolean? = false
    // Each cleared bit marks a property that was read from the JSON.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any of the six keys throws instead of being stored, since every
          // property read here is non-null.
          seriesTitle = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seriesTitle", "series_title", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seasonNumber", "season_number", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          initialStreamUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("initialStreamUrl", "initial_stream_url", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          availableQualities = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("availableQualities", "available_qualities", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          episodes = listOfSeasonWatchEpisodeDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("episodes", "episodes", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          hasWatchLinks = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hasWatchLinks", "has_watch_links", reader)
          mask = mask and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means bits 0 to 5 are all cleared, so every key was present. If episodes were
    // absent, bit 4 would stay set, the mask would be 0xffffffd0 and the else branch would run.
    if (mask == 0xffffffc0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SeasonWatchResponse(
        seriesTitle = seriesTitle as String,
        seasonNumber = seasonNumber as Int,
        initialStreamUrl = initialStreamUrl as String,
        availableQualities = availableQualities as List<String>,
        episodes = episodes as List<SeasonWatchEpisodeDto>,
        hasWatchLinks = hasWatchLinks as Boolean,
      )
    } else {
      // The defaults constructor takes the six values, then the mask, then a marker. For each set
      // bit it ignores the passed value and uses the property's declared default instead.
      val localConstructor: Constructor<SeasonWatchResponse> = this.constructorRef ?:
          SeasonWatchResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
          String::class.java, List::class.java, List::class.java, Boolean::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          seriesTitle,
          seasonNumber,
          initialStreamUrl,
          availableQualities,
          episodes,
          hasWatchLinks,
          mask,
          null
      )
    }
  }

  /**
   * A null value throws instead of being written as JSON null. Every property is written, even
   * when it equals its default.
   */
  override fun toJson(writer: JsonWriter, value_: SeasonWatchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("series_title")
    stringAdapter.toJson(writer, value_.seriesTitle)
    writer.name("season_number")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("initial_stream_url")
    stringAdapter.toJson(writer, value_.initialStreamUrl)
    writer.name("available_qualities")
    listOfStringAdapter.toJson(writer, value_.availableQualities)
    writer.name("episodes")
    listOfSeasonWatchEpisodeDtoAdapter.toJson(writer, value_.episodes)
    writer.name("has_watch_links")
    booleanAdapter.toJson(writer, value_.hasWatchLinks)
    writer.endObject()
  }
}
