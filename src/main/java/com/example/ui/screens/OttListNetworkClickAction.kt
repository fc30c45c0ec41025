/*
 * Click handler object that passes the captured network's slug to the supplied callback.
 */
package com.example.ui.screens

import com.example.data.model.Network

internal class OttListNetworkClickAction(
    private val onNetworkClick: (String) -> Unit,
    private val network: Network,
) : () -> Unit {
    override fun invoke() {
        onNetworkClick(network.slug)
    }
}
