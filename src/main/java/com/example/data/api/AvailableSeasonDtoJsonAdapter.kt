/*
 * Reads and writes AvailableSeasonDto as JSON through Moshi. fromJson maps each known key to a
 * long, int, string or nullable string adapter and rejects JSON null for id, season_number and
 * name. It tracks the keys it has seen in mask0. The plain constructor is used only when all four
 * keys appeared; otherwise the cached defaults constructor fills in the missing fields. Unknown
 * keys are skipped.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AvailableSeasonDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AvailableSeasonDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "season_number", "name",
      "air_date")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "seasonNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "airDate")

  @Volatile
  private var constructorRef: Constructor<AvailableSeasonDto>? = null

  public override fun fromJson(reader: JsonReader): AvailableSeasonDto {
    var id: Long = 0L
    // Placeholder only: if season_number is absent, its mask bit stays set and the constructor
    // applies the declared default 1, not this 0.
    var seasonNumber: Int = 0
    // Stays null when the name key is missing; the defaults constructor then substitutes an empty
    // string.
    var name: String? = null
    var airDate: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws rather than falling back to the default, because the field
          // type is non-null.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
              "season_number", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit null is accepted and still clears the bit, so the result keeps null.
          airDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a body with only id and name leaves mask0 at 0xfffffffa, so season 1 and a null air
    // date come from the defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      // The name assertion below holds because this branch is reached only after the name key was
      // read and a null value was rejected.
      AvailableSeasonDto(
        id = id,
        seasonNumber = seasonNumber,
        name = name!!,
        airDate = airDate
      )
    } else {
      val localConstructor: Constructor<AvailableSeasonDto> = this.constructorRef ?:
          AvailableSeasonDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      localConstructor.newInstance(
          id,
          seasonNumber,
          name,
          airDate,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AvailableSeasonDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("season_number")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("air_date")
    nullableStringAdapter.toJson(writer, value_.airDate)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AvailableSeasonDto").append(')') }
}
