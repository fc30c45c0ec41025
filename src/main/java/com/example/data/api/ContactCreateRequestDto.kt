/*
 * Moshi-serialized body for the contact form: subject and message are required, while name and
 * email default to null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactCreateRequestDto(
    @Json(name = "name")
    val name: String? = null,
    
    @Json(name = "email")
    val email: String? = null,
    
    @Json(name = "subject")
    val subject: String,
    
    @Json(name = "message")
    val message: String
)
