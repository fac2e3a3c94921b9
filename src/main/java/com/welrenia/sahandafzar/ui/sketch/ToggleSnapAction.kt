/*
 * Closes the provider menu and flips snapping, reading the current value so each call inverts it.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ToggleSnapAction(
    private val showProviderMenu: MutableState<Boolean>,
    private val snapEnabled: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowProviderMenu(showProviderMenu, false)
        setSnapEnabled(snapEnabled, !isSnapEnabled(snapEnabled))
    }
}
