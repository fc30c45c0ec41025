/*
 * Converts PersonProfileDto to and from JSON with Moshi. Each of the thirteen JSON keys is matched
 * by position against a fixed options table, and its value is read through a typed adapter taken
 * from the Moshi instance. While reading, fromJson clears one bit of a mask for each key it sees.
 * If every key was present, it calls the primary constructor directly; otherwise it calls the
 * Kotlin default-argument constructor through reflection, so the data class defaults fill the
 * absent fields. That constructor is looked up once and cached in a volatile field shared by all
 * calls.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonProfileDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PersonProfileDto>() {
    /**
     * selectName returns the index of the matched key in this list, and the when branches and mask
     * bits in fromJson are tied to that index, so reordering or adding keys needs matching changes
     * there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id",
            "name", "original_name", "known_for_department", "gender", "gender_label",
            "profile_photo", "popularity", "birthday", "deathday", "place_of_birth", "biography")

    /**
     * The non-null long and string adapters are paired with Util.unexpectedNull checks in
     * fromJson, because a JSON null cannot be stored in those properties.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "tmdbId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "gender")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "profilePhoto")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "popularity")

    /**
     * Volatile so a constructor found by one thread is visible to others; if two threads race,
     * both look up the same constructor and one reference wins harmlessly.
     */
    @Volatile
    private var constructorRef: Constructor<PersonProfileDto>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PersonProfileDto").append(')') }

    override fun fromJson(reader: JsonReader): PersonProfileDto {
        // Starts with all bits set; key i clears bit i, from id at 0x1 through biography at
        // 0x1000. For example, JSON holding only id and name gives -1 and ~0x1 and ~0x4, which is
        // -6.
        var mask = -1
        // Starts at 0L rather than null because the reflective constructor takes a primitive long,
        // and passing null there would fail when id is absent.
        var id: Long? = 0L
        var tmdbId: Long? = null
        var name: String? = null
        var originalName: String? = null
        var knownForDepartment: String? = null
        var gender: Int? = null
        var genderLabel: String? = null
        var profilePhoto: String? = null
        var popularity: Double? = null
        var birthday: String? = null
        var deathday: String? = null
        var placeOfBirth: String? = null
        var biography: String? = null
        reader.beginObject()
        // A repeated key simply overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored, so extra server fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id throws a JsonDataException naming both the
                    // property and the key, whereas an absent key falls back to the default.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    tmdbId = nullableLongAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so null is passed instead of the
                    // declared default.
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    originalName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("originalName", "original_name", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    knownForDepartment = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("knownForDepartment",
                            "known_for_department", reader)
                    // If this key is absent, the constructor path supplies the default "Acting";
                    // an explicit null throws instead.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    gender = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    genderLabel = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("genderLabel", "gender_label", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    profilePhoto = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    popularity = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    birthday = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    deathday = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    placeOfBirth = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    biography = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 has exactly the low thirteen bits clear, meaning every key was read; each
        // non-null local was then either assigned or threw, so the !! below cannot fail.
        if (mask == 0xffffe000.toInt()) {
            return PersonProfileDto(
                id = id!!,
                tmdbId = tmdbId,
                name = name!!,
                originalName = originalName!!,
                knownForDepartment = knownForDepartment!!,
                gender = gender,
                genderLabel = genderLabel!!,
                profilePhoto = profilePhoto,
                popularity = popularity,
                birthday = birthday,
                deathday = deathday,
                placeOfBirth = placeOfBirth,
                biography = biography,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The signature is the thirteen property types followed by an int bit mask and
                // DefaultConstructorMarker; Kotlin generates this constructor for default
                // arguments and uses the declared default wherever a mask bit is set.
                localConstructor =
                        PersonProfileDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                        Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                        Int::class.javaObjectType, String::class.java, String::class.java, Double::class.javaObjectType,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // With mask -6 from the id-and-name example, originalName becomes "",
            // knownForDepartment "Acting", and the nullable fields null.
            return localConstructor.newInstance(
                id,
                tmdbId,
                name,
                originalName,
                knownForDepartment,
                gender,
                genderLabel,
                profilePhoto,
                popularity,
                birthday,
                deathday,
                placeOfBirth,
                biography,
                mask,
                null,
            )
        }
    }

    /**
     * A null value throws rather than writing JSON null; callers needing nulls use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PersonProfileDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order and spelling as the options table, so output read
        // back through fromJson restores an equal object.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        nullableLongAdapter.toJson(writer, value_.tmdbId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("original_name")
        stringAdapter.toJson(writer, value_.originalName)
        writer.name("known_for_department")
        stringAdapter.toJson(writer, value_.knownForDepartment)
        writer.name("gender")
        nullableIntAdapter.toJson(writer, value_.gender)
        writer.name("gender_label")
        stringAdapter.toJson(writer, value_.genderLabel)
        writer.name("profile_photo")
        nullableStringAdapter.toJson(writer, value_.profilePhoto)
        writer.name("popularity")
        nullableDoubleAdapter.toJson(writer, value_.popularity)
        writer.name("birthday")
        nullableStringAdapter.toJson(writer, value_.birthday)
        writer.name("deathday")
        nullableStringAdapter.toJson(writer, value_.deathday)
        writer.name("place_of_birth")
        nullableStringAdapter.toJson(writer, value_.placeOfBirth)
        writer.name("biography")
        nullableStringAdapter.toJson(writer, value_.biography)
        writer.endObject()
    }
}
