/*
 * Converts Top10DetailCollectionDto objects to and from JSON objects with nine known keys, passing
 * each value to a per-type Moshi adapter that is resolved once when the adapter is built. Reading
 * walks the object's keys, stores each decoded value and clears that key's bit in a mask. The
 * final mask decides whether the constructor is called directly or through the Kotlin defaults
 * constructor, which is looked up once and then cached. Writing emits all nine keys in a fixed
 * order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10DetailCollectionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<Top10DetailCollectionDto>() {
    /**
     * selectName returns a key's index in this list, so this order fixes both the when branches in
     * fromJson and the mask bit each key clears.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "title", "slug", "videoid", "video", "thumbnail",
            "channel", "tags", "items")

    /**
     * The trailing string is the property name Moshi reports if the lookup fails, which is why
     * stringAdapter also serves slug and nullableStringAdapter also serves video and thumbnail.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "videoid")

    private val nullableTop10DetailChannelDtoAdapter: JsonAdapter<Top10DetailChannelDto?> =
            moshi.adapter(Top10DetailChannelDto::class.java, emptySet(), "channel")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tags")

    private val listOfTop10DetailItemDtoAdapter: JsonAdapter<List<Top10DetailItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Top10DetailItemDto::class.java), emptySet(), "items")

    /**
     * Holds the defaults constructor after its first lookup; it is volatile so other threads see
     * the stored value, and a race only means two threads each look up and store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Top10DetailCollectionDto>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("Top10DetailCollectionDto").append(')') }

    override fun fromJson(reader: JsonReader): Top10DetailCollectionDto {
        var id: Long? = 0L
        var title: String? = null
        var slug: String? = null
        var videoid: String? = null
        var video: String? = null
        var thumbnail: String? = null
        var channel: Top10DetailChannelDto? = null
        var tags: List<String>? = null
        var items: List<Top10DetailItemDto>? = null
        // Bit n starts set and is cleared once the key at options index n is read, even when the
        // value read is null; bits 9 and above are never touched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so the loop lands on the next
                    // name.
                    reader.skipValue()
                }
                0 -> {
                    // A required key that holds an explicit JSON null fails with a
                    // JsonDataException naming the key and the reader path, whereas a missing key
                    // only leaves its bit set.
                    id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    slug = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                            "slug", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    // An explicit null still clears bit 3, so the object gets null here rather
                    // than the class's default for videoid.
                    videoid = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    video = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    thumbnail = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    channel = this.nullableTop10DetailChannelDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    tags = this.listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
                            "tags", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    items = this.listOfTop10DetailItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is the starting -1 with bits 0 to 8 cleared, meaning all nine keys arrived;
        // for example, a body with only id and title leaves mask0 at 0xfffffffc and takes the
        // reflective branch.
        return if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Top10DetailCollectionDto(
                id = id!!,
                title = title!!,
                slug = slug!!,
                videoid = videoid,
                video = video,
                thumbnail = thumbnail,
                channel = channel,
                tags = tags!!,
                items = items!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Top10DetailCollectionDto> =
                    this.constructorRef ?: Top10DetailCollectionDto::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Top10DetailChannelDto::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The defaults constructor takes the nine values, then the mask, whose set bits mark
            // which arguments to replace with declared defaults, then a null marker; slots left
            // unread pass null or 0L and are ignored.
            localConstructor.newInstance(
                id,
                title,
                slug,
                videoid,
                video,
                thumbnail,
                channel,
                tags,
                items,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Top10DetailCollectionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every call writes all nine keys in options order; whether nullable fields holding null
        // appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("slug")
        this.stringAdapter.toJson(writer, value_.slug)
        writer.name("videoid")
        this.nullableStringAdapter.toJson(writer, value_.videoid)
        writer.name("video")
        this.nullableStringAdapter.toJson(writer, value_.video)
        writer.name("thumbnail")
        this.nullableStringAdapter.toJson(writer, value_.thumbnail)
        writer.name("channel")
        this.nullableTop10DetailChannelDtoAdapter.toJson(writer, value_.channel)
        writer.name("tags")
        this.listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("items")
        this.listOfTop10DetailItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
