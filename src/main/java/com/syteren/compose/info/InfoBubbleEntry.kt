/*
 * Plain holder for one info bubble: an id, a position that is read on demand, an optional icon and
 * its composable body.
 */
package com.syteren.compose.info

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import com.syteren.core.features.GeoPointInterface
import com.syteren.core.marker.MarkerIconInterface

class InfoBubbleEntry(
    val id: String,
    val positionProvider: () -> GeoPointInterface,
    val icon: MarkerIconInterface? = null,
    val tailOffset: Offset = Offset(0.5f, 1f),
    val content: @Composable () -> Unit,
)
