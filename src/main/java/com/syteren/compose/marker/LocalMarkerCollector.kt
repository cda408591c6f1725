/*
 * Provides the composition local that hands markers their overlay collector, and throws if it is
 * read with no provider.
 */
package com.syteren.compose.marker

import androidx.compose.runtime.compositionLocalOf
import com.syteren.core.OverlayCollectorInterface
import com.syteren.core.marker.MarkerState

val LocalMarkerCollector = compositionLocalOf<OverlayCollectorInterface<MarkerState>> {
    error("Marker must be under the <MapView />")
}
