package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.model.CastMember
import com.example.ui.components.CastAvatarItem

/**
 * Item content for the cast row; each index must lie within items or the lookup throws.
 */
class CastItemsDefault4(
    private val items: List<CastMember>,
    private val onPersonClick: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, itemIndex: Int) {
        val element = items[itemIndex]
        // The click passes only an id; opening the person is left to onPersonClick.
        CastAvatarItem(
            cast = element,
            onClick = {
                // Prefer the TMDB id, falling back to the internal id when it is missing or blank
                val targetId = element.tmdbId?.takeIf { it.isNotBlank() } ?: element.id
                onPersonClick(targetId)
            }
        )
    }
}
