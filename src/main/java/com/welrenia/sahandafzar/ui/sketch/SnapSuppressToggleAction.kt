/*
 * Flips the snap-suppressed flag on each call, whatever the snap-enabled setting is.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class SnapSuppressToggleAction(
    val snapSuppressed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { snapSuppressed.value = !snapSuppressed.value }
}
