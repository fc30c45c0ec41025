/*
 * Converts SeasonEpisodeDownloadDto to and from JSON in the same way as the season response
 * adapter: six keyed properties read in any order, a bit mask of which keys appeared, and then
 * either a direct constructor call or a cached reflective call to the Kotlin defaults constructor.
 * Because every constructor parameter has a default, any subset of keys decodes, even an empty
 * object. Only an explicit null for a non-null property fails.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SeasonEpisodeDownloadDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeasonEpisodeDownloadDto>() {
    /**
     * Index order here must match the when branches and the mask bits: episode_id is 0 and links
     * is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("episode_id",
        "episode_number", "name", "runtime", "downloads_by_quality", "links")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "episodeId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "episodeNumber")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Boxed Int adapter so that runtime can hold null, unlike the primitive intAdapter used for
     * episodeNumber.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "runtime")

    private val nullableMapOfStringListOfStreamItemDtoAdapter:
            JsonAdapter<Map<String, List<StreamItemDto>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, StreamItemDto::class.java)), emptySet(),
            "downloadsByQuality")

    private val listOfStreamItemDtoAdapter: JsonAdapter<List<StreamItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StreamItemDto::class.java),
            emptySet(), "links")

    /**
     * Cached after the first lookup so that later partial objects skip reflection; volatile so the
     * cached value is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<SeasonEpisodeDownloadDto>? = null

    /**
     * 46 is the exact length of the result: 21 prefix characters, 24 for the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SeasonEpisodeDownloadDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SeasonEpisodeDownloadDto {
        // Primitive slots start at 0 so the reflective call never receives null for them. When the
        // key is absent this value is ignored, so episodeNumber still gets its default of 1, not
        // this 0.
        var episodeId: Long? = 0L
        var episodeNumber: Int? = 0
        var name: String? = null
        var runtime: Int? = null
        var downloadsByQuality: Map<String, List<StreamItemDto>>? = null
        var links: List<StreamItemDto>? = null
        // Each key clears its own bit, from bit 0 for episode_id to bit 5 for links; bits left set
        // mark the parameters to default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    episodeId = longAdapter.fromJson(reader)
                    if (episodeId == null) {
                        throw Util.unexpectedNull("episodeId", "episode_id", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    episodeNumber = intAdapter.fromJson(reader)
                    if (episodeNumber == null) {
                        throw Util.unexpectedNull("episodeNumber", "episode_number", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // Nullable properties skip the null check; an explicit null clears the bit
                    // just as a value does.
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    downloadsByQuality = nullableMapOfStringListOfStreamItemDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    links = listOfStreamItemDtoAdapter.fromJson(reader)
                    if (links == null) {
                        throw Util.unexpectedNull("links", "links", reader)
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
        // For a body holding only episode_id 7, mask0 ends at 0xfffffffe, so the reflective branch
        // yields episodeNumber 1, an empty name, a null runtime and map, and an empty links list.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SeasonEpisodeDownloadDto(
                episodeId = episodeId!!,
                episodeNumber = episodeNumber!!,
                name = name!!,
                runtime = runtime,
                downloadsByQuality = downloadsByQuality,
                links = links!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SeasonEpisodeDownloadDto> =
                this.constructorRef ?: SeasonEpisodeDownloadDto::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaObjectType, Map::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The argument order matches the lookup above, which uses Int::class.javaObjectType
            // for the nullable runtime; the mask comes next and the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                episodeId,
                episodeNumber,
                name,
                runtime,
                downloadsByQuality,
                links,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all six keys in order; a non-null value is required, so callers that may hold null
     * must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SeasonEpisodeDownloadDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("episode_id")
        longAdapter.toJson(writer, value_.episodeId)
        writer.name("episode_number")
        intAdapter.toJson(writer, value_.episodeNumber)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)
        writer.name("downloads_by_quality")
        nullableMapOfStringListOfStreamItemDtoAdapter.toJson(writer, value_.downloadsByQuality)
        writer.name("links")
        listOfStreamItemDtoAdapter.toJson(writer, value_.links)
        writer.endObject()
    }
}
