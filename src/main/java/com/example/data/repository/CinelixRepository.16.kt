package com.example.data.repository

import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.NetworkItemDto
import com.example.data.model.Network
import java.util.Locale

object CinelixRepository {
    private val dynamicNetworks = mutableMapOf<String, Network>()

    private fun getGenreIconName(slug: String): String {
        return when (slug) {
            "sci-fi", "science-fiction", "sci-fi-fantasy" -> "sparkles"
            "drama" -> "theater"
            "action" -> "flame"
            "comedy" -> "smile"
            "thriller" -> "skull"
            "romance" -> "heart"
            "animation" -> "palette"
            "documentary" -> "camera"
            "crime" -> "shield"
            "adventure", "action-adventure" -> "compass"
            "history", "war", "war-politics" -> "sword"
            "music" -> "music"
            "fantasy" -> "wand"
            "horror" -> "ghost"
            "family" -> "users"
            "western" -> "hat"
            else -> "clapperboard"
        }
    }

    suspend fun fetchNetworksList(page: Int = 1): Result<NetworkListPageResult> {
        return try {
            // Page 1 and lower send no page parameter.
            val response = NetworkClient.apiService.getNetworks(if (page > 1) page else null)
            val mappedNetworks = response.results.map { mapNetworkItemDto(it) }
            
            for (net in mappedNetworks) {
                // Each network is stored under both its slug and its "net-" id, so later lookups
                // succeed with either form.
                dynamicNetworks[net.slug] = net
                dynamicNetworks[net.id] = net
            }
            
            val hasNextPage = !response.next.isNullOrBlank()
            val totalCount = response.count ?: mappedNetworks.size
            val nextPg = if (hasNextPage) page + 1 else null
            
            Result.success(NetworkListPageResult(mappedNetworks, totalCount, hasNextPage, nextPg))
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch networks list: ${e.message}", e)
            // The first page falls back to the bundled network list
            if (page == 1) {
                // Only the first page falls back to the bundled list, reported as complete with no
                // next page; later pages propagate the error.
                Result.success(NetworkListPageResult(networks, networks.size, false, null))
            } else {
                Result.failure(e)
            }
        }
    }

    suspend fun fetchNetworkDetail(
        slug: String, 
        page: Int = 1, 
        contentType: String? = null
    ): Result<NetworkDetailPageResult> {
        // Callers may pass the id form ("net-hbo"); stripping the prefix leaves the slug "hbo" the
        // API expects.
        val cleanSlug = slug.trim().removePrefix("net-")
        // A blank or "all" type sends no filter.
        val typeFilter = contentType?.takeIf { it.isNotBlank() && it != "all" }
        
        return try {
            val response = NetworkClient.apiService.getNetworkDetail(
                cleanSlug,
                if (page > 1) page else null,
                typeFilter
            )
            
            // Lookup order is the API payload, then the cache by cleaned and raw slug, then the
            // bundled list, then a stub whose name is title-cased from the slug ("hbo-max" becomes
            // "Hbo Max") with no logo.
            val network = response.network?.let { mapNetworkItemDto(it) } 
                ?: dynamicNetworks[cleanSlug] ?: dynamicNetworks[slug] ?: networks.find { it.slug.equals(cleanSlug, ignoreCase = true) || it.id.equals(slug, ignoreCase = true) } ?: Network(
                    id = "net-$cleanSlug",
                    slug = cleanSlug,
                    name = cleanSlug.replace("-", " ").split(" ").joinToString(" ") { word ->
                        word.replaceFirstChar { it.toString().uppercase(Locale.ROOT) }
                    },
                    logoUrl = ""
                )
                
            // Caching here lets the catch branch recover this network if a later page request
            // fails.
            dynamicNetworks[network.slug] = network
            dynamicNetworks[network.id] = network
            
            val mediaItems = response.results.map { mapNetworkFeedItemDto(it, network) }
            val hasNextPage = !response.next.isNullOrBlank()
            val totalCount = response.count ?: mediaItems.size
            val nextPg = if (hasNextPage) page + 1 else null
            
            // Without server totals these counts cover only the current page.
            val movieCt = response.totalMovies ?: mediaItems.count { it is GenreMediaItem.MovieItem }
            val seasonCt = response.totalSeasons ?: mediaItems.count { it is GenreMediaItem.SeasonItem }
            
            Result.success(NetworkDetailPageResult(network, mediaItems, totalCount, hasNextPage, nextPg, movieCt, seasonCt))
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch network detail for $cleanSlug: ${e.message}", e)
            // Fall back to a known network and the locally available movies and seasons
            val local = dynamicNetworks[cleanSlug] ?: dynamicNetworks[slug] ?: getNetwork(cleanSlug) ?: getNetwork(slug)
            if (local != null) {
                val mappedMovies = getMoviesByNetwork(local.id).map { GenreMediaItem.MovieItem(it) }
                val mappedSeasons = getSeasonsByNetwork(local.id).map { GenreMediaItem.SeasonItem(it) }
                val allLocalMedia = mappedMovies + mappedSeasons
                return Result.success(NetworkDetailPageResult(local, allLocalMedia, allLocalMedia.size, false, null, mappedMovies.size, mappedSeasons.size))
            }
            Result.failure(e)
        }
    }

    private fun mapNetworkItemDto(dto: NetworkItemDto): Network {
        val fallbackEndpoint = dto.logo
        val pathLogo = dto.logoPath
        val mappedLogoUrl = when {
            !fallbackEndpoint.isNullOrBlank() -> fallbackEndpoint
            // A full logo URL wins over a path, which is appended to the w185 base ("/a.png"
            // becomes ".../w185/a.png").
            !pathLogo.isNullOrBlank() -> "https://image.tmdb.org/t/p/w185$pathLogo"
            else -> ""
        }
        
        return Network(
            id = "net-${dto.slug}",
            slug = dto.slug,
            name = dto.name.trim(),
            logoUrl = mappedLogoUrl,
            originCountry = dto.originCountry ?: "US",
            tmdbId = dto.tmdbId,
            headquarters = dto.headquarters,
            homepage = dto.homepage
        )
    }

}
