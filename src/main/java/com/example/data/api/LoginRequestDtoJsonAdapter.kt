/*
 * Reads and writes the login request JSON, decoding both keys with one shared String adapter and
 * requiring each key to appear with a non-null value.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "email")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("LoginRequestDto").append(')') }

    /**
     * Null values fail at once inside the loop, while missing keys are only detected after
     * endObject, when the constructor arguments are built.
     */
    override fun fromJson(reader: JsonReader): LoginRequestDto {
        var email: String? = null
        var password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "email", reader)
                1 -> password = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("password", "password", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields never
                    // cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No parameter has a default, so the constructor is called directly without a mask.
        return LoginRequestDto(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader)
        )
    }

    /**
     * Both fields are always written, email first and then password.
     */
    override fun toJson(writer: JsonWriter, value: LoginRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.endObject()
    }
}
