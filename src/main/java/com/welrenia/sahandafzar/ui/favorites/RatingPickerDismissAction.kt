/*
 * Closes the rating picker by clearing the visibility flag that it receives when it is built.
 */
package com.welrenia.sahandafzar.ui.favorites

import androidx.compose.runtime.MutableState

internal class RatingPickerDismissAction(
    private val showRatingPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clearing the flag dismisses the rating picker.
        showRatingPicker.value = false
    }

}
