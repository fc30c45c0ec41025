/*
 * Click handler for one genre chip that forwards the genre's slug to the view model's selection.
 */
package com.example.ui.screens

import com.example.data.model.Genre
import com.example.ui.viewmodel.SeriesListViewModel

internal class GenreClickAction(
    private val selectedGenre: String,
    private val genre: Genre,
    private val viewModel: SeriesListViewModel
) : () -> Unit {
    override fun invoke() {
        // The match ignores case, so with "Drama" selected, clicking the "drama" chip does
        // nothing.
        if (!selectedGenre.equals(genre.slug, ignoreCase = true)) {
            viewModel.onGenreSelected(genre.slug)
        }
    }
}
