/*
 * MapView hands its content two remembered collectors, one for ground images and one for markers,
 * through composition locals, and forwards what they hold to the controller from effects. Whenever
 * either collector's map changes, the controller gets both full collections through setOverlays.
 * Marker position changes go separately to updateMarker, and overlays in the registry are rendered
 * by CollectAndRenderOverlays. Content only adds and removes states and never calls the controller
 * itself.
 */
package com.syteren.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import com.syteren.compose.groundimage.LocalGroundImageCollector
import com.syteren.compose.info.LocalInfoBubbleCollector
import com.syteren.compose.map.CollectAndUpdateEach
import com.syteren.compose.marker.LocalMarkerCollector
import com.syteren.core.OverlayCollector
import com.syteren.core.controller.MapViewControllerInterface
import com.syteren.core.groundimage.GroundImageState
import com.syteren.core.map.MapOverlayRegistry
import com.syteren.core.marker.MarkerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlin.time.Duration.Companion.milliseconds

/**
 * Receiver for the content lambda. It holds nothing, so calls made on it still depend on the
 * collector locals provided below.
 */
class MapViewScope

@Composable
fun MapView(
    controller: MapViewControllerInterface,
    registry: MapOverlayRegistry = remember { MapOverlayRegistry() },
    content: @Composable MapViewScope.() -> Unit,
) {
    val groundImages = remember { OverlayCollector<GroundImageState>() }
    val markers = remember { OverlayCollector<MarkerState>() }

    // Collected in effects, not read here, so that a change does not recompose the content.
    LaunchedEffect(controller) {
        // Both flows are StateFlows, so combine emits at once with the current maps and again
        // after every add or remove. A new controller restarts this effect.
        combine(groundImages.flow, markers.flow) { images, all ->
            controller.setOverlays(images.values, all.values)
        }.collect {}
    }
    CollectAndUpdateEach(markers.flow, 100.milliseconds, { marker -> snapshotFlow { marker.position } }) {
        controller.updateMarker(it)
    }
    CollectAndRenderOverlays(registry, controller)

    CompositionLocalProvider(
        LocalGroundImageCollector provides groundImages,
        LocalMarkerCollector provides markers,
        LocalInfoBubbleCollector provides remember { MutableStateFlow(emptyMap()) },
    ) {
        MapViewScope().content()
    }
}
