/*
 * Closes the visit-request sheet by clearing the shared visibility flag it was given.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.MutableState

internal class HideVisitRequestSheet(
    private val showVisitRequestSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showVisitRequestSheet.value = false
    }
}
