/*
 * Converts between JSON objects and ApiCastDto. fromJson reads keys in any order into local
 * variables and tracks which of the seven it saw in a bit mask. If it saw all seven, it uses the
 * normal constructor. Otherwise it uses Kotlin's synthetic default-argument constructor through
 * reflection so absent fields get their defaults. toJson writes all seven keys, including nulls as
 * the writer's settings allow.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "ArrayInDataClass")
public class ApiCastDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiCastDto>() {
    /**
     * The order here fixes the branch index and mask bit for each key: id is bit 0 and so on, up
     * to profile_path as bit 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "person_id",
        "name", "character", "order", "profile_path")

    /**
     * One nullable Long adapter serves all three id fields.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "order")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "profilePath")

    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("ApiCastDto").append(')') }

    @Volatile
    private var constructorRef: Constructor<ApiCastDto>? = null

    public override fun fromJson(reader: JsonReader): ApiCastDto {
        // A cleared bit means the key was read. For the nullable fields, an explicit JSON null
        // still clears the bit, and the result matches the null default.
        var mask0 = -1
        var id: Long? = null
        var tmdbId: Long? = null
        var personId: Long? = null
        var name: String? = null
        var character: String? = null
        var order: Int? = null
        var profilePath: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    tmdbId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    personId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // Unlike the nullable fields, a JSON null for name or character throws instead
                    // of becoming an empty string.
                    name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    character = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("character", "character", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    order = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    profilePath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is ~0x7F, meaning all seven low bits are cleared. Example: JSON with only
        // "id" and "name" leaves bits 1, 2, 4, 5 and 6 set. The reflective path then gives tmdbId,
        // personId, order and profilePath the value null and character the value "".
        if (mask0 == 0xffffff80.toInt()) {
            return ApiCastDto(
                id = id,
                tmdbId = tmdbId,
                personId = personId,
                name = name!!,
                character = character!!,
                order = order,
                profilePath = profilePath
            )
        }
        // Cached after the first lookup. The parameter list has the seven field types, boxed where
        // the field is nullable, plus an int mask and the default-constructor marker, and it must
        // match ApiCastDto's declaration.
        val localConstructor: Constructor<ApiCastDto>? = constructorRef
            ?: ApiCastDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Long::class.javaObjectType, Long::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
        // Unread fields are passed as null here. The set mask bits make the constructor replace
        // them with defaults, so the null name or character never reaches the non-null property.
        return localConstructor!!.newInstance(
            id,
            tmdbId,
            personId,
            name,
            character,
            order,
            profilePath,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ApiCastDto?) {
        // Null objects are refused here, so nullable values must go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        nullableLongAdapter.toJson(writer, value_.tmdbId)
        writer.name("person_id")
        nullableLongAdapter.toJson(writer, value_.personId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("character")
        stringAdapter.toJson(writer, value_.character)
        writer.name("order")
        nullableIntAdapter.toJson(writer, value_.order)
        writer.name("profile_path")
        nullableStringAdapter.toJson(writer, value_.profilePath)
        writer.endObject()
    }
}
