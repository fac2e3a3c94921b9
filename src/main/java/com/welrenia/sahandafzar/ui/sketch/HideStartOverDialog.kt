/*
 * Sets the shared showStartOver state to false so Compose readers of that state recompose.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class HideStartOverDialog(
    private val showStartOver: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStartOver.value = false
    }
}
