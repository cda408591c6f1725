/*
 * Registers a ground image overlay with the enclosing map's collector and removes it when it
 * leaves composition. The parameter overload builds a GroundImageState and delegates to the state
 * overload, which adds the state whenever it changes and removes it by id on disposal.
 */
package com.syteren.compose.groundimage

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import com.syteren.compose.MapViewScope
import com.syteren.core.features.GeoRectBounds
import com.syteren.core.groundimage.GroundImageEvent
import com.syteren.core.groundimage.GroundImageState
import java.io.Serializable

/**
 * Add a GroundImage to the current MapView by GroundImageState
 */
@Composable
fun MapViewScope.GroundImage(state: GroundImageState) {
    val groundImageCollector = LocalGroundImageCollector.current

    // Runs again for each new state, so a changed state is added to the collector again.
    LaunchedEffect(state) {
        groundImageCollector.add(state)
    }

    DisposableEffect(state.id) {
        onDispose {
            // Disposal runs when the id changes or the call leaves composition, removing the id it
            // was keyed on.
            groundImageCollector.remove(state.id)
        }
    }
}

/**
 * Add a GroundImage to the current MapView
 */
@Composable
fun MapViewScope.GroundImage(
    bounds: GeoRectBounds,
    image: Drawable,
    opacity: Float = 0.5f,
    tileSize: Int = 512,
    id: String? = null,
    extra: Serializable? = null,
    onClick: ((GroundImageEvent) -> Unit)? = null,
) {
    val state = GroundImageState(
        bounds = bounds,
        image = image,
        opacity = opacity,
        tileSizeDp = tileSize,
        id = id,
        extra = extra,
        onClick = onClick,
    )
    GroundImage(state)
}
