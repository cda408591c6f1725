/*
 * A marker is an id plus a position held in Compose snapshot state, so changes can be observed
 * with snapshotFlow. An animation entry ties a marker to an icon, an animation kind and a duration
 * in milliseconds.
 */
package com.syteren.core.marker

import android.graphics.Bitmap
import android.util.Size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import com.syteren.core.ComponentState
import com.syteren.core.features.GeoPointInterface

class MarkerState(override val id: String, position: GeoPointInterface) : ComponentState {
    var position by mutableStateOf(position)
}

interface MarkerIconInterface {
    val size: Size
    val anchor: Offset
    val bitmap: Bitmap
}

class BitmapIcon(override val bitmap: Bitmap, override val anchor: Offset = Offset(0.5f, 1f)) : MarkerIconInterface {
    /**
     * Size is read from the bitmap on every access, so it always matches the bitmap's current
     * dimensions.
     */
    override val size get() = Size(bitmap.width, bitmap.height)
}

enum class MarkerAnimation { Drop, Bounce }

class MarkerAnimationOverlayEntry(
    val id: String,
    val state: MarkerState,
    val icon: MarkerIconInterface,
    val animation: MarkerAnimation,
    val durationMillis: Long,
)
