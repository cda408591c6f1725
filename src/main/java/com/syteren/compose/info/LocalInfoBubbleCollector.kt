/*
 * Shares a mutable state flow of info bubble entries down the composition, and reading it without
 * a provider throws.
 */
package com.syteren.compose.info

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.MutableStateFlow

internal val LocalInfoBubbleCollector =
    compositionLocalOf<MutableStateFlow<Map<String, InfoBubbleEntry>>> {
        error("InfoBubble must be under <MapView />")
    }
