/*
 * Converts Top10ItemDto to and from JSON with Moshi, handing each field to an adapter for its
 * type. fromJson accepts keys in any order, skips unknown ones, rejects null for position, type,
 * id, title and slug, and records in a bit mask which keys appeared. When every key is present it
 * calls the constructor directly; otherwise it calls a cached reflective constructor that takes
 * the mask, so absent parameters get their declared defaults. toJson writes all ten keys in option
 * order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10ItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Top10ItemDto>() {

    /**
     * selectName returns an index into this list, so reordering it means changing the fromJson
     * branches and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "position", "type", "id", "title", "slug",
        "year", "rating", "poster", "backdrop", "overview"
    )

    /**
     * The required numbers use primitive class tokens, while year and rating use boxed tokens so
     * that a JSON null can be read.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "position")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "year")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "rating")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "poster")

    @Volatile
    private var constructorRef: Constructor<Top10ItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Top10ItemDto)"

    override fun fromJson(reader: JsonReader): Top10ItemDto {
        // position and id start at zero, not null, so an absent key still gives a value to their
        // primitive constructor parameters; the bit left set marks them as absent.
        var position: Int? = 0
        var type: String? = null
        var id: Long? = 0L
        var title: String? = null
        var slug: String? = null
        var year: Int? = null
        var rating: Double? = null
        var poster: String? = null
        var backdrop: String? = null
        var overview: String? = null
        // Each property read clears its bit; bits still set fall back to the constructor defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 without being consumed, so that branch must skip the name
            // before the value.
            when (reader.selectName(options)) {
                0 -> {
                    position = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("position", "position", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    slug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slug", "slug", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    // A JSON null still clears the bit, so an explicit null is kept rather than
                    // replaced by the default.
                    year = nullableIntAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    rating = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1024 is -1 with the low ten bits cleared, so this branch runs only when all ten keys
        // appeared. The casts below hold because the required values were null-checked on read. If
        // only year were missing, bit 32 would stay set, mask would be -992, and the reflective
        // path would run.
        if (mask == -1024) {
            @Suppress("RedundantExplicitCast")
            return Top10ItemDto(
                position = position as Int,
                type = type as String,
                id = id as Long,
                title = title as String,
                slug = slug as String,
                year = year,
                rating = rating,
                poster = poster,
                backdrop = backdrop,
                overview = overview
            )
        }

        // The signature is the one Kotlin uses for default arguments: the ten property types, then
        // the Int mask and the marker parameter, which newInstance fills with mask and null.
        var ctor = constructorRef
        if (ctor == null) {
            ctor = Top10ItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, Int::class.javaObjectType,
                Double::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }
        return ctor.newInstance(
            position, type, id, title, slug, year, rating, poster, backdrop, overview, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Top10ItemDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Nullable values that are null are still written by name; whether they reach the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("position"); intAdapter.toJson(writer, value_.position)
        writer.name("type"); stringAdapter.toJson(writer, value_.type)
        writer.name("id"); longAdapter.toJson(writer, value_.id)
        writer.name("title"); stringAdapter.toJson(writer, value_.title)
        writer.name("slug"); stringAdapter.toJson(writer, value_.slug)
        writer.name("year"); nullableIntAdapter.toJson(writer, value_.year)
        writer.name("rating"); nullableDoubleAdapter.toJson(writer, value_.rating)
        writer.name("poster"); nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("backdrop"); nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("overview"); nullableStringAdapter.toJson(writer, value_.overview)
        writer.endObject()
    }
}
