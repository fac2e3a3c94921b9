/*
 * Suspends on the view model's register call with the map center, the zoom and the stored search
 * label, then clears the registering flag and branches on the outcome. Success clears the pending
 * action and runs performAction with the photo, while Error and QuotaExceeded each show only a
 * snackbar.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.ui.sketch.RegisterOutcome
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.util.GeoPoint

/**
 * Registers the current map center and zoom, then runs the pending action only on success.
 * It pays with tokens (the paywall's choice).
 */
internal suspend fun registerAerialPhoto(
    viewModel: AerialPhotoViewModel,
    center: GeoPoint,
    zoom: Int,
    action: PendingAerialAction,
    photo: Bitmap,
    snackbarHostState: SnackbarHostState,
    lastSearchLabel: MutableState<String>,
    registering: MutableState<Boolean>,
    pendingAction: MutableState<PendingAerialAction?>,
    context: Context,
    onUseAsListingCroquis: (Uri) -> Unit,
    scope: CoroutineScope,
) {
    val outcome = viewModel.register(
        lat = center.latitude,
        lng = center.longitude,
        zoom = zoom,
        address = lastSearchLabel.value,
        payWithTokens = true,
    )
    // The flag is cleared before branching, so the loading state ends on every outcome, including
    // those that only show a snackbar.
    registering.value = false
    // On Error or QuotaExceeded, pendingAction keeps its value, so the chosen action stays
    // pending.
    when (outcome) {
        is RegisterOutcome.Success -> {
            pendingAction.value = null
            performAction(context, onUseAsListingCroquis, scope, snackbarHostState, action, photo)
        }
        is RegisterOutcome.Error ->
            snackbarHostState.showSnackbar(outcome.message)
        is RegisterOutcome.QuotaExceeded ->
            snackbarHostState.showSnackbar("موجودیِ توکن کافی نیست.")
    }
}
