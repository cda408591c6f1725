/*
 * An overlay pairs a StateFlow with a suspend render. The registry keeps overlays in registration
 * order, and getAll returns the live list rather than a copy.
 */
package com.syteren.core.map

import com.syteren.core.controller.MapViewControllerInterface
import kotlinx.coroutines.flow.StateFlow

interface MapOverlayInterface<T> {
    val flow: StateFlow<T>

    suspend fun render(value: T, controller: MapViewControllerInterface)
}

class MapOverlayRegistry {
    private val overlays = mutableListOf<MapOverlayInterface<*>>()

    fun register(overlay: MapOverlayInterface<*>) = overlays.add(overlay)

    fun getAll(): List<MapOverlayInterface<*>> = overlays
}
