/*
 * These Robolectric tests drive Compose by hand: host sets content on a fresh activity with the
 * choreographer paused, and idle advances the main looper in 16 ms steps. As a result, frames,
 * delays and effects happen only as the test idles. Each test checks one behaviour: render
 * cancellation in registered overlays, the error when a collector is used outside MapView, the end
 * of a marker animation, ground images following the composition, and debounced marker updates.
 */
package com.syteren.compose

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.*
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView
import com.syteren.compose.groundimage.GroundImage
import com.syteren.compose.marker.*
import com.syteren.core.controller.MapViewControllerInterface
import com.syteren.core.features.*
import com.syteren.core.groundimage.*
import com.syteren.core.map.*
import com.syteren.core.marker.*
import com.syteren.stubs.StandInMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapComposablesTest {
    private val map = StandInMap()
    private val bounds = GeoRectBounds(GeoPoint(0.0, 0.0), GeoPoint(1.0, 1.0))

    private fun host(content: @Composable () -> Unit) {
        // With frames paused, composition and recomposition run only when the looper is idled,
        // which makes the timing below repeatable.
        ShadowChoreographer.setPaused(true)
        with(Robolectric.buildActivity(ComponentActivity::class.java).setup().get()) {
            setContentView(ComposeView(this).apply { setContent(content) })
        }
    }

    /**
     * Only whole 16 ms steps are taken: idle(300) advances 18 steps, or 288 ms, and idle(50) would
     * advance only 48 ms.
     */
    private fun idle(millis: Long) = repeat((millis / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    @Test
    fun overlayRendersEachValueAndANewerValueCancelsAnUnfinishedRender() {
        val values = MutableStateFlow(1)
        val finished = mutableListOf<Int>()
        val registry = MapOverlayRegistry()
        registry.register(object : MapOverlayInterface<Int> {
            override val flow = values

            override suspend fun render(value: Int, controller: MapViewControllerInterface) {
                delay(100)
                finished += value
            }
        })
        host { CollectAndRenderOverlays(registry, map) }
        idle(200)
        // Value 1 finished within the first 192 ms. Value 2 then gets 48 ms of its 100 ms delay
        // before 3 arrives and cancels it, so 2 never finishes.
        values.value = 2
        idle(48)
        values.value = 3
        idle(200)
        assertEquals(listOf(1, 3), finished)
    }

    @Test
    fun collectorsOutsideAMapViewFailWithTheirMessages() {
        mapOf<String, @Composable () -> Unit>(
            "GroundImage must be under the <MapView />" to { MapViewScope().GroundImage(bounds, ColorDrawable()) },
            "Marker must be under the <MapView />" to { LocalMarkerCollector.current },
        ).forEach { (message, content) ->
            val error = assertThrows(IllegalStateException::class.java) { host(content); idle(16) }
            assertEquals(message, error.message)
        }
        // Runs what the failed frame left queued, which the next test would otherwise lose.
        idle(16)
    }

    @Test
    fun droppedMarkerFinishesOnceAfterItsDuration() {
        val icon = BitmapIcon(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
        val entry = MarkerAnimationOverlayEntry("m", MarkerState("m", GeoPoint(0.0, 0.0)), icon, MarkerAnimation.Bounce, 300)
        val finished = mutableListOf<MarkerAnimationOverlayEntry>()
        host { MarkerAnimationOverlayLayer(listOf(entry), { Offset(100f, 100f) }) { finished += it } }
        // The 288 ms here is short of the 300 ms duration. The next 496 ms passes it, and a single
        // entry shows the callback ran once.
        idle(300)
        assertTrue(finished.isEmpty())
        idle(500)
        assertEquals(listOf(entry), finished)
    }

    @Test
    fun mapHoldsTheGroundImagesInTheComposition() {
        val state = GroundImageState(bounds, ColorDrawable(), 1f, 256, "state", null, null)
        var shown by mutableStateOf(true)
        var id by mutableStateOf("a")
        val taps = mutableListOf<GroundImageEvent>()
        host {
            MapView(map) {
                if (shown) GroundImage(state)
                GroundImage(bounds, ColorDrawable(), id = id) { taps += it }
            }
        }
        idle(100)
        assertEquals(setOf("state", "a"), map.groundImages.keys)
        // The point is inside both images' bounds, but only "a" has a handler, since "state" was
        // built with a null onClick.
        map.tap(GeoPoint(0.5, 0.5))
        assertEquals(listOf("a"), taps.map { it.state.id })
        // Hiding the first image and changing the second id must leave only "b", so what the map
        // holds follows the composition.
        shown = false
        id = "b"
        idle(100)
        assertEquals(setOf("b"), map.groundImages.keys)
    }

    @Test
    fun markerMovedWithinTheDebounceReachesTheMapOnceWithTheLastPosition() {
        val marker = MarkerState("m", GeoPoint(0.0, 0.0))
        host {
            MapView(map) {
                val markers = LocalMarkerCollector.current
                LaunchedEffect(Unit) { markers.add(marker) }
            }
        }
        idle(300)
        assertEquals(setOf("m"), map.markers.keys)
        // Clearing here means only updates caused by the moves below are counted.
        map.markerUpdates.clear()
        // Three moves 32 ms apart fall within the 100 ms window MapView passes, so the map should
        // receive just the last position, once.
        for (i in 1..3) {
            marker.position = GeoPoint(i.toDouble(), 0.0)
            idle(32)
        }
        idle(300)
        assertEquals(listOf("m" to GeoPoint(3.0, 0.0)), map.markerUpdates)
    }
}
