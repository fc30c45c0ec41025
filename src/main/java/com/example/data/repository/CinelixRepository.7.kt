package com.example.data.repository

import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.RegisterFCMDeviceRequestDto
import com.example.data.api.ReviewCreateRequestDto
import com.example.data.api.toReview
import com.example.data.model.Review
import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.HttpException

object CinelixRepository {
    private val _currentUser = MutableStateFlow<UserAccount?>(null)
    // Keyed by movie id: reviews submitted by the user, kept in memory for immediate display
    private val _dynamicReviews = MutableStateFlow<Map<String, List<Review>>>(emptyMap())
    val dynamicReviews: StateFlow<Map<String, List<Review>>> = _dynamicReviews

    // --- FCM Token Registry (Push Notifications) ---
    suspend fun registerFCMDevice(fcmToken: String): Result<String> {
        val cleanToken = fcmToken.trim()
        // Whitespace-only tokens fail here, before caching or any network call.
        if (cleanToken.isBlank()) {
            return Result.failure(IllegalArgumentException("Registration token is empty"))
        }

        // Cache the token first
        updateCachedFcmToken(cleanToken)

        val token = _currentUser.value?.token
        val authHeader = if (!token.isNullOrBlank()) "Token $token" else null

        return try {
            val request = RegisterFCMDeviceRequestDto(registrationId = cleanToken, type = "android")
            val response = try {
                NetworkClient.apiService.registerFCMDevice(authHeader, request)
            } catch (e: HttpException) {
                // Retries once, and only when a user header was sent, so an anonymous 401 is
                // rethrown instead of looping; a failed retry reaches the outer catch.
                if (e.code() == 401 && authHeader != null) {
                    // Token might be invalid/expired. Retry as anonymous guest device
                    NetworkClient.apiService.registerFCMDevice(null, request)
                } else {
                    throw e
                }
            }
            Log.d("CinelixFCM", "FCM Device registered with backend: ${response.message} (Auth: ${if (authHeader != null) "User Linked" else "Guest"})")
            Result.success(response.message ?: "Device registered successfully.")
        } catch (e: Exception) {
            Log.w("CinelixFCM", "FCM Device registration notice: ${e.message}")
            Result.failure(e)
        }
    }

    // --- Authenticated Movie Reviews ---
    suspend fun submitMovieReview(movieId: String, text: String, movieNumericId: Long? = null): Result<Review> {
        val user = _currentUser.value
        if (user == null || user.token.isBlank()) {
            return Result.failure(IllegalStateException("Authentication required. Only logged-in users can post reviews."))
        }

        // Length constraints
        val trimmedText = text.trim()
        if (trimmedText.length < 3) {
            return Result.failure(IllegalArgumentException("Review must be at least 3 characters long."))
        }
        if (trimmedText.length > 1000) {
            return Result.failure(IllegalArgumentException("Review cannot exceed 1000 characters."))
        }

        // Prohibited URLs
        val urlPattern = "(https?://\\S+|www\\.\\S+)".toRegex(RegexOption.IGNORE_CASE)
        if (urlPattern.containsMatchIn(trimmedText)) {
            return Result.failure(IllegalArgumentException("Links and URLs are not permitted in reviews."))
        }

        val authHeader = "Token ${user.token}"
        // Resolve the numeric id the backend expects: explicit id, plain digits, "m-" prefix, cached movie, or the digits in the id
        val targetMovieId = if (movieNumericId != null && movieNumericId != 0L) {
            movieNumericId.toString()
        } else {
            // Examples without a usable cached numericId: "123" stays "123", "m-42" becomes "42",
            // "tt0042x" becomes "0042", and "abc" has no digits so it is sent unchanged.
            if (movieId.all { it.isDigit() }) movieId else if (movieId.startsWith("m-") && movieId.removePrefix("m-").all { it.isDigit() }) movieId.removePrefix("m-") else {
                val movie = getMovie(movieId)
                if (movie?.numericId != null && movie.numericId != 0L) movie.numericId.toString() else movieId.filter { it.isDigit() }.ifEmpty { movieId }
            }
        }
        return try {
            val postedReviewDto = NetworkClient.apiService.submitMovieReview(
                auth = authHeader,
                movieId = targetMovieId,
                request = ReviewCreateRequestDto(text = trimmedText)
            )
            val postedReview = postedReviewDto.toReview()
            
            // Update cache by inserting at the top
            val currentMap = _dynamicReviews.value.toMutableMap()
            // The cache is keyed by the caller's movieId, not targetMovieId, so readers using the
            // same id string see the new review.
            val currentList = currentMap[movieId].orEmpty()
            currentMap[movieId] = listOf(postedReview) + currentList
            // Assigning a fresh copy makes the StateFlow emit; the previous map is never mutated.
            _dynamicReviews.value = currentMap
            
            Result.success(postedReview)
        } catch (e: HttpException) {
            // HTTP errors are replaced by a plain Exception carrying the parsed or default
            // message; other errors pass through unchanged.
            val errMsg = parseErrorMessage(e) ?: "Failed to post review. Please ensure you are logged in."
            Result.failure(Exception(errMsg))
        } catch (e: Exception) {
            Log.e("CinelixReviews", "Network error posting review: ${e.message}", e)
            Result.failure(e)
        }
    }

}
