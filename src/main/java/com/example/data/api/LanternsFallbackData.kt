package com.example.data.api

object LanternsFallbackData {
    fun getSeasonDetailFallback(): SeasonDetailResponse {
        return SeasonDetailResponse(
            success = true,
            fromFallback = true,
            servers = listOf(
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
                        networkId = 49,
                        name = "HBO",
                        slug = "hbo",
                        logoUrl = "https://image.tmdb.org/t/p/w185/tuomPhY2UtuPTqqFnKMVHvSb724.png",
                        logoPath = "/tuomPhY2UtuPTqqFnKMVHvSb724.png",
                        originCountry = "New York City, New York",
                        homepageUrl = "https://www.hbo.com",
                        country = "US"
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
                    number = 1,
                    title = "Pilot",
                    overview = "After a fatal shooting, Green Lantern Hal Jordan and new recruit John Stewart set out to prove it was an extraterrestrial event.",
                    stillUrl = "https://image.tmdb.org/t/p/w185/eamjkYDnuDcvS1MyynI4B9nE6KL.jpg",
                    rating = 5.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-08-16",
                    year = 2026,
                    runtime = 57
                ),
                SeasonEpisodeDto(
                    id = 722,
                    tmdbId = 7007714,
                    number = 2,
                    title = "Episode 2",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-08-23",
                    year = 2026,
                    runtime = 60
                ),
                SeasonEpisodeDto(
                    id = 723,
                    tmdbId = 7179884,
                    number = 3,
                    title = "Episode 3",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-08-30",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 724,
                    tmdbId = 7179885,
                    number = 4,
                    title = "Episode 4",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-09-06",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 725,
                    tmdbId = 7179886,
                    number = 5,
                    title = "Episode 5",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-09-13",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 726,
                    tmdbId = 7179887,
                    number = 6,
                    title = "Episode 6",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-09-20",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 727,
                    tmdbId = 7179888,
                    number = 7,
                    title = "Episode 7",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
                    airDate = "2026-09-27",
                    year = 2026,
                    runtime = null
                ),
                SeasonEpisodeDto(
                    id = 728,
                    tmdbId = 7179889,
                    number = 8,
                    title = "Episode 8",
                    overview = "",
                    stillUrl = "https://image.tmdb.org/t/p/w185None",
                    rating = 0.0,
                    released = true,
                    hasStreams = true,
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
                    characterName = "Hal Jordan",
                    displayOrder = 0,
                    profileUrl = "https://image.tmdb.org/t/p/w185/66n7XNj1dyYkzCBWR3Lq8Vz4PJ1.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4222,
                    personId = 1763709,
                    name = "Aaron Pierre",
                    characterName = "John Stewart",
                    displayOrder = 1,
                    profileUrl = "https://image.tmdb.org/t/p/w185/hNwZWdT2KxKj1YLbipvtUhNjfAp.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4223,
                    personId = 9015,
                    name = "Kelly Macdonald",
                    characterName = "Sheriff Kerry",
                    displayOrder = 2,
                    profileUrl = "https://image.tmdb.org/t/p/w185/k0yVocTnTMWlNdaeOO7YRViCdhO.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4224,
                    personId = 39520,
                    name = "Garret Dillahunt",
                    characterName = "William Macon",
                    displayOrder = 3,
                    profileUrl = "https://image.tmdb.org/t/p/w185/7wHWTkIhre0j9L9CY2t5VVwg630.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4225,
                    personId = 428440,
                    name = "Poorna Jagannathan",
                    characterName = "Zoe",
                    displayOrder = 4,
                    profileUrl = "https://image.tmdb.org/t/p/w185/o2BQX1tAgo47GGvpBy1k4LQLRs6.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4226,
                    personId = 50095,
                    name = "Jason Ritter",
                    characterName = "William 'Billy' Macon",
                    displayOrder = 5,
                    profileUrl = "https://image.tmdb.org/t/p/w185/9i4YvUpSlQDzH0U8y5FWXQkaAGf.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4227,
                    personId = 587438,
                    name = "Chris Coy",
                    characterName = "Waylon Sanders",
                    displayOrder = 6,
                    profileUrl = "https://image.tmdb.org/t/p/w185/qM89KmZYCOC9VVUle5OPMP0i5U8.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4228,
                    personId = 1507385,
                    name = "J. Alphonse Nicholson",
                    characterName = "John Stewart Sr.",
                    displayOrder = 7,
                    profileUrl = "https://image.tmdb.org/t/p/w185/3Z0rqaMX65Lh4SFtEZz2cdHUHW5.jpg"
                ),
                SeasonCastMemberDto(
                    id = 4229,
                    personId = 2407997,
                    name = "Cary Christopher",
                    characterName = "Young Noah Macon",
                    displayOrder = 8,
                    profileUrl = "https://image.tmdb.org/t/p/w185/3ATVXSp6iPM9SaKUvQhI9tfGA5M.jpg"
                )
            ),
            trailers = emptyList(),
            similarSeasons = listOf(
                SimilarSeasonDto(
                    seriesTmdbId = 12,
                    seasonTmdbId = 134965,
                    seriesId = 6,
                    title = "House of the Dragon",
                    slug = "house-of-the-dragon",
                    seasonNumber = 1,
                    seasonTitle = "Season 1",
                    year = 2022,
                    posterUrl = "https://image.tmdb.org/t/p/w185/lx6hsqWXq4aVrXPjCqnMHFrGL5u.jpg",
                    backdropUrl = "https://image.tmdb.org/t/p/original/577eXC8wFQT0eUrJcgznSiFPRmk.jpg",
                    rating = 8.4,
                    genreNames = listOf("Action & Adventure", "Sci-Fi & Fantasy", "Drama")
                ),
                SimilarSeasonDto(
                    seriesTmdbId = 58,
                    seasonTmdbId = 161571,
                    seriesId = 30,
                    title = "Reacher",
                    slug = "reacher",
                    seasonNumber = 1,
                    seasonTitle = "Season 1",
                    year = 2022,
                    posterUrl = "https://image.tmdb.org/t/p/w185/aylSycUpdCQzN7nRrPDL2EZwp5a.jpg",
                    backdropUrl = "https://image.tmdb.org/t/p/original/pF0qkRsrHkdYadPWY9AMeFZfcwk.jpg",
                    rating = 8.1,
                    languages = "English-Hindi",
                    genreNames = listOf("Action & Adventure", "Drama", "Crime")
                ),
                SimilarSeasonDto(
                    seriesTmdbId = 46,
                    seasonTmdbId = 196076,
                    seriesId = 24,
                    title = "Silo",
                    slug = "silo",
                    seasonNumber = 1,
                    seasonTitle = "Season 1",
                    year = 2023,
                    posterUrl = "https://image.tmdb.org/t/p/w185/ay0fwyIFEZ71NBXzyaN6d0OGxgu.jpg",
                    backdropUrl = "https://image.tmdb.org/t/p/original/uTWhbLc7Bj4qNSdW3ZvZKL8cOHv.jpg",
                    rating = 8.188,
                    genreNames = listOf("Sci-Fi & Fantasy", "Drama")
                ),
                SimilarSeasonDto(
                    seriesTmdbId = 79,
                    seasonTmdbId = 145660,
                    seriesId = 46,
                    title = "Outer Banks",
                    slug = "outer-banks",
                    seasonNumber = 1,
                    seasonTitle = "Season 1",
                    year = 2020,
                    posterUrl = "https://image.tmdb.org/t/p/w185/ovDgO2LPfwdVRfvScAqo9aMiIW.jpg",
                    backdropUrl = "https://image.tmdb.org/t/p/original/fjJ0aqDeDXFzmFXXJ4CF3ryB19b.jpg",
                    rating = 8.3,
                    genreNames = listOf("Action & Adventure", "Mystery")
                )
            )
        )
    }

    fun getSeasonWatchFallback(): SeasonWatchResponse {
        return SeasonWatchResponse(
            season = "Lanterns",
            seasonNumber = 1,
            firstEmbedUrl = "https://new2.multicloudlinks.com/player.php/?v=8u4ws9",
            availableQualities = listOf("1080p", "4k", "720p"),
            episodes = listOf(
                SeasonWatchEpisodeDto(
                    id = 721,
                    number = 1,
                    title = "Pilot",
                    stillUrl = "https://image.tmdb.org/t/p/w185/eamjkYDnuDcvS1MyynI4B9nE6KL.jpg",
                    runtime = 57,
                    hasStream = true,
                    embeds = mapOf(
                        "4k" to listOf(
                            SeasonStreamItemDto(
                                id = 4098,
                                linkId = 1,
                                server = "MultiCloud",
                                quality = "4k",
                                size = "3.73 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=8u4ws9"
                            ),
                            SeasonStreamItemDto(
                                id = 4100,
                                linkId = 1,
                                server = "MultiCloud",
                                quality = "4k",
                                size = "2.44 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=ks29lt"
                            )
                        ),
                        "1080p" to listOf(
                            SeasonStreamItemDto(
                                id = 4101,
                                linkId = 1,
                                server = "MultiCloud",
                                quality = "1080p",
                                size = "1.21 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=cusx0q"
                            )
                        ),
                        "720p" to listOf(
                            SeasonStreamItemDto(
                                id = 4099,
                                linkId = 1,
                                server = "MultiCloud",
                                quality = "720p",
                                size = "643.01 MB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=m182qn"
                            )
                        )
                    ),
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 4098,
                            server = "MultiCloud",
                            quality = "4k",
                            size = "3.73 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=8u4ws9"
                        ),
                        SeasonStreamItemDto(
                            id = 4101,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "1.21 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=cusx0q"
                        ),
                        SeasonStreamItemDto(
                            id = 4099,
                            server = "MultiCloud",
                            quality = "720p",
                            size = "643.01 MB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=m182qn"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 722,
                    number = 2,
                    title = "Episode 2",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 60,
                    hasStream = true,
                    embeds = mapOf(
                        "1080p" to listOf(
                            SeasonStreamItemDto(
                                id = 4544,
                                linkId = 6,
                                server = "MultiCloud",
                                quality = "1080p",
                                size = "1.02 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=onp2x1"
                            )
                        ),
                        "4k" to listOf(
                            SeasonStreamItemDto(
                                id = 4546,
                                linkId = 6,
                                server = "MultiCloud",
                                quality = "4k",
                                size = "5.61 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "Dansk"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=n9jt5s"
                            )
                        )
                    ),
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 4544,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "1.02 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=onp2x1"
                        ),
                        SeasonStreamItemDto(
                            id = 4546,
                            server = "MultiCloud",
                            quality = "4k",
                            size = "5.61 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "Dansk"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=n9jt5s"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 723,
                    number = 3,
                    title = "Episode 3",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 54,
                    hasStream = true,
                    embeds = mapOf(
                        "1080p" to listOf(
                            SeasonStreamItemDto(
                                id = 5493,
                                linkId = 6,
                                server = "MultiCloud",
                                quality = "1080p",
                                size = "1.76 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=wto9aB"
                            )
                        ),
                        "4k" to listOf(
                            SeasonStreamItemDto(
                                id = 5496,
                                linkId = 6,
                                server = "MultiCloud",
                                quality = "4k",
                                size = "5.83 GB",
                                languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                                embedUrl = "https://new2.multicloudlinks.com/player.php/?v=5dy82v"
                            )
                        )
                    ),
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 5493,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "1.76 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=wto9aB"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 724,
                    number = 4,
                    title = "Episode 4",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 55,
                    hasStream = true,
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 7798,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "1.58 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=wmeuk1"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 725,
                    number = 5,
                    title = "Episode 5",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 52,
                    hasStream = true,
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 8716,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "2.08 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=qg2mdt"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 726,
                    number = 6,
                    title = "Episode 6",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 56,
                    hasStream = true,
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 10010,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "2.86 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=4o68x2"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 727,
                    number = 7,
                    title = "Episode 7",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 58,
                    hasStream = true,
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 10249,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "812.44 MB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=poshfj"
                        )
                    )
                ),
                SeasonWatchEpisodeDto(
                    id = 728,
                    number = 8,
                    title = "Episode 8",
                    stillUrl = "https://image.tmdb.org/t/p/original/eYvhRHD06mNUJAfAMyRVwtxIWQx.jpg",
                    runtime = 62,
                    hasStream = true,
                    items = listOf(
                        SeasonStreamItemDto(
                            id = 10608,
                            server = "MultiCloud",
                            quality = "1080p",
                            size = "1.69 GB",
                            languages = listOf("English", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                            embedUrl = "https://new2.multicloudlinks.com/player.php/?v=c2wtho"
                        )
                    )
                )
            )
        )
    }

    fun getSeasonDownloadsFallback(): SeasonDownloadsResponse {
        fun makeItem(id: Long, epNum: Int, quality: String, size: String, embed: String, langs: List<String> = listOf("English", "Hindi", "Telugu", "Tamil")): StreamItemDto {
            return StreamItemDto(
                id = id,
                title = "Lanterns (2026) [S01E0$epNum] $quality AMZN WEB-DL Hindi-Tamil-Telugu-English.mkv",
                path = embed,
                linkId = 1,
                server = "MultiCloud",
                quality = quality,
                size = size,
                languages = langs,
                embedUrl = embed,
                directUrl = embed
            )
        }
        return SeasonDownloadsResponse(
            seasonId = 67,
            title = "Lanterns - Season 1",
            servers = listOf(
                ServerFilterDto(1, "MultiCloud", "new"),
                ServerFilterDto(6, "MultiCloud", "new2"),
                ServerFilterDto(9, "MultiCloud", "new3")
            ),
            availableQualities = listOf("1080p", "4k", "720p"),
            batchDownloads = SeasonBatchDownloadsDto(
                available = false,
                qualities = emptyMap(),
                items = emptyList()
            ),
            episodes = listOf(
                SeasonEpisodeDownloadDto(
                    id = 721,
                    number = 1,
                    title = "Pilot",
                    runtime = 57,
                    items = listOf(
                        makeItem(4098, 1, "4k", "3.73 GB", "https://new.multicloudlinks.com/view/8u4ws9"),
                        makeItem(4101, 1, "1080p", "1.21 GB", "https://new.multicloudlinks.com/view/cusx0q"),
                        makeItem(4099, 1, "720p", "643.01 MB", "https://new.multicloudlinks.com/view/m182qn")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 722,
                    number = 2,
                    title = "Episode 2",
                    runtime = 60,
                    items = listOf(
                        makeItem(4546, 2, "4k", "5.61 GB", "https://new2.multicloudlinks.com/view/n9jt5s", listOf("English", "Hindi", "Telugu", "Tamil", "Danish")),
                        makeItem(4544, 2, "1080p", "1.02 GB", "https://new2.multicloudlinks.com/view/onp2x1"),
                        makeItem(4545, 2, "1080p", "588.81 MB", "https://new2.multicloudlinks.com/view/n2wxig")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 723,
                    number = 3,
                    title = "Episode 3",
                    runtime = 54,
                    items = listOf(
                        makeItem(5496, 3, "4k", "5.83 GB", "https://new2.multicloudlinks.com/view/5dy82v"),
                        makeItem(5493, 3, "1080p", "1.76 GB", "https://new2.multicloudlinks.com/view/wto9aB"),
                        makeItem(5497, 3, "720p", "503.67 MB", "https://new2.multicloudlinks.com/view/wy23zt")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 724,
                    number = 4,
                    title = "Episode 4",
                    runtime = 55,
                    items = listOf(
                        makeItem(7801, 4, "4k", "5.67 GB", "https://new2.multicloudlinks.com/view/u8zi6d"),
                        makeItem(7798, 4, "1080p", "1.58 GB", "https://new2.multicloudlinks.com/view/wmeuk1"),
                        makeItem(7802, 4, "720p", "426.91 MB", "https://new2.multicloudlinks.com/view/b0p4yk")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 725,
                    number = 5,
                    title = "Episode 5",
                    runtime = 52,
                    items = listOf(
                        makeItem(8721, 5, "4k", "5.78 GB", "https://new2.multicloudlinks.com/view/d2johs"),
                        makeItem(8716, 5, "1080p", "2.08 GB", "https://new2.multicloudlinks.com/view/qg2mdt"),
                        makeItem(8720, 5, "720p", "642.58 MB", "https://new2.multicloudlinks.com/view/nb3o4w")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 726,
                    number = 6,
                    title = "Episode 6",
                    runtime = 56,
                    items = listOf(
                        makeItem(10012, 6, "4k", "5.91 GB", "https://new2.multicloudlinks.com/view/sw39yu"),
                        makeItem(10010, 6, "1080p", "2.86 GB", "https://new2.multicloudlinks.com/view/4o68x2"),
                        makeItem(10013, 6, "720p", "523.35 MB", "https://new2.multicloudlinks.com/view/cle9kg")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 727,
                    number = 7,
                    title = "Episode 7",
                    runtime = 58,
                    items = listOf(
                        makeItem(10248, 7, "4k", "5.22 GB", "https://new2.multicloudlinks.com/view/8g9uq0"),
                        makeItem(10249, 7, "1080p", "812.44 MB", "https://new2.multicloudlinks.com/view/poshfj"),
                        makeItem(10247, 7, "720p", "440.89 MB", "https://new2.multicloudlinks.com/view/s4jhr0")
                    )
                ),
                SeasonEpisodeDownloadDto(
                    id = 728,
                    number = 8,
                    title = "Episode 8",
                    runtime = 62,
                    items = listOf(
                        makeItem(10611, 8, "4k", "6.29 GB", "https://new3.multicloudlinks.com/view/ga7k4n"),
                        makeItem(10608, 8, "1080p", "1.69 GB", "https://new3.multicloudlinks.com/view/c2wtho"),
                        makeItem(10612, 8, "720p", "464.65 MB", "https://new3.multicloudlinks.com/view/n5dau6")
                    )
                )
            )
        )
    }
}
