/*
 * Sends a map report built from the type key, text, coordinate pair, current zoom and base-map
 * enum name, then shows the result message as a snackbar; success also sets showMapReport to
 * false.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.data.model.MapReportBody
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MapReportRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

/** ثبت گزارش نقشه با نوع، متن، مختصات، زوم و نقشهٔ پایهٔ فعلی. */
internal suspend fun submitMapReport(
    sessionManager: SessionManager,
    type: MapReportType,
    text: String,
    c: Pair<Double, Double>,
    sendingMapReport: MutableState<Boolean>,
    liveZoom: MutableState<Double>,
    mapProvider: MutableState<SketchBaseMap>,
    showMapReport: MutableState<Boolean>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) {
    // sendingMapReport brackets the request and is set back to false before the result is
    // examined, for both outcomes.
    sendingMapReport.value = true
    // firstOrNull reads only the first emitted session, so a flow that emits nothing gives a null
    // token.
    val tok = sessionManager.session.firstOrNull()?.token
    // Without a non-blank token no request is made; a local Error is built so the same snackbar
    // branch reports it.
    val res = if (tok.isNullOrBlank()) ApiResult.Error("ابتدا وارد شوید")
    else MapReportRepository().submit(
        tok,
        MapReportBody(type.key, text, c.first, c.second, liveZoom.value, mapProvider.value.name),
    )
    sendingMapReport.value = false
    when (res) {
        is ApiResult.Success -> { showMapReport.value = false; toast(scope, snackbarHostState, res.data) }
        is ApiResult.Error -> toast(scope, snackbarHostState, res.message)
    }
}
