/*
 * Converts SeasonListItemDto to and from JSON with Moshi. fromJson reads keys in any order into
 * local variables and clears one bit of a mask for each key it sees. When all 14 keys appeared it
 * calls the primary constructor. Otherwise it calls a cached reflective constructor that fills the
 * missing properties with their Kotlin defaults. toJson writes all 14 keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeasonListItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SeasonListItemDto>() {

    /**
     * The index of each name here is the value selectName returns, so the when branches and mask
     * bits in fromJson must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "tmdb_id", "series_id", "series_title", "series_slug", "season_number", "name", "syear", "poster", "backdrop", "vote_average", "dubbed_languages", "genres", "overview"
    )

    /**
     * Built once per adapter from the shared Moshi instance and reused for every read and write,
     * so delegate lookups are not repeated per object.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "tmdbId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "seriesTitle")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "seasonNumber")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "syear")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "genres")

    @Volatile
    private var constructorRef: Constructor<SeasonListItemDto>? = null

    /**
     * A capacity of 39 matches the 21 + 17 + 1 characters appended.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SeasonListItemDto").append(')')
    }

    /**
     * Locals start as placeholders; id and seasonNumber use 0 only so the primitive constructor
     * slots get a value, while the real defaults come from the mask path.
     */
    override fun fromJson(reader: JsonReader): SeasonListItemDto {
        var id: Long? = 0L
        var tmdbId: Long? = null
        var seriesId: Long? = null
        var seriesTitle: String? = null
        var seriesSlug: String? = null
        var seasonNumber: Int? = 0
        var name: String? = null
        var syear: Int? = null
        var poster: String? = null
        var backdrop: String? = null
        var voteAverage: Double? = null
        var dubbedLanguages: String? = null
        var genres: List<String>? = null
        var overview: String? = null
        // Bit n of the mask stays set while the key at options index n is unseen; the upper 18
        // bits never change.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their whole value, so extra server fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a non-null property throws instead of falling back to the
                    // default.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x0000_0001.inv()
                }

                1 -> {
                    // For nullable fields an explicit null still clears the bit, and a repeated
                    // key simply overwrites the earlier value.
                    tmdbId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()
                }

                2 -> {
                    seriesId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }

                3 -> {
                    seriesTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesTitle", "series_title", reader)
                    mask0 = mask0 and 0x0000_0008.inv()
                }

                4 -> {
                    seriesSlug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesSlug", "series_slug", reader)
                    mask0 = mask0 and 0x0000_0010.inv()
                }

                5 -> {
                    seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber", "season_number", reader)
                    mask0 = mask0 and 0x0000_0020.inv()
                }

                6 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0040.inv()
                }

                7 -> {
                    syear = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0080.inv()
                }

                8 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0100.inv()
                }

                9 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0200.inv()
                }

                10 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0400.inv()
                }

                11 -> {
                    dubbedLanguages = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0800.inv()
                }

                12 -> {
                    // A missing genres key leaves bit 12 set, which later yields the default empty
                    // list, but "genres": null throws.
                    genres = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genres", "genres", reader)
                    mask0 = mask0 and 0x0000_1000.inv()
                }

                13 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_2000.inv()
                }
            }
        }
        reader.endObject()
        // All 14 fields were present: no defaults needed
        if (mask0 == 0xffffc000.toInt()) {
            // The assertions cannot fail here, because every non-null field was either initialised
            // or assigned a checked non-null value when its bit was cleared.
            return SeasonListItemDto(
                id!!,
                tmdbId,
                seriesId,
                seriesTitle!!,
                seriesSlug!!,
                seasonNumber!!,
                name,
                syear,
                poster,
                backdrop,
                voteAverage,
                dubbedLanguages,
                genres!!,
                overview,
            )
        } else {
            // The signature is the default-arguments constructor: the 14 property types, an Int
            // bitmask and the marker type. For example, with only id and series_title present, the
            // mask is -1 with bits 0 and 3 cleared, 0xFFFFFFF6. The constructor then uses the
            // declared defaults for every other property, such as seasonNumber 1 and an empty
            // genres list.
            val localConstructor: Constructor<SeasonListItemDto> = this.constructorRef ?:
                SeasonListItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Double::class.javaObjectType, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The argument order must match the property order. Placeholder values at set bits are
            // ignored in favour of defaults.
            return localConstructor.newInstance(
                id,
                tmdbId,
                seriesId,
                seriesTitle,
                seriesSlug,
                seasonNumber,
                name,
                syear,
                poster,
                backdrop,
                voteAverage,
                dubbedLanguages,
                genres,
                overview,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Only a non-null value is accepted, so a nullable SeasonListItemDto must be wrapped with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SeasonListItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are passed to the nullable delegates, and the keys are written in
        // options order.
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
        writer.name("season_number")
        intAdapter.toJson(writer, value_.seasonNumber)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("syear")
        nullableIntAdapter.toJson(writer, value_.syear)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)
        writer.name("dubbed_languages")
        nullableStringAdapter.toJson(writer, value_.dubbedLanguages)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value_.genres)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.endObject()
    }
}
