/*
 * OverlayCollector keeps component states in a StateFlow map keyed by id, so readers see each
 * change as a new map. Adding a state whose id is already present replaces it, and removing an
 * unknown id changes nothing.
 */
package com.syteren.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

interface ComponentState {
    val id: String
}

interface OverlayCollectorInterface<T : ComponentState> {
    fun add(state: T)

    fun remove(id: String)
}

class OverlayCollector<T : ComponentState> : OverlayCollectorInterface<T> {
    private val states = MutableStateFlow<Map<String, T>>(emptyMap())
    val flow: StateFlow<Map<String, T>> = states

    override fun add(state: T) = states.update { it + (state.id to state) }

    override fun remove(id: String) = states.update { it - id }
}
