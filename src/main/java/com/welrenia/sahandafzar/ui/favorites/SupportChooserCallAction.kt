/*
 * Handles the call choice in the support chooser: it hides the chooser, then dials the stored
 * phone through supportRowDial when there is a number.
 */
package com.welrenia.sahandafzar.ui.favorites

import android.content.Context

import androidx.compose.runtime.MutableState

internal class SupportChooserCallAction(
    private val phone: String?,
    private val showChooser: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // The chooser closes even when there is no number to dial.
        showChooser.value = false
        // Null or blank numbers are skipped silently rather than dialled.
        if (!phone.isNullOrBlank()) supportRowDial(context, phone) else Unit
    }

}
