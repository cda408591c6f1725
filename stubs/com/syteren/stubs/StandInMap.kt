// A stand-in for the map SDK (a renderer, not rebuilt here): it keeps what MapView hands it.
package com.syteren.stubs

import com.syteren.core.controller.MapViewControllerInterface
import com.syteren.core.features.GeoPointInterface
import com.syteren.core.groundimage.*
import com.syteren.core.marker.MarkerState

class StandInMap : MapViewControllerInterface {
    var groundImages = mapOf<String, GroundImageState>()
    var markers = mapOf<String, MarkerState>()
    val markerUpdates = mutableListOf<Pair<String, GeoPointInterface>>()

    override fun setOverlays(groundImages: Collection<GroundImageState>, markers: Collection<MarkerState>) {
        this.groundImages = groundImages.associateBy { it.id }
        this.markers = markers.associateBy { it.id }
    }

    override fun updateMarker(marker: MarkerState) {
        markerUpdates += marker.id to marker.position
    }

    fun tap(point: GeoPointInterface) = groundImages.values.filter {
        val (sw, ne) = it.bounds
        point.latitude in sw.latitude..ne.latitude && point.longitude in sw.longitude..ne.longitude
    }.forEach { it.onClick?.invoke(GroundImageEvent(it, point)) }
}
