/*
 * Converts between JSON objects with 32 snake_case keys and MovieDetailsDto, handing each value to
 * one of a few shared adapters for longs, strings, ints, doubles, booleans and three list types.
 * fromJson reads the keys in any order and skips unknown ones. Each key found clears one bit of a
 * 32-bit mask, so the mask reaches 0 only when every key appeared. In that case the plain
 * constructor is used; otherwise a reflective constructor that takes the mask is looked up once,
 * cached and invoked. id, title, slug, genres, cast and download_qualities reject JSON null, while
 * the rest accept it, and toJson writes all 32 keys in options order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Used Moshi code-generation output
class MovieDetailsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MovieDetailsDto>() {
    // Private fields
    private val options = JsonReader.Options.of(
        "id", "tmdb_id", "title", "name", "original_title", "slug", "tagline", "overview", "year",
        "release_date", "runtime", "formatted_runtime", "runtime_hours", "runtime_remainder",
        "vote_average", "vote_count", "popularity", "budget", "revenue", "imdb_id", "homepage",
        "status", "adult", "poster", "backdrop", "dubbed_languages", "movie_network", "genres", "cast",
        "has_watch", "has_download", "download_qualities"
    )

    // Type-specific JsonAdapter instances
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * Looked up with the boxed Long type to fill the nullable tmdbId, budget and revenue
     * variables, while longAdapter above uses the primitive type for id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "tmdbId")
    /**
     * Comes from the same String lookup as nullableStringAdapter; the non-null rule for title and
     * slug is enforced by the explicit null checks in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * One boxed Int adapter serves year, runtime, runtime_hours, runtime_remainder and vote_count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "year")
    /**
     * Shared by vote_average and popularity.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")
    /**
     * Shared by adult, has_watch and has_download.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "adult")
    /**
     * The element type travels in the parameterized List type, so each list adapter decodes its
     * elements with whatever adapter Moshi provides for that DTO class.
     */
    private val listOfApiGenreDtoAdapter = moshi.adapter<List<ApiGenreDto>>(
        Types.newParameterizedType(List::class.java, ApiGenreDto::class.java), emptySet(),
        "genres"
    )
    private val listOfApiCastDtoAdapter = moshi.adapter<List<ApiCastDto>>(
        Types.newParameterizedType(List::class.java, ApiCastDto::class.java), emptySet(), "cast"
    )
    private val listOfApiDownloadQualityDtoAdapter = moshi.adapter<List<ApiDownloadQualityDto>>(
        Types.newParameterizedType(List::class.java, ApiDownloadQualityDto::class.java), emptySet(),
        "downloadQualities"
    )

    @Volatile
    private var constructorRef: Constructor<MovieDetailsDto>? = null

    /**
     * Capacity 37 is exactly the length of "GeneratedJsonAdapter(MovieDetailsDto)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MovieDetailsDto").append(')')
    }

    override fun fromJson(reader: JsonReader): MovieDetailsDto {
        // Starts at 0L rather than null because the fallback constructor takes a primitive long,
        // and newInstance cannot pass null into a primitive parameter; when "id" is absent this
        // placeholder is passed and bit 0, still set, makes the constructor use the default
        // instead.
        var id: Long? = 0L
        // The other locals start null, meaning not read; a nullable property that arrives as JSON
        // null also stays null but clears its bit, so an explicit null overrides the default while
        // an absent key keeps it.
        var tmdbId: Long? = null
        var title: String? = null
        var name: String? = null
        var originalTitle: String? = null
        var slug: String? = null
        var tagline: String? = null
        var overview: String? = null
        var year: Int? = null
        var releaseDate: String? = null
        var runtime: Int? = null
        var formattedRuntime: String? = null
        var runtimeHours: Int? = null
        var runtimeRemainder: Int? = null
        var voteAverage: Double? = null
        var voteCount: Int? = null
        var popularity: Double? = null
        var budget: Long? = null
        var revenue: Long? = null
        var imdbId: String? = null
        var homepage: String? = null
        var status: String? = null
        var adult: Boolean? = null
        var poster: String? = null
        var backdrop: String? = null
        var dubbedLanguages: String? = null
        var movieNetwork: String? = null
        // genres, cast and downloadQualities can only remain null when their key is absent,
        // because a JSON null throws; that null then reaches the fallback constructor with its bit
        // still set.
        var genres: List<ApiGenreDto>? = null
        var cast: List<ApiCastDto>? = null
        var hasWatch: Boolean? = null
        var hasDownload: Boolean? = null
        var downloadQualities: List<ApiDownloadQualityDto>? = null
        // Bits still set mark properties absent from the JSON, which fall back to their defaults
        var mask = -1
        // Consumes the opening brace; a non-object value at this point fails here before any field
        // is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, 0 to 31, or -1; key n clears bit n
            // (the value 1 shl n), so the options order, case numbers and mask constants must
            // change together.
            when (reader.selectName(options)) {
                // Example: JSON holding only "id" and "title" gives mask = -1 and 1.inv() and
                // 4.inv() = -6, which is not 0, so the fallback constructor runs with the bits of
                // the other 30 properties still set.
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // A JSON null for a non-null property is an error that names both the property
                    // and its JSON key, instead of being passed on as null.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // Nullable properties take JSON null as a real value: the variable stays null
                    // but the bit is still cleared.
                    tmdbId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    // Same non-null rule as id; slug below follows it too.
                    if (title == null) throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // name and original_title share nullableStringAdapter and differ only in the
                    // bit they clear.
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    originalTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    slug = stringAdapter.fromJson(reader)
                    if (slug == null) throw Util.unexpectedNull("slug", "slug", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    tagline = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    year = nullableIntAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    formattedRuntime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    runtimeHours = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    runtimeRemainder = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8192.inv()
                }
                14 -> {
                    // vote_average and popularity are read as Double? while vote_count, below, is
                    // read as Int?.
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 16384.inv()
                }
                15 -> {
                    voteCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and 32768.inv()
                }
                16 -> {
                    popularity = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 65536.inv()
                }
                17 -> {
                    // budget and revenue are read as Long?, so amounts above Int.MAX_VALUE are
                    // kept.
                    budget = nullableLongAdapter.fromJson(reader)
                    mask = mask and 131072.inv()
                }
                18 -> {
                    revenue = nullableLongAdapter.fromJson(reader)
                    mask = mask and 262144.inv()
                }
                19 -> {
                    imdbId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 524288.inv()
                }
                20 -> {
                    homepage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1048576.inv()
                }
                21 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2097152.inv()
                }
                22 -> {
                    adult = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 4194304.inv()
                }
                23 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8388608.inv()
                }
                24 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16777216.inv()
                }
                25 -> {
                    dubbedLanguages = nullableStringAdapter.fromJson(reader)
                    mask = mask and 33554432.inv()
                }
                26 -> {
                    movieNetwork = nullableStringAdapter.fromJson(reader)
                    mask = mask and 67108864.inv()
                }
                27 -> {
                    // An empty JSON array is accepted here and yields an empty list; only a JSON
                    // null is rejected.
                    genres = listOfApiGenreDtoAdapter.fromJson(reader)
                    if (genres == null) throw Util.unexpectedNull("genres", "genres", reader)
                    mask = mask and 134217728.inv()
                }
                28 -> {
                    cast = listOfApiCastDtoAdapter.fromJson(reader)
                    if (cast == null) throw Util.unexpectedNull("cast", "cast", reader)
                    mask = mask and 268435456.inv()
                }
                29 -> {
                    // has_watch and has_download, like adult, keep an explicit JSON null as null.
                    hasWatch = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 536870912.inv()
                }
                30 -> {
                    hasDownload = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1073741824.inv()
                }
                31 -> {
                    downloadQualities = listOfApiDownloadQualityDtoAdapter.fromJson(reader)
                    if (downloadQualities == null) throw Util.unexpectedNull("downloadQualities", 
                        "download_qualities", reader)
                    // Key 31 owns the sign bit: Int.MIN_VALUE.inv() is 0x7FFFFFFF, so all 32 bits
                    // of the Int are in use by the 32 keys.
                    mask = mask and Int.MIN_VALUE.inv()
                }
                -1 -> {
                    // An unmatched name is not consumed by selectName, so skipName takes it before
                    // skipValue discards the value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before any construction, so the reader is positioned after
        // this object on return.
        reader.endObject()
        // 0 means all 32 keys were read, so every non-null property holds a checked value and the
        // !! and casts below cannot fail.
        if (mask == 0) {
            @Suppress("UNCHECKED_CAST") return MovieDetailsDto(
                id = id!!,
                tmdbId = tmdbId,
                title = title as String,
                name = name,
                originalTitle = originalTitle,
                slug = slug as String,
                tagline = tagline,
                overview = overview,
                year = year,
                releaseDate = releaseDate,
                runtime = runtime,
                formattedRuntime = formattedRuntime,
                runtimeHours = runtimeHours,
                runtimeRemainder = runtimeRemainder,
                voteAverage = voteAverage,
                voteCount = voteCount,
                popularity = popularity,
                budget = budget,
                revenue = revenue,
                imdbId = imdbId,
                homepage = homepage,
                status = status,
                adult = adult,
                poster = poster,
                backdrop = backdrop,
                dubbedLanguages = dubbedLanguages,
                movieNetwork = movieNetwork,
                genres = genres as List<ApiGenreDto>,
                cast = cast as List<ApiCastDto>,
                hasWatch = hasWatch,
                hasDownload = hasDownload,
                downloadQualities = downloadQualities as List<ApiDownloadQualityDto>
            )
        } else {
            // Parameter types must match MovieDetailsDto's declared constructor in order, with
            // boxed types for nullable properties and primitive long for id, followed by the Int
            // mask and the marker type; a mismatch shows up as NoSuchMethodException on the first
            // parse that misses a key.
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
                MovieDetailsDto::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer::class.javaObjectType,
                    String::class.java,
                    Integer::class.javaObjectType,
                    String::class.java,
                    Integer::class.javaObjectType,
                    Integer::class.javaObjectType,
                    Double::class.javaObjectType,
                    Integer::class.javaObjectType,
                    Double::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    List::class.java,
                    Integer::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { that ->
                    this.constructorRef = that
                }
            // Arguments follow the same order as the parameter types above, with mask choosing
            // which parameters take defaults and the final null filling the marker parameter.
            return localConstructor.newInstance(
                id,
                tmdbId,
                title,
                name,
                originalTitle,
                slug,
                tagline,
                overview,
                year,
                releaseDate,
                runtime,
                formattedRuntime,
                runtimeHours,
                runtimeRemainder,
                voteAverage,
                voteCount,
                popularity,
                budget,
                revenue,
                imdbId,
                homepage,
                status,
                adult,
                poster,
                backdrop,
                dubbedLanguages,
                movieNetwork,
                genres,
                cast,
                hasWatch,
                hasDownload,
                downloadQualities,
                mask,
                null
            )
        }
    }

    /**
     * A null value throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MovieDetailsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each property is written under its JSON key in options order, so renaming a key means
        // changing it both here and in options.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        nullableLongAdapter.toJson(writer, value_.tmdbId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("original_title")
        nullableStringAdapter.toJson(writer, value_.originalTitle)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("tagline")
        nullableStringAdapter.toJson(writer, value_.tagline)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("release_date")
        nullableStringAdapter.toJson(writer, value_.releaseDate)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)
        writer.name("formatted_runtime")
        nullableStringAdapter.toJson(writer, value_.formattedRuntime)
        writer.name("runtime_hours")
        nullableIntAdapter.toJson(writer, value_.runtimeHours)
        writer.name("runtime_remainder")
        nullableIntAdapter.toJson(writer, value_.runtimeRemainder)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)
        writer.name("vote_count")
        nullableIntAdapter.toJson(writer, value_.voteCount)
        writer.name("popularity")
        nullableDoubleAdapter.toJson(writer, value_.popularity)
        writer.name("budget")
        nullableLongAdapter.toJson(writer, value_.budget)
        writer.name("revenue")
        nullableLongAdapter.toJson(writer, value_.revenue)
        writer.name("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdbId)
        writer.name("homepage")
        nullableStringAdapter.toJson(writer, value_.homepage)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("adult")
        nullableBooleanAdapter.toJson(writer, value_.adult)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("dubbed_languages")
        nullableStringAdapter.toJson(writer, value_.dubbedLanguages)
        writer.name("movie_network")
        nullableStringAdapter.toJson(writer, value_.movieNetwork)
        writer.name("genres")
        listOfApiGenreDtoAdapter.toJson(writer, value_.genres)
        writer.name("cast")
        listOfApiCastDtoAdapter.toJson(writer, value_.cast)
        writer.name("has_watch")
        nullableBooleanAdapter.toJson(writer, value_.hasWatch)
        writer.name("has_download")
        nullableBooleanAdapter.toJson(writer, value_.hasDownload)
        writer.name("download_qualities")
        listOfApiDownloadQualityDtoAdapter.toJson(writer, value_.downloadQualities)
        writer.endObject()
    }
}
