/*
 * Registers the sketch with the current owner name and property code and runs the pending action
 * only on success; an error or exceeded quota is shown as a snackbar instead.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** ثبت طرح؛ در صورت موفقیت، عملِ معلق انجام می‌شود. */
internal suspend fun registerAndPerform(
    viewModel: PropertySketchViewModel,
    action: PendingSketchAction,
    snackbarHostState: SnackbarHostState,
    ownerName: MutableState<String>,
    propertyCode: MutableState<String>,
    registering: MutableState<Boolean>,
    pendingAction: MutableState<PendingSketchAction?>,
    computed: SketchComputed,
    footerFields: SketchRenderer.FooterFields,
    northRotation: Float,
    context: Context,
    onUseAsListingCroquis: (Uri) -> Unit,
    scope: CoroutineScope,
) {
    val out = viewModel.register(
        ownerName.value,
        propertyCode.value,
        true,
    )
    // registering is cleared before branching, so it is reset on every outcome and not only on
    // success.
    registering.value = false
    when (out) {
        is RegisterOutcome.Success -> {
            // The pending action is cleared only on success; after Error or QuotaExceeded it stays
            // set.
            pendingAction.value = null
            performAction(
                computed, viewModel, footerFields, northRotation, context,
                onUseAsListingCroquis, scope, snackbarHostState, action,
            )
        }
        is RegisterOutcome.Error -> snackbarHostState.showSnackbar(out.message)
        is RegisterOutcome.QuotaExceeded ->
            snackbarHostState.showSnackbar("موجودیِ توکن کافی نیست.")
    }
}
