/*
 * Draws one cast member as a fixed-width column. CastAvatarItem draws the avatar and receives the
 * tap, while this wrapper picks which id reaches the caller and adds the character name
 * underneath.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.CastMember
import com.example.ui.theme.cinelixTextDim

/** Cast avatar with the character below; the click reports the TMDB id, else the internal id. */
@Composable
fun CastCard(
    member: CastMember,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The 76dp width includes the 8dp end padding, so the content gets 68dp and every card is the
    // same size however long the character name is.
    Column(
        modifier = modifier.width(76.dp).padding(end = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A tmdbId of null, "" or "  " falls back to member.id, while a tmdbId of "603" is passed
        // on as it is.
        CastAvatarItem(
            cast = member,
            onClick = { onClick(member.tmdbId?.takeIf { it.isNotBlank() } ?: member.id) }
        )
        // With a blank character no text is drawn, so the card is just the avatar.
        if (member.character.isNotBlank()) {
            Text(
                text = member.character,
                color = cinelixTextDim,
                fontSize = 9.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
