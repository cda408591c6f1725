/*
 * Runs one coroutine per state in a flow-backed map and calls onUpdate with that state once its
 * fingerprint flow stays quiet for the debounce time.
 */
package com.syteren.compose.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.syteren.core.ComponentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration

@Composable
internal fun <T : ComponentState, FingerPrint> CollectAndUpdateEach(
    states: StateFlow<Map<String, T>>,
    debounce: Duration,
    asFlow: (T) -> Flow<FingerPrint>,
    onUpdate: suspend (state: T) -> Unit,
) {
    // Each change to the map recomposes this function and reruns the loop, so an effect restarts
    // when the id at its position changes.
    val all = states.collectAsState().value
    all.values.forEach { state ->
        val id = state.id

        // Start one collector per id so updates are isolated between entries.
        LaunchedEffect(id) {
            // collectLatest cancels an unfinished onUpdate when a newer debounced value arrives.
            asFlow(state).debounce(debounce).collectLatest {
                onUpdate(state)
            }
        }
    }
}
