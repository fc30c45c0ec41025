package com.example.data.repository

import com.example.data.api.CalendarApiResponse
import com.example.data.api.CalendarDateStripItem
import com.example.data.api.CalendarGroupedRelease
import com.example.data.api.CalendarItemDto

// Builds a fixed fallback calendar: a date strip and grouped releases for the
// requested date and category.
class CinelixRepository {
    
    /**
     * Only selectedDate, the strip's selected flag and category depend on the arguments.
     * Everything else is constant, and new lists are built on each call.
     */
    fun getFallbackCalendarResponse(requestedDate: String?, requestedCategory: String?): CalendarApiResponse {
        // Null, empty or whitespace-only input falls back to the Monday entry. Any other string is
        // kept as given, without any format or range check. A date outside the strip, such as
        // "2026-11-01", still becomes selectedDate, but no strip item is marked selected.
        val validated = if (requestedDate.isNullOrBlank()) "2026-10-19" else requestedDate
        
        // The strip always holds the same seven consecutive days, whatever date is requested.
        // Selection is exact string equality, so at most one item is marked, and only when
        // validated matches a strip date character for character. "2026-10-19 " with a trailing
        // space matches none. Strip days 20 to 22 have no group in groupedReleases.
        val dateStrip = listOf(
            CalendarDateStripItem("2026-10-16", "Fri", 16, validated == "2026-10-16"),
            CalendarDateStripItem("2026-10-17", "Sat", 17, validated == "2026-10-17"),
            CalendarDateStripItem("2026-10-18", "Sun", 18, validated == "2026-10-18"),
            CalendarDateStripItem("2026-10-19", "Mon", 19, validated == "2026-10-19"),
            CalendarDateStripItem("2026-10-20", "Tue", 20, validated == "2026-10-20"),
            CalendarDateStripItem("2026-10-21", "Wed", 21, validated == "2026-10-21"),
            CalendarDateStripItem("2026-10-22", "Thu", 22, validated == "2026-10-22")
        )
        
        // Groups run newest first (19, 18, 17, 16) and are never filtered by the requested date or
        // category, so every call returns all of them. Each totalReleases is typed by hand and
        // equals its items.size (1, 6, 6, 10), so it must be updated whenever items are added or
        // removed. Most items pass arguments by position in the order the first item names them:
        // type, eventLabel, title, subtitle, posterPath, rating, date, genres, detailPath,
        // isReleased. Reordering the CalendarItemDto parameters would silently swap these
        // same-typed strings.
        val groupedReleases = listOf(
            CalendarGroupedRelease(
                date = "2026-10-19",
                dateFormatted = "Monday, October 19, 2026",
                totalReleases = 1,
                items = listOf(
                    CalendarItemDto(
                        type = "episode",
                        eventLabel = "New Episode",
                        title = "Rise and Fall S2",
                        subtitle = "Episode 24: TBD",
                        posterPath = "https://image.tmdb.org/t/p/w500/oE2X7HuKpCJE5hCzTMPKdxJY5vW.jpg",
                        rating = 0.0,
                        date = "2026-10-19",
                        genres = listOf("Reality"),
                        detailPath = "/series/rise-and-fall-season-2/",
                        isReleased = true
                    )
                )
            ),
            CalendarGroupedRelease(
                date = "2026-10-18",
                dateFormatted = "Sunday, October 18, 2026",
                totalReleases = 6,
                items = listOf(
                    CalendarItemDto("episode", "New Episode", "A Love Other Than Yours S1", "Episode 10: Episode 10", "https://image.tmdb.org/t/p/w500/moUjiEzpJVNZc7hyNRBbLPt0CPX.jpg", 8.0, "2026-10-18", listOf("Drama", "Comedy"), "/series/a-love-other-than-yours-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Marshals S2", "Episode 3: Falling Sky", "https://image.tmdb.org/t/p/w500/yGJGwt7DdIWTUXuahLfhcH1gi7G.jpg", 7.944, "2026-10-18", listOf("Action & Adventure", "Drama"), "/series/marshals-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Family Full House with Rohit Sharma S1", "Episode 10: Neha Kakkar And Abhijeet Sawant Take The Spotlight", "https://image.tmdb.org/t/p/w500/6ZRwIgfJp5tEt6zSQcmJrHgB95Y.jpg", 7.0, "2026-10-18", listOf("Comedy"), "/series/family-full-house-with-rohit-sharma-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Rise and Fall S2", "Episode 23: Impact Players Ka Dhamaal", "https://image.tmdb.org/t/p/w500/wLsP8Aq1uCataZvK7JuT8wUWTGn.jpg", 0.0, "2026-10-18", listOf("Reality"), "/series/rise-and-fall-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Sa Re Ga Ma Pa 2026 S1", "Episode 10: Sa Re Ga Ma Pa 2026 - October 18, 2026", "https://image.tmdb.org/t/p/w500/hWkHrBA4teU7h2Qxwo9URrfDyyM.jpg", 0.0, "2026-10-18", emptyList(), "/series/sa-re-ga-ma-pa-2026-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Blue Box S1", "Episode 28: They're One and the Same", "https://image.tmdb.org/t/p/w500/y7awaFrsTC419Yp5bSOQVaOTK8z.jpg", 8.0, "2026-10-18", listOf("Drama", "Animation"), "/series/blue-box-season-1/", true)
                )
            ),
            CalendarGroupedRelease(
                date = "2026-10-17",
                dateFormatted = "Saturday, October 17, 2026",
                totalReleases = 6,
                items = listOf(
                    CalendarItemDto("episode", "New Episode", "A Love Other Than Yours S1", "Episode 9: Episode 9", "https://image.tmdb.org/t/p/w500/moUjiEzpJVNZc7hyNRBbLPt0CPX.jpg", 8.0, "2026-10-17", listOf("Drama", "Comedy"), "/series/a-love-other-than-yours-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "The Great Indian Kapil Show S5", "Episode 4: Royally Funny - Saif Ali Khan and Kareena Kapoor Khan", "https://image.tmdb.org/t/p/w500/rK0Z9hMxpi0YYXMOnnkxtlk56L7.jpg", 7.1, "2026-10-17", listOf("Comedy", "Talk"), "/series/the-great-indian-kapil-show-season-5/", true),
                    CalendarItemDto("episode", "New Episode", "Family Full House with Rohit Sharma S1", "Episode 9: Mika And Shehnaaz Bring The Fun", "https://image.tmdb.org/t/p/w500/eup6OhEq60MskVfbUdk4lFLersM.jpg", 7.0, "2026-10-17", listOf("Comedy"), "/series/family-full-house-with-rohit-sharma-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Rise and Fall S2", "Episode 22: Bhundi Shakal Hai", "https://image.tmdb.org/t/p/w500/qhHkG4xOEQawFoGjxqCLAjQsod4.jpg", 0.0, "2026-10-17", listOf("Reality"), "/series/rise-and-fall-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Doctor X: Mafia in White S1", "Episode 4: Episode 4", "https://image.tmdb.org/t/p/w500/vCNYcpaJHHrEKTCtRtpRjlkBNRq.jpg", 6.0, "2026-10-17", listOf("Drama", "Crime"), "/series/doctor-x-mafia-in-white-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Sa Re Ga Ma Pa 2026 S1", "Episode 9: The Judges' Ratings Take a Twist", "https://image.tmdb.org/t/p/w500/2Ik91sFFtYoDgO3fIS5N46cXbNU.jpg", 0.0, "2026-10-17", emptyList(), "/series/sa-re-ga-ma-pa-2026-season-1/", true)
                )
            ),
            CalendarGroupedRelease(
                date = "2026-10-16",
                dateFormatted = "Friday, October 16, 2026",
                totalReleases = 10,
                items = listOf(
                    CalendarItemDto("movie", "New Movie", "Nayyi Navelli", "Movie Premiere (2026)", "https://image.tmdb.org/t/p/w500/aZEKuzGt7ObqoKjTM4kcMd0klYy.jpg", 0.0, "2026-10-16", listOf("Drama", "Comedy"), "/movies/nayyi-navelli/", false),
                    CalendarItemDto("movie", "New Movie", "Seriously Single Too", "Movie Premiere (2026)", "https://image.tmdb.org/t/p/w500/hbApG0WSwgtaK7hXTZpwZDstDaR.jpg", 0.5, "2026-10-16", listOf("Comedy", "Romance"), "/movies/seriously-single-too/", false),
                    CalendarItemDto("episode", "New Episode", "MobLand S2", "Episode 5: Episode 5", "https://image.tmdb.org/t/p/w500/tQqbbxBAdW2ql8vbOqMOJbtSQ7O.jpg", 8.35, "2026-10-16", listOf("Drama", "Crime"), "/series/mobland-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Overgeared S1", "Episode 3: Episode 3", "https://image.tmdb.org/t/p/w500/745xqHbiUWwO51TM60MXRCR4Onm.jpg", 0.0, "2026-10-16", listOf("Action & Adventure", "Sci-Fi & Fantasy"), "/series/overgeared-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 21: Episode 21", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 22: Episode 22", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 23: Episode 23", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 24: Episode 24", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Rise and Fall S2", "Episode 21: Spineless Ho Aap", "https://image.tmdb.org/t/p/w500/60ZoHBwVPgN6PoVFjD9DvP6qx32.jpg", 0.0, "2026-10-16", listOf("Reality"), "/series/rise-and-fall-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Doctor X: Mafia in White S1", "Episode 3: Episode 3", "https://image.tmdb.org/t/p/w500/hLK8IvLmYDUI4Tt8xQK30N21Tl5.jpg", 5.0, "2026-10-16", listOf("Drama", "Crime"), "/series/doctor-x-mafia-in-white-season-1/", true)
                )
            )
        )
        
        // Category falls back to "all" only on null. An empty or blank category is passed through
        // unchanged, unlike the date. The startDate to endDate span (18 to 20) is narrower than
        // the seven-day strip (16 to 22). today matches the first strip day.
        return CalendarApiResponse(
            selectedDate = validated,
            live = true,
            startDate = "2026-10-18",
            endDate = "2026-10-20",
            category = requestedCategory ?: "all",
            dateStrip = dateStrip,
            groupedReleases = groupedReleases,
            today = "2026-10-16",
            hasMore = false
        )
    }

}
