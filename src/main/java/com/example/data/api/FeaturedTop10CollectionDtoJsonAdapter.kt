/*
 * Reads and writes FeaturedTop10CollectionDto as a JSON object of nine keys, keeping one adapter
 * per value type from the given Moshi instance, so title and slug share stringAdapter and videoid,
 * video and thumbnail share nullableStringAdapter. fromJson clears one bit of mask0 per key it
 * reads. When all nine were read it calls the primary constructor; otherwise it calls the cached
 * default-argument constructor so the class's declared defaults fill the gaps. toJson writes the
 * nine keys back in declaration order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeaturedTop10CollectionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeaturedTop10CollectionDto>() {
    /**
     * Positions 0 to 8 here match both the when branches in fromJson and the bit each branch
     * clears, e.g. tags is index 7 and clears bit 7 with 0xffffff7f.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "slug", "videoid",
        "video", "thumbnail", "channel", "tags", "items")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "id",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title",
    )

    /**
     * Same lookup as stringAdapter with only the declared type changed; properties read through it
     * skip the null check, so JSON null is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "videoid",
    )

    private val nullableTop10ChannelDtoAdapter: JsonAdapter<Top10ChannelDto?> =
        moshi.adapter(
            Top10ChannelDto::class.java,
            emptySet(),
            "channel",
        )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "tags",
    )

    private val listOfTop10ItemDtoAdapter: JsonAdapter<List<Top10ItemDto>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Top10ItemDto::class.java,
        ),
        emptySet(),
        "items",
    )

    /**
     * Filled by the first fromJson call that leaves any key unread, then reused for later calls on
     * this adapter.
     */
    @Volatile
    private var constructorRef: Constructor<FeaturedTop10CollectionDto>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("FeaturedTop10CollectionDto").append(')')
    }

    @Suppress("UnsafeCallOnNullableType")
    override fun fromJson(reader: JsonReader): FeaturedTop10CollectionDto {
        reader.beginObject()
        // 0L rather than null so an absent id can still be unboxed into the long parameter of the
        // reflective call; that value is discarded there because bit 0 stays set.
        var id: Long? = 0L
        var title: String? = null
        var slug: String? = null
        var videoid: String? = null
        var video: String? = null
        var thumbnail: String? = null
        var channel: Top10ChannelDto? = null
        var tags: List<String>? = null
        var items: List<Top10ItemDto>? = null
        // A bit that stays set marks a property absent from the JSON, which then takes its default
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader)
                    if (slug == null) {
                        throw Util.unexpectedNull(
                            "slug",
                            "slug",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // A JSON null is kept and still clears bit 3, so the key counts as present;
                    // the outcome equals the default, which is also null.
                    videoid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    video = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    thumbnail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    channel = nullableTop10ChannelDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    // When present, tags may not be null, even though a missing tags key yields
                    // emptyList().
                    tags = listOfStringAdapter.fromJson(reader)
                    if (tags == null) {
                        throw Util.unexpectedNull(
                            "tags",
                            "tags",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    items = listOfTop10ItemDtoAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull(
                            "items",
                            "items",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // Nine properties use bits 0 to 8, so reading every key leaves 0xfffffe00. Example: input
        // with only id and title leaves 0xfffffffc, and the else branch builds the object with
        // slug "", null for the four nullable fields and empty lists for tags and items.
        return if (mask0 == 0xfffffe00.toInt()) {
            // The !! on id, title, slug, tags and items cannot fail here, since a matching mask
            // means each was read and passed its null check.
            FeaturedTop10CollectionDto(
                id = id!!,
                title = title!!,
                slug = slug!!,
                videoid = videoid,
                video = video,
                thumbnail = thumbnail,
                channel = channel,
                tags = tags!!,
                items = items!!,
            )
        } else {
            // Parameter types must follow the property order exactly, with both lists given as the
            // erased List::class.java, followed by the Int mask and the marker type.
            val localConstructor: Constructor<FeaturedTop10CollectionDto> =
                this.constructorRef ?:
                    FeaturedTop10CollectionDto::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Top10ChannelDto::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Unread properties carry their placeholder values (0L or null), which the constructor
            // replaces with defaults wherever mask0 still has the matching bit set.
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
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FeaturedTop10CollectionDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("slug")
        stringAdapter.toJson(writer, value.slug)
        writer.name("videoid")
        // A null field is passed on as null; whether its key then appears with null or is dropped
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.videoid)
        writer.name("video")
        nullableStringAdapter.toJson(writer, value.video)
        writer.name("thumbnail")
        nullableStringAdapter.toJson(writer, value.thumbnail)
        writer.name("channel")
        nullableTop10ChannelDtoAdapter.toJson(writer, value.channel)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("items")
        listOfTop10ItemDtoAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
