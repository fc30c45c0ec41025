/*
 * Converts RegisterFCMDeviceRequestDto to and from a JSON object with the keys registration_id and
 * device_type, and uses one String adapter for both. fromJson requires registration_id.
 * device_type may be left out, and then the class default applies. A bit mask records whether
 * device_type arrived, and it decides between calling the plain constructor and calling Kotlin's
 * defaults constructor by reflection; the reflective constructor is cached in constructorRef.
 * toJson writes both keys in a fixed order and rejects a null value.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterFCMDeviceRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterFCMDeviceRequestDto>() {
  /**
   * selectName returns 0 for registration_id, 1 for device_type and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("registration_id", "device_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "registrationId")

  /**
   * Looked up the first time an object lacks device_type; concurrent first calls may each look it
   * up, and either result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<RegisterFCMDeviceRequestDto>? = null

  /**
   * The capacity 49 is 21 + 27 + 1, the exact length of the three appended pieces.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RegisterFCMDeviceRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): RegisterFCMDeviceRequestDto {
    var registrationId: String? = null
    var deviceType: String? = null
    // All bits set means every default is still pending; only bit 1, for device_type, is ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          registrationId = stringAdapter.fromJson(reader)
          if (registrationId == null) {
            throw Util.unexpectedNull("registrationId", "registration_id", reader)
          }
        }
        1 -> {
          deviceType = stringAdapter.fromJson(reader)
          if (deviceType == null) {
            throw Util.unexpectedNull("deviceType", "device_type", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is reached only after device_type was read as non-null. For example, a body with
    // only registration_id leaves mask0 at -1 and takes the reflective path.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegisterFCMDeviceRequestDto(
        registrationId = registrationId ?: throw Util.missingProperty("registrationId",
            "registration_id", reader),
        deviceType = deviceType!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: 
        RegisterFCMDeviceRequestDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Bits set in the int argument tell the defaults constructor which parameters to default, so
    // with -1 the null deviceType is replaced by its default; the final null fills the marker
    // parameter.
    return localConstructor.newInstance(
      registrationId ?: throw Util.missingProperty("registrationId", "registration_id", reader),
      deviceType,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisterFCMDeviceRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("registration_id")
    stringAdapter.toJson(writer, value_.registrationId)
    writer.name("device_type")
    stringAdapter.toJson(writer, value_.deviceType)
    writer.endObject()
  }
}
