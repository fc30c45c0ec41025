package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.ReviewCreateRequestDto
import com.example.data.api.toReview
import com.example.data.model.Episode
import com.example.data.model.Keyword
import com.example.data.model.Movie
import com.example.data.model.Network
import com.example.data.model.Person
import com.example.data.model.Review
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.model.TopCollection
import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

object CinelixRepository {
    private var appContext: Context? = null
    private val _currentUser = MutableStateFlow<UserAccount?>(null)
    private val _dynamicReviews = MutableStateFlow<Map<String, List<Review>>>(emptyMap())
    private val movies = listOf(
        Movie(
            id = "m1", slug = "quantum-chronicles", title = "Quantum Chronicles", year = 2024, runtimeMinutes = 142,
            rating = 4.8f, language = "English", overview = "A team of brilliant physicists discovers a way to manipulate quantum waves.",
            director = "Denis Villeneuve", genres = listOf("Sci-Fi", "Thriller", "Drama"),
            cast = listOf("Oscar Isaac", "Zendaya", "Rebecca Ferguson"), directorImageUrl = "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?w=200&h=200&fit=crop",
            reviews = listOf(Review("r1", "John Doe", "J", "2 days ago", "Absolutely mind-blowing sci-fi visuals. Denis delivers once again!")),
            totalLikes = 124500, totalDislikes = 1200, isReleased = true, releaseDate = "2024-03-15", releasedTimeText = "March 15, 2024", languages = listOf("English", "IMAX Digital"),
            networks = listOf("HBO Max", "Paramount Pro"), keywords = listOf("time-travel", "physics", "space"),
            movieImageUrls = listOf(
                "https://images.unsplash.com/photo-1506318137071-a8e063b4bec0?w=400&h=600&fit=crop",
                "https://images.unsplash.com/photo-1440404653325-ab127d49abc1?w=800&h=450&fit=crop",
                "https://images.unsplash.com/photo-1518495973542-4542c06a5843?w=800&h=450&fit=crop"
            ),
            networkId = "net-hbo-max"
        )
    )

    private val seriesList = listOf(
        Series(
            id = "s1", slug = "neon-nexus", title = "Neon Nexus", year = 2025, endYear = null, totalSeasons = 2, rating = 4.5f,
            overview = "In a cyberpunk sprawl, data hackers fight a corporate-controlled AI overseer.", status = "Running",
            language = "English", genres = listOf("Sci-Fi", "Action", "Cyberpunk"), reviews = emptyList(),
            seasons = listOf(
                Season(id = "sea-s1-1", seasonNumber = 1, seriesId = "s1", episodes = listOf(Episode("ep1", 1, "Neon Rain", 55), Episode("ep2", 2, "Ghost Shell", 54)))
            ),
            totalLikes = 85000, totalDislikes = 3400, isReleased = true, releasedTimeText = "March 12, 2025", languages = listOf("English", "ATMOS"),
            networks = listOf("Netflix", "Paramount Pro"), keywords = listOf("cyberpunk", "hackers", "ai"),
            seriesImageUrls = listOf(
                "https://images.unsplash.com/photo-1478720568477-152d9b164e26?w=400&h=600&fit=crop",
                "https://images.unsplash.com/photo-1550745165-9bc0b252726f?w=800&h=450&fit=crop"
            ),
            networkId = "net-netflix"
        )
    )

    private val allSeasons = listOf(
        Season(
            id = "sea-s1-1", seasonNumber = 1, seriesId = "s1",
            episodes = listOf(
                Episode("ep1", 1, "Neon Rain", 55),
                Episode("ep2", 2, "Ghost Shell", 54)
            ),
            releaseYear = "2025",
            language = "English",
            runtimeMinutes = 110,
            totalLikes = 420000,
            totalDislikes = 15200,
            imageUrl = "https://images.unsplash.com/photo-1478720568477-152d9b164e26?w=800&h=450&fit=crop",
            networkId = "net-netflix"
        )
    )

    private val topCollections = listOf(
        TopCollection(
            id = "tc1", slug = "sci-fi-vortex", title = "Sci-Fi Vortex",
            description = "The pinnacle of science fiction cinema, from mind-bending time loops to cyberpunk grids.",
            imageUrl = "https://images.unsplash.com/photo-1446776811953-b23d57bd21aa?w=800&h=450&fit=crop",
            heroUrl = "https://images.unsplash.com/photo-1446776811953-b23d57bd21aa?w=800&h=450&fit=crop",
            movies = listOf(movies[0]),
            series = listOf(seriesList[0])
        )
    )

    private val people: List<Person> = emptyList()

    // Entries added at runtime, looked up before the static catalog
    private val _dynamicMovies = mutableMapOf<String, Movie>()
    private val _dynamicSeries = mutableMapOf<String, Series>()
    private val _dynamicSeasons = mutableMapOf<String, Season>()
    private val _dynamicTopCollections = mutableMapOf<String, TopCollection>()
    private val _dynamicPeople = mutableMapOf<String, Person>()
    private val _dynamicNetworks = mutableMapOf<String, Network>()

    fun addReview(itemId: String, userName: String, text: String) {
        // A new map is built and assigned, rather than the existing one being changed, so
        // StateFlow collectors see a new value.
        val currentMap = _dynamicReviews.value.toMutableMap()
        val list = currentMap[itemId] ?: emptyList()
        // An empty userName gives the initial "U". The stored name falls back to "Cinema Fan" when
        // blank.
        val initial = userName.firstOrNull()?.toString()?.uppercase() ?: "U"
        val newReview = Review(
            id = "rev-${System.currentTimeMillis()}",
            userName = userName.ifBlank { "Cinema Fan" },
            userAvatarInitial = initial,
            dateText = "Just now",
            reviewText = text,
            isVerified = true
        )
        // New reviews go first, so each item's list is ordered newest first.
        currentMap[itemId] = listOf(newReview) + list
        _dynamicReviews.value = currentMap
    }

    /**
     * Checks run in a fixed order: login, then length, then links. No network call is made unless
     * all of them pass.
     */
    suspend fun submitSeasonReview(seasonId: String, text: String, seasonNumericId: Long?): Result<Review> {
        val user = _currentUser.value
        if (user == null || user.token.isBlank()) {
            return Result.failure(IllegalStateException("Authentication required. Only logged-in users can post reviews."))
        }

        // Length limits apply to the trimmed text and are inclusive. 3 and 1000 characters are
        // accepted, 2 and 1001 are rejected.
        val trimmed = text.trim()
        if (trimmed.length < 3) {
            return Result.failure(IllegalArgumentException("Review must be at least 3 characters long."))
        }
        if (trimmed.length > 1000) {
            return Result.failure(IllegalArgumentException("Review cannot exceed 1000 characters."))
        }

        val linkRegex = Regex("(https?://\\S+|www\\.\\S+)", RegexOption.IGNORE_CASE)
        if (linkRegex.containsMatchIn(trimmed)) {
            return Result.failure(IllegalArgumentException("Links and URLs are not permitted in reviews."))
        }

        val token = "Token ${user.token}"
        // A numeric id of 0 counts as absent, the same as null. The string id is then reduced:
        // "42" stays "42", "sea-42" becomes "42", and any other id with digits keeps only its
        // digits. An id with no digits is sent unchanged.
        val targetId = if (seasonNumericId != null && seasonNumericId != 0L) {
            seasonNumericId.toString()
        } else {
            val digitsOnly = seasonId.filter { it.isDigit() }
            when {
                seasonId.all { it.isDigit() } -> seasonId
                seasonId.startsWith("sea-") && seasonId.removePrefix("sea-").all { it.isDigit() } -> seasonId.removePrefix("sea-")
                digitsOnly.isNotEmpty() -> digitsOnly
                else -> seasonId
            }
        }

        return try {
            // The server expects the "Token " prefix in front of the raw user token.
            val apiReview = NetworkClient.apiService.submitSeasonReview(token, targetId, ReviewCreateRequestDto(trimmed))
            val review = apiReview.toReview()
            val currentMap = _dynamicReviews.value.toMutableMap()
            // The new review is stored under the caller's seasonId, not the numeric targetId. This
            // way getReviews(seasonId, …) returns it.
            val list = currentMap[seasonId] ?: emptyList()
            currentMap[seasonId] = listOf(review) + list
            _dynamicReviews.value = currentMap
            Result.success(review)
        } catch (e: HttpException) {
            // HTTP errors become a plain Exception carrying the server's message, or a login hint
            // when none can be parsed. Other failures are logged and returned unchanged.
            val errorMsg = parseErrorMessage(e) ?: "Failed to post review. Please ensure you are logged in."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Log.e("CinelixReviews", "Network error posting review: ${e.message}", e)
            Result.failure(e)
        }
    }

    fun getReviews(itemId: String, baseReviews: List<Review>): List<Review> {
        // Reviews added at runtime come before the item's built-in reviews.
        return (_dynamicReviews.value[itemId] ?: emptyList()) + baseReviews
    }

    fun getMovie(id: String): Movie? {
        // Runtime entries match only their map key. The static catalog matches by id or slug.
        return _dynamicMovies[id] ?: movies.find { it.id == id || it.slug == id }
    }

    fun getSeries(id: String): Series? {
        return _dynamicSeries[id] ?: seriesList.find { it.id == id || it.slug == id }
    }

    fun getSeason(seriesId: String, seasonNumber: Int): Season? {
        // Runtime seasons are keyed as "<seriesId>-s<number>", e.g. "s1-s2" for season 2 of s1.
        return _dynamicSeasons["${seriesId}-s$seasonNumber"]
            ?: getSeries(seriesId)?.seasons?.find { it.seasonNumber == seasonNumber }
    }

    fun getPerson(tmdbIdOrId: String): Person? {
        // Check dynamic first
        val dynamicMatch = _dynamicPeople[tmdbIdOrId]
        if (dynamicMatch != null) return dynamicMatch
        
        // Check static catalog
        val staticMatch = people.find { it.id == tmdbIdOrId || it.tmdbId == tmdbIdOrId }
        if (staticMatch != null) return staticMatch
        
        // Check sticky cache manager if context is available
        val context = appContext
        // Without appContext the disk cache is skipped and lookups that miss in memory return
        // null.
        if (context != null) {
            val cachedFromManager = PersonDetailCacheManager.getCachedPerson(context, tmdbIdOrId)
            if (cachedFromManager != null) {
                // The person is stored under the requested key, its id and its tmdbId. A later
                // lookup by any of the three hits memory first.
                _dynamicPeople[tmdbIdOrId] = cachedFromManager
                _dynamicPeople[cachedFromManager.id] = cachedFromManager
                _dynamicPeople[cachedFromManager.tmdbId] = cachedFromManager
                return cachedFromManager
            }
        }
        
        return null
    }

    fun getCachedPerson(personId: String): Person? {
        return getPerson(personId)
    }

    fun getNetwork(slugOrId: String): Network? {
        val dynamicMatch = _dynamicNetworks[slugOrId]
        if (dynamicMatch != null) return dynamicMatch
        return networks.find { it.id == slugOrId || it.slug == slugOrId }
    }

    fun getKeyword(slugOrId: String): Keyword? {
        return keywords.find { it.id == slugOrId || it.slug == slugOrId }
    }

    fun getTopCollection(slugOrId: String): TopCollection? {
        // The map key is tried first. Then runtime entries are scanned by id or slug, because
        // their key may be neither.
        return _dynamicTopCollections[slugOrId]
            ?: _dynamicTopCollections.values.find { it.id == slugOrId || it.slug == slugOrId }
            ?: topCollections.find { it.id == slugOrId || it.slug == slugOrId }
    }

    fun getAllTopCollections(): List<TopCollection> {
        val dynamicCollections = _dynamicTopCollections.values.distinctBy { it.id }
        // distinctBy keeps the first of each id, so a runtime collection replaces a static one
        // with the same id.
        val combined = (dynamicCollections + topCollections).distinctBy { it.id }
        return combined
    }

    fun getRandomTopCollection(excludeSlugOrId: String? = null): TopCollection? {
        val all = getAllTopCollections()
        val filtered = all.filter { it.id != excludeSlugOrId && it.slug != excludeSlugOrId }
        // If the exclusion removes every collection, the first one is returned anyway, even if it
        // is the excluded one. The result is null only when there are no collections at all.
        return if (filtered.isNotEmpty()) {
            filtered.random()
        } else {
            all.firstOrNull()
        }
    }

    /**
     * Only the static movie list is searched. Movies added at runtime are not included.
     */
    fun getMoviesByNetwork(networkId: String): List<Movie> {
        return movies.filter { it.networkId == networkId }
    }

    fun getSeasonsByNetwork(networkId: String): List<Season> {
        return allSeasons.filter { it.networkId == networkId }
    }

    fun getMoviesByKeyword(kwSlug: String): List<Movie> {
        return movies.filter { it.keywords.contains(kwSlug) }
    }

    fun getSeriesByKeyword(kwSlug: String): List<Series> {
        return seriesList.filter { it.keywords.contains(kwSlug) }
    }

}
