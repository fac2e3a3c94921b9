/*
 * Guards entry to the drawing step: while userFoundPlace is false it only shows a snackbar message
 * and leaves the step unchanged. Once a place is found it zooms the map in if the live zoom is
 * below 18.0, then calls goToStep with SketchStep.DRAW's ordinal, using the same shared states as
 * the GoTo actions.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ZoomIfNeededThenDraw(
    private val mapController: SketchMapController,
    private val userFoundPlace: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val liveZoom: MutableState<Double>,
    private val viewModel: PropertySketchViewModel,
    private val stepIndex: MutableState<Int>,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override operator fun invoke() {
        if (!userFoundPlace.value) {
            toast(
                scope, snackbarHostState,
                "\u0627\u0628\u062a\u062f\u0627 \u0645\u062d\u0644\u0650 \u0645\u0644\u06a9 \u0631\u0627 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u06cc\u062f: \u0646\u0627\u0645\u0650 \u0645\u062d\u0644 \u0631\u0627 \u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u06a9\u0646\u06cc\u062f \u06cc\u0627 \u00ab\u0645\u0648\u0642\u0639\u06cc\u062a \u0645\u0646\u00bb \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f.",
            )
        } else {
            // Zoom in before drawing if the map is too far out.
            if (liveZoom.value < 18.0) mapController.zoomTo(18.5)
            // The zoom check is strict: a liveZoom of 17.2 triggers zoomTo(18.5) before the step
            // change, while 18.0 or 18.3 leaves the zoom alone and goes straight to DRAW.
            goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, SketchStep.DRAW.ordinal)
        }
    }
}
