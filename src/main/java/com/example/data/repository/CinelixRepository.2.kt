package com.example.data.repository

import com.example.data.model.CalendarRelease
import com.example.data.model.CastMember
import com.example.data.model.CollectionItem
import com.example.data.model.CreditItem
import com.example.data.model.Episode
import com.example.data.model.Movie
import com.example.data.model.Person
import com.example.data.model.Review
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.model.TopCollection
import com.example.data.model.UserAccount
import com.example.data.model.UserActivityItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object CinelixRepository {
    // Genre constants
    private val genreAction = allGenres[1]
    /**
     * Genres are taken by position from allGenres, so it must hold at least ten entries (indices
     * up to 9). Otherwise construction of this object fails with an index error. Position 0 is not
     * read by any genre constant in this object. Reordering allGenres reassigns every genre below
     * without any compile error.
     */
    private val genreAdventure = allGenres[2]
    /**
     * Same positional rule as the other genre constants: this label follows whatever sits at index
     * 3.
     */
    private val genreComedy = allGenres[3]
    /**
     * Positional lookup; it must match the entry at index 4 for the thriller tags on movies to
     * stay correct.
     */
    private val genreThriller = allGenres[4]
    /**
     * Positional lookup at index 5, used by both movies and series below.
     */
    private val genreSciFi = allGenres[5]
    /**
     * Positional lookup at index 6.
     */
    private val genreFantasy = allGenres[6]
    /**
     * Positional lookup at index 7; drama is the most widely shared genre across the lists below.
     */
    private val genreDrama = allGenres[7]
    /**
     * Positional lookup at index 8; only one movie uses it.
     */
    private val genreCrime = allGenres[8]
    /**
     * Index 9 is the highest read here, and it sets the minimum size allGenres must have.
     */
    private val genreAnimation = allGenres[9]

    // cast members definitions
    private val castCillianMurphy = CastMember("c-1", "Cillian Murphy", "J. Robert Oppenheimer", "https://image.tmdb.org/t/p/w185/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg")
    /**
     * Cast instances are shared, not copied, between the records that list them. The "c-" ids are
     * hand-assigned and must stay unique across all cast entries. The role text is fixed to one
     * title, so reusing an entry elsewhere carries that role with it.
     */
    private val castEmilyBlunt = CastMember("c-2", "Emily Blunt", "Katherine 'Kitty' Oppenheimer", "https://image.tmdb.org/t/p/w185/nPJXaRMAB2zs9i3qD77sV0Usp36.jpg")
    /**
     * Same shared-instance and unique-id rules as the other cast entries.
     */
    private val castMattDamon = CastMember("c-3", "Matt Damon", "Leslie Groves", "https://image.tmdb.org/t/p/w185/elSlNgV8xVifsbHpFsqravxYToZ.jpg")
    /**
     * Same rules; the role string belongs to the movie this entry is attached to.
     */
    private val castRobertDowney = CastMember("c-4", "Robert Downey Jr.", "Lewis Strauss", "https://image.tmdb.org/t/p/w185/5qHNjhtjMD4YWH3fq0lAQW9vRdn.jpg")
    /**
     * Last entry of the first cast group; ids continue in sequence from here.
     */
    private val castFlorencePugh = CastMember("c-5", "Florence Pugh", "Jean Tatlock", "https://image.tmdb.org/t/p/w185/750r1iQ7JqT5kKxI9c3V1PjZ36e.jpg")

    /**
     * Second cast group; ids keep counting upward so that no two entries share one.
     */
    private val castTimotheeChalamet = CastMember("c-6", "Timothée Chalamet", "Paul Atreides", "https://image.tmdb.org/t/p/w185/BE2sdjpgsa2rNTFa66ULCp0UsO.jpg")
    /**
     * Shared instance; the role string applies to the one movie that lists it.
     */
    private val castZendaya = CastMember("c-7", "Zendaya", "Chani", "https://image.tmdb.org/t/p/w185/tylEPi1aL4v7zQk3P1vR6U9Z7xX.jpg")
    /**
     * Shared instance with a unique id.
     */
    private val castRebeccaFerguson = CastMember("c-8", "Rebecca Ferguson", "Lady Jessica", "https://image.tmdb.org/t/p/w185/lJloTOheuQSirSLXNA3JHsrMNfH.jpg")
    /**
     * Last entry of this group; the next group starts at "c-10".
     */
    private val castAustinButler = CastMember("c-9", "Austin Butler", "Feyd-Rautha", "https://image.tmdb.org/t/p/w185/q12hR3c3C6h7kP9U8F1X3v4xY7z.jpg")

    /**
     * This entry is reused by three seasons of one series, so a change here shows up in every one
     * of them. It is also the only cast entry whose person appears in the celebrity list, where it
     * is matched by name, not by id.
     */
    private val castMillieBobbyBrown = CastMember("c-10", "Millie Bobby Brown", "Eleven", "https://image.tmdb.org/t/p/w185/x2LSRK2Cm7MZhjluni1msVJ3wDF.jpg")
    /**
     * Reused across three seasons like the entry above.
     */
    private val castDavidHarbour = CastMember("c-11", "David Harbour", "Jim Hopper", "https://image.tmdb.org/t/p/w185/chPekukMF5SNnW6b22aq0ZaJJbN.jpg")
    /**
     * Listed in only two of the three seasons, so cast lists can differ from season to season.
     */
    private val castWinonaRyder = CastMember("c-12", "Winona Ryder", "Joyce Byers", "https://image.tmdb.org/t/p/w185/54G2T1zJjL9y7g3x5r2v1m1k0k0.jpg")

    // List of default movies
    private val movies = listOf(
        Movie(
            id = "m-oppenheimer",
            slug = "oppenheimer-2023",
            title = "Oppenheimer",
            year = 2023,
            rating = 8.9,
            ratingCount = 18420,
            runtime = "3h 00m",
            synopsis = "The story of J. Robert Oppenheimer's role in the development of the atomic bomb during World War II, examining the theoretical physics breakthroughs and the moral complexities that followed.",
            posterUrl = "https://image.tmdb.org/t/p/w500/8Gxv8gSFCU0XGDykEGv7zR1n2ua.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/rLb2cw69QbHgFDW00ohKiBWIR9y.jpg",
            genres = listOf(genreDrama, genreAction, genreThriller),
            cast = listOf(castCillianMurphy, castEmilyBlunt, castMattDamon, castRobertDowney, castFlorencePugh),
            vidLinks = createDownloadLinks("Oppenheimer"),
            servers = createStreamingServers("Oppenheimer"),
            reviews = defaultReviews,
            isRemastered = true,
            platformTag = "net-amazon",
            pixeldrainIds = listOf("atomic-bomb")
        ),
        Movie(
            id = "m-dune-2",
            slug = "dune-part-two-2024",
            title = "Dune: Part Two",
            year = 2024,
            rating = 8.7,
            ratingCount = 14320,
            runtime = "2h 46m",
            synopsis = "Paul Atreides unites with Chani and the Fremen while seeking revenge against the conspirators who destroyed his family. Facing a choice between the love of his life and the fate of the universe.",
            posterUrl = "https://image.tmdb.org/t/p/w500/1pdfLvkbY9ohJlCjQH2CZjjYVvJ.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/xOMo8BRK7PfcJv9JCnx7s520b22.jpg",
            genres = listOf(genreSciFi, genreAdventure, genreAction),
            cast = listOf(castTimotheeChalamet, castZendaya, castRebeccaFerguson, castAustinButler),
            vidLinks = createDownloadLinks("Dune: Part Two"),
            servers = createStreamingServers("Dune: Part Two"),
            reviews = defaultReviews,
            isRemastered = true,
            platformTag = "net-hbo",
            pixeldrainIds = listOf("desert-war", "sci-fi future")
        ),
        Movie(
            id = "m-spiderverse",
            slug = "spider-man-across-the-spider-verse",
            title = "Spider-Man: Across the Spider-Verse",
            year = 2023,
            rating = 8.8,
            ratingCount = 16900,
            runtime = "2h 20m",
            synopsis = "Miles Morales catapults across the Multiverse, where he encounters a team of Spider-People charged with protecting its very existence. When heroes clash, Miles must redefine what it means to be a hero.",
            posterUrl = "https://image.tmdb.org/t/p/w500/8Vt6mWEReuy4Of61Lnj5Xj704m8.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/4HodYYKEIsGOdinkGi2Ucz6X9i0.jpg",
            genres = listOf(genreAnimation, genreAction, genreSciFi),
            vidLinks = createDownloadLinks("Spider-Man: Across the Spider-Verse"),
            servers = createStreamingServers("Spider-Man: Across the Spider-Verse"),
            reviews = defaultReviews,
            isRemastered = true,
            platformTag = "net-netflix",
            pixeldrainIds = listOf("multiverse")
        ),
        Movie(
            id = "m-demon-slayer",
            slug = "demon-slayer-kimetsu-no-yaiba-to-the-hashira-training",
            title = "Demon Slayer: To The Hashira Training",
            year = 2024,
            rating = 9.8,
            ratingCount = 9200,
            runtime = "1h 44m",
            synopsis = "Tanjiro goes to see the Stone Hashira, Himejima, who intends to prepare him for the battles to come. The training to become a Hashira is rigorous and demanding, earning Himejima's approval seems impossible.",
            posterUrl = "https://image.tmdb.org/t/p/w500/7u3fhUv4ntQ26gC3gV8Z9bVvH7.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/mDeUmPe4MF35him3q4k61Vq93kH.jpg",
            genres = listOf(genreAnimation, genreAction, genreFantasy),
            vidLinks = createDownloadLinks("Demon Slayer"),
            servers = createStreamingServers("Demon Slayer"),
            reviews = defaultReviews,
            isRemastered = true,
            platformTag = "net-netflix"
        ),
        Movie(
            id = "m-interstellar",
            slug = "interstellar-2014",
            title = "Interstellar",
            year = 2014,
            rating = 8.7,
            ratingCount = 34500,
            runtime = "2h 49m",
            synopsis = "The adventures of a group of explorers who make use of a newly discovered wormhole to surpass the limitations on human space travel and conquer the vast distances involved in an interstellar voyage.",
            posterUrl = "https://image.tmdb.org/t/p/w500/gEU2QniE6E77NI6lCU6MxlNBvIx.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/rAiYTsqBk799H99mTE9Yeml37yS.jpg",
            genres = listOf(genreSciFi, genreDrama, genreAdventure),
            vidLinks = createDownloadLinks("Interstellar"),
            servers = createStreamingServers("Interstellar"),
            reviews = defaultReviews,
            platformTag = "net-amazon"
        ),
        Movie(
            id = "m-dark-knight",
            slug = "the-dark-knight-2008",
            title = "The Dark Knight",
            year = 2008,
            rating = 9.0,
            ratingCount = 31200,
            runtime = "2h 32m",
            synopsis = "Batman raises the stakes in his war on crime. With the help of Lt. Jim Gordon and District Attorney Harvey Dent, Batman sets out to dismantle the remaining criminal organizations that plague the streets.",
            posterUrl = "https://image.tmdb.org/t/p/w500/qJ2tW6WMUDux911r6m7haRef0WH.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/hkBaDkMWbLaf8B1r0Yuhm2i6EZi.jpg",
            genres = listOf(genreDrama, genreAction, genreCrime, genreThriller),
            vidLinks = createDownloadLinks("The Dark Knight"),
            servers = createStreamingServers("The Dark Knight"),
            reviews = defaultReviews,
            platformTag = "net-hbo"
        ),
        Movie(
            id = "m-deadpool-wolverine",
            slug = "deadpool-and-wolverine-2024",
            title = "Deadpool & Wolverine",
            year = 2024,
            rating = 8.4,
            ratingCount = 12500,
            runtime = "2h 07m",
            synopsis = "A listless Wade Wilson toils away in civilian life with his days as the morally flexible mercenary Deadpool behind him. But when his homeworld faces an existential threat, Wade must reluctantly suit-up.",
            posterUrl = "https://image.tmdb.org/t/p/w500/8cdWjvZQUExUUTzyp4t6EDMubfO.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/yDHYTfA3R0jFYba16jBB1ef8oIt.jpg",
            genres = listOf(genreAction, genreComedy, genreSciFi),
            vidLinks = createDownloadLinks("Deadpool & Wolverine"),
            servers = createStreamingServers("Deadpool & Wolverine"),
            reviews = defaultReviews,
            platformTag = "net-disney",
            pixeldrainIds = listOf("multiverse", "anti-hero")
        ),
        Movie(
            id = "m-gladiator-2",
            slug = "gladiator-ii-2024",
            title = "Gladiator II",
            year = 2024,
            rating = 8.1,
            ratingCount = 8200,
            runtime = "2h 28m",
            synopsis = "Years after witnessing the death of the revered hero Maximus at the hands of his uncle, Lucius must enter the Colosseum after his home is conquered by the tyrannical Emperors who now lead Rome.",
            posterUrl = "https://image.tmdb.org/t/p/w500/2cxhvwyEwRlysAmRH4iodkvo0z5.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/euYIwmwkmz95mnXvufEmbL6ovhA.jpg",
            genres = listOf(genreAction, genreAdventure, genreDrama),
            vidLinks = createDownloadLinks("Gladiator II"),
            servers = createStreamingServers("Gladiator II"),
            reviews = defaultReviews,
            platformTag = "net-amazon"
        )
    )

    // List of default series (TV shows)
    private val seriesList = listOf(
        Series(
            id = "s-stranger-things",
            slug = "stranger-things",
            title = "Stranger Things",
            year = 2016,
            rating = 8.7,
            ratingCount = 19400,
            synopsis = "When a young boy vanishes, a small town uncovers a mystery involving secret experiments, terrifying supernatural forces and one strange little girl with telekinetic powers.",
            posterUrl = "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/56v2KjBlU4XaOv9rVYEQypROD7P.jpg",
            genres = listOf(genreSciFi, genreDrama, genreFantasy),
            seasons = listOf(
                Season(
                    id = "sea-st-1",
                    seriesId = "s-stranger-things",
                    seriesTitle = "Stranger Things",
                    seriesSlug = "stranger-things",
                    seasonNumber = 1,
                    name = "Season 1",
                    year = 2016,
                    posterUrl = "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg",
                    synopsis = "The sudden disappearance of Will Byers shakes Hawkins, Indiana, leading his friends, family, and sheriff on a quest that leads to an alternate dimension called the Upside Down.",
                    cast = listOf(castMillieBobbyBrown, castDavidHarbour, castWinonaRyder),
                    downloadLinks = createDownloadLinks("Stranger Things Season 1"),
                    episodes = listOf(
                        Episode("ep-st1-1", 1, "The Vanishing of Will Byers", 48, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "On his way home from a friend's house, young Will sees something terrifying. Nearby, a sinister secret lurks in the depths of a government lab.", createDownloadLinks("Stranger Things S01E01"), createStreamingServers("Stranger Things S01E01")),
                        Episode("ep-st1-2", 2, "The Weirdo on Maple Street", 55, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "Lucas, Mike and Dustin try to talk to the girl they found in the woods. Hopper questions an anxious Joyce about an unsettling phone call.", createDownloadLinks("Stranger Things S01E02"), createStreamingServers("Stranger Things S01E02")),
                        Episode("ep-st1-3", 3, "Holly, Jolly", 51, "https://image.tmdb.org/t/p/w300/kL6j8v1X8m5q1N8p5d4zR1n2ua.jpg", "An increasingly frantic Joyce tries to contact Will. The boys make a plan to bring Eleven to school disguised as a cousin.", createDownloadLinks("Stranger Things S01E03"), createStreamingServers("Stranger Things S01E03")),
                        Episode("ep-st1-4", 4, "The Body", 50, "https://image.tmdb.org/t/p/w300/xM1j9v1X8m5q1N8p5d4zR1n2ua.jpg", "Refusing to believe Will is dead, Joyce tries to connect with her son. The boys give Eleven a makeover before taking her to school.", createDownloadLinks("Stranger Things S01E04"), createStreamingServers("Stranger Things S01E04")),
                        Episode("ep-st1-5", 5, "The Flea and the Acrobat", 52, "https://image.tmdb.org/t/p/w300/yM2j8v1X8m5q1N8p5d4zR1n2ua.jpg", "Hopper breaks into the lab while Nancy and Jonathan confront the force that took Will. The boys ask Mr. Clarke how to travel to another dimension.", createDownloadLinks("Stranger Things S01E05"), createStreamingServers("Stranger Things S01E05"))
                    ),
                    reviews = defaultReviews,
                    network = "net-netflix"
                ),
                Season(
                    id = "sea-st-2",
                    seriesId = "s-stranger-things",
                    seriesTitle = "Stranger Things",
                    seriesSlug = "stranger-things",
                    seasonNumber = 2,
                    name = "Season 2",
                    year = 2017,
                    posterUrl = "https://image.tmdb.org/t/p/w500/lFX2NvdclWbH8yG3c7Kq1o1s7y.jpg",
                    synopsis = "It's 1984 and the citizens of Hawkins are still reeling from the horrors of the Demogorgon and the secrets of Hawkins Lab. But a bigger entity threatens those who survived.",
                    cast = listOf(castMillieBobbyBrown, castDavidHarbour, castWinonaRyder),
                    downloadLinks = createDownloadLinks("Stranger Things Season 2"),
                    episodes = listOf(
                        Episode("ep-st2-1", 1, "MADMAX", 48, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "As Hawkins preps for Halloween, a high-score rival shakes things up at the arcade, and a skeptical Hopper inspects a field of rotting pumpkins.", createDownloadLinks("Stranger Things S02E01"), createStreamingServers("Stranger Things S02E01")),
                        Episode("ep-st2-2", 2, "Trick or Treat, Freak", 56, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "After Will sees something terrible on trick-or-treat night, Mike wonders whether Eleven is still out there somewhere.", createDownloadLinks("Stranger Things S02E02"), createStreamingServers("Stranger Things S02E02"))
                    ),
                    reviews = defaultReviews,
                    network = "net-netflix"
                ),
                Season(
                    id = "sea-st-4",
                    seriesId = "s-stranger-things",
                    seriesTitle = "Stranger Things",
                    seriesSlug = "stranger-things",
                    seasonNumber = 4,
                    name = "Season 4",
                    year = 2022,
                    posterUrl = "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg",
                    synopsis = "Darkness returns to Hawkins in 1986. A terrifying new supernatural threat emerges from the Upside Down, named Vecna.",
                    cast = listOf(castMillieBobbyBrown, castDavidHarbour),
                    downloadLinks = createDownloadLinks("Stranger Things Season 4"),
                    episodes = listOf(
                        Episode("ep-st4-1", 1, "The Hellfire Club", 76, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "El struggles to fit in at school in California. Back in Hawkins, the boys join an infamous D&D group led by Eddie Munson.", createDownloadLinks("Stranger Things S04E01"), createStreamingServers("Stranger Things S04E01")),
                        Episode("ep-st4-2", 2, "Vecna's Curse", 77, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "A plane brings Mike to California, and a dead body brings Hawkins to a halt. Nancy starts looking for answers.", createDownloadLinks("Stranger Things S04E02"), createStreamingServers("Stranger Things S04E02")),
                        Episode("ep-st4-3", 3, "The Monster and the Superhero", 63, "https://image.tmdb.org/t/p/w300/kL6j8v1X8m5q1N8p5d4zR1n2ua.jpg", "Murray and Joyce fly to Alaska, and El faces serious consequences after a confrontation at the roller rink.", createDownloadLinks("Stranger Things S04E03"), createStreamingServers("Stranger Things S04E03")),
                        Episode("ep-st4-4", 4, "Dear Billy", 78, "https://image.tmdb.org/t/p/w300/xM1j9v1X8m5q1N8p5d4zR1n2ua.jpg", "Max is in grave danger and running out of time. A patient at Pennhurst asylum provides critical answers to save her.", createDownloadLinks("Stranger Things S04E04"), createStreamingServers("Stranger Things S04E04"))
                    ),
                    reviews = defaultReviews,
                    network = "net-netflix"
                )
            ),
            network = "net-netflix",
            pixeldrainIds = listOf("supernatural"),
            isOngoing = true
        ),
        Series(
            id = "s-house-of-dragon",
            slug = "house-of-the-dragon",
            title = "House of the Dragon",
            year = 2022,
            rating = 8.5,
            ratingCount = 14800,
            synopsis = "The Targaryen dynasty is at the absolute apex of its power, with more than 15 dragons under their yoke. Most empires fall from the outside; for the Targaryens, the fall begins from within.",
            posterUrl = "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/etj5CuMuam3U9KiqqS204qS2wmw.jpg",
            genres = listOf(genreFantasy, genreAction, genreDrama),
            seasons = listOf(
                Season(
                    id = "sea-hotd-1",
                    seriesId = "s-house-of-dragon",
                    seriesTitle = "House of the Dragon",
                    seriesSlug = "house-of-the-dragon",
                    seasonNumber = 1,
                    name = "Season 1",
                    year = 2022,
                    posterUrl = "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg",
                    synopsis = "King Viserys I Targaryen rules Westeros while his succession is contested between his daughter Princess Rhaenyra and his younger brother Prince Daemon.",
                    downloadLinks = createDownloadLinks("House of the Dragon Season 1"),
                    episodes = listOf(
                        Episode("ep-hotd-1", 1, "The Heirs of the Dragon", 66, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "Viserys hosts a tournament to celebrate the birth of his second child. Rhaenyra welcomes her uncle Daemon back to the Red Keep.", createDownloadLinks("House of the Dragon S01E01"), createStreamingServers("House of the Dragon S01E01")),
                        Episode("ep-hotd-2", 2, "The Rogue Prince", 54, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "Rhaenyra disrupts the Small Council. Viserys is urged to secure the succession through marriage. Daemon stirs trouble at Dragonstone.", createDownloadLinks("House of the Dragon S01E02"), createStreamingServers("House of the Dragon S01E02"))
                    ),
                    reviews = defaultReviews,
                    network = "net-hbo"
                ),
                Season(
                    id = "sea-hotd-2",
                    seriesId = "s-house-of-dragon",
                    seriesTitle = "House of the Dragon",
                    seriesSlug = "house-of-the-dragon",
                    seasonNumber = 2,
                    name = "Season 2",
                    year = 2024,
                    posterUrl = "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg",
                    synopsis = "Westeros is on the brink of a bloody civil war as the Green and Black Councils take up arms for King Aegon and Queen Rhaenyra respectively.",
                    downloadLinks = createDownloadLinks("House of the Dragon Season 2"),
                    episodes = listOf(
                        Episode("ep-hotd2-1", 1, "A Son for a Son", 64, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "Rhaenyra seeks answers and vengeance after the death of Lucerys, leading Daemon into the shadows of King's Landing.", createDownloadLinks("House of the Dragon S02E01"), createStreamingServers("House of the Dragon S02E01"))
                    ),
                    reviews = defaultReviews,
                    network = "net-hbo"
                )
            ),
            network = "net-hbo",
            pixeldrainIds = listOf("dragons"),
            isOngoing = true
        ),
        Series(
            id = "s-the-boys",
            slug = "the-boys",
            title = "The Boys",
            year = 2019,
            rating = 8.5,
            ratingCount = 13200,
            synopsis = "A fun and irreverent take on what happens when superheroes—who are as popular as celebrities—abuse their superpowers rather than use them for good.",
            posterUrl = "https://image.tmdb.org/t/p/w500/2ZmAVncYEnCCR5yNxiw0kpmE7Ua.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/n6bUvigpRFqSwmPp1m2YADdbRBc.jpg",
            genres = listOf(genreAction, genreComedy, genreSciFi),
            seasons = listOf(
                Season(
                    id = "sea-tb-4",
                    seriesId = "s-the-boys",
                    seriesTitle = "The Boys",
                    seriesSlug = "the-boys",
                    seasonNumber = 4,
                    name = "Season 4",
                    year = 2024,
                    posterUrl = "https://image.tmdb.org/t/p/w500/2ZmAVncYEnCCR5yNxiw0kpmE7Ua.jpg",
                    synopsis = "The world is on the brink. Victoria Neuman is closer than ever to the Oval Office and under the muscly thumb of Homelander, who is consolidating his power.",
                    downloadLinks = createDownloadLinks("The Boys Season 4"),
                    episodes = listOf(
                        Episode("ep-tb4-1", 1, "Department of Dirty Tricks", 59, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "The Boys attempt to assassinate Neuman at a political function, while Homelander faces trial and recruits Sister Sage.", createDownloadLinks("The Boys S04E01"), createStreamingServers("The Boys S04E01"))
                    ),
                    reviews = defaultReviews,
                    network = "net-amazon"
                )
            ),
            network = "net-amazon",
            pixeldrainIds = listOf("anti-hero")
        ),
        Series(
            id = "s-arcane",
            slug = "arcane",
            title = "Arcane",
            year = 2021,
            rating = 9.1,
            ratingCount = 17800,
            synopsis = "Amid the stark discord of twin cities Piltover and Zaun, two sisters fight on rival sides of a war between magic technologies and incompatible convictions.",
            posterUrl = "https://image.tmdb.org/t/p/w500/fq2yV7ZJd3sY2p3qL4d4zR1n2ua.jpg",
            backdropUrl = "https://image.tmdb.org/t/p/original/uDgy6hyPd82kOHh6I95FLtLnj6p.jpg",
            genres = listOf(genreAnimation, genreAction, genreSciFi, genreFantasy),
            seasons = listOf(
                Season(
                    id = "sea-arcane-2",
                    seriesId = "s-arcane",
                    seriesTitle = "Arcane",
                    seriesSlug = "arcane",
                    seasonNumber = 2,
                    name = "Season 2",
                    year = 2024,
                    posterUrl = "https://image.tmdb.org/t/p/w500/fq2yV7ZJd3sY2p3qL4d4zR1n2ua.jpg",
                    synopsis = "The final chapter of Jinx and Vi's fractured brotherhood and the devastating war engulfing Piltover and Zaun.",
                    downloadLinks = createDownloadLinks("Arcane Season 2"),
                    episodes = listOf(
                        Episode("ep-arc2-1", 1, "Heavy Is the Crown", 44, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "In the devastating aftermath of the council chamber attack, Piltover mobilizes its forces while Zaun falls into turmoil.", createDownloadLinks("Arcane S02E01"), createStreamingServers("Arcane S02E01"))
                    ),
                    reviews = defaultReviews,
                    network = "net-netflix"
                )
            ),
            network = "net-netflix"
        )
    )

    // Flat list of all seasons in all series
    private val allSeasons = seriesList.flatMap { it.seasons }

    // Top collections curated
    private val topCollections = listOf(
        TopCollection(
            id = "tc-1",
            slug = "top-10-must-watch-movies",
            title = "Top 10 Masterpiece Movies of the Decade",
            curatorName = "CineLix Curated",
            curatorChannelId = "dQw4w9WgXcQ",
            coverUrl = "https://image.tmdb.org/t/p/original/rLb2cw69QbHgFDW00ohKiBWIR9y.jpg",
            items = listOf(
                CollectionItem(rank = 1, movie = movies[0]),
                CollectionItem(rank = 2, movie = movies[1]),
                CollectionItem(rank = 3, movie = movies[2]),
                CollectionItem(rank = 4, movie = movies[5]),
                CollectionItem(rank = 5, movie = movies[4])
            ),
            tags = listOf("Movies", "Masterpiece", "Blockbuster")
        ),
        TopCollection(
            id = "tc-2",
            slug = "binge-worthy-web-series",
            title = "Top Binge-Worthy TV & Web Shows",
            curatorName = "CineLix Spotlight",
            curatorChannelId = "L6P3nI6VnlY",
            coverUrl = "https://image.tmdb.org/t/p/original/56v2KjBlU4XaOv9rVYEQypROD7P.jpg",
            items = listOf(
                CollectionItem(rank = 1, season = allSeasons[0]),
                CollectionItem(rank = 2, season = allSeasons[3]), // House of the Dragon Season 1
                CollectionItem(rank = 3, season = allSeasons[5]), // The Boys S4
                CollectionItem(rank = 4, season = allSeasons[6])  // Arcane S2
            ),
            tags = listOf("Series", "Trending", "Drama")
        )
    )

    // Celebrities
    private val people = listOf(
        Person(
            id = "p-cillian-murphy",
            tmdbId = "2037",
            name = "Cillian Murphy",
            alsoKnownAs = "Cillian Murphy",
            knownForDepartment = "Acting",
            birthday = "May 25, 1976",
            popularity = 94.6,
            gender = 2,
            biography = "Cillian Murphy is an Irish actor. He made his professional debut in Enda Walsh's 1996 play Disco Pigs and gained international prominence for his roles in 28 Days Later, Cold Mountain, Batman Begins, Peaky Blinders, and Oppenheimer, which won him the Academy Award for Best Actor.",
            profilePath = "https://image.tmdb.org/t/p/w500/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg",
            knownCredits = listOf(
                CreditItem("cr-1", "Oppenheimer", "J. Robert Oppenheimer", "Movie", 2023, "https://image.tmdb.org/t/p/w500/8Gxv8gSFCU0XGDykEGv7zR1n2ua.jpg", true, linkedMovieId = "oppenheimer-2023", averageRating = 8.9),
                CreditItem("cr-2", "The Dark Knight", "Dr. Jonathan Crane / Scarecrow", "Movie", 2008, "https://image.tmdb.org/t/p/w500/qJ2tW6WMUDux911r6m7haRef0WH.jpg", true, linkedMovieId = "the-dark-knight-2008", averageRating = 9.0),
                CreditItem("cr-3", "Inception", "Robert Fischer", "Movie", 2010, "https://image.tmdb.org/t/p/w500/8Gxv8gSFCU0XGDykEGv7zR1n2ua.jpg", true, linkedMovieId = "oppenheimer-2023", averageRating = 8.8)
            ),
            productionCredits = mapOf(
                "Production" to listOf(
                     CreditItem("cr-p1", "Peaky Blinders", "Executive Producer", "TV Series", 2019, "https://image.tmdb.org/t/p/w500/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg", false, linkedSeriesId = "stranger-things", seasonCount = 1)
                )
            )
        ),
        Person(
            id = "p-timothee-chalamet",
            tmdbId = "1190668",
            name = "Timothée Chalamet",
            alsoKnownAs = "Timothée Hal Chalamet",
            knownForDepartment = "Acting",
            birthday = "Dec 27, 1995",
            popularity = 92.1,
            gender = 2,
            biography = "Timothée Hal Chalamet is an American and French actor. He has received various accolades, including nominations for an Academy Award, three Golden Globe Awards, and three BAFTA Film Awards. Known for Dune, Call Me by Your Name, Wonka, and Interstellar.",
            profilePath = "https://image.tmdb.org/t/p/w500/BE2sdjpgsa2rNTFa66ULCp0UsO.jpg",
            knownCredits = listOf(
                CreditItem("cr-4", "Dune: Part Two", "Paul Atreides", "Movie", 2024, "https://image.tmdb.org/t/p/w500/1pdfLvkbY9ohJlCjQH2CZjjYVvJ.jpg", true, linkedMovieId = "dune-part-two-2024", averageRating = 8.7),
                CreditItem("cr-5", "Interstellar", "Young Tom", "Movie", 2014, "https://image.tmdb.org/t/p/w500/gEU2QniE6E77NI6lCU6MxlNBvIx.jpg", true, linkedMovieId = "interstellar-2014", averageRating = 8.7)
            )
        ),
        Person(
            id = "p-millie-bobby-brown",
            tmdbId = "1356210",
            name = "Millie Bobby Brown",
            alsoKnownAs = "Millie Bobby Brown",
            knownForDepartment = "Acting",
            birthday = "Feb 19, 2004",
            popularity = 89.2,
            gender = 1,
            biography = "Millie Bobby Brown is a British actress. She rose to prominence for her role as Eleven in the Netflix science fiction series Stranger Things, for which she received nominations for two Primetime Emmy Awards.",
            profilePath = "https://image.tmdb.org/t/p/w500/x2LSRK2Cm7MZhjluni1msVJ3wDF.jpg",
            knownCredits = listOf(
                CreditItem("cr-6", "Stranger Things", "Eleven", "Season 1", 2016, "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg", false, linkedSeriesId = "stranger-things", seasonCount = 1, averageRating = 8.7),
                CreditItem("cr-7", "Stranger Things", "Eleven", "Season 4", 2022, "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg", false, linkedSeriesId = "stranger-things", seasonCount = 4, averageRating = 8.7)
            )
        )
    )

    // Calendar releases
    private val calendarReleases = listOf(
        CalendarRelease("cal-1", "Stranger Things: Season 5", "The Final Chapter • Episode 1", "2026-10-18", "October 18, 2026", "New Episode", 9.4, "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg", listOf("Sci-Fi", "Drama"), associatedSeriesId = "s-stranger-things", associatedSeasonNumber = 4),
        CalendarRelease("cal-2", "Dune: Part Two", "Extended Director's Cut", "2026-10-18", "October 18, 2026", "Movie", 8.7, "https://image.tmdb.org/t/p/w500/1pdfLvkbY9ohJlCjQH2CZjjYVvJ.jpg", listOf("Sci-Fi", "Action"), associatedMovieId = "m-dune-2"),
        CalendarRelease("cal-3", "House of the Dragon", "Season 2 • The Dragonseeds", "2026-10-18", "October 18, 2026", "TV Series", 8.5, "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg", listOf("Fantasy", "Action"), associatedSeriesId = "s-house-of-dragon", associatedSeasonNumber = 2),
        CalendarRelease("cal-4", "Demon Slayer: Infinity Castle", "Theatrical Premiere Event", "2026-10-18", "October 18, 2026", "Movie", 9.8, "https://image.tmdb.org/t/p/w500/7u3fhUv4ntQ26gC3gV8Z9bVvH7.jpg", listOf("Animation", "Action"), associatedMovieId = "m-demon-slayer"),
        CalendarRelease("cal-5", "Gladiator II", "Global HD Digital Release", "2026-10-19", "October 19, 2026", "Movie", 8.1, "https://image.tmdb.org/t/p/w500/2cxhvwyEwRlysAmRH4iodkvo0z5.jpg", listOf("Action", "Drama"), associatedMovieId = "m-gladiator-2")
    )

    // State Flows
    private val _watchlist = MutableStateFlow<Set<String>>(setOf("m-oppenheimer", "s-stranger-things"))
    /**
     * Read-only view for observers. Only this object can replace the set behind it. The set mixes
     * movie ids and series ids, told apart only by their "m-" or "s-" prefix. Two ids are present
     * at start, so a fresh watchlist is never empty. Being a set, adding an id that is already
     * there changes nothing. A StateFlow emits only when the new value differs from the old one,
     * so re-adding an existing id causes no emission.
     */
    val watchlist: StateFlow<Set<String>> = _watchlist.asStateFlow()

    /**
     * Starts as null, and nothing in this object assigns a user at construction. Consumers must
     * handle the null case before reading account fields.
     */
    private val _currentUser = MutableStateFlow<UserAccount?>(null)
    /**
     * Read-only view of the current account; writes go through the private flow only.
     */
    val currentUser: StateFlow<UserAccount?> = _currentUser.asStateFlow()

    /**
     * Fixed list that no flow wraps. The time texts ("2 hours ago", "Yesterday") are stored
     * already formatted and are never recomputed from a clock. They stay the same however much
     * time passes.
     */
    private val userActivities = listOf(
        UserActivityItem("act-1", "Watched Inception", "Stream Complete", "2 hours ago"),
        UserActivityItem("act-2", "Added Severance Season 2 to Watchlist", "Saved", "Yesterday"),
        UserActivityItem("act-3", "Reviewed Dune: Part Two", "5 Star Rating", "3 days ago"),
        UserActivityItem("act-4", "Account Verified", "Security", "1 week ago")
    )

    /**
     * Plain in-memory list that no flow wraps. Observers are not notified when it changes, and its
     * contents are lost when the process ends.
     */
    private val _contactMessages = mutableListOf<String>()

    /**
     * Reviews added at runtime, keyed by a String. The shown code does not fix which key space it
     * uses. The stored Map and List types are read-only, so an update must build a new map and
     * assign it. A StateFlow compares values by equality and skips the emission when they match.
     * Assigning a map equal to the current one therefore notifies nobody.
     */
    private val _dynamicReviews = MutableStateFlow<Map<String, List<Review>>>(emptyMap())
    /**
     * Read-only view for observers. The fixed reviews attached to each catalogue record at
     * construction are not part of this flow.
     */
    val dynamicReviews: StateFlow<Map<String, List<Review>>> = _dynamicReviews.asStateFlow()

    /**
     * Runtime additions kept apart from the fixed movies list. mutableMapOf keeps insertion order,
     * so iteration follows the order of addition. Writing an existing key replaces the earlier
     * value. No flow wraps this map, so changes are not pushed to observers.
     */
    private val dynamicMovies = mutableMapOf<String, Movie>()
    /**
     * Same rules as the movie map: insertion-ordered, last write wins per key, and not observable.
     */
    private val dynamicSeries = mutableMapOf<String, Series>()
    /**
     * Seasons added here do not appear in the flattened season list. That list is computed once
     * from the fixed series at construction, so the positions the collections rely on stay fixed.
     */
    private val dynamicSeasons = mutableMapOf<String, Season>()
    /**
     * Kept separate from the curated collections, whose items were resolved by position at
     * construction. Entries here are not affected by those indices.
     */
    private val dynamicTopCollections = mutableMapOf<String, TopCollection>()
}
