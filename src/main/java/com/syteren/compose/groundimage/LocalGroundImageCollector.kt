/*
 * Supplies the ground image collector through composition; reading it with no provider above
 * throws an error.
 */
package com.syteren.compose.groundimage

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.syteren.core.OverlayCollectorInterface
import com.syteren.core.groundimage.GroundImageState

val LocalGroundImageCollector: ProvidableCompositionLocal<OverlayCollectorInterface<GroundImageState>> =
    compositionLocalOf {
        error("GroundImage must be under the <MapView />")
    }
