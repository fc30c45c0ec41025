package com.example.ui.screens

import com.example.data.model.CastMember

/**
 * Binds one cast member to the person callback so it can be remembered.
 */
internal class CastPersonClick(
    private val onPersonClick: (String) -> Unit,
    private val cast: CastMember,
) : () -> Unit {
    override fun invoke() {
        // Prefer the TMDB id when present and non-blank, otherwise fall back to the internal id
        onPersonClick(cast.tmdbId?.takeIf { it.isNotBlank() } ?: cast.id)
    }
}
