package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.GoogleMap

/** Lambda adapter that stores the secondary Google map. */
private class OnSecondaryGoogleMapReady(
    private val secondaryGoogleMap: MutableState<GoogleMap?>,
) : (GoogleMap) -> Unit {
    override fun invoke(map: GoogleMap) {
        // Kept in its own state, separate from the primary Google map.
        secondaryGoogleMap.value = map
    }
}
