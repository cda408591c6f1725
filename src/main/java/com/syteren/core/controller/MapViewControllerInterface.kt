/*
 * These are the two calls MapView makes on the app's map: setOverlays with full collections, and
 * updateMarker for a moved marker.
 */
package com.syteren.core.controller

import com.syteren.core.groundimage.GroundImageState
import com.syteren.core.marker.MarkerState

/** The map, handed in by the app. */
interface MapViewControllerInterface {
    fun setOverlays(groundImages: Collection<GroundImageState>, markers: Collection<MarkerState>)

    fun updateMarker(marker: MarkerState)
}
