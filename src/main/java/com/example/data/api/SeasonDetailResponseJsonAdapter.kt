/*
 * Converts between JSON objects with nine snake_case keys and SeasonDetailResponse, handing each
 * value to a Moshi adapter built once in the constructor. fromJson matches names by index against
 * options, stores each value in a local and clears one bit of mask0 per key read. If all nine keys
 * appeared, it calls the primary constructor directly. Otherwise it finds the synthetic defaults
 * constructor by reflection, caches it in constructorRef and passes the mask, so absent parameters
 * take their Kotlin defaults. toJson writes all nine properties in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeasonDetailResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonDetailResponse>() {
  /**
   * The order of these names sets the indices that selectName returns, and index i pairs with bit
   * i of mask0 in fromJson, so reordering a name means moving its bit as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("season", "has_download_links",
      "has_watch_links", "available_servers", "available_qualities", "episodes", "cast", "reviews",
      "similar_seasons")

  /**
   * This is the only adapter typed as nullable, so a JSON null for "season" is stored as null,
   * while a null for any other key throws.
   */
  private val nullableSeasonDetailDtoAdapter: JsonAdapter<SeasonDetailDto?> =
      moshi.adapter(SeasonDetailDto::class.java, emptySet(), "season")

  /**
   * Both boolean keys share this adapter, and the caller turns a null result into an
   * unexpectedNull error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasDownloadLinks")

  private val listOfServerFilterDtoAdapter: JsonAdapter<List<ServerFilterDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ServerFilterDto::class.java),
      emptySet(), "availableServers")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "availableQualities")

  private val listOfSeasonEpisodeDtoAdapter: JsonAdapter<List<SeasonEpisodeDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SeasonEpisodeDto::class.java), emptySet(), "episodes")

  private val listOfSeasonCastMemberDtoAdapter: JsonAdapter<List<SeasonCastMemberDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SeasonCastMemberDto::class.java), emptySet(), "cast")

  private val listOfApiReviewDtoAdapter: JsonAdapter<List<ApiReviewDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiReviewDto::class.java),
      emptySet(), "reviews")

  private val listOfSimilarSeasonDtoAdapter: JsonAdapter<List<SimilarSeasonDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SimilarSeasonDto::class.java),
      emptySet(), "similarSeasons")

  /**
   * Filled lazily the first time an object arrives with keys missing. Volatile makes the cached
   * constructor visible to other threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SeasonDetailResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SeasonDetailResponse").append(')') }

  override fun fromJson(reader: JsonReader): SeasonDetailResponse {
    var season: SeasonDetailDto? = null
    // The false values are only placeholders: if the key is absent, its mask bit stays set and the
    // defaults constructor uses the declared default instead.
    var hasDownloadLinks: Boolean? = false
    var hasWatchLinks: Boolean? = false
    var availableServers: List<ServerFilterDto>? = null
    var availableQualities: List<String>? = null
    var episodes: List<SeasonEpisodeDto>? = null
    var cast: List<SeasonCastMemberDto>? = null
    var reviews: List<ApiReviewDto>? = null
    var similarSeasons: List<SimilarSeasonDto>? = null
    // All 32 bits start set. Reading only "season" and "cast", for example, clears bits 0 and 6
    // and leaves the other seven parameter bits set.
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
          season = nullableSeasonDetailDtoAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0, and each branch below clears the next bit up, through
          // 0xfffffeff for bit 8.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A key that is present with a null value fails here rather than later, which keeps the
          // !! calls on the direct-constructor path from meeting null.
          hasDownloadLinks = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "hasDownloadLinks", "has_download_links", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hasWatchLinks = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "hasWatchLinks", "has_watch_links", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          availableServers = listOfServerFilterDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("availableServers", "available_servers", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          availableQualities = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("availableQualities", "available_qualities", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          episodes = listOfSeasonEpisodeDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("episodes", "episodes", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          cast = listOfSeasonCastMemberDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cast", "cast", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          reviews = listOfApiReviewDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("reviews", "reviews", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          similarSeasons = listOfSimilarSeasonDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("similarSeasons", "similar_seasons", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // This value has bits 0 through 8 all cleared, meaning every key was read at least once. A
    // repeated key clears the same bit again, and its last value wins.
    if (mask0 == 0xfffffe00.toInt()) {
      // All parameters match the return type constructor, call it directly
      return SeasonDetailResponse(
        season = season,
        hasDownloadLinks = hasDownloadLinks!!,
        hasWatchLinks = hasWatchLinks!!,
        availableServers = availableServers!!,
        availableQualities = availableQualities!!,
        episodes = episodes!!,
        cast = cast!!,
        reviews = reviews!!,
        similarSeasons = similarSeasons!!
      )
    }
    // Some parameters were absent, so go through the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructorRef: Constructor<SeasonDetailResponse> = this.constructorRef
        ?: SeasonDetailResponse::class.java.getDeclaredConstructor(SeasonDetailDto::class.java,
        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
        List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The mask tells the synthetic constructor which arguments to replace with defaults, and the
    // trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
    return localConstructorRef.newInstance(
      season,
      hasDownloadLinks,
      hasWatchLinks,
      availableServers,
      availableQualities,
      episodes,
      cast,
      reviews,
      similarSeasons,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: SeasonDetailResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and every property is written regardless of
    // its value.
    writer.beginObject()
    writer.name("season")
    nullableSeasonDetailDtoAdapter.toJson(writer, value_.season)
    writer.name("has_download_links")
    booleanAdapter.toJson(writer, value_.hasDownloadLinks)
    writer.name("has_watch_links")
    booleanAdapter.toJson(writer, value_.hasWatchLinks)
    writer.name("available_servers")
    listOfServerFilterDtoAdapter.toJson(writer, value_.availableServers)
    writer.name("available_qualities")
    listOfStringAdapter.toJson(writer, value_.availableQualities)
    writer.name("episodes")
    listOfSeasonEpisodeDtoAdapter.toJson(writer, value_.episodes)
    writer.name("cast")
    listOfSeasonCastMemberDtoAdapter.toJson(writer, value_.cast)
    writer.name("reviews")
    listOfApiReviewDtoAdapter.toJson(writer, value_.reviews)
    writer.name("similar_seasons")
    listOfSimilarSeasonDtoAdapter.toJson(writer, value_.similarSeasons)
    writer.endObject()
  }
}
