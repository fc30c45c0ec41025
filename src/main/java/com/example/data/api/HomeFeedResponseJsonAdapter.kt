/*
 * Converts the home feed JSON object to and from HomeFeedResponse, handing each of the four list
 * fields to a list adapter obtained from Moshi once at construction. Reading walks the object's
 * keys, keeps each decoded list in a local and clears that key's bit in an Int mask, skipping
 * unknown keys. When all four keys were read, the primary constructor runs; otherwise a
 * reflectively found constructor receives the mask, so unread fields can take their defaults.
 * Writing emits all four keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeFeedResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeFeedResponse>() {
    /**
     * Key order here fixes the indices selectName returns, so the when branches in fromJson must
     * follow any reordering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hero_banners",
            "new_movies", "new_series", "featured_top10_collections")

    private val listOfHeroBannerDtoAdapter: JsonAdapter<List<HeroBannerDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            HeroBannerDto::class.java), emptySet(), "heroBanners")

    private val listOfNewMovieDtoAdapter: JsonAdapter<List<NewMovieDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            NewMovieDto::class.java), emptySet(), "newMovies")

    private val listOfNewSeriesDtoAdapter: JsonAdapter<List<NewSeriesDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            NewSeriesDto::class.java), emptySet(), "newSeries")

    private val listOfFeaturedTop10CollectionDtoAdapter:
            JsonAdapter<List<FeaturedTop10CollectionDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FeaturedTop10CollectionDto::class.java), emptySet(), "featuredTop10Collections")

    /**
     * Filled on the first read that lacks a key; volatile so a constructor stored by one thread is
     * seen by others, which otherwise just repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HomeFeedResponse>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("HomeFeedResponse").append(')') }

    override fun fromJson(reader: JsonReader): HomeFeedResponse {
        var heroBanners: List<HeroBannerDto>? = null
        var newMovies: List<NewMovieDto>? = null
        var newSeries: List<NewSeriesDto>? = null
        var featuredTop10Collections: List<FeaturedTop10CollectionDto>? = null
        // Starts with all bits set; bits 0 to 3 stand for hero_banners, new_movies, new_series and
        // featured_top10_collections, and a bit still set at the end marks that key as absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, unlike an absent key, which only
                    // leaves its bit set.
                    heroBanners = listOfHeroBannerDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("heroBanners", "hero_banners",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    newMovies = listOfNewMovieDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("newMovies", "new_movies", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    newSeries = listOfNewSeriesDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("newSeries", "new_series", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    featuredTop10Collections =
                            listOfFeaturedTop10CollectionDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("featuredTop10Collections",
                            "featured_top10_collections", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // selectName returned -1 without consuming the unknown name, so both the name
                    // and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if only hero_banners and new_movies are present, the mask is 0xfffffffc, which
        // fails this test, so the reflective path runs with bits 2 and 3 set.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return HomeFeedResponse(
                heroBanners!!,
                newMovies!!,
                newSeries!!,
                featuredTop10Collections!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
                    HomeFeedResponse::class.java.getDeclaredConstructor(List::class.java,
                    List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Unread lists are passed as null; the trailing null fills the marker parameter that
            // selects this constructor.
            return localConstructor.newInstance(
                heroBanners,
                newMovies,
                newSeries,
                featuredTop10Collections,
                mask0,
                null
            )
        }
    }

    /**
     * Each list is written through its own adapter; a null response object is refused rather than
     * written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: HomeFeedResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hero_banners")
        listOfHeroBannerDtoAdapter.toJson(writer, value.heroBanners)
        writer.name("new_movies")
        listOfNewMovieDtoAdapter.toJson(writer, value.newMovies)
        writer.name("new_series")
        listOfNewSeriesDtoAdapter.toJson(writer, value.newSeries)
        writer.name("featured_top10_collections")
        listOfFeaturedTop10CollectionDtoAdapter.toJson(writer,
                value.featuredTop10Collections)
        writer.endObject()
    }
}
