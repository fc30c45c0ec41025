/*
 * Renders the grid cell at an index as a card whose click reports that cell's network.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.Network

internal class OttNetworkItem(
    private val items: List<Network>,
    private val onNetworkClick: (Network) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val network = items[index]
        // Reusing the lambda until the callback or network changes keeps the card's click
        // parameter equal across recompositions.
        val onNetworkClickStable = remember(onNetworkClick, network) { { onNetworkClick(network) } }
        OttNetworkCard(network, onNetworkClickStable)
    }
}
