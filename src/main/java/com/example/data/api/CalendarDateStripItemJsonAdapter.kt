/*
 * Reads and writes CalendarDateStripItem as a JSON object with four snake_case keys through Moshi.
 * fromJson clears one mask bit for each key it sees. It then uses the plain constructor when all
 * four keys appeared; otherwise it uses the cached default-argument constructor so that missing
 * keys take their defaults. toJson always emits all four keys in the same order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CalendarDateStripItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CalendarDateStripItem>() {
  /**
   * Option indexes 0 to 3 match the when branches and mask bits 0 to 3 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date_str",
      "day_name",
      "day_num",
      "is_active")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dateStr")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "dayNum")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isActive")

  /**
   * The defaults path fills this on first use and reuses it afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<CalendarDateStripItem>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CalendarDateStripItem").append(')') }

  override fun fromJson(reader: JsonReader): CalendarDateStripItem {
    var dateStr: String? = null
    var dayName: String? = null
    var dayNum: Int? = null
    var isActive: Boolean? = null
    // For example, input with only date_str and is_active clears bits 0 and 3, leaving 0xfffffff6.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unrecognised keys are skipped along with their values instead of causing an error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          dateStr = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          dayName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          dayNum = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          isActive = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        else -> {  }
      }
    }
    reader.endObject()
    // This holds only when bits 0 to 3 are all clear, meaning all four keys were read; a partial
    // object such as 0xfffffff6 falls through to the else branch.
    if (mask == 0xfffffff0.toInt()) {
      return CalendarDateStripItem(
        dateStr,
        dayName,
        dayNum,
        isActive
      )
    } else {
      // Mask bits that are still set tell this constructor which parameters to replace with their
      // declared defaults, which are null for every property.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CalendarDateStripItem> =
          this.constructorRef ?:
          CalendarDateStripItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      return localConstructor.newInstance(
        dateStr,
        dayName,
        dayNum,
        isActive,
        mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CalendarDateStripItem?) {
    // Throws instead of writing JSON null for a missing item.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date_str")
    nullableStringAdapter.toJson(writer, value.dateStr)
    writer.name("day_name")
    nullableStringAdapter.toJson(writer, value.dayName)
    writer.name("day_num")
    nullableIntAdapter.toJson(writer, value.dayNum)
    writer.name("is_active")
    nullableBooleanAdapter.toJson(writer, value.isActive)
    writer.endObject()
  }
}
