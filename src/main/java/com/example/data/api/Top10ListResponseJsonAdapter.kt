/*
 * Converts between Top10ListResponse and JSON objects with count, next, previous and results keys,
 * using Moshi. fromJson reads the keys in any order and records in a bitmask which ones it saw. If
 * all four keys appear, it calls the primary constructor. Otherwise it calls a constructor found
 * by reflection that also takes the mask. toJson writes the four keys back in a fixed order, using
 * the same per-type adapters, which are resolved once when the adapter is built.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Top10ListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Top10ListResponse>() {
    /**
     * selectName returns the index of a matched key in this list. That index picks the when branch
     * in fromJson and decides which mask bit the key clears, so reordering these names shifts
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
        "results")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "next")

    private val listOfTop10ResultDtoAdapter: JsonAdapter<List<Top10ResultDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Top10ResultDto::class.java),
            emptySet(), "results")

    /**
     * Caches the result of the reflective constructor lookup. If several threads make their first
     * call at the same time, each may do the lookup, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Top10ListResponse>? = null

    /**
     * 39 is the exact length: 21 characters for the prefix, 17 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("Top10ListResponse").append(')') }

    override fun fromJson(reader: JsonReader): Top10ListResponse {
        // Starts at 0 rather than null, so the reflective path can unbox an Int into the primitive
        // parameter even when count is absent.
        var count: Int? = 0
        reader.beginObject()
        var next: String? = null
        var previous: String? = null
        var results: List<Top10ResultDto>? = null
        // All bits start set, and reading key i clears bit i, so a bit that is still set marks a
        // key missing from the JSON.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields in the
                    // response are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for count or results throws an error naming the field, while
                    // next and previous accept null.
                    count = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("count", "count", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    next = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    previous = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    results = listOfTop10ResultDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("results", "results", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 has bits 0 to 3 cleared, which happens only when all four keys were read.
        // Example: JSON with just count and results leaves the mask at 0xfffffff6, so bits 1 and 2
        // stay set and the reflective branch runs.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Top10ListResponse(
                count = count!!,
                next = next,
                previous = previous,
                results = results!!
            )
        } else {
            // This signature is the one Kotlin generates for constructors with default arguments:
            // the four fields, then an Int mask and a marker, for which null is passed. Set mask
            // bits tell it which parameters take their defaults instead of the values passed.
            val localConstructor = constructorRef ?: Top10ListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            return localConstructor.newInstance(
                count,
                next,
                previous,
                results,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Top10ListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order whatever order they were read in, and next and
        // previous go through the nullable adapter.
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value_.next)
        writer.name("previous")
        nullableStringAdapter.toJson(writer, value_.previous)
        writer.name("results")
        listOfTop10ResultDtoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
