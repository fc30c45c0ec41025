/*
 * Converts PersonDetailResponse to and from a JSON object using the same scheme as the credit item
 * adapter: keys are matched through options, values go to per-type adapters, and presence is
 * tracked in a 4-bit mask. Every constructor parameter has a default, so any omitted key sends
 * construction through the cached synthetic defaults constructor. An empty object {} therefore
 * yields a null profile, totalCredits 0, a null actingCredits and an empty departmentCredits.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PersonDetailResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PersonDetailResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("profile", "total_credits",
      "acting_credits", "department_credits")

  private val nullablePersonProfileDtoAdapter: JsonAdapter<PersonProfileDto?> =
      moshi.adapter(PersonProfileDto::class.java, emptySet(), "profile")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalCredits")

  private val nullableActingCreditsDtoAdapter: JsonAdapter<ActingCreditsDto?> =
      moshi.adapter(ActingCreditsDto::class.java, emptySet(), "actingCredits")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi builds a list adapter that decodes
   * each element as a DepartmentCreditsDto instead of returning a raw list.
   */
  private val listOfDepartmentCreditsDtoAdapter: JsonAdapter<List<DepartmentCreditsDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DepartmentCreditsDto::class.java),
      emptySet(), "departmentCredits")

  @Volatile
  private var constructorRef: Constructor<PersonDetailResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PersonDetailResponse").append(')') }

  override fun fromJson(reader: JsonReader): PersonDetailResponse {
    var profile: PersonProfileDto? = null
    // Starts at 0 rather than null because the defaults constructor takes a primitive int here.
    // The value is only a placeholder while bit 1 stays set.
    var totalCredits: Int? = 0
    var actingCredits: ActingCreditsDto? = null
    var departmentCredits: List<DepartmentCreditsDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          profile = nullablePersonProfileDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          totalCredits = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCredits",
              "total_credits", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          actingCredits = nullableActingCreditsDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // A JSON null for department_credits throws rather than falling back to the empty-list
          // default. A null for profile or acting_credits is stored as given and overrides their
          // defaults.
          departmentCredits = listOfDepartmentCreditsDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("departmentCredits", "department_credits", reader)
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
    // 0xfffffff0 means bits 0 to 3 were all cleared, so all four keys appeared. An input with only
    // profile and total_credits leaves 0xfffffffc, and the constructor fills in the last two
    // defaults.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are present.
      return PersonDetailResponse(
        profile = profile,
        totalCredits = totalCredits!!,
        actingCredits = actingCredits,
        departmentCredits = departmentCredits!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PersonDetailResponse> = this.constructorRef ?:
          PersonDetailResponse::class.java.getDeclaredConstructor(PersonProfileDto::class.java,
          Int::class.javaPrimitiveType, ActingCreditsDto::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the declared parameter types. The mask selects which defaults apply, and
      // the final null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
        profile,
        totalCredits,
        actingCredits,
        departmentCredits,
        mask0,
        null
      )
    }
  }

  /**
   * Null input throws instead of producing JSON null. Keys are written in the same order as the
   * options table.
   */
  override fun toJson(writer: JsonWriter, value_: PersonDetailResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profile")
    nullablePersonProfileDtoAdapter.toJson(writer, value_.profile)
    writer.name("total_credits")
    intAdapter.toJson(writer, value_.totalCredits)
    writer.name("acting_credits")
    nullableActingCreditsDtoAdapter.toJson(writer, value_.actingCredits)
    writer.name("department_credits")
    listOfDepartmentCreditsDtoAdapter.toJson(writer, value_.departmentCredits)
    writer.endObject()
  }
}
