/*
 * Renders a full-screen overlay with a fixed 300dp navigation panel at its end edge, shown only
 * while the caller passes isOpen as true. The signed-in user is read from the repository's
 * currentUser state and switches the header and footer between a guest layout and a member layout.
 * Every menu tap calls onClose first and then the matching navigation callback, so the caller owns
 * the open flag and the destination. The private DrawerItem gives each entry the same row shape,
 * click area and test tag.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.repository.CinelixRepository
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixBorderGreen
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted

@Composable
fun CinelixDrawer(
    isOpen: Boolean,
    onClose: () -> Unit,
    onNavigateHome: () -> Unit,
    onOpenSearch: () -> Unit,
    onNavigateMovies: () -> Unit,
    onNavigateSeries: () -> Unit,
    onNavigateCalendar: () -> Unit,
    onNavigateCategories: () -> Unit,
    onNavigateTop10: () -> Unit,
    onNavigateOtt: () -> Unit = {},
    onNavigateContact: () -> Unit,
    onNavigateDashboard: () -> Unit,
    onShowNotifications: () -> Unit,
    onLogout: () -> Unit,
    onAuthActionClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Returning before any remember call means nothing is composed while closed, so both
    // interaction sources and the scroll position are created fresh on each opening and the scroll
    // starts at the top.
    if (!isOpen) return

    // Used by the dimmed overlay so a tap outside the panel closes the drawer with no ripple,
    // since indication is null.
    val interactionSource = remember { MutableInteractionSource() }
    // Separate source for the panel's empty click handler. That handler takes taps landing on the
    // panel, including its padding and blank space, so they do not reach the overlay's clickable
    // and close the drawer.
    val drawerInteractionSource = remember { MutableInteractionSource() }
    // collectAsState with no initial value is only defined for a StateFlow, so this starts from
    // the flow's current value and recomposes the drawer whenever the user changes; null means a
    // guest.
    val currentUser by CinelixRepository.currentUser.collectAsState()

    // Semi-transparent background for rest of the screen
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.8f))
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClose() }
            .testTag("drawer_overlay")
    ) {
        // Drawer panel positioned on right
        Column(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(300.dp)
                .background(cinelixSurface)
                .border(
                    1.dp, 
                    cinelixBorder,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        bottomStart = 16.dp,
                        topEnd = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .clickable(interactionSource = drawerInteractionSource, indication = null) {}
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(20.dp)
                .testTag("drawer_content"),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Scrollable content for navigation
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Header: profile & close button
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The whole profile block, avatar plus text, is one click target. It goes to
                    // onNavigateDashboard for guests and members alike, unlike the footer, where a
                    // guest gets onAuthActionClick instead.
                    Row(
                        modifier = Modifier.clickable {
                            onClose()
                            onNavigateDashboard()
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // A guest gets a grey-bordered person icon and a "Sign In / Register"
                        // hint; a member gets green-bordered initials and a name line.
                        if (currentUser == null) {
                            // 42dp circle; clip comes before background so the fill is round, and
                            // the border is drawn with the same CircleShape.
                            Box(
                                modifier = Modifier
                                    .size(42.dp)
                                    .clip(CircleShape)
                                    .background(cinelixCardDark)
                                    .border(1.5.dp, cinelixBorder, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon is 22dp inside the 42dp circle and centred by the Box's
                                // contentAlignment.
                                Icon(
                                    imageVector = Icons.Default.PersonOutline,
                                    contentDescription = "Guest",
                                    modifier = Modifier.size(22.dp),
                                    tint = Color.LightGray
                                )
                            }
                            // Two stacked lines next to the avatar, kept apart by the Row's 12dp
                            // spacing.
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = "Guest User",
                                    color = Color.White,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // Only a label: the tap is handled by the enclosing Row, which
                                // goes to the dashboard callback.
                                Text(
                                    text = "Sign In / Register",
                                    color = cinelixGreen,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        } else {
                            // currentUser is a delegated property, so Kotlin cannot smart-cast it
                            // after the null check and !! is used on each read. Initials are the
                            // first character of each name, e.g. "Ana" and "Lee" give "AL"; a
                            // missing first name with "Lee" gives "L".
                            val initials = currentUser!!.firstName.take(1) + currentUser!!.lastName.take(1)
                            // Same size and shape as the guest avatar but with the green border,
                            // so the two states differ only in colour and content.
                            Box(
                                modifier = Modifier
                                    .size(42.dp)
                                    .clip(CircleShape)
                                    .background(cinelixCardDark)
                                    .border(1.5.dp, cinelixBorderGreen, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                // If both names are empty, or only whitespace, initials is blank
                                // and the avatar shows "U".
                                Text(
                                    text = initials.ifBlank { "U" },
                                    color = cinelixGreen,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Black
                                )
                            }
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Joins the names with a space and trims the result. Empty first
                                // and last names give " ", which trims to "", so the email is
                                // shown; "Ana" with an empty last name gives "Ana".
                                Text(
                                    text = "${currentUser!!.firstName} ${currentUser!!.lastName}".trim().ifBlank { currentUser!!.email },
                                    color = Color.White,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The status line depends only on isVip; any non-VIP signed-in
                                // user is shown as "Active Member".
                                Text(
                                    text = if (currentUser!!.isVip) "VIP Member" else "Active Member",
                                    color = cinelixGreen,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    }

                    // The close button only calls onClose, with no navigation. It is the second
                    // child of a SpaceBetween row, so it sits at the far end from the profile
                    // block.
                    IconButton(
                        onClick = onClose,
                        modifier = Modifier
                            .size(36.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(cinelixCardDark)
                            .testTag("drawer_close_button")
                    ) {
                        // No content description, so this icon is not read out on its own.
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }

                // Divider between the header and the navigation list, inside the scrolling column
                // so it scrolls away with the items.
                HorizontalDivider(thickness = 0.5.dp, color = cinelixBorder)
                // 16dp gap before the first DrawerItem.
                Spacer(modifier = Modifier.height(16.dp))

                // Navigation Items List
                DrawerItem(
                    vector = Icons.Default.Home,
                    label = "Home",
                    iconTint = cinelixGreen,
                    onClick = {
                        onClose()
                        onNavigateHome()
                    },
                    testTag = "drawer_nav_home"
                )

                // Search calls onOpenSearch rather than a navigate callback. It still closes the
                // drawer first, like every other entry.
                DrawerItem(
                    vector = Icons.Default.Search,
                    label = "Search",
                    iconTint = cinelixGreen,
                    onClick = {
                        onClose()
                        onOpenSearch()
                    },
                    testTag = "drawer_nav_search"
                )

                // From here on, entries differ only in icon, label, tint, callback and test tag.
                // The first group uses the green tint and the later group uses light grey.
                DrawerItem(
                    vector = Icons.Default.LocalFireDepartment,
                    label = "Movies",
                    iconTint = cinelixGreen,
                    onClick = {
                        onClose()
                        onNavigateMovies()
                    },
                    testTag = "drawer_nav_movies"
                )

                // Series follows the same close-then-navigate pattern as Movies.
                DrawerItem(
                    vector = Icons.Default.AutoAwesome,
                    label = "Series",
                    iconTint = cinelixGreen,
                    onClick = {
                        onClose()
                        onNavigateSeries()
                    },
                    testTag = "drawer_nav_series"
                )

                // onNavigateOtt is the only callback with a default of {}. If the caller leaves it
                // out, this entry still appears, but a tap only closes the drawer.
                DrawerItem(
                    vector = Icons.Default.Tv,
                    label = "OTT Platforms",
                    iconTint = cinelixGreen,
                    onClick = {
                        onClose()
                        onNavigateOtt()
                    },
                    testTag = "drawer_nav_ott"
                )

                // Top 10 gets the green tint like the other content sections above.
                DrawerItem(
                    vector = Icons.Default.FormatListNumbered,
                    label = "Top 10 Collections",
                    iconTint = cinelixGreen,
                    onClick = {
                        onClose()
                        onNavigateTop10()
                    },
                    testTag = "drawer_nav_top10"
                )

                // Light-grey tint starts the second group: calendar, notifications, categories and
                // contact.
                DrawerItem(
                    vector = Icons.Default.CalendarMonth,
                    label = "Release Calendar",
                    iconTint = Color.LightGray,
                    onClick = {
                        onClose()
                        onNavigateCalendar()
                    },
                    testTag = "drawer_nav_calendar"
                )

                // Notifications are shown through onShowNotifications; the drawer is closed before
                // that call like all other entries.
                DrawerItem(
                    vector = Icons.Default.Notifications,
                    label = "Notifications",
                    iconTint = Color.LightGray,
                    onClick = {
                        onClose()
                        onShowNotifications()
                    },
                    testTag = "drawer_nav_notifications"
                )

                // Opens categories and filtering through onNavigateCategories.
                DrawerItem(
                    vector = Icons.Default.Tune,
                    label = "Categories & Filter",
                    iconTint = Color.LightGray,
                    onClick = {
                        onClose()
                        onNavigateCategories()
                    },
                    testTag = "drawer_nav_categories"
                )

                // Last entry in the scrolling list. Items added below it stay inside the weighted,
                // scrolling column.
                DrawerItem(
                    vector = Icons.Default.Email,
                    label = "Contact Us",
                    iconTint = Color.LightGray,
                    onClick = {
                        onClose()
                        onNavigateContact()
                    },
                    testTag = "drawer_nav_contact"
                )
            }

            // Bottom Footer Section (Sign in/Login button)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The footer sits outside the weighted column. The inner column takes all leftover
                // height and scrolls, so this divider and the auth entries stay pinned at the
                // bottom of the panel.
                HorizontalDivider(thickness = 0.5.dp, color = cinelixBorder)
                // 12dp gap between the divider and the first footer entry.
                Spacer(modifier = Modifier.height(12.dp))

                // Same null test as the header, so header and footer always show the same guest or
                // member state in one composition.
                if (currentUser == null) {
                    // The only entry that overrides textColor: green text marks the sign-in action
                    // for guests.
                    DrawerItem(
                        vector = Icons.Default.Login,
                        label = "Sign In / Register",
                        iconTint = cinelixGreen,
                        textColor = cinelixGreen,
                        onClick = {
                            onClose()
                            onAuthActionClick()
                        },
                        testTag = "drawer_nav_login"
                    )
                } else {
                    // Settings leads to the same dashboard callback as the profile header; the
                    // guest sign-in entry uses onAuthActionClick.
                    DrawerItem(
                        vector = Icons.Default.Settings,
                        label = "Profile & Settings",
                        iconTint = cinelixTextMuted,
                        onClick = {
                            onClose()
                            onNavigateDashboard()
                        },
                        testTag = "drawer_nav_settings"
                    )
                    // The icon and label both use the same literal colour, set apart from the
                    // other entries. The drawer is closed before onLogout runs. After that, a null
                    // currentUser would switch the footer back to the sign-in entry the next time
                    // the drawer opens.
                    DrawerItem(
                        vector = Icons.Default.ExitToApp,
                        label = "Log Out",
                        iconTint = Color(0xFFEF4444),
                        textColor = Color(0xFFEF4444),
                        onClick = {
                            onClose()
                            onLogout()
                        },
                        testTag = "drawer_nav_logout"
                    )
                }
            }
        }
    }
}

/**
 * One full-width row with an 18dp icon and a 13sp label. The shape is clipped before clickable so
 * the ripple follows the 12dp rounded corners, and the padding comes after clickable so the whole
 * padded area takes taps. The test tag is set last, on the padded row, and the icon reuses label
 * as its content description.
 */
@Composable
private fun DrawerItem(
    vector: ImageVector,
    label: String,
    iconTint: Color = Color.White,
    textColor: Color = Color.White,
    onClick: () -> Unit,
    testTag: String
) {
    // fillMaxWidth makes the tap target span the panel's inner width, not just the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .testTag(testTag),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Fixed at 18dp and tinted per entry; iconTint defaults to white when a caller gives none.
        Icon(
            imageVector = vector,
            contentDescription = label,
            modifier = Modifier.size(18.dp),
            tint = iconTint
        )
        // textColor defaults to white; only the sign-in and log-out entries override it.
        Text(
            text = label,
            color = textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
