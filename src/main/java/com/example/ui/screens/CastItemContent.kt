/*
 * Draws the list item at a given index as a cast avatar with a remembered click handler.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.model.CastMember
import com.example.ui.components.CastAvatarItem

@Composable
private fun CastItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<Any>,
    onPersonClick: (String) -> Unit,
) {
    // The item must be a CastMember, or this cast throws.
    val cast = items[index] as CastMember
    val clickAction = remember(onPersonClick, cast) { CastPersonClick(onPersonClick, cast) }
    CastAvatarItem(cast = cast, onClick = clickAction)
}
