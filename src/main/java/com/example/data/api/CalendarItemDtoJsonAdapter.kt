/*
 * Reads and writes CalendarItemDto as a JSON object with ten keys. fromJson walks the object and
 * sends each known key to one of four delegate adapters, clearing that key's bit in an int mask.
 * Unknown keys are skipped. When all ten keys arrived, it calls the public constructor directly.
 * Otherwise it looks up, caches and calls the default-argument constructor with the mask. toJson
 * writes the same ten keys in the same order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reflection-free [JsonAdapter] for [CalendarItemDto]. Field-mask semantics
 * are the same as in [CalendarGroupedReleaseJsonAdapter].
 */
class CalendarItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarItemDto>() {

  /**
   * Key order here fixes the index selectName returns. It must match the when branches and the bit
   * each branch clears: index i clears bit 2^i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "type", "type_label", "title", "sub_title", "image_url", "rating", "time",
    "genres", "url", "is_episode",
  )

  /**
   * One String adapter serves all six string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "type")
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
    moshi.adapter(Double::class.javaObjectType, emptySet(), "rating")
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(),
      "genres",
    )
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEpisode")

  @Volatile
  private var constructorRef: Constructor<CalendarItemDto>? = null

  /**
   * 37 is the exact length of the result: 20 + 1 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter").append('(').append("CalendarItemDto").append(')')
  }

  override fun fromJson(reader: JsonReader): CalendarItemDto? {
    // The mask starts with every bit set. A set bit among the low ten marks a key not yet seen.
    var typeField: String? = null; var mask = -1
    var typeLabelField: String? = null
    var titleField: String? = null
    var subTitleField: String? = null
    var imageUrlField: String? = null
    var ratingField: Double? = null
    var timeField: String? = null
    var genresField: List<String>? = null
    var urlField: String? = null
    var isEpisodeField: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> { reader.skipName(); reader.skipValue() }
        // A repeated key overwrites the earlier value and leaves the mask unchanged. An explicit
        // JSON null also clears the bit, so the field becomes null instead of taking its default.
        0 -> { typeField = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
        1 -> { typeLabelField = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
        2 -> { titleField = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
        3 -> { subTitleField = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
        4 -> { imageUrlField = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
        5 -> { ratingField = nullableDoubleAdapter.fromJson(reader); mask = mask and 32.inv() }
        6 -> { timeField = nullableStringAdapter.fromJson(reader); mask = mask and 64.inv() }
        7 -> { genresField = nullableListOfStringAdapter.fromJson(reader); mask = mask and 128.inv() }
        8 -> { urlField = nullableStringAdapter.fromJson(reader); mask = mask and 256.inv() }
        9 -> { isEpisodeField = nullableBooleanAdapter.fromJson(reader); mask = mask and 512.inv() }
      }
    }
    reader.endObject()

    // -1024 is -1 with its low ten bits cleared, so every key appeared at least once.
    if (mask == -1024) {
      return CalendarItemDto(
        type = typeField,
        typeLabel = typeLabelField,
        title = titleField,
        subTitle = subTitleField,
        imageUrl = imageUrlField,
        rating = ratingField,
        time = timeField,
        genres = genresField,
        url = urlField,
        isEpisode = isEpisodeField,
      )
    }

    // The parameter types follow the declaration order of CalendarItemDto, then the int mask, then
    // the marker class. Any mismatch makes the lookup throw NoSuchMethodException.
    val localCtor = constructorRef ?: CalendarItemDto::class.java.getDeclaredConstructor(
      String::class.java, String::class.java, String::class.java, String::class.java,
      String::class.java, Double::class.javaObjectType, String::class.java,
      List::class.java, String::class.java, Boolean::class.javaObjectType,
      Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
    ).also { constructorRef = it }

    // Example: if only "type" and "rating" were present, mask = -1 - 1 - 32 = -34, so the eight
    // other fields take their declared defaults.
    return localCtor.newInstance(
      typeField,
      typeLabelField,
      titleField,
      subTitleField,
      imageUrlField,
      ratingField,
      timeField,
      genresField,
      urlField,
      isEpisodeField,
      mask as Any,
      null as Any?,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CalendarItemDto?) {
    if (value_ == null) throw NullPointerException(
      "value_ was null! Wrap in .nullSafe() to write nullable values.",
    )
    // Each key's name is passed to the writer even when its value is null, in the same order as
    // options.
    writer.beginObject()
    writer.name("type"); nullableStringAdapter.toJson(writer, value_.type)
    writer.name("type_label"); nullableStringAdapter.toJson(writer, value_.typeLabel)
    writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
    writer.name("sub_title"); nullableStringAdapter.toJson(writer, value_.subTitle)
    writer.name("image_url"); nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("rating"); nullableDoubleAdapter.toJson(writer, value_.rating)
    writer.name("time"); nullableStringAdapter.toJson(writer, value_.time)
    writer.name("genres"); nullableListOfStringAdapter.toJson(writer, value_.genres)
    writer.name("url"); nullableStringAdapter.toJson(writer, value_.url)
    writer.name("is_episode"); nullableBooleanAdapter.toJson(writer, value_.isEpisode)
    writer.endObject()
  }
}
