/*
 * Hosts the whole app UI, showing either a splash screen or the main scaffold, and routes between
 * screens with a saved list of Screen values whose last entry is the one drawn. Navigation
 * callbacks handed to the screens, the top bar, the bottom bar and the drawer mostly change that
 * list in one of three ways: push one entry, drop the last one, or replace it with a fresh stack
 * rooted at Home. The current entry decides which bars appear, which bottom tab is highlighted and
 * which screen composable the big when-branch renders. A deep link skips the splash and seeds the
 * stack with Home below the linked screen. The system back gesture closes the splash first, then
 * the drawer, then pops the stack.
 */
package com.example.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.navigation.BottomTab
import com.example.navigation.Screen
import com.example.ui.components.CinelixBottomBar
import com.example.ui.components.CinelixDrawer
import com.example.ui.components.CinelixTopBar
import com.example.ui.screens.CalendarScreen
import com.example.ui.screens.ChangePasswordScreen
import com.example.ui.screens.ContactScreen
import com.example.ui.screens.DashboardScreen
import com.example.ui.screens.DownloadScreen
import com.example.ui.screens.ForgotPasswordScreen
import com.example.ui.screens.GenreDetailScreen
import com.example.ui.screens.GenresScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.KeywordDetailScreen
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.MovieDetailScreen
import com.example.ui.screens.MovieWatchScreen
import com.example.ui.screens.MoviesListScreen
import com.example.ui.screens.NetworkDetailScreen
import com.example.ui.screens.NotFoundScreen
import com.example.ui.screens.OttListScreen
import com.example.ui.screens.PersonDetailScreen
import com.example.ui.screens.RegisterScreen
import com.example.ui.screens.SearchScreen
import com.example.ui.screens.SeasonDetailScreen
import com.example.ui.screens.SeasonWatchScreen
import com.example.ui.screens.SeriesListScreen
import com.example.ui.screens.SplashScreen
import com.example.ui.screens.Top10ListScreen
import com.example.ui.screens.Top10StoryScreen
import com.example.ui.screens.UserActivityScreen
import com.example.ui.screens.VerifyActivationScreen
import com.example.ui.theme.cinelixBackground
import kotlinx.coroutines.launch

/**
 * Top-level host composable and router manager.
 */
@Composable
fun CinelixMainApp(
    initialDeepLinkScreen: Screen? = null,
    deepLinkEventId: Long = 0L
) {
    val context = LocalContext.current
    // Coroutine scope tied to this composable, used for snackbars, logout and the auth action;
    // coroutines launched in it are cancelled when CinelixMainApp leaves the composition.
    val scope = rememberCoroutineScope()
    // Remembered so the same host state survives recomposition; it is not saveable, so a pending
    // snackbar does not survive activity recreation.
    val snackbarHostState = remember { SnackbarHostState() }

    // Splash state
    var showSplash by rememberSaveable { mutableStateOf(initialDeepLinkScreen == null) }

    // Navigation backstack
    val backStackState = rememberSaveable {
        // Saved like showSplash (Screen is Serializable), so activity recreation keeps the stack.
        // With a deep link the root is still Home, which gives back a place to go.
        mutableStateOf<List<Screen>>(
            if (initialDeepLinkScreen != null) listOf(Screen.Home, initialDeepLinkScreen) else listOf(Screen.Home)
        )
    }
    // The delegate reads and writes backStackState, and the raw MutableState is kept as well
    // because logoutAndResetBackStack is handed the state object itself rather than the list.
    var backStack by backStackState

    // Drawer state
    var isDrawerOpen by remember { mutableStateOf(false) }

    // Keyed on deepLinkEventId as well as the screen, so a new intent carrying an equal Screen still
    // re-runs this effect. A null deep link leaves the stack and the splash untouched.
    LaunchedEffect(initialDeepLinkScreen, deepLinkEventId) {
        // With no deep link, the splash flag and the restored stack are left as they are.
        if (initialDeepLinkScreen != null) {
            // Replaces the whole stack instead of appending, so a later deep link does not pile on
            // earlier screens; for example [Home, Search, MovieDetail(5)] followed by a link to
            // MovieDetail(9) becomes [Home, MovieDetail(9)].
            backStack = listOf(Screen.Home, initialDeepLinkScreen)
            // Also hides a splash that was showing from a plain launch, so a link that arrives
            // during the splash opens its screen at once.
            showSplash = false
        }
    }

    // The Home fallback matters only if the list is ever empty; every update made in this
    // composable leaves at least one entry.
    val currentScreen = backStack.lastOrNull() ?: Screen.Home

    // Navigation Handlers
    val navigate: (Screen) -> Unit = { destination ->
        backStack = backStack + destination
    }
    // Pops the top entry but never the root, so with [Home] alone this does nothing. Its
    // counterpart navigate builds a new list on each push, because assigning a new list to the
    // state is what triggers recomposition.
    val navigateBack: () -> Unit = {
        if (backStack.size > 1) {
            // dropLast returns a new list, so [Home, MoviesList, MovieDetail(7)] becomes [Home,
            // MoviesList] and the MoviesList branch is rendered.
            backStack = backStack.dropLast(1)
        }
    }

    // System Back Gesture interceptor
    BackHandler(enabled = showSplash || backStack.size > 1 || isDrawerOpen) {
        // The priority order is splash, then drawer, then stack. The enabled condition covers the
        // same three cases, so when none of them holds the handler is disabled and the back event
        // falls through to the activity's default handling.
        if (showSplash) {
            // Back during the splash only dismisses it and shows the main UI instead of leaving
            // the app.
            showSplash = false
        } else if (isDrawerOpen) {
            // The drawer overlays the current screen, so closing it must not also pop the screen
            // beneath.
            isDrawerOpen = false
        } else if (backStack.size > 1) {
            // Reached only when neither overlay is open; the size check repeats the guard inside
            // navigateBack.
            navigateBack()
        }
    }

    // Active Bottom Tab mapped to screen
    val activeTab = when (currentScreen) {
        is Screen.Home -> BottomTab.HOME
        is Screen.MoviesList -> BottomTab.MOVIES
        is Screen.Calendar -> BottomTab.CALENDAR
        is Screen.SeriesList -> BottomTab.SERIES
        is Screen.Dashboard, is Screen.Login, is Screen.Register, is Screen.UserActivity -> BottomTab.PROFILE
        else -> BottomTab.HOME
    }

    // A tab replaces the stack rather than pushing, so each tab starts from Home plus at most one
    // entry. For example, tapping Movies from [Home, Search, MovieDetail(3)] gives [Home,
    // MoviesList()], and back then lands on Home. Screens not named in the activeTab mapping
    // above, such as MovieDetail, highlight the HOME tab.
    val onTabSelect: (BottomTab) -> Unit = { tab ->
        when (tab) {
            // Collapsing to the root alone also turns off the stack case of the BackHandler.
            BottomTab.HOME -> backStack = listOf(Screen.Home)
            // MoviesList is built with its default arguments, so the genre filter of any earlier
            // MoviesList entry is not carried over.
            BottomTab.MOVIES -> backStack = listOf(Screen.Home, Screen.MoviesList())
            // Calendar is also rebuilt with its default date and category rather than reusing
            // earlier ones.
            BottomTab.CALENDAR -> backStack = listOf(Screen.Home, Screen.Calendar())
            // Same pattern as Movies: Home at the root with a default SeriesList on top.
            BottomTab.SERIES -> backStack = listOf(Screen.Home, Screen.SeriesList())
            // Profile opens Dashboard, and the activeTab mapping keeps PROFILE highlighted on
            // Dashboard, Login, Register and UserActivity.
            BottomTab.PROFILE -> backStack = listOf(Screen.Home, Screen.Dashboard)
        }
    }

    // Cross-fades for 350 ms between the splash and the main UI. The stack, drawer and snackbar
    // state live outside this block, so they persist while the splash is shown.
    Crossfade(
        targetState = showSplash,
        animationSpec = tween(350),
        label = "splash_crossfade"
    ) { isShowingSplash ->
        if (isShowingSplash) {
            // Runs for 2000 ms and then clears showSplash, which switches the crossfade target to
            // the main UI.
            SplashScreen(
                splashDurationMillis = 2000L,
                onNavigateToHome = { showSplash = false }
            )
        } else {
            // The test tag lets UI tests confirm that the main app, not the splash, is on screen.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(cinelixBackground)
                    .testTag("cinelix_main_app")
            ) {
                // Scaffold with Top App Bar and Bottom Navigation Bar
                Scaffold(
                    topBar = {
                        // Top bar is only shown on the Home page
                        if (currentScreen is Screen.Home) {
                            // Shown only while Home is current. Home resets the stack to a single
                            // Home, search pushes Search on top so back returns here, and the menu
                            // only opens the drawer.
                            CinelixTopBar(
                                onHomeClick = {
                                    backStack = listOf(Screen.Home)
                                },
                                onMenuClick = { isDrawerOpen = true },
                                onSearchClick = {
                                    navigate(Screen.Search)
                                },
                                onProfileClick = {
                                    scope.launch {
                                        // showSnackbar is a suspend call that waits until the
                                        // message is dismissed, so it runs in a launched coroutine
                                        // rather than blocking the click handler.
                                        snackbarHostState.showSnackbar("Profile coming soon")
                                    }
                                }
                            )
                        }
                    },
                    bottomBar = {
                        // Bottom bar is hidden on full-screen watch and story pages
                        val isFocusedWatchPage = currentScreen is Screen.MovieWatch || currentScreen is Screen.SeasonWatch || currentScreen is Screen.Top10Story
                        if (!isFocusedWatchPage) {
                            // Omitted on MovieWatch, SeasonWatch and Top10Story, where the
                            // scaffold then reports no bottom padding and the screen reaches the
                            // bottom edge. contentWindowInsets is zero, so the padding comes only
                            // from the bars.
                            CinelixBottomBar(
                                currentTab = activeTab,
                                onTabSelected = onTabSelect
                            )
                        }
                    },
                    snackbarHost = { SnackbarHost(snackbarHostState) },
                    containerColor = cinelixBackground,
                    contentWindowInsets = WindowInsets(0.dp)
                ) { paddingValues ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                top = if (currentScreen is Screen.Home) paddingValues.calculateTopPadding() else 0.dp,
                                bottom = paddingValues.calculateBottomPadding()
                            )
                    ) {
                        // Conditional screen composable routing
                        when (currentScreen) {
                            is Screen.Home -> {
                                // Home is the only screen offset by the top bar's height, because
                                // the content Box applies top padding only for Home; other screens
                                // draw from the top edge and provide their own back controls.
                                // Every callback here pushes one entry built from the chosen
                                // item's ids.
                                HomeScreen(
                                    onNavigateToMovieDetail = { movie ->
                                        navigate(Screen.MovieDetail(movie.id))
                                    },
                                    onNavigateToSeasonDetail = { season ->
                                        navigate(Screen.SeasonDetail(season.seriesId, season.seasonNumber))
                                    },
                                    onNavigateToMoviesList = {
                                        navigate(Screen.MoviesList())
                                    },
                                    onNavigateToSeriesList = {
                                        navigate(Screen.SeriesList())
                                    },
                                    onNavigateToMovieWatch = { movie ->
                                        navigate(Screen.MovieWatch(movie.id))
                                    },
                                    onNavigateToGenreDetail = { slug ->
                                        navigate(Screen.GenreDetail(slug))
                                    },
                                    onNavigateToTop10List = {
                                        navigate(Screen.Top10List)
                                    },
                                    onNavigateToTop10Story = { collectionId ->
                                        navigate(Screen.Top10Story(collectionId))
                                    }
                                )
                            }
                            is Screen.MoviesList -> {
                                // The entry's selectedGenre is passed as the initial filter, so a
                                // MoviesList pushed with a genre opens filtered, while tab and
                                // drawer entries use the defaults.
                                MoviesListScreen(
                                    initialGenre = currentScreen.selectedGenre,
                                    onNavigateToMovieDetail = { movie -> navigate(Screen.MovieDetail(movie.id)) },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.SeriesList -> {
                                // Same as MoviesList: the entry's selectedGenre seeds the list,
                                // and picking a season pushes its detail page.
                                SeriesListScreen(
                                    initialGenre = currentScreen.selectedGenre,
                                    onNavigateToSeasonDetail = { season -> navigate(Screen.SeasonDetail(season.seriesId, season.seasonNumber)) },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.MovieDetail -> {
                                // A related movie pushes another MovieDetail, so the stack can
                                // hold several detail pages and each back step returns to the
                                // previous movie. Login and Register are pushed on top, so backing
                                // out of them returns to this movie.
                                MovieDetailScreen(
                                    movieId = currentScreen.movieId,
                                    onBackClick = navigateBack,
                                    onNavigateToWatch = { movie -> navigate(Screen.MovieWatch(movie.id)) },
                                    onNavigateToMovieDetail = { movie -> navigate(Screen.MovieDetail(movie.id)) },
                                    onNavigateToPerson = { personSlug -> navigate(Screen.PersonDetail(personSlug)) },
                                    onNavigateToDownload = { movie -> navigate(Screen.MovieDownload(movie.id)) },
                                    onNavigateToLogin = { navigate(Screen.Login) },
                                    onNavigateToSignUp = { navigate(Screen.Register) }
                                )
                            }
                            is Screen.MovieWatch -> {
                                // A transcode error pushes the detail page on top of the player
                                // rather than popping it. For example, [Home, MovieDetail(4),
                                // MovieWatch(4)] becomes [Home, MovieDetail(4), MovieWatch(4),
                                // MovieDetail(4)].
                                MovieWatchScreen(
                                    movieId = currentScreen.movieId,
                                    onBackClick = navigateBack,
                                    onTranscodeErrorNavigate = { movieId ->
                                        navigate(Screen.MovieDetail(movieId))
                                    }
                                )
                            }
                            is Screen.SeasonDetail -> {
                                // The watch entry takes its series id and season number from the
                                // season object the screen passes back, not from the current
                                // entry, along with the chosen episode.
                                SeasonDetailScreen(
                                    seriesId = currentScreen.seriesId,
                                    seasonNumber = currentScreen.seasonNumber,
                                    onBackClick = navigateBack,
                                    onNavigateToWatch = { ser, ep ->
                                        navigate(Screen.SeasonWatch(ser.seriesId, ser.seasonNumber, ep))
                                    },
                                    onNavigateToSeasonDetail = { season ->
                                        navigate(Screen.SeasonDetail(season.seriesId, season.seasonNumber))
                                    },
                                    onNavigateToPerson = { personSlug -> navigate(Screen.PersonDetail(personSlug)) },
                                    onNavigateToDownload = { targetSeason ->
                                        navigate(Screen.SeasonDownload(targetSeason.seriesId, targetSeason.seasonNumber))
                                    },
                                    onNavigateToLogin = { navigate(Screen.Login) },
                                    onNavigateToSignUp = { navigate(Screen.Register) }
                                )
                            }
                            is Screen.SeasonWatch -> {
                                // Starts at the episode stored in the entry. On a transcode error,
                                // the screen supplies the ids used to push that season's detail
                                // page.
                                SeasonWatchScreen(
                                    seriesId = currentScreen.seriesId,
                                    seasonNumber = currentScreen.seasonNumber,
                                    initialEpisodeNumber = currentScreen.episodeNumber,
                                    onBackClick = navigateBack,
                                    onTranscodeErrorNavigate = { sid, snum ->
                                        navigate(Screen.SeasonDetail(sid, snum))
                                    }
                                )
                            }
                            is Screen.Calendar -> {
                                // Calendar has no back callback, since it is reached as a tab; its
                                // callbacks receive raw ids rather than model objects.
                                CalendarScreen(
                                    initialDate = currentScreen.selectedDate,
                                    initialCategory = currentScreen.category,
                                    onNavigateToMovieDetail = { mid -> navigate(Screen.MovieDetail(mid)) },
                                    onNavigateToSeasonDetail = { sid, sNum -> navigate(Screen.SeasonDetail(sid, sNum)) }
                                )
                            }
                            is Screen.Genres -> {
                                // Within this host, Genres is pushed by the drawer's categories
                                // item and by NotFound. The chosen genre's slug becomes the
                                // GenreDetail key.
                                GenresScreen(
                                    onNavigateToGenreDetail = { genre -> navigate(Screen.GenreDetail(genre.slug)) },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.GenreDetail -> {
                                // The slug in the entry may come from Home's genre links or from
                                // the Genres grid.
                                GenreDetailScreen(
                                    genreSlug = currentScreen.genreSlug,
                                    onBackClick = navigateBack,
                                    onNavigateToMovieDetail = { m -> navigate(Screen.MovieDetail(m.id)) },
                                    onNavigateToSeasonDetail = { se -> navigate(Screen.SeasonDetail(se.seriesId, se.seasonNumber)) }
                                )
                            }
                            is Screen.PersonDetail -> {
                                // The screen's personSlug parameter is fed from the entry's
                                // personId field, which holds the slug pushed by the movie and
                                // season detail pages. The callbacks here receive ids directly.
                                PersonDetailScreen(
                                    personSlug = currentScreen.personId,
                                    onBackClick = navigateBack,
                                    onNavigateToMovieDetail = { mv -> navigate(Screen.MovieDetail(mv)) },
                                    onNavigateToSeasonDetail = { slug, s -> navigate(Screen.SeasonDetail(slug, s)) }
                                )
                            }
                            is Screen.OttList -> {
                                // The network slug chosen here is stored as the NetworkDetail
                                // entry's networkId.
                                OttListScreen(
                                    onNavigateToNetworkDetail = { slug -> navigate(Screen.NetworkDetail(slug)) },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.NetworkDetail -> {
                                // Same detail-routing callbacks as GenreDetail, keyed by the
                                // entry's networkId.
                                NetworkDetailScreen(
                                    networkId = currentScreen.networkId,
                                    onBackClick = navigateBack,
                                    onNavigateToMovieDetail = { m -> navigate(Screen.MovieDetail(m.id)) },
                                    onNavigateToSeasonDetail = { se -> navigate(Screen.SeasonDetail(se.seriesId, se.seasonNumber)) }
                                )
                            }
                            is Screen.KeywordDetail -> {
                                // A series result opens the first season in its seasons list, or
                                // season 1 if the list is empty; seasons numbered 3 and 4 give
                                // SeasonDetail(id, 3).
                                KeywordDetailScreen(
                                    keywordSlug = currentScreen.keywordSlug,
                                    onBackClick = navigateBack,
                                    onNavigateToMovieDetail = { m -> navigate(Screen.MovieDetail(m.id)) },
                                    onNavigateToSeasonDetail = { s ->
                                        val firstSeasonNum = s.seasons.firstOrNull()?.seasonNumber ?: 1
                                        navigate(Screen.SeasonDetail(s.id, firstSeasonNum))
                                    }
                                )
                            }
                            is Screen.Top10Story -> {
                                // Picking a title opens its detail page, not a player: a movie
                                // pushes MovieDetail(vid), otherwise SeasonDetail(vid, snum), and
                                // snum is ignored for movies.
                                Top10StoryScreen(
                                    collectionId = currentScreen.collectionId,
                                    onBackClick = navigateBack,
                                    onNavigateToWatch = { isMovie, vid, snum ->
                                        if (isMovie) navigate(Screen.MovieDetail(vid))
                                        else navigate(Screen.SeasonDetail(vid, snum))
                                    }
                                )
                            }
                            is Screen.Top10List -> {
                                // A slug that is blank, including one made only of spaces, falls
                                // back to the collection id as the Top10Story key.
                                Top10ListScreen(
                                    onBackClick = navigateBack,
                                    onNavigateToTop10Story = { col -> navigate(Screen.Top10Story(col.slug.ifBlank { col.id })) },
                                    onNavigateToMovieDetail = { m -> navigate(Screen.MovieDetail(m.id)) },
                                    onNavigateToSeasonDetail = { s -> navigate(Screen.SeasonDetail(s.seriesId, s.seasonNumber)) }
                                )
                            }
                            is Screen.Contact -> {
                                // Contact offers only a back action, which pops it off the stack.
                                ContactScreen(
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.Login -> {
                                // A successful login replaces the stack with [Home, Dashboard],
                                // dropping Login and whatever led to it, so back from Dashboard
                                // goes to Home and not to the form. ForgotPassword and
                                // VerifyActivation are pushed with the email typed so far.
                                LoginScreen(
                                    onNavigateToDashboard = {
                                        backStack = listOf(Screen.Home, Screen.Dashboard)
                                    },
                                    onNavigateToRegister = {
                                        navigate(Screen.Register)
                                    },
                                    onNavigateToForgotPassword = { email ->
                                        navigate(Screen.ForgotPassword(email))
                                    },
                                    onNavigateToVerifyActivation = { email ->
                                        navigate(Screen.VerifyActivation(email))
                                    },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.Register -> {
                                // Going to Login pops Register when it was opened from Login;
                                // otherwise Login is pushed.
                                RegisterScreen(
                                    onNavigateToVerifyActivation = { email ->
                                        navigate(Screen.VerifyActivation(email))
                                    },
                                    onNavigateToLogin = {
                                        if (backStack.getOrNull(backStack.size - 2) is Screen.Login) navigateBack() else navigate(Screen.Login)
                                    },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.VerifyActivation -> {
                                // Activation success uses the same [Home, Dashboard] reset as
                                // login, so the verification and login steps are not left on the
                                // stack.
                                VerifyActivationScreen(
                                    targetEmail = currentScreen.email,
                                    onNavigateToDashboard = {
                                        backStack = listOf(Screen.Home, Screen.Dashboard)
                                    },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.ForgotPassword -> {
                                // Also resets to [Home, Dashboard] on success; initialEmail may be
                                // the one Login passed, or the default from the Dashboard's
                                // ForgotPassword().
                                ForgotPasswordScreen(
                                    initialEmail = currentScreen.initialEmail,
                                    onNavigateToDashboard = {
                                        backStack = listOf(Screen.Home, Screen.Dashboard)
                                    },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.ChangePassword -> {
                                // onNavigateToHome pops just one entry, returning to whatever
                                // pushed this screen (Dashboard in this file), not to Home itself.
                                ChangePasswordScreen(
                                    onNavigateToHome = { navigateBack() },
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.Dashboard -> {
                                // Each action pushes onto the Dashboard, so back returns here.
                                // ForgotPassword is created with its default arguments because no
                                // email is known at this point.
                                DashboardScreen(
                                    onBackClick = navigateBack,
                                    onNavigateToUserActivity = {
                                        navigate(Screen.UserActivity)
                                    },
                                    onNavigateToSignIn = {
                                        navigate(Screen.Login)
                                    },
                                    onNavigateToSignUp = {
                                        navigate(Screen.Register)
                                    },
                                    onNavigateToForgotPassword = {
                                        navigate(Screen.ForgotPassword())
                                    },
                                    onNavigateToChangePassword = {
                                        navigate(Screen.ChangePassword)
                                    },
                                    onNavigateToDeleteAccount = {
                                    }
                                )
                            }
                            is Screen.UserActivity -> {
                                // Back pops to the screen that pushed it, which is the Dashboard
                                // in this file.
                                UserActivityScreen(
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.Search -> {
                                // A series result opens its first listed season, or season 1 when
                                // none are listed, while a season result already carries its own
                                // series id and number.
                                SearchScreen(
                                    onBackClick = navigateBack,
                                    onNavigateToMovieDetail = { m -> navigate(Screen.MovieDetail(m.id)) },
                                    onNavigateToSeriesDetail = { s ->
                                        val sNumber = s.seasons.firstOrNull()?.seasonNumber ?: 1
                                        navigate(Screen.SeasonDetail(s.id, sNumber))
                                    },
                                    onNavigateToSeasonDetail = { season ->
                                        navigate(Screen.SeasonDetail(season.seriesId, season.seasonNumber))
                                    }
                                )
                            }
                            is Screen.MovieDownload -> {
                                // One DownloadScreen serves both download entries; this branch
                                // passes only the movie id.
                                DownloadScreen(
                                    movieId = currentScreen.movieId,
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.SeasonDownload -> {
                                // The series form passes the series id and season number instead
                                // of a movie id.
                                DownloadScreen(
                                    seriesId = currentScreen.seriesId,
                                    seasonNumber = currentScreen.seasonNumber,
                                    onBackClick = navigateBack
                                )
                            }
                            is Screen.Splash -> {
                                // This Splash is a stack entry, separate from the showSplash flag.
                                // It uses the screen's default duration and, when finished, resets
                                // the stack to a single Home.
                                SplashScreen(
                                    onNavigateToHome = { backStack = listOf(Screen.Home) }
                                )
                            }
                            is Screen.NotFound -> {
                                // Back to Home collapses the stack to its root, while the explore
                                // actions push default list screens or Genres on top of the
                                // not-found page.
                                NotFoundScreen(
                                    onBackToHome = { backStack = listOf(Screen.Home) },
                                    onBackClick = navigateBack,
                                    onExploreMoviesClick = { navigate(Screen.MoviesList()) },
                                    onExploreSeriesClick = { navigate(Screen.SeriesList()) },
                                    onFilterGenresClick = { navigate(Screen.Genres) }
                                )
                            }
                        }
                    }
                }

                // Side Drawer Overlay Menu
                CinelixDrawer(
                    isOpen = isDrawerOpen,
                    onClose = { isDrawerOpen = false },
                    onNavigateHome = { backStack = listOf(Screen.Home) },
                    onOpenSearch = {
                        isDrawerOpen = false
                        navigate(Screen.Search)
                    },
                    onNavigateMovies = { backStack = listOf(Screen.Home, Screen.MoviesList()) },
                    onNavigateSeries = { backStack = listOf(Screen.Home, Screen.SeriesList()) },
                    onNavigateCalendar = { backStack = listOf(Screen.Home, Screen.Calendar()) },
                    onNavigateCategories = { backStack = listOf(Screen.Home, Screen.Genres) },
                    onNavigateTop10 = { backStack = listOf(Screen.Home, Screen.Top10List) },
                    onNavigateOtt = { backStack = listOf(Screen.Home, Screen.OttList) },
                    onNavigateContact = { backStack = listOf(Screen.Home, Screen.Contact) },
                    onNavigateDashboard = { backStack = listOf(Screen.Home, Screen.Dashboard) },
                    onShowNotifications = { scope.launch { showCaughtUpSnackbar(snackbarHostState) } },
                    onLogout = {
                        scope.launch {
                            // Logs out, resets the stack to Home then Dashboard, then confirms.
                            logoutAndResetBackStack(backStackState)
                            // Runs after logoutAndResetBackStack returns, since both calls share
                            // one coroutine.
                            snackbarHostState.showSnackbar("Signed out")
                        }
                    },
                    onAuthActionClick = {
                        scope.launch {
                            // Replaces the stack with Home under Login, so backing out of Login
                            // lands on Home.
                            backStack = listOf(Screen.Home, Screen.Login)
                        }
                    }
                )
            }
        }
    }
}
