/*
 * Builds fixed, in-memory responses for one season of one series, in the same DTO shapes the
 * season detail, season watch and season downloads calls return, so screens have data to render
 * when those calls cannot supply it. Each of the three methods is independent, takes no input and
 * returns a new object graph on every call; nothing is cached or shared between calls. The three
 * responses stay in step through shared keys: the season id 67, the episode ids 721 to 728, the
 * same quality labels, and stream ids that reappear as download item ids.
 */
package com.example.data.api

/**
 * A Kotlin object, so there is one instance and its methods are called directly on the name. It
 * holds no fields, which means the returned data depends only on the literals below. Any edit to
 * an episode, stream id or quality label should be mirrored in all three methods, because nothing
 * here checks that they still agree.
 */
object LanternsFallbackData {
    /**
     * Returns the detail view: the server and quality filter lists, the season header, eight
     * episodes, nine cast entries ordered 0 to 8, and four similar-season cards. The server filter
     * triples and the quality list are the same literals used in the downloads fallback, and the
     * quality order is 1080p, 4k, 720p rather than sorted by resolution. The episode ids 721 to
     * 728 and episode numbers 1 to 8 match the watch and downloads fallbacks, so a screen can move
     * from this detail to either of those and find the same episode by id.
     */
    fun getSeasonDetailFallback(): SeasonDetailResponse {
        // SeasonDetailDto, GenreDto and AvailableSeasonDto are built with positional arguments, so
        // each value binds to a constructor parameter purely by position. If those constructors
        // gain, lose or reorder parameters of the same type, these values shift into the wrong
        // fields without a compile error; the named arguments used for the other DTOs do not have
        // that risk. Episodes 2 to 8 carry an empty overview and a 0.0 vote average, and only the
        // first two set a runtime, the rest pass null. Air dates step forward by seven days per
        // episode. Only the second similar-season entry sets dubbedLanguages; the others leave it
        // at the constructor default.
        return SeasonDetailResponse(
            availableServers = listOf(
                ServerFilterDto(1, "MultiCloud", "new"),
                ServerFilterDto(6, "MultiCloud", "new2"),
                ServerFilterDto(9, "MultiCloud", "new3")
            ),
            availableQualities = listOf("1080p", "4k", "720p"),
            season = SeasonDetailDto(
                67,
                165308,
                36,
                "Lanterns",
                "lanterns",
                "2026-08-16",
                "Two intergalactic cops, new recruit John Stewart and Lantern legend Hal Jordan, are drawn into a dark, earth-based mystery as they investigate a murder in the American heartland.",
                1,
                "Season 1",
                "Two intergalactic cops, new recruit John Stewart and Lantern legend Hal Jordan, investigate an extraterrestrial murder in the American heartland.",
                "2026-08-16",
                2026,
                8,
                "https://image.tmdb.org/t/p/w185/j9PTWG0Xn0NeIRhGGFJbciNYWvS.jpg",
                "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                6.824,
                "English-Hindi-Telugu-Tamil-Danish",
                listOf(
                    GenreDto(3, 10759, "Action & Adventure", "action-adventure"),
                    GenreDto(4, 10765, "Sci-Fi & Fantasy", "sci-fi-fantasy"),
                    GenreDto(10, 9648, "Mystery", "mystery")
                ),
                listOf(
                    NetworkDto(
                        id = 7,
                        tmdbId = 49,
                        name = "HBO",
                        slug = "hbo",
                        logo = "https://image.tmdb.org/t/p/w185/tuomPhY2UtuPTqqFnKMVHvSb724.png",
                        logoPath = "/tuomPhY2UtuPTqqFnKMVHvSb724.png",
                        headquarters = "New York City, New York",
                        homepage = "https://www.hbo.com",
                        originCountry = "US"
                    )
                ),
                listOf(
                    AvailableSeasonDto(67, 1, "Season 1", "2026-08-16")
                )
            ),
            episodes = listOf(
                SeasonEpisodeDto(
                    id = 721,
                    tmdbId = 4988115,
                    episodeNumber = 1,
                    name = "Pilot",
                    overview = "After a fatal shooting, Green Lantern Hal Jordan and new recruit John Stewart set out to prove it was an extraterrestrial event.",
                    still = "https://image.tmdb.org/t/p/w185/eamjkYDnuDcvS1MyynI4B9nE6KL.jpg",
                    voteAverage = 5.0,
                    hasWatchLinks = true,
                    airDate = "2026-08-16",
                    year = 2026,
                    runtime = 57
                ),
                SeasonEpisodeDto(
                    id = 722,
                    tmdbId = 7007714,
                    episodeNumber = 2,
                    name = "Episode 2",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-08-23",
                    year = 2026,
                    runtime = 60
                ),
                SeasonEpisodeDto(
                    id = 723,
                    tmdbId = 7179884,
                    episodeNumber = 3,
                    name = "Episode 3",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-08-30",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 724,
                    tmdbId = 7179885,
                    episodeNumber = 4,
                    name = "Episode 4",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-09-06",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 725,
                    tmdbId = 7179886,
                    episodeNumber = 5,
                    name = "Episode 5",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-09-13",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 726,
                    tmdbId = 7179887,
                    episodeNumber = 6,
                    name = "Episode 6",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-09-20",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 727,
                    tmdbId = 7179888,
                    episodeNumber = 7,
                    name = "Episode 7",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-09-27",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 728,
                    tmdbId = 7179889,
                    episodeNumber = 8,
                    name = "Episode 8",
                    overview = "",
                    still = "https://image.tmdb.org/t/p/w185None",
                    voteAverage = 0.0,
                    hasWatchLinks = true,
                    airDate = "2026-10-04",
                    year = 2026,
                    runtime = null
                )
            ),
            cast = listOf(
                SeasonCastMemberDto(
                    id = 4221,
                    personId = 3497,
                    name = "Kyle Chandler",
                    character = "Hal Jordan",
                    order = 0,
                    profilePath = "https://image.tmdb.org/t/p/w185/66n7XNj1dyYkzCBWR3Lq8Vz4PJ1.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4222,
                    personId = 1763709,
                    name = "Aaron Pierre",
                    character = "John Stewart",
                    order = 1,
                    profilePath = "https://image.tmdb.org/t/p/w185/hNwZWdT2KxKj1YLbipvtUhNjfAp.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4223,
                    personId = 9015,
                    name = "Kelly Macdonald",
                    character = "Sheriff Kerry",
                    order = 2,
                    profilePath = "https://image.tmdb.org/t/p/w185/k0yVocTnTMWlNdaeOO7YRViCdhO.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4224,
                    personId = 39520,
                    name = "Garret Dillahunt",
                    character = "William Macon",
                    order = 3,
                    profilePath = "https://image.tmdb.org/t/p/w185/7wHWTkIhre0j9L9CY2t5VVwg630.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4225,
                    personId = 428440,
                    name = "Poorna Jagannathan",
                    character = "Zoe",
                    order = 4,
                    profilePath = "https://image.tmdb.org/t/p/w185/o2BQX1tAgo47GGvpBy1k4LQLRs6.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4226,
                    personId = 50095,
                    name = "Jason Ritter",
                    character = "William 'Billy' Macon",
                    order = 5,
                    profilePath = "https://image.tmdb.org/t/p/w185/9i4YvUpSlQDzH0U8y5FWXQkaAGf.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4227,
                    personId = 587438,
                    name = "Chris Coy",
                    character = "Waylon Sanders",
                    order = 6,
                    profilePath = "https://image.tmdb.org/t/p/w185/qM89KmZYCOC9VVUle5OPMP0i5U8.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4228,
                    personId = 1507385,
                    name = "J. Alphonse Nicholson",
                    character = "John Stewart Sr.",
                    order = 7,
                    profilePath = "https://image.tmdb.org/t/p/w185/3Z0rqaMX65Lh4SFtEZz2cdHUHW5.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4229,
                    personId = 2407997,
                    name = "Cary Christopher",
                    character = "Young Noah Macon",
                    order = 8,
                    profilePath = "https://image.tmdb.org/t/p/w185/3ATVXSp6iPM9SaKUvQhI9tfGA5M.jpg"
                )
            ),
            similarSeasons = listOf(
                SimilarSeasonDto(
                    id = 12,
                    tmdbId = 134965,
                    seriesId = 6,
                    seriesTitle = "House of the Dragon",
                    seriesSlug = "house-of-the-dragon",
                    seasonNumber = 1,
                    name = "Season 1",
                    syear = 2022,
                    poster = "https://image.tmdb.org/t/p/w185/lx6hsqWXq4aVrXPjCqnMHFrGL5u.jpg",
                    backdrop = "https://image.tmdb.org/t/p/original/577eXC8wFQT0eUrJcgznSiFPRmk.jpg",
                    voteAverage = 8.4,
                    genres = listOf("Action & Adventure", "Sci-Fi & Fantasy", "Drama")
                ),
                SimilarSeasonDto(
                    id = 58,
                    tmdbId = 161571,
                    seriesId = 30,
                    seriesTitle = "Reacher",
                    seriesSlug = "reacher",
                    seasonNumber = 1,
                    name = "Season 1",
                    syear = 2022,
                    poster = "https://image.tmdb.org/t/p/w185/aylSycUpdCQzN7nRrPDL2EZwp5a.jpg",
                    backdrop = "https://image.tmdb.org/t/p/original/pF0qkRsrHkdYadPWY9AMeFZfcwk.jpg",
                    voteAverage = 8.1,
                    dubbedLanguages = "English-Hindi",
                    genres = listOf("Action & Adventure", "Drama", "Crime")
                ),
                SimilarSeasonDto(
                    id = 46,
                    tmdbId = 196076,
                    seriesId = 24,
                    seriesTitle = "Silo",
                    seriesSlug = "silo",
                    seasonNumber = 1,
                    name = "Season 1",
                    syear = 2023,
                    poster = "https://image.tmdb.org/t/p/w185/ay0fwyIFEZ71NBXzyaN6d0OGxgu.jpg",
                    backdrop = "https://image.tmdb.org/t/p/original/uTWhbLc7Bj4qNSdW3ZvZKL8cOHv.jpg",
                    voteAverage = 8.188,
                    genres = listOf("Sci-Fi & Fantasy", "Drama")
                ),
                SimilarSeasonDto(
                    id = 79,
                    tmdbId = 145660,
                    seriesId = 46,
                    seriesTitle = "Outer Banks",
                    seriesSlug = "outer-banks",
                    seasonNumber = 1,
                    name = "Season 1",
                    syear = 2020,
                    poster = "https://image.tmdb.org/t/p/w185/ovDgO2LPfwdVRfvScAqo9aMiIW.jpg",
                    backdrop = "https://image.tmdb.org/t/p/original/fjJ0aqDeDXFzmFXXJ4CF3ryB19b.jpg",
                    voteAverage = 8.3,
                    genres = listOf("Action & Adventure", "Mystery")
                )
            )
        )
    }

    /**
     * Returns the player view for the same season: a starting stream URL, the quality list, and
     * per-episode stream choices. The initial stream URL is the same string as the first 4k item
     * of episode 1, so playback can start before the user picks anything. Episodes 1 to 3 supply
     * both a quality-keyed map and a flat list, while episodes 4 to 8 supply only the flat list
     * with a single 1080p item each. Code reading streamsByQuality therefore has to cope with
     * whatever default the DTO gives when that argument is omitted.
     */
    fun getSeasonWatchFallback(): SeasonWatchResponse {
        // In streamsByQuality each key is a quality label and each value lists the items of that
        // quality; for episode 1 the 4k key holds two items (ids 4098 and 4100) and the 1080p and
        // 720p keys hold one each. The allStreams lists repeat a subset of those same ids and URLs
        // but leave out serverId, so it falls back to the DTO default there. For example, episode
        // 1's allStreams has three items, 4098, 4101 and 4099, one per quality. Episode 2's 4k
        // item lists five language entries where the others list four. The ids here match the
        // download item ids built in getSeasonDownloadsFallback, such as 4544 for episode 2 at
        // 1080p.
        return SeasonWatchResponse(
            seriesTitle = "Lanterns",
            seasonNumber = 1,
            initialStreamUrl = "https://new2.multicloudlinks.com/player.php/?v=8u4ws9",
            availableQualities = listOf("1080p", "4k", "720p"),
            episodes = listOf(
                SeasonWatchEpisodeDto(
                    episodeId = 721,
                    episodeNumber = 1,
                    name = "Pilot",
                    still = "https://image.tmdb.org/t/p/w185/eamjkYDnuDcvS1MyynI4B9nE6KL.jpg",
                    runtime = 57,
                    hasStreams = true,
                    streamsByQuality = mapOf(
                        "4k" to listOf(
                            SeasonStreamItemDto(
                                id = 4098,
                                serverId = 1,
                                serverName = "MultiCloud",
                                quality = "4k",
                                size = "3.73 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=8u4ws9"
                            ),
                            SeasonStreamItemDto(
                                id = 4100,
                                serverId = 1,
                                serverName = "MultiCloud",
                                quality = "4k",
                                size = "2.44 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=ks29lt"
                            )
                        ),
                        "1080p" to listOf(
                            SeasonStreamItemDto(
                                id = 4101,
                                serverId = 1,
                                serverName = "MultiCloud",
                                quality = "1080p",
                                size = "1.21 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=cusx0q"
                            )
                        ),
                        "720p" to listOf(
                            SeasonStreamItemDto(
                                id = 4099,
                                serverId = 1,
                                serverName = "MultiCloud",
                                quality = "720p",
                                size = "643.01 MB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=m182qn"
                            )
                        )
                    ),
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 4098,
                            serverName = "MultiCloud",
                            quality = "4k",
                            size = "3.73 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=8u4ws9"
                        ),
                        SeasonStreamItemDto(
                            id = 4101,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "1.21 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=cusx0q"
                        ),
                        SeasonStreamItemDto(
                            id = 4099,
                            serverName = "MultiCloud",
                            quality = "720p",
                            size = "643.01 MB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=m182qn"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 722,
                    episodeNumber = 2,
                    name = "Episode 2",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 60,
                    hasStreams = true,
                    streamsByQuality = mapOf(
                        "1080p" to listOf(
                            SeasonStreamItemDto(
                                id = 4544,
                                serverId = 6,
                                serverName = "MultiCloud",
                                quality = "1080p",
                                size = "1.02 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=onp2x1"
                            )
                        ),
                        "4k" to listOf(
                            SeasonStreamItemDto(
                                id = 4546,
                                serverId = 6,
                                serverName = "MultiCloud",
                                quality = "4k",
                                size = "5.61 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "Dansk"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=n9jt5s"
                            )
                        )
                    ),
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 4544,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "1.02 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=onp2x1"
                        ),
                        SeasonStreamItemDto(
                            id = 4546,
                            serverName = "MultiCloud",
                            quality = "4k",
                            size = "5.61 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "Dansk"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=n9jt5s"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 723,
                    episodeNumber = 3,
                    name = "Episode 3",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 54,
                    hasStreams = true,
                    streamsByQuality = mapOf(
                        "1080p" to listOf(
                            SeasonStreamItemDto(
                                id = 5493,
                                serverId = 6,
                                serverName = "MultiCloud",
                                quality = "1080p",
                                size = "1.76 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=wto9aB"
                            )
                        ),
                        "4k" to listOf(
                            SeasonStreamItemDto(
                                id = 5496,
                                serverId = 6,
                                serverName = "MultiCloud",
                                quality = "4k",
                                size = "5.83 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                streamUrl = "https://new2.multicloudlinks.com/player.php/?v=5dy82v"
                            )
                        )
                    ),
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 5493,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "1.76 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=wto9aB"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 724,
                    episodeNumber = 4,
                    name = "Episode 4",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 55,
                    hasStreams = true,
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 7798,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "1.58 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=wmeuk1"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 725,
                    episodeNumber = 5,
                    name = "Episode 5",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 52,
                    hasStreams = true,
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 8716,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "2.08 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=qg2mdt"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 726,
                    episodeNumber = 6,
                    name = "Episode 6",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 56,
                    hasStreams = true,
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 10010,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "2.86 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=4o68x2"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 727,
                    episodeNumber = 7,
                    name = "Episode 7",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 58,
                    hasStreams = true,
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 10249,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "812.44 MB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=poshfj"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    episodeId = 728,
                    episodeNumber = 8,
                    name = "Episode 8",
                    still = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 62,
                    hasStreams = true,
                    allStreams = listOf(
                        SeasonStreamItemDto(
                            id = 10608,
                            serverName = "MultiCloud",
                            quality = "1080p",
                            size = "1.69 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            streamUrl = "https://new2.multicloudlinks.com/player.php/?v=c2wtho"
                        )
                    )
                )
            )
        )
    }

    /**
     * Returns the download view for the same season. Like the detail fallback, it has server
     * filters and a quality list, reports no batch download (false flag, empty map, empty list),
     * and gives each of the eight episodes three links. Every link is produced by the local
     * makeItem helper, so title format, server id and URL fields stay uniform across the 24 items.
     * Episode 2 breaks the usual 4k, 1080p and 720p pattern by having two 1080p links (ids 4544
     * and 4545) and no 720p link.
     */
    fun getSeasonDownloadsFallback(): SeasonDownloadsResponse {
        // A local function, visible only inside getSeasonDownloadsFallback, that turns one id,
        // episode number, quality, size and URL into a StreamItemDto. langs defaults to four
        // English-named languages; only the episode 2 4k call passes its own five-entry list. The
        // same embed string is used for fileUrl, watchUrl and directDownloadUrl, so all three open
        // the same address.
        fun makeItem(id: Long, epNum: Int, quality: String, size: String, embed: String, langs: List<String> = listOf("English", "Hindi", "Telugu", "Tamil")): StreamItemDto {
            // The title is formatted with a literal 0 before epNum, so single-digit numbers render
            // as two digits; for example, epNum 3 and quality "720p" give "[S01E03] 720p".
            // serverId is derived from the URL host by substring tests: a URL containing "//new3."
            // gets 9, one containing "//new2." gets 6, and anything else gets 1. These are the
            // same ids paired with "new3", "new2" and "new" in the server filter list. As worked
            // cases, episode 8 links get 9, episodes 2 to 7 get 6, and episode 1 links, whose host
            // starts "//new.", match neither test and get 1.
            return StreamItemDto(
                id = id,
                title = "Lanterns (2026) [S01E0$epNum] $quality AMZN WEB-DL Hindi-Tamil-Telugu-English.mkv",
                fileUrl = embed,
                serverId = when { "//new3." in embed -> 9; "//new2." in embed -> 6; else -> 1 },
                serverName = "MultiCloud",
                qualityName = quality,
                size = size,
                languages = langs,
                watchUrl = embed,
                directDownloadUrl = embed
            )
        }
        // Builds the response from the fixed header values and one SeasonEpisodeDownloadDto per
        // episode, in episode order 1 to 8 with runtimes matching the watch fallback. Within each
        // episode the links are ordered 4k, 1080p, 720p, unlike the 1080p, 4k, 720p order of
        // qualityFilters. Any code that shows them in filter order must therefore sort or group
        // them itself. Each link URL ends in the same code as the matching stream in the watch
        // fallback, for example onp2x1 for episode 2 at 1080p, so a download and its playable
        // stream share that code.
        return SeasonDownloadsResponse(
            seasonId = 67,
            title = "Lanterns - Season 1",
            serverFilters = listOf(
                ServerFilterDto(1, "MultiCloud", "new"),
                ServerFilterDto(6, "MultiCloud", "new2"),
                ServerFilterDto(9, "MultiCloud", "new3")
            ),
            qualityFilters = listOf("1080p", "4k", "720p"),
            batchDownloads = SeasonBatchDownloadsDto(
                hasBatch = false,
                groupedByQuality = emptyMap(),
                allBatchLinks = emptyList()
            ),
            episodesDownloads = listOf(
                SeasonEpisodeDownloadDto(
                    episodeId = 721,
                    episodeNumber = 1,
                    name = "Pilot",
                    runtime = 57,
                    links = listOf(
                        makeItem(4098, 1, "4k", "3.73 GB", "https://new.multicloudlinks.com/view/8u4ws9"),
                        makeItem(4101, 1, "1080p", "1.21 GB", "https://new.multicloudlinks.com/view/cusx0q"),
                        makeItem(4099, 1, "720p", "643.01 MB", "https://new.multicloudlinks.com/view/m182qn")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 722,
                    episodeNumber = 2,
                    name = "Episode 2",
                    runtime = 60,
                    links = listOf(
                        makeItem(4546, 2, "4k", "5.61 GB", "https://new2.multicloudlinks.com/view/n9jt5s", listOf("English", "Hindi", "Telugu", "Tamil", "Danish")),
                        makeItem(4544, 2, "1080p", "1.02 GB", "https://new2.multicloudlinks.com/view/onp2x1"),
                        makeItem(4545, 2, "1080p", "588.81 MB", "https://new2.multicloudlinks.com/view/n2wxig")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 723,
                    episodeNumber = 3,
                    name = "Episode 3",
                    runtime = 54,
                    links = listOf(
                        makeItem(5496, 3, "4k", "5.83 GB", "https://new2.multicloudlinks.com/view/5dy82v"),
                        makeItem(5493, 3, "1080p", "1.76 GB", "https://new2.multicloudlinks.com/view/wto9aB"),
                        makeItem(5497, 3, "720p", "503.67 MB", "https://new2.multicloudlinks.com/view/wy23zt")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 724,
                    episodeNumber = 4,
                    name = "Episode 4",
                    runtime = 55,
                    links = listOf(
                        makeItem(7801, 4, "4k", "5.67 GB", "https://new2.multicloudlinks.com/view/u8zi6d"),
                        makeItem(7798, 4, "1080p", "1.58 GB", "https://new2.multicloudlinks.com/view/wmeuk1"),
                        makeItem(7802, 4, "720p", "426.91 MB", "https://new2.multicloudlinks.com/view/b0p4yk")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 725,
                    episodeNumber = 5,
                    name = "Episode 5",
                    runtime = 52,
                    links = listOf(
                        makeItem(8721, 5, "4k", "5.78 GB", "https://new2.multicloudlinks.com/view/d2johs"),
                        makeItem(8716, 5, "1080p", "2.08 GB", "https://new2.multicloudlinks.com/view/qg2mdt"),
                        makeItem(8720, 5, "720p", "642.58 MB", "https://new2.multicloudlinks.com/view/nb3o4w")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 726,
                    episodeNumber = 6,
                    name = "Episode 6",
                    runtime = 56,
                    links = listOf(
                        makeItem(10012, 6, "4k", "5.91 GB", "https://new2.multicloudlinks.com/view/sw39yu"),
                        makeItem(10010, 6, "1080p", "2.86 GB", "https://new2.multicloudlinks.com/view/4o68x2"),
                        makeItem(10013, 6, "720p", "523.35 MB", "https://new2.multicloudlinks.com/view/cle9kg")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 727,
                    episodeNumber = 7,
                    name = "Episode 7",
                    runtime = 58,
                    links = listOf(
                        makeItem(10248, 7, "4k", "5.22 GB", "https://new2.multicloudlinks.com/view/8g9uq0"),
                        makeItem(10249, 7, "1080p", "812.44 MB", "https://new2.multicloudlinks.com/view/poshfj"),
                        makeItem(10247, 7, "720p", "440.89 MB", "https://new2.multicloudlinks.com/view/s4jhr0")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    episodeId = 728,
                    episodeNumber = 8,
                    name = "Episode 8",
                    runtime = 62,
                    links = listOf(
                        makeItem(10611, 8, "4k", "6.29 GB", "https://new3.multicloudlinks.com/view/ga7k4n"),
                        makeItem(10608, 8, "1080p", "1.69 GB", "https://new3.multicloudlinks.com/view/c2wtho"),
                        makeItem(10612, 8, "720p", "464.65 MB", "https://new3.multicloudlinks.com/view/n5dau6")
                    )
                )
            )
        )
    }
}
