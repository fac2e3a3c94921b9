/*
 * Binds everything requestAction needs into a no-argument callback that asks for the SHARE action.
 * The computed sketch, footer fields and north rotation are plain values fixed at construction, so
 * later changes to them need a new instance. The MutableState holders stay live. requestAction
 * also receives the login and listing-croquis callbacks, the context, scope and snackbar host.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ShareSketchAction(
    private val computed: SketchComputed,
    private val viewModel: PropertySketchViewModel,
    private val onLoginRequired: () -> Unit,
    private val scope: CoroutineScope,
    private val footerFields: SketchRenderer.FooterFields,
    private val northRotation: Float,
    private val context: Context,
    private val onUseAsListingCroquis: (Uri) -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val pendingAction: MutableState<PendingSketchAction?>,
    private val registering: MutableState<Boolean>,
    private val ownerName: MutableState<String>,
    private val propertyCode: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The type argument is the only value here not taken from the constructor; it tells
        // requestAction which pending action is wanted.
        requestAction(
            computed = computed,
            viewModel = viewModel,
            onLoginRequired = onLoginRequired,
            scope = scope,
            footerFields = footerFields,
            northRotation = northRotation,
            context = context,
            onUseAsListingCroquis = onUseAsListingCroquis,
            snackbarHostState = snackbarHostState,
            pendingAction = pendingAction,
            registering = registering,
            ownerName = ownerName,
            propertyCode = propertyCode,
            type = PendingSketchAction.SHARE,
        )
    }
}
