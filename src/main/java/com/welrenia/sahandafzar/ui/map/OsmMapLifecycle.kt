/*
 * Connects an OSMDroid map view to the Compose host's lifecycle by registering an observer for as
 * long as this composable stays in composition, relaying only resume and pause events.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import org.osmdroid.views.MapView

/**
 * Forwards the host lifecycle to the OSMDroid [MapView]: resume/pause along with the host,
 * and pause plus **detach** on dispose.
 */
@Composable
fun BindOsmMapLifecycle(mapView: MapView) {
    val owner = LocalLifecycleOwner.current
    // Keyed on both owner and mapView, so a change to either runs onDispose for the old pair
    // (unregister, pause, detach) before binding the new one.
    DisposableEffect(owner, mapView) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                else -> Unit
            }
        }
        owner.lifecycle.addObserver(observer)
        mapView.onResume()
        onDispose {
            owner.lifecycle.removeObserver(observer)
            mapView.onPause()
            mapView.onDetach()
        }
    }
}
