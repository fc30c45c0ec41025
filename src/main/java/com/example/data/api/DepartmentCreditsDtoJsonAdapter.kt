/*
 * Converts DepartmentCreditsDto to and from a JSON object with the keys name, count and items,
 * handing each value to an adapter obtained from the Moshi instance passed in. fromJson accepts
 * the keys in any order, skips unknown ones, refuses JSON null for all three and records which
 * keys it saw in the bit mask mask0. When a key is missing, a reflective constructor, looked up
 * once and kept in constructorRef, builds the object so the class's own defaults apply. toJson
 * writes all three keys back.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DepartmentCreditsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DepartmentCreditsDto>() {
    /**
     * The position of each name here is what selectName returns, so this order must stay in step
     * with branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "count", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "count",
    )

    private val listOfPersonCreditItemDtoAdapter: JsonAdapter<List<PersonCreditItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PersonCreditItemDto::class.java,
            ),
            emptySet(),
            "items",
        )

    @Volatile
    private var constructorRef: Constructor<DepartmentCreditsDto>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DepartmentCreditsDto").append(')')
    }

    @Suppress("UnsafeCallOnNullableType")
    override fun fromJson(reader: JsonReader): DepartmentCreditsDto {
        reader.beginObject()
        var name: String? = null
        // Starts at 0 rather than null because an absent count is still handed to newInstance,
        // where null could not be unboxed into the int parameter; the constructor ignores this 0
        // while bit 1 of mask0 stays set.
        var count: Int? = 0
        var items: List<PersonCreditItemDto>? = null
        // A bit that stays set marks a property absent from the JSON, which then takes its default
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the index of a matching name in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws a JsonDataException naming the property instead
                    // of falling back to the default; only a missing key leads to the default.
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    count = intAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull(
                            "count",
                            "count",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    items = listOfPersonCreditItemDtoAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull(
                            "items",
                            "items",
                            reader,
                        )
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Reading all three keys clears bits 0 to 2 and leaves 0xfffffff8, so the primary
        // constructor runs directly; if count was missing, mask0 is 0xfffffffa, bit 1 is still set
        // and the else branch runs.
        return if (mask0 == 0xfffffff8.toInt()) {
            DepartmentCreditsDto(
                name = name!!,
                count = count!!,
                items = items!!,
            )
        } else {
            // Parameters follow the properties in declaration order, then the Int mask and the
            // marker type that Kotlin's default-argument constructor takes.
            val localConstructor: Constructor<DepartmentCreditsDto> =
                this.constructorRef ?:
                    DepartmentCreditsDto::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // mask0 tells this constructor which arguments to replace with declared defaults; the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                name,
                count,
                items,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DepartmentCreditsDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order whatever order they were read in.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("items")
        listOfPersonCreditItemDtoAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
