/*
 * Builds the listing detail screen from three streams: the detail view model's state, the session
 * flow and the favourites state. A one-time load per propertyId reads the first session value for
 * its token. The collected state then picks loading, error or content for
 * PropertyDetailStateContent, while the header, chat button and sheets act on the same session.
 * The two sheet flags are remembered here and passed down, so the content sets them and this
 * composable shows the sheets.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.favorites.FavoritesViewModel
import com.welrenia.sahandafzar.ui.favorites.FavoritesViewModelFactory
import com.welrenia.sahandafzar.ui.report.ReportPropertySheet
import com.welrenia.sahandafzar.ui.visitrequest.VisitRequestSheet
import kotlinx.coroutines.flow.first

/**
 * One listing: loads it (and records the view) with the signed-in user's token, shows it under the
 * header's back, home, share and favourite buttons, with a chat button below; the visit-request
 * and report sheets open over it for signed-in users.
 */
@Composable
fun PropertyDetailScreen(
    propertyId: Int,
    sessionManager: SessionManager,
    onBack: () -> Unit,
    onLoginRequested: () -> Unit,
    onChatClick: () -> Unit = NoOpAction,
    onOpenLocationMap: (Double, Double, String) -> Unit = NoOpLocationCallback,
    onHomeClick: () -> Unit = NoOpAction,
    onRelatedPropertyClick: (Int) -> Unit = NoOpIntSelection,
    onAgentProfileClick: (Int) -> Unit = NoOpIntChange,
    onAreaAnalysisClick: (Int?, Int?, String?) -> Unit = NoOpAreaSelection,
    viewModel: PropertyDetailViewModel = viewModel(key = "detail_$propertyId") { PropertyDetailViewModel(propertyId) },
    favoritesViewModel: FavoritesViewModel = viewModel(factory = FavoritesViewModelFactory(sessionManager)),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.uiState.collectAsState()
    // Starts as null until the session flow emits, so a signed-in user looks signed out for the
    // first frames.
    val session = sessionManager.session.collectAsState(initial = null)
    val favorites = favoritesViewModel.uiState.collectAsState()
    // The flags are owned here but set from inside the content; the dismiss callbacks below get
    // the same flag objects.
    val showVisitRequestSheet = remember { mutableStateOf(false) }
    val showReportSheet = remember { mutableStateOf(false) }
    // Keyed on propertyId, so it reruns only when the id changes; first() suspends until the
    // session emits once and passes null as the token when there is no session.
    LaunchedEffect(propertyId) { viewModel.load(sessionManager.session.first()?.token) }

    // A loaded property wins over loading and error, so a reload keeps showing content; with no
    // property, loading comes before error. For example, not loading, no error and no property
    // falls to the else and gives content.
    val state = when {
        uiState.value.property != null -> "content"
        uiState.value.isLoading -> "loading"
        uiState.value.error != null -> "error"
        else -> "content"
    }
    // Content is drawn first so the header and chat button laid out after it sit on top in the
    // Box.
    Box(Modifier.fillMaxSize()) {
        PropertyDetailStateContent(
            state, viewModel, uiState, session, onLoginRequested, onRelatedPropertyClick, onAgentProfileClick,
            context, onOpenLocationMap, showVisitRequestSheet, showReportSheet, onAreaAnalysisClick,
        )
        DetailHeader(
            onBack = onBack,
            onHome = onHomeClick,
            onShare = SharePropertyClick(uiState, scope, context),
            isFavorite = propertyId in favorites.value.favoriteIds,
            onToggleFavorite = FavoriteToggleAction(onLoginRequested, favoritesViewModel, propertyId, session),
        )
        // The chat button appears only once the property is loaded; ChatOrLoginClick gets the
        // session state to choose between chat and sign-in.
        if (uiState.value.property != null) {
            Button(
                onClick = ChatOrLoginClick(onLoginRequested, onChatClick, session),
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(16.dp),
            ) { Text("گفتگو با مالک") }
        }
    }

    val property = uiState.value.property
    val user = session.value
    // The visit sheet needs the loaded property for its visit schedule and a user for the token,
    // so the flag alone opens nothing.
    if (showVisitRequestSheet.value && property != null && user != null) {
        VisitRequestSheet(
            propertyId = propertyId,
            visitSchedule = property.details?.visitSchedule,
            token = user.token,
            displayName = user.displayName,
            onDismiss = HideVisitRequestSheet(showVisitRequestSheet),
        )
    }
    // The report sheet needs only a signed-in user, not a loaded property.
    if (showReportSheet.value && user != null) {
        ReportPropertySheet(propertyId = propertyId, token = user.token, onDismiss = HideReportSheet(showReportSheet))
    }
}
