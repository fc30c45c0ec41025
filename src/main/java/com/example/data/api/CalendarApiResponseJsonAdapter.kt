/*
 * Converts CalendarApiResponse to and from a JSON object with snake_case keys, using Moshi.
 * fromJson walks the object's keys, passes each value to a per-type delegate adapter, and records
 * in a bitmask which of the eleven keys appeared. That mask picks between the plain constructor
 * and a reflective call to Kotlin's default-argument constructor, which is cached in
 * constructorRef. toJson writes every key in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CalendarApiResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CalendarApiResponse>() {
  /**
   * Key order here fixes the indexes that selectName returns, and both the when branches in
   * fromJson and the mask bit positions rely on them; moving a key means updating all three.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("active_date",
      "has_active_releases",
      "prev_date",
      "next_date",
      "category",
      "date_strip",
      "grouped_releases",
      "last_date",
      "cursor",
      "next_url",
      "has_more")

  /**
   * One String adapter is shared by all seven string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "activeDate")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasActiveReleases")

  /**
   * The element type travels in a parameterized Type so Moshi can resolve an adapter for List of
   * CalendarDateStripItem rather than a raw List.
   */
  private val nullableListOfCalendarDateStripItemAdapter:
      JsonAdapter<List<CalendarDateStripItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CalendarDateStripItem::class.java), emptySet(), "dateStrip")

  private val nullableListOfCalendarGroupedReleaseAdapter:
      JsonAdapter<List<CalendarGroupedRelease>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CalendarGroupedRelease::class.java), emptySet(), "groupedReleases")

  @Volatile
  private var constructorRef: Constructor<CalendarApiResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CalendarApiResponse").append(')') }

  override fun fromJson(reader: JsonReader): CalendarApiResponse {
    var hasActiveReleases: Boolean? = null
    var dateStrip: List<CalendarDateStripItem>? = null
    var groupedReleases: List<CalendarGroupedRelease>? = null
    var hasMore: Boolean? = null
    var activeDate: String? = null
    var prevDate: String? = null
    var nextDate: String? = null
    var category: String? = null
    var lastDate: String? = null
    var cursor: String? = null
    var nextUrl: String? = null
    // Bit i stays set until key i is read, so starting from -1 marks every property as absent.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped, so extra fields in the input do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          activeDate = nullableStringAdapter.fromJson(reader)
          // A key counts as present even when its value is JSON null, so an explicit null replaces
          // the property's default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          hasActiveReleases = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          prevDate = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          nextDate = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          dateStrip = nullableListOfCalendarDateStripItemAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          groupedReleases = nullableListOfCalendarGroupedReleaseAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          lastDate = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          cursor = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          nextUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          hasMore = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        else -> {  }
      }
    }
    reader.endObject()
    // This holds only when all eleven low bits are cleared, meaning every key appeared and no
    // defaults are needed. For example, reading only cursor and has_more leaves 0xfffffaff, which
    // goes to the else branch.
    if (mask == 0xfffff800.toInt()) {
      return CalendarApiResponse(
        activeDate,
        hasActiveReleases,
        prevDate,
        nextDate,
        category,
        dateStrip,
        groupedReleases,
        lastDate,
        cursor,
        nextUrl,
        hasMore
      )
    } else {
      // Kotlin's default-argument constructor takes the eleven values plus the mask and a marker.
      // Parameters whose bit is still set get their declared defaults instead of the null passed
      // for them.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CalendarApiResponse> =
          this.constructorRef ?:
          CalendarApiResponse::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          List::class.java, List::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The mask goes in after the eleven values and null fills the marker parameter, matching the
      // parameter list looked up above.
      return localConstructor.newInstance(
        activeDate,
        hasActiveReleases,
        prevDate,
        nextDate,
        category,
        dateStrip,
        groupedReleases,
        lastDate,
        cursor,
        nextUrl,
        hasMore,
        mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CalendarApiResponse?) {
    // A null value throws instead of writing JSON null, so nullable uses need the nullSafe()
    // wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including those whose property is null; whether those nulls reach the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("active_date")
    nullableStringAdapter.toJson(writer, value.activeDate)
    writer.name("has_active_releases")
    nullableBooleanAdapter.toJson(writer, value.hasActiveReleases)
    writer.name("prev_date")
    nullableStringAdapter.toJson(writer, value.prevDate)
    writer.name("next_date")
    nullableStringAdapter.toJson(writer, value.nextDate)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)
    writer.name("date_strip")
    nullableListOfCalendarDateStripItemAdapter.toJson(writer, value.dateStrip)
    writer.name("grouped_releases")
    nullableListOfCalendarGroupedReleaseAdapter.toJson(writer, value.groupedReleases)
    writer.name("last_date")
    nullableStringAdapter.toJson(writer, value.lastDate)
    writer.name("cursor")
    nullableStringAdapter.toJson(writer, value.cursor)
    writer.name("next_url")
    nullableStringAdapter.toJson(writer, value.nextUrl)
    writer.name("has_more")
    nullableBooleanAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }
}
