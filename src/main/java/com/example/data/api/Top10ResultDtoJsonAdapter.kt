/*
 * Converts between Top10ResultDto and JSON objects with nine keys, using Moshi and handing each
 * value to an adapter resolved once from the Moshi instance. fromJson records in a bitmask which
 * of the nine keys it saw. When all nine appear, it calls the constructor directly. Otherwise it
 * calls Kotlin's default-argument constructor, so each missing key takes the default declared on
 * Top10ResultDto. toJson writes every property in declaration order under its JSON name.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10ResultDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Top10ResultDto>() {
    /**
     * Option index i matches when branch i and mask bit i. Reordering these names without updating
     * both would put values into the wrong fields or leave the wrong defaults applied.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "slug", "videoid",
        "video", "channel_name", "created", "lead_banner", "slider_items")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by title and slug, and both reads throw if it returns null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Shared by videoid, video, channel_name and created. The name argument is only the first
     * property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "videoid")

    private val nullableTop10LeadBannerDtoAdapter: JsonAdapter<Top10LeadBannerDto?> =
        moshi.adapter(Top10LeadBannerDto::class.java, emptySet(), "leadBanner")

    private val listOfTop10SliderItemDtoAdapter: JsonAdapter<List<Top10SliderItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Top10SliderItemDto::class.java),
            emptySet(), "sliderItems")

    @Volatile
    private var constructorRef: Constructor<Top10ResultDto>? = null

    /**
     * 36 = 21 characters for the prefix + 14 for the type name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Top10ResultDto").append(')') }

    override fun fromJson(reader: JsonReader): Top10ResultDto {
        // Boxed 0L instead of null, so the reflective call can unbox it into the primitive long
        // parameter when id is absent. The set mask bit then makes the constructor use its default
        // 0L.
        var id: Long? = 0L
        reader.beginObject()
        // Reading option i clears bit i (0 to 8), so any bit still set marks a key missing from
        // the JSON.
        var mask: Int = -1
        var title: String? = null
        var slug: String? = null
        var videoid: String? = null
        var video: String? = null
        var channelName: String? = null
        var created: String? = null
        var leadBanner: Top10LeadBannerDto? = null
        var sliderItems: List<Top10SliderItemDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id, title, slug or slider_items throws an error
                    // naming both the property and the JSON key. The other five fields keep the
                    // null.
                    id = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("slug", "slug", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    videoid = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    video = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    created = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    // A JSON null for lead_banner is stored as null and still clears bit 7, which
                    // gives the same value as the declared default of null.
                    leadBanner = nullableTop10LeadBannerDtoAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    sliderItems = listOfTop10SliderItemDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sliderItems", "slider_items", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 has bits 0 to 8 cleared, so it matches only when all nine keys were read.
        // Example: JSON with just id, title and slug leaves the mask at 0xfffffff8, and the else
        // branch passes the six unread fields as null with bits 3 to 8 set.
        if (mask == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Top10ResultDto(
                id = id!!,
                title = title!!,
                slug = slug!!,
                videoid = videoid,
                video = video,
                channelName = channelName,
                created = created,
                leadBanner = leadBanner,
                sliderItems = sliderItems!!
            )
        } else {
            // The parameter list matches Kotlin's synthetic default-argument constructor: the nine
            // property types, an int mask and the marker type, for which null is passed. With the
            // mask set, a missing title or slug becomes an empty string and a missing sliderItems
            // becomes an empty list.
            val localConstructor = constructorRef ?: Top10ResultDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Top10LeadBannerDto::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            return localConstructor.newInstance(
                id,
                title,
                slug,
                videoid,
                video,
                channelName,
                created,
                leadBanner,
                sliderItems,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Top10ResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written in a fixed order under the same JSON names as the options
        // list, and the nullable fields go through the nullable adapters.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("videoid")
        nullableStringAdapter.toJson(writer, value_.videoid)
        writer.name("video")
        nullableStringAdapter.toJson(writer, value_.video)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("created")
        nullableStringAdapter.toJson(writer, value_.created)
        writer.name("lead_banner")
        nullableTop10LeadBannerDtoAdapter.toJson(writer, value_.leadBanner)
        writer.name("slider_items")
        listOfTop10SliderItemDtoAdapter.toJson(writer, value_.sliderItems)
        writer.endObject()
    }
}
