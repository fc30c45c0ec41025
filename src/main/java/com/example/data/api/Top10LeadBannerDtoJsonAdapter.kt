/*
 * Converts Top10LeadBannerDto to and from JSON with Moshi, mapping the snake_case keys image_url
 * and detail_url to camelCase properties. fromJson reads keys in any order, skips unknown ones and
 * marks in a bit mask which of the five keys appeared; toJson writes all five in option order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10LeadBannerDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Top10LeadBannerDto>() {

    /**
     * The indices in this list drive the fromJson branches and the mask bits, so these must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "slug", "channel", "image_url", "detail_url"
    )

    /**
     * All five fields are nullable strings, so one delegate serves them all and no read is
     * null-checked.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<Top10LeadBannerDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Top10LeadBannerDto)"

    override fun fromJson(reader: JsonReader): Top10LeadBannerDto {
        var title: String? = null
        var slug: String? = null
        var channel: String? = null
        var imageUrl: String? = null
        var detailUrl: String? = null
        // Each property read clears its bit; bits still set fall back to the constructor defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    channel = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    detailUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                -1 -> {
                    // selectName left the unknown name unread, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -32 is -1 with the low five bits cleared, so the direct constructor runs only when every
        // key appeared. With only title and slug present, bits 4, 8 and 16 stay set, mask is -4,
        // and the reflective constructor applies the defaults for channel, image_url and
        // detail_url.
        if (mask == -32) {
            return Top10LeadBannerDto(
                title = title,
                slug = slug,
                channel = channel,
                imageUrl = imageUrl,
                detailUrl = detailUrl
            )
        }

        // The constructor is looked up once and cached in the volatile field; its parameter list
        // ends with the Int mask and the marker type, which are filled with mask and null below.
        var ctor = constructorRef
        if (ctor == null) {
            ctor = Top10LeadBannerDto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }
        return ctor.newInstance(title, slug, channel, imageUrl, detailUrl, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Top10LeadBannerDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        writer.name("slug"); nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("channel"); nullableStringAdapter.toJson(writer, value_.channel)
        writer.name("image_url"); nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("detail_url"); nullableStringAdapter.toJson(writer, value_.detailUrl)
        writer.endObject()
    }
}
