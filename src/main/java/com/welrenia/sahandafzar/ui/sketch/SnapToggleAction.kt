/*
 * Toggles snapping on or off, clears any temporary snap suppression and shows a snackbar naming
 * the new setting.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class SnapToggleAction(
    private val snapEnabled: MutableState<Boolean>,
    private val snapSuppressed: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        snapEnabled.value = !snapEnabled.value
        // Clearing suppression means that after either toggle direction, snapping follows only the
        // new enabled value.
        snapSuppressed.value = false
        toast(
            scope = scope,
            snackbarHostState = snackbarHostState,
            message = if (snapEnabled.value) {
                "جذب به گوشه‌ها و اضلاعِ کروکی روشن شد"
            } else {
                "جذب به خطوط خاموش شد"
            }
        )
    }
}
