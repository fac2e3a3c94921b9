/*
 * Supplies the camera position on demand, reading the state's current value at each call, not a
 * snapshot.
 */
package com.welrenia.sahandafzar.ui.sketch

import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState

private class CameraPositionProvider(
    private val cameraPositionState: CameraPositionState
) : () -> CameraPosition {
    override fun invoke(): CameraPosition = cameraPositionState.position
}
