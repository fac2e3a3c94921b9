/*
 * Chooses what the property detail screen shows from a string state: a lazy loading placeholder
 * list, a centered error with a retry button, or the full detail content. Every click handler
 * passed down is a small callable object that closes over the session, callbacks or the loaded
 * property. Sheet visibility lives in the caller's MutableState flags, which the visit and report
 * actions receive to open their sheets.
 */
package com.welrenia.sahandafzar.ui.detail

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun PropertyDetailStateContent(
    state: String,
    viewModel: PropertyDetailViewModel,
    uiState: State<DetailUiState>,
    session: State<UserSession?>,
    onLoginRequested: () -> Unit,
    onRelatedPropertyClick: (Int) -> Unit,
    onAgentProfileClick: (Int) -> Unit,
    context: Context,
    onOpenLocationMap: (Double, Double, String) -> Unit,
    showVisitRequestSheet: MutableState<Boolean>,
    showReportSheet: MutableState<Boolean>,
    onAreaAnalysisClick: (Int?, Int?, String?) -> Unit,
) {
    // Only the exact strings "loading" and "error" are special; any other value falls through to
    // the content path.
    if (state == "loading") {
        LazyColumn(modifier = Modifier.fillMaxSize(), content = PropertyDetailLoadingList)

        // The early return keeps the content below from also being emitted in this pass.
        return
    }

    if (state == "error") {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Falls back to a fixed label when the state carries no error message.
            Text(text = uiState.value.error ?: "خطا", textAlign = TextAlign.Center)

            // A new retry handler is created on each recomposition and wraps the view model, so
            // retrying goes back through it.
            TextButton(onClick = ReloadPropertyDetail(viewModel)) { RetryLabel() }
        }
        return
    }

    // With no loaded property, nothing is shown at all, even if the state is neither loading nor
    // error.
    val property = uiState.value.property ?: return

    val isLoggedIn = session.value != null

    // Sheet actions are kept across recompositions until the session or login callback changes.
    val onRequestVisitClick = remember(session, onLoginRequested) {
        VisitRequestOrLogin(onLoginRequested, session, showVisitRequestSheet)
    }
    val onReportClick = remember(session, onLoginRequested) {
        ReportOrLogin(onLoginRequested, session, showReportSheet)
    }

    // The dial, map and area analysis handlers are not remembered, so each recomposition builds
    // new instances from the current property and callbacks.
    PropertyDetailContent(
        property = property,
        isLoggedIn = isLoggedIn,
        onContactClick = DialPhone(onLoginRequested, context, session),
        onOpenLocationMap = LocationMapClick(onOpenLocationMap, property),
        onRequestVisitClick = onRequestVisitClick,
        onLoginRequested = onLoginRequested,
        onReportClick = onReportClick,
        relatedProperties = uiState.value.relatedProperties,
        areaStats = uiState.value.areaStats,
        onRelatedPropertyClick = onRelatedPropertyClick,
        onAgentProfileClick = onAgentProfileClick,
        onAreaAnalysisClick = AreaAnalysisClick(onAreaAnalysisClick, property),
    )
}
