/*
 * Reads and writes Top10ChannelDto as JSON through Moshi, matching the five keys by their index in
 * a prebuilt options table. Reading fills locals from the delegate adapters while a bitmask
 * records which keys appeared, then calls the plain constructor when all five were seen, or
 * otherwise the Kotlin defaults constructor, so absent fields take their declared defaults. That
 * constructor is found by reflection once and cached. Writing always emits all five keys, nulls
 * included.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Top10ChannelDto].
 */
class Top10ChannelDtoJsonAdapter(moshi: Moshi) : JsonAdapter<Top10ChannelDto>() {

    /**
     * The index order here must match the when branches in fromJson and the bit each branch
     * clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "slug", "channel", "logo")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(Top10ChannelDto)"

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race only repeats the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Top10ChannelDto>? = null

    override fun fromJson(reader: JsonReader): Top10ChannelDto? {
        var id: Long? = null
        var name: String? = null
        var slug: String? = null
        var channel: String? = null
        var logo: String? = null
        // Each field read clears its bit; fields left set fall back to constructor defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means an unknown key, and both its name and value are skipped so the
            // reader stays aligned for the next key.
            when (reader.selectName(options)) {
                0 -> { id = nullableLongAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { name = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { slug = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { channel = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { logo = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Clearing bits 1, 2, 4, 8 and 16 from -1 gives -32, so this case means all five keys were
        // read and no defaults are needed.
        if (mask == -32) {
            return Top10ChannelDto(id, name, slug, channel, logo)
        }
        // The defaults constructor takes the five values, the mask marking which ones to replace
        // with defaults, and a trailing marker slot that receives null.
        val ctor = constructorRef
            ?: Top10ChannelDto::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return ctor.newInstance(id, name, slug, channel, logo, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Top10ChannelDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every key is written even when its value is null, so output always has the same five
        // keys in this order.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("channel")
        nullableStringAdapter.toJson(writer, value_.channel)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.endObject()
    }
}
