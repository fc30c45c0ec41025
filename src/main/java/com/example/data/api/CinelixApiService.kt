/*
 * Declares the Retrofit endpoints the app calls under api/v1, each as a suspend function, for
 * accounts, catalog browsing, search, taxonomies, reviews, device registration, contact and the
 * calendar. Calls that accept an If-None-Match header return the raw Response<ResponseBody>, so
 * the caller reads the status code (such as 304 Not Modified), the ETag and the body itself. All
 * other calls return a decoded DTO, and Retrofit throws HttpException when the status is not 2xx.
 * The Authorization header is passed on each call, not added globally, and a null header or query
 * value is left out of the request.
 */
package com.example.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CinelixApiService {
    /**
     * Paths have no leading slash, so they resolve relative to the base URL's path, and the
     * trailing slash is sent as written.
     */
    @POST("api/v1/auth/register/")
    suspend fun register(
        @Body request: RegisterRequestDto
    ): RegisterResponseDto

    @POST("api/v1/auth/activate-account/")
    suspend fun activateAccount(@Body request: VerifyActivationOTPRequestDto): AuthResponseDto

    @POST("api/v1/auth/resend-activation-otp/")
    suspend fun resendActivationOtp(@Body request: ResendActivationOTPRequestDto): ResendActivationOTPResponseDto

    @POST("api/v1/auth/login/")
    suspend fun login(
        @Body request: LoginRequestDto
    ): AuthResponseDto

    /**
     * With the default null, no Authorization header is sent, so the server decides what a logout
     * without credentials means.
     */
    @POST("api/v1/auth/logout/")
    suspend fun logout(
        @Header("Authorization") authHeader: String? = null
    ): LogoutResponseDto

    @GET("api/v1/auth/profile/")
    suspend fun getProfile(
        @Header("Authorization") authHeader: String? = null
    ): UserProfileDto

    @POST("api/v1/auth/forgot-password/send-otp/")
    suspend fun requestPasswordResetOTP(
        @Body request: SendOTPRequestDto
    ): SendOTPResponseDto

    @POST("api/v1/auth/forgot-password/verify-otp/")
    suspend fun verifyResetOTP(
        @Body request: VerifyOTPRequestDto
    ): GenericMessageResponseDto

    @POST("api/v1/auth/forgot-password/reset-password/")
    suspend fun resetPasswordWithOTP(
        @Body request: ResetPasswordWithOTPRequestDto
    ): AuthResponseDto

    @POST("api/v1/auth/change-password/")
    suspend fun changePassword(
        @Header("Authorization") authHeader: String? = null,
        @Body request: ChangePasswordRequestDto
    ): ChangePasswordResponseDto

    /**
     * A raw body is used here because a 304 reply carries no body to decode, so a typed return
     * could not represent it.
     */
    @GET("api/v1/home/feed/")
    suspend fun getHomeFeed(
        @Header("If-None-Match") ifNoneMatch: String? = null
    ): Response<ResponseBody>

    /**
     * Page and genre are added only when non-null; for example, getMovies(page = 2) requests
     * api/v1/movies/?page=2.
     */
    @GET("api/v1/movies/")
    suspend fun getMovies(
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Query("page") page: Int? = null,
        @Query("genre") genre: String? = null
    ): Response<ResponseBody>

    @GET("api/v1/series/")
    suspend fun getSeries(
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Query("page") page: Int? = null,
        @Query("genre") genre: String? = null
    ): Response<ResponseBody>

    @GET("api/v1/movies/{slug}/")
    suspend fun getMovieDetail(
        @Path("slug") slug: String,
        @Header("If-None-Match") ifNoneMatch: String? = null
    ): Response<ResponseBody>

    @GET("api/v1/movies/{slug}/watch/")
    suspend fun getMovieWatch(
        @Path("slug") slug: String
    ): MovieWatchResponse

    /**
     * This route is keyed by id, while detail and watch are keyed by slug, so callers need both
     * values for one movie.
     */
    @GET("api/v1/movies/{id}/downloads/")
    suspend fun getMovieDownloads(
        @Path("id") id: String
    ): MovieDownloadsResponse

    /**
     * Both slugs fill their path segments in order, for example ("show", "season-1") gives
     * api/v1/series/show/season-1/.
     */
    @GET("api/v1/series/{series_slug}/{season_slug}/")
    suspend fun getSeasonDetail(
        @Path("series_slug") seriesSlug: String,
        @Path("season_slug") seasonSlug: String,
        @Header("If-None-Match") ifNoneMatch: String? = null
    ): Response<ResponseBody>

    /**
     * When episodeId is null the query is left out, which leaves the choice of episode to the
     * server.
     */
    @GET("api/v1/series/{series_slug}/{season_slug}/watch/")
    suspend fun getSeasonWatch(
        @Path("series_slug") seriesSlug: String,
        @Path("season_slug") seasonSlug: String,
        @Query("episode_id") episodeId: Long? = null
    ): SeasonWatchResponse

    @GET("api/v1/series/season/{season_id}/downloads/")
    suspend fun getSeasonDownloads(
        @Path("season_id") seasonId: String
    ): SeasonDownloadsResponse

    /**
     * The FCM token can travel as a header, a query parameter, or both, and each is sent only when
     * non-null.
     */
    @GET("api/v1/search/suggestions/")
    suspend fun getSearchSuggestions(
        @Query("q") query: String,
        @Query("page") page: Int? = null,
        @Header("X-FCM-Token") fcmTokenHeader: String? = null,
        @Query("fcm_token") fcmTokenQuery: String? = null,
        @Header("Authorization") authHeader: String? = null
    ): SearchSuggestionsResponse

    @GET("api/v1/search/trending/")
    suspend fun getSearchTrending(): SearchTrendingResponse

    @GET("api/v1/people/{id}/")
    suspend fun getPersonDetail(
        @Path("id") id: String,
        @Header("If-None-Match") ifNoneMatch: String? = null
    ): Response<ResponseBody>

    @GET("api/v1/taxonomies/genres/")
    suspend fun getGenres(): GenreListResponse

    /**
     * content_type narrows the genre's listing, and paging works like the other list calls.
     */
    @GET("api/v1/taxonomies/genres/{slug}/")
    suspend fun getGenreDetail(
        @Path("slug") slug: String,
        @Query("page") page: Int? = null,
        @Query("content_type") contentType: String? = null
    ): GenreDetailResponse

    @GET("api/v1/taxonomies/networks/")
    suspend fun getNetworks(
        @Query("page") page: Int? = null
    ): NetworkListResponse

    @GET("api/v1/taxonomies/networks/{slug}/")
    suspend fun getNetworkDetail(
        @Path("slug") slug: String,
        @Query("page") page: Int? = null,
        @Query("content_type") contentType: String? = null
    ): NetworkDetailResponse

    @GET("api/v1/config/")
    suspend fun getSiteConfig(): SiteConfigResponse

    @GET("api/v1/top10/")
    suspend fun getTop10List(@Query("page") page: Int? = null): Top10ListResponse

    @GET("api/v1/top10/{slug}/")
    suspend fun getTop10Detail(@Path("slug") slug: String): Top10DetailResponse

    @POST("api/v1/fcm/register-device/")
    suspend fun registerFCMDevice(
        @Header("Authorization") authHeader: String? = null,
        @Body request: RegisterFCMDeviceRequestDto
    ): RegisterFCMDeviceResponseDto

    /**
     * Unlike the optional headers elsewhere, authHeader is non-null here, so every review
     * submission carries the caller's full Authorization value.
     */
    @POST("api/v1/reviews/movie/{movieId}/")
    suspend fun submitMovieReview(
        @Header("Authorization") authHeader: String,
        @Path("movieId") movieId: String,
        @Body request: ReviewCreateRequestDto
    ): ReviewResponseDto

    @POST("api/v1/reviews/season/{seasonId}/")
    suspend fun submitSeasonReview(
        @Header("Authorization") authHeader: String,
        @Path("seasonId") seasonId: String,
        @Body request: ReviewCreateRequestDto
    ): ReviewResponseDto

    /**
     * Shares its path with submitContact, and only the HTTP method tells the two calls apart.
     */
    @GET("api/v1/contact/")
    suspend fun getContactPrefill(
        @Header("Authorization") authHeader: String? = null
    ): ContactPrefillResponseDto

    @POST("api/v1/contact/")
    suspend fun submitContact(
        @Header("Authorization") authHeader: String? = null,
        @Body request: ContactCreateRequestDto
    ): ContactSubmitResponseDto

    /**
     * Each filter is optional and is sent only when non-null, while the If-None-Match header
     * enables the same conditional caching as the feed calls.
     */
    @GET("api/v1/calendar/")
    suspend fun getCalendar(
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Query("date") date: String? = null,
        @Query("category") category: String? = null,
        @Query("type") type: String? = null,
        @Query("last_date") lastDate: String? = null
    ): Response<ResponseBody>
}
