/*
 * Converts SeasonDownloadsResponse to and from JSON objects with six snake_case keys, handing each
 * property to a nested adapter built once from the Moshi instance. fromJson reads keys in any
 * order and records which ones were present in a bit mask. When all six were present it calls the
 * primary constructor; otherwise it calls the Kotlin defaults constructor, found by reflection and
 * cached in constructorRef, so that absent keys take their declared defaults. toJson writes all
 * six keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SeasonDownloadsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeasonDownloadsResponse>() {
    /**
     * Key order fixes the indices that selectName returns: season_id is 0 and episodes_downloads
     * is 5, matching the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("season_id", "title",
        "server_filters", "quality_filters", "batch_downloads", "episodes_downloads")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "seasonId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val listOfServerFilterDtoAdapter: JsonAdapter<List<ServerFilterDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ServerFilterDto::class.java),
            emptySet(), "serverFilters")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "qualityFilters")

    private val nullableSeasonBatchDownloadsDtoAdapter:
            JsonAdapter<SeasonBatchDownloadsDto?> = moshi.adapter(SeasonBatchDownloadsDto::class.java,
        emptySet(), "batchDownloads")

    private val listOfSeasonEpisodeDownloadDtoAdapter:
            JsonAdapter<List<SeasonEpisodeDownloadDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SeasonEpisodeDownloadDto::class.java),
            emptySet(), "episodesDownloads")

    /**
     * Filled lazily on the first read that misses a key and reused afterwards; volatile so other
     * threads see the cached constructor, and a concurrent duplicate lookup only overwrites it
     * with an equal one.
     */
    @Volatile
    private var constructorRef: Constructor<SeasonDownloadsResponse>? = null

    /**
     * Capacity 45 is the exact length of the result: 21 characters of prefix, 23 of the class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SeasonDownloadsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SeasonDownloadsResponse {
        // seasonId starts at 0L rather than null because the reflective constructor takes a
        // primitive long, and passing null in that slot would fail even when the default is used.
        var seasonId: Long? = 0L
        var title: String? = null
        var serverFilters: List<ServerFilterDto>? = null
        var qualityFilters: List<String>? = null
        var batchDownloads: SeasonBatchDownloadsDto? = null
        var episodesDownloads: List<SeasonEpisodeDownloadDto>? = null
        // All bits start set, and each key read clears its own bit, from bit 0 for season_id up to
        // bit 5 for episodes_downloads; bits still set later tell the defaults constructor which
        // parameters to default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    seasonId = longAdapter.fromJson(reader)
                    // A JSON null is rejected with an error that names both the property and the
                    // JSON key; the same holds for every non-null property below.
                    if (seasonId == null) {
                        throw Util.unexpectedNull("seasonId", "season_id", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    serverFilters = listOfServerFilterDtoAdapter.fromJson(reader)
                    if (serverFilters == null) {
                        throw Util.unexpectedNull("serverFilters", "server_filters", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    qualityFilters = listOfStringAdapter.fromJson(reader)
                    if (qualityFilters == null) {
                        throw Util.unexpectedNull("qualityFilters", "quality_filters", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // No null check here: an explicit null is kept and clears the bit, so it
                    // replaces any default, while an absent key leaves the default in force.
                    batchDownloads = nullableSeasonBatchDownloadsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    episodesDownloads = listOfSeasonEpisodeDownloadDtoAdapter.fromJson(reader)
                    if (episodesDownloads == null) {
                        throw Util.unexpectedNull("episodesDownloads", "episodes_downloads",
                            reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Six cleared low bits give 0xffffffc0. For example, a body with only season_id and title
        // leaves mask0 at 0xfffffffc, so the reflective branch runs with bits 2 to 5 set.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SeasonDownloadsResponse(
                seasonId = seasonId!!,
                title = title!!,
                serverFilters = serverFilters!!,
                qualityFilters = qualityFilters!!,
                batchDownloads = batchDownloads,
                episodesDownloads = episodesDownloads!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SeasonDownloadsResponse> =
                this.constructorRef ?: SeasonDownloadsResponse::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, List::class.java, List::class.java,
                    SeasonBatchDownloadsDto::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Arguments follow the declared parameter order, then the mask and a null marker;
            // values in unread slots are ignored because their bits are set.
            return localConstructor.newInstance(
                seasonId,
                title,
                serverFilters,
                qualityFilters,
                batchDownloads,
                episodesDownloads,
                mask0,
                null
            )
        }
    }

    /**
     * Always writes all six keys in the same order; how a null batch_downloads is written is left
     * to the writer's null settings.
     */
    override fun toJson(writer: JsonWriter, value_: SeasonDownloadsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_id")
        longAdapter.toJson(writer, value_.seasonId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("server_filters")
        listOfServerFilterDtoAdapter.toJson(writer, value_.serverFilters)
        writer.name("quality_filters")
        listOfStringAdapter.toJson(writer, value_.qualityFilters)
        writer.name("batch_downloads")
        nullableSeasonBatchDownloadsDtoAdapter.toJson(writer, value_.batchDownloads)
        writer.name("episodes_downloads")
        listOfSeasonEpisodeDownloadDtoAdapter.toJson(writer, value_.episodesDownloads)
        writer.endObject()
    }
}
