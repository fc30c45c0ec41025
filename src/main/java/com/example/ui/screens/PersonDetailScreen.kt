/*
 * Shows one person's page: a header row with a back button and the name, then a spinner, an error
 * with retry, or the person's profile, biography, department tabs and a three-column grid of
 * credits. State starts from the repository's cached person. A LaunchedEffect fetches the detail
 * whenever the slug or the retry counter changes, and it writes person, loading and error.
 * PersonDetailContent takes the person, the bio flag and the shared tab state, lists the
 * departments that have credits, keeps the selected tab among them and draws the matching credits.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Person
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.CinelixSpinner
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorderGreen
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage

@Composable
fun PersonDetailScreen(
    personSlug: String,
    onBackClick: () -> Unit,
    onNavigateToMovieDetail: (String) -> Unit,
    onNavigateToSeasonDetail: (String, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The cached person shows at once; the fetch below then replaces it.
    val person = remember(personSlug) { mutableStateOf(CinelixRepository.getCachedPerson(personSlug)) }
    // loading, error and the tab are keyed on personSlug, so a new slug starts from loading, with
    // no error, on the acting tab.
    val loading = remember(personSlug) { mutableStateOf(true) }
    val error = remember(personSlug) { mutableStateOf<String?>(null) }
    // retry has no key, so once bumped it stays above zero. Later fetches then pass forceRefresh =
    // true, even for another slug in this same composition.
    val retry = remember { mutableIntStateOf(0) }
    // The bio flag has no key either, so it keeps its value across a slug change.
    val bioExpanded = remember { mutableStateOf(false) }
    val selectedDeptTab = remember(personSlug) { mutableStateOf("acting") }

    // Changing either key cancels this coroutine and starts a new one. For example, retry 0
    // fetches with forceRefresh false, and a tap that raises it to 1 fetches again with true.
    LaunchedEffect(personSlug, retry.intValue) {
        loading.value = true
        error.value = null
        val result = CinelixRepository.fetchPersonDetail(personSlug, forceRefresh = retry.intValue > 0)
        result.onSuccess { person.value = it }
            .onFailure { throwable ->
                // A failed refresh keeps the cached person on screen without an error.
                if (person.value == null) error.value = throwable.toUserFacingErrorMessage()
            }
        // loading drives only the small header spinner; the full-screen spinner below depends on
        // person and error alone.
        loading.value = false
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("person_detail_screen")
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(
                text = person.value?.name ?: "",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // This spinner marks a refresh that is running over a person already shown.
            if (loading.value && person.value != null) {
                CinelixSpinner(modifier = Modifier.size(18.dp))
            }
        }

        val current = person.value
        // With no person and an error, the retry view shows. With no person and no error, the
        // first fetch is still running, so a centred spinner shows. Any person shows the content,
        // even after a failed refresh.
        if (current == null) {
            if (error.value != null) {
                // onRetry bumps the counter, which changes the effect key and reruns the fetch as
                // a forced refresh.
                CinelixErrorStateView(
                    message = error.value!!,
                    onRetry = { retry.intValue++ },
                    title = "Unable to load this person",
                    testTag = "person_retry_button"
                )
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CinelixSpinner(modifier = Modifier.size(44.dp))
                }
            }
        } else {
            // The tab state is passed down as the MutableState itself, so the content can both
            // read it and reset it.
            PersonDetailContent(current, bioExpanded.value, { bioExpanded.value = !bioExpanded.value },
                selectedDeptTab, onNavigateToMovieDetail, onNavigateToSeasonDetail)
        }
    }
}

/**
 * Draws the profile grid for a loaded person. It derives the department list and resets the shared
 * tab when the tab names no listed department. It then picks the credits for the tab and hands
 * them, with the navigation callbacks, to LazyItemContent, while the tab row draws through
 * DeptTabItem.
 */
@Composable
private fun PersonDetailContent(
    currentPerson: Person,
    bioExpanded: Boolean,
    onToggleBio: () -> Unit,
    selectedDeptTab: androidx.compose.runtime.MutableState<String>,
    onMovieClick: (String) -> Unit,
    onSeasonClick: (String, Int) -> Unit
) {
    // "acting" first when there are acting credits, then the crew departments.
    val departments = remember(currentPerson) {
        (if (currentPerson.actingCredits.isNotEmpty()) listOf("acting") else emptyList()) +
            currentPerson.categorizedCrew.keys.filter { currentPerson.categorizedCrew[it].orEmpty().isNotEmpty() }
    }
    // A person with no credits in the selected department starts on the first one listed.
    LaunchedEffect(departments) {
        // With no departments, the tab becomes an empty string, and the lookup below then yields
        // no credits. Because this runs as an effect, one frame can still use the old tab and show
        // an empty grid before the reset recomposes.
        if (selectedDeptTab.value !in departments) selectedDeptTab.value = departments.firstOrNull().orEmpty()
    }
    val selected = selectedDeptTab.value
    // A crew tab reads its list from categorizedCrew by name, and orEmpty covers a name that has
    // no entry.
    val credits = if (selected == "acting") currentPerson.actingCredits else currentPerson.categorizedCrew[selected].orEmpty()
    // Both objects are rebuilt only when their keys change, so unrelated recompositions, such as a
    // bio toggle, reuse the same tab and credit content.
    val deptTab = remember(departments, currentPerson, selectedDeptTab) { DeptTabItem(departments, currentPerson, selectedDeptTab) }
    val creditContent = remember(credits, onMovieClick, onSeasonClick) { LazyItemContent(credits, onMovieClick, onSeasonClick) }

    // Credits fill three fixed columns; the header, biography and tab row each take a whole line
    // through maxLineSpan.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 14.dp, end = 14.dp, bottom = 48.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier.size(96.dp).clip(CircleShape).background(cinelixCardDark)
                        .border(1.5.dp, cinelixBorderGreen, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is drawn first and the image over it, so the icon shows wherever no
                    // image is painted, e.g. while loading.
                    Icon(Icons.Default.Person, contentDescription = null, tint = cinelixTextDim, modifier = Modifier.size(40.dp))
                    AsyncImage(
                        model = currentPerson.profilePath,
                        contentDescription = currentPerson.name,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(
                        text = currentPerson.name,
                        color = Color.White,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Black,
                        modifier = Modifier.testTag("person_name")
                    )
                    Text("Known for ${currentPerson.knownForDepartment}", color = cinelixGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    if (currentPerson.birthday.isNotBlank()) {
                        Text("Born ${currentPerson.birthday}", color = cinelixTextMuted, fontSize = 11.sp)
                    }
                    if (currentPerson.placeOfBirth.isNotBlank()) {
                        Text(currentPerson.placeOfBirth, color = cinelixTextMuted, fontSize = 11.sp)
                    }
                    Text("${currentPerson.totalCredits} credits", color = cinelixTextDim, fontSize = 11.sp)
                }
            }
        }

        // A blank biography leaves out the whole item rather than showing an empty block.
        if (currentPerson.biography.isNotBlank()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column {
                    // Collapsed, the text shows four lines ending in an ellipsis; expanded, it has
                    // no line limit.
                    Text(
                        text = currentPerson.biography,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.5.sp,
                        lineHeight = 18.sp,
                        maxLines = if (bioExpanded) Int.MAX_VALUE else 4,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The toggle rests on character count, not on real overflow. A 250-character
                    // bio that fits in four lines still gets it, and a 150-character one never
                    // does.
                    if (currentPerson.biography.length > 200) {
                        Text(
                            text = if (bioExpanded) "Show less" else "Read more",
                            color = cinelixGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 4.dp).clickable(onClick = onToggleBio)
                        )
                    }
                }
            }
        }

        // With no credits in any department, the tab row is left out.
        if (departments.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(departments.size, itemContent = deptTab.content)
                }
            }
        }

        // Compose needs distinct keys in a lazy grid. Combining tab, movie flag, id, season number
        // and role keeps two credits for one title apart, e.g. one title in two seasons or in two
        // roles.
        items(
            count = credits.size,
            key = LazyItemKey({ "${selected}_${it.isMovie}_${it.id}_${it.seasonNumber}_${it.role}" }, credits),
            span = LazyItemSpan({ _, _ -> GridItemSpan(1) }, credits),
            contentType = LazyItemContentType({ "credit" }, credits)
        ) { index ->
            creditContent.invoke(this, index)
        }
    }
}
