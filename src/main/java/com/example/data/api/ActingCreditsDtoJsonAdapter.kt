/*
 * Converts between JSON objects and ActingCreditsDto. fromJson reads the keys in any order,
 * records in a bit mask which fields it has seen, then builds the object. When both keys are
 * present it calls the normal constructor. Otherwise it calls Kotlin's synthetic default-argument
 * constructor through reflection, so that missing fields take their declared defaults. toJson
 * always writes both keys.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "ArrayInDataClass")
public class ActingCreditsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActingCreditsDto>() {
    /**
     * Key positions here must match the branch numbers in fromJson: "count" is 0 and "items" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "count")

    private val listOfPersonCreditItemDtoAdapter:
            JsonAdapter<List<PersonCreditItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            PersonCreditItemDto::class.java), emptySet(), "items")

    public override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("ActingCreditsDto").append(')') }

    @Volatile
    private var constructorRef: Constructor<ActingCreditsDto>? = null

    public override fun fromJson(reader: JsonReader): ActingCreditsDto {
        // Each bit starts set and is cleared when its key is read: bit 0 is count and bit 1 is
        // items. A bit still set tells the default constructor to use that parameter's default.
        var mask0 = -1
        // Starts at 0 rather than null because the reflective constructor takes a primitive int,
        // and a null argument would fail to unbox even when its default is used.
        var count: Int? = 0
        var items: List<PersonCreditItemDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for count throws instead of falling back to the default. If a
                    // key repeats, the last value wins.
                    count = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("count", "count", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    items = listOfPersonCreditItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ~0x3 means both keys were read. Example: if only "count" is present, mask0 is ~0x1, so
        // it goes to the reflective path with items set to null and bit 1 still set, which yields
        // emptyList().
        if (mask0 == 0x3.inv()) {
            return ActingCreditsDto(
                count = count!!,
                items = items!!
            )
        }
        // The constructor is looked up once and then cached. Its parameters are the two fields, an
        // int mask and the marker type that Kotlin adds to default-argument constructors.
        val localConstructor: Constructor<ActingCreditsDto>? = constructorRef
            ?: ActingCreditsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor!!.newInstance(
            count,
            items,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ActingCreditsDto?) {
        // Writing a null object is refused here, so callers need a nullSafe() wrapper for nullable
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("items")
        listOfPersonCreditItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
