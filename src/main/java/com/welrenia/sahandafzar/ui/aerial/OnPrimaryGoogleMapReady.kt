package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.GoogleMap

/** Lambda adapter that stores the primary Google map. */
private class OnPrimaryGoogleMapReady(
    private val primaryGoogleMap: MutableState<GoogleMap?>,
) : (GoogleMap) -> Unit {
    override fun invoke(map: GoogleMap) {
        // Storing it in state lets readers recompose once the map is available.
        primaryGoogleMap.value = map
    }
}
