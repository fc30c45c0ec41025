package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Person Detail
@JsonClass(generateAdapter = true)
data class PersonDetailResponse(
    @Json(name = "profile") val profile: PersonProfileDto? = null,
    @Json(name = "total_credits") val totalCredits: Int = 0,
    @Json(name = "acting_credits") val actingCredits: ActingCreditsDto? = null,
    @Json(name = "department_credits") val departmentCredits: List<DepartmentCreditsDto> = emptyList(),
)
