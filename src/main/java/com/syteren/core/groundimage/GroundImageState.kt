/*
 * A ground image's bounds, drawable, display settings and optional tap handler, with
 * GroundImageEvent carrying the state and point of a tap.
 */
package com.syteren.core.groundimage

import android.graphics.drawable.Drawable
import com.syteren.core.ComponentState
import com.syteren.core.features.GeoPointInterface
import com.syteren.core.features.GeoRectBounds
import java.io.Serializable

class GroundImageState(
    val bounds: GeoRectBounds,
    val image: Drawable,
    val opacity: Float,
    val tileSizeDp: Int,
    id: String?,
    val extra: Serializable?,
    val onClick: ((GroundImageEvent) -> Unit)?,
) : ComponentState {
    // Without an id, states built from the same arguments share one.
    override val id: String = id ?: "groundimage-" + listOf(bounds, image, opacity, tileSizeDp, extra).hashCode()
}

class GroundImageEvent(val state: GroundImageState, val point: GeoPointInterface)
