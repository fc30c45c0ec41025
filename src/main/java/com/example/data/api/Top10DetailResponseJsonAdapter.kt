/*
 * Converts Top10DetailResponse to and from JSON, handing the collection to Moshi's adapter for
 * Top10DetailCollectionDto and the slug to a nullable string adapter. fromJson records in a
 * bitmask which of the two keys appeared. If both did, it builds the response directly; otherwise
 * it uses the defaults constructor, which is found by reflection and cached in constructorRef.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10DetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Top10DetailResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("collection", "next_collection_slug")

    private val nullableTop10DetailCollectionDtoAdapter: JsonAdapter<Top10DetailCollectionDto?> =
        moshi.adapter(Top10DetailCollectionDto::class.java, emptySet(), "collection")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "nextCollectionSlug")

    @Volatile
    private var constructorRef: Constructor<Top10DetailResponse>? = null

    /**
     * Capacity 41 matches "GeneratedJsonAdapter(Top10DetailResponse)": 21 prefix characters, 19
     * for the name and one parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("Top10DetailResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): Top10DetailResponse {
        var collection: Top10DetailCollectionDto? = null
        var nextCollectionSlug: String? = null
        // Bit 0 tracks collection and bit 1 tracks next_collection_slug; reading a key clears its
        // bit even when the value is JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    collection = nullableTop10DetailCollectionDtoAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    nextCollectionSlug = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                else -> { }
            }
        }
        reader.endObject()
        // 0xfffffffc means both keys appeared. For example, with only next_collection_slug present
        // the mask is 0xfffffffd and bit 0 is still set, so the defaults constructor gives
        // collection its default of null.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Top10DetailResponse(
                collection = collection,
                nextCollectionSlug = nextCollectionSlug
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Top10DetailResponse> =
                this.constructorRef ?:
                    Top10DetailResponse::class.java.getDeclaredConstructor(Top10DetailCollectionDto::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it
                        }
            // The mask tells the synthetic constructor which parameters to default, and the final
            // null fills its DefaultConstructorMarker slot; the argument order must match the
            // getDeclaredConstructor type list.
            return localConstructor.newInstance(
                collection,
                nextCollectionSlug,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Top10DetailResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, in options order.
        writer.beginObject()
        writer.name("collection")
        nullableTop10DetailCollectionDtoAdapter.toJson(writer, value_.collection)
        writer.name("next_collection_slug")
        nullableStringAdapter.toJson(writer, value_.nextCollectionSlug)
        writer.endObject()
    }
}
