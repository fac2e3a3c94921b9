/*
 * Packages one back-navigation step as a function object. It captures the sketch step, view model,
 * back callback, state holders, scope, snackbar host and fit counter, and hands them unchanged to
 * goBackOneStep on every invocation.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** دکمه‌ی بازگشت: یک گام به عقب. */
internal class GoBackOneStepAction(
    private val step: SketchStep,
    private val viewModel: PropertySketchViewModel,
    private val onBack: () -> Unit,
    private val movingId: MutableState<String?>,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val fitNonce: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        // The MutableState holders are passed themselves, not their values, so the callee gets the
        // holders rather than snapshots taken when this object was built.
        goBackOneStep(
            step, viewModel, onBack, movingId, stepIndex,
            scope, snackbarHostState, fitNonce
        )
    }
}
