/*
 * Top-level response object holding four lists keyed by snake_case JSON names; any key absent from
 * the JSON decodes to an empty list rather than failing.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeFeedResponse(
    @Json(name = "hero_banners") val heroBanners: List<HeroBannerDto> = emptyList(),
    @Json(name = "new_movies") val newMovies: List<NewMovieDto> = emptyList(),
    @Json(name = "new_series") val newSeries: List<NewSeriesDto> = emptyList(),
    @Json(name = "featured_top10_collections") val featuredTop10Collections: List<FeaturedTop10CollectionDto> = emptyList()
)
