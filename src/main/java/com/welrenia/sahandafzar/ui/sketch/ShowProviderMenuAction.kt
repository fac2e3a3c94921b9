/*
 * Click callback that opens the provider menu by setting its visibility state to true.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ShowProviderMenuAction(
    private val showProviderMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showProviderMenu.value = true
    }
}
