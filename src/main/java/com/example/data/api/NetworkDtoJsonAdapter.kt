/*
 * Reads and writes NetworkDto JSON by handing each property to a Moshi adapter chosen by its type
 * and nullability. fromJson collects values into locals and clears a bit in mask0 for every known
 * key it sees. If all nine keys were present it calls the primary constructor; otherwise it calls
 * Kotlin's defaults constructor through reflection, cached in constructorRef, so the class's
 * declared defaults fill the gaps. The non-null properties id, name and slug reject an explicit
 * JSON null, while the nullable ones keep it. toJson writes all nine properties under their JSON
 * names.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkDtoJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkDto>() {
    /**
     * The capacity 32 is the exact length: a 21-character prefix, the 10-character class name and
     * the closing parenthesis.
     */
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("NetworkDto").append(')') }

    /**
     * The position of a name in this table is the index selectName returns. It must match the when
     * branches in fromJson and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "name", "slug",
            "logo", "logo_path", "headquarters", "homepage", "origin_country")

    @Volatile
    private var constructorRef: Constructor<NetworkDto>? = null

    /**
     * Int::class.java is the primitive int type, so this adapter gives non-null numbers.
     * nullableIntAdapter asks for the boxed Integer type instead, which allows null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "tmdbId")

    /**
     * This one adapter serves both name and slug. The fromJson branches add the null check that
     * these non-null properties need.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "logo")

    public override fun fromJson(reader: JsonReader): NetworkDto {
        // id starts at 0 and not null because the defaults constructor takes a primitive int, and
        // reflection cannot pass null to a primitive parameter. When id is absent, its bit stays
        // set and the constructor ignores this 0 in favour of the declared default.
        var id: Int? = 0
        var tmdbId: Int? = null
        var name: String? = null
        var slug: String? = null
        var logo: String? = null
        var logoPath: String? = null
        var headquarters: String? = null
        var homepage: String? = null
        var originCountry: String? = null
        // All bits start set, and reading the key at table index n clears bit n. A bit still set
        // afterwards marks a key that never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys outside the table are skipped together with their values, so unknown
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id becomes an exception and is not stored.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    tmdbId = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    slug = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                            "slug", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    logo = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    logoPath = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    headquarters = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    homepage = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    originCountry = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        // Nine properties use bits 0 to 8 (0x1ff), so 0xfffffe00 means every key was present. For
        // example, a response without "homepage" leaves bit 7 set, mask0 ends as 0xfffffe80, and
        // the reflective path gives homepage its declared null. On the direct path the casts of
        // id, name and slug hold, because each was read and passed its null check.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return NetworkDto(
                    id = id as Int,
                    tmdbId = tmdbId,
                    name = name as String,
                    slug = slug as String,
                    logo = logo,
                    logoPath = logoPath,
                    headquarters = headquarters,
                    homepage = homepage,
                    originCountry = originCountry
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<NetworkDto> = this.constructorRef ?:
                    NetworkDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Int::class.javaObjectType, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are the nine values in parameter order, then mask0, then null for the
            // marker parameter. The set bits in mask0 make the constructor use the declared
            // defaults.
            return localConstructor.newInstance(
                    id,
                    tmdbId,
                    name,
                    slug,
                    logo,
                    logoPath,
                    headquarters,
                    homepage,
                    originCountry,
                    mask0,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: NetworkDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine properties are written in table order. For the nullable ones, the writer's
        // serializeNulls setting decides whether a null value appears in the output.
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        this.nullableIntAdapter.toJson(writer, value_.tmdbId)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        this.stringAdapter.toJson(writer, value_.slug)
        writer.name("logo")
        this.nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("logo_path")
        this.nullableStringAdapter.toJson(writer, value_.logoPath)
        writer.name("headquarters")
        this.nullableStringAdapter.toJson(writer, value_.headquarters)
        writer.name("homepage")
        this.nullableStringAdapter.toJson(writer, value_.homepage)
        writer.name("origin_country")
        this.nullableStringAdapter.toJson(writer, value_.originCountry)
        writer.endObject()
    }
}
