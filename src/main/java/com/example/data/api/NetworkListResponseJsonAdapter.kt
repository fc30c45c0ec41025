/*
 * Converts NetworkListResponse to and from a JSON object with keys count, next, previous and
 * results. fromJson records each key it sees as a cleared bit in mask0. It builds the response
 * directly when all four keys arrived, and otherwise it calls the cached default-argument
 * constructor so that missing keys get the defaults declared in NetworkListResponse. toJson writes
 * all four keys in order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NetworkListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "count",
      "next",
      "previous",
      "results",
  )

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next")

  private val listOfNetworkItemDtoAdapter:
      JsonAdapter<List<NetworkItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      NetworkItemDto::class.java), emptySet(), "results")

  @Volatile
  private var constructorRef: Constructor<NetworkListResponse>? = null

  /**
   * Capacity 41 is the exact length of the result: 21 + 19 + 1 characters.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("NetworkListResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): NetworkListResponse {
    var count: Int? = null
    var next: String? = null
    var previous: String? = null
    var results: List<NetworkItemDto>? = null
    // Bit 0 stands for count through bit 3 for results, and each bit is cleared when its key is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          previous = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          // An explicit null for results throws; only a missing key falls back to the emptyList
          // default.
          results = listOfNetworkItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "results", "results", reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 means the low four bits are cleared. For example, {"count":5,"results":[]} leaves -1 &
    // ~1 & ~8 = -10, so next and previous take their null defaults through the constructor below.
    if (mask0 == -16) {
      return NetworkListResponse(
          count = count,
          next = next,
          previous = previous,
          results = results!!,
      )
    }
    // The constructor is looked up by reflection only while constructorRef is unset, and then
    // stored for reuse.
    val localConstructor: Constructor<NetworkListResponse> = this.constructorRef ?:
        NetworkListResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker slot, and the set bits in mask0 tell the constructor
    // which of the four arguments to replace with defaults.
    return localConstructor.newInstance(count, next, previous, results, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: NetworkListResponse?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value_.next)
    writer.name("previous")
    nullableStringAdapter.toJson(writer, value_.previous)
    writer.name("results")
    listOfNetworkItemDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
