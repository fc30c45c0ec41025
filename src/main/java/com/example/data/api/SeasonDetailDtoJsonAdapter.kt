/*
 * Converts SeasonDetailDto to and from a JSON object with snake_case keys, using one name table
 * and a set of Moshi adapters shared by properties of the same type. fromJson accepts keys in any
 * order, keeps each value in a local and clears one bit per key in a 20-bit presence mask.
 * Afterwards the mask chooses between the plain constructor and a defaults constructor found by
 * reflection and cached in a volatile field. toJson writes all twenty properties back in a fixed
 * order under the same keys. The key list, the when branches, the bit numbers and the reflective
 * parameter list must all keep one order.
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
 * All delegate adapters are fetched from the given Moshi once, here, and reused for every read and
 * write.
 */
class SeasonDetailDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeasonDetailDto>() {
    /**
     * selectName returns the index of a key in this list (0 to 19) or -1, so reordering these
     * names breaks the when branches and bit numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "series_id",
            "series_title", "series_slug", "series_first_air_date", "series_overview", "season_number",
            "name", "overview", "air_date", "syear", "episode_count", "poster", "backdrop", "vote_average",
            "dubbed_languages", "genres", "networks", "available_seasons")

    /**
     * The third argument only names a property for error reporting; each adapter here also serves
     * every other property of the same type, e.g. stringAdapter reads series_slug, name and
     * overview too.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")

    /**
     * The boxed type lets a JSON null come back as null, while the primitive Long adapter above
     * does not accept null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "tmdbId")

    /**
     * Same Java class as nullableStringAdapter below; the difference is that callers turn a null
     * result from this one into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "seriesTitle")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "seriesFirstAirDate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "seasonNumber")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "syear")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

    /**
     * Each element is decoded by whatever adapter the Moshi instance supplies for GenreDto; the
     * same holds for the two list adapters below.
     */
    private val listOfGenreDtoAdapter: JsonAdapter<List<GenreDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, GenreDto::class.java), emptySet(), "genres")

    private val listOfNetworkDtoAdapter: JsonAdapter<List<NetworkDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, NetworkDto::class.java), emptySet(), "networks")

    private val listOfAvailableSeasonDtoAdapter: JsonAdapter<List<AvailableSeasonDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, AvailableSeasonDto::class.java), emptySet(), "availableSeasons")

    /**
     * Filled on the first read with a missing key; volatile so other threads see the stored
     * constructor, and concurrent first reads may each look it up and store an equal one.
     */
    @Volatile
    private var constructorRef: Constructor<SeasonDetailDto>? = null

    /**
     * Capacity 37 is exactly the length of the text built here.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SeasonDetailDto").append(')')
    }

    /**
     * Reads one object; a JSON null for a required property or a wrong token type ends in an
     * exception rather than a partial result.
     */
    override fun fromJson(reader: JsonReader): SeasonDetailDto {
        // Starts at 0, not null, because the defaults constructor takes a primitive long here and
        // reflection cannot pass null to a primitive parameter.
        var id: Long? = 0L
        // Nullable locals start as null; if their key never appears the bit stays set and the
        // constructor default is used instead.
        var tmdbId: Long? = null
        var seriesId: Long? = null
        var seriesTitle: String? = null
        var seriesSlug: String? = null
        var seriesFirstAirDate: String? = null
        var seriesOverview: String? = null
        // Placeholder 0 for the primitive int parameter, as with id.
        var seasonNumber: Int? = 0
        var name: String? = null
        var overview: String? = null
        var airDate: String? = null
        var syear: Int? = null
        var episodeCount: Int? = null
        var poster: String? = null
        var backdrop: String? = null
        var voteAverage: Double? = null
        var dubbedLanguages: String? = null
        var genres: List<GenreDto>? = null
        var networks: List<NetworkDto>? = null
        var availableSeasons: List<AvailableSeasonDto>? = null
        // Each bit still set marks a property absent from the JSON, so its default is used.
        var mask0 = -1
        // Throws if the next token is not an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice; the later value wins and the bit is simply
            // cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    // Required property: an explicit JSON null raises a JsonDataException naming
                    // both the Kotlin property and the JSON key.
                    id = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    // Nullable property: an explicit null still clears the bit, so the null is
                    // passed on, whereas an absent key leaves the bit set and lets the default
                    // apply.
                    tmdbId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    seriesId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    seriesTitle = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("seriesTitle", "series_title", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    seriesSlug = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("seriesSlug", "series_slug", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    seriesFirstAirDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    seriesOverview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    seasonNumber = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("seasonNumber", "season_number", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    overview = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("overview", "overview", reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    airDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    syear = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    episodeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    dubbedLanguages = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    // A JSON null fails, but an empty array gives an empty list and counts as
                    // present.
                    genres = listOfGenreDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("genres", "genres", reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    networks = listOfNetworkDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("networks", "networks", reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    availableSeasons = listOfAvailableSeasonDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("availableSeasons", "available_seasons", reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        // Throws if the reader is not at the end of this object.
        reader.endObject()
        // mask0 starts as -1 and the twenty keys clear bits 0 to 19, leaving 0xfff00000; e.g. with
        // only "poster" missing, bit 13 stays set, mask0 is 0xfff02000 and the else branch runs.
        if (mask0 == 0xfff00000.toInt()) {
            // Every property was present, so the primary constructor can be used directly.
            @Suppress("UNCHECKED_CAST")
            return SeasonDetailDto(
                    id = id as Long,
                    tmdbId = tmdbId,
                    seriesId = seriesId,
                    seriesTitle = seriesTitle as String,
                    seriesSlug = seriesSlug as String,
                    seriesFirstAirDate = seriesFirstAirDate,
                    seriesOverview = seriesOverview,
                    seasonNumber = seasonNumber as Int,
                    name = name as String,
                    overview = overview as String,
                    airDate = airDate,
                    syear = syear,
                    episodeCount = episodeCount,
                    poster = poster,
                    backdrop = backdrop,
                    voteAverage = voteAverage,
                    dubbedLanguages = dubbedLanguages,
                    genres = genres as List<GenreDto>,
                    networks = networks as List<NetworkDto>,
                    availableSeasons = availableSeasons as List<AvailableSeasonDto>
            )
        } else {
            // Some properties were absent; the synthetic defaults constructor fills them in.
            val localConstructor: Constructor<SeasonDetailDto> = this.constructorRef
                    ?: SeasonDetailDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                            Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                            String::class.java, String::class.java, Double::class.javaObjectType,
                            String::class.java, List::class.java, List::class.java, List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Arguments follow the constructor order: the twenty properties, then the mask so the
            // constructor knows which parameters to replace with defaults, then null for the
            // marker; an exception thrown inside the constructor arrives wrapped by reflection.
            return localConstructor.newInstance(
                    id,
                    tmdbId,
                    seriesId,
                    seriesTitle,
                    seriesSlug,
                    seriesFirstAirDate,
                    seriesOverview,
                    seasonNumber,
                    name,
                    overview,
                    airDate,
                    syear,
                    episodeCount,
                    poster,
                    backdrop,
                    voteAverage,
                    dubbedLanguages,
                    genres,
                    networks,
                    availableSeasons,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes every property in the same order and under the same keys as the options table, so
     * output read back by fromJson sets all twenty bits.
     */
    override fun toJson(writer: JsonWriter, value_: SeasonDetailDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null values are handed to the writer like any other; whether the key appears then
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        nullableLongAdapter.toJson(writer, value_.tmdbId)
        writer.name("series_id")
        nullableLongAdapter.toJson(writer, value_.seriesId)
        writer.name("series_title")
        stringAdapter.toJson(writer, value_.seriesTitle)
        writer.name("series_slug")
        stringAdapter.toJson(writer, value_.seriesSlug)
        writer.name("series_first_air_date")
        nullableStringAdapter.toJson(writer, value_.seriesFirstAirDate)
        writer.name("series_overview")
        nullableStringAdapter.toJson(writer, value_.seriesOverview)
        writer.name("season_number")
        intAdapter.toJson(writer, value_.seasonNumber)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("overview")
        stringAdapter.toJson(writer, value_.overview)
        writer.name("air_date")
        nullableStringAdapter.toJson(writer, value_.airDate)
        writer.name("syear")
        nullableIntAdapter.toJson(writer, value_.syear)
        writer.name("episode_count")
        nullableIntAdapter.toJson(writer, value_.episodeCount)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)
        writer.name("dubbed_languages")
        nullableStringAdapter.toJson(writer, value_.dubbedLanguages)
        writer.name("genres")
        listOfGenreDtoAdapter.toJson(writer, value_.genres)
        writer.name("networks")
        listOfNetworkDtoAdapter.toJson(writer, value_.networks)
        writer.name("available_seasons")
        listOfAvailableSeasonDtoAdapter.toJson(writer, value_.availableSeasons)
        // Throws if the writer's nesting does not match the beginObject above.
        writer.endObject()
    }
}
