/*
 * Latitude and longitude points, and a rectangle given by its south-west and north-east corners.
 */
package com.syteren.core.features

interface GeoPointInterface {
    val latitude: Double
    val longitude: Double
}

data class GeoPoint(override val latitude: Double, override val longitude: Double) : GeoPointInterface

data class GeoRectBounds(val southWest: GeoPointInterface, val northEast: GeoPointInterface)
