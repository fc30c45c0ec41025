/*
 * Converts between JSON objects and NetworkDetailResponse in both directions by handing each
 * property to a Moshi adapter for its type. fromJson matches keys against a fixed name table,
 * reads the values into locals and records in a bitmask which of the eight properties appeared. If
 * every property appeared it calls the constructor directly; if any is missing it goes through
 * Kotlin's defaults constructor, found by reflection and cached in constructorRef. toJson writes
 * all eight properties under their JSON names in table order. The only state kept between calls is
 * that cached constructor.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkDetailResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<NetworkDetailResponse>() {
    /**
     * The capacity 43 is the exact length of the result: a 21-character prefix, the 21-character
     * class name and the closing parenthesis.
     */
    public override fun toString(): String =
            buildString(43) {
                append("GeneratedJsonAdapter(").append("NetworkDetailResponse").append(')')
            }

    /**
     * The position of a name in this table is the index selectName returns. The when branches and
     * mask bits in fromJson rely on that order, so all three must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
            "network", "content_type", "total_movies", "total_seasons", "results")

    @Volatile
    private var constructorRef: Constructor<NetworkDetailResponse>? = null

    /**
     * One adapter per value type is shared by every property of that type, with no qualifier
     * annotations. The name argument is used only in Moshi's messages when no adapter can be
     * found.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "next")

    private val nullableNetworkItemDtoAdapter: JsonAdapter<NetworkItemDto?> =
            moshi.adapter(NetworkItemDto::class.java, emptySet(), "network")

    /**
     * Requested for the parameterized List<NetworkFeedItemDto> type so that each element is
     * decoded by NetworkFeedItemDto's own adapter.
     */
    private val listOfNetworkFeedItemDtoAdapter: JsonAdapter<List<NetworkFeedItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NetworkFeedItemDto::class.java),
                    emptySet(), "results")

    public override fun fromJson(reader: JsonReader): NetworkDetailResponse {
        var count: Int? = null
        var next: String? = null
        var previous: String? = null
        var network: NetworkItemDto? = null
        var contentType: String? = null
        var totalMovies: Int? = null
        var totalSeasons: Int? = null
        var results: List<NetworkFeedItemDto>? = null
        // All bits start set, and reading the key at table index n clears bit n. A bit still set
        // at the end means that key never appeared. A key given as JSON null still clears its bit,
        // so the null is kept and no default replaces it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so that the reader
                    // stays aligned with the stream.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    count = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    next = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    previous = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    network = this.nullableNetworkItemDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    contentType = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    totalMovies = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    totalSeasons = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    // An explicit JSON null for results is rejected here. An absent results key
                    // instead leaves its bit set, so the constructor's default applies.
                    results = this.listOfNetworkFeedItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
                            "results", reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
            }
        }
        reader.endObject()
        // Only the low eight bits are used, so 0xffffff00 means every property was present. For
        // example, without "previous" bit 2 stays set, mask0 ends as 0xffffff04 and the reflective
        // branch runs. On the direct path the cast of results holds, because reaching it means
        // results was read and passed its null check.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return NetworkDetailResponse(
                    count = count,
                    next = next,
                    previous = previous,
                    network = network,
                    contentType = contentType,
                    totalMovies = totalMovies,
                    totalSeasons = totalSeasons,
                    results = results as List<NetworkFeedItemDto>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<NetworkDetailResponse> = this.constructorRef ?: NetworkDetailResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, NetworkItemDto::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The defaults constructor takes the eight values, then the mask, then null for the
            // marker parameter. Each set bit in the mask makes the constructor use that
            // parameter's declared default and ignore the value passed.
            return localConstructor.newInstance(
                    count,
                    next,
                    previous,
                    network,
                    contentType,
                    totalMovies,
                    totalSeasons,
                    results,
                    mask0,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: NetworkDetailResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nulls included, in table order. Whether a null property's
        // name appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("count")
        this.nullableIntAdapter.toJson(writer, value_.count)
        writer.name("next")
        this.nullableStringAdapter.toJson(writer, value_.next)
        writer.name("previous")
        this.nullableStringAdapter.toJson(writer, value_.previous)
        writer.name("network")
        this.nullableNetworkItemDtoAdapter.toJson(writer, value_.network)
        writer.name("content_type")
        this.nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("total_movies")
        this.nullableIntAdapter.toJson(writer, value_.totalMovies)
        writer.name("total_seasons")
        this.nullableIntAdapter.toJson(writer, value_.totalSeasons)
        writer.name("results")
        this.listOfNetworkFeedItemDtoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
