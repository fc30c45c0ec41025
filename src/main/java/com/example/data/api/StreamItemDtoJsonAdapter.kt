/*
 * Reads and writes StreamItemDto as a JSON object with Moshi. fromJson walks the object key by key
 * and hands each value to a delegate adapter for its type. A bit mask records which of the sixteen
 * properties appeared. After the object closes, fromJson calls the constructor directly when every
 * key was seen, or otherwise a reflective defaults constructor that fills absent properties from
 * the class defaults. toJson writes all sixteen keys in a fixed order, and the only mutable state
 * is the cached constructor shared by all fromJson calls.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamItemDto>() {
    /**
     * The position in this list is what selectName returns, so it must match the when branches in
     * fromJson and the bit each branch clears: the key at index k owns bit 1 shl k, e.g. "size" at
     * index 7 owns 0x0080.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
            "file_url", "server_id", "server_name", "quality_id", "quality_name", "size",
            "rpm", "preview", "get_slug", "visits", "languages", "direct_download_url",
            "short_url", "watch_url")

    /**
     * Used only for id, the one property held as a primitive long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    /**
     * Serves every non-null String property (title, server_name, quality_name, size, watch_url);
     * fromJson turns a JSON null read through it into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Serves the six String? properties; a JSON null read through it is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "fileUrl")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "serverId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "visits")

    /**
     * Built from the parameterized List<String> type because the raw List class carries no element
     * type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "languages")

    @Volatile
    private var constructorRef: Constructor<StreamItemDto>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("StreamItemDto").append(')')
    }

    override fun fromJson(reader: JsonReader): StreamItemDto {
        // id starts at 0L rather than null because, when id is absent, this value still goes into
        // the primitive long slot of the defaults constructor, where null could not be unboxed;
        // the set mask bit makes the constructor use its default instead.
        var id: Long? = 0L
        var title: String? = null
        var fileUrl: String? = null
        var serverId: Long? = null
        var serverName: String? = null
        var qualityId: Long? = null
        var qualityName: String? = null
        var size: String? = null
        var rpm: String? = null
        var preview: String? = null
        var getSlug: String? = null
        var visits: Int? = null
        var languages: List<String>? = null
        var directDownloadUrl: String? = null
        var shortUrl: String? = null
        var watchUrl: String? = null
        // All 32 bits start set, and each property read clears its own bit among the low 16, so a
        // bit still set afterwards means the key was absent and the default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unlisted key; a key that
            // appears twice simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property is an error; only a missing
                    // key falls back to the default.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    // A nullable property stores a JSON null as is and still clears its bit, so it
                    // counts as present.
                    fileUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    serverId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008.inv()
                }
                4 -> {
                    serverName = stringAdapter.fromJson(reader)
                    if (serverName == null) {
                        throw Util.unexpectedNull("serverName", "server_name", reader)
                    }
                    mask0 = mask0 and 0x0010.inv()
                }
                5 -> {
                    qualityId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0020.inv()
                }
                6 -> {
                    qualityName = stringAdapter.fromJson(reader)
                    if (qualityName == null) {
                        throw Util.unexpectedNull("qualityName", "quality_name", reader)
                    }
                    mask0 = mask0 and 0x0040.inv()
                }
                7 -> {
                    size = stringAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                    mask0 = mask0 and 0x0080.inv()
                }
                8 -> {
                    rpm = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0100.inv()
                }
                9 -> {
                    preview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0200.inv()
                }
                10 -> {
                    getSlug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0400.inv()
                }
                11 -> {
                    visits = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0800.inv()
                }
                12 -> {
                    languages = listOfStringAdapter.fromJson(reader)
                    if (languages == null) {
                        throw Util.unexpectedNull("languages", "languages", reader)
                    }
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    directDownloadUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    shortUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    watchUrl = stringAdapter.fromJson(reader)
                    if (watchUrl == null) {
                        throw Util.unexpectedNull("watchUrl", "watch_url", reader)
                    }
                    mask0 = mask0 and 0x8000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for any enclosing
        // parser.
        reader.endObject()
        // Equality needs all low 16 bits cleared, meaning every key was present, while the
        // untouched high 16 bits stay set; with only id and title present the mask is 0xFFFFFFFC,
        // this test fails and the reflective path runs.
        if (mask0 == 0xFFFF0000.toInt()) {
            // All parameters with defaults have valid values. Call the constructor directly.
            @Suppress("UNCHECKED_CAST")
            return StreamItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                fileUrl = fileUrl,
                serverId = serverId,
                serverName = serverName ?: throw Util.missingProperty("serverName",
                        "server_name", reader),
                qualityId = qualityId,
                qualityName = qualityName ?: throw Util.missingProperty("qualityName",
                        "quality_name", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                rpm = rpm,
                preview = preview,
                getSlug = getSlug,
                visits = visits,
                languages = languages ?: throw Util.missingProperty("languages", "languages",
                        reader),
                directDownloadUrl = directDownloadUrl,
                shortUrl = shortUrl,
                watchUrl = watchUrl ?: throw Util.missingProperty("watchUrl", "watch_url",
                        reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (has DefaultConstructorMarker).
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<StreamItemDto> = this.constructorRef ?:
                    StreamItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, Long::class.javaObjectType,
                    String::class.java, Long::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, List::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // With mask 0xFFFFFFFC, id and title come from the JSON and the other fourteen
            // properties take the class defaults, whatever their locals hold.
            val result = localConstructor.newInstance(
                id,
                title,
                fileUrl,
                serverId,
                serverName,
                qualityId,
                qualityName,
                size,
                rpm,               // default: null
                preview,           // default: null
                getSlug,           // default: null
                visits,            // default: null
                languages,
                directDownloadUrl, // default: null
                shortUrl,          // default: null
                watchUrl,
                mask0,             // bit mask of parameters that take their defaults
                null               // DefaultConstructorMarker (null)
            )
            return result
        }
    }

    /**
     * Writes every property under its JSON key in the same order as options, so fromJson reads
     * this output back with every mask bit cleared.
     */
    override fun toJson(writer: JsonWriter, value_: StreamItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("file_url")
        // Whether a null here produces "file_url": null or drops the key depends on the writer's
        // serializeNulls setting; either way fromJson reads it back as null.
        nullableStringAdapter.toJson(writer, value_.fileUrl)
        writer.name("server_id")
        nullableLongAdapter.toJson(writer, value_.serverId)
        writer.name("server_name")
        stringAdapter.toJson(writer, value_.serverName)
        writer.name("quality_id")
        nullableLongAdapter.toJson(writer, value_.qualityId)
        writer.name("quality_name")
        stringAdapter.toJson(writer, value_.qualityName)
        writer.name("size")
        stringAdapter.toJson(writer, value_.size)
        writer.name("rpm")
        nullableStringAdapter.toJson(writer, value_.rpm)
        writer.name("preview")
        nullableStringAdapter.toJson(writer, value_.preview)
        writer.name("get_slug")
        nullableStringAdapter.toJson(writer, value_.getSlug)
        writer.name("visits")
        nullableIntAdapter.toJson(writer, value_.visits)
        writer.name("languages")
        // The list is always written, as [] when empty, so this output never leaves languages to
        // its default on reading.
        listOfStringAdapter.toJson(writer, value_.languages)
        writer.name("direct_download_url")
        nullableStringAdapter.toJson(writer, value_.directDownloadUrl)
        writer.name("short_url")
        nullableStringAdapter.toJson(writer, value_.shortUrl)
        writer.name("watch_url")
        stringAdapter.toJson(writer, value_.watchUrl)
        writer.endObject()
    }
}
