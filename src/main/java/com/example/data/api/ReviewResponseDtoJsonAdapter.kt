/*
 * Converts ReviewResponseDto to and from a JSON object keyed by the names in options. fromJson
 * reads the object once, sends each known key to one of three delegate adapters, and records in a
 * bit mask which keys it saw. If all eight were seen, it calls the primary constructor. Otherwise
 * it calls Kotlin's synthetic defaults constructor, found once by reflection and kept in
 * constructorRef. toJson writes the same eight keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReviewResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReviewResponseDto>() {
    /**
     * The order here fixes the index that selectName returns. Index n in fromJson and bit 1 shl n
     * in the mask both refer to the n-th name listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "user_name",
        "user_initial", "review", "formatted_date", "created", "is_owner")

    /**
     * Typed as Any, so id accepts any JSON value. Moshi's object adapter reads a number as a
     * Double and a string as a String.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "userId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isOwner")

    // Cached defaults constructor, used when some properties are missing from the JSON
    @Volatile
    private var constructorRef: Constructor<ReviewResponseDto>? = null

    /**
     * The initial capacity of 39 is the exact length of "GeneratedJsonAdapter(ReviewResponseDto)":
     * 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ReviewResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): ReviewResponseDto {
        var id: Any? = null
        var userId: String? = null
        var userName: String? = null
        var userInitial: String? = null
        var review: String? = null
        var formattedDate: String? = null
        var created: String? = null
        var isOwner: Boolean? = null
        // Starts with all 32 bits set, and each key read clears its own bit. After the loop, any
        // set bit among the low eight marks a key absent from the JSON. A key present with an
        // explicit null still clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    userInitial = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    review = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    formattedDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    created = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    isOwner = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // Equals 0xffffff00 only when all eight low bits are cleared. For example, JSON lacking
        // only is_owner leaves bit 128 set, giving 0xffffff80, and takes the else branch.
        if (mask == 0xffffff00.toInt()) {
            return ReviewResponseDto(
                id = id,
                userId = userId,
                userName = userName,
                userInitial = userInitial,
                review = review,
                formattedDate = formattedDate,
                created = created,
                isOwner = isOwner,
            )
        } else {
            // The synthetic constructor takes the eight values, then the mask, then a marker. For
            // each set bit it ignores the passed value and uses the declared default, here null.
            // Concurrent callers may each look it up and store an equivalent constructor.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<ReviewResponseDto> =
                this.constructorRef ?:
                    ReviewResponseDto::class.java.getDeclaredConstructor(Any::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id,
                userId,
                userName,
                userInitial,
                review,
                formattedDate,
                created,
                isOwner,
                mask,
                null,
            )
        }
    }

    /**
     * Every key name is written. By default JsonWriter drops a null-valued name unless
     * serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value_: ReviewResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableAnyAdapter.toJson(writer, value_.id)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("user_name")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("user_initial")
        nullableStringAdapter.toJson(writer, value_.userInitial)
        writer.name("review")
        nullableStringAdapter.toJson(writer, value_.review)
        writer.name("formatted_date")
        nullableStringAdapter.toJson(writer, value_.formattedDate)
        writer.name("created")
        nullableStringAdapter.toJson(writer, value_.created)
        writer.name("is_owner")
        nullableBooleanAdapter.toJson(writer, value_.isOwner)
        writer.endObject()
    }
}
