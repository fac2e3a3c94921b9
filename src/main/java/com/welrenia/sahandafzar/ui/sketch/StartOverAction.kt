/*
 * Resets the sketch by clearing the view model, deleting the stored draft, setting showStartOver
 * to false and moving to the DRAW step through goToStep, which also receives the shared step,
 * moving-id and fit states.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** «از نو»: مدل پاک شود، پیش‌نویسِ ذخیره‌شده حذف و به گام DRAW بازگردد. */
internal class StartOverAction(
    private val viewModel: PropertySketchViewModel,
    private val context: Context,
    private val showStartOver: MutableState<Boolean>,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        // The model and the stored draft are both cleared before the step change, so goToStep runs
        // against an empty model.
        viewModel.clearAll()
        SketchDraftStore.clear(context)
        showStartOver.value = false
        goToStep(
            viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce,
            SketchStep.DRAW.ordinal,
        )
    }
}
