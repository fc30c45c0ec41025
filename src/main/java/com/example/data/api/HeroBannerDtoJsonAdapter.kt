/*
 * Converts HeroBannerDto to and from JSON with Moshi. fromJson reads the object once, matches each
 * key against a fixed name table, decodes its value with a delegate adapter for that type, and
 * clears one mask bit for each key seen. A fully cleared mask calls the constructor directly.
 * Otherwise the mask goes to the Kotlin defaults constructor, which is looked up by reflection
 * once and cached, so absent keys get their declared defaults. toJson writes all ten properties in
 * a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier",
    "CanBeVal", "PrivatePropertyName", "EliminateManualArrayCopy", "RemoveRedundantQualifierName",
    "UnusedImport", "UNCHECKED_CAST", "REDUNDANT_PROJECTION")
public class HeroBannerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeroBannerDto>() {
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("HeroBannerDto").append(')')
        }


    /**
     * The key order here fixes the index that selectName returns, so it must match the when
     * branches in fromJson and the bit each branch clears; selectName returns -1 for any key not
     * listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "title", "slug",
            "series_slug", "season_number", "rating", "backdrop", "poster", "genres")

    /**
     * There is one delegate for each distinct property type, taken from the Moshi instance at
     * construction; stringAdapter serves both type and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "slug")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "seasonNumber")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "rating")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "genres")

    @Volatile
    private var constructorRef: Constructor<HeroBannerDto>? = null

    public override fun fromJson(reader: JsonReader): HeroBannerDto {
        var type: String? = null
        var id: Long? = 0L
        var title: String? = null
        var slug: String? = null
        var seriesSlug: String? = null
        var seasonNumber: Int? = null
        var rating: Double? = null
        var backdrop: String? = null
        var poster: String? = null
        var genres: List<String>? = null
        // Bit n stands for constructor parameter n in declaration order; -1 starts with all bits
        // set, meaning every parameter is absent, and each key read clears its bit.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property throws through
                    // Util.unexpectedNull, which names the property and the JSON key; id, title
                    // and genres behave the same way.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // Nullable properties accept JSON null, and the bit is still cleared, so an
                    // explicit null is passed instead of the default; both are null here anyway.
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    seriesSlug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    rating = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    genres = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genres",
                            "genres", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is the mask with bits 0 through 9 cleared, meaning all ten keys appeared, so
        // every required local holds a decoded non-null value for the casts.
        if (mask0 == 0xfffffc00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return HeroBannerDto(
                type = type as String,
                id = id as Long,
                title = title as String,
                slug = slug,
                seriesSlug = seriesSlug,
                seasonNumber = seasonNumber,
                rating = rating,
                backdrop = backdrop,
                poster = poster,
                genres = genres as List<String>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<HeroBannerDto> = this.constructorRef ?:
                HeroBannerDto::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                Double::class.javaObjectType, String::class.java, String::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                        it }
            // The arguments follow parameter order, then the mask and a null marker; each set bit
            // tells the constructor to use that default. Example: JSON with only id and title
            // clears bits 1 and 2, giving 0xfffffff9, so type becomes "movie" and genres an empty
            // list.
            return localConstructor.newInstance(
                type,
                id,
                title,
                slug,
                seriesSlug,
                seasonNumber,
                rating,
                backdrop,
                poster,
                genres,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property under its JSON key in declaration order; whether null optional values
     * keep their keys depends on the writer's serializeNulls setting, and a null DTO is rejected
     * unless the adapter is wrapped with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: HeroBannerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("series_slug")
        nullableStringAdapter.toJson(writer, value_.seriesSlug)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("rating")
        nullableDoubleAdapter.toJson(writer, value_.rating)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value_.genres)
        writer.endObject()
    }
}
