package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Perfil de pessoa.
 * - tmdb_id: id no TMDb (opcional)
 * - name / original_name: nomes
 * - known_for_department: Acting / Directing …
 * - gender / gender_label: código numérico + label
 * - profile_photo: foto de perfil (ou null)
 */
@JsonClass(generateAdapter = true)
data class PersonProfileDto(
    @Json(name = "id")                    val id: Long = 0L,
    @Json(name = "tmdb_id")               val tmdbId: Long? = null,
    @Json(name = "name")                  val name: String = "",
    @Json(name = "original_name")         val originalName: String = "",
    @Json(name = "known_for_department")  val knownForDepartment: String = "Acting",
    @Json(name = "gender")                val gender: Int? = null,
    @Json(name = "gender_label")          val genderLabel: String = "",
    @Json(name = "profile_photo")         val profilePhoto: String? = null,
    @Json(name = "popularity")            val popularity: Double? = null,
    @Json(name = "birthday")              val birthday: String? = null,
    @Json(name = "deathday")              val deathday: String? = null,
    @Json(name = "place_of_birth")        val placeOfBirth: String? = null,
    @Json(name = "biography")             val biography: String? = null
)
