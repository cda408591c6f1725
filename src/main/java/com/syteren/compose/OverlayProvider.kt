/*
 * Renders each overlay in the registry through the controller, rendering again whenever the latest
 * value of that overlay's flow changes.
 */
package com.syteren.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.syteren.core.controller.MapViewControllerInterface
import com.syteren.core.map.MapOverlayInterface
import com.syteren.core.map.MapOverlayRegistry

@Composable
fun CollectAndRenderOverlays(
    registry: MapOverlayRegistry,
    controller: MapViewControllerInterface,
) {
    registry.getAll().forEach { overlay ->
        val typed = overlay as MapOverlayInterface<Any>
        // Each new value recomposes this function.
        val state = typed.flow.collectAsState()

        // Keying on the value restarts the effect, cancelling any unfinished render, only when the
        // value changes.
        LaunchedEffect(state.value) {
            typed.render(state.value, controller)
        }
    }
}
