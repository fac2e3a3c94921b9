/*
 * Wraps the place search bar in a padded box. When the user picks a geocoding result, it stores
 * the result's label, then passes the latitude and longitude to moveCameraTo together with the
 * camera center and zoom states, both map view holders and the userMoved flag. registerAerialPhoto
 * later sends a lastSearchLabel state as the address.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.SketchGeocodeResult
import com.welrenia.sahandafzar.ui.map.PlaceSearchBar
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

@Composable
internal fun AerialSearchBarContent(
    lastSearchLabel: MutableState<String>,
    cameraCenter: MutableState<GeoPoint>,
    cameraZoom: MutableState<Double>,
    primaryMapView: MutableState<MapView?>,
    secondaryMapView: MutableState<MapView?>,
    userMoved: MutableState<Boolean>,
) {
    Box(modifier = Modifier.padding(6.dp)) {
        // The zoom 16.5 is passed as a Double to match cameraZoom's type, while registration later
        // takes an Int zoom.
        PlaceSearchBar(onPlaceSelected = { result: SketchGeocodeResult ->
            lastSearchLabel.value = result.label
            // Jump to the picked place at a close-up zoom level
            moveCameraTo(
                cameraCenter,
                cameraZoom,
                primaryMapView,
                secondaryMapView,
                userMoved,
                result.lat,
                result.lon,
                16.5,
            )
        })
    }
}
