/*
 * Wraps the map controller's zoom-out as a no-argument click callback.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class ZoomOutAction(
    private val mapController: SketchMapController,
) : () -> Unit {
    override fun invoke() { mapController.zoomOut() }
}
