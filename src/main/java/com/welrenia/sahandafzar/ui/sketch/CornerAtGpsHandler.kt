/*
 * Appends a GPS fix to the view model's top-level points through addPointFromMap, or only shows a
 * snackbar when it is too close to the last of those points.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import com.welrenia.sahandafzar.ui.map.GpsFix
import kotlinx.coroutines.CoroutineScope

/** ثبت راس زمین روی نقطهٔ GPS، با جلوگیری از نقطهٔ تکراریِ کنارِ هم. */
internal class CornerAtGpsHandler(
    private val viewModel: PropertySketchViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : (GpsFix) -> Unit {
    override fun invoke(f: GpsFix) {
        val last = viewModel.points.lastOrNull()
        // An empty points list passes null to tooClose.
        if (last.tooClose(f.lat, f.lon))
            toast(scope, snackbarHostState, "همین‌جا قبلاً گوشه ثبت شده؛ به گوشه‌ی بعدی بروید.")
        else viewModel.addPointFromMap(f.lat, f.lon)
    }
}
