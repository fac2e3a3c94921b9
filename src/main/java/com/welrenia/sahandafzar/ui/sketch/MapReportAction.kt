package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.data.session.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens the map report dialog, but only for a signed-in user and once the
 * map has a centre to report.
 */
internal class MapReportAction(
    private val scope: CoroutineScope,
    private val showProviderMenu: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val onLoginRequired: () -> Unit,
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val snackbarHostState: SnackbarHostState,
    private val showMapReport: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowProviderMenu(showProviderMenu, false)
        scope.launch {
            // Reads only the first session value instead of collecting updates. An empty flow or a
            // blank token counts as signed out.
            val token = sessionManager.session.firstOrNull()?.token
            if (token.isNullOrBlank()) {
                // The session is read off the main thread; navigation must run on it.
                withContext(Dispatchers.Main) { onLoginRequired() }
                toast(scope, snackbarHostState, "برای ثبتِ گزارش ابتدا وارد شوید")
            } else if (centerState.value == null) {
                toast(scope, snackbarHostState, "اول نقشه را روی محلِ موردنظر ببرید")
            } else {
                setShowMapReport(showMapReport, true)
            }
        }
    }
}
