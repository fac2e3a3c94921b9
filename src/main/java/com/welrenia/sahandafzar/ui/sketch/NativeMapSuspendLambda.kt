/*
 * Suspend callback that stores the given Google map in Compose state, so composables reading it
 * see the new map.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

import com.google.android.gms.maps.GoogleMap

import kotlinx.coroutines.CoroutineScope

private class NativeMapSuspendLambda(
    private val nativeMapDelegate: MutableState<GoogleMap?>
) {
    suspend operator fun invoke(scope: CoroutineScope, map: GoogleMap) {
        nativeMapDelegate.value = map
    }
}
