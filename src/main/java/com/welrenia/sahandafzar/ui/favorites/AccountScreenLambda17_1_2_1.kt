package com.welrenia.sahandafzar.ui.favorites

import androidx.compose.runtime.MutableState

internal class AccountScreenLambda17_1_2_1(
    private val showRatingPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clearing the flag dismisses the rating picker.
        showRatingPicker.value = false
    }

}
