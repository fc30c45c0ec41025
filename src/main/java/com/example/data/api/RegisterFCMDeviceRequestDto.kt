/*
 * Request body carrying a registration id, with the device type defaulting to android.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterFCMDeviceRequestDto(
    @Json(name = "registration_id") val registrationId: String,
    @Json(name = "device_type")     val deviceType: String = "android"
)
