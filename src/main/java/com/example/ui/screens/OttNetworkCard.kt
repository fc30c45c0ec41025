/*
 * Draws one tappable card for a Network: a 16:9 logo panel above the network's name and origin
 * country, centred in a rounded, bordered column. The whole card is the click target, and its test
 * tag is built from the slug, e.g. slug "abc" gives "ott_network_abc".
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Network
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted

/** Platform card of the OTT grid: logo, name and region. */
@Composable
internal fun OttNetworkCard(network: Network, onClick: () -> Unit) {
    // Order matters here: clip comes before background and clickable, so the fill and the press
    // ripple stay inside the 12dp corners. Padding comes after clickable, so the 8dp inset still
    // takes taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(8.dp)
            .testTag("ott_network_${network.slug}"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The panel's height follows its width, e.g. a 144dp-wide panel is 81dp tall, so logos of
        // any size get the same area on every card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(8.dp))
                .background(cinelixSurface),
            contentAlignment = Alignment.Center
        ) {
            // Fit inside an 8dp inset shows the whole logo without cropping, and the network name
            // serves as its content description.
            AsyncImage(
                model = network.logoPath,
                contentDescription = network.name,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentScale = ContentScale.Fit
            )
        }
        // One line with an ellipsis stops a long name from pushing the country line down.
        Text(
            text = network.name,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center
        )
        Text(
            text = network.originCountry,
            color = cinelixTextMuted,
            fontSize = 9.sp
        )
    }
}
