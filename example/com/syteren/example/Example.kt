/*
 * An activity shows a MapView over a StandInMap with two ground images, the second with a tap
 * handler, and a marker that the content adds once and then moves after half a second. ExampleRun
 * builds the activity under Robolectric and advances the main looper one second. It then prints
 * the ground image ids and marker updates the map received, and taps inside the second image.
 */
package com.syteren.example

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.*
import androidx.activity.ComponentActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import com.syteren.compose.MapView
import com.syteren.compose.groundimage.GroundImage
import com.syteren.compose.marker.LocalMarkerCollector
import com.syteren.core.features.*
import com.syteren.core.marker.MarkerState
import com.syteren.stubs.StandInMap
import kotlinx.coroutines.delay
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ExampleActivity : ComponentActivity() {
    val map = StandInMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The marker state is created outside the composition. Its position is snapshot state, so
        // the assignment in the effect below is seen by MapView and passed on to updateMarker.
        val bus = MarkerState("bus", GeoPoint(52.0, 4.0))
        setContentView(ComposeView(this).apply {
            setContent {
                MapView(map) {
                    GroundImage(GeoRectBounds(GeoPoint(52.0, 4.0), GeoPoint(52.1, 4.1)), ColorDrawable(Color.GREEN), id = "park")
                    GroundImage(GeoRectBounds(GeoPoint(52.2, 4.2), GeoPoint(52.3, 4.3)), ColorDrawable(Color.BLUE), id = "lake") {
                        println("tapped ${it.state.id} at ${it.point}")
                    }
                    // The collector is read during composition because .current can only be read
                    // there, not inside the effect's coroutine.
                    val markers = LocalMarkerCollector.current
                    LaunchedEffect(Unit) {
                        markers.add(bus)
                        delay(500)
                        bus.position = GeoPoint(52.05, 4.05)
                    }
                }
            }
        })
    }
}

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val map = Robolectric.buildActivity(ExampleActivity::class.java).setup().get().map
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("ground images: ${map.groundImages.keys}\nmarkers drawn: ${map.markerUpdates}")
        // The point 52.25, 4.25 lies only within the lake bounds, so only the lake handler prints.
        map.tap(GeoPoint(52.25, 4.25))
    }
}
