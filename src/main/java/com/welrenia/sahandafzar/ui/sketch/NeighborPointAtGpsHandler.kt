/*
 * Adds a GPS fix as the next point of the neighbor whose id is activeNeighborId, or only shows a
 * snackbar when it is too close to that neighbor's last point.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import com.welrenia.sahandafzar.ui.map.GpsFix
import kotlinx.coroutines.CoroutineScope

/** ثبت نقطهٔ همسایه روی نقطهٔ GPS، با جلوگیری از نقطهٔ تکراریِ کنارِ هم. */
internal class NeighborPointAtGpsHandler(
    private val viewModel: PropertySketchViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : (GpsFix) -> Unit {
    override fun invoke(f: GpsFix) {
        val n = viewModel.neighbors.firstOrNull { it.id == viewModel.activeNeighborId }
        val last = n?.points?.lastOrNull()
        // last is null when no neighbor matches or that neighbor has no points.
        if (last.tooClose(f.lat, f.lon))
            toast(scope, snackbarHostState, "همین‌جا قبلاً نقطه ثبت شده؛ به نقطه‌ی بعدی بروید.")
        else viewModel.addNeighborPointFromMap(f.lat, f.lon)
    }
}
