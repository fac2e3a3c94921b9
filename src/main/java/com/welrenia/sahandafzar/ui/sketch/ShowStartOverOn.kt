/*
 * Action that sets the shared showStartOver Compose state to true, whatever its current value.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ShowStartOverOn(
    private val showStartOver: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        showStartOver.value = true
    }
}
