/*
 * Converts Top10DetailItemDto to and from a JSON object with snake_case keys, using per-type Moshi
 * adapters that are fetched once when the adapter is built. Reading walks the object's keys and
 * matches each one against options by index. It clears one mask bit per key it sees, and the final
 * mask decides how the DTO is built: by a direct constructor call, or through its synthetic
 * defaults constructor, which is found by reflection and cached in constructorRef. Writing emits
 * all fourteen keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10DetailItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<Top10DetailItemDto>() {
    /**
     * The key order here carries meaning: selectName returns the index in this list, and that
     * index picks the when branch below and the mask bit the branch clears, so position is index
     * and bit 0 and url is 13.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("position", "type", "id", "title", "slug",
        "series_title", "series_slug", "season_number", "year", "rating", "poster", "backdrop",
        "overview", "url")

    /**
     * Int::class.java is the primitive type, while the nullable adapters below ask for
     * javaObjectType, the boxed type, so that a JSON null can come back as Kotlin null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "position")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "seriesTitle")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "seasonNumber")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "rating")

    @Volatile
    private var constructorRef: Constructor<Top10DetailItemDto>? = null

    /**
     * Capacity 40 is the exact length of "GeneratedJsonAdapter(Top10DetailItemDto)": 21 prefix
     * characters, 18 for the class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("Top10DetailItemDto").append(')')
    }

    override fun fromJson(reader: JsonReader): Top10DetailItemDto {
        // position and id start at zero only so there is a value to pass to the defaults
        // constructor when the key is absent; in that case their mask bit stays set and the class
        // default replaces it.
        var position: Int? = 0
        var type: String? = null
        var id: Long? = 0L
        var title: String? = null
        var slug: String? = null
        var seriesTitle: String? = null
        var seriesSlug: String? = null
        var seasonNumber: Int? = null
        var year: Int? = null
        var rating: Double? = null
        var poster: String? = null
        var backdrop: String? = null
        var overview: String? = null
        var url: String? = null
        // Every bit starts set and each key read clears its own bit, so any bit still set after
        // the loop marks a key that never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, nested structures
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    position = intAdapter.fromJson(reader)
                    // A JSON null in a required field stops parsing with an exception that names
                    // the field and the reader's path, so it never reaches the constructor.
                    if (position == null) {
                        throw Util.unexpectedNull("position", "position", reader)
                    }
                    // 0xfffffffe clears bit 0; each later branch clears the next bit up, ending
                    // with 0xffffdfff for bit 13.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }

                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    slug = stringAdapter.fromJson(reader)
                    if (slug == null) {
                        throw Util.unexpectedNull("slug", "slug", reader)
                    }

                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    seriesTitle = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so that null is kept rather than
                    // replaced by the default.
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    seriesSlug = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    year = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    rating = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                else -> { }
            }
        }
        reader.endObject()
        // 0xffffc000 has exactly bits 0 through 13 cleared, which means all fourteen keys were
        // present. For example, an object missing only url leaves bit 13 set, giving 0xffffe000,
        // so the reflective path runs and url takes its default.
        if (mask == 0xffffc000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Top10DetailItemDto(
                position = position!!,
                type = type!!,
                id = id!!,
                title = title!!,
                slug = slug!!,
                seriesTitle = seriesTitle,
                seriesSlug = seriesSlug,
                seasonNumber = seasonNumber,
                year = year,
                rating = rating,
                poster = poster,
                backdrop = backdrop,
                overview = overview,
                url = url
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Top10DetailItemDto> =
                this.constructorRef ?:
                    Top10DetailItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        Int::class.javaObjectType, Double::class.javaObjectType, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it
                        }
            // The arguments follow the parameter types listed above, then the mask, whose set bits
            // tell the constructor which parameters take defaults, then null for the marker.
            // Adding, removing or reordering a DTO property means updating options, the bit
            // constants, the type list and this argument list together.
            return localConstructor.newInstance(
                position,
                type,
                id,
                title,
                slug,
                seriesTitle,
                seriesSlug,
                seasonNumber,
                year,
                rating,
                poster,
                backdrop,
                overview,
                url,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Top10DetailItemDto?) {
        if (value_ == null) {
            // A null value is rejected rather than written as JSON null; wrapping the adapter with
            // nullSafe() allows it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each call writes every key in options order; whether null fields appear as null or are
        // left out depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("position")
        intAdapter.toJson(writer, value_.position)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("series_title")
        nullableStringAdapter.toJson(writer, value_.seriesTitle)
        writer.name("series_slug")
        nullableStringAdapter.toJson(writer, value_.seriesSlug)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("rating")
        nullableDoubleAdapter.toJson(writer, value_.rating)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
