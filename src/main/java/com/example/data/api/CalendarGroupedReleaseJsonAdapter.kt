package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reflection-free [JsonAdapter] for [CalendarGroupedRelease].
 *
 * Missing fields are tracked in a bitmask. When any field was absent, the
 * synthetic Kotlin default-argument constructor is called with that mask and
 * a `null` `DefaultConstructorMarker`, so absent fields take their declared
 * defaults.
 */
class CalendarGroupedReleaseJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarGroupedRelease>() {

  /**
   * Index order here must match the when branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "date_str", "formatted_date", "count", "items",
  )

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "dateStr")
  /**
   * Boxed Integer type, matching the nullable Int? property.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "count")
  private val nullableListOfCalendarItemDtoAdapter: JsonAdapter<List<CalendarItemDto>?> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java, CalendarItemDto::class.java),
      emptySet(),
      "items",
    )

  @Volatile
  private var constructorRef: Constructor<CalendarGroupedRelease>? = null

  /**
   * 44 is the exact length of "GeneratedJsonAdapter(CalendarGroupedRelease)".
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter").append('(').append("CalendarGroupedRelease").append(')')
  }

  override fun fromJson(reader: JsonReader): CalendarGroupedRelease? {
    var dateStr: String? = null
    var formattedDate: String? = null
    var count: Int? = null
    var items: List<CalendarItemDto>? = null
    // All bits start set and each key read clears its own bit, so set bits mark absent fields. An
    // explicit JSON null still clears the bit and stays null, and a repeated key overwrites the
    // earlier value.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown key: skip its name and value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> { dateStr = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
        1 -> { formattedDate = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
        2 -> { count = nullableIntAdapter.fromJson(reader); mask = mask and 4.inv() }
        3 -> { items = nullableListOfCalendarItemDtoAdapter.fromJson(reader); mask = mask and 8.inv() }
      }
    }
    reader.endObject()

    // -16 has only the low four bits clear, so every key appeared. With "count" missing, mask is
    // -1 & ~1 & ~2 & ~8 = -12 and the slow path runs.
    if (mask == -16) {
      // All 4 fields present — fast path: no default-handling needed.
      return CalendarGroupedRelease(
        dateStr = dateStr,
        formattedDate = formattedDate,
        count = count,
        items = items,
      )
    }

    // Some fields were absent: use Kotlin's synthetic default-arg constructor
    // so those fields take their declared defaults.
    val localCtor = constructorRef ?: CalendarGroupedRelease::class.java.getDeclaredConstructor(
      String::class.java,
      String::class.java,
      Int::class.javaObjectType,
      List::class.java,
      Int::class.javaPrimitiveType,
      Util.DEFAULT_CONSTRUCTOR_MARKER,
    ).also { constructorRef = it }

    // Arguments follow the lookup's parameter order: the four fields, then the mask, then the
    // marker.
    return localCtor.newInstance(
      dateStr,
      formattedDate,
      count,
      items,
      mask,                        // a set bit means the field was absent and takes its default
      null,                        // DefaultConstructorMarker placeholder
    )
  }

  override fun toJson(writer: JsonWriter, value_: CalendarGroupedRelease?) {
    if (value_ == null) throw NullPointerException(
      "value_ was null! Wrap in .nullSafe() to write nullable values.",
    )
    writer.beginObject()
    writer.name("date_str"); nullableStringAdapter.toJson(writer, value_.dateStr)
    writer.name("formatted_date"); nullableStringAdapter.toJson(writer, value_.formattedDate)
    writer.name("count"); nullableIntAdapter.toJson(writer, value_.count)
    writer.name("items"); nullableListOfCalendarItemDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
