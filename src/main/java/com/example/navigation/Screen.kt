/*
 * Defines the closed set of navigation destinations as one Serializable sealed hierarchy, where
 * screens without input are singleton objects and screens needing input are data classes carrying
 * it.
 */
package com.example.navigation

/**
 * Being sealed, a when over Screen can be exhaustive without else, so adding a subclass forces
 * each such when to handle it.
 */
sealed class Screen : java.io.Serializable {
    object Splash : Screen()
    object Home : Screen()
    object OttList : Screen()
    object Top10List : Screen()
    object Contact : Screen()
    object Login : Screen()
    object Register : Screen()
    /**
     * Data-class equality makes two Calendar values with equal fields compare equal.
     */
    data class Calendar(val selectedDate: String = "", val category: String = "all") : Screen()
    object ChangePassword : Screen()
    object NotFound : Screen()
    object Search : Screen()
    object Dashboard : Screen()
    object Genres : Screen()
    object UserActivity : Screen()
    data class VerifyActivation(val email: String) : Screen()
    data class ForgotPassword(val initialEmail: String = "") : Screen()
    data class MovieDetail(val movieId: String) : Screen()
    data class MovieWatch(val movieId: String) : Screen()
    data class MovieDownload(val movieId: String) : Screen()
    data class Top10Story(val collectionId: String) : Screen()
    data class SeasonDetail(val seriesId: String, val seasonNumber: Int) : Screen()
    /**
     * SeasonWatch(id, 2) starts season 2 at episode 1.
     */
    data class SeasonWatch(val seriesId: String, val seasonNumber: Int, val episodeNumber: Int = 1) : Screen()
    data class SeasonDownload(val seriesId: String, val seasonNumber: Int) : Screen()
    data class GenreDetail(val genreSlug: String) : Screen()
    data class PersonDetail(val personId: String) : Screen()
    data class NetworkDetail(val networkId: String) : Screen()
    data class KeywordDetail(val keywordSlug: String) : Screen()
    /**
     * Both list screens default their genre filter to "all".
     */
    data class MoviesList(val selectedGenre: String = "all") : Screen()
    data class SeriesList(val selectedGenre: String = "all") : Screen()
}
