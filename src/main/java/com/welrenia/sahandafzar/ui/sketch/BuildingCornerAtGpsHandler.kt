/*
 * Adds a GPS fix as the active building's next corner, or only shows a snackbar when the fix is
 * too close to that building's last corner.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import com.welrenia.sahandafzar.ui.map.GpsFix
import kotlinx.coroutines.CoroutineScope

/** ثبت راس ساختمان روی نقطهٔ GPS، با جلوگیری از نقطهٔ تکراریِ کنارِ هم. */
internal class BuildingCornerAtGpsHandler(
    private val viewModel: PropertySketchViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : (GpsFix) -> Unit {
    override fun invoke(f: GpsFix) {
        val b = viewModel.buildings.firstOrNull { it.id == viewModel.activeBuildingId }
        val last = b?.points?.lastOrNull()
        // last is null when no building matches activeBuildingId or its points are empty, so
        // tooClose is called on a nullable receiver.
        if (last.tooClose(f.lat, f.lon))
            toast(scope, snackbarHostState, "همین‌جا قبلاً گوشه ثبت شده؛ به گوشه‌ی بعدی بروید.")
        else viewModel.addBuildingPointFromMap(f.lat, f.lon)
    }
}
