/*
 * Draws one image for each animation entry, dropping it from just above the screen's top edge onto
 * the marker's anchored screen position, then reports that the entry is finished. The layer keys
 * each child by entry id, so every child keeps its own progress value. Each child starts a single
 * tween when it enters composition. The graphics layer then places the icon from the current
 * progress and the caller's position resolver.
 */
package com.syteren.compose.marker

import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import com.syteren.core.features.GeoPointInterface
import com.syteren.core.marker.MarkerAnimation
import com.syteren.core.marker.MarkerAnimationOverlayEntry

@Composable
fun MarkerAnimationOverlayLayer(
    entries: Collection<MarkerAnimationOverlayEntry>,
    resolveScreenOffset: (GeoPointInterface) -> Offset?,
    onFinished: (MarkerAnimationOverlayEntry) -> Unit
) {
    // Keying by id ties remembered progress and the running effect to each entry, so a reordered
    // or shrunk collection cannot hand one entry another's animation.
    entries.forEach { entry ->
        key(entry.id) {
            AnimatedMarkerImage(entry, resolveScreenOffset, onFinished)
        }
    }
}

@Composable
private fun AnimatedMarkerImage(
    entry: MarkerAnimationOverlayEntry,
    resolveScreenOffset: (GeoPointInterface) -> Offset?,
    onFinished: (MarkerAnimationOverlayEntry) -> Unit
) {
    // Progress 0 puts the icon just above the screen, and 1 puts it at its anchored position.
    val progress = remember { Animatable(0f) }

    // The Unit key starts the animation once, when the entry enters composition, and recomposition
    // does not restart it.
    LaunchedEffect(Unit) {
        // Drop falls at constant speed, while Bounce uses the platform bounce curve, so the icon
        // rebounds near the end of the fall.
        val interpolator = when (entry.animation) {
            MarkerAnimation.Drop -> LinearInterpolator()
            MarkerAnimation.Bounce -> BounceInterpolator()
        }
        progress.animateTo(
            1f,
            tween(entry.durationMillis.toInt().coerceAtLeast(1), easing = {
                interpolator.getInterpolation(it)
            })
        )
        // This is reached only after animateTo completes; if the effect is cancelled first, for
        // example because the entry leaves composition, the callback does not run.
        onFinished(entry)
    }

    val iconWidthPx = entry.icon.size.width
    val iconHeightPx = entry.icon.size.height
    val anchor = entry.icon.anchor
    val density = LocalDensity.current
    // The icon size is in pixels, and converting it to dp makes the Image cover exactly that many
    // pixels.
    val iconWidthDp = with(density) { iconWidthPx.toDp() }
    val iconHeightDp = with(density) { iconHeightPx.toDp() }
    val bitmap = entry.icon.bitmap.asImageBitmap()
    Image(
        bitmap = bitmap,
        contentDescription = null,
        modifier = Modifier
            .size(iconWidthDp, iconHeightDp)
            .graphicsLayer {
                // Progress and screen position are read inside the layer block, so each frame
                // updates the layer without recomposing.
                val t = progress.value
                val targetScreenOffset = resolveScreenOffset(entry.state.position)
                // Hide the icon while its target position is not on screen
                if (targetScreenOffset == null) {
                    alpha = 0f
                    return@graphicsLayer
                }
                alpha = 1f
                // The anchor is a fraction of the icon size. For example, width 40 px, anchor.x
                // 0.5 and target x 200 give a left edge of 180, which centres the icon on the
                // point.
                val endTopX = targetScreenOffset.x - iconWidthPx * anchor.x
                val endTopY = targetScreenOffset.y - iconHeightPx * anchor.y

                // Fall from just above the top edge down to the anchored position
                val startTopY = -iconHeightPx.toFloat()
                // With height 40 and endTopY 300, t = 0.5 gives -40 + 340 * 0.5 = 130.
                val y = startTopY + (endTopY - startTopY) * t

                // Only the vertical offset animates; the horizontal position stays at the target.
                translationX = endTopX
                translationY = y
            }
    )
}
