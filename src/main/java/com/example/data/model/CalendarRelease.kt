/*
 * Immutable value for one calendar entry: titles, raw and formatted date, type label, rating,
 * image and genres, plus optional movie, series and season targets that default to null.
 */
package com.example.data.model

data class CalendarRelease(
    val id: String,
    val title: String,
    val subTitle: String,
    val dateStr: String,
    val formattedDate: String,
    val typeLabel: String,
    val rating: Double,
    val imageUrl: String,
    val genres: List<String>,
    val targetMovieId: String? = null,
    val targetSeriesId: String? = null,
    val targetSeasonNumber: Int? = null
)
