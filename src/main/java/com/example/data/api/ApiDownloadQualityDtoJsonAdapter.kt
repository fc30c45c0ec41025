/*
 * Reads and writes ApiDownloadQualityDto as a JSON object keyed id, name and slug, where id may be
 * null and the two strings may not. Unknown keys are skipped while reading. Each key seen clears a
 * bit in a mask. If all three keys arrive, the object is built directly; otherwise it is built
 * through a reflected default-argument constructor that is looked up once and cached.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiDownloadQualityDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiDownloadQualityDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<ApiDownloadQualityDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiDownloadQualityDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiDownloadQualityDto {
    var id: Long? = null
    var name: String? = null
    var slug: String? = null
    // All bits start set and each key read clears one (id 1, name 2, slug 4), so a bit left set
    // marks a missing key; a repeated key just overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // A JSON null for name or slug fails the read instead of producing a null in a non-null
          // property.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // -8 is -1 with the three low bits cleared, so every key arrived and the !! checks below
    // cannot fail.
    if (mask0 == -8) {
      @Suppress("UNCHECKED_CAST")
      return ApiDownloadQualityDto(
        id = id,
        name = name!!,
        slug = slug!!
      )
    }
    // For {"name":"HD","slug":"hd"} mask0 ends at -7, leaving bit 1 set, so this constructor lets
    // the class apply its own default for id.
    val localConstructor: Constructor<ApiDownloadQualityDto> = this.constructorRef ?:
        ApiDownloadQualityDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        name,
        slug,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiDownloadQualityDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.endObject()
  }
}
