/*
 * Click callback that closes the provider menu by writing false to its visibility state.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class HideProviderMenuAction(
    private val showProviderMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showProviderMenu.value = false
    }
}
