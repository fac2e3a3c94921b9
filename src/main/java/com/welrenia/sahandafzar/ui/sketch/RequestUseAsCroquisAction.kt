/*
 * Makes a no-argument callback that calls requestAction tagged PendingSketchAction.USE_AS_CROQUIS,
 * with the same arguments as the save request. Sketch values and callbacks, including the Uri
 * consumer onUseAsListingCroquis, are captured at construction. The MutableState holders are read
 * at call time.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import android.net.Uri

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class RequestUseAsCroquisAction(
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
        // The action tag is the only argument that differs from the save request. A rebuilt
        // instance is needed to pick up new sketch values.
        requestAction(computed, viewModel, onLoginRequired, scope, footerFields, northRotation, context, onUseAsListingCroquis, snackbarHostState, pendingAction, registering, ownerName, propertyCode, PendingSketchAction.USE_AS_CROQUIS)
    }
}
